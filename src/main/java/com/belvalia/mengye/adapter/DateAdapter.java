/*
 * Shows seven weekday toggles whose on/off state lives in a caller-supplied list of Booleans. Each
 * tap flips that day's entry in place and redraws the row, so the caller reads the chosen days
 * straight back from the list it passed to setDataArray.
 */
package com.belvalia.mengye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalia.mengye.R;
import com.belvalia.mengye.untils.tool.Methods;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Indexed by weekday position 0 to 6, so a list passed in must hold at least seven entries.
     */
    private List<Boolean> dataArray = new ArrayList<>();

    public DateAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setDataArray(List<Boolean> data) {
        dataArray = data;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_plan, parent, false);
        // Each item gets a fixed width from Methods.dip2px(30f), whatever the inflated layout asks
        // for.
        itemView.getLayoutParams().width = Methods.dip2px(30f);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The labels follow the same 0 to 6 order as the list, one label per position.
        String[] dateArray = new String[]{"日","一","二","三","四","五","六"};
        holder.title_textView.setText(dateArray[position]);
        // A true entry gets white text on R.drawable.date_round_layout; a false entry gets
        // theme-colored text on the gray background.
        if (dataArray.get(position)) {
            holder.title_textView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.content_layout.setBackground(mContext.getResources().getDrawable(R.drawable.date_round_layout));
        } else {
            holder.title_textView.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
            holder.content_layout.setBackground(mContext.getResources().getDrawable(R.drawable.gray_date_round_layout));
        }

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes straight into the caller's list, then redraws all seven items so the new
                // colors show.
                dataArray.set(position, !dataArray.get(position));
                DateAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always seven rows, whatever the size of the list.
        return 7;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView title_textView;
        RelativeLayout content_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.contentView = itemView;
            title_textView = itemView.findViewById(R.id.title_textView);
            content_layout = itemView.findViewById(R.id.content_layout);
        }
    }
}
