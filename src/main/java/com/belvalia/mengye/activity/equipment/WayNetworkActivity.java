/*
 * Offers four ways to bring a new device onto the network, each reached by clicking its layout.
 * Wireless and smart both open WifiListActivity and differ only in the "way" extra, 0 or 1. Cable
 * opens EquipmentSearchXlandActivity. Hand binding shows a PopUpBox dialog on this screen.
 */
package com.belvalia.mengye.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvalia.mengye.R;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.untils.controls.PopUpBox;

/**
 * 新增设备->方式入网
 */

public class WayNetworkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_network);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.wireless_layout, R.id.smart_layout, R.id.cable_layout, R.id.handBind_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wireless_layout:
                Intent intent = new Intent(WayNetworkActivity.this, WifiListActivity.class);
                // WifiListActivity receives 0 here and 1 from smart_layout; this integer is the
                // only difference between the two entries.
                intent.putExtra("way", 0);
                startActivity(intent);
                break;
            case R.id.smart_layout:
                Intent intent1 = new Intent(WayNetworkActivity.this, WifiListActivity.class);
                intent1.putExtra("way", 1);
                startActivity(intent1);
                break;
            case R.id.cable_layout:  // 有线连接
                startActivity(new Intent(WayNetworkActivity.this, EquipmentSearchXlandActivity.class));
                break;
            // The braces scope popUpBox to this case.
            case R.id.handBind_layout: {
                PopUpBox popUpBox = new PopUpBox();
                popUpBox.handBindingShow(this);
                break;
            }
        }
    }
}
