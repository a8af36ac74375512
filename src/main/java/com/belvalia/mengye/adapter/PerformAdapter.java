/*
 * Shows ItemModel entries as rows of an icon and a name, and reports the tapped index to
 * onListener. setDataArray replaces the list and redraws every row. Each icon comes from the
 * model's img drawable resource id.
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

import com.belvalia.mengye.R;
import com.belvalia.mengye.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class PerformAdapter extends RecyclerView.Adapter<PerformAdapter.ViewHolder> {
    //声明成员变量
    private final Context mContext;
    // 创建一个布局加载器
    private final LayoutInflater mLayoutInflater;
    /**
     * Empty until setDataArray supplies items.
     */
    private List<ItemModel> dataArray = new ArrayList<>();
    private onListener listener;
    public int type = 0;
    public PerformAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference, so later edits need another notify to appear.
     */
    public void setDataArray(List<ItemModel> _array) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_perform, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ItemModel newModel = dataArray.get(position);
        // img must be a valid drawable resource id; an unknown id makes getDrawable throw
        // Resources.NotFoundException.
        holder.imageView.setImageDrawable(mContext.getDrawable(newModel.img));
        holder.textView.setText(newModel.name);

        // Reattached on each bind with the current position. No listener means the tap is ignored.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onListener(position);
                }
            }
        });
    }
    public void setListener(onListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface onListener {
        void onListener(int pos);
    }

    /**
     * Caches the row root, icon and label for reuse.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView imageView;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
