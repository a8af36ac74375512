/*
 * Stand-in for the LAN discovery library "Xland" (a native library that can't be had here). It
 * sends nothing onto a network: it finds the card stand-ins of this JVM (RmtSwCard) that have
 * joined a Wi-Fi, as a broadcast on the LAN would, and hands them to the callback on its own
 * thread.
 */
package com.xy.libxland;

import com.xy.librmtswwsaclient.RmtSwCard;

import java.util.ArrayList;

public class NativeXland {

    public interface XlandCallback {
        void callback(XlandDeviceList deviceList);
    }

    public static class XlandDevice {
        private final String identifier, ip;

        XlandDevice(String identifier, String ip) {
            this.identifier = identifier;
            this.ip = ip;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getIp() {
            return ip;
        }
    }

    public static class XlandDeviceList extends ArrayList<XlandDevice> {
    }

    private long timeoutMs = 10000;
    private volatile boolean stopped;

    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** Starts the search for devices of the given kind; false when it can't start. */
    public boolean execute(String kind, int port, String broadcastAddr, XlandCallback cb) {
        if (kind == null || kind.isEmpty() || broadcastAddr == null || cb == null) {
            return false;
        }
        new Thread(() -> {
            XlandDeviceList list = new XlandDeviceList();
            for (RmtSwCard card : RmtSwCard.all()) {
                if (!card.smartConfig && !card.apSsid.isEmpty()) {
                    list.add(new XlandDevice(card.identifier, card.ip()));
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
