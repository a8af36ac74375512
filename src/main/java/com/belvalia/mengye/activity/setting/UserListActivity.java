/*
 * Lists the users a device is shared with and lets the user add one by name. onStart shows the
 * shareList cached in MWDataSource right away. onCreate's request 13 fetches the current list,
 * saves it back to MWDataSource and refreshes the adapter. content_layout is visible only when the
 * list has entries. Adding goes through a PopUpBox input and request 12, and then request 13 runs
 * again to refresh the list.
 */
package com.belvalia.mengye.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.adapter.UserListAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.BaseListModel;
import com.belvalia.mengye.model.ShareModel;
import com.belvalia.mengye.networking.MWNetworking;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.MWDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.content_layout)
    RelativeLayout content_layout;

    UserListAdapter adapter;

    List<ShareModel> shareList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        // Hidden until a list with entries is known.
        content_layout.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserListAdapter(this);
        recyclerView.setAdapter(adapter);

        // The loading indicator is shown here rather than inside shareNetwork, so the refresh
        // after an add relies on the one addNetwork shows.
        MBProgressHUD.getInstance().showLoading(this, "加载中,请稍后...");
        shareNetwork();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs before request 13 replies, so the first display uses whatever list
        // MWDataSource already holds.
        this.shareList = MWDataSource.getInstance().shareList;
        adapter.setDataArray(this.shareList);
        content_layout.setVisibility(shareList.size() > 0 ? View.VISIBLE : View.GONE);

    }

    private void shareNetwork() {
        Map map = new HashMap();
        map.put("DeviceId", MWDataSource.getInstance().deviceModel.DeviceId);

        MWNetworking.getInstance().networking(13, map, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON data, int code) {
                BaseListModel model = JSON.toJavaObject(data,BaseListModel.class);
                // The chained assignment updates both the field and the MWDataSource cache, so the
                // next onStart shows this list.
                shareList = MWDataSource.getInstance().shareList = JSON.parseArray(model.Data.toString(),ShareModel.class);
                content_layout.setVisibility(shareList.size() > 0 ? View.VISIBLE : View.GONE);
                adapter.setDataArray(shareList);
            }
        });
    }

    @OnClick(R.id.add_imageView)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_imageView:
                // The entered text goes directly to addNetwork as the UserName.
                new PopUpBox().showInputUser(this,"", str ->addNetwork(str));
                break;
        }
    }

    private void addNetwork(String strUserName) {

        Map map = new HashMap();
        map.put("DeviceId",MWDataSource.getInstance().deviceModel.DeviceId);
        map.put("UserName",strUserName);

        MBProgressHUD.getInstance().showLoading(this, "添加中,请稍后...");
        MWNetworking.getInstance().networking(12, map, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON data, int code) {

                // The reply data is not read; a successful add only triggers a fresh request 13.
                shareNetwork();
            }
        });
    }

}
