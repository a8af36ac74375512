/*
 * Shows the device's schedule plans in a two-column grid and reloads them each time the screen
 * starts. planNetwork sends request 31 with the DeviceId and parses the reply's Data list into
 * PlanModel objects. It builds a weekday summary for each plan from its ScheduleDays bitmask, then
 * hands the list to the adapter. The add button opens PlanActivity, and coming back runs onStart
 * again, so new plans appear.
 */
package com.belvalia.mengye.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.adapter.TaskListAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.BaseListModel;
import com.belvalia.mengye.model.PlanModel;
import com.belvalia.mengye.networking.MWNetworking;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.tool.MWDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    TaskListAdapter adapter;
    List<PlanModel> planList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        ButterKnife.bind(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TaskListAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the grid after returning from
        // PlanActivity.
        planNetwork();
    }

    private void planNetwork() {
        Map map = new HashMap();
        map.put("DeviceId",MWDataSource.getInstance().deviceModel.DeviceId);
        MBProgressHUD.getInstance().showLoading(this, "加载中,请稍后...");
        MWNetworking.getInstance().networking(31, map, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON data, int code) {
                BaseListModel model = JSON.toJavaObject(data,BaseListModel.class);
                // Each reply replaces planList with a new list, so summaries are rebuilt from
                // scratch.
                planList = JSON.parseArray(model.Data.toString(),PlanModel.class);

                // Weekday labels start with Sunday, and index i matches bit i of ScheduleDays.
                String weekDay[] = new String[]{"日","一","二","三","四","五","六"};
                for (PlanModel plan : planList){
                    // ScheduleDays must be a decimal integer string, or parseInt throws
                    // NumberFormatException.
                    int cycle = Integer.parseInt(plan.ScheduleDays);
                    List<Boolean> dateList = new ArrayList<>();
                    String cycleStr = "";
                    for (int i = 0;i < 7;i++){
                        // Shift binds tighter than &, so this reads bit i. Only bits 0 to 6 are
                        // read, so any higher bits are ignored.
                        int number = cycle >> i & 1;
                        dateList.add(number == 1);
                        if (number == 1){
                            if (cycleStr.length() == 0){
                                cycleStr = weekDay[i];
                            }
                            else {
                                // Adjacent days merge into a range. For Monday to Friday,
                                // ScheduleDays 62, the text goes from 一 to "一 ~ 二", and then the
                                // last four characters " ~ 二" are replaced each step until it
                                // reads "一 ~ 五". Ranges that are not adjacent are joined with 、,
                                // so 5 gives "日、二".
                                if (i > 0){
                                    if (dateList.get(i - 1)){
                                        if ((cycleStr.length() > 4) && cycleStr.substring(cycleStr.length() - 4).contains("~")){
                                            cycleStr = cycleStr.substring(0,cycleStr.length() - 4) + " ~ " + weekDay[i];
                                        }
                                        else {
                                            cycleStr = cycleStr + " ~ " + weekDay[i];
                                        }
                                    }
                                    else {
                                        cycleStr = cycleStr + "、" + weekDay[i];
                                    }
                                }
                            }
                        }
                    }
                    // Stays empty when none of the seven low bits is set.
                    plan.cycleString = cycleStr;
                }
                adapter.setDataArray(planList);

            }
        });
    }


    @OnClick(R.id.add_layout)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_layout:
                startActivity(new Intent(this,PlanActivity.class));
                break;
        }
    }
}
