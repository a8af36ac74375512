/*
 * Lists groups in two modes chosen by mIsEdit. In edit mode, each row's operation area shows a
 * remove icon and reports a removal. Otherwise the row shows a chosen or unchosen icon, and a tap
 * makes it the one selected row. In both modes, tapping the name area reports an edit for that
 * index. mSelRow is shared by selByGroupId, setSelRow, getSelRow and the bind code. setSelRow,
 * setIsEdit and selByGroupId do not redraw, so the caller must refresh the list for the change to
 * show.
 */
package com.belvalia.mengye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.util.XyMisc;
import com.belvalia.mengye.R;
import com.belvalia.mengye.model.GroupModel;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {
    //声明成员变量
    private final Context mContext;
    // 创建一个布局加载器
    private final LayoutInflater mLayoutInflater;
    private List<GroupModel> dataArray = new ArrayList<>();
    private OnRemoveListener mOnRemoveListener;
    private OnEditListener mOnEditListener;
    /**
     * Selected row index; -1 means none is chosen, so every row shows the unchosen icon.
     */
    private int mSelRow = -1;
    /**
     * Read only during binding, so a change takes effect on the next rebind.
     */
    private boolean mIsEdit = false;

    public GroupListAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the last index set by setSelRow, selByGroupId or a row tap.
     */
    public int getSelRow() {
        return mSelRow;
    }

    /**
     * Stores the index without notifying, so the icons only update on the next rebind.
     */
    public void setSelRow(int mSelRow) {
        this.mSelRow = mSelRow;
    }

    /**
     * No redraw happens here; the caller must trigger one for rows to switch mode.
     */
    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }
    public void setDataArray(List<GroupModel> _array) {
        dataArray = _array;
        //更新数据集
        notifyDataSetChanged();
    }

    /**
     * Scans rows in order, parsing each GroupId as an integer. The first match becomes the
     * selection and its row is returned. If the list is null, selGroupId is -1 or nothing matches,
     * it returns -1 and leaves mSelRow unchanged. Example: GroupIds "3", "7", "9" and selGroupId 7
     * give row 1. A non-numeric or null GroupId throws NumberFormatException before later rows are
     * checked.
     */
    public int selByGroupId(int selGroupId){
        if(dataArray==null || selGroupId==-1){
            return -1;
        }
        int row = 0;
        for (GroupModel groupModel : dataArray) {
            if(Integer.parseInt(groupModel.GroupId)==selGroupId){
                mSelRow = row;
                return row;
            }
            row=row+1;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 获取item布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_group_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The name is shown untrimmed, unlike in GroupAdapter.
        holder.group_textView.setText(dataArray.get(position).GroupName);
        //处理最后一个分割线
        if (position == (dataArray.size() - 1)) {
            holder.line_textView.setVisibility(View.GONE);
        } else {
            holder.line_textView.setVisibility(View.VISIBLE);
        }

        // This handler is attached regardless of mIsEdit, so the name area reports an edit in both
        // modes.
        holder.groupName_layout.setOnClickListener(view -> {
            if (mOnEditListener != null) {
                mOnEditListener.onEdit(position);
            }
        });
        // In edit mode the operation area reports a removal and no selection icon is drawn. Each
        // mode clears the other's listener, as holders are reused.
        if (mIsEdit) {
            holder.contentView.setOnClickListener(null);
            holder.imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(),R.drawable.remove));
            holder.operation_layout.setOnClickListener(view -> {
                if (mOnRemoveListener != null) {
                    mOnRemoveListener.onRemove(position);
                }
            });
        } else {
            // Not clickable, so a tap on the icon area reaches the row and selects it.
            holder.operation_layout.setOnClickListener(null);
            holder.operation_layout.setClickable(false);
            if (mSelRow == position) {
                holder.imageView.setImageDrawable(XyMisc.getDrawable( mContext.getResources(),R.drawable.ev_choose));
            } else {
                holder.imageView.setImageDrawable(XyMisc.getDrawable( mContext.getResources(),R.drawable.ev_unchoose));
            }
            holder.contentView.setOnClickListener(view -> {
                // Only a real change triggers a full rebind, which redraws both the old and the
                // new row's icon. Example: mSelRow 0 and a tap on row 2 set mSelRow to 2, so row 0
                // turns unchosen and row 2 chosen.
                if (mSelRow != position) {
                    mSelRow = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Receives the position of a tapped name area in either mode.
     */
    public void setOnEditListener(OnEditListener listener) {
        this.mOnEditListener = listener;
    }

    /**
     * Receives the position only when the operation area is tapped in edit mode.
     */
    public void setOnRemoveListener(OnRemoveListener listener) {
        this.mOnRemoveListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View contentView;
        TextView group_textView;
        TextView line_textView;
        ImageView imageView;
        RelativeLayout groupName_layout;
        RelativeLayout operation_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            groupName_layout = itemView.findViewById(R.id.groupName_layout);
            group_textView = itemView.findViewById(R.id.group_textView);
            line_textView = itemView.findViewById(R.id.line_textView);
            imageView = itemView.findViewById(R.id.imageView);
            operation_layout = itemView.findViewById(R.id.operation_layout);
        }

    }

    public interface OnRemoveListener {
        void onRemove(int pos);
    }

    public interface OnEditListener {
        void onEdit(int pos);
    }
}
