/*
 * Finds the activity that the manifest marks as MAIN/LAUNCHER in the app's own package and builds
 * it through its full startup. It waits until the shared data source has a client, prints the
 * visible text of the window, and checks that the login screen is shown and no toast was raised.
 * print walks the view tree depth first, so its output follows layout order.
 */
package com.belvalia.mengye;

import static com.belvalia.mengye.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belvalia.mengye.activity.login.LoginActivity;
import com.belvalia.mengye.untils.tool.MWDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Starts the app as its host does: the launcher activity named in the manifest, then prints what
 * its screen shows. README: mvn -B -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsAtTheLauncherActivity() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The intent is limited to the app's package, so activities of other packages can't match;
        // that is why exactly one match is expected.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the window is laid out before it is
        // printed.
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // waitFor runs the main looper until mClient is set and fails with "timed out" after about
        // 500 rounds.
        waitFor(() -> MWDataSource.getInstance().mClient != null);

        System.out.println("== " + launcher.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        assertEquals(LoginActivity.class, launcher);
        assertTrue(activity.findViewById(R.id.userName_editText).isShown());
        // the client initialised against the server stand-in: no "认证失败" message
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        // isShown is false when any ancestor is hidden, so returning here skips the whole hidden
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // EditText and Button are TextViews, so they print their own text and are not descended
        // into.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, for example "EditText: [hint]"; a field
            // with no hint prints "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
