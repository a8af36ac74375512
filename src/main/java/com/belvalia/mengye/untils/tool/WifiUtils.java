package com.belvalia.mengye.untils.tool;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over WifiManager: Wi-Fi state, the current connection, scan results, the
 * encryption of a network (from ScanResult.capabilities) and joining a network (below API 29).
 */
public class WifiUtils {

    // getWifiEncryptType 的返回值，connectWifi 按它配置网络
    private static final int WIFI_CIPHER_NONE = 0;
    private static final int WIFI_CIPHER_WEP = 1;
    private static final int WIFI_CIPHER_WPA = 2;

    private WifiUtils() {}

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 是否打开了 WiFi
     */
    public static boolean getWifiEnabled(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * The current Wi-Fi connection, or null when Wi-Fi is off or joined to no network. Its SSID
     * is quoted ("\"Home\"") as WifiInfo gives it.
     */
    public static WifiInfo getCurrentWifi(Context context) {
        if (!getWifiEnabled(context)) {
            return null;
        }
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        // 未连接时系统返回 "<unknown ssid>"
        if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid) || "0x".equals(ssid)) {
            return null;
        }
        return info;
    }

    /**
     * 断开当前 WiFi 连接
     */
    public static void disconnect(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getNetworkId() != -1) {
            wifiManager.disableNetwork(info.getNetworkId());
        }
        wifiManager.disconnect();
    }

    /**
     * The last scan results without hidden networks (empty SSID). Never null.
     */
    public static List<ScanResult> getWifiList(Context context) {
        List<ScanResult> list = new ArrayList<>();
        List<ScanResult> results = getWifiManager(context).getScanResults();
        if (results == null) {
            return list;
        }
        for (ScanResult result : results) {
            if (!TextUtils.isEmpty(result.SSID)) {
                list.add(result);
            }
        }
        return list;
    }

    /**
     * For connectWifi: no password, WEP, or WPA/WPA2/WPA3 (any other key management too).
     */
    public static int getWifiEncryptType(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return WIFI_CIPHER_NONE;
        }
        if (capabilities.contains("WEP")) {
            return WIFI_CIPHER_WEP;
        }
        if (capabilities.contains("WPA") || capabilities.contains("RSN") || capabilities.contains("PSK")
                || capabilities.contains("SAE") || capabilities.contains("EAP")) {
            return WIFI_CIPHER_WPA;
        }
        return WIFI_CIPHER_NONE;
    }

    /**
     * The label for a network's encryption: "WPA3", "WPA2", "WPA", "WEP", or exactly "NONE" for
     * an open network. e.g. "[WPA2-PSK-CCMP][ESS]" gives "WPA2", "[ESS]" gives "NONE".
     */
    public static String getWifiEncryptTypeStr(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return "NONE";
        }
        if (capabilities.contains("SAE")) {
            return "WPA3";
        }
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            return "WPA2";
        }
        if (capabilities.contains("WPA")) {
            return "WPA";
        }
        if (capabilities.contains("WEP")) {
            return "WEP";
        }
        return "NONE";
    }

    /**
     * Joins ssid (unquoted) with password, type from getWifiEncryptType. A saved network of the
     * same SSID is replaced. Returns whether the system took the network. Works below API 29;
     * later versions ignore apps' network configurations.
     */
    public static boolean connectWifi(Context context, String ssid, String password, int type) {
        WifiManager wifiManager = getWifiManager(context);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        String quotedSsid = "\"" + ssid + "\"";

        // 先删除已保存的同名网络
        List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
        if (configured != null) {
            for (WifiConfiguration existing : configured) {
                if (quotedSsid.equals(existing.SSID)) {
                    wifiManager.removeNetwork(existing.networkId);
                }
            }
        }

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quotedSsid;
        if (type == WIFI_CIPHER_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WIFI_CIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        int netId = wifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        boolean enabled = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        return enabled;
    }

    /**
     * The phone's IP on the Wi-Fi network, dotted ("192.168.1.23"), or "" when there is none.
     */
    public static String getWifiIp(Context context) {
        if (!getWifiEnabled(context)) {
            return "";
        }
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        // 0 = 没有分配到地址
        if (info == null || info.getIpAddress() == 0) {
            return "";
        }
        // WifiInfo 的 IP 是小端：低字节在前
        int ip = info.getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
