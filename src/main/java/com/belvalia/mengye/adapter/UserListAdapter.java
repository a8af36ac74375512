/*
 * Lists ShareModel users in rows of adapter_user_list with a rounded avatar loaded through Glide.
 * Each row shows either the user name and the nickname together or, when the nickname is empty,
 * the name alone in a separate view. A divider follows every row except the last. A long press on
 * any row publishes the whole list to MWDataSource and starts ShareListActivity.
 */
package com.belvalia.mengye.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.setting.ShareListActivity;
import com.belvalia.mengye.model.ShareModel;
import com.belvalia.mengye.untils.controls.RoundImageView;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.Methods;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder>{

    private List<ShareModel> dataArray = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;

    public UserListAdapter(Context mContext){
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setDataArray(List<ShareModel> dataArray) {
        this.dataArray = dataArray;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View                contentView;
        RoundImageView      head_imageView;
        TextView            lineView,name_textView,name_textView1,nickName_textView;

        public ViewHolder(View v) {
            super(v);

            contentView       = v;
            head_imageView    = contentView.findViewById(R.id.head_imageView);
            lineView          = contentView.findViewById(R.id.lineView);
            name_textView     = contentView.findViewById(R.id.name_textView);
            name_textView1    = contentView.findViewById(R.id.name_textView1);
            nickName_textView = contentView.findViewById(R.id.nickName_textView);

            // Sets the avatar's corner radius to the pixel value that Methods.dip2px returns for
            // 25.
            head_imageView.mBorderRadius = Methods.dip2px(25.0f);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ShareModel model  = dataArray.get(position);

        // All three texts are filled on every bind, and visibility then picks which ones show, so
        // a recycled row never keeps an old name.
        holder.name_textView.setText(model.UserName);
        holder.nickName_textView.setText(model.NickName);
        holder.name_textView1.setText(model.UserName);

        // NickName must be non-null here. An empty one hides the name and nickname pair and shows
        // name_textView1 alone.
        if(model.NickName.length() == 0){
            holder.name_textView.setVisibility(View.GONE);
            holder.nickName_textView.setVisibility(View.GONE);
            holder.name_textView1.setVisibility(View.VISIBLE);
        }else {
            holder.name_textView.setVisibility(View.VISIBLE);
            holder.nickName_textView.setVisibility(View.VISIBLE);
            holder.name_textView1.setVisibility(View.GONE);
        }

        // The logo placeholder shows while the avatar URL loads.
        Glide.with(mContext).load(model.AvatarUrl).placeholder(R.drawable.logo).into(holder.head_imageView);
        // Only the last row hides the divider: with 3 users, rows 0 and 1 show it and row 2 does
        // not. A longer list needs the old last row rebound, which the full refresh in
        // setDataArray does.
        holder.lineView.setVisibility(position!=dataArray.size()-1?View.VISIBLE:View.GONE);


        // 长按进入分享列表
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Hands over the whole list; returning false leaves the long press unconsumed.
                MWDataSource.getInstance().shareList = dataArray;
                mContext.startActivity(new Intent(mContext,ShareListActivity.class));
                return false;
            }
        });

    }

}
