/*
 * Robolectric tests of sharing one card device between accounts. The owner shares through the
 * dialog on UserListActivity, which is reached from row 1 of the device sheet, or through command
 * 12 sent directly. The shared user then sees the device but is refused that same sheet row.
 * Shares are cancelled on ShareListActivity, and the result is checked with separate client
 * logins. Each test builds its own uniquely named accounts, and `stopCard` runs after every test.
 */
package com.belvalia.mengye.activity;

import static com.belvalia.mengye.AppTestSupport.click;
import static com.belvalia.mengye.AppTestSupport.createAccount;
import static com.belvalia.mengye.AppTestSupport.map;
import static com.belvalia.mengye.AppTestSupport.unique;
import static com.belvalia.mengye.AppTestSupport.unusedPhone;
import static com.belvalia.mengye.AppTestSupport.waitFor;
import static com.belvalia.mengye.activity.PlanTest.PASS;
import static com.belvalia.mengye.activity.PlanTest.deviceId;
import static com.belvalia.mengye.activity.PlanTest.fromDeviceSheet;
import static com.belvalia.mengye.activity.PlanTest.next;
import static com.belvalia.mengye.activity.PlanTest.ownerWithCard;
import static com.belvalia.mengye.activity.PlanTest.request;
import static com.belvalia.mengye.activity.PlanTest.row;
import static com.belvalia.mengye.activity.PlanTest.text;
import static com.belvalia.mengye.activity.PlanTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belvalia.mengye.R;
import com.belvalia.mengye.activity.setting.ShareListActivity;
import com.belvalia.mengye.activity.setting.UserListActivity;
import com.xy.librmtswwsaclient.NativeRmtswWsaClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void stopCard() {
        // A fresh PlanTest instance runs the same card teardown that PlanTest uses, so these tests
        // can share its helpers.
        new PlanTest().stopCard();
    }

    private static void addUser(UserListActivity users, String name) {
        click(users.findViewById(R.id.add_imageView));
        // The add button opens a dialog. The latest dialog shown is taken to be that dialog, so
        // this must run right after the click.
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.editText)).setText(name);
        click(box.findViewById(R.id.modify_textView));
    }

    /** How many devices the account sees, through a client of its own. */
    private static int deviceCount(String name) {
        NativeRmtswWsaClient client = new NativeRmtswWsaClient();
        client.clientInit(5000);
        // Command 1 logs in and command 9 lists devices, as CloudServer numbers them. The captcha
        // fields stay empty, because the server asks for them only after `LOGIN_FAILS_FREE` failed
        // logins.
        client.request(1, JSON.toJSONString(map("UserName", name, "UserPass", PASS, "VCodeId", "", "VCode", "")), 5000);
        return JSON.parseObject(client.request(9, null, 5000)).getJSONObject("Data").getJSONArray("DeviceList").size();
    }

    @Test
    public void ownerSharesByNameAndTheOtherSeesItNotAsOwner() throws Exception {
        String other = unique("other");
        createAccount(other, PASS, unusedPhone());
        MainActivity main = ownerWithCard(unique("owner"));
        ActivityController<UserListActivity> usersCtl = fromDeviceSheet(main, 1, UserListActivity.class);
        UserListActivity users = usersCtl.get();
        addUser(users, unique("nobody"));
        // A name with no account is refused by command 12 with this toast, and no row is added.
        waitFor(() -> "用户不存在".equals(toast()));
        addUser(users, other);
        RecyclerView list = users.findViewById(R.id.recyclerView);
        // Exactly one row is expected, because command 13 lists the device's users without its
        // owner.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && other.equals(text(row(list, 0), R.id.name_textView1)));
        // back on the screen, the list is still there
        usersCtl.pause().stop().restart().resume();
        assertEquals(other, text(row(list, 0), R.id.name_textView1));

        MainActivity theirs = PlanTest.main(other, 1);
        // The shared user sees the device as row 0 and opens its sheet, the same way the owner
        // did.
        click(row(theirs, 0).findViewById(R.id.more_layout));
        // Row 1 is the entry that opened UserListActivity for the owner. For a non-owner it must
        // only toast and start nothing.
        PlanTest.clickSheetRow(1);
        assertEquals("您不是设备的主用户", toast());
        assertNull(shadowOf(theirs).getNextStartedActivity());
    }

    @Test
    public void cancelSharesOfChosenUsers() throws Exception {
        String b = unique("b"), c = unique("c");
        createAccount(b, PASS, unusedPhone());
        createAccount(c, PASS, unusedPhone());
        MainActivity main = ownerWithCard(unique("owner"));
        // Shares are made through command 12 here, not the dialog. b is added before c, and the
        // server keeps users in that order, so b is row 0.
        request(12, "DeviceId", deviceId(), "UserName", b);
        request(12, "DeviceId", deviceId(), "UserName", c);
        UserListActivity users = fromDeviceSheet(main, 1, UserListActivity.class).get();
        RecyclerView list = users.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && b.equals(text(row(list, 0), R.id.name_textView1)));
        row(list, 0).performLongClick();
        ShareListActivity shares = next(users, ShareListActivity.class).get();
        // Cancelling with nothing selected only shows a toast and leaves the screen open.
        click(shares.findViewById(R.id.cancle_textView));
        assertEquals("请选择要取消分享的用户", toast());
        // Row 0 is b, as the device counts below confirm.
        click(row(shares, 0));
        click(shares.findViewById(R.id.cancle_textView));
        // A successful cancel closes the screen.
        waitFor(shares::isFinishing);
        assertEquals("取消成功", toast());
        // Only the chosen user loses the device: b now sees none and c still sees it.
        assertEquals(0, deviceCount(b));
        assertEquals(1, deviceCount(c));
    }
}
