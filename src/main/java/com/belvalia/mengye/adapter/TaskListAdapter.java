/*
 * Shows PlanModel schedules in rows of adapter_task_list, formatted the same way as the editor
 * list, and handles the actions on them. A tap publishes the row's model to MWDataSource and opens
 * a PopUpBox sheet. The sheet's custom button leads to planNetwork, which either reports that the
 * task never ran or shows its last run time and run count. A long press publishes the whole list
 * to MWDataSource and starts TaskEditorActivity. The constructor's context is cast to Activity for
 * the popups, so it must be an Activity.
 */
package com.belvalia.mengye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.setting.TaskEditorActivity;
import com.belvalia.mengye.model.PlanModel;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder>{

    private List<PlanModel> dataArray = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;

    public TaskListAdapter(Context mContext){
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list object itself; that same object is later handed to MWDataSource on a
     * long press.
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
        ImageView  icon_imageView;

        public ViewHolder(View v) {
            super(v);
            contentView = v;

            name_textView     = contentView.findViewById(R.id.name_textView);
            operation_textView= contentView.findViewById(R.id.operation_textView);
            time_textView     = contentView.findViewById(R.id.time_textView);
            cycle_textView    = contentView.findViewById(R.id.cycle_textView);
            icon_imageView    = contentView.findViewById(R.id.icon_imageView);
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
        // leading spaces.
        holder.name_textView.setText(model.ScheduleSingleExec ? model.ScheduleName : "  "+model.ScheduleName);
        holder.icon_imageView.setVisibility(model.ScheduleSingleExec ? View.VISIBLE : View.GONE);
        holder.cycle_textView.setText(model.cycleString);

        // Same shift as the editor list: seconds plus eight hours, wrapped back by 86400 when the
        // whole hours exceed 24. For example, 61200 becomes 90000, which is 25 hours, so 3600 is
        // shown.
        int time       = Integer.valueOf(model.ScheduleTime);
        int timeZone   = time+8*60*60;
        timeZone       = (int) Math.floor(timeZone/3600)>24?timeZone-86400:timeZone;
        holder.time_textView.setText(Methods.formatTimeS(timeZone));

        // These labels differ from the editor list only in the last two entries. ScheduleAction 1
        // to 6 indexes them; larger values set no label.
        String [] operations={"开机","关机","软关机","重启","锁定机箱按钮","解锁机箱按钮"};
        int i = model.ScheduleAction-1;
        if (i<6){
            holder.operation_textView.setText(operations[i]);
        }

        // Each bind loads its own drawable, so enabled rows get full opacity. mutate() keeps the
        // alpha of 100 used for disabled tasks from spreading to other users of the resource.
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

        // 点击处理的事件回调
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishes the tapped model to MWDataSource.planModel before the sheet is shown.
                MWDataSource.getInstance().planModel = dataArray.get(position);
                PopUpBox popUpBox = new PopUpBox();
                popUpBox.moreShow((Activity)mContext,0);
                popUpBox.setCustomOnClickListener(new PopUpBox.ClickListener() {
                    @Override
                    public void Click(View view) {
                        // Uses the model captured when this row was bound.
                        planNetwork(model);
                    }
                });
            }
        });

        // 长按编辑任务
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Publishes the whole list, not only the pressed row.
                MWDataSource.getInstance().planList = dataArray;
                mContext.startActivity(new Intent(mContext, TaskEditorActivity.class));
                // Consumed, so the click (the plan sheet) does not fire too when the finger lifts.
                return true;
            }
        });

    }

    /**
     * ScheduleExecCount is parsed from a string. A count of 0 shows a HUD message that the task
     * never ran. Any other count shows the statistics sheet with ScheduleLastExecTime, parsed as
     * epoch seconds, formatted by timeStamp2Date.
     */
    private void planNetwork(PlanModel model){
        if (Integer.valueOf(model.ScheduleExecCount)==0){
            MBProgressHUD.getInstance().MBHUDShow((Activity)mContext,"该任务计划未曾执行");
        }else {
            PopUpBox popUpBox = new PopUpBox();
            popUpBox.statisticalShow((Activity)mContext,timeStamp2Date(Long.valueOf(model.ScheduleLastExecTime)),model.ScheduleExecCount);
        }
    }

    /**
     * Formats epoch seconds in a fixed GMT+8 zone, whatever the device's zone; for example, 0
     * gives 1970-01-01 08:00:00.
     */
    public static String timeStamp2Date(long seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return sdf.format(new Date(seconds * 1000L));
    }
}
