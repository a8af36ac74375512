/*
 * Checks the app's profile screens under Robolectric with native graphics. Each test creates its
 * own account, logs in on LoginActivity and keeps MainActivity's controller, so it can pause,
 * stop, restart or destroy it as leaving and returning would. Profile data is changed or read
 * behind the app's back, through a separate client logged in as the same account, and compared
 * with what the profile tab, PersonInfoActivity and ModifyInfoActivity show. The tab's 10-second
 * reload limit is bypassed by moving its private timestamp back. The update check is driven
 * through the shared CloudServer's version fields, which the test saves and restores.
 */
package com.belvalia.mengye.activity;

import static com.belvalia.mengye.AppTestSupport.click;
import static com.belvalia.mengye.AppTestSupport.createAccount;
import static com.belvalia.mengye.AppTestSupport.loadingBoxes;
import static com.belvalia.mengye.AppTestSupport.map;
import static com.belvalia.mengye.AppTestSupport.unique;
import static com.belvalia.mengye.AppTestSupport.unusedPhone;
import static com.belvalia.mengye.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.login.LoginActivity;
import com.belvalia.mengye.activity.person.ModifyInfoActivity;
import com.belvalia.mengye.activity.person.PersonFragments;
import com.belvalia.mengye.activity.person.PersonInfoActivity;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xy.librmtswwsaclient.CloudServer;
import com.xy.librmtswwsaclient.NativeRmtswWsaClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Profile jobs on the app's screens: profile tab, nickname and gender, avatar, update check, manual tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own account name.
     */
    private final String name = unique("pro");
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;

    /** A new account logged in on the login screen, and the MainActivity it starts. */
    @Before
    public void loginToMain() {
        createAccount(name, "password1", unusedPhone());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName_editText)).setText(name);
        ((EditText) login.findViewById(R.id.password_editText)).setText("password1");
        click(login.findViewById(R.id.login_layout));
        // peek keeps the intent for the getNextStartedActivity call below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        mainCtl = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main = mainCtl.get();
    }

    private Fragment tabFragment() {
        // Takes the first PersonFragments attached to MainActivity, and throws if there is none.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PersonFragments).findFirst().get();
    }

    /** The device list tab has views of the same ids. */
    private <T extends View> T tab(int id) {
        return tabFragment().getView().findViewById(id);
    }

    /** The tab drops loads within 10 s of the last (wall clock, not moved by Robolectric): put it back 11 s. */
    private void elevenSecondsLater() throws Exception {
        java.lang.reflect.Field last = PersonFragments.class.getDeclaredField("mLastUpdateTime");
        // The field is private, so reflection opens it.
        last.setAccessible(true);
        // Moving the stamp back 11000 ms makes the last load look 11 s old, just past the 10 s
        // window.
        last.setLong(tabFragment(), last.getLong(tabFragment()) - 11000);
    }

    private String shownName() {
        return ((TextView) tab(R.id.name_textView)).getText().toString();
    }

    private void openProfileTab() {
        click(main.findViewById(R.id.person_tab));
        // The tab shows the account name until another nickname is set, so this wait marks the
        // first load as done.
        waitFor(() -> name.equals(shownName()));
    }

    /** PersonInfoActivity, started as the profile tab starts it. */
    private ActivityController<PersonInfoActivity> openPersonInfo() {
        openProfileTab();
        click(tab(R.id.person_info_layout));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // MainActivity is paused and stopped as it would be behind the new screen, so a later
        // restart and resume of mainCtl acts as a return to it.
        mainCtl.pause().stop();
        return Robolectric.buildActivity(PersonInfoActivity.class, intent).setup();
    }

    /** Sends a command as this account through a client of its own; answers its Data. */
    private JSONObject asUser(int cmd, Object data) {
        NativeRmtswWsaClient client = new NativeRmtswWsaClient();
        // Each call uses a fresh client with 5000 as its timeout; the request sent first carries
        // the account's name and password, so the command after it acts as this account.
        client.clientInit(5000);
        client.request(1, JSON.toJSONString(map("UserName", name, "UserPass", "password1")), 5000);
        // A null data argument is passed on as null, not serialised; only the reply's Data object
        // is returned.
        return JSON.parseObject(client.request(cmd, data == null ? null : JSON.toJSONString(data), 5000)).getJSONObject("Data");
    }

    private PackageInfo appInfo() throws Exception {
        return main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
    }

    @Test
    public void profileTabLoadsWhenShownAndOnPullToRefresh() throws Exception {
        openProfileTab();
        PackageInfo app = appInfo();
        // The label is versionName, or empty when it is null, then the long version code in
        // brackets: name 1.2 with code 12 gives "1.2 (12)".
        assertEquals((app.versionName == null ? "" : app.versionName) + " (" + app.getLongVersionCode() + ")",
                ((TextView) tab(R.id.app_version)).getText().toString());

        // The nickname changes on the server only; the tab learns of it only by loading again.
        asUser(7, map("NickName", "小明"));
        SmartRefreshLayout refresh = tab(R.id.refreshLayout);
        // a pull within 10 s of the last load is dropped, and its spinner stops
        refresh.autoRefresh();
        // A dropped pull must still end its spinner, or this wait never finishes.
        waitFor(() -> !refresh.isRefreshing());
        // Still the account name, so the dropped pull loaded nothing.
        assertEquals(name, shownName());
        elevenSecondsLater();
        refresh.autoRefresh();
        waitFor(() -> "小明".equals(shownName()) && !refresh.isRefreshing());

        // an answer that comes after the tab has left its activity is kept, not shown
        asUser(7, map("NickName", "小红"));
        PersonFragments gone = (PersonFragments) tabFragment();
        elevenSecondsLater();
        mainCtl.pause().stop().destroy();
        // The load is started on the fragment kept from before the destroy; the wait shows its
        // answer still reaches the data source's model.
        gone.loadFromSrv(false);
        waitFor(() -> "小红".equals(MWDataSource.getInstance().model.NickName));
    }

    @Test
    public void nicknameAndGenderAreSavedAndShown() {
        ActivityController<PersonInfoActivity> infoCtl = openPersonInfo();
        PersonInfoActivity info = infoCtl.get();
        click(info.findViewById(R.id.nick_name_layout));
        ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.editText)).setText("阿花");
        // PersonInfoActivity is stopped while the edit screen is in front, so its restart below is
        // what brings the new name onto it.
        infoCtl.pause().stop();
        click(modify.findViewById(R.id.complete_textView));
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        infoCtl.restart().resume();
        assertEquals("阿花", ((TextView) info.findViewById(R.id.nickName_textView)).getText().toString());

        click(info.findViewById(R.id.sex_layout));
        // The gender choices are rows in a dialog's list, laid out by hand so the rows exist.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Row 2 is 女, which the server stores as Gender 2.
        click(rows.getChildAt(2));
        assertEquals("女", ((TextView) info.findViewById(R.id.gender_textView)).getText().toString());
        // Two toasts in all: the nickname save's and then the gender save's.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject profile = asUser(6, null);
        assertEquals("阿花", profile.getString("NickName"));
        assertEquals(2, profile.getIntValue("Gender"));
    }

    /** A JPEG of w x h, top half red, bottom half blue, whose EXIF says to turn it 90° clockwise. */
    private static File photo(int w, int h) throws Exception {
        // TYPE_INT_RGB has no alpha channel, which JPEG can't store.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, w, h / 2);
        g.setColor(Color.BLUE);
        // h - h / 2 rows fill the rest, so an odd height leaves no unpainted row.
        g.fillRect(0, h / 2, w, h - h / 2);
        g.dispose();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), unique("photo") + ".jpg");
        ImageIO.write(image, "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Only the EXIF tag asks for the turn and the pixels stay as drawn, so an upload with the
        // colours on the right sides shows the app read the tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    /** Blue a quarter in from the left, red a quarter in from the right, halfway down. */
    private static boolean blueLeftRedRight(int left, int right) {
        // Pixels are packed ARGB ints: & 0xff takes blue and >> 16 & 0xff takes red; the limits
        // 200 and 60 leave room for JPEG colour blur.
        return (left & 0xff) > 200 && (left >> 16 & 0xff) < 60 && (right >> 16 & 0xff) > 200 && (right & 0xff) < 60;
    }

    @Test
    public void avatarIsPickedTurnedCroppedScaledAndUploaded() throws Exception {
        ActivityController<PersonInfoActivity> infoCtl = openPersonInfo();
        PersonInfoActivity info = infoCtl.get();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        click(info.findViewById(R.id.head_layout));
        // -1 is PERMISSION_DENIED; denying both gives this toast and opens no picker.
        info.onRequestPermissionsResult(1, perms, new int[]{-1, -1});
        assertEquals("请同意相关权限，否则功能无法使用", ShadowToast.getTextOfLatestToast());
        // The only started activity is the permission request the click made; the null after it
        // shows the denial started nothing more.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(info).getNextStartedActivity().getAction());
        assertNull(shadowOf(info).getNextStartedActivity());

        click(info.findViewById(R.id.head_layout));
        assertEquals(perms.length, shadowOf(info).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // 0 is PERMISSION_GRANTED; with both granted the app starts a content picker for images.
        info.onRequestPermissionsResult(1, perms, new int[]{0, 0});
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // the host's picker answers with a content: URI
        byte[] jpeg = Files.readAllBytes(photo(1000, 800).toPath());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // When the app opens the picked URI, the content resolver hands it the photo's bytes.
        shadowOf(info.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // turned to 800x1000 (red on the right), cropped to 800x800, scaled to 640x640
        String url = asUser(6, null).getString("AvatarUrl");
        // AvatarUrl carries Base64 image bytes after its first comma; they are decoded and read
        // back as an image.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(url.substring(url.indexOf(',') + 1))));
        assertEquals(640, sent.getWidth());
        assertEquals(640, sent.getHeight());
        // Sampled at x 160 and 480, a quarter and three quarters of 640, and at y 320, halfway
        // down.
        assertTrue(blueLeftRedRight(sent.getRGB(160, 320), sent.getRGB(480, 320)));

        // a picked item that is no image is not uploaded
        click(info.findViewById(R.id.head_layout));
        pick = shadowOf(info).getNextStartedActivityForResult();
        Uri text = Uri.parse("content://media/external/images/media/8");
        shadowOf(info.getContentResolver()).registerInputStreamSupplier(text, () -> new ByteArrayInputStream("no image".getBytes()));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(text));
        // A stream that is not an image gives this toast straight away, and no loading box is left
        // open.
        assertEquals("图像转换异常", ShadowToast.getTextOfLatestToast());
        assertEquals(0, loadingBoxes());

        // back on the profile tab, the avatar loads from AvatarUrl
        infoCtl.pause().stop();
        // The reload limit is undone so that restarting MainActivity makes the tab load again and
        // fetch the new AvatarUrl.
        elevenSecondsLater();
        mainCtl.restart().resume();
        ImageView head = tab(R.id.head_imageView);
        // (the logo placeholder is a bitmap too)
        waitFor(() -> {
            if (!(head.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
            int w = shown.getWidth(), h = shown.getHeight();
            // Sampled relative to the shown bitmap's own size, which need not be 640.
            return blueLeftRedRight(shown.getPixel(w / 4, h / 2), shown.getPixel(w * 3 / 4, h / 2));
        });
    }

    @Test
    public void updateCheckSaysLatestOffersTheNewVersionOrFails() throws Exception {
        openProfileTab();
        CloudServer server = CloudServer.get();
        // The server's version fields are shared, so they are saved here and put back in finally.
        int code = server.latestVersionCode;
        String versionName = server.latestVersionName;
        try {
            int appCode = (int) appInfo().getLongVersionCode();
            // Equal to the app's own version code, so there is no update.
            server.latestVersionCode = appCode;
            click(tab(R.id.person_update_layout));
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

            // One above the app's code, so the dialog offers version 9.9.
            server.latestVersionCode = appCode + 1;
            server.latestVersionName = "9.9";
            click(tab(R.id.person_update_layout));
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content_textView) != null);
            Dialog box = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本(9.9)\n是否更新？", ((TextView) box.findViewById(R.id.content_textView)).getText().toString());
            // a download that can't be done, with no storage or no reachable host, gives the buttons back
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Storage and install permissions are granted so the download gets past those checks.
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            // the download goes to a closed port on this machine (a proxy), never out
            int closed;
            // Port 0 lets the system choose a free port; closing the socket leaves a port with
            // nothing listening.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            // HTTPS connections that use the default proxy settings are sent to that port and
            // refused.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(closed));
            // With storage removed and then mounted, the download fails either way, and the box
            // shows 更新失败 with its buttons back.
            for (String storage : new String[]{Environment.MEDIA_REMOVED, Environment.MEDIA_MOUNTED}) {
                ShadowEnvironment.setExternalStorageState(storage);
                click(box.findViewById(R.id.sure_textView));
                waitFor(() -> box.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
                assertEquals("更新失败", ((TextView) box.findViewById(R.id.content_textView)).getText().toString());
            }

            // Once the server drops its clients, the version query fails and the toast carries the
            // error code.
            server.dropClients();
            click(tab(R.id.person_update_layout));
            // The second toast of this test; the first was 已是最新版本.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("查询失败: -1011", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so later tests get the proxy settings cleared and
            // the server's version fields back.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            server.latestVersionCode = code;
            server.latestVersionName = versionName;
        }
    }

    @Test
    public void manualTabShowsTheManualPage() {
        click(main.findViewById(R.id.manual_tab));
        WebView web = main.findViewById(R.id.webView);
        // Compares the exact page the web view last loaded, query string included.
        assertEquals("https://app-host.example/page/home.php?f=android", shadowOf(web).getLastLoadedUrl());
    }
}
