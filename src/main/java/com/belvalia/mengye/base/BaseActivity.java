/*
 * Base activity that sets up the window for every screen that extends it. onCreate locks the
 * screen to portrait, hides the action bar, lays content out under a transparent status bar, and
 * then picks how to darken the status-bar icons from Build.MANUFACTURER. Two manufacturer strings
 * go to private reflection helpers that set vendor-specific window flags. Any other device on an
 * API level below 23 gets an opaque bar colour instead. Subclasses can later call
 * setStatusBarColor to switch the system UI flags.
 */
package com.belvalia.mengye.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.belvalia.mengye.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the last value passed to setStatusBarColor and is read only there.
     */
    private Boolean isStatusBarColor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 只允许竖屏
        getSupportActionBar().hide(); // 隐藏标题
        // Lets the layout extend behind the status bar; LAYOUT_STABLE keeps the insets reported to
        // views steady as bars change.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT); // 状态栏透明
        String manufacturer = Build.MANUFACTURER;
        // The comparison is exact and case-sensitive, so any other spelling of the manufacturer
        // takes the last branch.
        if (manufacturer.equals("Meizu")) { // 修改魅族状态栏字体
            setMeizuStatusBarDarkIcon(BaseActivity.this, true);
        } else if (manufacturer.equals("Xiaomi")) { // 修改小米状态栏字体
            setMiuiStatusBarDarkMode(BaseActivity.this, true);
        } else {
            // The light-status-bar flag only exists from API 23, so older devices get a solid bar
            // colour from resources instead of the transparent one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.barBgColor));
            }
        }
    }

    /**
     * 切换状态栏颜色
     */
    public void setStatusBarColor(Boolean isColor) {
        isStatusBarColor = isColor;

        // setSystemUiVisibility replaces the whole flag set, so each call overwrites what onCreate
        // or an earlier call set.
        if (isStatusBarColor) {
            // Dark status-bar icons on API 23 and above; LAYOUT_STABLE is not in this set, unlike
            // the false branch.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        else  {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Returns true once the flag call succeeds, and false on any reflection failure, such as the
     * class being absent on other devices.
     */
    private static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask, so only the dark-mode bit changes: it is set
            // when darkmode is true and cleared (value 0) when false.
            extraFlagMethod.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Toggles one bit in a hidden int field of the window's LayoutParams; it returns false for a
     * null activity or if any reflective step throws.
     */
    private static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(params);
                if (dark) {
                    // Example: with bit 0x200 and value 0x1, setting gives 0x201 and clearing
                    // gives 0x1 again.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(params, value);
                // The edited params only reach the window once they are passed back here.
                activity.getWindow().setAttributes(params);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
