/*
 * Shows Wi-Fi scan results with three lines per row: SSID with signal level, BSSID, and an
 * encryption type label. The encryption label is built by WifiUtils.getWifiEncryptTypeStr from the
 * result's capabilities string. setDataArray replaces the list and redraws everything. No listener
 * is exposed, so rows report nothing to the caller.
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
import com.belvalia.mengye.untils.tool.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder>{
    //声明成员变量
    private final Context mContext;
    // 创建一个布局加载器
    private final LayoutInflater mLayoutInflater;
    /**
     * Empty until setDataArray runs, which gives a zero-row list.
     */
    private List<ScanResult> dataArray = new ArrayList<>();

    public MainAdapter(Context context) {
        this.mContext = context ;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference, so later edits to it appear only after another
     * notify.
     */
    public void setDataArray(List<ScanResult> _array){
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
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_main_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // 设置列表项内容
        ScanResult mScanResult = dataArray.get(position);
        // The labels read "WiFi name" and "signal level". level is ScanResult's received signal
        // strength in dBm, for example -55.
        holder.wifi_name_textView.setText("WiFi名称："+mScanResult.SSID+"      信号等级："+mScanResult.level);
        holder.mac_name_textView.setText("BSSID："+mScanResult.BSSID);
        // capabilities is the scan's security string, such as "[WPA2-PSK-CCMP][ESS]". The label
        // shown is whatever WifiUtils returns for it.
        holder.type_textView.setText("加密类型："+ WifiUtils.getWifiEncryptTypeStr(mScanResult.capabilities));
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Caches the row root and the three text views filled on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View contentView;
        TextView wifi_name_textView;
        TextView mac_name_textView;
        TextView type_textView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            wifi_name_textView = itemView.findViewById(R.id.wifi_name_textView);
            mac_name_textView = itemView.findViewById(R.id.mac_name_textView);
            type_textView = itemView.findViewById(R.id.type_textView);
        }

    }

}
