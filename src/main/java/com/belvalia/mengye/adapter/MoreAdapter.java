/*
 * Shows a plain list of strings, one per row, and reports the tapped index to onListener. Every
 * row has a divider except the last. setDataArray replaces the list and redraws every row.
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

import java.util.ArrayList;
import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder>{
    //声明成员变量
    private final Context mContext;
    // 创建一个布局加载器
    private final LayoutInflater mLayoutInflater;
    /**
     * Empty until setDataArray runs; a null list passed there would make getItemCount throw.
     */
    private List<String> dataArray = new ArrayList<>();
    private onListener listener;

    public MoreAdapter(Context context) {
        this.mContext = context ;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference rather than a copy.
     */
    public void setDataArray(List<String> _array){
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_more, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.name_textView.setText(dataArray.get(position));
        // The check compares with size minus 1, which is the last row. Example: with 4 items, row
        // 3 hides its divider and rows 0 to 2 show it. Both branches are needed because reused
        // holders keep the old visibility.
        int index = 1;
        // 最后一项不显示分割线
        if(position == dataArray.size()-index){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // The position is captured per bind. With no listener, taps are ignored.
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
    public void setListener(onListener listener) {
        this.listener = listener;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        View contentView;
        TextView name_textView;
        /**
         * A TextView used only as the divider line under the row.
         */
        TextView lineView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            name_textView = itemView.findViewById(R.id.name_textView);
            lineView = itemView.findViewById(R.id.lineView);
        }

    }

    public interface onListener {
        void onListener(int pos);
    }
}
