/*
 * Shows Wi-Fi scan results as a list of network names and reports the tapped row's index to a
 * listener. setDataArray swaps in the caller's list and forces a full rebind. getItemCount and
 * onBindViewHolder then read that same list, so it must not be null. The listener is typed as
 * WifiListAdapter.onListener, not as this class's own nested interface.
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

public class EquipmentListAdapter extends RecyclerView.Adapter<EquipmentListAdapter.ViewHolder> {
    //声明成员变量
    private final Context mContext;
    // 创建一个布局加载器
    private final LayoutInflater mLayoutInflater;
    /**
     * Starts empty, so the list shows zero rows until setDataArray supplies data.
     */
    private List<ScanResult> dataArray = new ArrayList<>();
    private WifiListAdapter.onListener listener;

    public EquipmentListAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later edits to that list
     * only appear after another notify.
     */
    public void setDataArray(List<ScanResult> _array) {
        dataArray = _array;
        //更新数据集
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 获取item布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_equipment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // 设置列表项内容
        ScanResult mScanResult = dataArray.get(position);
        // Only the SSID is shown; other scan fields are not used here.
        holder.wifi_name_textView.setText(mScanResult.SSID);

        // The handler is reattached on every bind, so a reused holder reports the position it was
        // last bound to. With no listener set, taps do nothing.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onListener(position);
                }
            }
        });
    }

    /**
     * Passing null turns off tap reporting.
     */
    public void setListener(WifiListAdapter.onListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View contentView;
        TextView wifi_name_textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            wifi_name_textView = itemView.findViewById(R.id.wifi_name_textView);
        }

    }

    public interface onListener {
        void onListener(int pos);
    }

}
