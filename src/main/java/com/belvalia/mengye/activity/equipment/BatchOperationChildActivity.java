/*
 * Takes the devices ticked on the previous screen, lets the user pick which of them get a control
 * command, sends one task per picked device and polls the task results until they arrive. The list
 * arrives as JSON and starts fully picked; each model's isOperation flag is the pick state. After
 * a send, that flag is reused to leave failed devices picked, so another press targets them again.
 * The command is chosen by MWDataSource.operationSelRow, which the PopUpBox menu sets and
 * operationNetwork uses as an index into its command table. Poll retries run on sureHandler, which
 * onDestroy clears.
 */
package com.belvalia.mengye.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.adapter.BatchOperationAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.DeviceInfoModel;
import com.belvalia.mengye.model.DeviceModel;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.networking.Task;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.MWDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class BatchOperationChildActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.choose_imageView)
    ImageView choose_imageView;

    /**
     * Counts code -3 answers from queryTaskNetwork; reset for each operation.
     */
    private int timeout = 0;
    BatchOperationAdapter adapter;
    /**
     * Delayed poll retries are posted here, on the thread that created the activity.
     */
    Handler sureHandler = new Handler();
    private final List<DeviceModel> deviceList = new ArrayList<>();
    private boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_operation_child);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        String jsonString = intent.getStringExtra("deviceList");
        // Every received device is marked picked, matching the ticked select-all icon set next.
        List<DeviceModel> deviceListModels = JSON.parseArray(jsonString, DeviceModel.class);
        for (DeviceModel model : deviceListModels) {
            model.isOperation = true;
            deviceList.add(model);
        }
        isAll = true;
        choose_imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), isAll ? R.drawable.choose : R.drawable.unchoose, null));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new BatchOperationAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setDataArray(deviceList);
        adapter.setListener(position ->  {
            dataDeal(position);
        });
    }

    /**
     * Toggles one device's pick; isAll becomes true only when no device is left unpicked, so the
     * icon follows the list.
     */
    private void dataDeal(int position){
        // 选择和取消
        DeviceModel model = deviceList.get(position);
        model.isOperation = !model.isOperation;
        deviceList.set(position,model);
        adapter.notifyDataSetChanged();
        List<Boolean> isOperationList = new ArrayList<>();
        for (DeviceModel deviceModel : deviceList) {
            isOperationList.add(deviceModel.isOperation);
        }
        isAll = (!isOperationList.contains(false));
        choose_imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), isAll ? R.drawable.choose : R.drawable.unchoose, null));
    }

    @OnClick({R.id.choose_layout, R.id.operation_textView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.choose_layout:  // 全选/取消
                // isAll is flipped, not recomputed: e.g. with 2 of 3 picked, isAll is false, so a
                // press picks all 3; with all 3 picked it is true, so a press clears them all.
                isAll = !isAll;
                for (int i = 0; i < deviceList.size(); ++i) {
                    DeviceModel model = deviceList.get(i);
                    model.isOperation = isAll;
                    deviceList.set(i,model);
                }
                adapter.notifyDataSetChanged();
                choose_imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), isAll ? R.drawable.choose : R.drawable.unchoose, null));
                break;
            case R.id.operation_textView:  // 操作
                Boolean isOperation = false;
                for (DeviceModel model : deviceList) {
                    if (model.isOperation == true){
                        isOperation = true;
                        break;
                    }
                }
                if (isOperation == false) {
                    MBProgressHUD.getInstance().MBHUDShow(this, "请选择要执行的设备");
                    return;
                } else {
                    PopUpBox popUpBox = new PopUpBox();
                    popUpBox.computerOperationShow(this, 2);
                    // Rows 0, 1 and 3 (software power off, power off and reboot in the command
                    // table) ask for confirmation first; any other row sends at once.
                    popUpBox.setCustomOnClickListener((view1) -> {
                        if (MWDataSource.getInstance().operationSelRow == 0 || MWDataSource.getInstance().operationSelRow == 1 || MWDataSource.getInstance().operationSelRow == 3) {
                            // 软关机、硬关机、重启
                            turnOff(MWDataSource.getInstance().operationSelRow);
                        } else {
                            operationNetwork();
                        }
                    });
                }
                break;
        }
    }

    // 关机或重启前先弹框确认
    private void turnOff(int index) {
        // The row is passed to the dialog, and only its confirm callback sends the tasks.
        PopUpBox popUpBox = new PopUpBox();
        popUpBox.restartShow(this, index);
        popUpBox.setCustomOnClickListener(view -> {
            operationNetwork();
        });
    }

    private void operationNetwork(){
        // This order is the menu's row order, as operationSelRow picks a command by position, so
        // it must lie in 0 to 7.
        List<Integer> taskCmds = Arrays.asList(
                Task.TASK_CMD_SOFTPWROFF,
                Task.TASK_CMD_POWEROFF,
                Task.TASK_CMD_POWERON,
                Task.TASK_CMD_REBOOT,
                Task.TASK_CMD_LOCK,
                Task.TASK_CMD_UNLOCK,
                Task.TASK_CMD_APO_ENA,
                Task.TASK_CMD_APO_DIS);
        List<Map<String, Object>> taskList = new ArrayList<>();
        // One control task per picked device, with empty TaskData and a TaskExecTimeout of 60.
        for (DeviceModel model : deviceList){
            if (model.isOperation) {
                Map<String, Object> task = new HashMap<>();
                task.put("DeviceId", model.DeviceId);
                task.put("TaskType", Task.TASK_TYPE_CONTROL);
                task.put("TaskCmd", taskCmds.get(MWDataSource.getInstance().operationSelRow));
                task.put("TaskData", "");
                task.put("TaskExecTimeout", 60);
                taskList.add(task);
            }
        }
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("TaskList", taskList);
        MBProgressHUD.getInstance().showLoading(this, "操作中,请稍后...");
        RmtswApi.getInstance().request(51, parameter, (object, code, message) -> {
            MBProgressHUD.getInstance().dismissLoading();
            if (code == 0 && object instanceof JSON) {
                JSON json = (JSON) object;
                List<DeviceModel> deModels = JSON.parseArray(json.toString(), DeviceModel.class);
                // All picks are cleared, then set again only for devices whose answer has a
                // non-zero Code, so failures stay picked for another try. Accepted tasks' TaskIds
                // are collected for polling, and devices missing from the answer stay unpicked.
                for (DeviceModel deviceModel : deviceList) {
                    deviceModel.isOperation = false;
                }
                List<String> idList = new ArrayList<>();
                for (DeviceModel deviceModel : deModels) {
                    for (DeviceModel deModel : deviceList) {
                        if (deviceModel.DeviceId.equals(deModel.DeviceId)) {
                            if (deviceModel.Code == 0) {
                                idList.add(deviceModel.TaskId);
                            } else {
                                deModel.isOperation = true;
                            }
                            deModel.Code = deviceModel.Code;
                            deModel.Desc = deviceModel.Desc;
                        }
                    }
                }
                // The counter is reset so each operation gets the full number of poll retries.
                if (idList.size() > 0){
                    timeout = 0;
                    queryTaskNetwork(idList);
                } else {
                    MBProgressHUD.getInstance().dismissLoading();
                    // With no accepted task there is nothing to poll; the list just shows each
                    // device's new Code and Desc.
                    adapter.setDataArray(deviceList);
                }
            } else {
                MBProgressHUD.getInstance().MBHUDShow(this, "执行失败: " + code);
            }
            return Unit.INSTANCE;
        });
    }

    private void queryTaskNetwork(List<String> idList){
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("IdList", idList);
        parameter.put("TaskExecTimeout", 10);
        RmtswApi.getInstance().request(53, parameter, (object, code, message) -> {
            // Code -3 means not ready yet: timeout 1 to 6 schedule another poll 3000 ms later, so
            // the 7th -3 of one operation gives 7 > 6 and stops with a timeout popup. That makes
            // at most 7 polls and 6 retries.
            if (code == -3) {
                timeout += 1;
                if (timeout > 6){
                    MBProgressHUD.getInstance().dismissLoading();
                    PopUpBox popUpBox = new PopUpBox();
                    popUpBox.operationShow(this, 0,"更新超时");
                } else {
                    sureHandler.postDelayed(()-> {
                        queryTaskNetwork(idList);
                    },3000);
                }
                return Unit.INSTANCE;
            } else {
                // Any answer other than -3 ends polling and hides the loading indicator.
                MBProgressHUD.getInstance().dismissLoading();
                if (code == 0 && object instanceof JSON) {
                    JSON json = (JSON) object;
                    List<DeviceModel> deModels = JSON.parseArray(json.toString(), DeviceModel.class);
                    for (DeviceModel deviceModel : deModels) {
                        for (DeviceModel deModel : deviceList) {
                            if (deviceModel.DeviceId.equals(deModel.DeviceId)) {
                                // A device with Code 0 and TaskProgress 0 stays picked; any other
                                // result sets isAll false, so the next select-all press picks
                                // every device again.
                                if (deviceModel.Code == 0 && deviceModel.TaskProgress == 0) {
                                    deModel.isOperation = true;
                                    deModel.Desc = "";
                                } else {
                                    isAll = false;
                                    choose_imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), isAll ? R.drawable.choose : R.drawable.unchoose, null));
                                }
                                deModel.Code = deviceModel.Code;
                                deModel.Desc = deviceModel.Desc;
                                deModel.TaskProgress = deviceModel.TaskProgress;
                                // With no Desc in the answer, TaskData is parsed as JSON into
                                // DeviceInfoModel, and its errMsg, if not empty, becomes the shown
                                // description.
                                if (deModel.Desc.length() == 0){
                                    DeviceInfoModel deviceInfoModel = JSON.toJavaObject(JSON.parseObject(deviceModel.TaskData), DeviceInfoModel.class);
                                    if (deviceInfoModel != null && deviceInfoModel.errMsg.length() > 0){
                                        deModel.Desc = deviceInfoModel.errMsg;
                                    }
                                }
                            }
                        }
                    }
                    // The whole list is shown again with each device's updated Code, Desc and
                    // TaskProgress.
                    adapter.setDataArray(deviceList);
                } else {
                    MBProgressHUD.getInstance().MBHUDShow(this, "执行失败: " + code);
                }
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending polls stop with the screen.
        sureHandler.removeCallbacksAndMessages(null);
    }

}
