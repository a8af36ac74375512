/*
 * Robolectric tests that drive the app's device screens against simulated cards, checking both the
 * views and the cards' own fields. Each test logs in through RmtswApi, then binds RmtSwCard
 * instances to that account through CloudServer, so login must come before card. It sets up groups
 * and sharing through the app's own client with send, then builds activities, clicks rows and
 * dialogs, and reads the results. RecyclerViews are laid out at a fixed size so their rows exist
 * before texts or icons are read. The latest ShadowDialog stands for whatever box the screen
 * opened last. Cards started by a test are kept in cards and stopped after it.
 */
package com.belvalia.mengye.activity;

import static com.belvalia.mengye.AppTestSupport.click;
import static com.belvalia.mengye.AppTestSupport.createAccount;
import static com.belvalia.mengye.AppTestSupport.loadingBoxes;
import static com.belvalia.mengye.AppTestSupport.map;
import static com.belvalia.mengye.AppTestSupport.unique;
import static com.belvalia.mengye.AppTestSupport.unusedPhone;
import static com.belvalia.mengye.AppTestSupport.waitFor;
import static java.util.Arrays.asList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.equipment.BatchOperationActivity;
import com.belvalia.mengye.activity.equipment.BatchOperationChildActivity;
import com.belvalia.mengye.activity.equipment.GroupListActivity;
import com.belvalia.mengye.activity.equipment.GroupListEditeActivity;
import com.belvalia.mengye.activity.setting.ParameterActivity;
import com.belvalia.mengye.networking.RmtswApi;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.xy.librmtswwsaclient.CloudServer;
import com.xy.librmtswwsaclient.RmtSwCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** Device jobs: home list, power from a row, batch operation, groups, parameters; task results. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Every card made by card() is added here, offline ones included, so stopCards can stop each
     * one after the test whatever the test did with it.
     */
    private final List<RmtSwCard> cards = new ArrayList<>();

    @After
    public void stopCards() {
        cards.forEach(RmtSwCard::stop);
    }

    // ------------------------------ helpers ------------------------------

    /** Logs in through RmtswApi, as LoginActivity does (a new account unless one is named). */
    private static String login(String name) {
        // With a null name a fresh unique account is created with password1 and an unused phone; a
        // named account must already exist with that password.
        if (name == null) {
            name = unique("dev");
            createAccount(name, "password1", unusedPhone());
        }
        // A copy is needed because name may be reassigned above, and the lambda below needs an
        // effectively final variable.
        String user = name;
        // A one-element array lets the callback lambda set the flag that waitFor polls.
        boolean[] done = {false};
        // login is issued from inside clientInit's callback, so it runs only after init has
        // answered; init's own result code is not checked. done becomes true only when login
        // answers code 0, so a failed login leaves it false.
        RmtswApi.getInstance().clientInit((d, c, m) -> {
            RmtswApi.getInstance().login(user, "password1", "", "", (d2, c2, m2) -> {
                done[0] = c2 == 0;
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        waitFor(() -> done[0]);
        return name;
    }

    /** A card bound to the logged-in account, as its /bind does. */
    private RmtSwCard card(String name, boolean online) throws Exception {
        // Each card gets a unique id and the given name; start() returns the running card, so it
        // can answer the bind.
        RmtSwCard card = new RmtSwCard(unique("RmtSwCard-"), name, "aa:bb:cc:00:00:04").start();
        cards.add(card);
        // The bind uses the userId and SSO session that login left in MWDataSource, so calling
        // this before login would bind with stale or empty values.
        assertTrue(CloudServer.get().bindCard(MWDataSource.getInstance().userId, MWDataSource.getInstance().userSsoSession, card));
        // An offline card is bound while running and only then stopped, so the account lists it
        // but it no longer answers.
        if (!online) {
            card.stop();
        }
        return card;
    }

    /** Setup through the app's client. */
    private static Object send(int cmd, Object... kv) {
        // The arguments alternate keys and values, as in send(37, "GroupName", name), and go out
        // as JSON with a 5000 ms timeout. A non-zero ErrCode fails the test with the whole
        // response as the message. Data is returned uncast, so each caller casts it to the
        // JSONObject or JSONArray it expects.
        JSONObject resp = JSON.parseObject(MWDataSource.getInstance().mClient.request(cmd, JSON.toJSONString(map(kv)), 5000));
        assertEquals(resp.toJSONString(), 0, resp.getIntValue("ErrCode"));
        return resp.get("Data");
    }

    private static JSONObject device(String name) {
        // Searches the DeviceList in the answer to command 9 for the first device with this exact
        // name. It returns null when none matches, so a chained get would throw.
        for (Object o : ((JSONObject) send(9)).getJSONArray("DeviceList")) {
            if (name.equals(((JSONObject) o).getString("DeviceName"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView creates its row views only during layout, so the list is measured exactly
        // at 1000 by 4000 pixels and laid out at that size before getChildAt is used. The
        // 4000-pixel height leaves room for every row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static RecyclerView list(Activity a, int id) {
        return laidOut(a.findViewById(id));
    }

    private static RecyclerView list(Dialog d) {
        return laidOut(d.findViewById(R.id.recyclerView));
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // laidOut is called in the loop condition, so each pass lays the list out again. A texts
        // call inside a waitFor lambda therefore sees rows the adapter has changed since the last
        // read. Each row must hold a TextView with this id.
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The image file an ImageView shows. */
    private static int icon(View row, int id) {
        // Asserting BitmapDrawable first keeps the shadow call to drawables that record the
        // resource they came from, so the result can be compared with an R.drawable id.
        Drawable art = ((ImageView) row.findViewById(id)).getDrawable();
        assertTrue(art instanceof BitmapDrawable);
        return shadowOf(art).getCreatedFromResId();
    }

    private static Dialog dialog() {
        // Tests read every box through this after each click, so it must be called after the click
        // that opens the box.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the result box (PopUpBox.operationShow) with this text. */
    private static void waitForResult(String text) {
        waitFor(() -> {
            // The state view is null when the latest dialog is not the result box. dialog() is
            // read again on each poll, so a box opened after the wait began is still found.
            TextView state = dialog().findViewById(R.id.state_textView);
            return dialog().isShowing() && state != null && text.contentEquals(state.getText());
        });
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A Switch: performClick toggles it (and has no click listener to report). */
    private static void toggle(View view) {
        // performClick flips the switch's checked state; idling the main looper then runs the work
        // its change listener posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmAlert() {
        // Fails with ClassCastException if the latest dialog is not an AlertDialog.
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Lets the polls the screen schedules run, moving the clock on step seconds at a time. */
    private static void pollUntil(BooleanSupplier done, int step) throws InterruptedException {
        // At most 15 rounds. Each round idles the main looper up to 20 times with 10 ms real
        // sleeps, so background answers can post back, then moves the clock on step seconds so
        // delayed polls fire. With step 2 the clock moves up to 30 seconds before the final
        // waitFor.
        for (int i = 0; i < 15 && !done.getAsBoolean(); i++) {
            for (int k = 0; k < 20 && !done.getAsBoolean(); k++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(step));
        }
        waitFor(done);
    }

    /** Waits until the screen has scheduled its next poll (the server said pending). */
    private static void waitForPoll() throws InterruptedException {
        // The next task counts as a poll only if it is due at least 1000 ms past now, which tells
        // a delayed poll apart from work posted to run at once. Up to 100 steps of 20 ms give the
        // screen 2 seconds of clock time before the assert fails.
        BooleanSupplier scheduled = () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 1000;
        for (int i = 0; i < 100 && !scheduled.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(scheduled.getAsBoolean());
    }

    private static ActivityController<MainActivity> main(int rows) {
        // setup runs create, start and resume; the wait ends once the home list's adapter holds
        // the expected number of devices, meaning the fetch has arrived.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> list(main.get(), R.id.recyclerView).getAdapter().getItemCount() == rows);
        return main;
    }

    private static ParameterActivity openParameters(MainActivity main, int row) {
        // The row's more_layout opens a dialog list whose first entry starts ParameterActivity;
        // that activity is built from the intent MainActivity started.
        click(list(main, R.id.recyclerView).getChildAt(row).findViewById(R.id.more_layout));
        click(list(dialog()).getChildAt(0));
        return Robolectric.buildActivity(ParameterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // ------------------------------ jobs ------------------------------

    @Test
    public void homeListShowsStateInOrderFiltersByGroupAndReloadsOnReturn() throws Exception {
        // Card B is powered on and key-locked, A is online and off, and the third is bound then
        // stopped.
        login(null);
        RmtSwCard b = card("B电脑", true);
        b.power = true;
        b.keyLock = true;
        card("A电脑", true);
        card("0号电脑", false);
        // The Data of command 37 carries the new GroupId; command 39 then puts the device ids in
        // IdList into that group.
        JSONObject group = (JSONObject) send(37, "GroupName", "书房");
        send(39, "GroupId", group.get("GroupId"), "IdList", Collections.singletonList(device("A电脑").get("DeviceId")));

        ActivityController<MainActivity> main = main(3);
        RecyclerView list = list(main.get(), R.id.recyclerView);
        // The expected order puts the offline card last, after both online ones.
        assertEquals(asList("A电脑", "B电脑", "0号电脑"), texts(list, R.id.name_textView));
        // A is online and powered off, B is on and key-locked, so its online slot shows the lock
        // icon. The offline row shows lixian and hides its net icon.
        assertEquals(R.drawable.guanji, icon(list.getChildAt(0), R.id.computer_state_imageView));
        assertEquals(R.drawable.zaixian, icon(list.getChildAt(0), R.id.online_imageView));
        assertEquals(R.drawable.home_kaiji, icon(list.getChildAt(1), R.id.computer_state_imageView));
        assertEquals(R.drawable.suoding, icon(list.getChildAt(1), R.id.online_imageView));
        assertEquals(R.drawable.lixian, icon(list.getChildAt(2), R.id.online_imageView));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.net_imageView).getVisibility());

        // The first group chip is the group just made, which holds only A.
        click(list(main.get(), R.id.group_recyclerView).getChildAt(0));
        assertEquals(asList("A电脑"), texts(list, R.id.name_textView));

        // back on the screen, the list is fetched again
        send(39, "GroupId", group.get("GroupId"), "IdList", Collections.singletonList(device("B电脑").get("DeviceId")));
        // pause then resume makes the screen fetch again; A stays listed beside B, so command 39
        // added B without removing A.
        main.pause().resume();
        waitFor(() -> texts(list, R.id.name_textView).equals(asList("A电脑", "B电脑")));
    }

    @Test
    public void homeListShowsACardWithNoName() throws Exception {
        login(null);
        // A card bound with an empty name still gets a row; the expected order puts it after the
        // named one.
        card("", true);
        card("电脑", true);
        assertEquals(asList("电脑", ""), texts(list(main(2).get(), R.id.recyclerView), R.id.name_textView));
    }

    @Test
    public void powerFromARowConfirmsRunsTheTaskAndTheListShowsTheNewState() throws Exception {
        login(null);
        RmtSwCard pc = card("电脑", true);
        card("离线电脑", false);
        MainActivity main = main(2).get();
        RecyclerView list = list(main, R.id.recyclerView);

        // Tapping a powered-off row offers a single action; choosing it runs the task, and success
        // shows the toast.
        click(list.getChildAt(0));
        assertEquals(asList("开机"), texts(list(dialog()), R.id.textView));
        click(list(dialog()).getChildAt(0));
        waitForToast("操作成功");
        assertTrue(pc.power);
        // The home broadcast makes the list fetch again, so the row's icon changes to the
        // powered-on art.
        main.sendBroadcast(new Intent("home"));
        waitFor(() -> icon(list(main, R.id.recyclerView).getChildAt(0), R.id.computer_state_imageView) == R.drawable.home_kaiji);

        click(list(main, R.id.recyclerView).getChildAt(0));
        // A powered-on card offers three actions. Choosing the first only opens a confirm box,
        // which is dismissed here without running anything.
        assertEquals(asList("重启", "软关机", "关机"), texts(list(dialog()), R.id.textView));
        click(list(dialog()).getChildAt(0));
        assertEquals("是否要重启？", ((TextView) dialog().findViewById(R.id.des_textView)).getText().toString());
        dialog().dismiss();
        click(list(main, R.id.recyclerView).getChildAt(0));
        click(list(dialog()).getChildAt(2));
        assertEquals("关机", ((TextView) dialog().findViewById(R.id.title_textView)).getText().toString());
        // The old success toast is cleared so the next wait cannot match it.
        ShadowToast.reset();
        click(dialog().findViewById(R.id.sure_textView));
        waitForToast("操作成功");
        assertFalse(pc.power);

        // The offline row gives its toast at once, so the text is read without waiting.
        click(list(main, R.id.recyclerView).getChildAt(1));
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batchOperationFromALongPressRunsOnTheChosenDevices() throws Exception {
        login(null);
        card("A电脑", false);
        RmtSwCard b = card("B电脑", true);
        RmtSwCard c = card("C电脑", true);
        MainActivity main = main(3).get();
        // Home rows list online cards first (B, C, then offline A), so row 1 is C, and the long
        // press opens BatchOperationActivity.
        assertTrue(list(main, R.id.recyclerView).getChildAt(1).performLongClick());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BatchOperationActivity.class.getName(), intent.getComponent().getClassName());

        BatchOperationActivity batch = Robolectric.buildActivity(BatchOperationActivity.class, intent).setup().get();
        RecyclerView grid = list(batch, R.id.content_recyclerView);
        // In the grid, online devices come first too, so tile 1 is C, already chosen because it
        // was long-pressed.
        assertEquals(R.drawable.ev_choose, icon(grid.getChildAt(1), R.id.choose_imageView));
        // the grid shows online devices first: the first tile is B
        click(grid.getChildAt(0).findViewById(R.id.more_layout));
        // With B and C chosen, batch_textView starts the child screen for them.
        click(batch.findViewById(R.id.batch_textView));
        intent = shadowOf(batch).getNextStartedActivity();

        BatchOperationChildActivity child = Robolectric.buildActivity(BatchOperationChildActivity.class, intent).setup().get();
        RecyclerView rows = list(child, R.id.recyclerView);
        assertEquals(asList("B电脑", "C电脑"), texts(rows, R.id.name_textView));
        click(child.findViewById(R.id.operation_textView));
        assertEquals(asList("软关机", "关机", "开机", "重启", "锁定", "解锁", "来电开机", "禁止来电开机"), texts(list(dialog()), R.id.textView));
        // Index 4 of the action list just checked is 锁定; each row then shows its own result.
        click(list(dialog()).getChildAt(4));
        waitFor(() -> texts(rows, R.id.des_textView).equals(asList("操作成功", "操作成功")));
        assertTrue(b.keyLock && c.keyLock);
    }

    @Test
    public void batchSelectAllChoosesTheGroupShownAfterAnotherGroupWasChosen() throws Exception {
        login(null);
        // Each card goes into its own group, so there are two groups with one device apiece.
        for (String name : new String[]{"A电脑", "B电脑"}) {
            card(name, true);
            JSONObject group = (JSONObject) send(37, "GroupName", name + "组");
            send(39, "GroupId", group.get("GroupId"), "IdList", Collections.singletonList(device(name).get("DeviceId")));
        }
        main(2);
        BatchOperationActivity batch = Robolectric.buildActivity(BatchOperationActivity.class).setup().get();
        // Choosing group 0, pressing choose_layout, then choosing group 1 and pressing it again
        // must leave only group 1's single device shown and chosen.
        click(list(batch, R.id.recyclerView).getChildAt(0));
        click(batch.findViewById(R.id.choose_layout));
        click(list(batch, R.id.recyclerView).getChildAt(1));
        click(batch.findViewById(R.id.choose_layout));
        RecyclerView grid = list(batch, R.id.content_recyclerView);
        assertEquals(1, grid.getChildCount());
        assertEquals(R.drawable.ev_choose, icon(grid.getChildAt(0), R.id.choose_imageView));
    }

    @Test
    public void groupsAreAddedRenamedFilledAndDeleted() throws Exception {
        login(null);
        card("A电脑", true);
        card("B电脑", true);
        GroupListEditeActivity edit = Robolectric.buildActivity(GroupListEditeActivity.class).setup().get();
        for (String name : new String[]{"书房", "卧室"}) {
            // Each new group name is typed into the dialog's editText and sent with
            // modify_textView.
            click(edit.findViewById(R.id.add_layout));
            ((EditText) dialog().findViewById(R.id.editText)).setText(name);
            click(dialog().findViewById(R.id.modify_textView));
        }
        RecyclerView groups = edit.findViewById(R.id.recyclerView);
        waitFor(() -> texts(groups, R.id.group_textView).equals(asList("书房", "卧室")));
        // Tapping a group's name opens the same edit dialog, this time renaming it.
        click(groups.getChildAt(0).findViewById(R.id.groupName_layout));
        ((EditText) dialog().findViewById(R.id.editText)).setText("客厅");
        click(dialog().findViewById(R.id.modify_textView));
        waitForToast("修改成功");
        // The server's group list (command 36) is checked as well as the screen.
        assertEquals("客厅", ((JSONArray) send(36)).getJSONObject(0).getString("GroupName"));

        // the batch screen puts all devices into 客厅, and the home list shows them there
        ActivityController<MainActivity> main = main(2);
        list(main.get(), R.id.recyclerView).getChildAt(0).performLongClick();
        BatchOperationActivity batch = Robolectric.buildActivity(BatchOperationActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // choose_layout chooses every device before add_group_textView starts the group picker.
        click(batch.findViewById(R.id.choose_layout));
        click(batch.findViewById(R.id.add_group_textView));
        GroupListActivity choose = Robolectric.buildActivity(GroupListActivity.class, shadowOf(batch).getNextStartedActivity()).setup().get();
        click(list(choose, R.id.recyclerView).getChildAt(0));
        click(choose.findViewById(R.id.add_textView));
        waitFor(choose::isFinishing);
        main.pause().resume();
        // The wait ends once no device keeps GroupId "0", which, as the last assertion shows, is
        // the value a device has outside any group.
        waitFor(() -> MWDataSource.getInstance().deviceList.stream().noneMatch(d -> d.GroupId.equals("0")));
        click(list(main.get(), R.id.group_recyclerView).getChildAt(0));
        assertEquals(asList("A电脑", "B电脑"), texts(list(main.get(), R.id.recyclerView), R.id.name_textView));

        // Deleting the first group from the edit screen needs the confirm box's sure button.
        click(list(edit, R.id.recyclerView).getChildAt(0).findViewById(R.id.operation_layout));
        click(dialog().findViewById(R.id.sure_textView));
        waitFor(() -> texts(groups, R.id.group_textView).equals(asList("卧室")));
        assertEquals(0, device("A电脑").getIntValue("GroupId"));
    }

    @Test
    public void parametersRenameSetPowerOffModeKeyLockAndApo() throws Exception {
        login(null);
        RmtSwCard pc = card("电脑", true);
        ParameterActivity p = openParameters(main(1).get(), 0);

        // An unchanged form is refused at once with a toast, so it is read without waiting.
        click(p.findViewById(R.id.submit_textView));
        assertEquals("信息未改动", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.deviceName_editText)).setText("新电脑");
        ((EditText) p.findViewById(R.id.note_editText)).setText("书房");
        click(p.findViewById(R.id.submit_textView));
        waitForResult("修改成功");
        assertEquals("书房", device("新电脑").getString("DeviceRemark"));

        // qiang_layout sets DeviceAiBoxPwrOffMode to 1 on the server; afterwards no loading box
        // may be left open.
        click(p.findViewById(R.id.qiang_layout));
        waitForResult("操作成功");
        assertEquals(0, loadingBoxes());
        assertEquals(1, device("新电脑").getIntValue("DeviceAiBoxPwrOffMode"));

        for (int id : new int[]{R.id.lock_choose, R.id.boot_choose}) {
            // Each switch opens a new box, so the wait compares against the dialog that was latest
            // before the toggle.
            Dialog before = dialog();
            toggle(p.findViewById(id));
            waitFor(() -> dialog() != before);
            waitForResult("操作成功");
        }
        assertTrue(pc.keyLock && pc.apo);
    }

    @Test
    public void parametersUpdateFirmwareAndUnbind() throws Exception {
        login(null);
        RmtSwCard pc = card("电脑", true);
        ActivityController<MainActivity> main = main(1);
        ParameterActivity p = openParameters(main.get(), 0);

        // Both update and unbind ask through an AlertDialog first, which confirmAlert accepts.
        click(p.findViewById(R.id.update_textView));
        confirmAlert();
        waitForResult("更新成功");
        // The simulated card reports the firmware version the update set.
        assertEquals("1.0.0.1", pc.firmVer);

        click(p.findViewById(R.id.unBind_textView));
        confirmAlert();
        waitForResult("解绑成功");
        // The sure button on the unbind result box closes the parameters screen.
        click(dialog().findViewById(R.id.sure_textView));
        assertTrue(p.isFinishing());
        main.pause().resume();
        waitFor(() -> MWDataSource.getInstance().deviceList.isEmpty());
    }

    // ------------------------------ rules and error paths ------------------------------

    /** A task for an offline card is refused at once: its row says so while the online card's runs; so does the parameters screen. */
    @Test
    public void tasksForAnOfflineCardAreRefused() throws Exception {
        login(null);
        RmtSwCard pc = card("电脑", true);
        card("离线电脑", false);
        MainActivity main = main(2).get();
        // The child screen is given both devices as the JSON deviceList extra, so it opens without
        // the grid.
        Intent intent = new Intent().putExtra("deviceList", JSON.toJSONString(MWDataSource.getInstance().deviceList));
        BatchOperationChildActivity child = Robolectric.buildActivity(BatchOperationChildActivity.class, intent).setup().get();
        RecyclerView rows = child.findViewById(R.id.recyclerView);
        click(child.findViewById(R.id.operation_textView));
        // Index 4 is 锁定, as in the batch test. The rows show the online card first, then the
        // offline one with its refusal.
        click(list(dialog()).getChildAt(4));
        waitFor(() -> texts(rows, R.id.des_textView).equals(asList("操作成功", "设备离线，任务未执行")));
        assertTrue(pc.keyLock);

        // Stopping the card takes it offline while the home list still shows it as online, so the
        // parameters screen sends the task and the server refuses it.
        pc.stop();
        ParameterActivity p = openParameters(main, 0);
        toggle(p.findViewById(R.id.boot_choose));
        waitForResult("设备离线，任务未执行");
        assertFalse(pc.apo);
    }

    /** A shared user's unbind takes the card off their list only; a card gone from the account refuses tasks. */
    @Test
    public void sharedUserUnbindsOnlyForThemselves() throws Exception {
        // The owner's name is kept so the test can log back in at the end.
        String owner = login(null);
        card("电脑", true);
        String other = unique("shared");
        createAccount(other, "password1", unusedPhone());
        // Command 12 gives the other account this device, as the one-row home list after
        // login(other) shows.
        send(12, "DeviceId", device("电脑").get("DeviceId"), "UserName", other);

        login(other);
        ActivityController<MainActivity> main = main(1);
        ParameterActivity p = openParameters(main.get(), 0);
        click(p.findViewById(R.id.unBind_textView));
        confirmAlert();
        waitForResult("解绑成功");
        // the row still on screen refers to a card no longer on this account
        click(list(main.get(), R.id.recyclerView).getChildAt(0));
        click(list(dialog()).getChildAt(0));
        waitForToast("设备不存在");
        main.pause().resume();
        waitFor(() -> MWDataSource.getInstance().deviceList.isEmpty());

        // Back on the owner's account the card is still listed, so the shared user's unbind
        // removed it for that user alone.
        login(owner);
        main(1);
    }
}
