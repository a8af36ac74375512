package com.xy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.belvalia.mengye.activity.MyApplication;

/**
 * Small helpers: drawables without a theme, and this app's version from its package info.
 */
public class XyMisc {

    private XyMisc() {}

    /**
     * res.getDrawable(id) without the deprecated one-argument call; no theme is applied.
     */
    public static Drawable getDrawable(Resources res, int id) {
        return res.getDrawable(id, null);
    }

    /**
     * versionName from the manifest, e.g. "1.2.0"; "" if the package can't be read.
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * versionCode from the manifest; 0 if the package can't be read.
     */
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
