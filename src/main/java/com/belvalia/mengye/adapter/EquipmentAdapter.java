/*
 * Shows the device list with icons for online state, signal, power, lock, schedules and sharing,
 * and handles taps that control a device. Binding reads DeviceRuntimeInfo JSON and its flags bit
 * field to pick the icons. The public isOperation flag switches rows between selection mode and
 * normal mode. In normal mode a tap opens a power menu, and the chosen command goes through
 * sendTask, then queryTasks, then a result message; the loading indicator stays up across both
 * requests. The tapped device and the selected menu row are passed through the MWDataSource
 * singleton.
 */
package com.belvalia.mengye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.xy.util.XyMisc;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.equipment.BatchOperationActivity;
import com.belvalia.mengye.model.DeviceInfoModel;
import com.belvalia.mengye.model.DeviceModel;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.networking.Task;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.MWDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class EquipmentAdapter extends RecyclerView.Adapter<EquipmentAdapter.ViewHolder> {

    private final Context mContext;
    private List<DeviceModel> dataArray = new ArrayList<>();
    /**
     * Read on every bind, so after changing it the caller must rebind, for example through
     * setDataArray, before the rows switch mode.
     */
    public Boolean isOperation = false;
    private OnSelectListener mOnSelectListener;
    private OnGetCurrentGroupIndexListener mOnGetCurrentGroupIndexListener;

    public EquipmentAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataArray(List<DeviceModel> data) {
        dataArray = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_equipment, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceModel deviceModel = dataArray.get(position);

        holder.name_textView.setText(deviceModel.DeviceName);
        holder.note_textView.setText(deviceModel.DeviceRemark);

        // These four calls set the online-based defaults first; later steps may override them.
        holder.online_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(), deviceModel.IsDeviceOnline ? R.drawable.zaixian : R.drawable.lixian));
        holder.net_imageView.setVisibility(deviceModel.IsDeviceOnline ? View.VISIBLE : View.GONE);
        holder.el_imageView.setVisibility(deviceModel.IsDeviceOnline ? View.VISIBLE : View.GONE);
        holder.computer_state_imageView.setVisibility(deviceModel.IsDeviceOnline ? View.VISIBLE : View.GONE);

        // DeviceRuntimeInfo is JSON. When it parses to null the block below shows power off and no
        // signal, as the click handler treats power as off.
        DeviceInfoModel device = JSON.toJavaObject(JSON.parseObject(deviceModel.DeviceRuntimeInfo), DeviceInfoModel.class);

        if (device != null) {
            int signalLevel;
            // Signal level buckets from rssi: -50 to 10 gives four bars, -70 to -51 gives three,
            // -80 to -71 gives two, and -100 to -81 gives one. Anything else, including 127, gets
            // R.drawable.wuwangluo. For example, rssi -65 gives R.drawable.wangluo3.
            if (device.rssi >= -50 && device.rssi <= 10) {
                signalLevel = R.drawable.wangluo4;
            } else if (device.rssi >= -70 && device.rssi < -50) {
                signalLevel = R.drawable.wangluo3;
            } else if (device.rssi >= -80 && device.rssi < -70) {
                signalLevel = R.drawable.wangluo2;
            } else if (device.rssi >= -100 && device.rssi < -80) {
                signalLevel = R.drawable.wangluo1;
            } else {
                signalLevel = R.drawable.wuwangluo;
            }

            // Bit 0 of flags is power, bit 1 is key lock and bit 2 drives el_imageView. For
            // example, flags 5 (binary 101) means powered on, not locked, with el_imageView shown.
            int deviceFlags = device.flags;

            holder.computer_state_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(),
                    isPowerOn(deviceFlags) ? R.drawable.home_kaiji : R.drawable.guanji));
            holder.net_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(), signalLevel));
            // This overrides the online-based visibility set above; the offline block further down
            // hides it again for offline devices.
            holder.el_imageView.setVisibility(isApoEna(deviceFlags) ? View.VISIBLE : View.GONE);

            if (deviceModel.IsDeviceOnline) {
                holder.online_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(),
                        isKeyLocked(deviceFlags) ? R.drawable.suoding : R.drawable.zaixian));
            } else {
                // An offline device always shows the no-signal icon, whatever its rssi.
                holder.net_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(), R.drawable.wuwangluo));
            }

            // 硬件版本前两位不小于 10 且 rssi 为 127 时显示联网图标
            if (deviceModel.DeviceHardVer.length() > 2) {
                // Needs the first two characters to be digits with no dot. For example, "12.3"
                // reads as 12, which passes, while "1.2.0" starts with "1." and is skipped. The
                // rssi value 127 alone switches the icon to R.drawable.lianwang.
                if (!deviceModel.DeviceHardVer.substring(0, 2).contains(".")) {
                    if (Integer.parseInt(deviceModel.DeviceHardVer.substring(0, 2)) >= 10) {
                        if (device.rssi == 127) {
                            holder.net_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(), R.drawable.lianwang));
                        }
                    }
                }
            }
        } else {
            holder.computer_state_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(), R.drawable.guanji));
            holder.net_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(), R.drawable.wuwangluo));
        }

        // The share icon appears only when the bound user count is not 0 or 1.
        holder.time_imageView.setVisibility(deviceModel.DeviceScheduleCount == 0 ? View.GONE : View.VISIBLE);
        holder.share_imageView.setVisibility((deviceModel.DeviceBindUserCount == 0 || deviceModel.DeviceBindUserCount == 1) ? View.GONE : View.VISIBLE);

        // Runs last, so an offline device hides these four icons whatever the runtime info said;
        // computer_state_imageView was already hidden above.
        if (!deviceModel.IsDeviceOnline) {
            holder.time_imageView.setVisibility(View.GONE);
            holder.share_imageView.setVisibility(View.GONE);
            holder.el_imageView.setVisibility(View.GONE);
            holder.net_imageView.setVisibility(View.GONE);
        }

        // In selection mode the choose mark replaces the more icon, more_layout taps report the
        // position to mOnSelectListener, and the row's own tap and long press do nothing.
        if (isOperation) {
            holder.choose_imageView.setVisibility(View.VISIBLE);
            holder.more_imageView.setVisibility(View.GONE);
            holder.contentView.setOnClickListener(null);
            // Listeners are cleared because views are reused, and a holder last bound in normal
            // mode would otherwise keep its old menu actions.
            holder.contentView.setOnLongClickListener(null);

            // The mark follows the model's isChoose field. The adapter does not flip it itself;
            // the select listener must update the model and rebind.
            holder.choose_imageView.setImageDrawable(XyMisc.getDrawable(mContext.getResources(),
                    deviceModel.isChoose ? R.drawable.ev_choose : R.drawable.ev_unchoose));

            holder.more_layout.setOnClickListener(view -> {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(position);
                }
            });
        } else {
            holder.choose_imageView.setVisibility(View.GONE);
            holder.more_imageView.setVisibility(View.VISIBLE);

            holder.contentView.setOnLongClickListener(view -> {
                Intent intent = new Intent(mContext, BatchOperationActivity.class);
                intent.putExtra("devId", deviceModel.DeviceId);
                // The group index is -1 when no provider is set.
                intent.putExtra("groupIndex", mOnGetCurrentGroupIndexListener != null ? mOnGetCurrentGroupIndexListener.onGetCurrentGroupIndex() : -1);
                mContext.startActivity(intent);
                return true;
            });

            holder.more_layout.setOnClickListener(view -> {
                // Stores the tapped device in the shared singleton so the popup can read it.
                MWDataSource.getInstance().deviceModel = dataArray.get(position);
                new PopUpBox().moreShow((Activity) mContext, 1);
            });

            holder.contentView.setOnClickListener(view -> {
                if (!deviceModel.IsDeviceOnline) {
                    MBProgressHUD.getInstance().MBHUDShow((Activity) mContext, "设备已离线");
                } else {
                    MWDataSource.getInstance().deviceModel = dataArray.get(position);

                    // The power state is read from the runtime info captured at bind time; missing
                    // info counts as powered off.
                    int power = isPowerOn(device != null ? device.flags : 0) ? 1 : 0;

                    PopUpBox box = new PopUpBox();
                    box.computerOperationShow((android.app.Activity) mContext, power);
                    box.setCustomOnClickListener(view1 -> {
                        // Powered on leads to a second menu of shutdown options; powered off sends
                        // the power-on command directly.
                        if (power != 0) {
                            PopUpBox restartBox = new PopUpBox();
                            restartBox.restartShow((Activity) mContext, MWDataSource.getInstance().operationSelRow == 0 ? 2 : MWDataSource.getInstance().operationSelRow - 1);
                            restartBox.setCustomOnClickListener(view2 -> {
                                // operationSelRow, set in the shared singleton by the restart
                                // menu, picks the command: 0 reboot, 1 soft power off, 2 power
                                // off. It must stay within 0 to 2.
                                int[] task = new int[]{Task.TASK_CMD_REBOOT, Task.TASK_CMD_SOFTPWROFF, Task.TASK_CMD_POWEROFF};
                                sendTask(deviceModel, task[MWDataSource.getInstance().operationSelRow]);
                            });
                        } else {
                            sendTask(deviceModel, Task.TASK_CMD_POWERON);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends one control task for one device with a task timeout of 15, then checks its result
     * through queryTasks. The loading indicator shown here is closed either on a failure path in
     * this callback or by queryTasks.
     */
    private void sendTask(DeviceModel device, int taskCmd) {
        List<Map<String, Object>> dataArr = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        data.put("DeviceId", device.DeviceId);
        data.put("TaskType", Task.TASK_TYPE_CONTROL);
        data.put("TaskCmd", taskCmd);
        data.put("TaskData", "");
        data.put("TaskExecTimeout", 15);
        dataArr.add(data);

        Map<String, Object> pubData = new HashMap<>();
        pubData.put("TaskList", dataArr);

        MBProgressHUD.getInstance().showLoading((Activity) mContext, "操作中,请稍后...");
        RmtswApi.getInstance().request(51, pubData, (data1, errCode, errMsg) -> {
            if (errCode == 0 && data1 instanceof JSON) {
                List<DeviceModel> baseVos = JSON.parseArray(data1.toString(), DeviceModel.class);
                String taskId = "";
                String message = "";
                List<Boolean> results = new ArrayList<>();
                // Each reply entry is checked. Any non-zero Code marks a failure and keeps the
                // last failing Desc as the message, while a successful entry's TaskId replaces any
                // earlier one.
                for (DeviceModel baseVo : baseVos) {
                    if (baseVo.Code != 0) {
                        results.add(false);
                        message = baseVo.Desc;
                    } else {
                        taskId = baseVo.TaskId;
                    }
                }

                // With any failure the query step is skipped and the message is shown; otherwise
                // the last TaskId is queried.
                if (results.contains(false)) {
                    MBProgressHUD.getInstance().dismissLoading();
                    MBProgressHUD.getInstance().MBHUDShow((Activity) mContext, message);
                } else {
                    List<String> idList = new ArrayList<>();
                    idList.add(taskId);
                    queryTasks(idList);
                }
            } else {
                MBProgressHUD.getInstance().dismissLoading();
                MBProgressHUD.getInstance().MBHUDShow((Activity) mContext, "操作失败(" + errCode + ")");
            }
            // The callback returns Kotlin's Unit because RmtswApi takes a Kotlin function type.
            return Unit.INSTANCE;
        });
    }

    /**
     * Asks for the status of the given task ids and shows one message built from the first entry
     * of the reply.
     */
    private void queryTasks(List<String> idList) {
        Map<String, Object> pubData = new HashMap<>();
        pubData.put("IdList", idList);
        pubData.put("TaskExecTimeout", 15);

        RmtswApi.getInstance().request(53, pubData, (data, errCode, errMsg) -> {
            // Closes the loading indicator opened in sendTask before any outcome message is shown.
            MBProgressHUD.getInstance().dismissLoading();
            if (errCode == 0 && data instanceof JSON) {
                List<DeviceModel> baseVos = JSON.parseArray(data.toString(), DeviceModel.class);
                // An empty reply list leads to the incorrect-data message.
                DeviceModel baseVo = baseVos.size() > 0 ? baseVos.get(0) : null;

                String msg = "";
                if (baseVo == null) {
                    msg = "数据不正确";
                } else if (baseVo.Code != 0) {
                    msg = "操作失败: " + baseVo.Code;
                } else if (baseVo.TaskStatus <= 0) {
                    msg = "操作失败: 返回数据不正确";
                } else if (baseVo.TaskStatus  <= 2) {
                    msg = "执行超时";
                } else if (baseVo.TaskStatus  == 3) {
                    msg = "操作成功";
                } else if (baseVo.TaskStatus  == 4) {
                    // For status 4 the error text comes from errMsg inside TaskData. A null parse
                    // or an empty errMsg falls back to a fixed device-failure text.
                    DeviceInfoModel deviceInfoModel = JSON.toJavaObject(JSON.parseObject(baseVo.TaskData), DeviceInfoModel.class);
                    if (deviceInfoModel == null) {
                        msg = "";
                    } else {
                        msg = deviceInfoModel.errMsg;
                    }

                    if (msg.isEmpty()) {
                        msg = "设备执行失败";
                    }
                } else {
                    msg = "操作失败。 SC: " + baseVo.TaskStatus;
                }

                MBProgressHUD.getInstance().MBHUDShow((Activity) mContext, msg);
            } else {
                MBProgressHUD.getInstance().MBHUDShow((Activity) mContext, "操作失败.");
            }
            return Unit.INSTANCE;
        }, 20 * 1000L);
    }

    /**
     * Caches every child view of adapter_equipment once per inflated row, so binding does no
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView more_imageView;
        ImageView choose_imageView;
        ImageView computer_state_imageView;
        RelativeLayout more_layout;
        TextView name_textView;
        TextView note_textView;
        ImageView online_imageView;
        ImageView time_imageView;
        ImageView net_imageView;
        ImageView share_imageView;
        ImageView el_imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.contentView = itemView;

            more_imageView = itemView.findViewById(R.id.more_imageView);
            choose_imageView = itemView.findViewById(R.id.choose_imageView);
            computer_state_imageView = itemView.findViewById(R.id.computer_state_imageView);
            more_layout = itemView.findViewById(R.id.more_layout);
            name_textView = itemView.findViewById(R.id.name_textView);
            note_textView = itemView.findViewById(R.id.note_textView);
            online_imageView = itemView.findViewById(R.id.online_imageView);
            time_imageView = itemView.findViewById(R.id.time_imageView);
            net_imageView = itemView.findViewById(R.id.net_imageView);
            share_imageView = itemView.findViewById(R.id.share_imageView);
            el_imageView = itemView.findViewById(R.id.el_imageView);
        }
    }

    /**
     * Bit 2 of the flags; it decides whether el_imageView is shown.
     */
    private boolean isApoEna(int flag) {
        return ((flag >>> 2) & 1) == 1;
    }

    private boolean isKeyLocked(int flag) {
        return ((flag >>> 1) & 1) == 1;
    }

    /**
     * Bit 0 of the flags is power. The shift by 0 keeps it in line with the other two bit tests.
     */
    private boolean isPowerOn(int flag) {
        return ((flag >>> 0) & 1) == 1;
    }

    /**
     * Gets the position tapped in selection mode; updating the selection is left to the listener.
     */
    public interface OnSelectListener {
        void onSelect(int index);
    }

    public void setOnSelectListener(EquipmentAdapter.OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    /**
     * Supplies the group index sent with the long-press intent.
     */
    public interface OnGetCurrentGroupIndexListener {
        int onGetCurrentGroupIndex();
    }

    public void setOnGetCurrentGroupIndexListener(EquipmentAdapter.OnGetCurrentGroupIndexListener mOnGetCurrentGroupIndexListener) {
        this.mOnGetCurrentGroupIndexListener = mOnGetCurrentGroupIndexListener;
    }
}
