/*
 * Builds and shows modal dialogs over an Activity: confirmations, single-field text prompts,
 * result notices, device power-action grids, a bottom-sheet menu, an image-code prompt and a
 * binding-link panel. Each show method inflates its layout, wraps it in a Dialog with the shared
 * Dialog style, shows it and then looks up child views through it. Most show methods store the
 * dialog and the inflated view in the shared fields, and clickItem dismisses whatever dialog is
 * stored there before forwarding the click to the single listener set through
 * setCustomOnClickListener. The confirm and input prompts report through per-call callbacks
 * instead. Several menus pass the user's choice through fields on the MWDataSource singleton,
 * which the listener reads afterwards.
 */
package com.belvalia.mengye.untils.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.util.XyMisc;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.setting.ParameterActivity;
import com.belvalia.mengye.activity.setting.PlanActivity;
import com.belvalia.mengye.activity.setting.TaskListActivity;
import com.belvalia.mengye.activity.setting.UserListActivity;
import com.belvalia.mengye.adapter.MoreAdapter;
import com.belvalia.mengye.adapter.PerformAdapter;
import com.belvalia.mengye.model.ItemModel;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.networking.Task;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * One instance tracks one stored dialog at a time, so calling a second storing show method
 * replaces dialog and popUpView, and a later clickItem then dismisses only the newer dialog.
 */
public class PopUpBox {

    /**
     * Receives the view passed to clickItem: the tapped button for plain buttons, but the inflated
     * root popUpView for grid and menu picks, so for picks the listener must read the chosen row
     * from MWDataSource.
     */
    public interface ClickListener { // 声明点击回调函数
        void Click(View view);
    }

    /**
     * Delivers several named input values at once, keyed by field name.
     */
    public interface OnInputResultListener { // 声明点击回调函数
        void onInputResult(Map<String, String> inputResultMap);
    }

    /**
     * showConfirm calls this with the literal "ok" or "cancel". The input prompts call it with the
     * entered text, or with an empty string on cancel.
     */
    public interface OnInputResultOneListener { // 声明点击回调函数
        void onInputResult(String inputResult);
    }

    /**
     * Gets the typed image code, or an empty string when the user cancels.
     */
    public interface OnInputVCodeListener { // 声明点击回调函数
        void onInputVCode(String vCode);
    }

    /**
     * Public so callers can reach the latest stored dialog. It is null until a storing show method
     * has run, and clickItem dismisses whatever it holds.
     */
    public Dialog dialog;
    /**
     * Root of the most recently inflated layout. The input prompts replace it too, even though
     * they do not store their dialog.
     */
    private View popUpView;
    /**
     * The one shared callback for every dialog from this instance. While it is null, clickItem
     * only dismisses.
     */
    private ClickListener clickListener;

    /**
     * Two-button confirmation. Each button dismisses first and then reports "ok" or "cancel". An
     * outside tap or the back key closes the dialog without any callback, so the caller is not
     * guaranteed an answer. The callback is invoked without a null check, so it must be non-null.
     */
    public void showConfirm(Activity activity, String title, String des, final OnInputResultOneListener onInputResultOneListener) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_confirm_layout, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(popUpView);//将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(true);//点击加载框以外的区域
        dialog.setCancelable(true);//可以用“返回键”取消
        dialog.show();//设置完成后，再显示出来
        TextView titleTextView = dialog.findViewById(R.id.title_textView);
        TextView desTextView = dialog.findViewById(R.id.des_textView);
        titleTextView.setText(title);
        desTextView.setText(des);
        //取消
        TextView cancelTextView = dialog.findViewById(R.id.cancel_textView);
        cancelTextView.setOnClickListener(v -> {
            dialog.dismiss();
            onInputResultOneListener.onInputResult("cancel");
        });
        //确认
        TextView okTextView = dialog.findViewById(R.id.sure_textView);
        okTextView.setOnClickListener(v -> {
            dialog.dismiss();
            onInputResultOneListener.onInputResult("ok");
        });
    }

    /**
     * Text prompt reusing the group layout. Confirm with an empty field shows a toast and keeps
     * the dialog open; otherwise it dismisses and returns the text. Cancel returns an empty
     * string. The dialog lives only in the local dialog2, so the public field and clickItem are
     * unaffected.
     */
    public void showInputUser(Activity activity, String operationName, final OnInputResultOneListener onInputResultOneListener) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_group_layout, null);
        Dialog dialog2 = new Dialog(activity, R.style.Dialog);
        dialog2.setContentView(popUpView);//将布局设置给Dialog
        dialog2.setCanceledOnTouchOutside(true);//点击加载框以外的区域
        dialog2.setCancelable(true);//可以用“返回键”取消
        dialog2.show();//设置完成后，再显示出来
        TextView titleTextView = dialog2.findViewById(R.id.title_textView);
        EditText groupNameEditText = dialog2.findViewById(R.id.editText);
        groupNameEditText.setText(operationName);
        //取消
        TextView cancelTextView = dialog2.findViewById(R.id.cancel_textView);
        cancelTextView.setOnClickListener(v -> {
            dialog2.dismiss();
            onInputResultOneListener.onInputResult("");
        });
        //确定
        TextView modifyTextView = dialog2.findViewById(R.id.modify_textView);
        modifyTextView.setOnClickListener(v -> {
            // Only a zero length is rejected, so whitespace-only input passes through unchanged.
            if (groupNameEditText.getText().toString().length() == 0) {
                MBProgressHUD.getInstance().MBHUDShow(activity, "请输入用户名");
                return;
            }
            dialog2.dismiss();
            onInputResultOneListener.onInputResult(groupNameEditText.getText().toString());
        });
        // The texts can be set after the listeners are attached, because nothing is read until a
        // tap.
        groupNameEditText.setHint("请输入用户名");
        titleTextView.setText("添加分享用户");
        cancelTextView.setText("取消");
        modifyTextView.setText("确定");
    }

    /**
     * Same prompt as showInputUser with group wording. Mode 0 titles it for editing and mode 1 for
     * adding; any other mode keeps the layout's own texts. Confirm never returns empty text, so an
     * empty result from this prompt can only mean cancel.
     */
    public void showInputGroup(Activity activity, int mode, String operationName, final OnInputResultOneListener onInputResultOneListener) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_group_layout, null);
        Dialog dialog2 = new Dialog(activity, R.style.Dialog);
        dialog2.setContentView(popUpView);//将布局设置给Dialog
        dialog2.setCanceledOnTouchOutside(true);//点击加载框以外的区域
        dialog2.setCancelable(true);//可以用“返回键”取消
        dialog2.show();//设置完成后，再显示出来
        TextView titleTextView = dialog2.findViewById(R.id.title_textView);
        EditText groupNameEditText = dialog2.findViewById(R.id.editText);
        groupNameEditText.setText(operationName);
        //取消
        TextView cancelTextView = dialog2.findViewById(R.id.cancel_textView);
        cancelTextView.setOnClickListener(v -> {
            dialog2.dismiss();
            onInputResultOneListener.onInputResult("");
        });
        //确定
        TextView modifyTextView = dialog2.findViewById(R.id.modify_textView);
        modifyTextView.setOnClickListener(v -> {
            if (groupNameEditText.getText().toString().length() == 0) {
                MBProgressHUD.getInstance().MBHUDShow(activity, "请输入分组名称");
                return;
            }
            dialog2.dismiss();
            onInputResultOneListener.onInputResult(groupNameEditText.getText().toString());
        });

        if (mode == 0) {
            titleTextView.setText("修改分组");
            groupNameEditText.setHint("分组名称");
            cancelTextView.setText("取消");
            modifyTextView.setText("确定");
        } else if (mode == 1) {
            groupNameEditText.setHint("分组名称");
            titleTextView.setText("添加分组");
            cancelTextView.setText("取消");
            modifyTextView.setText("确定");
        }
    }

    /**
     * Result notice with one button. State 1 switches the icon, text colour and button background
     * to the success look; any other state keeps the layout defaults. Outside taps are ignored,
     * but the back key still closes the dialog without notifying the listener.
     */
    public void operationShow(Activity activity, int state, String des) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_operation_layout, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(popUpView);//将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(false);//点击加载框以外的区域
        dialog.setCancelable(true);//可以用“返回键”取消
        dialog.show();//设置完成后，再显示出来
        ImageView stateIm = dialog.findViewById(R.id.icon_imageView);
        TextView stateTextView = dialog.findViewById(R.id.state_textView);
        TextView sureTextView = dialog.findViewById(R.id.sure_textView);
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button routes through clickItem, so it closes the dialog and hands the
                // button view to the shared listener.
                clickItem(v);
            }
        });

        if (state == 1) {
            stateIm.setImageDrawable(XyMisc.getDrawable(activity.getResources(), R.drawable.success));
            stateTextView.setTextColor(activity.getResources().getColor(R.color.colorTheme, null));
            sureTextView.setBackground(XyMisc.getDrawable(activity.getResources(), R.drawable.succes_round_layout));
        }
        stateTextView.setText(des);
    }

    /**
     * Power-action grid. Type 0 shows one action in one column, type 1 three in three columns, and
     * type 2 eight in four columns, which fills two rows. Any other type gets four columns, but
     * none of the branches below supplies data for it.
     */
    public void computerOperationShow(Activity activity, int type) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_computer_operation_layout, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(popUpView);//将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(false);//点击加载框以外的区域
        dialog.setCancelable(true);//可以用“返回键”取消
        dialog.show();//设置完成后，再显示出来
        RecyclerView more_recyclerView = dialog.findViewById(R.id.recyclerView);
        int count;
        if (type == 0) {
            count = 1;
        } else if (type == 1) {
            count = 3;
        } else {
            count = 4;
        }

        // Scrolling is turned off in both directions, so the grid cannot scroll inside the dialog
        // and must fit its few items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, count) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        more_recyclerView.setLayoutManager(gridLayoutManager);
        PerformAdapter dataAdapter = new PerformAdapter(activity);
        // The type is assigned before setAdapter and before any data, so it is in place when items
        // first bind.
        dataAdapter.type = type;
        more_recyclerView.setAdapter(dataAdapter);
        TextView titleTextView = dialog.findViewById(R.id.title_textView);

        if (type == 0) {
            String[] names = {"开机"};
            int[] img = {R.drawable.kaiji};

            List<ItemModel> dataArray = new ArrayList<>();
            // The loop bound must equal the length of both parallel arrays, or indexing names or
            // img throws.
            for (int i = 0; i < 1; i++) {
                //初始化一个item实例，并为每一个数据赋值
                ItemModel itemModel = new ItemModel();
                itemModel.name = names[i];
                itemModel.img = img[i];

                //把每个item实例加入到数据源中
                dataArray.add(itemModel);
            }
            dataAdapter.setDataArray(dataArray);
            // Single-device types title the dialog with the current device's name from
            // MWDataSource. The batch type 2 uses a fixed title instead.
            titleTextView.setText(MWDataSource.getInstance().deviceModel.DeviceName);
        }

        if (type == 1) {

            String[] names = {"重启", "软关机", "关机"};
            int[] img = {R.drawable.chongqi, R.drawable.ruanguanji, R.drawable.guanji_red};

            List<ItemModel> dataArray = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                //初始化一个item实例，并为每一个数据赋值
                ItemModel itemModel = new ItemModel();

                itemModel.name = names[i];
                itemModel.img = img[i];

                //把每个item实例加入到数据源中
                dataArray.add(itemModel);
            }
            dataAdapter.setDataArray(dataArray);
            titleTextView.setText(MWDataSource.getInstance().deviceModel.DeviceName);
        }

        if (type == 2) {

            String[] names = {"软关机", "关机", "开机", "重启", "锁定", "解锁", "来电开机", "禁止来电开机"};
            int[] img = {R.drawable.ruanguanji, R.drawable.guanji_red, R.drawable.kaiji, R.drawable.chongqi, R.drawable.lock, R.drawable.jiesuo, R.drawable.dian, R.drawable.jinzhi};

            List<ItemModel> dataArray = new ArrayList<>();
            // Names and icons pair by index.
            for (int i = 0; i < 8; i++) {
                //初始化一个item实例，并为每一个数据赋值
                ItemModel itemModel = new ItemModel();

                itemModel.name = names[i];
                itemModel.img = img[i];

                //把每个item实例加入到数据源中
                dataArray.add(itemModel);
            }
            dataAdapter.setDataArray(dataArray);
            titleTextView.setText("批量执行");
        }

        // 给适配器设置监听
        dataAdapter.setListener(new PerformAdapter.onListener() {
            @Override
            public void onListener(int operationSelRow) {
                // The row is stored on the singleton before clickItem, because the listener
                // receives only popUpView. Rows follow the names array of the current type; for
                // example, row 3 in type 2 is the fourth entry.
                MWDataSource.getInstance().operationSelRow = operationSelRow;
                clickItem(popUpView);
            }
        });

        //点击了取消按钮
        RelativeLayout cancelLayout = dialog.findViewById(R.id.cancle_layout);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //取消按钮
                // Cancel only dismisses and never reaches the shared listener.
                dialog.dismiss();
            }
        });
    }

    /**
     * Shutdown confirmation. Type 0 asks about a soft shutdown and hides the prompt line; type 1
     * asks about a forced shutdown and keeps the prompt visible. Other types keep the layout
     * texts. Confirm goes through clickItem, while cancel only dismisses.
     */
    public void restartShow(Activity activity, int type) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_restart_layout, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(popUpView);//将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(true);//点击加载框以外的区域
        dialog.setCancelable(true);//可以用“返回键”取消
        dialog.show();//设置完成后，再显示出来
        TextView titleTextView = dialog.findViewById(R.id.title_textView);
        TextView desTextView = dialog.findViewById(R.id.des_textView);
        TextView promptTextView = dialog.findViewById(R.id.prompt_textView);
        if (type == 0) {
            titleTextView.setText("软关机");
            desTextView.setText("是否要软关机？");
            promptTextView.setVisibility(View.GONE);
        }
        if (type == 1) {
            titleTextView.setText("关机");
            desTextView.setText("是否要强制关机？");
        }

        //取消
        TextView cancelTextView = dialog.findViewById(R.id.cancle_textView);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //确认
        TextView sureTextView = dialog.findViewById(R.id.sure_textView);
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(v);
            }
        });
    }

    /**
     * Shows the last run time and the total run count after fixed labels, using the strings
     * exactly as given.
     */
    public void statisticalShow(Activity activity, String time, String count) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_statistical_layout, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(popUpView);//将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(true);//点击加载框以外的区域
        dialog.setCancelable(true);//可以用“返回键”取消
        dialog.show();//设置完成后，再显示出来
        TextView desTextView = dialog.findViewById(R.id.des_textView);
        desTextView.setText("最后执行时间：" + time);
        TextView countTextView = dialog.findViewById(R.id.count_textView);
        countTextView.setText("总计执行次数：" + count);
        //取消
        TextView cancelTextView = dialog.findViewById(R.id.cancle_textView);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons route through clickItem, so the listener tells them apart only by
                // the view it receives.
                clickItem(v);
            }
        });
        //确认
        TextView sureTextView = dialog.findViewById(R.id.sure_textView);
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(v);
            }
        });
    }

    /**
     * Bottom-sheet menu whose entries depend on type: 0 holds plan actions, 1 device pages, 2
     * gender choices and 3 power commands. Any other type leaves the list empty.
     */
    public void moreShow(final Activity activity, final int type) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_more_layout, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(popUpView);//将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(true);//点击加载框以外的区域
        dialog.setCancelable(true);//可以用“返回键”取消

        // Placement, width and animation are set before show, so they apply on the first display.
        // If the window is null, the dialog shows with its default placement.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;   //设置显示在底部
            // Screen width in pixels, so the sheet spans the full display width.
            lp.width = getScreenPixelsWidth(activity);  //设置dialog的宽为手机屏幕的宽
            //设置动画
            window.setWindowAnimations(R.style.pop_anim_style);
        }
        dialog.show();//设置完成后，再显示出来
        //声明布局容器和管理器
        RecyclerView more_recyclerView = dialog.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        more_recyclerView.setLayoutManager(linearLayoutManager);
        //给容器设置显示适配器的内容
        MoreAdapter dataAdapter = new MoreAdapter(activity);
        more_recyclerView.setAdapter(dataAdapter);
        //准备数据
        final List<String> names = new ArrayList<>();
        if (type == 0) {
            names.add("修改计划");
            names.add("执行统计");
        }

        if (type == 1) {
            names.add("参数和设置");
            names.add("分享");
            names.add("任务计划");
        }

        if (type == 2) {
            names.add("保密");
            names.add("男");
            names.add("女");
        }

        if (type == 3) {
            names.add("开机");
            names.add("关机");
            names.add("软关机");
            names.add("重启");
            names.add("锁定机箱按钮");
            names.add("解锁机箱按钮");
        }

        dataAdapter.setDataArray(names);
        // 给适配器设置监听
        dataAdapter.setListener(new MoreAdapter.onListener() {
            @Override
            public void onListener(int selRow) {
                // 这里处理item点击的回调
                if (type == 0) {
                    // Row 0 dismisses and opens PlanActivity with an empty "modify" extra. Row 1
                    // hands off to the shared listener, which closes the sheet.
                    if (selRow == 0) {
                        dialog.dismiss();
                        //点击了修改计划按钮
                        Intent intent = new Intent(activity, PlanActivity.class);
                        intent.putExtra("modify", "");
                        activity.startActivity(intent);
                    }
                    if (selRow == 1) {
                        clickItem(popUpView);
                    }
                }
                if (type == 1) {
                    // Every type 1 choice dismisses first. Sharing opens only when IsDeviceOwner
                    // is 1; otherwise a toast appears and no screen opens.
                    dialog.dismiss();
                    if (selRow == 0) {
                        activity.startActivity(new Intent(activity, ParameterActivity.class));
                    }
                    if (selRow == 1) {
                        if (MWDataSource.getInstance().deviceModel.IsDeviceOwner == 1)
                            activity.startActivity(new Intent(activity, UserListActivity.class));
                        else
                            MBProgressHUD.getInstance().MBHUDShow(activity, "您不是设备的主用户");
                    }
                    if (selRow == 2) {
                        activity.startActivity(new Intent(activity, TaskListActivity.class));
                    }
                }

                if (type == 2) {
                    //修改性别
                    String oldGender = MWDataSource.getInstance().model.Gender;
                    // The value is stored locally before the request so the listener can redraw at
                    // once. The row number becomes the stored value, so rows 0, 1 and 2 map to the
                    // three entries in list order.
                    MWDataSource.getInstance().model.Gender = String.valueOf(selRow);
                    clickItem(popUpView);

                    Map<String, Integer> params = new HashMap<>();
                    params.put("Gender", selRow);
                    // Request 7 sends the row as the integer Gender. An error of 0 means success.
                    // Any other code restores the saved value and calls clickItem again, which
                    // notifies the listener a second time with the dialog already closed, and
                    // shows the code and message.
                    RmtswApi.getInstance().request(7, params, (object, error, msg) -> {
                        if (error != 0) {
                            // The server kept the old gender, so it is shown again.
                            MWDataSource.getInstance().model.Gender = oldGender;
                            clickItem(popUpView);
                            MBProgressHUD.getInstance().MBHUDShow(activity, "修改失败: " + error + ", " + msg);
                        } else {
                            MBProgressHUD.getInstance().MBHUDShow(activity, "修改成功");
                        }
                        // The callback is a Kotlin function type, so it has to return
                        // Unit.INSTANCE.
                        return Unit.INSTANCE;
                    });
                }

                if (type == 3) {
                    // selRow must lie in 0 to 5, one command for each of the six type 3 names.
                    int []taskCmds = new int[]{
                        Task.TASK_CMD_POWERON,
                        Task.TASK_CMD_POWEROFF,
                        Task.TASK_CMD_SOFTPWROFF,
                        Task.TASK_CMD_REBOOT,
                        Task.TASK_CMD_LOCK,
                        Task.TASK_CMD_UNLOCK
                    };

                    // selRow indexes both taskCmds and names, so the order here must match the six
                    // names added for type 3. For example, row 2 gives TASK_CMD_SOFTPWROFF with
                    // "软关机". State is stored before clickItem so the listener can read it.
                    MWDataSource.getInstance().operationState = taskCmds[selRow];
                    MWDataSource.getInstance().operationName = names.get(selRow);
                    clickItem(popUpView);
                }
            }
        });

        //点击了取消按钮
        RelativeLayout cancle_layout = dialog.findViewById(R.id.cancle_layout);
        cancle_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses without notifying the shared listener.
                dialog.dismiss();
            }
        });
    }

    /**
     * Image-code prompt. The image arrives as a Base64 string, which Methods decodes into a
     * bitmap. Cancel reports an empty string and then dismisses. Outside taps are ignored, but the
     * back key closes the dialog with no callback.
     */
    public void vCodeShow(Activity activity, String vCodeImgString, int btnType, final OnInputVCodeListener onInputVCodeListener) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_vcode_layout, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(popUpView);//将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(false);//点击加载框以外的区域
        dialog.setCancelable(true);//可以用“返回键”取消
        dialog.show();//设置完成后，再显示出来
        ImageView vCode_imageView = dialog.findViewById(R.id.vCode_imageView);
        Bitmap bitmap = Methods.base64ToBitmap(vCodeImgString);
        vCode_imageView.setImageBitmap(bitmap);
        //取消图形验证码
        RelativeLayout vCode_cancle_layout = dialog.findViewById(R.id.cancle_layout);
        vCode_cancle_layout.setOnClickListener(v -> {
            if (onInputVCodeListener != null)
                onInputVCodeListener.onInputVCode("");
            dialog.dismiss();
        });
        //确定图形验证码
        EditText vCodeEditText = dialog.findViewById(R.id.vCode_editText);
        TextView buttonTextView = dialog.findViewById(R.id.button_textView);
        buttonTextView.setOnClickListener(v -> {
            String vCode = vCodeEditText.getText().toString();
            if (vCode.isEmpty()) {
                MBProgressHUD.getInstance().MBHUDShow(activity, "请输入图形验证码");
                return;
            }
            // The order is: hide the keyboard from the tapped view, then close the dialog and
            // notify the shared listener, and only then pass the code to the optional callback.
            Methods.getInstance().hideKeyBoard(v);
            clickItem(v);
            if (onInputVCodeListener != null)
                onInputVCodeListener.onInputVCode(vCode);
        });
        // btnType 0 labels the button with a fixed confirm text. Other values keep the layout's
        // own text.
        if (btnType == 0) {
            buttonTextView.setText("确定");
        }
    }

    /**
     * Binding panel. It shows a link built from the current user id and session on the
     * MWDataSource singleton, plus two buttons that put either a password text or that link on the
     * clipboard. Its views are found through popUpView, which is the same tree the dialog shows.
     */
    public void handBindingShow(final Activity activity) {
        popUpView = LayoutInflater.from(activity).inflate(R.layout.box_hand_binding_layout, null);
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(popUpView);//将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(false);//点击加载框以外的区域
        dialog.setCancelable(true);//可以用“返回键”取消
        dialog.show();//设置完成后，再显示出来
        //关闭
        TextView closeTextView = popUpView.findViewById(R.id.cancle_textView);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only dismisses and does not notify the shared listener.
                dialog.dismiss();
            }
        });
        //获取连接地址
        String link = "http://192.168.132.133/?uid=" + MWDataSource.getInstance().userId + "&sess=" + MWDataSource.getInstance().userSsoSession;
        TextView linkTextView = popUpView.findViewById(R.id.link_textView);
        // The link is built once when the panel opens, so a later session change is not reflected
        // in it.
        linkTextView.setText(link);
        //复制密码
        TextView copyPsTextView = popUpView.findViewById(R.id.copy_ps_textView);
        copyPsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = "YOUR_PASSWORD";
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", password);
                // Replaces the clipboard's primary clip; the toast appears only after it is set.
                cm.setPrimaryClip(mClipData);
                MBProgressHUD.getInstance().MBHUDShow(activity, "复制成功!");
            }
        });
        //复制连接
        TextView copyLinkTextView = popUpView.findViewById(R.id.copy_link_textView);
        copyLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same link text shown above, captured when the panel was built.
                ClipData mClipData = ClipData.newPlainText("Label", link);
                cm.setPrimaryClip(mClipData);
                MBProgressHUD.getInstance().MBHUDShow(activity, "复制成功!");
            }
        });
    }

    /**
     * Common exit for buttons that report to the shared listener. It requires dialog to be
     * non-null, which holds once any storing show method has run. Because it dismisses first, the
     * listener runs with the dialog already closed and may open another dialog, which then
     * replaces dialog.
     */
    void clickItem(View v) {
        dialog.dismiss();
        if (clickListener != null) clickListener.Click(v);
    }

    /**
     * Set it before the user can tap. A later call replaces the listener for all dialogs from this
     * instance.
     */
    public void setCustomOnClickListener(ClickListener listener) { //给Button添加点击监听
        this.clickListener = listener;
    }

    //获取当前屏幕的宽度（像素）
    private int getScreenPixelsWidth(Context context) {
        // The value comes from the context's resource display metrics and is in raw pixels, not
        // density-independent units.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 返回屏幕的宽度（像素）
        return dm.widthPixels;
    }

}
