/*
 * Searches the local network with an Xland broadcast, lists the devices that answer, and binds the
 * one the user taps. getWifiInfo picks the WLAN broadcast address, stops any running NativeXland
 * and starts a new scan; its callback rebuilds wifiArray and the adapter on the main thread. A tap
 * stores the device in connectionScanResult, and sendInfo posts to its /bind. After any reply,
 * getBindResult reads /get_bind_result and shows a success popup leading to MainActivity, or an
 * error.
 */
package com.belvalia.mengye.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.xy.libxland.NativeXland;
import com.xy.util.IpHelper;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.MainActivity;
import com.belvalia.mengye.adapter.EquipmentSearchSmartAdapter;
import com.belvalia.mengye.adapter.WifiListAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.BaseModel;
import com.belvalia.mengye.model.GeneralModel;
import com.belvalia.mengye.networking.MWNetworking;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.XQLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 局域网连接：通过 Xland 广播搜索设备并绑定
* */

public class EquipmentSearchXlandActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.search_layout)
    RelativeLayout search_layout;
    @BindView(R.id.empty_layout)
    RelativeLayout empty_layout;
    @BindView(R.id.prompt_textView)
    TextView prompt_textView;
    @BindView(R.id.load_layout)
    RelativeLayout load_layout;

    EquipmentSearchSmartAdapter adapter;
    List<GeneralModel> wifiArray = new ArrayList<>();   // 搜索到的设备列表

    /**
     * Current scan; getWifiInfo stops it before replacing it, and onDestroy stops the last one.
     */
    private NativeXland xland;
    /**
     * Device chosen by the tap; sendInfo and getBindResult need it set before they build their
     * URLs.
     */
    private GeneralModel connectionScanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_search);
        setStatusBarColor(true);
        ButterKnife.bind(this);

        load_layout.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new EquipmentSearchSmartAdapter(this);
        // Puts the shared adapter into its Xland mode before any rows arrive.
        adapter.isXland = true;
        recyclerView.setAdapter(adapter);
        adapter.setListener(new WifiListAdapter.onListener() {

            @Override
            public void onListener(int position) {
                // Unlike the SmartConfig screen, no other device is restarted here; the tapped one
                // is bound directly.
                connectionScanResult = wifiArray.get(position);
                sendInfo();
            }
        });

        MWDataSource.getInstance().wifiState = 1;

        getWifiInfo();
    }

    @OnClick({R.id.search_textView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_textView: {
                recyclerView.setVisibility(View.GONE);
                prompt_textView.setVisibility(View.GONE);
                empty_layout.setVisibility(View.GONE);
                search_layout.setVisibility(View.VISIBLE);

                // The scan restarts 1000 ms later on the main thread. Each run stops the previous
                // NativeXland and replaces xland with a new one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getWifiInfo();
                    }
                }, 1000);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Main-thread handler for the delayed rescan; onDestroy clears it.
     */
    Handler handler = new Handler();

    private void getWifiInfo() {
        // 判断网络设置，取WLAN的广播地址

        IpHelper.NetIfInfo netIfInfo = IpHelper.Companion.getWlanNetIf(this);
        String validWlanBroadcastAddr = "255.255.255.255";
        if (netIfInfo != null) {
            ArrayList<IpHelper.NetIfIpAddr> ipAddrList = netIfInfo.getIpList();
            if (ipAddrList.size() > 0) {
                IpHelper.NetIfIpAddr ipAddr = ipAddrList.get(0);
                validWlanBroadcastAddr = ipAddr.getBroadcastAddr();
            }
        }
        XQLogger.d("XQ_log", "xland ->\nbroadcast: " + validWlanBroadcastAddr);

        if (xland != null) {
            xland.stop();
        }
        // The timeout is set before execute starts the scan.
        xland = new NativeXland();
        xland.setTimeout(15000);

        // execute gets the string RmtSwCard, 1000 and the broadcast address; a false return means
        // the scan did not start, so the empty layout and a toast show at once.
        if (!xland.execute("RmtSwCard", 1000, validWlanBroadcastAddr, new NativeXland.XlandCallback() {

            @Override
            public void callback(NativeXland.XlandDeviceList deviceList) {
                XQLogger.d("XQ_log", " 发现设备 -- " + deviceList.size());
                // 没有搜索到设备就更新UI
                if (deviceList.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            empty_layout.setVisibility(View.VISIBLE);
                            search_layout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // 搜索到设备列表显示刷新
                    List<GeneralModel> generalModels = new ArrayList<>();
                    for (NativeXland.XlandDevice device : deviceList) {
                        // 添加到显示列表
                        GeneralModel model = new GeneralModel();
                        // The device identifier is stored in the Bssid field.
                        model.Bssid = device.getIdentifier();
                        model.Ip = device.getIp();
                        generalModels.add(model);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaced on the main thread together with the adapter's data.
                            wifiArray = generalModels;
                            adapter.setDataArray(wifiArray);
                            // Here the list is never empty, so it and the prompt show and the
                            // spinner hides.
                            recyclerView.setVisibility(wifiArray.size() == 0 ? View.GONE : View.VISIBLE);
                            prompt_textView.setVisibility(wifiArray.size() == 0 ? View.GONE : View.VISIBLE);
                            search_layout.setVisibility(wifiArray.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }
        })) {
            empty_layout.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
            Toast.makeText(this, "xland execute fail", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the scan and a pending rescan are stopped; this screen restarts no devices on exit.
        if (xland != null) {
            xland.stop();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /*
        发送绑定信息给设备
        POST参数
        {
            mode: 3,
            apSsid: string,
            apBssid: string,
            apPass: string,
            uid: int,
            sess: string,
        }
         */
    private void sendInfo() {
        Map<String, Object> paramDict = new HashMap<>();
        // This screen sends mode 3, where the SmartConfig screen sends 2; the access-point fields
        // are sent empty.
        paramDict.put("mode", 3);

        paramDict.put("uid", MWDataSource.getInstance().userId);
        paramDict.put("sess", MWDataSource.getInstance().userSsoSession);

        paramDict.put("apSsid", "");
        paramDict.put("apBssid", "");
        paramDict.put("apPass", "");

        MBProgressHUD.getInstance().showLoading(this, "绑定中,请稍后...");
        // Whatever the reply, getBindResult follows.
        MWNetworking.getInstance().sendNetworking(connectionScanResult.Ip + "/bind", paramDict, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON responseObject, int code) {
                getBindResult();
            }
        });
    }

    /*
     获得绑定的结果
     POST 参数
    {
        timeout: 20000,
    }
     */
    private void getBindResult() {
        Map<String, Object> paramDict = new HashMap();
        paramDict.put("timeout", 20000);

        MWNetworking.getInstance().sendNetworking(connectionScanResult.Ip + "/get_bind_result", paramDict, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON responseObject, int code) {
                BaseModel baseModel = JSON.toJavaObject(responseObject, BaseModel.class);
                // Loading closes on every outcome: true shows success, false shows the timeout
                // popup, and a nonzero errCode is shown as its number, for example 绑定失败: 3.
                if (baseModel.errCode == 0) {
                    MBProgressHUD.getInstance().dismissLoading();
                    if ((Boolean) baseModel.data.get("result")) {
                        PopUpBox popUpBox = new PopUpBox();
                        popUpBox.operationShow(EquipmentSearchXlandActivity.this, 1, "绑定成功");
                        popUpBox.setCustomOnClickListener(new PopUpBox.ClickListener() {
                            @Override
                            public void Click(View view) {
                                // MainActivity opens only when the success popup is tapped.
                                Intent intent = new Intent(EquipmentSearchXlandActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        MBProgressHUD.getInstance().dismissLoading();
                        PopUpBox popUpBox = new PopUpBox();
                        popUpBox.operationShow(EquipmentSearchXlandActivity.this, 0, "等待设备绑定超时。请稍等1分钟后再重新绑定");
                    }
                } else {
                    MBProgressHUD.getInstance().dismissLoading();
                    MBProgressHUD.getInstance().MBHUDShow(EquipmentSearchXlandActivity.this, "绑定失败: " + baseModel.errCode);
                }
            }
        });
    }
}
