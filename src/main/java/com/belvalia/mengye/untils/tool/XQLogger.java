/*
 * Wraps android.util.Log at five levels, each gated by one compile-time switch, so all app logging
 * can be turned off in one place.
 */
package com.belvalia.mengye.untils.tool;

import android.util.Log;

public class XQLogger {
    /**
     * 日志开关
     */
    private static final boolean LOG_ENABLE = true;

    /**
     * With LOG_ENABLE false, every call here returns without logging.
     */
    public static void i(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }
}
