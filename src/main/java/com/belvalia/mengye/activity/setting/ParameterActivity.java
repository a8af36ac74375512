/*
 * Settings screen for the device held in MWDataSource's shared deviceModel: onCreate fills the
 * text fields, power-off mode icons and two switches from that model and its DeviceRuntimeInfo
 * JSON. The switches send lock and auto-boot control tasks only if the device was online when the
 * screen opened. Clicks on the mode layouts, submit, update and unbind go through onViewClicked,
 * which checks state or asks for confirmation before calling one network method. Control tasks
 * return a TaskId that is then queried: once through queryTaskNetwork, or, for firmware updates,
 * repeatedly through queryTaskUpdateNetwork using sureHandler and the shared timeout counter.
 */
package com.belvalia.mengye.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.belvalia.mengye.R;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.BaseListModel;
import com.belvalia.mengye.model.BaseModel;
import com.belvalia.mengye.model.DeviceInfoModel;
import com.belvalia.mengye.model.DeviceModel;
import com.belvalia.mengye.networking.MWNetworking;
import com.belvalia.mengye.networking.Task;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.XQLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every network method reads DeviceId from the shared deviceModel at call time, so that model must
 * stay set while this screen is open.
 */
public class ParameterActivity extends BaseActivity {

    @BindView(R.id.deviceName_editText)
    EditText deviceName_editText;

    @BindView(R.id.note_editText)
    EditText note_editText;

    @BindView(R.id.tag_textView)
    TextView tag_textView;

    @BindView(R.id.firmVer_textView)
    TextView firmVer_textView;

    @BindView(R.id.hardVer_textView)
    TextView hardVer_textView;

    @BindView(R.id.lock_choose)
    Switch lock_choose;

    @BindView(R.id.boot_choose)
    Switch boot_choose;

    @BindView(R.id.qiang_imageView)
    ImageView qiang_imageView;

    @BindView(R.id.ruan_imageView)
    ImageView ruan_imageView;

    /**
     * Snapshot of the name and remark as last loaded or saved; submit compares the edit fields
     * against these to detect that nothing changed.
     */
    private String mOldName;
    private String mOldRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter);
        setStatusBarColor(true);
        ButterKnife.bind(this) ;

        // The device model must already be placed in MWDataSource before this screen starts, since
        // its fields are read here without a null check.
        DeviceModel deviceModel = MWDataSource.getInstance().deviceModel ;
        deviceName_editText.setText(deviceModel.DeviceName);
        note_editText.setText(deviceModel.DeviceRemark);
        mOldName = deviceModel.DeviceName;
        mOldRemark = deviceModel.DeviceRemark;
        tag_textView.setText(deviceModel.DeviceIdentifier);
        firmVer_textView.setText(deviceModel.DeviceFirmVer);
        hardVer_textView.setText(deviceModel.DeviceHardVer);
        // Mode 0 marks the ruan option and any other value marks qiang; speakersNetwork later
        // sends 0 for ruan and 1 for qiang, so the icons keep the same meaning.
        if (deviceModel.DeviceAiBoxPwrOffMode == 0) {
            ruan_imageView.setImageDrawable(getDrawable(R.drawable.ev_choose));
            qiang_imageView.setImageDrawable(getDrawable(R.drawable.ev_unchoose));
        } else {
            ruan_imageView.setImageDrawable(getDrawable(R.drawable.ev_unchoose));
            qiang_imageView.setImageDrawable(getDrawable(R.drawable.ev_choose));
        }
        // The runtime info is stored as a JSON string and mapped to DeviceInfoModel; when the
        // mapping yields null, both switches are shown off.
        DeviceInfoModel deviceInfoModel = JSON.toJavaObject(JSON.parseObject(deviceModel.DeviceRuntimeInfo), DeviceInfoModel.class);
        if (deviceInfoModel == null) {
            lock_choose.setChecked(false);
            boot_choose.setChecked(false);
        } else {
            // Any nonzero lock or apo value shows as on, so for example apo 2 checks the boot
            // switch just like apo 1.
            lock_choose.setChecked(deviceInfoModel.lock != 0);
            boot_choose.setChecked(deviceInfoModel.apo == 0 ? false : true);
        }
        // The listeners are attached only after the switches have been set above, so filling in
        // the initial state sends no commands; online status is read once here, so the choice of
        // listeners does not change while the screen stays open.
        if (deviceModel.IsDeviceOnline) {
            // Each toggle sends one control task; the switch keeps its new position while the task
            // is sent and checked, and its result is reported in a popup.
            lock_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        XQLogger.d("XQ_log","锁定机箱 - 开启");
                        lockNetwork(Task.TASK_CMD_LOCK);
                    } else {
                        XQLogger.d("XQ_log","锁定机箱 - 关闭");
                        lockNetwork(Task.TASK_CMD_UNLOCK);
                    }
                }
            });
            boot_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        XQLogger.d("XQ_log","自动开机 - 开启");
                        apoNetwork(Task.TASK_CMD_APO_ENA);
                    } else {
                        XQLogger.d("XQ_log","自动开机 - 关闭");
                        apoNetwork(Task.TASK_CMD_APO_DIS);
                    }
                }
            });
        } else {
            // A click on a Switch has already toggled it by the time onClick runs, so inverting it
            // here puts it back to its previous state and only the offline message remains.
            lock_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lock_choose.setChecked(!lock_choose.isChecked());
                    MBProgressHUD.getInstance().MBHUDShow(ParameterActivity.this, "设备已离线");
                }
            });
            boot_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boot_choose.setChecked(!boot_choose.isChecked());
                    MBProgressHUD.getInstance().MBHUDShow(ParameterActivity.this, "设备已离线");
                }
            });
        }
    }

    /**
     * One handler for the five clickable views, dispatched by view id; offline and no-change cases
     * return early without sending a request.
     */
    @OnClick({R.id.submit_textView, R.id.unBind_textView, R.id.update_textView, R.id.qiang_layout, R.id.ruan_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qiang_layout:
                if (!MWDataSource.getInstance().deviceModel.IsDeviceOnline) {
                    MBProgressHUD.getInstance().MBHUDShow(ParameterActivity.this, "设备已离线");
                    return;
                }
                // Choosing the mode already in effect sends nothing and shows no message; the
                // check reads the shared model, which speakersNetwork updates after each response.
                if (MWDataSource.getInstance().deviceModel.DeviceAiBoxPwrOffMode == 1) {
                    return;
                }
                speakersNetwork(1);
                break;
            case R.id.ruan_layout:
                if (!MWDataSource.getInstance().deviceModel.IsDeviceOnline) {
                    MBProgressHUD.getInstance().MBHUDShow(ParameterActivity.this, "设备已离线");
                    return;
                }
                if (MWDataSource.getInstance().deviceModel.DeviceAiBoxPwrOffMode == 0) {
                    return;
                }
                speakersNetwork(0);
                break;
            case R.id.submit_textView:
                // An empty name is rejected first; otherwise both fields must match the snapshot
                // for the no-change message, e.g. same name but a new remark still submits.
                if (deviceName_editText.getText().toString().length() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(this, "请输入设备名称");
                } else if (deviceName_editText.getText().toString().equals(mOldName) &&
                        note_editText.getText().toString().equals(mOldRemark)) {
                    MBProgressHUD.getInstance().MBHUDShow(ParameterActivity.this, "信息未改动");
                } else {
                    submitNetwork();
                }
                break;
            case R.id.update_textView:
                // Firmware update requires the device to be online and a confirmed dialog; the
                // request itself is sent from the confirm callback.
                if (!MWDataSource.getInstance().deviceModel.IsDeviceOnline) {
                    MBProgressHUD.getInstance().MBHUDShow(ParameterActivity.this, "设备已离线");
                    return;
                }
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("是否要检查固件并更新？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // 请求更新
                                updateNetwork();
                            }
                        })
                        .show();
                break;
            case R.id.unBind_textView:
                // Unbinding has no online check here, only the confirmation dialog before
                // unbindingNetwork runs.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("是否要解绑设备？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // 请求解绑
                                unbindingNetwork();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * cmd is the new power-off mode (0 or 1); the callback treats any response it receives as
     * success, stores cmd in the shared model and redraws the two icons to match.
     */
    private void speakersNetwork(final int cmd) {
        Map<String,Object> params = new HashMap<>();
        params.put("DeviceId", MWDataSource.getInstance().deviceModel.DeviceId);
        params.put("DeviceAiBoxPwrOffMode", cmd);
        MBProgressHUD.getInstance().showLoading(this, "操作中,请稍候...");
        MWNetworking.getInstance().networking(61, params, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON response, int statusCode) {
                PopUpBox popUpBox = new PopUpBox();
                popUpBox.operationShow(ParameterActivity.this, 1, "操作成功");
                MWDataSource.getInstance().deviceModel.DeviceAiBoxPwrOffMode = cmd;
                if (cmd == 0) {
                    ruan_imageView.setImageDrawable(getDrawable(R.drawable.ev_choose));
                    qiang_imageView.setImageDrawable(getDrawable(R.drawable.ev_unchoose));
                } else {
                    ruan_imageView.setImageDrawable(getDrawable(R.drawable.ev_unchoose));
                    qiang_imageView.setImageDrawable(getDrawable(R.drawable.ev_choose));
                }
            }
        });
    }

    /**
     * Sends a lock or unlock control task with a 60 timeout value; a Data Code of "0" means the
     * task was accepted and its TaskId is queried once through queryTaskNetwork.
     */
    private void lockNetwork(int taskCmd) {
        Map<String,Object> params = new HashMap<>();
        params.put("DeviceId", MWDataSource.getInstance().deviceModel.DeviceId);
        params.put("TaskType", Task.TASK_TYPE_CONTROL);
        params.put("TaskCmd", taskCmd);
        params.put("TaskExecTimeout", 60);
        MBProgressHUD.getInstance().showLoading(this, "操作中,请稍候...");
        MWNetworking.getInstance().networking(51, params, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON response, int statusCode) {
                BaseModel baseModel = JSON.toJavaObject(response,BaseModel.class);
                // String.valueOf lets a numeric 0 and a string "0" both match; a missing Code
                // becomes "null" and goes to the failure branch, which hides the loading view and
                // shows Desc.
                String code = String.valueOf(baseModel.Data.get("Code"));
                if (code.equals("0")) {
                    List<Integer> idList = new ArrayList<>();
                    idList.add((Integer)baseModel.Data.get("TaskId"));
                    queryTaskNetwork(idList);
                } else {
                    MBProgressHUD.getInstance().dismissLoading();
                    PopUpBox popUpBox = new PopUpBox();
                    popUpBox.operationShow(ParameterActivity.this,0,String.valueOf(baseModel.Data.get("Desc")));
                }
            }
        });
    }

    /**
     * Same request and response flow as lockNetwork, with the auto-boot enable or disable command
     * instead.
     */
    private void apoNetwork(int taskCmd) {
        Map<String,Object> params = new HashMap<>();
        params.put("DeviceId", MWDataSource.getInstance().deviceModel.DeviceId);
        params.put("TaskType", Task.TASK_TYPE_CONTROL);
        params.put("TaskCmd", taskCmd);
        params.put("TaskExecTimeout", 60);
        MBProgressHUD.getInstance().showLoading(this, "操作中,请稍候...");
        MWNetworking.getInstance().networking(51, params, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON response, int statusCode) {
                BaseModel baseModel = JSON.toJavaObject(response,BaseModel.class);
                String code = String.valueOf(baseModel.Data.get("Code"));
                if (code.equals("0")) {
                    List<Integer> idList = new ArrayList<>();
                    idList.add((Integer)baseModel.Data.get("TaskId"));
                    queryTaskNetwork(idList);
                } else {
                    MBProgressHUD.getInstance().dismissLoading();
                    PopUpBox popUpBox = new PopUpBox();
                    popUpBox.operationShow(ParameterActivity.this,0,String.valueOf(baseModel.Data.get("Desc")));
                }
            }
        });
    }

    /**
     * After any response a success popup is shown, and closing it finishes this screen since the
     * device is no longer bound.
     */
    private void unbindingNetwork() {
        Map<String,Object> params = new HashMap<>();
        params.put("DeviceId", MWDataSource.getInstance().deviceModel.DeviceId);
        MBProgressHUD.getInstance().showLoading(this, "解绑中,请稍候...");
        MWNetworking.getInstance().networking(10, params, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON response, int statusCode) {
                PopUpBox popUpBox = new PopUpBox();
                popUpBox.operationShow(ParameterActivity.this, 1, "解绑成功");
                popUpBox.setCustomOnClickListener(new PopUpBox.ClickListener() {
                    @Override
                    public void Click(View view) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Starts a firmware update task; on acceptance its TaskId is passed to the polling query
     * instead of the single query used for lock and apo.
     */
    private void updateNetwork() {
        Map<String,Object> params = new HashMap<>();
        params.put("DeviceId", MWDataSource.getInstance().deviceModel.DeviceId);
        params.put("TaskType", Task.TASK_TYPE_CONTROL);
        params.put("TaskCmd", Task.TASK_CMD_FIRM_UPDATE);
        params.put("TaskExecTimeout", 60);
        MBProgressHUD.getInstance().showLoading(this, "更新中,请稍候...");
        MWNetworking.getInstance().networking(51, params, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON response, int statusCode) {
                BaseModel baseModel = JSON.toJavaObject(response,BaseModel.class);
                String code = String.valueOf(baseModel.Data.get("Code"));
                if (code.equals("0")) {
                    List<Integer> idList = new ArrayList<>();
                    idList.add((Integer)baseModel.Data.get("TaskId"));
                    // Resetting the shared counter before the first poll gives each update the
                    // full allowance of retries, even if an earlier update on this screen used
                    // some.
                    timeout = 0;
                    queryTaskUpdateNetwork(idList);
                } else {
                    MBProgressHUD.getInstance().dismissLoading();
                    PopUpBox popUpBox = new PopUpBox();
                    popUpBox.operationShow(ParameterActivity.this,0,String.valueOf(baseModel.Data.get("Desc")));
                }
            }
        });
    }

    /**
     * Delayed polls are posted here so onDestroy can remove every one still waiting with a single
     * call.
     */
    Handler sureHandler = new Handler();
    /**
     * Number of polls retried for the current update, shared by the -5005 path and the
     * pending-status path; only updateNetwork sets it back to 0.
     */
    private int timeout = 0 ;
    /**
     * Polls the update task until it ends or the retry budget runs out. Example: statuses 1, 2, 3
     * in turn give two retries two seconds apart, then the success message; seven pending replies
     * in a row end with the default timeout message.
     */
    private void queryTaskUpdateNetwork(final List<Integer> idList) {
        Map<String,Object> params = new HashMap<>();
        params.put("IdList", idList);
        params.put("TaskExecTimeout", 10);
        params.put("Update", true);
        // This call passes an extra 12000L argument that the lock and apo queries do not.
        MWNetworking.getInstance().networking(53,params,this,12000L, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON response, int statusCode) {
                boolean isSuccess = false;
                String message = "更新超时" ;
                // The do-while(false) block gives every outcome one exit: each break falls through
                // to the single dialog below, while the two retry paths return early.
                do {
                    // A -5005 status is retried every 2 seconds while the counter stays at 6 or
                    // less. The counter is reset only when the update starts, so it counts these
                    // retries and the pending ones below together, and the seventh ends with the
                    // default "更新超时" message.
                    if (statusCode == -5005) {
                        timeout++;
                        if (timeout > 6) {
                            break;
                        } else {
                            sureHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryTaskUpdateNetwork(idList);
                                }
                            }, 2000L);
                            return;
                        }
                    }
                    // Only the first entry is read because idList holds exactly the one TaskId
                    // from updateNetwork; an empty Data list gives the "数据不正确" message.
                    BaseListModel baseListModel = JSON.toJavaObject(response,BaseListModel.class);
                    List<DeviceModel> deviceModelList = JSON.parseArray(baseListModel.Data.toString(),DeviceModel.class);
                    DeviceModel deviceModel = deviceModelList.size() > 0 ? deviceModelList.get(0) : null ;
                    if (deviceModel == null) {
                        message = "数据不正确";
                        break;
                    }
                    // A nonzero Code on the entry ends polling at once, showing the code, e.g.
                    // Code 7 gives "更新失败: 7".
                    if (deviceModel.Code != 0) {
                        // 请求发起失败
                        message = "更新失败: " + deviceModel.Code;
                        break;
                    }
                    if (deviceModel.TaskStatus <= 0) {
                        // 任务状态无效
                        message = "更新失败: 返回数据不正确";
                        break;
                    }
                    // Statuses 1 and 2 mean no result yet and schedule another poll while the
                    // shared counter allows it.
                    if (deviceModel.TaskStatus <= 2) {
                        // 未获取到结果
                        timeout++;
                        if (timeout <= 6) {
                            sureHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryTaskUpdateNetwork(idList);
                                }
                            }, 2000L);
                            return;
                        }
                        break;
                    }
                    // Status 3 is the only outcome shown with the success popup type.
                    if (deviceModel.TaskStatus == 3) {
                        // 任务执行成功
                        isSuccess = true;
                        message = "更新成功" ;
                        break;
                    }
                    // Statuses above 4 keep this message with the raw status, e.g. 5 gives "更新失败。
                    // SC: 5"; status 4 replaces it below.
                    message = "更新失败。 SC: " + deviceModel.TaskStatus ;
                    if (deviceModel.TaskStatus == 4) {
                        // 设备执行失败
                        DeviceInfoModel deviceInfoModel = JSON.toJavaObject(JSON.parseObject(deviceModel.TaskData),DeviceInfoModel.class);
                        // For status 4 the device's own errMsg from TaskData is shown, and an
                        // empty one falls back to "设备执行失败".
                        message = deviceInfoModel == null ? "" : deviceInfoModel.errMsg;
                        message = message.isEmpty() ? "设备执行失败" : message ;
                    }
                } while (false);
                // Each path that leaves the loop by break reaches here, so the loading view is
                // hidden and exactly one popup is shown per finished poll sequence.
                MBProgressHUD.getInstance().dismissLoading();
                PopUpBox popUpBox = new PopUpBox();
                popUpBox.operationShow(ParameterActivity.this,isSuccess ? 1 : 0,message);
            }
        });
    }

    /**
     * Queries the listed tasks once; an entry counts as failed only when its Code is 0 and its
     * TaskProgress is 0, so an entry with a nonzero Code does not change the outcome.
     */
    private void queryTaskNetwork(final List<Integer> idList) {
        Map<String,Object> params = new HashMap<>();
        params.put("IdList", idList);
        params.put("TaskExecTimeout", 60);
        MWNetworking.getInstance().networking(53, params, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON response, int statusCode) {
                BaseListModel baseListModel = JSON.toJavaObject(response,BaseListModel.class);
                List<DeviceModel> deviceModelList = JSON.parseArray(baseListModel.Data.toString(),DeviceModel.class);
                List<Boolean> isTrueList = new ArrayList<>();
                String message = "";
                // When several entries fail, message keeps the errMsg of the last one; with no
                // DeviceInfoModel in TaskData it falls back to "设备执行失败".
                for (DeviceModel deviceModel : deviceModelList) {
                    if (deviceModel.Code==0 && deviceModel.TaskProgress == 0) {
                        // 进度为0视为执行失败
                        isTrueList.add(false);
                        DeviceInfoModel deviceInfoModel = JSON.toJavaObject(JSON.parseObject(deviceModel.TaskData),DeviceInfoModel.class);
                        message = deviceInfoModel == null ? "设备执行失败" : deviceInfoModel.errMsg;
                    }
                }
                PopUpBox popUpBox = new PopUpBox();
                // Example: a single entry with Code 0 and progress 0 shows the failure popup,
                // while an empty list or entries with progress above 0 show "操作成功".
                if (isTrueList.contains(false)) {
                    popUpBox.operationShow(ParameterActivity.this, 0, message);
                } else {
                    popUpBox.operationShow(ParameterActivity.this, 1, "操作成功");
                }
            }
        });
    }

    /**
     * Sends the current name and remark for this device; the click handler has already rejected an
     * empty name and unchanged values.
     */
    private void submitNetwork() {
        Map<String,Object> params = new HashMap<>();
        params.put("DeviceId", MWDataSource.getInstance().deviceModel.DeviceId);
        params.put("DeviceName", deviceName_editText.getText().toString());
        params.put("DeviceRemark", note_editText.getText().toString());
        MBProgressHUD.getInstance().showLoading(ParameterActivity.this, "修改中,请稍候...");
        MWNetworking.getInstance().networking(22, params, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON response, int statusCode) {
                // The snapshot is updated before the popup appears, so pressing submit again with
                // the same text reports no change instead of resending.
                mOldName = deviceName_editText.getText().toString();
                mOldRemark = note_editText.getText().toString();
                PopUpBox popUpBox = new PopUpBox();
                popUpBox.operationShow(ParameterActivity.this, 1, "修改成功");
                // Closing the success popup finishes this screen.
                popUpBox.setCustomOnClickListener(new PopUpBox.ClickListener() {
                    @Override
                    public void Click(View view) {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开界面后不再轮询更新结果
        sureHandler.removeCallbacksAndMessages(null);
    }
}
