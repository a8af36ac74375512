/*
 * Runs a SmartConfig search with the Wi-Fi details from the launching Intent, lists the devices it
 * finds, and binds the one the user taps. getWifiInfo starts the scan, and its callback fills
 * wifiArray and the adapter on the main thread. A tap restarts every other listed device, stores
 * the chosen one in connectionScanResult, then sendInfo posts to its /bind. After any reply,
 * getBindResult reads /get_bind_result and shows the success popup or an error. isBinding, set
 * once the result is true, decides whether onDestroy hands the remaining list to MWDataSource to
 * restart.
 */
package com.belvalia.mengye.activity.equipment;

import android.content.Intent;
import android.os.Build;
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
import com.xy.libxysmartconfig.NativeSmartConfig;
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
* 智能连接：通过 SmartConfig 搜索设备并绑定
* */

public class EquipmentSearchSmartActivity extends BaseActivity {

    /**
     * ButterKnife fills these view fields in onCreate; they stay null until bind runs.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.search_layout)
    RelativeLayout search_layout;
    @BindView(R.id.empty_layout)
    RelativeLayout empty_layout;

    @BindView(R.id.prompt_textView)
    TextView prompt_textView;
    @BindView(R.id.search_textView)
    TextView search_textView;
    @BindView(R.id.load_layout)
    RelativeLayout load_layout;

    /**
     * Shows the wifiArray rows; its listener reports the position of the tapped row.
     */
    EquipmentSearchSmartAdapter adapter;
    List<GeneralModel> wifiArray = new ArrayList<>();   // 搜索到的设备列表

    /**
     * Current SmartConfig run, kept so onDestroy can stop it; each call to getWifiInfo replaces it
     * with a new instance.
     */
    private NativeSmartConfig smartConfig;
    /**
     * Device the user tapped; sendInfo and getBindResult build their URLs from its Ip, so it must
     * be set before either runs.
     */
    private GeneralModel connectionScanResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_search);
        setStatusBarColor(true);
        // Must follow setContentView so the bound views already exist in the layout.
        ButterKnife.bind(this);

        load_layout.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new EquipmentSearchSmartAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new WifiListAdapter.onListener() {

            @Override
            public void onListener(int position) {
                // 重启未选中的设备
                for (int i = 0; i < wifiArray.size(); i++) {
                    if (i != position) {
                        GeneralModel generalModel = wifiArray.get(i);
                        // code carries the row index, which scRestartDeviceInfo sends as index.
                        generalModel.code = i;
                        scRestartDeviceInfo(generalModel);
                    }
                }

                connectionScanResult = wifiArray.get(position);
                sendInfo();
            }
        });

        MWDataSource.getInstance().wifiState = 1;

        getWifiInfo();
        // The rescan view is hidden here, so onViewClicked runs only if that view is made visible
        // again.
        search_textView.setVisibility(View.GONE);
    }


    @OnClick({R.id.search_textView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Shows only the searching layout, then starts a new scan 1000 ms later on the main
            // thread.
            case R.id.search_textView: {
                recyclerView.setVisibility(View.GONE);
                prompt_textView.setVisibility(View.GONE);
                empty_layout.setVisibility(View.GONE);
                search_layout.setVisibility(View.VISIBLE);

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
     * Created with the activity on the main thread, so its delayed runnables run there; onDestroy
     * clears them.
     */
    Handler handler = new Handler();
    private void getWifiInfo() {
        // 1，判断网络设置
        // 当前手机的IP
        String ipAddress = "";
        if (getIntent().getStringExtra("IP") != null) {
            ipAddress = getIntent().getStringExtra("IP");
        }

        String netmask = "0.0.0.0";
        IpHelper.NetIfIpAddr ipAddrInfo = IpHelper.Companion.findWlanIpAddrInfoByIp(this, ipAddress);
        if (ipAddrInfo != null) {
            netmask = ipAddrInfo.getNetmask();
        } else {
            Toast.makeText(this, "获取netmask失败", Toast.LENGTH_LONG).show();

        }
        // These extras may be null and are passed to execute unchanged.
        String ssidStr = getIntent().getStringExtra("SSID");
        String bssidStr = getIntent().getStringExtra("BSSID");
        String passwordStr = getIntent().getStringExtra("password");

        XQLogger.d("XQ_log", "smartcfg ->\nssid: " + ssidStr + "\nbssid: " + bssidStr
                + "\npass: ******"
                + "\nip: " + ipAddress + "\nnetmask: " + netmask);

        // Fixed listen port handed to execute.
        int listenPort = 1000;

        // A fresh NativeSmartConfig per scan; its timeouts are set before execute.
        smartConfig = new NativeSmartConfig();
        smartConfig.setSendTimeout(15000);
        smartConfig.setRecvExtraTimeout(8000);

        // A false return means the scan never started, so the empty layout and a toast show at
        // once; otherwise results arrive later through callback, whose UI changes go through
        // runOnUiThread.
        if (!smartConfig.execute(ssidStr, bssidStr, passwordStr, ipAddress, netmask, listenPort, true, new NativeSmartConfig.ScCallback() {
            // 回调发现设备列表
            @Override
            public void callback(NativeSmartConfig.ScDeviceList deviceList) {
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
                    // Only bssid and Ip are kept for each device; Ip later forms the request URLs.
                    for (NativeSmartConfig.ScDevice device : deviceList) {
                        // 添加到显示列表
                        GeneralModel model = new GeneralModel();
                        model.Bssid = device.getBssid();
                        model.Ip = device.getIp();
                        generalModels.add(model);
                    }
                    // The whole list is replaced, so positions reported by the adapter index this
                    // new list.
                    wifiArray = generalModels;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setDataArray(wifiArray);
                            // In this branch the list is never empty, so the list and prompt show
                            // and the spinner hides.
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
            Toast.makeText(this, "sc execute fail", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (smartConfig != null) {
            // Stops the running scan before the screen is torn down.
            smartConfig.stop();
        }
        // A pending rescan or bindSuccess is dropped with the screen.
        handler.removeCallbacksAndMessages(null);

        // Unselected devices are restarted only when no bind succeeded; after a true result
        // isBinding skips this, and an empty list sends nothing.
        if (!isBinding && wifiArray.size() > 0) {
            MWDataSource.getInstance().scRestartDeviceInfo(wifiArray, this);
        }
    }

    /*
    发送绑定信息给设备
    POST参数
    {
        mode: 2,
        apSsid: string,
        apBssid: string,
        apPass: string,
        uid: int,
        sess: string,
    }
     */
    private void sendInfo() {
        // The bind payload for this screen is mode 2, empty access-point fields, and the user's
        // uid and sess from MWDataSource.
        Map<String, Object> paramDict = new HashMap<>();
        paramDict.put("mode", 2);

        paramDict.put("uid", MWDataSource.getInstance().userId);
        paramDict.put("sess", MWDataSource.getInstance().userSsoSession);

        paramDict.put("apSsid", "");
        paramDict.put("apBssid", "");
        paramDict.put("apPass", "");

        MBProgressHUD.getInstance().showLoading(this, "绑定中,请稍候...");
        // The URL is the device Ip followed by /bind; the reply's content and code are ignored,
        // and getBindResult always follows.
        MWNetworking.getInstance().sendNetworking(connectionScanResult.Ip + "/bind", paramDict, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON responseObject, int code) {
                getBindResult();
            }
        });
    }

    // 绑定成功
    private void bindSuccess() {
        // Also set in getBindResult before any delay, so onDestroy restarts no devices either way.
        isBinding = true;
        MBProgressHUD.getInstance().dismissLoading();
        PopUpBox popUpBox = new PopUpBox();
        popUpBox.operationShow(this, 1, "绑定成功");
        // Tapping the popup opens MainActivity; this activity is not finished here.
        popUpBox.setCustomOnClickListener(new PopUpBox.ClickListener() {
            @Override
            public void Click(View view) {
                Intent intent = new Intent(EquipmentSearchSmartActivity.this, MainActivity.class);
                startActivity(intent);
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
        // Sent to the device as its timeout field.
        paramDict.put("timeout", 20000);

        MWNetworking.getInstance().sendNetworking(connectionScanResult.Ip + "/get_bind_result", paramDict, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON responseObject, int code) {
                // errCode 0 means the query worked, and data.result then says whether the device
                // is bound; any other code is shown as is, for example errCode 3 gives 绑定失败: 3.
                BaseModel baseModel = JSON.toJavaObject(responseObject, BaseModel.class);
                if (baseModel.errCode == 0) {
                    if ((Boolean) baseModel.data.get("result")) {
                        // The card is bound, so leaving during the wait below restarts none.
                        isBinding = true;
                        // On Android 10 (Q) and later, a cancelMonitor broadcast goes out first
                        // and bindSuccess runs 4000 ms later on the handler; onDestroy drops that
                        // call if the screen closes in between.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // 停止监听WiFi广播
                            Intent stopMonitor = new Intent("cancelMonitor");
                            sendBroadcast(stopMonitor);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //  停止监听WiFi广播之后跳转页面
                                    bindSuccess();
                                }
                            }, 4000);
                        } else {
                            bindSuccess();
                        }

                    } else {
                        // A false result ends the wait with a timeout popup; isBinding stays
                        // false, so onDestroy still restarts the listed devices.
                        MBProgressHUD.getInstance().dismissLoading();
                        PopUpBox popUpBox = new PopUpBox();
                        popUpBox.operationShow(EquipmentSearchSmartActivity.this, 0, "等待设备绑定超时。请稍等1分钟后再重新绑定");
                    }
                } else {
                    MBProgressHUD.getInstance().dismissLoading();
                    MBProgressHUD.getInstance().MBHUDShow(EquipmentSearchSmartActivity.this, "绑定失败: " + baseModel.errCode);
                }
            }
        });
    }

    /*
    重启指定设备SC配网状态
    POST 参数
    {
        index: int,
    }
     */
    private void scRestartDeviceInfo(GeneralModel wifiModel) {
        Map<String, Object> paramDict = new HashMap();
        // index is the row position set in the click listener.
        paramDict.put("index", wifiModel.code);

        // The response is ignored; no retry or error handling follows.
        MWNetworking.getInstance().sendNetworking(wifiModel.Ip + "/device_restart", paramDict, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON responseObject, int code) {

            }
        });
    }

    /**
     * False until the bind result comes back true; onDestroy reads it.
     */
    private Boolean isBinding = false;
}
