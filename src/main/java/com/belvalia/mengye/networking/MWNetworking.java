/*
 * Offers two request paths with one callback type: networking forwards a command to RmtswApi and
 * repackages its reply, while sendNetworking posts JSON straight to a device over HTTP on a new
 * thread. Both deliver results on the main thread, so callbacks can touch views. The single
 * instance is made on the first getInstance call and holds no state.
 */
package com.belvalia.mengye.networking;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvalia.mengye.untils.controls.MBProgressHUD;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kotlin.Unit;

/**
 * networking: 云端命令，经 RmtswApi 发送，应答为完整信封 {CMD, ErrCode, ErrMsg, Data}；
 * 除 -5005（等待中）外的应答都关闭加载框；除 0 与 -5005 外的错误在此提示，不再回调。
 * sendNetworking: 以 JSON POST 到设备（"<host>/<path>"），应答为 {errCode, errMsg, data}；传输失败回调 -1234。
 */
public class MWNetworking {

    /** 设备热点模式下的固定地址；系统属性 mengye.cardApHost 可将其指向别处（测试用本机的设备） */
    private static final String CARD_AP_HOST = "192.168.132.133";

    private static MWNetworking instance = null;

    private MWNetworking() {}

    public static MWNetworking getInstance() {
        if (instance == null) {
            instance = new MWNetworking();
        }
        return instance;
    }

    public interface ValueCallBack {
        void responseObject(JSON response, int code);
    }

    public void networking(int cmd, Map map, Activity activity, ValueCallBack callBack) {
        // Ten seconds, the same as RmtswApi's own default.
        networking(cmd, map, activity, 10 * 1000L, callBack);
    }

    /**
     * No recovery level is passed, so RmtswApi's default RE_LOGIN applies to session errors.
     */
    public void networking(final int cmd, Map map, final Activity activity, long timeoutMs, final ValueCallBack callBack) {
        RmtswApi.getInstance().request(cmd, map, (data, code, message) -> {
            if (code != -5005) {
                MBProgressHUD.getInstance().dismissLoading();
            }
            if (code != 0 && code != -5005) {
                // An empty server message is replaced by the code, e.g. code 7 with no message
                // shows "请求失败: 7".
                MBProgressHUD.getInstance().MBHUDShow(activity, message.isEmpty() ? "请求失败: " + code : message);
                return Unit.INSTANCE;
            }
            JSONObject response = new JSONObject();
            response.put("CMD", cmd);
            response.put("ErrCode", code);
            response.put("ErrMsg", message);
            response.put("Data", data);
            // The code goes both into the envelope and as the second argument.
            callBack.responseObject(response, code);
            return Unit.INSTANCE;
        }, timeoutMs);
    }

    public void sendNetworking(final String url, final Map map, Activity activity, final ValueCallBack callBack) {
        String host = System.getProperty("mengye.cardApHost");
        final String target = host != null && url.startsWith(CARD_AP_HOST + "/") ? host + url.substring(CARD_AP_HOST.length()) : url;
        new Thread(() -> {
            JSONObject response;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL("http://" + target).openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(30 * 1000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                // The map is sent as UTF-8 JSON, and the stream is closed before the reply is
                // read.
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(JSON.toJSONString(map).getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // HttpURLConnection throws here for an HTTP error status, so such replies also end
                // up as -1234.
                try (InputStream is = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = is.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                response = JSON.parseObject(body.toString("UTF-8"));
            } catch (Exception e) {
                response = new JSONObject();
                response.put("errCode", -1234);
                response.put("errMsg", String.valueOf(e.getMessage()));
            }
            final JSONObject result = response;
            // The code is the reply's errCode, read as 0 when the field is absent.
            new Handler(Looper.getMainLooper()).post(() -> callBack.responseObject(result, result.getIntValue("errCode")));
        }).start();
    }
}
