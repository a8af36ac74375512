/*
 * Lists Wi-Fi scan results in rows of adapter_wifi_list. Secured networks get a lock mark, and the
 * one selected row gets a check mark. A tap stores the row index in selRow, redraws every row so
 * only that row keeps the check, and then tells the registered onListener.
 */
package com.belvalia.mengye.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalia.mengye.R;
import com.belvalia.mengye.untils.tool.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder>{

    private List<ScanResult> dataArray = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Index of the checked row. The start value of -1 matches no row, so none is checked. Because
     * the check is only set during binding, setting this field from outside takes effect after a
     * refresh.
     */
    public int selRow = -1;

    public WifiListAdapter(Context mContext){
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * selRow is not reset here, so the same index stays checked in a new list that is long enough
     * to contain it.
     */
    public void setDataArray(List<ScanResult> dataArray) {
        this.dataArray = dataArray;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View       contentView;
        TextView   wifi_name_textView;
        ImageView  password_imageView,check_imageView;

        public ViewHolder(View v) {
            super(v);
            contentView       = v;

            check_imageView   = contentView.findViewById(R.id.check_imageView);
            password_imageView= contentView.findViewById(R.id.password_imageView);
            wifi_name_textView= contentView.findViewById(R.id.wifi_name_textView);


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wifi_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ScanResult model  = dataArray.get(position);

        holder.wifi_name_textView.setText(model.SSID);

        // The lock mark is hidden only when WifiUtils reports "NONE" for the capabilities string.
        String encryptType = WifiUtils.getWifiEncryptTypeStr(model.capabilities);
            holder.password_imageView.setVisibility(encryptType.equals("NONE") ? View.GONE:View.VISIBLE);
            holder.check_imageView.setVisibility(selRow==position?View.VISIBLE:View.GONE);

        // 点击处理的事件回调
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full refresh is used because the previously checked row must also be rebound
                // to hide its mark.
                selRow = position;
                notifyDataSetChanged();
                if( listener !=null ){
                    listener.onListener( position );
                }
            }
        });

    }

    /**
     * Null until setListener is called; a tap still updates the selection without it.
     */
    private onListener listener;

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    // 创建回调方法
    public interface onListener {
        void onListener(int position);
    }
}
