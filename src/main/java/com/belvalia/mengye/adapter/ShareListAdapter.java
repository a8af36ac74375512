/*
 * Lists users to choose for sharing. Each row has an avatar loaded by Glide, name text, a chosen
 * or unchosen icon and a divider on every row except the last. The choice state lives in each
 * ShareModel's isChoose; the adapter only reports the tapped index, so the caller must flip the
 * flag and refresh. Which name views show depends on whether a nickname exists.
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

import com.bumptech.glide.Glide;
import com.belvalia.mengye.R;
import com.belvalia.mengye.model.ShareModel;
import com.belvalia.mengye.untils.controls.RoundImageView;
import com.belvalia.mengye.untils.tool.Methods;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends RecyclerView.Adapter<ShareListAdapter.ViewHolder> {
    //声明成员变量
    private final Context mContext;
    // 创建一个布局加载器
    private final LayoutInflater mLayoutInflater;
    /**
     * Empty until setDataArray runs, so the list starts with zero rows.
     */
    private List<ShareModel> dataArray = new ArrayList<>();
    private onListener listener;

    public ShareListAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, so changes to isChoose show after the caller calls
     * setDataArray or notifies again.
     */
    public void setDataArray(List<ShareModel> _array) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_share_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // 设置列表项内容
        ShareModel newModel = dataArray.get(position);
        // All three text views are filled on every bind; the visibility step below then picks
        // which ones appear.
        holder.name_textView.setText(newModel.UserName);
        holder.nickName_textView.setText(newModel.NickName);
        holder.name_textView1.setText(newModel.UserName);
        // An empty nickname shows only the single name view name_textView1. A nickname such as
        // "abc" shows the name and nickname pair instead. A null NickName throws here.
        if(newModel.NickName.length()==0){
            holder.name_textView.setVisibility(View.GONE);
            holder.nickName_textView.setVisibility(View.GONE);
            holder.name_textView1.setVisibility(View.VISIBLE);
        }else{
            holder.name_textView.setVisibility(View.VISIBLE);
            holder.nickName_textView.setVisibility(View.VISIBLE);
            holder.name_textView1.setVisibility(View.GONE);
        }

        //加载头像
        Glide.with(mContext).load(newModel.AvatarUrl).placeholder(R.drawable.logo).into(holder.head_imageView);

        // The icon follows the model's isChoose on every bind. The adapter never changes the flag,
        // so a tap only changes the icon after the caller updates the model and refreshes.
        holder.choose_imageView.setImageDrawable(mContext.getResources().getDrawable(newModel.isChoose ? R.drawable.ev_choose : R.drawable.ev_unchoose));
        //处理最后一个分割线
        if (position == (dataArray.size() - 1)) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        // Reports the position bound at this bind. With no listener, taps are ignored.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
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
        TextView lineView;
        TextView name_textView;
        /**
         * Alternative single name view, shown only when the nickname is empty.
         */
        TextView name_textView1;

        TextView nickName_textView;
        RoundImageView head_imageView;
        ImageView choose_imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            lineView = itemView.findViewById(R.id.lineView);
            name_textView = itemView.findViewById(R.id.name_textView);
            name_textView1 = itemView.findViewById(R.id.name_textView1);
            nickName_textView = itemView.findViewById(R.id.nickName_textView);
            head_imageView = itemView.findViewById(R.id.head_imageView);
            // Passes 25.0F through Methods.dip2px and stores the result in the avatar's
            // mBorderRadius. This runs once per holder, so reused rows keep the same value.
            head_imageView.mBorderRadius = Methods.dip2px(25.0F);
            choose_imageView = itemView.findViewById(R.id.choose_imageView);
        }
    }

    public interface onListener {
        void onListener(int pos);
    }

}
