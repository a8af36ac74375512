/*
 * Stand-in for the SmartConfig library (a native library that can't be had here). It sends
 * nothing onto a network: it hands the SSID and password to the card stand-ins of this JVM
 * (RmtSwCard) that wait in SmartConfig mode, as the encoded broadcast would, and hands those cards
 * to the callback on its own thread.
 */
package com.xy.libxysmartconfig;

import com.xy.librmtswwsaclient.RmtSwCard;

import java.util.ArrayList;

public class NativeSmartConfig {

    public interface ScCallback {
        void callback(ScDeviceList deviceList);
    }

    public static class ScDevice {
        private final String bssid, ip;

        ScDevice(String bssid, String ip) {
            this.bssid = bssid;
            this.ip = ip;
        }

        public String getBssid() {
            return bssid;
        }

        public String getIp() {
            return ip;
        }
    }

    public static class ScDeviceList extends ArrayList<ScDevice> {
    }

    private long sendTimeoutMs = 10000, recvExtraTimeoutMs = 5000;
    private volatile boolean stopped;

    public void setSendTimeout(long ms) {
        sendTimeoutMs = ms;
    }

    public void setRecvExtraTimeout(long ms) {
        recvExtraTimeoutMs = ms;
    }

    /** Sends the Wi-Fi's SSID and password to the cards in SmartConfig mode; false when it can't start. */
    public boolean execute(String ssid, String bssid, String password, String ip, String netmask, int listenPort,
                           boolean broadcast, ScCallback cb) {
        if (ssid == null || ssid.isEmpty() || cb == null) {
            return false;
        }
        new Thread(() -> {
            ScDeviceList list = new ScDeviceList();
            for (RmtSwCard card : RmtSwCard.all()) {
                if (card.smartConfig) {
                    synchronized (card) {
                        card.apSsid = ssid;
                        card.apPass = password == null ? "" : password;
                        card.smartConfig = false;
                    }
                    list.add(new ScDevice(card.bssid, card.ip()));
                }
            }
            if (!stopped) {
                cb.callback(list);
            }
        }).start();
        return true;
    }

    public void stop() {
        stopped = true;
    }
}
