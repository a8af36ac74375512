/*
 * Covers each way the app adds a card: the Wi-Fi list, AP mode through a card's hotspot,
 * SmartConfig, LAN search and the hand-binding link. Each test fakes the phone's Wi-Fi, location
 * and connectivity through Robolectric shadows. It starts RmtSwCard objects that listen on local
 * addresses and checks what the screens show and what the cards and CloudServer end up holding.
 * host prepares the phone before each test; unplug stops every card that card() started and clears
 * the host property afterwards. Screens driven by timers are advanced with await, which moves the
 * looper clock one second per round.
 */
package com.belvalia.mengye.activity;

import static com.belvalia.mengye.AppTestSupport.click;
import static com.belvalia.mengye.AppTestSupport.createAccount;
import static com.belvalia.mengye.AppTestSupport.loadingBoxes;
import static com.belvalia.mengye.AppTestSupport.unique;
import static com.belvalia.mengye.AppTestSupport.unusedPhone;
import static com.belvalia.mengye.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.equipment.EquipmentSearchActivity;
import com.belvalia.mengye.activity.equipment.EquipmentSearchSmartActivity;
import com.belvalia.mengye.activity.equipment.EquipmentSearchXlandActivity;
import com.belvalia.mengye.activity.equipment.WayNetworkActivity;
import com.belvalia.mengye.activity.equipment.WifiListActivity;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.WifiUtils;
import com.sun.net.httpserver.HttpServer;
import com.xy.librmtswwsaclient.CloudServer;
import com.xy.librmtswwsaclient.RmtSwCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class AddCardTest {

    /**
     * HOTSPOT is the SSID the tests treat as a card's hotspot: the Wi-Fi list leaves it out and
     * the AP search lists it. HOME is the BSSID that goes with the "Home" network.
     */
    private static final String HOTSPOT = "JsmyXyRCard-0A1B", HOME = "11:22:33:44:55:66";
    /**
     * Both location permissions are granted or denied together, matching the two results passed to
     * onRequestPermissionsResult.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = app.getSystemService(WifiManager.class);
    private final ShadowWifiManager wifi = shadowOf(wifiManager);
    /**
     * Every card that card() starts is kept here, so unplug can stop it even when a test fails
     * partway.
     */
    private final List<RmtSwCard> cards = new ArrayList<>();

    @Before
    public void host() {
        // With location on, permissions granted and Wi-Fi on, the Wi-Fi list's checks all pass;
        // the checking test then switches these off one at a time.
        location(true);
        shadowOf(app).grantPermissions(LOCATION);
        wifiManager.setWifiEnabled(true);
    }

    @After
    public void unplug() {
        // Stopping the cards and clearing the property keeps one test's cards and host setting out
        // of the next test.
        cards.forEach(RmtSwCard::stop);
        System.clearProperty("mengye.cardApHost");
    }

    private void location(boolean on) {
        ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
        // Both providers change together, so location is either fully on or fully off.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private RmtSwCard card(String name) throws Exception {
        // The MAC's last part is 10 plus the number of cards started so far, so in one test the
        // first card ends in 10 and the second in 11.
        RmtSwCard card = new RmtSwCard(unique("RmtSwCard-"), name, "aa:bb:cc:00:00:" + (10 + cards.size())).start();
        cards.add(card);
        return card;
    }

    /** Logs the app in as a new user; answers {UserId, UserSsoSession} as MWDataSource keeps them. */
    private String[] logIn() {
        String name = unique("add");
        createAccount(name, "password1", unusedPhone());
        // A one-element array lets the callback lambda set a flag that this method reads.
        boolean[] done = {false};
        // The init callback's result is ignored; only the login code decides the outcome.
        RmtswApi.getInstance().clientInit((d, c, m) -> Unit.INSTANCE);
        RmtswApi.getInstance().login(name, "password1", "", "", (d, c, m) -> {
            // done becomes true only when the code is 0; a failed login leaves it false, and
            // waitFor then fails with "timed out".
            done[0] = c == 0;
            return Unit.INSTANCE;
        });
        waitFor(() -> done[0]);
        // These are read from MWDataSource after login, so they match what the app itself holds;
        // the hand-binding test builds its expected link from them.
        return new String[]{MWDataSource.getInstance().userId, MWDataSource.getInstance().userSsoSession};
    }

    private static ScanResult scan(String ssid, String bssid, String caps, int freq) {
        // ScanResult's fields are public, so a result is filled in directly with no builder.
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = caps;
        r.frequency = freq;
        return r;
    }

    private void join(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // 2437 MHz is a 2.4 GHz channel; the address set below is what the SmartConfig path later
        // passes on as its IP extra.
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        // Calling join again replaces this connection info, which is how the tests move the phone
        // between the router and a hotspot.
        wifi.setConnectionInfo(info);
    }

    /** Runs the main looper, its clock going on a second a round, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds, so up to 300 seconds of looper time; the 10 ms of real sleep gives
        // background threads time to post their results.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the PopUpBox on screen, "" when none. */
    private static String box() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog that has no state_textView, such as a loading box, also gives "".
        return d == null || !d.isShowing() || d.findViewById(R.id.state_textView) == null ? "" : text(d.getWindow().getDecorView(), R.id.state_textView);
    }

    private static View row(RecyclerView list, int index) {
        // Children exist only after layout; measure(0, 0) means an unspecified size, and the 1000
        // by 2000 layout leaves room for the rows the tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(index);
    }

    private static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // start; the add-button test relies on this across its three clicks.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** "绑定成功", its button opens MainActivity, and the card is in the new user's list. */
    private static void boundAndListed(Activity a, RmtSwCard card) throws InterruptedException {
        // MainActivity is built from the intent that the dialog's button started, not from a new
        // one.
        await(() -> box().equals("绑定成功"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_textView));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(a, MainActivity.class)).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The new user starts with no cards, so a count of one means this card alone.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(card.identifier, MWDataSource.getInstance().deviceList.get(0).DeviceIdentifier);
        assertEquals(card.name, text(row(list, 0), R.id.name_textView));
    }

    @Test
    public void addButtonOpensTheWaysToAddACard() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.add_imageView));
        WayNetworkActivity way = Robolectric.buildActivity(WayNetworkActivity.class, next(main, WayNetworkActivity.class)).setup().get();
        click(way.findViewById(R.id.wireless_layout));
        // The wireless and smart entries open the same list and differ only in the way extra, 0 or
        // 1; -1 would mean the extra is missing.
        assertEquals(0, next(way, WifiListActivity.class).getIntExtra("way", -1));
        click(way.findViewById(R.id.smart_layout));
        assertEquals(1, next(way, WifiListActivity.class).getIntExtra("way", -1));
        click(way.findViewById(R.id.cable_layout));
        // The cable entry goes straight to LAN search, with no Wi-Fi choice.
        next(way, EquipmentSearchXlandActivity.class);
    }

    @Test
    public void wifiListLeavesOut5GHzAndCardHotspotsAndPassesTheChoiceOn() throws Exception {
        // Four networks are scanned: Home at 2.4 GHz, a twin at 5180 MHz, the card hotspot, and an
        // open network whose capabilities are only [ESS].
        wifi.setScanResults(Arrays.asList(scan("Home", HOME, "[WPA2-PSK-CCMP][ESS]", 2437),
                scan("Home-5G", "11:22:33:44:55:67", "[WPA2-PSK-CCMP][ESS]", 5180),
                scan(HOTSPOT, "0a:1b:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", 2437),
                scan("Cafe", "22:33:44:55:66:77", "[ESS]", 2412)));
        join("Home");
        WifiListActivity a = Robolectric.buildActivity(WifiListActivity.class, new Intent().putExtra("way", 0)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Of the four, only Home and Cafe remain, in that order.
        assertEquals(2, list.getAdapter().getItemCount());
        // the joined network is filled in and checked; the open one has no lock
        assertEquals("Home", text(a.getWindow().getDecorView(), R.id.WIFI_editText));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.check_imageView).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.password_imageView).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.password_imageView).getVisibility());

        // Choosing the open network and ticking "no password" passes its SSID and BSSID on with an
        // empty password.
        click(row(list, 1));
        click(a.findViewById(R.id.no_password_layout));
        click(a.findViewById(R.id.next_step_textView));
        Intent search = next(a, EquipmentSearchActivity.class);
        assertEquals("Cafe", search.getStringExtra("SSID"));
        assertEquals("22:33:44:55:66:77", search.getStringExtra("BSSID"));
        assertEquals("", search.getStringExtra("password"));
    }

    @Test
    public void wifiListChecksLocationPermissionWifiAndInput() throws Exception {
        // With location off, the screen opens an alert during setup, before any permission
        // request.
        location(false);
        WifiListActivity a = Robolectric.buildActivity(WifiListActivity.class, new Intent().putExtra("way", 1)).setup().get();
        assertEquals("请在 设置-位置信息 (将位置服务打开)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        location(true);
        shadowOf(app).denyPermissions(LOCATION);
        click(a.findViewById(R.id.refresh_textView));
        // Refresh requests permission with code 1; the result is passed in by hand, since
        // Robolectric shows no permission prompt.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请打开位置权限，否则无法扫描WIFI和设备。", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(LOCATION);
        // Each later step fixes one condition and checks the next toast. This pins down the order
        // of the screen's checks: Wi-Fi on, a network chosen, a password of at least eight
        // characters, a connection, then a phone address.
        wifiManager.setWifiEnabled(false);
        click(a.findViewById(R.id.refresh_textView));
        assertEquals("请打开WiFi", ShadowToast.getTextOfLatestToast());

        click(a.findViewById(R.id.next_step_textView));
        assertEquals("请选择wifi", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.WIFI_editText)).setText("Home");
        ((EditText) a.findViewById(R.id.password_editText)).setText("1234567");
        click(a.findViewById(R.id.next_step_textView));
        assertEquals("请输入8位以上的密码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.password_editText)).setText("12345678");
        click(a.findViewById(R.id.next_step_textView));
        assertEquals("请连接WIFI", ShadowToast.getTextOfLatestToast());
        // SmartConfig needs the phone's address on the Wi-Fi
        wifiManager.setWifiEnabled(true);
        click(a.findViewById(R.id.next_step_textView));
        // Wi-Fi is on but join has not run, so there is no connection address yet.
        assertEquals("ip地址不存在", ShadowToast.getTextOfLatestToast());
        join("Home");
        click(a.findViewById(R.id.next_step_textView));
        // Once join has run, its address is passed on as the IP extra for SmartConfig.
        assertEquals("192.168.1.23", next(a, EquipmentSearchSmartActivity.class).getStringExtra("IP"));
    }

    @Test
    public void wifiEncryptTypes() {
        // These cases pin the codes 0 for open, 1 for WEP and 2 for SAE. The string form picks the
        // newer scheme when two appear, so WPA with WPA2 gives "WPA2", and null gives "NONE".
        assertEquals(0, WifiUtils.getWifiEncryptType("[ESS]"));
        assertEquals(1, WifiUtils.getWifiEncryptType("[WEP][ESS]"));
        assertEquals(2, WifiUtils.getWifiEncryptType("[RSN-SAE-CCMP][ESS]"));
        assertEquals("NONE", WifiUtils.getWifiEncryptTypeStr(null));
        assertEquals("WEP", WifiUtils.getWifiEncryptTypeStr("[WEP][ESS]"));
        assertEquals("WPA", WifiUtils.getWifiEncryptTypeStr("[WPA-PSK-TKIP][ESS]"));
        assertEquals("WPA2", WifiUtils.getWifiEncryptTypeStr("[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]"));
        assertEquals("WPA3", WifiUtils.getWifiEncryptTypeStr("[RSN-PSK+SAE-CCMP][ESS]"));
    }

    /** The search screen as the Wi-Fi list opens it for "Home", after its first scan. */
    private EquipmentSearchActivity apSearch() throws Exception {
        wifi.setScanResults(Arrays.asList(scan("Home", HOME, "[WPA2-PSK-CCMP][ESS]", 2437),
                scan(HOTSPOT, "0a:1b:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", 2437)));
        join("Home");
        // The intent carries what the Wi-Fi list would pass when Home is chosen with a password.
        Intent intent = new Intent(app, EquipmentSearchActivity.class).putExtra("SSID", "Home").putExtra("BSSID", HOME).putExtra("password", "password1");
        EquipmentSearchActivity a = Robolectric.buildActivity(EquipmentSearchActivity.class, intent).setup().get();
        // Moves the looper clock half a second without real waiting, so posts due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return a;
    }

    /** Taps the hotspot; the system joins it and reports the network. */
    private void tapHotspot(EquipmentSearchActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(HOTSPOT, text(row(list, 0), R.id.wifi_name_textView));
        click(row(list, 0));
        // Tapping the row registers a network callback, and the first one is taken. join runs
        // before onAvailable, so the hotspot is the connected SSID when the callback fires.
        ConnectivityManager.NetworkCallback cb = shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
        join(HOTSPOT);
        cb.onAvailable(ShadowNetwork.newInstance(1));
    }

    @Test
    public void apModeBindsTheCardThroughItsHotspot() throws Exception {
        logIn();
        RmtSwCard card = card("客厅电脑");
        // The property is set before the screen starts and cleared by unplug; the retry test
        // points it at a failing HTTP server instead.
        System.setProperty("mengye.cardApHost", card.ip());
        EquipmentSearchActivity a = apSearch();
        // Home is the network already joined, so only the hotspot is listed.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        tapHotspot(a);
        // the app's requests to the card go over the hotspot network it asked for
        assertEquals(ShadowNetwork.newInstance(1), app.getSystemService(ConnectivityManager.class).getBoundNetworkForProcess());
        boundAndListed(a, card);
        // The card received the router SSID and password that the intent carried.
        assertEquals("Home", card.apSsid);
        assertEquals("password1", card.apPass);
    }

    /**
     * No login is needed here, because every post to this server fails with status 500 and an
     * empty body.
     */
    @Test
    public void apModeRetriesTheBindWhileOnTheHotspot() throws Exception {
        AtomicInteger posts = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            posts.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        broken.start();
        try {
            System.setProperty("mengye.cardApHost", "127.0.0.1:" + broken.getAddress().getPort());
            EquipmentSearchActivity a = apSearch();
            tapHotspot(a);
            // After one failed post the phone is back on Home, so exactly one post is made.
            join("Home"); // the phone fell back to the router: no retry
            await(() -> box().equals("提交绑定失败, 未连接到设备热点."));
            assertEquals(1, posts.get());
            click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_textView));

            // This time the last join is the hotspot, so posts go from 1 to 5, four attempts,
            // before the plain failure text appears.
            tapHotspot(a);
            await(() -> box().equals("提交绑定失败."));
            assertEquals(5, posts.get());
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void apModePollsUntilTheCardIsBound() throws Exception {
        String[] user = logIn();
        RmtSwCard card = card("书房电脑");
        System.setProperty("mengye.cardApHost", card.ip());
        EquipmentSearchActivity a = apSearch();
        // This is changed only just before the tap; user still holds the good session, which is
        // used for the bind later.
        MWDataSource.getInstance().userSsoSession = "stale"; // the card can't register with it
        tapHotspot(a);
        long start = SystemClock.uptimeMillis();
        await(() -> box().equals("等待设备绑定超时,请稍等1分钟后再重新绑定"));
        // At least 3000 + 9 × 3000 = 30000 ms of looper time must pass, which means at least 30
        // rounds of await.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000 + 9 * 3000);
        ShadowDialog.getLatestDialog().cancel();

        // again: the first poll finds it unbound, the card registers later
        tapHotspot(a);
        TextView status = a.findViewById(R.id.content_textView);
        // Waits only for the polling status, not for a result.
        await(() -> status.getText().toString().equals("查询绑定结果中,请稍后..."));
        boolean[] polled = {false};
        // An extra request 9 is sent and its reply awaited, so the box check below comes after a
        // full round trip through the client.
        RmtswApi.getInstance().request(9, new HashMap<>(), (d, c, m) -> {
            polled[0] = true;
            return Unit.INSTANCE;
        });
        waitFor(() -> polled[0]);
        assertEquals("", box());
        // Binding with the user's real session now lets a later poll find the card.
        assertTrue(CloudServer.get().bindCard(user[0], user[1], card));
        boundAndListed(a, card);
    }

    /**
     * Returns the controller rather than the activity, so tests can drive pause, stop and destroy
     * themselves.
     */
    private ActivityController<EquipmentSearchSmartActivity> smartConfig() {
        Intent intent = new Intent(app, EquipmentSearchSmartActivity.class).putExtra("SSID", "Home").putExtra("BSSID", HOME)
                .putExtra("IP", "192.168.1.23").putExtra("password", "password1");
        return Robolectric.buildActivity(EquipmentSearchSmartActivity.class, intent).setup();
    }

    private static View rowOf(RecyclerView list, int id, String text) {
        // Rows are found by their text, so tests don't depend on the order cards were found; each
        // call lays the list out again.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), id).equals(text)) {
                return row(list, i);
            }
        }
        // Fails the test when no row shows the text.
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void smartConfigBindsTheTappedCardAndRestartsTheOther() throws Exception {
        logIn();
        RmtSwCard tapped = card("卧室电脑"), other = card("邻居电脑");
        // Both cards answer SmartConfig, so the list must grow to two rows.
        tapped.smartConfig = other.smartConfig = true;
        EquipmentSearchSmartActivity a = smartConfig().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The row's MAC field shows the card's BSSID.
        assertEquals(tapped.bssid, text(rowOf(list, R.id.ip_textView, tapped.ip()), R.id.mac_textView));
        click(rowOf(list, R.id.ip_textView, tapped.ip()));
        boundAndListed(a, tapped);
        assertEquals("Home", tapped.apSsid);
        // The untapped card was restarted exactly once and still answers SmartConfig.
        assertEquals(1, other.restarts);
        assertTrue(other.smartConfig);
    }

    @Test
    public void smartConfigUnboundCardsAreRestartedOnLeaving() throws Exception {
        RmtSwCard card = card("客房电脑");
        card.smartConfig = true;
        // There is no logIn here, so with only a stale session the bind can't complete and times
        // out.
        MWDataSource.getInstance().userSsoSession = "stale";
        ActivityController<EquipmentSearchSmartActivity> screen = smartConfig();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0));
        await(() -> box().equals("等待设备绑定超时。请稍等1分钟后再重新绑定"));
        // The timeout alone restarts no card; only destroying the screen does.
        assertEquals(0, card.restarts);
        screen.pause().stop().destroy();
        await(() -> card.restarts == 1);
        assertTrue(card.smartConfig);
        // The card never received a network, so apSsid stays empty.
        assertEquals("", card.apSsid);
    }

    @Test
    public void smartConfigLeavingWhileTheBindIsShownRestartsNoCard() throws Exception {
        logIn();
        RmtSwCard card = card("客房电脑");
        card.smartConfig = true;
        ActivityController<EquipmentSearchSmartActivity> screen = smartConfig();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0));
        // bound: the screen waits 4 s before it says so, and the user leaves meanwhile
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "cancelMonitor".equals(i.getAction())));
        screen.pause().stop().destroy();
        // Five seconds of looper time covers that delay, and the 300 ms of real sleep lets
        // background threads finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        assertEquals("", box());
        assertEquals(0, card.restarts);
    }

    @Test
    public void smartConfigBindThatFailsClosesTheLoadingBox() throws Exception {
        RmtSwCard card = card("客房电脑");
        card.smartConfig = true;
        RecyclerView list = smartConfig().get().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        card.stop(); // switched off after it was found
        // The card stopped after it was listed, so the bind fails: the toast carries -1234 and no
        // loading box may stay open.
        click(row(list, 0));
        await(() -> loadingBoxes() == 0);
        assertEquals("绑定失败: -1234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lanSearchBindsATappedCard() throws Exception {
        logIn();
        RmtSwCard card = card("机房电脑");
        card.apSsid = "Home"; // joined the LAN
        EquipmentSearchXlandActivity a = Robolectric.buildActivity(EquipmentSearchXlandActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The LAN row shows the card's identifier in its MAC field.
        click(rowOf(list, R.id.mac_textView, card.identifier));
        boundAndListed(a, card);
    }

    @Test
    public void lanSearchBindThatFailsClosesTheLoadingBox() throws Exception {
        RmtSwCard card = card("机房电脑");
        card.apSsid = "Home"; // joined the LAN
        EquipmentSearchXlandActivity a = Robolectric.buildActivity(EquipmentSearchXlandActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() > 0);
        View row = rowOf(list, R.id.mac_textView, card.identifier);
        card.stop(); // switched off after it was found
        click(row);
        // Waits until every loading box is closed before it reads the toast.
        await(() -> loadingBoxes() == 0);
        assertEquals("绑定失败: -1234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handBindingLinkOpenedOnTheCardBindsItToTheUser() throws Exception {
        String[] ids = logIn();
        RmtSwCard pc = card("书房电脑");
        WayNetworkActivity way = Robolectric.buildActivity(WayNetworkActivity.class).setup().get();
        click(way.findViewById(R.id.handBind_layout));
        Dialog box = ShadowDialog.getLatestDialog();
        // The expected link is built from the user id and session that logIn read back.
        String link = "http://192.168.132.133/?uid=" + ids[0] + "&sess=" + ids[1];
        assertEquals(link, text(box.getWindow().getDecorView(), R.id.link_textView));
        click(box.findViewById(R.id.copy_link_textView));
        String copied = app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(link, copied);
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());

        // on the card's hotspot the user opens the copied link: here, on the card stand-in's address
        URL url = new URL(copied.replace("192.168.132.133", pc.ip()));
        // A Scanner with the \A delimiter reads the whole reply as one token; the card's JSON must
        // have errCode 0.
        assertEquals(0, JSON.parseObject(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next()).getIntValue("errCode"));
        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerView);
        // A new main screen, started with no intent, must list exactly one card, the one the link
        // was opened on.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(pc.name, text(row(list, 0), R.id.name_textView));
    }
}
