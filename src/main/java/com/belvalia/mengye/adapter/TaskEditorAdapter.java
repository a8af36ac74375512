/*
 * Binds a list of PlanModel schedules into rows of adapter_task_list, each with a visible choose
 * mark for picking tasks. setDataArray swaps in the list and redraws every row. onBindViewHolder
 * fills each row from its model: it shifts the stored time by eight hours and dims disabled tasks.
 * A row tap only forwards its position to the registered onListener. The adapter never changes
 * isChoose itself, so a row's mark changes only when that row is bound again.
 */
package com.belvalia.mengye.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.util.XyMisc;
import com.belvalia.mengye.R;
import com.belvalia.mengye.model.PlanModel;
import com.belvalia.mengye.untils.tool.Methods;

import java.util.ArrayList;
import java.util.List;

public class TaskEditorAdapter extends RecyclerView.Adapter<TaskEditorAdapter.ViewHolder>{

    /**
     * Starts empty so getItemCount returns 0 before setDataArray is called.
     */
    private List<PlanModel> dataArray = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;

    public TaskEditorAdapter(Context mContext){
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list object itself and redraws every row.
     */
    public void setDataArray(List<PlanModel> dataArray) {
        this.dataArray = dataArray;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View       contentView;
        TextView   name_textView,operation_textView,time_textView,cycle_textView;
        ImageView  icon_imageView,choose_imageView;

        public ViewHolder(View v) {
            super(v);
            contentView = v;

            name_textView     = contentView.findViewById(R.id.name_textView);
            operation_textView= contentView.findViewById(R.id.operation_textView);
            time_textView     = contentView.findViewById(R.id.time_textView);
            cycle_textView    = contentView.findViewById(R.id.cycle_textView);
            icon_imageView    = contentView.findViewById(R.id.icon_imageView);
            choose_imageView  = contentView.findViewById(R.id.choose_imageView);
            // Forces the choose mark visible for every holder, whatever the shared layout sets,
            // since only this adapter uses it.
            choose_imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_task_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        PlanModel model  = dataArray.get(position);

        // Single-run tasks show the icon and the bare name; other tasks hide the icon and get two
        // leading spaces in front of the name.
        holder.name_textView.setText(model.ScheduleSingleExec ? model.ScheduleName : "  "+model.ScheduleName);
        holder.icon_imageView.setVisibility(model.ScheduleSingleExec ? View.VISIBLE : View.GONE);
        holder.cycle_textView.setText(model.cycleString);

        // ScheduleTime is parsed as seconds and eight hours are added. A sum whose whole hours
        // exceed 24 is wrapped back one day: for example 61200 + 28800 = 90000, which is 25 hours,
        // so 3600 is shown.
        int time       = Integer.valueOf(model.ScheduleTime);
        int timeZone   = time+8*60*60;
        timeZone       = (int) Math.floor(timeZone/3600)>24?timeZone-86400:timeZone;
        holder.time_textView.setText(Methods.formatTimeS(timeZone));

        String [] operations={"开机","关机","软关机","重启","锁定机箱","解锁机箱"};
        // ScheduleAction 1 to 6 picks a label by index 0 to 5; values above 6 set no label.
        int i = model.ScheduleAction-1;
        if (i<6){
            holder.operation_textView.setText(operations[i]);
        }

        // A fresh drawable is loaded on each bind. For disabled tasks, mutate() gives it its own
        // state, so the alpha of 100 (out of 255) does not dim other uses of the same resource.
        Drawable icon= mContext.getDrawable(R.drawable.single);
        if (model.ScheduleEnabled){
            holder.name_textView.setTextColor(mContext.getResources().getColor(R.color.black,null));
            holder.name_textView.setTypeface(null, Typeface.NORMAL);
            holder.cycle_textView.setTypeface(null, Typeface.NORMAL);
            holder.operation_textView.setTypeface(null, Typeface.NORMAL);
            holder.time_textView.setTypeface(null, Typeface.NORMAL);
        }else {
            icon.mutate().setAlpha(100);

            holder.name_textView.setTextColor(mContext.getResources().getColor(R.color.taskColor,null));
            holder.name_textView.setTypeface(null, Typeface.ITALIC); //斜体
            holder.cycle_textView.setTypeface(null, Typeface.ITALIC); //斜体
            holder.operation_textView.setTypeface(null, Typeface.ITALIC); //斜体
            holder.time_textView.setTypeface(null, Typeface.ITALIC); //斜体
        }
        holder.icon_imageView.setImageDrawable(icon);

        // isChoose picks the checked or the unchecked mark.
        holder.choose_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(),model.isChoose? R.drawable.ev_choose:R.drawable.ev_unchoose));

        // 点击处理的事件回调
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed on; with no listener set, the tap
                // does nothing.
                if( listener !=null ){
                    listener.onListener( position );
                }
            }
        });

    }

    /**
     * Null until setListener is called.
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
