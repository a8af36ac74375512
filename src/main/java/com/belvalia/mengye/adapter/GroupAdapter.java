/*
 * Shows group names as a single-selection list. The selected row is drawn larger and in white, and
 * the others smaller and light grey. selRow holds the selected index; setSelRow changes it and
 * redraws every row. A tap reports the index to OnSelectListener and then moves the highlight, but
 * only when a listener is set.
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
import com.belvalia.mengye.model.GroupModel;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
    //声明成员变量
    private final Context mContext;
    // 创建一个布局加载器
    private final LayoutInflater mLayoutInflater;
    private List<GroupModel> dataArray = new ArrayList<>();
    private GroupAdapter.OnSelectListener listener;
    /**
     * -1 matches no position, so nothing is highlighted until setSelRow or a tap sets a real
     * index.
     */
    private int selRow=-1;
    public GroupAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setDataArray(List<GroupModel> _array) {
        dataArray = _array;
        //更新数据集
        notifyDataSetChanged();
    }

    /**
     * Uses a full rebind because the previously highlighted row must also be restyled back to
     * normal.
     */
    public void setSelRow(int pos){
        selRow = pos;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        TextView name_textView = holder.name_textView;
        // Both branches set size and colour because recycled holders keep the last row's style.
        // Example: with selRow 2, row 2 gets 15sp white and rows 0, 1 and 3 get 13sp light grey.
        if(selRow==position){
            name_textView.setTextSize(15);
            name_textView.setTextColor(mContext.getResources().getColor(R.color.white,null));
        }else {
            name_textView.setTextSize(13);
            name_textView.setTextColor(mContext.getResources().getColor(R.color.lightGrey,null));
        }
        // Leading and trailing whitespace is stripped before display. A null GroupName would throw
        // here.
        name_textView.setText(dataArray.get(position).GroupName.trim());

        holder.contentView.setOnClickListener(view -> {
            // The listener is told first and then the highlight moves. With no listener, a tap
            // changes neither.
            if (listener!=null){
                listener.onSelect(position);
                setSelRow(position);
            }
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View contentView;
        TextView name_textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            name_textView = itemView.findViewById(R.id.name_textView);
        }

    }

    public interface OnSelectListener{
        void onSelect(int pos);
    }

}
