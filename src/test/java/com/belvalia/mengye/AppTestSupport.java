package com.belvalia.mengye;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xy.librmtswwsaclient.NativeRmtswWsaClient;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the tests: waiting for background work, codes the server stand-in printed, accounts. */
public final class AppTestSupport {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static final AtomicInteger counter = new AtomicInteger();

    static {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            // whole chunks, so that a character's bytes stay together
            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                synchronized (printed) {
                    printed.write(b, off, len);
                }
            }
        }, true));
    }

    private AppTestSupport() {}

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The last code the server stand-in printed after the given text, e.g. "captcha" or "SMS to 138". */
    public static String printedCode(String after) {
        String text;
        synchronized (printed) {
            text = printed.toString();
        }
        Matcher m = Pattern.compile(Pattern.quote(after) + "[^\\n]*: (\\d+)").matcher(text);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** A name no other test uses in this JVM. */
    public static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000 + counter.incrementAndGet();
    }

    public static String unusedPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + counter.incrementAndGet()) % 100000000);
    }

    /** Registers an account through the client library, as the register screen does. */
    public static void createAccount(String name, String pass, String phone) {
        NativeRmtswWsaClient client = new NativeRmtswWsaClient();
        client.clientInit(5000);
        JSONObject img = data(client.request(101, JSON.toJSONString(map("VCodeType", 4)), 5000));
        String vCodeId = img.getString("VCodeId");
        JSONObject sms = data(client.request(102, JSON.toJSONString(map("MVCodeType", 1, "PhoneNum", phone,
                "VCodeId", vCodeId, "VCode", printedCode(vCodeId))), 5000));
        String mvCodeId = sms.getString("MVCodeId");
        data(client.request(103, JSON.toJSONString(map("UserName", name, "UserPass", pass, "PhoneNum", phone,
                "MVCodeId", mvCodeId, "MVCode", printedCode(mvCodeId))), 5000));
    }

    /** Logs in through the client library; answers {UserId, UserSsoSession}. */
    public static JSONObject login(String name, String pass) {
        NativeRmtswWsaClient client = new NativeRmtswWsaClient();
        client.clientInit(5000);
        return data(client.request(1, JSON.toJSONString(map("UserName", name, "UserPass", pass, "VCodeId", "", "VCode", "")), 5000));
    }

    private static JSONObject data(String envelope) {
        JSONObject resp = JSON.parseObject(envelope);
        assertTrue(envelope, resp.getIntValue("ErrCode") == 0);
        return resp.getJSONObject("Data");
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loading boxes (MBProgressHUD's layout_loading) still over the screen. */
    public static long loadingBoxes() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.content_textView) != null).count();
    }
}
