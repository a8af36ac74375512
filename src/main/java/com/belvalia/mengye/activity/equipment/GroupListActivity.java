/*
 * Lets the user pick one group and move a set of devices into it. onCreate reads the shared group
 * list from MWDataSource and the devices from the JSON "deviceList" intent extra. It fills a
 * non-editing GroupListAdapter and preselects the group that all the devices already share.
 * Clicking the add view reads the adapter's selected row and sends that group's id with every
 * device id through RmtswApi request 39. The screen closes only on a zero result code.
 */
package com.belvalia.mengye.activity.equipment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.adapter.GroupListAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.DeviceModel;
import com.belvalia.mengye.model.GroupModel;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.tool.MWDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 新增设置->分组列表
 */

public class GroupListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    //分组列表
    private List<GroupModel> mGroupList = new ArrayList<>();
    //需要添加到分组中的设备
    private List<DeviceModel> mDeviceList = new ArrayList<>();

    private GroupListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        ButterKnife.bind(this);

        // The list is shared rather than fetched here, and the adapter's selected row is later
        // used as an index into this same list, so both must stay in step.
        mGroupList = MWDataSource.getInstance().groupList;

        String jsonString = getIntent().getStringExtra("deviceList");
        // The extra must be a JSON array of DeviceModel, because its GroupId values drive the
        // preselection and its DeviceId values form the request body.
        mDeviceList = JSON.parseArray(jsonString, DeviceModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GroupListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setIsEdit(false);
        adapter.setDataArray(mGroupList);
        // The preselection is applied after setDataArray, so it works on the rows already given to
        // the adapter.
        int groupId = this.getDefaultGroupId();
        adapter.selByGroupId(groupId);
    }

    /**
     * 分组选择
     * @return 所有设备同属的分组ID,否则为-1
     */
    private int getDefaultGroupId() {
        // The result stays -1 for an empty list. For group ids "3","3" every device matches, so it
        // returns 3. For "3","5" the second device differs, so it resets to -1 and stops. Each
        // GroupId must be a numeric string for parseInt.
        int groupId = -1;
        if (mDeviceList.size() > 0) {
            int firstGroupId = Integer.parseInt(mDeviceList.get(0).GroupId);
            for (DeviceModel deviceModel : mDeviceList) {
                int deviceGroupId = Integer.parseInt(deviceModel.GroupId);
                if (firstGroupId != deviceGroupId) {
                    groupId = -1;
                    break;
                } else {
                    groupId = firstGroupId;
                }
            }
        }
        return groupId;
    }

    @OnClick(R.id.add_textView)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.add_textView:
                // -1 means no row is selected; any other value is an index into mGroupList.
                int selGroup = adapter.getSelRow();
                if (selGroup == -1) {
                    MBProgressHUD.getInstance().MBHUDShow(this,"请选择要添加的分组");
                } else {
                    List<String> idList = new ArrayList<>();
                    for (DeviceModel deviceModel : mDeviceList) {
                        idList.add(deviceModel.DeviceId);
                    }
                    // Only the group id and the full device id list are sent, so every device
                    // passed in moves together.
                    Map map = new HashMap();
                    GroupModel groupModel = mGroupList.get(selGroup);
                    map.put("GroupId", groupModel.GroupId);
                    map.put("IdList", idList);

                    MBProgressHUD.getInstance().showLoading(this,"添加中,请稍后...");
                    // The callback hides the loader first, then reports a nonzero code with its
                    // number or shows success and finishes. Unit.INSTANCE is returned because the
                    // callback is a Kotlin function type.
                    RmtswApi.getInstance().request(39, map, (data, code, message) -> {
                        MBProgressHUD.getInstance().dismissLoading();
                        if (code != 0) {
                            MBProgressHUD.getInstance().MBHUDShow(this,"加入分组失败: " + code);
                        } else {
                            MBProgressHUD.getInstance().MBHUDShow(this,"加入分组成功!");
                            this.finish();
                        }
                        return Unit.INSTANCE;
                    });
                }
                break;
        }
    }
}
