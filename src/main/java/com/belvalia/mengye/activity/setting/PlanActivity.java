/*
 * Screen for creating or editing one schedule that runs a device action at a set time on chosen
 * weekdays. When the intent carries a modify extra, onCreate fills the form from the shared
 * MWDataSource plan model; otherwise it starts with seven unchecked days. In both cases it first
 * resets the shared operation state to -1. Taps open a time picker, open a popup for choosing the
 * action, or run a validation chain that ends in submitNetwork. The time of day, the weekdays and
 * the overdue time are converted between display form and request form: seconds shifted by eight
 * hours, a seven-bit mask, and minutes times 60.
 */
package com.belvalia.mengye.activity.setting;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.adapter.DateAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.PlanModel;
import com.belvalia.mengye.networking.MWNetworking;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.Methods;
import com.belvalia.mengye.untils.tool.XQLogger;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class PlanActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.name_editText)
    EditText name_editText;
    @BindView(R.id.time_editText)
    EditText time_editText;
    @BindView(R.id.operation_textView)
    TextView operation_textView;
    @BindView(R.id.enable_switch)
    Switch enable_switch;
    @BindView(R.id.single_switch)
    Switch single_switch;
    @BindView(R.id.time_textView)
    TextView time_textView;
    DateAdapter adapter;
    /**
     * Trigger time as seconds in stored form, which is eight hours earlier than the time shown. It
     * stays empty until a time is picked or loaded, and the save check relies on that.
     */
    String timeString = "";
    /**
     * Seven flags, indexes 0 to 6, where index i matches bit i of ScheduleDays. submitNetwork and
     * the save check read this list.
     */
    List<Boolean> dateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        setStatusBarColor(true);
        ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DateAdapter(this);
        recyclerView.setAdapter(adapter);

        // -1 marks that no action has been chosen. The save check refuses to submit while it stays
        // -1, so this reset keeps a value left over in the shared singleton from counting as a
        // choice.
        MWDataSource.getInstance().operationState = -1;
        if(getIntent().getStringExtra("modify") != null){
            PlanModel planModel = MWDataSource.getInstance().planModel;
            enable_switch.setChecked(planModel.ScheduleEnabled);
            single_switch.setChecked(planModel.ScheduleSingleExec);
            name_editText.setText(planModel.ScheduleName);
            // SchedulePast is held in seconds and shown in minutes, so 1800 shows as 30. Integer
            // division drops any leftover seconds.
            time_editText.setText(String.valueOf(Integer.valueOf(planModel.SchedulePast) / 60));
            timeString = planModel.ScheduleTime;
            // The stored time is shifted forward eight hours for display and folded back into one
            // day. For example, 72000 + 28800 = 100800, whose hour count of 28 exceeds 24, so
            // 86400 is taken off, giving 14400.
            int timeInt = Integer.valueOf(planModel.ScheduleTime) + 3600 * 8;
            int hours = (int) Math.floor(timeInt / 3600);
            if (hours > 24) {
                timeInt = timeInt - 3600 * 24;
            }
            time_textView.setText(Methods.formatTimeS(timeInt));
            int value = Integer.valueOf(planModel.ScheduleDays);

            // Unpacks ScheduleDays one bit at a time. With value 5 (binary 101), days 0 and 2
            // become true and the other five false.
            for(int i = 0;i < 7;i++){
                int k = (value >> i) & 1;
                dateList.add(k == 1);
                XQLogger.d("XQ_log","lo_para -- "+ k);
            }
            adapter.setDataArray(dateList);

            // Action codes map to these names by position, code n to entry n-1. For a code above
            // 6, operationState still takes the code but the label is left unset.
            String[] oper = {"开机","关机","软关机","重启","锁定机箱按钮","解锁机箱按钮"};
            MWDataSource.getInstance().operationState = planModel.ScheduleAction;
            if(planModel.ScheduleAction - 1 < 6){
                MWDataSource.getInstance().operationName = oper[planModel.ScheduleAction - 1];
                operation_textView.setText(MWDataSource.getInstance().operationName);
            }
        }else{
            dateList.add(false);
            dateList.add(false);
            dateList.add(false);
            dateList.add(false);
            dateList.add(false);
            dateList.add(false);
            dateList.add(false);
            adapter.setDataArray(dateList);
        }


        // Registered only after the switches have been filled, so loading an existing plan does
        // not call onCheckedChanged.
        enable_switch.setOnCheckedChangeListener(this);
        single_switch.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @OnClick({R.id.layout11,R.id.sure_textView,R.id.operation_layout})
    public void onViewClicked(View v) {
        switch (v.getId()){
            case R.id.layout11:{
                // Opens in 24-hour mode at the current hour and minute.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_DARK, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        XQLogger.d("XQ_log","1 "+hourOfDay+minute);
                        // The picked time becomes seconds since midnight, is moved eight hours
                        // back, and is wrapped into 0..86399. For 02:00 that gives 7200, then
                        // (7200 + 86400 - 28800) % 86400 = 64800. Adding 86400 before the modulo
                        // keeps early-morning picks from going negative.
                        int second = hourOfDay * 60 * 60 + minute * 60;
                        second = (second + 86400 - 3600 * 8) % 86400;
                        timeString = String.valueOf(second);

                        // Reverses the shift for display, so time_textView shows the picked time
                        // while timeString keeps the stored form.
                        int timeInt = Integer.valueOf(timeString)+ 3600 * 8;

                        int hours = (int) Math.floor(timeInt / 3600);
                        if (hours > 24) {
                            timeInt = timeInt - 3600 * 24;
                        }
                        time_textView.setText(Methods.formatTimeS(timeInt));
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);

                timePickerDialog.show();
                break;
            }case R.id.operation_layout:{
                // moreShow with mode 3 shows the action list. The callback copies the name held in
                // MWDataSource into the label, while the action code itself is read from
                // MWDataSource.operationState at save time.
                PopUpBox popUpBox = new PopUpBox();
                popUpBox.moreShow(this,3);
                popUpBox.setCustomOnClickListener(new PopUpBox.ClickListener() {
                    @Override
                    public void Click(View view) {
                        operation_textView.setText(MWDataSource.getInstance().operationName);
                    }
                });
                break;
            }case R.id.sure_textView:{
                // Checks run in this order and stop at the first failure, each showing its own
                // prompt: name, action, at least one day, a trigger time, a non-empty overdue
                // value, then a positive overdue value.
                if(name_editText.getText().toString().length() == 0){
                    MBProgressHUD.getInstance().MBHUDShow(this,"请输入计划名称");
                }else if(MWDataSource.getInstance().operationState == -1){
                    MBProgressHUD.getInstance().MBHUDShow(this,"请选择设备操作");
                }else if(!dateList.contains(true)){
                    MBProgressHUD.getInstance().MBHUDShow(this,"请选择重复日期");
                }else if(timeString.length() == 0){
                    MBProgressHUD.getInstance().MBHUDShow(this,"请选择触发时间");
                }else if(time_editText.getText().toString().length() == 0){
                    MBProgressHUD.getInstance().MBHUDShow(this,"请输入逾期时间");
                }else if(Integer.valueOf(time_editText.getText().toString()) <= 0){
                    MBProgressHUD.getInstance().MBHUDShow(this,"逾时时间要大于0");
                }else{
                    submitNetwork();
                }
                break;
            }
        }
    }

    /**
     * Static helper that keeps no state. parse with a ParsePosition returns null rather than
     * throwing when the text does not match HH:mm.
     */
    public static String Local2UTC(String localTime) {
        SimpleDateFormat utcFormater = new SimpleDateFormat("HH:mm");
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));//时区定义
        // 按本地时区解析 HH:mm，再按 UTC 格式化
        return utcFormater.format(new SimpleDateFormat("HH:mm").parse(localTime, new ParsePosition(0)));
    }


    private void submitNetwork(){
        String value = "";
        // Builds a binary string from index 6 down to 0, so index 0 becomes the lowest bit, which
        // matches the unpacking in onCreate. Flags for days 0 and 2 give "0000101", which parses
        // as 5.
        for(int i = 6;i >= 0;i--){
            value = value + (dateList.get(i) ? "1":"0");

        }
        int newValue = Integer.parseInt(value,2);
        Map<String, Object> map = new HashMap<>();
        // An edit sends the existing ScheduleId, while a new plan is tied to the current device by
        // DeviceId.
        if(getIntent().getStringExtra("modify") != null){
            map.put("ScheduleId", MWDataSource.getInstance().planModel.ScheduleId);
        }else{
            map.put("DeviceId", MWDataSource.getInstance().deviceModel.DeviceId);
        }
        map.put("ScheduleName", name_editText.getText().toString());
        map.put("ScheduleAction", MWDataSource.getInstance().operationState);
        // ScheduleDays is sent as a decimal string, and ScheduleTime as an Integer of stored-form
        // seconds.
        map.put("ScheduleDays", String.valueOf(newValue));
        map.put("ScheduleTime", Integer.valueOf(timeString));
        // Entered minutes are sent as seconds, so 30 becomes 1800, the inverse of the division in
        // onCreate.
        map.put("SchedulePast", Integer.parseInt(time_editText.getText().toString()) * 60);
        map.put("ScheduleSingleExec", single_switch.isChecked());
        map.put("ScheduleEnabled", enable_switch.isChecked());
        MBProgressHUD.getInstance().showLoading(this, "保存中,请稍后...");
        // Request code 32 carries the map. The callback shows a "saved" popup and finishes the
        // activity only when the user taps that popup.
        MWNetworking.getInstance().networking(32, map,this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON response, int statusCode) {
                PopUpBox popUpBox = new PopUpBox();
                popUpBox.operationShow(PlanActivity.this,1,"保存成功");
                popUpBox.setCustomOnClickListener(new PopUpBox.ClickListener() {
                    @Override
                    public void Click(View view) {
                        PlanActivity.this.finish();
                    }
                });
            }
        });

    }

}
