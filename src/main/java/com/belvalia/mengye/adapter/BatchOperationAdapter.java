/*
 * Shows one row per device for a batch operation, each with its name, a status icon, a status line
 * and a chosen/unchosen mark. setDataArray swaps in the caller's list and redraws every row.
 * onBindViewHolder works out the icon and status text from the online flag, the JSON runtime info
 * and the task result fields. Row taps are only reported by position through onListener; the
 * adapter itself changes no state.
 */
package com.belvalia.mengye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.model.DeviceInfoModel;
import com.belvalia.mengye.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class BatchOperationAdapter extends RecyclerView.Adapter<BatchOperationAdapter.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's own list object, not a copy, so later edits to it show up on the next
     * rebind.
     */
    private List<DeviceModel> dataArray = new ArrayList<>();
    private onListener listener;

    public BatchOperationAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_batch_operation, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Replaces the whole list and rebinds every row; no item-level change events are sent.
     */
    public void setDataArray(List<DeviceModel> data) {
        dataArray = data;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceModel deviceModel = this.dataArray.get(position);

        holder.name_textView.setText(deviceModel.DeviceName);
        // The offline or online icon is set first, so an online row whose runtime info is missing
        // or fails to parse still shows R.drawable.zaixian.
        holder.icon_imageView.setImageDrawable(mContext.getResources().getDrawable(
                deviceModel.IsDeviceOnline ? R.drawable.zaixian : R.drawable.lixian));

        DeviceInfoModel device = JSON.toJavaObject(JSON.parseObject(deviceModel.DeviceRuntimeInfo), DeviceInfoModel.class);
        // Only an online device with parsed runtime info can show the locked icon; any non-zero
        // lock value counts as locked.
        if (deviceModel.IsDeviceOnline && device != null) {
            holder.icon_imageView.setImageDrawable(mContext.getResources().getDrawable(
                    device.lock != 0 ? R.drawable.suoding : R.drawable.zaixian));
        }

        // Finished success needs both Code 0 and TaskProgress 100, so Code 0 at progress 50 falls
        // to the last branch and shows Desc in red; an empty Desc on success is replaced by a
        // fixed success text.
        if (deviceModel.Code == 0 && deviceModel.TaskProgress == 100) {
            holder.des_textView.setText(deviceModel.Desc.length() == 0 ? "操作成功" : deviceModel.Desc);
            holder.des_textView.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
        } else if (deviceModel.Code == -1) {
            if (deviceModel.IsDeviceOnline) {
                holder.des_textView.setText("等待执行操作");
                holder.des_textView.setTextColor(mContext.getResources().getColor(R.color.gary));
            } else {
                holder.des_textView.setText("设备已离线");
                holder.des_textView.setTextColor(mContext.getResources().getColor(R.color.colorRed));
            }
        } else {
            holder.des_textView.setText(deviceModel.Desc);
            holder.des_textView.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        }

        // The mark follows the row's isOperation field, which this adapter only reads.
        holder.choose_imageView.setImageDrawable(mContext.getResources().getDrawable(
                deviceModel.isOperation ? R.drawable.ev_choose : R.drawable.ev_unchoose));

        // The position captured at bind time is what gets reported, so the listener must look the
        // row up in the same list it passed to setDataArray.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView icon_imageView;
        ImageView choose_imageView;
        TextView name_textView;
        TextView des_textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.contentView = itemView;
            icon_imageView = itemView.findViewById(R.id.icon_imageView);
            choose_imageView = itemView.findViewById(R.id.choose_imageView);
            name_textView = itemView.findViewById(R.id.name_textView);
            des_textView = itemView.findViewById(R.id.des_textView);
        }
    }

    /**
     * Callback that receives the tapped row's position; taps are dropped while no listener is set.
     */
    public interface onListener {
        void onListener(int index);
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }
}
