/*
 * Lists found devices as a BSSID and IP address pair per GeneralModel entry, and reports the index
 * of a tapped row. setDataArray swaps in the caller's list and forces a full rebind. getItemCount
 * and onBindViewHolder both read that same list. Clicks go to a listener typed as
 * WifiListAdapter.onListener.
 */
package com.belvalia.mengye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalia.mengye.R;
import com.belvalia.mengye.model.GeneralModel;

import java.util.ArrayList;
import java.util.List;

public class EquipmentSearchSmartAdapter extends RecyclerView.Adapter<EquipmentSearchSmartAdapter.ViewHolder> {
    //声明成员变量
    private final Context mContext;
    // 创建一个布局加载器
    private final LayoutInflater mLayoutInflater;
    /**
     * Empty until setDataArray runs; a null list passed there would make getItemCount throw.
     */
    private List<GeneralModel> dataArray = new ArrayList<>();
    private WifiListAdapter.onListener listener;
    public Boolean isXland = false;

    public EquipmentSearchSmartAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Holds the caller's list by reference, so edits made to it later need another notify before
     * they appear.
     */
    public void setDataArray(List<GeneralModel> _array) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_equipment_smart_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // 设置列表项内容
        GeneralModel mGeneralModel = dataArray.get(position);
        // Each row shows the model's Bssid in one text view and its Ip in the other.
        holder.mac_textView.setText(mGeneralModel.Bssid);
        holder.ip_textView.setText(mGeneralModel.Ip);

        // The position is captured at bind time and the handler is replaced on each bind. Without
        // a listener, the tap is ignored.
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
     * Passing null disables tap reporting.
     */
    public void setListener(WifiListAdapter.onListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row root and both text views, so binding avoids repeated view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View contentView;
        TextView mac_textView;
        TextView ip_textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            mac_textView = itemView.findViewById(R.id.mac_textView);
            ip_textView = itemView.findViewById(R.id.ip_textView);
        }

    }

    public interface onListener {
        void onListener(int pos);
    }

}
