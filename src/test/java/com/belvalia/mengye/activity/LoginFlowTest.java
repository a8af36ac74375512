/*
 * Robolectric tests that drive the login, password and profile screens, and RmtswApi's re-auth
 * levels, against the CloudServer simulation. Each test instance gets its own account name and
 * unused phone; loginOnScreen creates the account and logs in through LoginActivity. Captcha and
 * SMS codes are read back with printedCode and typed into the screens. loginCode checks a password
 * on a separate client, leaving the app's own connection and session alone. started reads and
 * consumes the next activity start made by a given activity or by the application.
 */
package com.belvalia.mengye.activity;

import static com.belvalia.mengye.AppTestSupport.click;
import static com.belvalia.mengye.AppTestSupport.createAccount;
import static com.belvalia.mengye.AppTestSupport.map;
import static com.belvalia.mengye.AppTestSupport.printedCode;
import static com.belvalia.mengye.AppTestSupport.unique;
import static com.belvalia.mengye.AppTestSupport.unusedPhone;
import static com.belvalia.mengye.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.login.ForgetActivity;
import com.belvalia.mengye.activity.login.LoginActivity;
import com.belvalia.mengye.activity.login.ModifyActivity;
import com.belvalia.mengye.activity.person.ModifyInfoActivity;
import com.belvalia.mengye.activity.person.PersonInfoActivity;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.networking.RmtswApi.AutoReAuthLevel;
import com.belvalia.mengye.untils.tool.KeyConstants;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.xy.librmtswwsaclient.CloudServer;
import com.xy.librmtswwsaclient.NativeRmtswWsaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** Account jobs on the app's screens: captcha login, forgotten and changed password, logout, expired sessions. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh account name and
     * phone.
     */
    private final String name = unique("acc"), phone = unusedPhone();

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * A fresh client is created and initialised on each call. Its result is just the ErrCode of
     * command 1: 0 for a right password, as the later assertions use it.
     */
    private static int loginCode(String name, String pass) {
        NativeRmtswWsaClient client = new NativeRmtswWsaClient();
        client.clientInit(5000);
        return JSON.parseObject(client.request(1, JSON.toJSONString(map("UserName", name, "UserPass", pass)), 5000)).getIntValue("ErrCode");
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, the same preferences file the app writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(KeyConstants.MySharedPreference, 0);
    }

    private LoginActivity submitLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.userName_editText, name);
        type(activity, R.id.password_editText, "password1");
        click(activity.findViewById(R.id.login_layout));
        return activity;
    }

    /** A new account logged in on the login screen; answers the intent the screen starts MainActivity with. */
    private Intent loginOnScreen() {
        createAccount(name, "password1", phone);
        LoginActivity activity = submitLogin();
        // peek waits without consuming the start, so getNextStartedActivity can still return the
        // MainActivity intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Dialog captchaBox() {
        // The wait ends only on a showing dialog that holds vCode_editText, so other boxes are not
        // taken for the captcha.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.vCode_editText) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the captcha box on screen with the code the server printed for it, or with another. */
    private static void answerCaptcha(boolean right) {
        Dialog box = captchaBox();
        // A wrong answer is the printed code with "1" appended, so it differs from the right one.
        String code = printedCode("captcha");
        ((EditText) box.findViewById(R.id.vCode_editText)).setText(right ? code : code + "1");
        click(box.findViewById(R.id.button_textView));
    }

    private static String started(Activity by) {
        // With null, starts made through the application are read, such as the login page RmtswApi
        // opens. It returns null when nothing was started, and reading consumes the start.
        Intent intent = by == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : shadowOf(by).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loginAfterFailuresNeedsTheCaptcha() {
        createAccount(name, "password1", phone);
        // Three wrong passwords on a side client are what make the screen demand a captcha.
        for (int i = 0; i < 3; i++) {
            assertEquals(-2101, loginCode(name, "password9"));
        }
        LoginActivity activity = submitLogin();
        Dialog first = captchaBox();
        // Submitting an empty captcha gives a toast and leaves the box open.
        click(first.findViewById(R.id.button_textView));
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isShowing());
        answerCaptcha(false);
        // -2109: a new captcha is fetched and shown, no error
        assertTrue(captchaBox() != first);
        // One toast in all, the empty-answer one, so the wrong answer showed no error.
        assertEquals(1, ShadowToast.shownToastCount());
        answerCaptcha(true);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        createAccount(name, "password1", phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.forget_textView));
        ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(activity, R.id.password_editText, "password2");
        type(activity, R.id.sure_password_editText, "password2");
        type(activity, R.id.tel_editText, phone);
        // code_textView asks for the SMS, and the captcha must be answered first.
        click(activity.findViewById(R.id.code_textView));
        answerCaptcha(true);
        // the countdown starts once the SMS went out
        waitFor(() -> !activity.findViewById(R.id.code_textView).isEnabled());
        // reopened within the interval, the screen goes on counting down
        ForgetActivity again = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        waitFor(() -> !again.findViewById(R.id.code_textView).isEnabled());
        String sms = printedCode("SMS to " + phone);
        // An SMS code with "1" appended is wrong, so the change is refused with the server's
        // message.
        type(activity, R.id.mvcode_editText, sms + "1");
        click(activity.findViewById(R.id.sure_layout));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("修改失败"));
        assertEquals("修改失败, -2104, 短信验证码错误", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.mvcode_editText, sms);
        click(activity.findViewById(R.id.sure_layout));
        waitFor(activity::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // The old password then fails with the same code as any wrong password.
        assertEquals(0, loginCode(name, "password2"));
        assertEquals(-2101, loginCode(name, "password1"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndKeepsTheNew() {
        loginOnScreen();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        click(info.findViewById(R.id.password_layout));
        ModifyActivity activity = Robolectric.buildActivity(ModifyActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // The old password typed here is wrong, so the server refuses the change.
        type(activity, R.id.old_password_editText, "password9");
        type(activity, R.id.new_password_editText, "password2");
        type(activity, R.id.sure_password_editText, "password2");
        click(activity.findViewById(R.id.sure_layout));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("修改失败: -2101, 原密码错误", ShadowToast.getTextOfLatestToast());
        // the password stays in memory, never in the preferences file
        assertEquals("password1", MWDataSource.getInstance().password);
        assertNull(prefs().getString(KeyConstants.password, null));

        type(activity, R.id.old_password_editText, "password1");
        click(activity.findViewById(R.id.sure_layout));
        waitFor(activity::isFinishing);
        // After success the in-memory password holds the new value.
        assertEquals("password2", MWDataSource.getInstance().password);
        assertNull(prefs().getString(KeyConstants.password, null));
        assertEquals(0, loginCode(name, "password2"));
    }

    @Test
    public void logoutEndsSessionAndClosesMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, loginOnScreen()).setup().get();
        // Opening the person tab loads the profile, and the wait checks it arrived before logout.
        click(main.findViewById(R.id.person_tab));
        waitFor(() -> name.equals(MWDataSource.getInstance().model.UserName));
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        ShadowToast.reset();
        click(info.findViewById(R.id.drop_layout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录？", shadowOf(dialog).getMessage().toString());
        // Confirming logout starts LoginActivity from the info screen and finishes MainActivity.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals(LoginActivity.class.getName(), started(info));
        assertTrue(main.isFinishing());
        assertEquals("", MWDataSource.getInstance().userId);
        assertEquals("", MWDataSource.getInstance().password);
        // the next account sees nothing of this one's profile
        assertEquals("", MWDataSource.getInstance().model.UserName);
        // The account name stays saved for the next login; no password is stored.
        assertEquals(name, prefs().getString(KeyConstants.account, null));
        assertNull(prefs().getString(KeyConstants.password, null));
        // The app's client is asked with command 6 after logout, and the server's answer shows the
        // session is over.
        assertEquals(-1014, JSON.parseObject(MWDataSource.getInstance().mClient.request(6, null, 5000)).getIntValue("ErrCode"));
        // the "home" broadcast sends nothing with the cleared password: no error, no second login page
        long later = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertNull(ShadowToast.getLatestToast());
        assertNull(started(null));
    }

    @Test
    public void expiredSessionIsRenewedWithTheSavedAccount() {
        loginOnScreen();
        // Every server session is expired before the profile save. The save still succeeds, with
        // no login page, because RmtswApi renews the session.
        CloudServer.get().expireSessions();
        ModifyInfoActivity activity = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
        type(activity, R.id.editText, name);
        click(activity.findViewById(R.id.complete_textView));
        waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(started(null));
    }

    /**
     * Every callback for the current send is collected here; the size check counts how many
     * answers one request produced.
     */
    private final List<Object[]> answers = new ArrayList<>();

    /** Sends a command through RmtswApi; answers the first callback's (data, code). */
    private Object[] send(int cmd, Map<?, ?> data, AutoReAuthLevel level) {
        // The list is cleared first, so the returned pair is the first callback of this request:
        // its data, then its code.
        answers.clear();
        RmtswApi.getInstance().request(cmd, data, (d, c, m) -> {
            answers.add(new Object[]{d, c});
            return Unit.INSTANCE;
        }, 5000, level);
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void reInitClientRetriesOnceAndGivesUpOnExpiredSession() {
        loginOnScreen();
        // With the clients dropped, NO_OP hands back the connection error unchanged.
        CloudServer.get().dropClients();
        assertEquals(-1011, send(101, map("VCodeType", 4), AutoReAuthLevel.NO_OP)[1]);

        // a new connection answers what needs no login: the first callback gets the retried answer
        CloudServer.get().dropClients();
        // Command 101 needs no login, so under RE_INIT_CLIENT the retry on a new connection
        // succeeds and its data carries a VCodeId.
        Object[] answer = send(101, map("VCodeType", 4), AutoReAuthLevel.RE_INIT_CLIENT);
        assertEquals(0, answer[1]);
        assertTrue(((JSONObject) answer[0]).containsKey("VCodeId"));
        assertNull(started(null));

        // the new connection has no login: the retry's -1014 is handed on and the login page opens
        CloudServer.get().dropClients();
        assertEquals(-1014, send(6, null, AutoReAuthLevel.RE_INIT_CLIENT)[1]);
        assertEquals(LoginActivity.class.getName(), started(null));
        // Exactly one callback came back, the retry's.
        assertEquals(1, answers.size());
    }

    @Test
    public void failedReLoginOpensTheLoginPageAndClosesMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, loginOnScreen()).setup().get();
        // A first NO_OP call checks the session works before the password is changed in memory.
        send(6, null, AutoReAuthLevel.NO_OP);
        MWDataSource.getInstance().password = "password9";
        CloudServer.get().dropClients();
        // RE_LOGIN logs in again with the in-memory password, here a wrong one, so the answer is
        // the login failure with no data.
        Object[] answer = send(6, null, AutoReAuthLevel.RE_LOGIN);
        assertNull(answer[0]);
        assertEquals(-2101, answer[1]);
        assertEquals(LoginActivity.class.getName(), started(null));
        assertEquals(name, prefs().getString(KeyConstants.account, null));
        assertNull(prefs().getString(KeyConstants.password, null));
        waitFor(main::isFinishing);
    }
}
