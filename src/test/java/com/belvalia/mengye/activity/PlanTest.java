/*
 * Drives the app's plan screens under Robolectric against the CloudServer and an RmtSwCard held in
 * this JVM. Each test makes a fresh account, binds one card to it, logs in through LoginActivity
 * and waits for MainActivity's device list. From there it goes through the first device's more
 * sheet into TaskListActivity, and on into PlanActivity or TaskEditorActivity. Plans are seeded
 * and read back through the app's own logged-in client, so the text on screen can be checked
 * against what the server stores. The card sits in a static field that ownerWithCard sets and
 * stopCard stops after each test.
 */
package com.belvalia.mengye.activity;

import static com.belvalia.mengye.AppTestSupport.click;
import static com.belvalia.mengye.AppTestSupport.createAccount;
import static com.belvalia.mengye.AppTestSupport.loadingBoxes;
import static com.belvalia.mengye.AppTestSupport.login;
import static com.belvalia.mengye.AppTestSupport.map;
import static com.belvalia.mengye.AppTestSupport.unique;
import static com.belvalia.mengye.AppTestSupport.unusedPhone;
import static com.belvalia.mengye.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.login.LoginActivity;
import com.belvalia.mengye.activity.setting.PlanActivity;
import com.belvalia.mengye.activity.setting.TaskEditorActivity;
import com.belvalia.mengye.activity.setting.TaskListActivity;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.xy.librmtswwsaclient.CloudPlans;
import com.xy.librmtswwsaclient.CloudServer;
import com.xy.librmtswwsaclient.RmtSwCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * The single password for every account here; main() types it on the login screen, so it must
     * match what ownerWithCard created.
     */
    static final String PASS = "password1";
    /**
     * Static so the static helpers can set it; the statistics test reads its power state after the
     * server runs a plan.
     */
    static RmtSwCard card;

    @After
    public void stopCard() {
        // Null when a test never reached ownerWithCard.
        if (card != null) {
            card.stop();
        }
    }

    /** A new account with a card bound to it, logged in through the login screen: its device list. */
    static MainActivity ownerWithCard(String name) throws Exception {
        // The support login only supplies the UserId and session needed to bind; the UI login
        // comes last so the app's first device fetch already includes the bound card.
        createAccount(name, PASS, unusedPhone());
        // A unique card id per call keeps tests from binding the same card.
        card = new RmtSwCard(unique("RmtSwCard-"), "书房电脑", "aa:bb:cc:00:00:02").start();
        JSONObject session = login(name, PASS);
        assertTrue(CloudServer.get().bindCard(session.getString("UserId"), session.getString("UserSsoSession"), card));
        // One device is expected because only this card was bound.
        return main(name, 1);
    }

    static MainActivity main(String name, int devices) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login click is only made once the data source's client exists.
        waitFor(() -> MWDataSource.getInstance().mClient != null);
        ((EditText) login.findViewById(R.id.userName_editText)).setText(name);
        ((EditText) login.findViewById(R.id.password_editText)).setText(PASS);
        click(login.findViewById(R.id.login_layout));
        // peek leaves the intent in place, so the next line can consume it and pass it unchanged
        // to MainActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A non-null adapter may still be empty, so the wait also needs the expected device count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == devices);
        return main;
    }

    /** A command through the app's logged-in client; answers Data. */
    static Object request(int cmd, Object... kv) {
        // kv is given as alternating keys and values, as every caller here writes them; 5000 is
        // the request's timeout argument.
        JSONObject resp = JSON.parseObject(MWDataSource.getInstance().mClient.request(cmd, JSON.toJSONString(map(kv)), 5000));
        // A nonzero ErrCode fails the test with the whole reply as the message, so callers only
        // ever get Data from successful commands.
        assertEquals(resp.toJSONString(), 0, resp.getIntValue("ErrCode"));
        return resp.get("Data");
    }

    static String deviceId() {
        // Each test binds a single card, so the first entry of the device list is that card.
        return MWDataSource.getInstance().deviceList.get(0).DeviceId;
    }

    static void savePlan(String name, int action, int days, int time, boolean single) {
        // ScheduleTime is seconds after UTC midnight and the list shows it 8 hours later (28800
        // shows as 16:00). ScheduleDays is a bitmask from bit 0 Sunday to bit 6 Saturday, sent as
        // a string: 62 = 0b0111110 lists as 一 ~ 五.
        request(32, "DeviceId", deviceId(), "ScheduleName", name, "ScheduleAction", action, "ScheduleDays", String.valueOf(days),
                "ScheduleTime", time, "SchedulePast", 300, "ScheduleSingleExec", single, "ScheduleEnabled", true);
    }

    static View row(RecyclerView list, int i) {
        // Nothing lays the list out under Robolectric, so it is measured and laid out by hand;
        // getChildAt only reaches rows that fit in the 2000 height.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(i);
    }

    static View row(Activity a, int i) {
        return row((RecyclerView) a.findViewById(R.id.recyclerView), i);
    }

    static void clickSheetRow(int i) {
        // Acts on whichever dialog was shown last, so the caller must have just opened the sheet.
        click(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), i));
    }

    /** Row i of the first device's more sheet; answers what it started. */
    static <T extends Activity> ActivityController<T> fromDeviceSheet(MainActivity main, int i, Class<T> cls) {
        click(row(main, 0).findViewById(R.id.more_layout));
        clickSheetRow(i);
        // next() consumes the started intent, so each sheet click allows one next call.
        return next(main, cls);
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns; if nothing was started it is null
        // and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it is ready for clicks.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ActivityController<TaskListActivity> plans(MainActivity main, int count) {
        // Row 2 of the device sheet opens the plan list.
        ActivityController<TaskListActivity> c = fromDeviceSheet(main, 2, TaskListActivity.class);
        // A count of zero is awaited the same way, as the create test does.
        waitFor(() -> ((RecyclerView) c.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == count);
        return c;
    }

    /** Back on the list: it fetches again. */
    private static void reload(ActivityController<TaskListActivity> c, int count) {
        // The observer goes on before the restart so the refetch's change can't be missed; waiting
        // on the count alone would pass at once whenever it is unchanged, as after the edit where
        // it stays 1.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) c.get().findViewById(R.id.recyclerView)).getAdapter();
        boolean[] changed = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Pausing, stopping, restarting and resuming mirrors a return from another screen, which
        // makes the list fetch again.
        c.pause().stop().restart().resume();
        waitFor(() -> changed[0]);
        assertEquals(count, adapter.getItemCount());
    }

    private static void assertRow(View row, String name, String operation, String time, String days) {
        // Only the name is trimmed; the other three texts must match exactly.
        assertEquals(name, text(row, R.id.name_textView).trim());
        assertEquals(operation, text(row, R.id.operation_textView));
        assertEquals(time, text(row, R.id.time_textView));
        assertEquals(days, text(row, R.id.cycle_textView));
    }

    @Test
    public void listShowsEachPlanWithActionTimeAndDays() throws Exception {
        MainActivity main = ownerWithCard(unique("plans"));
        savePlan("上班", 1, 62, 28800, false);
        // 69 = 0b1000101 sets bits 0, 2 and 6, three separate days joined by 、; time 0 shows as
        // 08:00.
        savePlan("周末", 4, 69, 0, true);
        TaskListActivity list = plans(main, 2).get();
        assertEquals(0, loadingBoxes());
        assertRow(row(list, 0), "上班", "开机", "16:00", "一 ~ 五");
        assertRow(row(list, 1), "周末", "重启", "08:00", "日、二、六");
    }

    /** Left and shown again before the list came: its answers leave no loading box over it. */
    @Test
    public void listShownAgainBeforeItLoadedLeavesNoLoadingBox() throws Exception {
        MainActivity main = ownerWithCard(unique("again"));
        synchronized (CloudServer.get()) { // the server answers once the screen is back
            // The list is started and brought back while the lock is held, so both its first fetch
            // and the fetch on return are answered only after the block ends.
            fromDeviceSheet(main, 2, TaskListActivity.class).pause().stop().restart().resume();
        }
        waitFor(() -> loadingBoxes() == 0);
    }

    @Test
    public void createAndEditPlanWithItsChecksInOrder() throws Exception {
        MainActivity main = ownerWithCard(unique("create"));
        ActivityController<TaskListActivity> c = plans(main, 0);
        click(c.get().findViewById(R.id.add_layout));
        PlanActivity plan = next(c.get(), PlanActivity.class).get();
        View save = plan.findViewById(R.id.sure_textView);
        // Save is pressed after each field is filled, checking the form's rules in order: name,
        // operation, days, trigger time, overdue time, then overdue above 0.
        click(save);
        assertEquals("请输入计划名称", toast());
        ((EditText) plan.findViewById(R.id.name_editText)).setText("早上开机");
        click(save);
        assertEquals("请选择设备操作", toast());
        click(plan.findViewById(R.id.operation_layout));
        // Row 3 of the operation sheet is 重启.
        clickSheetRow(3);
        assertEquals("重启", text(plan.getWindow().getDecorView(), R.id.operation_textView));
        click(save);
        assertEquals("请选择重复日期", toast());
        // Rows 1 to 5 are Monday to Friday; row 0, Sunday, is added in the edit below, giving 日 ~
        // 五.
        for (int i = 1; i <= 5; i++) {
            click(row(plan, i));
        }
        click(save);
        assertEquals("请选择触发时间", toast());
        click(plan.findViewById(R.id.layout11));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(1, 0);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("01:00", text(plan.getWindow().getDecorView(), R.id.time_textView));
        click(save);
        assertEquals("请输入逾期时间", toast());
        ((EditText) plan.findViewById(R.id.time_editText)).setText("0");
        click(save);
        assertEquals("逾时时间要大于0", toast());
        ((EditText) plan.findViewById(R.id.time_editText)).setText("5");
        click(save);
        // The result box only appears after the server answers; waiting for its state view keeps
        // an earlier dialog from being read.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.state_textView) != null);
        assertEquals("保存成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.state_textView));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_textView));
        assertTrue(plan.isFinishing());
        // 01:00 in the app's zone is 17:00 UTC
        assertEquals(61200, ((JSONObject) ((com.alibaba.fastjson.JSONArray) request(31, "DeviceId", deviceId())).get(0)).getIntValue("ScheduleTime"));

        // The new plan only shows once the list fetches again on return.
        reload(c, 1);
        assertRow(row(c.get(), 0), "早上开机", "重启", "01:00", "一 ~ 五");
        click(row(c.get(), 0));
        // Row 0 of the plan's sheet opens the form filled from the plan.
        clickSheetRow(0);
        PlanActivity edit = next(c.get(), PlanActivity.class).get();
        View form = edit.getWindow().getDecorView();
        assertEquals("早上开机", text(form, R.id.name_editText));
        assertEquals("5", text(form, R.id.time_editText));
        assertEquals("01:00", text(form, R.id.time_textView));
        ((EditText) edit.findViewById(R.id.name_editText)).setText("晚上关机");
        click(edit.findViewById(R.id.operation_layout));
        // Row 1 of the operation sheet is 关机.
        clickSheetRow(1);
        click(row(edit, 0));
        click(edit.findViewById(R.id.sure_textView));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.state_textView) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_textView));
        reload(c, 1);
        assertRow(row(c.get(), 0), "晚上关机", "关机", "01:00", "日 ~ 五");
    }

    /** A long press opens the editor, and only the editor. */
    private static TaskEditorActivity longPress(TaskListActivity list) {
        View v = row(list, 0);
        // Kept so the check below can show that the long press opened no sheet dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the main looper past the long-press timeout, with 500 ms to spare, so the long
        // click fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        // The same downTime t keeps the UP in the same gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs whatever the UP posted, so a click or dialog it caused would show before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        return next(list, TaskEditorActivity.class).get();
    }

    @Test
    public void deleteChosenPlansThenAll() throws Exception {
        MainActivity main = ownerWithCard(unique("delete"));
        savePlan("a", 1, 1, 0, false);
        savePlan("b", 2, 1, 0, false);
        savePlan("c", 3, 1, 0, false);
        ActivityController<TaskListActivity> c = plans(main, 3);
        TaskEditorActivity editor = longPress(c.get());
        click(editor.findViewById(R.id.cancle_textView));
        assertEquals("请选择要删除的计划", toast());
        // Rows 0 and 2 pick plans a and c, leaving b.
        click(row(editor, 0));
        click(row(editor, 2));
        click(editor.findViewById(R.id.cancle_textView));
        waitFor(editor::isFinishing);
        assertEquals("删除成功", toast());
        reload(c, 1);
        assertEquals("b", text(row(c.get(), 0), R.id.name_textView).trim());

        editor = longPress(c.get());
        // choose_layout picks every plan, so the delete empties the list.
        click(editor.findViewById(R.id.choose_layout));
        click(editor.findViewById(R.id.cancle_textView));
        waitFor(editor::isFinishing);
        reload(c, 0);
    }

    @Test
    public void statisticsBeforeAndAfterTheServerRanThePlan() throws Exception {
        MainActivity main = ownerWithCard(unique("stats"));
        // An epoch second about an hour ahead, cut down to a whole minute: for a current second of
        // 7299, 7299 + 3600 = 10899, and 10899 / 60 * 60 = 10860; at % 86400 then gives seconds
        // after UTC midnight.
        long at = (System.currentTimeMillis() / 1000 + 3600) / 60 * 60;
        savePlan("开机", 1, 127, (int) (at % 86400), true);
        ActivityController<TaskListActivity> c = plans(main, 1);
        // Kept to show that cancelling the sheet shows no toast.
        int toasts = ShadowToast.shownToastCount();
        click(row(c.get(), 0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.cancle_layout));
        assertFalse(sheet.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(row(c.get(), 0));
        // Row 1 of the plan sheet shows statistics; a plan that never ran only gets a toast.
        clickSheetRow(1);
        assertEquals("该任务计划未曾执行", toast());

        // runDue is handed the plan's exact time and reports 1; the card's power turning on
        // matches action 1, which the list shows as 开机.
        assertEquals(1, CloudPlans.get().runDue(at));
        assertTrue(card.power);
        reload(c, 1);
        click(row(c.get(), 0));
        clickSheetRow(1);
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The last run time is formatted in UTC+8, the same shift the list applies to plan times.
        String time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.ofHours(8)).format(Instant.ofEpochSecond(at));
        assertEquals("最后执行时间：" + time, text(box, R.id.des_textView));
        assertEquals("总计执行次数：1", text(box, R.id.count_textView));
        // a single-run plan turns itself off
        assertFalse(MWDataSource.getInstance().planModel.ScheduleEnabled);
    }

    @Test
    public void daySummaryAndTimeConversion() throws Exception {
        MainActivity main = ownerWithCard(unique("rules"));
        // 110 = 0b1101110 sets bits 1, 2, 3, 5 and 6, two runs 一 ~ 三 and 五 ~ 六; 61200 s is 17:00
        // UTC, shown as 01:00.
        savePlan("p1", 1, 110, 61200, false);
        // 127 sets all seven bits; 57600 s, 16:00 UTC, shows as 00:00.
        savePlan("p2", 1, 127, 57600, false);
        // 65 sets bits 0 and 6 only, listed as two single days even though Saturday runs into
        // Sunday; 59400 s shows as 00:30.
        savePlan("p3", 1, 65, 59400, false);
        // 3 sets bits 0 and 1, a run 日 ~ 一; 82800 s, 23:00 UTC, shows as 07:00.
        savePlan("p4", 1, 3, 82800, false);
        TaskListActivity list = plans(main, 4).get();
        assertRow(row(list, 0), "p1", "开机", "01:00", "一 ~ 三、五 ~ 六");
        assertRow(row(list, 1), "p2", "开机", "00:00", "日 ~ 六");
        assertRow(row(list, 2), "p3", "开机", "00:30", "日、六");
        assertRow(row(list, 3), "p4", "开机", "07:00", "日 ~ 一");
    }
}
