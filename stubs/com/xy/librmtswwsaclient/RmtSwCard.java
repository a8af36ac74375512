/*
 * Stand-in for a remote power-switch card (the hardware is the host's part). A small HTTP server
 * on 127.0.0.1 (port 0) that answers POST /bind, /get_bind_result and /device_restart with JSON
 * {errCode, errMsg, data}, and binds as /bind does when its page /?uid=..&sess=.. is opened; once bound it registers with the cloud-server stand-in for the user
 * whose id and session it was given. Tasks change its power, key lock and APO state. The
 * discovery and SmartConfig stand-ins find the cards of this JVM through all().
 */
package com.xy.librmtswwsaclient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class RmtSwCard {

    private static final List<RmtSwCard> cards = new ArrayList<>();

    public final String identifier;
    public final String name;
    public final String bssid;
    public String firmVer = "1.0.0";
    public String hardVer = "1.0";
    public int rssi = -45;
    public boolean power, keyLock, apo;
    /** in SmartConfig mode the card waits for the Wi-Fi it is handed */
    public boolean smartConfig;
    public String apSsid = "", apPass = "";
    public int restarts = 0;
    private boolean bound;
    private HttpServer http;

    public RmtSwCard(String identifier, String name, String bssid) {
        this.identifier = identifier;
        this.name = name;
        this.bssid = bssid;
    }

    public static synchronized List<RmtSwCard> all() {
        return new ArrayList<>(cards);
    }

    public synchronized RmtSwCard start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        synchronized (RmtSwCard.class) {
            cards.add(this);
        }
        return this;
    }

    /** Switched off or unplugged: the card goes offline. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        synchronized (RmtSwCard.class) {
            cards.remove(this);
        }
    }

    public synchronized boolean isOnline() {
        return http != null;
    }

    /** "127.0.0.1:port", the card's address as the app's requests name it */
    public synchronized String ip() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized String runtimeInfo() {
        JSONObject info = new JSONObject();
        info.put("rssi", rssi);
        info.put("pwr", power ? 1 : 0);
        info.put("lock", keyLock ? 1 : 0);
        info.put("apo", apo ? 1 : 0);
        info.put("flags", (power ? 1 : 0) | (keyLock ? 2 : 0) | (apo ? 4 : 0));
        return info.toJSONString();
    }

    /** Carries out a control task (the app's Task.TASK_CMD_* numbers); answers 0, or -1 for an unknown one. */
    public synchronized int execute(int taskCmd) {
        switch (taskCmd) {
            case 1: // 开机
            case 4: // 重启
                power = true;
                break;
            case 2: // 关机
            case 3: // 软关机
                power = false;
                break;
            case 5:
            case 6:
                keyLock = taskCmd == 5;
                break;
            case 7:
            case 8:
                apo = taskCmd == 7;
                break;
            case 9: // 固件升级
                firmVer = firmVer + ".1";
                break;
            default:
                return -1;
        }
        return 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        JSONObject req = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        JSONObject resp = new JSONObject();
        JSONObject data = new JSONObject();
        int code = 0;
        String msg = "";
        String path = exchange.getRequestURI().getPath();
        // the page a user opens on the card after joining its hotspot, /?uid=..&sess=.., binds as /bind does
        String query = exchange.getRequestURI().getRawQuery();
        if (path.equals("/") && query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                req.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            path = "/bind";
        }
        // registering takes the server's lock, which calls into cards: not under this card's lock
        boolean registered = path.equals("/bind") && CloudServer.get().bindCard(req.getString("uid"), req.getString("sess"), this);
        synchronized (this) {
            switch (path) {
                case "/bind":
                    if (req.containsKey("apSsid") && !req.getString("apSsid").isEmpty()) {
                        apSsid = req.getString("apSsid");
                        apPass = req.getString("apPass");
                    }
                    bound = registered;
                    if (!bound) {
                        code = -1;
                        msg = "bind refused";
                    }
                    data.put("identifier", identifier);
                    break;
                case "/get_bind_result":
                    data.put("result", bound);
                    break;
                case "/device_restart":
                    // 重启 SmartConfig 配网状态：丢下交给它的 Wi-Fi，重新等待 SmartConfig
                    if (!req.containsKey("index")) {
                        code = -1;
                        msg = "index missing";
                        break;
                    }
                    restarts++;
                    smartConfig = true;
                    apSsid = "";
                    apPass = "";
                    break;
                default:
                    code = -404;
                    msg = "not found";
            }
        }
        resp.put("errCode", code);
        resp.put("errMsg", msg);
        resp.put("data", data);
        byte[] out = resp.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
