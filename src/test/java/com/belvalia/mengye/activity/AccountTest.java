/*
 * Drives the account screens end to end under Robolectric: registration through captcha and SMS
 * codes, a login that opens the main screen with its devices, and a failed login. Codes are read
 * from the lines the server side prints to standard output, which AppTestSupport captures.
 * Accounts are created or checked through the client library directly, so each screen is checked
 * against state made outside it. Names come from unique and phones from unusedPhone, so accounts
 * from different tests in one JVM don't collide.
 */
package com.belvalia.mengye.activity;

import static com.belvalia.mengye.AppTestSupport.click;
import static com.belvalia.mengye.AppTestSupport.createAccount;
import static com.belvalia.mengye.AppTestSupport.login;
import static com.belvalia.mengye.AppTestSupport.printedCode;
import static com.belvalia.mengye.AppTestSupport.unique;
import static com.belvalia.mengye.AppTestSupport.unusedPhone;
import static com.belvalia.mengye.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.login.LoginActivity;
import com.belvalia.mengye.activity.login.RegActivity;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.xy.librmtswwsaclient.CloudServer;
import com.xy.librmtswwsaclient.RmtSwCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private LoginActivity startLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Returns only once the shared data source has its client, so the tests submit the form
        // only after that client exists.
        waitFor(() -> MWDataSource.getInstance().mClient != null);
        return activity;
    }

    private void submitLogin(LoginActivity activity, String name, String pass) {
        type(activity, R.id.userName_editText, name);
        type(activity, R.id.password_editText, pass);
        // click asserts that performClick was handled and idles the main looper once; results that
        // arrive later still need waitFor.
        click(activity.findViewById(R.id.login_layout));
    }

    @Test
    public void registerWithCaptchaAndSmsCode() {
        String name = unique("reg"), phone = unusedPhone();
        RegActivity activity = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(activity, R.id.userName_editText, name);
        type(activity, R.id.password_editText, "password1");
        type(activity, R.id.sure_password_editText, "password1");
        type(activity, R.id.tel_editText, phone);
        // Asking for the SMS code first opens a captcha dialog, and the test waits until that
        // dialog is showing.
        click(activity.findViewById(R.id.code_textView));

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog box = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) box.findViewById(R.id.vCode_imageView)).getDrawable());
        // printedCode returns the last code printed after that text, which belongs to this request
        // unless another captcha was printed since.
        String captcha = printedCode("captcha");
        ((EditText) box.findViewById(R.id.vCode_editText)).setText(captcha);
        click(box.findViewById(R.id.button_textView));
        // The SMS line includes the phone number, and the number is fresh, so the match belongs to
        // this registration.
        waitFor(() -> printedCode("SMS to " + phone) != null);

        type(activity, R.id.mvcode_editText, printedCode("SMS to " + phone));
        click(activity.findViewById(R.id.sure_layout));
        // The toast is checked only after the screen finishes, which marks the end of
        // registration.
        waitFor(activity::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // Logging in through the library shows that the account exists with the typed password,
        // not just that the screen reported success.
        assertNotNull(login(name, "password1").getString("UserSsoSession"));
    }

    @Test
    public void loginOpensMainWithTheAccountsDevices() throws Exception {
        String name = unique("main");
        createAccount(name, "password1", unusedPhone());
        LoginActivity activity = startLogin();
        submitLogin(activity, name, "password1");
        // peek leaves the intent in the queue, so getNextStartedActivity can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A new account has no devices, so the test waits for both the adapter and an empty
        // deviceList before it counts rows.
        waitFor(() -> list.getAdapter() != null && MWDataSource.getInstance().deviceList.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());

        // a card bound to this account shows once the list reloads
        RmtSwCard card = new RmtSwCard(unique("RmtSwCard-"), "书房电脑", "aa:bb:cc:00:00:01").start();
        try {
            JSONObject session = login(name, "password1");
            // The card is bound with a fresh session straight through CloudServer, so the screen
            // can learn of it only when the list reloads.
            assertTrue(CloudServer.get().bindCard(session.getString("UserId"), session.getString("UserSsoSession"), card));
            main.sendBroadcast(new Intent("home"));
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            list.measure(0, 0);
            // RecyclerView creates child views only during layout; without measure and layout,
            // getChildAt(0) would be null.
            list.layout(0, 0, 1000, 2000);
            assertEquals("书房电脑", ((TextView) list.getChildAt(0).findViewById(R.id.name_textView)).getText().toString());
        } finally {
            card.stop();
        }
    }

    @Test
    public void loginWithWrongPasswordShowsServerMessage() {
        String name = unique("wrong");
        createAccount(name, "password1", unusedPhone());
        LoginActivity activity = startLogin();
        submitLogin(activity, name, "password2");
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        // The toast carries the server's error code and message, and a failed login must start no
        // activity.
        assertEquals("登录失败: -2101, 用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
