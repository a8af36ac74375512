/*
 * Shows every group in edit mode and lets the user add, rename or delete groups. onCreate wires
 * the adapter's edit and remove callbacks, then loads the list with request 36. Adding and
 * renaming go through a PopUpBox input dialog into editNetwork (request 37), and deleting goes
 * through a confirm dialog into deleteNetwork (request 38). Each successful response changes
 * groupList locally and hands it back to the adapter instead of reloading. Row numbers from the
 * adapter index groupList directly, so the adapter and the field must hold the same list.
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
import com.belvalia.mengye.model.GroupModel;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 分组列表编辑界面
 */

public class GroupListEditeActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Starts empty, is replaced wholesale by the load response, and is then changed in place by
     * add, rename and delete.
     */
    public List<GroupModel> groupList = new ArrayList<>();

    GroupListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_edite);
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GroupListAdapter(this);
        adapter.setIsEdit(true);
        // The adapter starts with the empty list; getListNetwork replaces it once the response
        // arrives.
        adapter.setDataArray(groupList);
        recyclerView.setAdapter(adapter);
        adapter.setOnEditListener(row -> {
            editGroupWithRow(row);
        });

        adapter.setOnRemoveListener(row -> {
           this.removeGroupWithRow(row);
        });
        this.getListNetwork();
    }

    /**
     * 获取分组列表
     */
    private void getListNetwork() {
        Map map = new HashMap();
        MBProgressHUD.getInstance().showLoading(this,"加载中,请稍候...");
        RmtswApi.getInstance().request(36, map, (data, code, message) -> {
            MBProgressHUD.getInstance().dismissLoading();
            if (code != 0) {
                MBProgressHUD.getInstance().MBHUDShow(this,"获取列表失败: " + code);
            } else {
                // The data is parsed as a JSON array of GroupModel into a new list, so the adapter
                // must be given that new list on the next line.
                groupList = JSON.parseArray(data.toString(), GroupModel.class);
                adapter.setDataArray(groupList);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 编辑分组名称
     * @param row 分组所在行
     */
    private void editGroupWithRow(int row) {
        // A negative row opens no dialog.
        if (row < 0) return;

        PopUpBox box = new PopUpBox();
        GroupModel groupModel = groupList.get(row);
        box.showInputGroup(this,0, groupModel.GroupName, nameStr -> {
            // An empty name sends no request, so cancelling or clearing the field changes nothing.
            if (nameStr.length() >0 ) {
                this.editNetwork(row, nameStr);
            }
        });
    }

    /**
     * 删除分组
     * @param row 分组所在行
     */
    private void removeGroupWithRow(int row) {
        if (row < 0) return;

        PopUpBox box = new PopUpBox();
        String content = "是否删除分组 '" + groupList.get(row).GroupName + "'?";
        box.showConfirm(this, "提示", content, type -> {
            // Only an "ok" result deletes; any other type leaves the group in place.
            if (type.equals("ok")){
                this.deleteNetwork(row);
            }

        });
    }

    /**
     * 新增或修改分组名
     * @param row 分组所在行,小于0时为新增
     * @param nameStr 分组名称
     */
    private void editNetwork(int row, String nameStr) {
        // One method serves both paths. Row -1 (from addGroup) sends only GroupName and reports
        // "添加". Row 2 also sends groupList[2].GroupId and reports "修改".
        Map map = new HashMap();
        map.put("GroupName", nameStr);
        String tips = "添加";
        if (row < 0) {
            tips = "添加";
        } else {
            GroupModel groupModel = groupList.get(row);
            map.put("GroupId", groupModel.GroupId);
            tips = "修改";
        }
        // tips is reassigned above, so a final copy is needed for the lambda to capture it.
        String tips1 = tips;
        MBProgressHUD.getInstance().showLoading(this,tips + "中, 请稍候...");
        RmtswApi.getInstance().request(37, map, (data, code, message) -> {
            MBProgressHUD.getInstance().dismissLoading();
            if (code != 0) {
                MBProgressHUD.getInstance().MBHUDShow(this,tips1 + "失败: " + code);
            } else {
                MBProgressHUD.getInstance().MBHUDShow(this,tips1 + "成功");
                if (row < 0) {
                    // On add, the new GroupModel's fields come from the response data, and its
                    // name is then set from the typed input before it is appended.
                    GroupModel groupModel = JSON.toJavaObject((JSON) data, GroupModel.class);
                    groupModel.GroupName = nameStr;
                    groupList.add(groupModel);
                } else {
                    GroupModel groupModel = groupList.get(row);
                    groupModel.GroupName = nameStr;
                }

                adapter.setDataArray(groupList);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 删除
     * @param row 分组所在行
     */
    private void deleteNetwork(int row) {
        // The id is sent as a one-element list under "GroupId", not as a single value.
        List idList = new ArrayList();
        idList.add(groupList.get(row).GroupId);
        Map map = new HashMap();
        map.put("GroupId", idList);

        MBProgressHUD.getInstance().showLoading(this,"删除中,请稍候...");
        RmtswApi.getInstance().request(38, map, (data, code, message) -> {
            MBProgressHUD.getInstance().dismissLoading();
            if (code != 0) {
                MBProgressHUD.getInstance().MBHUDShow(this,"删除失败: " + code);
            } else {
                MBProgressHUD.getInstance().MBHUDShow(this,"删除成功");
                // The row captured when the dialog opened is removed.
                groupList.remove(row);
                adapter.setDataArray(groupList);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 新增分组
     */
    private void addGroup() {
        PopUpBox box = new PopUpBox();
        // The dialog starts with an empty name, and row -1 sends editNetwork down the add path.
        box.showInputGroup(this,1, "", nameStr -> {
            if (nameStr.length() >0 ) {
                this.editNetwork(-1, nameStr);
            }
        });
    }

    @OnClick(R.id.add_layout)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.add_layout:
                this.addGroup();
                break;
        }
    }
}
