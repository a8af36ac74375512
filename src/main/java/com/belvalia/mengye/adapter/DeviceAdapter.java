/*
 * Lists Wi-Fi scan results, one row per ScanResult, showing the network name, signal level and
 * BSSID. setDataArray swaps in the caller's list and redraws. Only a tap on the row's binding text
 * reports the row's position to onListener, and the caller then reads that entry from its own
 * list.
 */
package com.belvalia.mengye.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalia.mengye.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's list object, so the positions reported by the listener index into that
     * same list.
     */
    private List<ScanResult> dataArray = new ArrayList<>();
    private onListener listener;

    public DeviceAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setDataArray(List<ScanResult> data) {
        dataArray = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanResult wifi = this.dataArray.get(position);
        // level is the scan's signal value, printed as a raw number next to the SSID.
        holder.wifi_name_textView.setText("WiFi名称：" + wifi.SSID + "      信号等级：" + wifi.level);
        holder.mac_name_textView.setText("BSSID：" + wifi.BSSID);

        // Only the binding text is clickable; a tap on the rest of the row does nothing.
        holder.binding_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListener(position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView wifi_name_textView;
        TextView mac_name_textView;
        TextView binding_textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.contentView = itemView;
            wifi_name_textView = itemView.findViewById(R.id.wifi_name_textView);
            mac_name_textView = itemView.findViewById(R.id.mac_name_textView);
            binding_textView = itemView.findViewById(R.id.binding_textView);
        }
    }

    /**
     * Receives the position of the scan result whose binding text was tapped; taps are dropped
     * while no listener is set.
     */
    public interface onListener {
        void onListener(int index);
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }
}
