/*
 * Lets the user mark schedule plans in a two-column grid and delete the marked ones with a network
 * request. onCreate takes the plan list held by MWDataSource, gives it to the adapter, and sends
 * each item tap to dataDeal, which flips that plan's isChoose and updates the select-all icon.
 * onViewClicked either sets every plan to the toggled isAll value, or sends the chosen ScheduleIds
 * with the current DeviceId as request 33 and closes the screen on reply. The isChoose flags live
 * on the PlanModel objects themselves, so they stay in MWDataSource's list after this screen
 * closes.
 */
package com.belvalia.mengye.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.adapter.TaskEditorAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.PlanModel;
import com.belvalia.mengye.networking.MWNetworking;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.tool.MWDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskEditorActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.allChoose_imageView)
    ImageView allChoose_imageView;

    TaskEditorAdapter adapter;
    List<PlanModel> planList = new ArrayList<>();
    /**
     * Mirrors whether every plan is chosen: the choose_layout branch toggles it, and dataDeal
     * recomputes it after each item tap.
     */
    private Boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_editor);
        ButterKnife.bind(this);

        // Assigns the MWDataSource list itself, not a copy, so isChoose changes made here show
        // wherever that list is used.
        this.planList = MWDataSource.getInstance().planList;

        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TaskEditorAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setDataArray(this.planList);
        adapter.setListener(new TaskEditorAdapter.onListener() {
            @Override
            public void onListener(int index) {
                dataDeal(index);
            }
        });

    }

    private void dataDeal(int index) {
        PlanModel planModel = planList.get(index);
        planModel.isChoose = !planModel.isChoose;
        planList.set(index,planModel);
        adapter.notifyDataSetChanged();

        List<Boolean> chooseList = new ArrayList<>();
        for (PlanModel plan:planList){
            chooseList.add(plan.isChoose);
        }
        // True only when no plan is unchosen: flags true, true, false give false, while true,
        // true, true give true and switch the icon to choose.
        isAll = !chooseList.contains(false);
        allChoose_imageView.setImageDrawable(isAll ? getResources().getDrawable(R.drawable.choose) : getResources().getDrawable(R.drawable.unchoose));
    }

    @OnClick({R.id.choose_layout, R.id.cancle_textView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.choose_layout:
                // Toggles against the current state: with two of three plans chosen, isAll is
                // false, so one tap sets all three to true.
                isAll = !isAll;
                for (int i = 0;i < planList.size();i++){
                    PlanModel planModel = planList.get(i);
                    planModel.isChoose = isAll;
                    planList.set(i,planModel);
                }
                adapter.notifyDataSetChanged();
                allChoose_imageView.setImageDrawable(isAll ? getResources().getDrawable(R.drawable.choose) : getResources().getDrawable(R.drawable.unchoose));
                break;
            case R.id.cancle_textView:
                // idList collects the ScheduleIds of chosen plans; these are what the request
                // deletes.
                List<Object> idList = new ArrayList<>();
                List<PlanModel> tempPlanList = new ArrayList<>();
                for (PlanModel plan : planList){
                    if (plan.isChoose){
                        idList.add(plan.ScheduleId);
                    }
                    else {
                        tempPlanList.add(plan);
                    }
                }
                // With nothing chosen, a prompt is shown and the method returns before any request
                // or loading indicator.
                if (idList.size() == 0){
                    MBProgressHUD.getInstance().MBHUDShow(this,"请选择要删除的计划");
                    return;
                }

                Map map = new HashMap();
                map.put("DeviceId",MWDataSource.getInstance().deviceModel.DeviceId);
                map.put("IdList",idList);
                MBProgressHUD.getInstance().showLoading(this, "删除中,请稍后...");
                // Request 33 carries DeviceId and the IdList. The callback shows success and
                // finishes without changing planList here, so the list is rebuilt by whichever
                // screen reloads it.
                MWNetworking.getInstance().networking(33, map, this, new MWNetworking.ValueCallBack() {
                    @Override
                    public void responseObject(JSON data, int code) {
                        MBProgressHUD.getInstance().MBHUDShow(TaskEditorActivity.this,"删除成功");
                        finish();
                    }
                });

                break;
        }
    }
}
