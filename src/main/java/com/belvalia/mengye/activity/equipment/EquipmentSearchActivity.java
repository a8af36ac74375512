/*
 * Lists nearby device hotspots, joins the one the user taps and submits the user's router details
 * to the device, then asks the server for the bind result. A Handler polls scans for up to a
 * minute. A tap connects through WifiNetworkSpecifier on API 29+ or through WifiUtils below. The
 * join then reaches connectionDevice, which posts the bind request with retries. reconnection
 * leaves the hotspot and polls the server until a result or the time limit. The shared
 * MWDataSource flags isCExit and wifiState gate every asynchronous step, so late callbacks stop
 * after the screen closes and a second connection event cannot start a duplicate submission.
 */
package com.belvalia.mengye.activity.equipment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PatternMatcher;
import android.util.Log;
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
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.MainActivity;
import com.belvalia.mengye.adapter.EquipmentListAdapter;
import com.belvalia.mengye.adapter.WifiListAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.model.BaseModel;
import com.belvalia.mengye.model.GeneralModel;
import com.belvalia.mengye.networking.MWNetworking;
import com.belvalia.mengye.receiver.NetworkReceiver;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.controls.PopUpBox;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.WifiUtils;
import com.belvalia.mengye.untils.tool.XQLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EquipmentSearchActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.search_layout)
    RelativeLayout search_layout;

    @BindView(R.id.prompt_textView)
    TextView prompt_textView;

    @BindView(R.id.load_layout)
    RelativeLayout load_layout;

    @BindView(R.id.content_textView)
    TextView content_textView;

    EquipmentListAdapter adapter;

    /**
     * Replaced, not cleared, on each scan poll and handed to the adapter, so adapter positions
     * index this list.
     */
    List<ScanResult> wifiArray = new ArrayList<>();

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Schedules the retries of the bind request and of the result polling.
     */
    Handler handler = new Handler();

    private NetworkReceiver wifiReceiver;

    /**
     * Seconds spent waiting for a bind result, grown by 3 per pending reply and reset to 0
     * whenever a bind flow ends.
     */
    private int timeout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_search);
        setStatusBarColor(true);

        ButterKnife.bind(this);
        load_layout.setVisibility(View.GONE);

        // The singleton flag may still be true from an earlier screen that closed, so it is
        // cleared before any async step checks it.
        MWDataSource.getInstance().isCExit = false;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EquipmentListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new WifiListAdapter.onListener() {
            @Override
            public void onListener(int index) {

                // The adapter was given this same list in getWifiInfo, so the tapped index selects
                // the matching ScanResult.
                connectionScanResult = wifiArray.get(index);
                content_textView.setText("连接中,请稍候...");
                load_layout.setVisibility(View.VISIBLE);

                // Connecting is asynchronous; the flow continues in onAvailable on API 29+ or in
                // gotWifiState below that.
                binding(connectionScanResult,"skei@8g6");

            }
        });

        // With WiFi off, nothing is scanned or registered and wifiState keeps its old value.
        if (!WifiUtils.getWifiEnabled(this)) {
            Toast.makeText(this, "请打开WiFi", Toast.LENGTH_SHORT).show();
            return;
        }

        // 1 means ready for a connection to start a submission; connectionDevice sets it to -1 and
        // error dialogs put it back to 1.
        MWDataSource.getInstance().wifiState = 1;

        // Only the older connect path reports progress through the supplicant receiver and
        // EventBus events; API 29+ uses the network callback instead.
        if (Build.VERSION.SDK_INT < 29) {
            baseWifiManager(EquipmentSearchActivity.this);
            EventBus.getDefault().register(this);
        }

        // 扫描wifi列表
        startScanWifi();

    }

    protected void onDestroy() {
        super.onDestroy();

        // Every pending step checks this flag, so late network replies and queued runnables return
        // without touching this screen.
        MWDataSource.getInstance().isCExit = true;

        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }

        // Drops the process binding and the hotspot request on API 29+, or disconnects below that
        // when the phone is still on a device hotspot.
        if (Build.VERSION.SDK_INT >= 29) {
            //退出绑定直接解绑 bindProcessToNetwork
            if (connectivityManager != null) {
                connectivityManager.bindProcessToNetwork(null);
            }
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } else {
            WifiInfo info = WifiUtils.getCurrentWifi(this);
            if (info != null && info.getSSID() != null && info.getSSID().contains("JsmyXyRCard-")) {
                WifiUtils.disconnect(this);
            }
        }

        EventBus.getDefault().unregister(this);

        searchHandler.removeCallbacks(scanWifiRunnable);
        // startScanWifi checks for null, so a scan can't be scheduled after destruction.
        searchHandler = null;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotWifiState(GeneralModel model) {

        XQLogger.d("XQ_log", "  设备列表界面 --- " + model.msg + "  --  " + model.state + "  --  " + model.wifiState);

        if (model != null) {
            // A connected or IP-obtaining state continues the bind. connectionDevice still checks
            // that the current SSID is the tapped hotspot. Other states with wifiState 1 or 2 that
            // are not still connecting hide the overlay.
            if ((model.state == NetworkReceiver.STATE_CONNECTED || model.state == NetworkReceiver.STATE_OBTAINING_IP) && model.wifiState == 1) {
                if (connectionScanResult != null) {
                    connectionDevice();
                }
            } else if ((model.wifiState == 1 || model.wifiState == 2) && model.state != NetworkReceiver.STATE_CONNECTING) {
                load_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers a receiver for supplicant state changes; it is unregistered in onDestroy.
     */
    private void baseWifiManager(Context context) {
        wifiReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, filter);
    }

    Handler searchHandler = new Handler();

    private long mScanWifiTime = 0;

    /**
     * Each run refreshes the list. It reposts itself every 2 s while no hotspot is found, the
     * screen is open, and no more than 60000 ms have passed since startScanWifi. Starting at 500
     * ms, that is about 30 polls. The last run shows the result text and enables the search button
     * again.
     */
    Runnable scanWifiRunnable = new Runnable() {
        @Override
        public void run() {
            // 获取一次列表
            getWifiInfo();

            // 如果没有搜索到wifi 间隔2秒钟后继续搜索wifi
            if(wifiArray.size() <=0 && MWDataSource.getInstance().isCExit == false && (System.currentTimeMillis() - mScanWifiTime) <= 60000){
                searchHandler.postDelayed(this,2000);
            }else {
                String des = "";
                if(wifiArray.size() > 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    des = "请点击设备名称以提交绑定";
                }else {
                    des = "未扫描到设备";
                }
                prompt_textView.setText(des);

                findViewById(R.id.search_textView).setEnabled(true);

                search_layout.setVisibility(View.GONE);
                prompt_textView.setVisibility(View.VISIBLE);
            }


        }
    };

    /**
     * The search button stays disabled until the poll chain ends. removeCallbacks ensures a
     * repeated search restarts the single chain instead of running two.
     */
    private void startScanWifi() {

        if(searchHandler == null){
            return;
        }

        recyclerView.setVisibility(View.GONE);
        prompt_textView.setVisibility(View.GONE);
        search_layout.setVisibility(View.VISIBLE);

        findViewById(R.id.search_textView).setEnabled(false);

        mScanWifiTime = System.currentTimeMillis();

        searchHandler.removeCallbacks(scanWifiRunnable);
        searchHandler.postDelayed(scanWifiRunnable,500);
    }

    @OnClick({R.id.search_textView, R.id.load_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_textView:
                startScanWifi();
                break;

            // No action is taken, but having a click listener makes the loading overlay consume
            // taps, so views under it can't be used while connecting.
            case R.id.load_layout:
                break;

        }


    }

    private void getWifiInfo() {

        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();

        // Only SSIDs containing the device hotspot marker are kept, so the router networks around
        // are not listed.
        List<ScanResult> scanResultList = WifiUtils.getWifiList(this);

        wifiArray = new ArrayList<>();

        for (ScanResult result : scanResultList) {
            if (result.SSID.contains("JsmyXyRCard-")) {
                wifiArray.add(result);
            }
        }

        XQLogger.d("XQ_log", " 搜索到 -  " + wifiArray.size() + " 个 ");

        adapter.setDataArray(wifiArray);
        // An empty result shows the searching layout. The runnable's final run still replaces it
        // with the "no device" prompt.
        recyclerView.setVisibility(wifiArray.size() == 0 ? View.GONE : View.VISIBLE);
        prompt_textView.setVisibility(wifiArray.size() == 0 ? View.GONE : View.VISIBLE);
        search_layout.setVisibility(wifiArray.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private ScanResult connectionScanResult;

    /**
     * On API 29+ the request matches SSIDs starting with the chosen name and a WPA2 passphrase.
     * Removing NET_CAPABILITY_INTERNET lets a hotspot with no internet access satisfy it.
     */
    private void binding(ScanResult info ,String password) {
        if (Build.VERSION.SDK_INT >= 29){

            WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                    .setSsidPattern(new PatternMatcher(info.SSID, PatternMatcher.PATTERN_PREFIX))
                    .setWpa2Passphrase(password)
                    .build();

            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier)
                    .build();

            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A request left from an earlier attempt is released before the new one replaces it.
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }

            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    //网络可用时候回调
                    XQLogger.d("XQ_log", " 获取成功 ");
                    //绑定到这个网络, 发往设备地址的请求才走设备热点
                    connectivityManager.bindProcessToNetwork(network);

                    if (MWDataSource.getInstance().wifiState == 1) {

                        connectionDevice();
                    }
                }

                @Override
                public void onUnavailable() {
                    //网络不可用时候回调
                    // The system has released the request, so it is not unregistered again.
                    networkCallback = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XQLogger.d("XQ_log", " 获取失败 ");
                            load_layout.setVisibility(View.GONE);
                        }
                    });
                    MBProgressHUD.getInstance().MBHUDShow(EquipmentSearchActivity.this, "连接设备热点失败");
                }

            };
            // If a network was already requested, the earlier callback was unregistered above, so
            // only one request is live.
            connectivityManager.requestNetwork(request, networkCallback);
        } else {
            // Below API 29 the encryption type is read from the scan capabilities string so
            // WifiUtils can build a matching configuration.
            int type = WifiUtils.getWifiEncryptType(info.capabilities);
            WifiUtils.connectWifi(this, info.SSID, password, type);
        }


    }

    /**
     * The current SSID comes back quoted, so for a scanned SSID X it is compared with "X" in
     * quotes.
     */
    private void connectionDevice() {

        if(MWDataSource.getInstance().isCExit){
            return;
        }

        if (getCurrentSsid().equals("\"" + connectionScanResult.SSID + "\"") && MWDataSource.getInstance().wifiState == 1) {
            // Set before the delayed submit, so a second connected event or onAvailable call finds
            // wifiState -1 and does not submit again.
            MWDataSource.getInstance().wifiState = -1;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    content_textView.setText("绑定中,请稍候...");
                }
            });

            // The submit waits 3000 ms after joining before the first request to the device.
            sureHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendInfoWithRetry();
                }
            }, 3000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    load_layout.setVisibility(View.GONE);
                }
            });

            new PopUpBox().operationShow(EquipmentSearchActivity.this, 0, "连接设备热点失败");
        }

    }


    /**
     * Delays the first bind request after joining the hotspot.
     */
    Handler sureHandler = new Handler();


    /**
     * Lets sendInfo report a failed, accepted or cancelled request to the retrying caller.
     */
    interface XyCallback {
        void success(JSON json, int code);

        void fail(JSON json, int code);

        void cancel();
    }

    /**
     * Sends mode 1, the user id and session, and the router SSID, BSSID and password from the
     * launching Intent's extras to the device over the joined hotspot.
     */
    private void sendInfo(XyCallback cb) {

        if(MWDataSource.getInstance().isCExit){
            return;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("mode", 1);
        params.put("uid", MWDataSource.getInstance().userId);//       uid: ID
        params.put("sess", MWDataSource.getInstance().userSsoSession);//  sess: 会话SessionID
        params.put("apSsid", this.getIntent().getStringExtra("SSID"));   //apSsid：路由器的SSID
        params.put("apBssid", this.getIntent().getStringExtra("BSSID"));  //apBssid:路由器的BSSID
        params.put("apPass", this.getIntent().getStringExtra("password")); //  apPass：路由器的密码

        MWNetworking.getInstance().sendNetworking("192.168.132.133/bind", params, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON json, int errCode) {
                if(MWDataSource.getInstance().isCExit){
                    cb.cancel();
                    return;
                }
                // Only -1234 counts as failure; every other code is passed to success.
                if (errCode == -1234) {
                    cb.fail(json, errCode);
                } else {
                    cb.success(json, errCode);
                }

            }
        });
    }

    /**
     * Returns an empty string when no WifiInfo is available, so the equals checks never run on
     * null.
     */
    private String getCurrentSsid() {
        String ssid = null;
        WifiInfo info = WifiUtils.getCurrentWifi(this);
        if (info != null) {
            if (ssid == null) {
                ssid = info.getSSID();
            }
        }
        if (ssid == null) {
            return "";
        }
        return ssid;
    }

    /**
     * Dismissing the dialog resets the timeout and sets wifiState back to 1, so the next tap can
     * run a new bind.
     */
    private void sendInfoShowErrMsg(String message) {
        load_layout.setVisibility(View.GONE);
        PopUpBox box = new PopUpBox();
        box.operationShow(EquipmentSearchActivity.this, 0, message);
        box.setCustomOnClickListener(v -> {
            timeout = 0;
            MWDataSource.getInstance().wifiState = 1;
        });

    }

    private void sendInfoWithRetry() {
        sendInfo(new XyCallback() {
            // Pre-decremented on each failure: 4 gives the first request plus 3 retries 1500 ms
            // apart. The fourth failure reaches 0 and shows the error.
            private int retry = 4;

            @Override
            public void success(JSON json, int code) {
                // The device's reply carries an identifier that the server query uses to find this
                // bind.
                String identifier = String.valueOf(JSON.toJavaObject(json, BaseModel.class).data.get("identifier"));
                reconnection(identifier);
            }

            @Override
            public void fail(JSON json, int code) {
                // Without the hotspot connection a retry can't reach the device, so the failure is
                // reported at once.
                if (!getCurrentSsid().equals("\"" + connectionScanResult.SSID + "\"")) {
                    sendInfoShowErrMsg("提交绑定失败, 未连接到设备热点.");
                    return;
                }

                if ((--retry) > 0) {
                    handler.postDelayed(() -> {
                        sendInfo(this);
                    }, 1500);

                } else {
                    sendInfoShowErrMsg("提交绑定失败.");
                }
            }

            @Override
            public void cancel() {
                Log.d("sendInfoWithRetry", "cancel: 提交被取消。");
            }
        });

    }

    /**
     * Leaves the hotspot before polling, because on API 29+ clearing the process binding sends
     * later requests over the default network again.
     */
    private void reconnection(String identifier) {

        if(MWDataSource.getInstance().isCExit){
            return;
        }

        timeout = 0;
        MWDataSource.getInstance().wifiState = -1;
        // 断开当前WIFI连接

        if (Build.VERSION.SDK_INT >= 29){
            //退出绑定直接解绑 bindProcessToNetwork
            if (connectivityManager != null) {
                connectivityManager.bindProcessToNetwork(null);
            }
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }

            // Sends a cancelMonitor intent for any receiver listening for it.
            sendBroadcast(new Intent("cancelMonitor"));
        }else {
            WifiInfo info = WifiUtils.getCurrentWifi(this);
            if (info != null && info.getSSID() != null && info.getSSID().equals("\"" + connectionScanResult.SSID + "\"")) {
                WifiUtils.disconnect(this);
                XQLogger.d("XQ_log", "断开当前WIFI连接");
            }
        }



        content_textView.setText("查询绑定结果中,请稍后...");

        getBindResult(identifier);
    }

    /**
     * Asks the server, request 21, for the result of this device's bind.
     */
    private void getBindResult(String identifier) {

        if(MWDataSource.getInstance().isCExit){
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("DeviceType", 1);
        params.put("DeviceIdentifier", identifier);

        MWNetworking.getInstance().networking(21, params, this, new MWNetworking.ValueCallBack() {
            @Override
            public void responseObject(JSON json, int errCode) {


                if(MWDataSource.getInstance().isCExit){
                    return;
                }

                // -5005 means the result is still pending. Each reply adds 3, matching the 3 s
                // delay, so polling stops on the tenth pending reply, when timeout reaches 30.
                if (errCode == -5005) {
                    // 等待回复绑定结果超时，请稍侯再重新进行绑定。
                    timeout += 3;
                    if (timeout >= 30) {
                        load_layout.setVisibility(View.GONE);
                        MWDataSource.getInstance().wifiState = 1;

                        PopUpBox box = new PopUpBox();
                        box.operationShow(EquipmentSearchActivity.this, 0, "等待设备绑定超时,请稍等1分钟后再重新绑定");
                        box.setCustomOnClickListener(new PopUpBox.ClickListener() {
                            @Override
                            public void Click(View view) {
                                timeout = 0;
                                MWDataSource.getInstance().wifiState = 1;
                            }
                        });
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getBindResult(identifier);
                            }
                        }, 3000);
                    }
                } else {

                    // Every code other than -5005 leads to the success dialog, whose click opens
                    // MainActivity.
                    timeout = 0;
                    load_layout.setVisibility(View.GONE);

                    PopUpBox box = new PopUpBox();
                    box.operationShow(EquipmentSearchActivity.this, 1, "绑定成功");
                    box.setCustomOnClickListener(new PopUpBox.ClickListener() {
                        @Override
                        public void Click(View view) {
                            Intent intent = new Intent(EquipmentSearchActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }

            }
        });

    }

}
