/*
 * Shows the devices in a two-column grid under a horizontal strip of groups. It lets the user tick
 * devices and send them either to a group-joining screen or to a batch-control screen. The group
 * and device lists are copied from MWDataSource at creation, and mSelGroupIndex (-1 for all
 * groups) decides which slice of deviceList the grid shows. getDeviceListInCurrGroup builds that
 * slice for refreshing, sorting and the buttons, while selectDevice rebuilds it itself. The
 * isChoose flag on each model is the selection state shared by the grid taps, select-all and both
 * send buttons.
 */
package com.belvalia.mengye.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.xy.util.XyMisc;
import com.belvalia.mengye.R;
import com.belvalia.mengye.adapter.EquipmentAdapter;
import com.belvalia.mengye.adapter.GroupAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.DeviceModel;
import com.belvalia.mengye.model.GroupModel;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.tool.MWDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// [批量操作-设备列表]
public class BatchOperationActivity extends BaseActivity {

    /**
     * Index into groupList; -1 means all groups.
     */
    private int mSelGroupIndex = -1;   // 当前选中的分组
    private final List<GroupModel> groupList = new ArrayList<>();  // 分组列表
    private final List<DeviceModel> deviceList = new ArrayList<>();  // 所有设备，isChoose表示是否选中

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.content_recyclerView)
    RecyclerView content_recyclerView;
    @BindView(R.id.all_textView)
    TextView all_textView;
    @BindView(R.id.choose_imageView)
    ImageView choose_imageView;
    GroupAdapter adapter;
    EquipmentAdapter equipmentAdapter;
    /**
     * True when every device in deviceList (after select all, in the current group) is chosen; it
     * decides the choose/unchoose icon.
     */
    private Boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_operation);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        String devId = intent.getStringExtra("devId");
        devId = devId != null ? devId : "";    // 当前选中的设备是否需要默认选中
        this.mSelGroupIndex = intent.getIntExtra("groupIndex", -1);
        // The lists are new, but addAll puts in the same model objects, so setting isChoose below
        // also changes the models held by MWDataSource.
        groupList.addAll(MWDataSource.getInstance().groupList);
        deviceList.addAll(MWDataSource.getInstance().deviceList);
        // Every other device is cleared, so ticks left on the shared models from an earlier visit
        // do not carry over.
        for (DeviceModel model : deviceList) {
            model.isChoose = devId.equals(model.DeviceId);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GroupAdapter(this);
        // Picking a group stores its index, reloads the grid and dims the all-groups label to show
        // it is no longer active.
        adapter.setOnSelectListener((index) -> {
            this.mSelGroupIndex = index;
            refreshData();
            all_textView.setTextSize(14);
            all_textView.setTextColor(getResources().getColor(R.color.lightGrey, null));
        });
        recyclerView.setAdapter(adapter);
        adapter.setDataArray(MWDataSource.getInstance().groupList);

        GridLayoutManager gridManager = new GridLayoutManager(this, 2);
        gridManager.setOrientation(RecyclerView.VERTICAL);
        content_recyclerView.setLayoutManager(gridManager);
        equipmentAdapter = new EquipmentAdapter(this );
        equipmentAdapter.isOperation = true;
        content_recyclerView.setAdapter(equipmentAdapter);
        // This unsorted full list is replaced at once by the sorted, group-filtered one that
        // sortData sets.
        equipmentAdapter.setDataArray(deviceList);
        equipmentAdapter.setOnSelectListener((index) -> {
            selectDevice(index);
        });
        sortData();
    }

    // 点击设备选择列表
    private void selectDevice(int index) {
        // index is a position in the shown grid, so the group's slice is rebuilt from deviceList
        // in the same order to map it back to a model; e.g. if a group holds the 2nd and 5th
        // devices, index 1 picks the 5th.
        List<DeviceModel> equipmentList = new ArrayList<>();  // 装载相应分组的数据
        if (mSelGroupIndex == -1){
            equipmentList = deviceList;
        } else {
            for (DeviceModel model : deviceList) {
                GroupModel groupModel = groupList.get(mSelGroupIndex);
                if (groupModel.GroupId.equals(model.GroupId)){
                    equipmentList.add(model);
                }
            }
        }
        DeviceModel model = equipmentList.get(index);
        model.isChoose = !model.isChoose;
        equipmentList.set(index,model);
        // The grid is given this slice again so the toggled tick shows.
        equipmentAdapter.setDataArray(equipmentList);

        List<Boolean> isChooseList = new ArrayList<>();
        for (DeviceModel deviceModel : deviceList) {
            isChooseList.add(deviceModel.isChoose);
        }
        // e.g. all 3 devices of the shown group ticked but one device elsewhere not: the icon
        // stays unticked.
        isAll = (!isChooseList.contains(false));
        choose_imageView.setImageDrawable(XyMisc.getDrawable(getResources(), isAll ? R.drawable.choose: R.drawable.unchoose));
    }

    private void switchToAllGroup() {
        this.mSelGroupIndex = -1;
        // setSelRow(-1) clears the highlighted group, and the larger white label marks all groups
        // as active.
        adapter.setSelRow(-1);
        refreshData();
        all_textView.setTextSize(15);
        all_textView.setTextColor(getResources().getColor(R.color.white, null));
    }

    // 获取当前分组下的所有设备列表
    private List<DeviceModel> getDeviceListInCurrGroup(boolean needFilter) {
        // Returns a new list of the same model objects in deviceList order; needFilter true keeps
        // only ticked ones. An out-of-range index leaves groupId empty, so the whole list is used.
        List<DeviceModel> out = new ArrayList<>();

        String groupId = "";  // 当前分组groupId
        if (mSelGroupIndex >= 0 && mSelGroupIndex < this.groupList.size()) {
            groupId = this.groupList.get(mSelGroupIndex).GroupId;
        }
        // 拷贝该分组下的所有设备
        for (DeviceModel deviceModel : this.deviceList) {
            // groupId为空表示"全部"分组
            if ((!groupId.isEmpty()) && (!groupId.equals(deviceModel.GroupId)))
                continue;
            if (needFilter) {
                if (!deviceModel.isChoose) {
                    continue;
                }
            }
            out.add(deviceModel);
        }
        return out;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from either the group-joining or the batch-control screen closes this one
        // too, whatever resultCode it carries.
        if (requestCode == 1) {    // 加入分组返回
            finish();
        } else if (requestCode == 2) { // 批量操作返回
            finish();
        }
    }

    @OnClick({R.id.all_textView, R.id.batch_textView,R.id.add_group_textView,R.id.choose_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.all_textView:   // 全部分组
                switchToAllGroup();
                break;
            case R.id.batch_textView:   // 操作
                // Ticked devices of the shown group get their status fields reset (isOperation
                // false, Code -1, Desc empty) before being sent, so the next screen starts without
                // results from an earlier run; ticks in other groups are not sent.
                List<DeviceModel> currentList = getDeviceListInCurrGroup(false);
                List<DeviceModel> listModels = new ArrayList<>();
                for (DeviceModel deviceModel : currentList) {
                    if (deviceModel.isChoose){
                        deviceModel.isOperation = false;
                        deviceModel.Desc = "";
                        deviceModel.Code = -1;
                        listModels.add(deviceModel);
                    }
                }
                if (listModels.size() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(this, "请选择要操作的设备");
                    return;
                }
                Intent intent = new Intent(this, BatchOperationChildActivity.class);
                // The models travel as JSON, so the next screen works on its own copies and
                // changes there do not reach this list.
                intent.putExtra("deviceList",JSON.toJSONString(listModels));
                startActivityForResult(intent,2);
                break;
            case R.id.add_group_textView:  // 加入分组
                // Only ticked devices of the shown group are sent; devices ticked in other groups
                // are left out.
                List<DeviceModel> currentList1 = getDeviceListInCurrGroup(true);
                if (currentList1.size() == 0) {
                    MBProgressHUD.getInstance().MBHUDShow(this, "请选择要添加的设备");
                    return;
                }
                Intent intent1 = new Intent(this, GroupListActivity.class);
                intent1.putExtra("deviceList",JSON.toJSONString(currentList1));
                startActivityForResult(intent1,1);
                break;
            case R.id.choose_layout:
                // 全选
                // Select all applies to the current group only: it chooses them all unless all are
                // chosen already, while selectDevice computes isAll over every device.
                isAll = getDeviceListInCurrGroup(true).size() < getDeviceListInCurrGroup(false).size();
                // e.g. a group of 5 with 3 ticked: 3 < 5, so all 5 become ticked; pressing again
                // gives 5 < 5, false, and all 5 are cleared; an empty group gives 0 < 0 and
                // nothing changes.
                for (DeviceModel model : getDeviceListInCurrGroup(false)) {
                    model.isChoose = isAll;
                }
                equipmentAdapter.notifyDataSetChanged();
                choose_imageView.setImageDrawable(XyMisc.getDrawable(getResources(), isAll ? R.drawable.choose : R.drawable.unchoose));
                break;
        }
    }

    private void refreshData(){
        // Called after any change of group; a fresh filtered list is built, and the ticks live on
        // the models, so they survive.
        equipmentAdapter.setDataArray(getDeviceListInCurrGroup(false));
    }

    // 设备按名称排序(中文区域规则),在线设备排在前面
    private void sortData() {
        // This local deviceList hides the field; it collects the shown slice as online devices,
        // then offline ones.
        List<DeviceModel> deviceList = new ArrayList<>();
        List<DeviceModel> deviceOnlineList = new ArrayList<>();
        List<DeviceModel> deviceOfflineList = new ArrayList<>();
        // 排序规则
        Comparator comparator = new Comparator<DeviceModel>() {
            public int compare(DeviceModel s1, DeviceModel s2) {
                // Collator with the Chinese locale orders names by that locale's rules rather than
                // by raw character codes.
                return java.text.Collator.getInstance(java.util.Locale.CHINESE).compare(s1.DeviceName, s2.DeviceName);
            }
        };
        // The field itself is sorted, online first and by name, so later group filtering (and
        // selectDevice's lookup) keeps the order the grid shows.
        Collections.sort(this.deviceList, comparator);
        // Collections.sort is stable, so this second sort (true first, as s2 is compared to s1)
        // keeps the name order within the online devices and within the offline ones.
        Collections.sort(this.deviceList, (s1, s2) -> Boolean.compare(s2.IsDeviceOnline, s1.IsDeviceOnline));
        List<DeviceModel> equipmentList = getDeviceListInCurrGroup(false);   // 重新获取当前分组数据

        // The field is already online-first, so this split keeps the same order; its result
        // becomes the grid's data.
        for (DeviceModel model : equipmentList) {
            if (model.IsDeviceOnline == true) {
                deviceOnlineList.add(model);
            } else {
                deviceOfflineList.add(model);
            }
        }
        deviceList.addAll(deviceOnlineList);
        deviceList.addAll(deviceOfflineList);
        equipmentAdapter.setDataArray(deviceList);
    }
}
