/*
 * Lets the user pick a Wi-Fi network and enter its password, then opens a device-search screen
 * with the SSID, BSSID and password, plus the Wi-Fi IP in one mode. Scanning runs only after
 * getPermission finds location services on and both location permissions held. When permission
 * must be requested, the scan starts later from onPermissionsGranted. getWifiInfo rebuilds
 * wifiArray, which the adapter shows and whose row index the tap listener reads, so the two must
 * stay in step. The "way" extra read in onCreate decides in pushAC which of two search screens
 * opens.
 */
package com.belvalia.mengye.activity.equipment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvalia.mengye.R;
import com.belvalia.mengye.adapter.WifiListAdapter;
import com.belvalia.mengye.base.BaseActivity;
import com.belvalia.mengye.untils.controls.MBProgressHUD;
import com.belvalia.mengye.untils.tool.Methods;
import com.belvalia.mengye.untils.tool.WifiUtils;
import com.belvalia.mengye.untils.tool.XQLogger;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public
class WifiListActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks
{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.next_step_textView)
    TextView next_step_textView;

    @BindView(R.id.WIFI_editText)
    EditText WIFI_editText;

    @BindView(R.id.choose_imageView)
    ImageView choose_imageView;
    @BindView(R.id.password_editText)
    EditText password_editText;

    /**
     * Set on the first non-empty scan result so the current network and the selected row are
     * filled in only once. Later refreshes leave the user's choice in place.
     */
    private Boolean isLoad = false;
    WifiListAdapter        adapter;
    /**
     * Replaced on every scan. The row listener indexes this list, so it must be the same list last
     * passed to adapter.setDataArray or a tap would pick the wrong network.
     */
    List<ScanResult> wifiArray = new ArrayList<>();

    private Boolean        isNoPassword = false;//记录是否无需密码
    /**
     * Source of the BSSID in pushAC. It is used only while its SSID still equals the text in
     * WIFI_editText.
     */
    private ScanResult     chooseScanResult; //选中WiFi
    /**
     * 0 opens EquipmentSearchActivity, 1 opens EquipmentSearchSmartActivity with the IP added. Any
     * other value makes pushAC open nothing.
     */
    private int way = 0;

    @Override
    protected
    void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        ButterKnife.bind(this);
        setStatusBarColor(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WifiListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new WifiListAdapter.onListener() {
            @Override
            public
            void onListener(int row)
            {
                //选中的WiFi
                chooseScanResult = wifiArray.get(row);
                // The SSID goes into an editable field, so the user can change it afterwards. That
                // is why pushAC checks again that it matches before sending the BSSID.
                WIFI_editText.setText(chooseScanResult.SSID);
            }
        });

        // Defaults to 0 when the launching intent has no "way" extra.
        way = getIntent().getIntExtra("way",0);

        // When getPermission returns false after asking for permissions, the first scan instead
        // comes from onPermissionsGranted.
        if (getPermission()){ getWifiInfo(); }

    }

    @OnClick({R.id.refresh_textView, R.id.no_password_layout, R.id.next_step_textView})
    public
    void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.refresh_textView:
                if (getPermission())
                {
                    getWifiInfo();
                }

                break;

            case R.id.no_password_layout://无需密码
                isNoPassword = !isNoPassword;
                // While this is on, the 8-character password check in the next-step case is
                // skipped and pushAC sends an empty password.
                choose_imageView.setImageDrawable(getResources().getDrawable(isNoPassword ? R.drawable.ev_choose : R.drawable.ev_unchoose));
                break;

            case R.id.next_step_textView:
                if (WIFI_editText.getText().toString().length() == 0)
                {
                    MBProgressHUD.getInstance().MBHUDShow(WifiListActivity.this, "请选择wifi");
                    return;
                }

                // A 7-character password is rejected unless "no password" is toggled on. An empty
                // field with the toggle on passes.
                if (password_editText.getText().toString().length() < 8 && !isNoPassword)
                {
                    MBProgressHUD.getInstance().MBHUDShow(WifiListActivity.this, "请输入8位以上的密码");
                    return;
                }

                pushAC();
                break;
        }
    }

    private void getWifiInfo()
    {
        // Used only to request a fresh scan. The results are read through WifiUtils.getWifiList.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        //判断是否打开wi-fi
        if (!WifiUtils.getWifiEnabled(this))
        {
            Toast.makeText(this,"请打开WiFi",Toast.LENGTH_SHORT).show();
            return;
        }

        //刷新搜索
        wifiManager.startScan();

        //过滤后的数组
        List<ScanResult> array = WifiUtils.getWifiList(WifiListActivity.this);

        // A new list each call, so filtered results from earlier refreshes don't pile up.
        wifiArray = new ArrayList<ScanResult>();

        for (ScanResult result : array)
        {
            //过滤掉5G频段的WiFi
            if (is5GHz(result.frequency)){
                // 5 GHz networks never reach the list, because is5GHz is true for them.
                XQLogger.d("连接信息 -- ",result.SSID+" 是5G频段");
                continue;
            }
            //自定义的过滤字段
            if (result.SSID.contains("JsmyXyRCard-")){
                // Any SSID containing this marker, at any position, is dropped from the list.
                XQLogger.d("连接信息 -- ",result.SSID+" 过滤该前缀");
                continue;
            }
            wifiArray.add(result);
        }

        //判断是否获取到数据，并写入当前链接wifi
        if (wifiArray.size() > 0 && isLoad == false)
        {
            // Once set, later scans skip this block, so the selected row is not recomputed even if
            // the list order changes.
            isLoad = true;
            //当前连接wifi，5G频段不写入
            WifiInfo info = WifiUtils.getCurrentWifi(this);
            // getSSID returns UTF-8 names wrapped in double quotes. Here the quotes are cut off,
            // e.g. "\"Home\"" (6 chars) becomes Home; an unquoted placeholder or hex name is not
            // written.
            if (info != null && info.getSSID().startsWith("\"") && !is5GHz(info.getFrequency()))
            {
                //截掉 双引号
                String ssid = info.getSSID();
                // substring(1, length-1) drops the first and last characters, the two quotes.
                WIFI_editText.setText(info.getSSID().substring(1,ssid.length()-1));
            }

            //判断选中的下标
            for (int i = 0; i < wifiArray.size(); i++)
            {
                // The loop has no break, so if several entries share the SSID (several access
                // points), the last match sets both selRow and chooseScanResult.
                if (wifiArray.get(i).SSID.equals(WIFI_editText.getText().toString()))
                {
                    adapter.selRow = i;
                    chooseScanResult = wifiArray.get(i);
                }
            }
        }

        XQLogger.d("XQ_log","搜索到 -- "+wifiArray.size()+" 个");
        // The list is passed on even when it is empty, so a refresh that finds nothing replaces
        // the old data.
        adapter.setDataArray(wifiArray);
    }


    /*是否为5G频段*/
    public static boolean is5GHz(int freq) {
        // Open bounds in MHz: 2412 gives false, 5180 gives true, and exactly 4900 or 5900 gives
        // false.
        return freq > 4900 && freq < 5900;
    }


    /*两中连接方式都会跳转到此处进行下次连接*/
    private
    void pushAC()
    {
        if (way == 0){
            Intent intent = new Intent(this, EquipmentSearchActivity.class);
            intent.putExtra("SSID", WIFI_editText.getText().toString());
            // The BSSID is an empty string when no row was picked or when the SSID text was edited
            // so it no longer matches the picked row.
            intent.putExtra("BSSID", chooseScanResult != null && WIFI_editText.getText().toString().equals(chooseScanResult.SSID) ? chooseScanResult.BSSID : "");
            if (isNoPassword) {
                intent.putExtra("password", "");
            } else {
                intent.putExtra("password", password_editText.getText().toString());
            }
            startActivity(intent);
        }
        // This mode also needs Wi-Fi enabled and a non-empty IP from WifiUtils.getWifiIp.
        // Otherwise it shows a message and opens nothing.
        if (way == 1){
            //判断是否打开wi-fi
            if (!WifiUtils.getWifiEnabled(this))
            {
                MBProgressHUD.getInstance().MBHUDShow(this, "请连接WIFI");
                return;
            }

            String ipAddress = WifiUtils.getWifiIp(this);

            if (ipAddress.length() == 0){
                MBProgressHUD.getInstance().MBHUDShow(this, "ip地址不存在");
                return;
            }
            Intent intent = new Intent(this,EquipmentSearchSmartActivity.class);

            intent.putExtra("SSID", WIFI_editText.getText().toString());
            intent.putExtra("BSSID", chooseScanResult != null && WIFI_editText.getText().toString().equals(chooseScanResult.SSID) ? chooseScanResult.BSSID : "");
            intent.putExtra("IP",ipAddress);
            if (isNoPassword){
                intent.putExtra("password","");
            }else{
                intent.putExtra("password", password_editText.getText().toString());
            }
            startActivity(intent);
        }
    }


    /*设备搜索方式——判断权限*/
    private boolean getPermission(){
        //判断定位是否开启
        if (!Methods.isLocServiceEnable(this)) {
            // Returns after showing the dialog. No scan happens until the user taps refresh again
            // or the screen is recreated.
            Methods.showLocServiceDialog(this);
            return false;
        }

        String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Both coarse and fine location must be held. Otherwise both are requested with request
        // code 1.
        if (EasyPermissions.hasPermissions(this, perms)) {

            return true;
        } else {
            // The system's answer comes back through onRequestPermissionsResult, which
            // EasyPermissions turns into onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "需要您授权位置权限以扫描WIFI和设备。",
                    1, perms);
        }
        return false;
    }

    @Override
    public
    void onPermissionsGranted(int requestCode, List<String> list)
    {
        // Neither requestCode nor the granted list is checked, so any grant callback starts a
        // scan.
        getWifiInfo();
    }

    @Override
    public
    void onPermissionsDenied(int requestCode, List<String> list)
    {
        Toast.makeText(this,"请打开位置权限，否则无法扫描WIFI和设备。",Toast.LENGTH_SHORT).show();
    }

    @Override
    public
    void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions needs this forwarding to invoke the two callbacks above. Without it, a
        // grant would never trigger getWifiInfo.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
