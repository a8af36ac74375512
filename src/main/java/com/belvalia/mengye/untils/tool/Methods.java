/*
 * Gathers UI and system helpers used across screens: screen size and dp-to-pixel conversion,
 * Base64 image decoding, soft keyboard control, and MD5 hex digests. It also covers a
 * location-service check with a dialog leading to settings, copying a content URI into app
 * storage, seconds-to-clock formatting and a running-task lookup. Static helpers need only a
 * Context or nothing, while the non-static ones are reached through the lazily created singleton.
 * Several helpers catch failures, print them and return null or an empty string instead.
 */
package com.belvalia.mengye.untils.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.belvalia.mengye.activity.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Methods {

    private static Methods instance = null;     //定义成单例

    //private constructor to avoid client applications using the constructor
    private Methods() {}
    public static Methods getInstance() {
        if (instance == null) {
            instance = new Methods ();
        }
        return instance;
    }

    /**
     * 获取当前手机的高度
     */
    public int getScreenHeight(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);

        return metric.heightPixels;
    }

    /**
     * 获取当前手机的宽度
     */
    public int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);

        return metric.widthPixels;
    }



    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        // density is pixels per dp, e.g. 2.75. Adding 0.5 before the int cast rounds to nearest,
        // so 10 dp gives 27.5 + 0.5 = 28 px.
        float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * base64字符串解码成bitmap
     * @param bitmapString
     * @return
     */
    public static Bitmap base64ToBitmap(String bitmapString){
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[]bitmapArray;
            // A malformed string makes decode throw, which is caught. bitmap then stays null, and
            // it is also null when decodeByteArray cannot read the bytes as an image.
            bitmapArray= Base64.decode(bitmapString, Base64.DEFAULT);
            bitmap= BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 隐藏键盘
     * @param view
     */
    public void hideKeyBoard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The view takes focus first, and its window token names the window whose keyboard is
            // hidden.
            view.requestFocus();
            manager.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    /**
     * 显示键盘
     * @param view
     */
    public void showKeyBoard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            view.requestFocus();
            // The view is focused first because showSoftInput works on the view that has input
            // focus.
            manager.showSoftInput(view,0);
        }
    }


    /**
     * 对字符串进行MD5编码
     * @param string
     * @return
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, UTF-8 on Android, so the digest covers
            // the UTF-8 bytes of the string.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, so -1 gives "ff", not "ffffffff".
                // Single digits are padded, 10 giving "0a", so the 16 digest bytes always yield 32
                // lowercase hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断是否开启位置服务,未开启返回false,否则返回true
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取GPS是否可用
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 获取NETWORK是否可用
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being on counts as enabled; false comes only when both are off.
        return gps || network;
    }
    /**
     * 跳转GPS设置
     */
    public static void showLocServiceDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("手机未开启位置服务")
                .setMessage("请在 设置-位置信息 (将位置服务打开)")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // NEW_TASK lets the passed context be one that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // When no screen handles the location-settings action, the general
                            // Settings screen is tried; if that fails too, the error is only
                            // printed.
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                context.startActivity(intent);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }).show();
    }

    /**
     * 通过ContentResolver将uri对应的内容复制到应用目录,返回文件路径
     * @param context
     * @param contentUri: uri
     * @return FilePath
     */
    public static String getFilePathForN(Context context, Uri contentUri) {
        try {
            Cursor returnCursor = context.getContentResolver().query(contentUri, null, null, null, null);
            // A null cursor, an empty result or a missing name column throws inside the try, and
            // the method returns null.
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            String name = (returnCursor.getString(nameIndex));

            // 只取文件名,防止写到应用目录之外
            File file = new File(context.getFilesDir(), new File(name).getName());
            InputStream inputStream = context.getContentResolver().openInputStream(contentUri);
            // FileOutputStream truncates an existing file of the same name, so copying a second
            // same-named file replaces the first.
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // available() is only an estimate, so it is capped at 1 MiB and replaced by 8192 bytes
            // when 0 or less. The loop reads until -1, so the buffer size affects only speed.
            int bufferSize = Math.min(inputStream.available(), 1024 * 1024);
            byte[] buffers = new byte[bufferSize > 0 ? bufferSize : 8192];
            int read;
            while ((read = inputStream.read(buffers)) != -1) {
                fileOutputStream.write(buffers, 0, read);
            }
            returnCursor.close();
            inputStream.close();
            fileOutputStream.close();
            // Path of the copy inside getFilesDir(); a null result means some step above threw.
            return file.getPath();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //格式化字符串时间
    public static String formatTimeS(long s) {
        // Seconds become "MM:SS", or from 3600 on the first five characters of
        // "HH:MM:SS", i.e. "HH:MM". For example, 125 gives "02:05" and 3725 gives "01:02".
        StringBuffer sb = new StringBuffer();
        // Hours are added only from 3600 seconds on, while minutes and seconds come from the
        // remainder modulo 3600 in changeSeconds.
        if (s >= 3600) {
            int a = (int)(s / 3600);
            sb.append(a < 10 ? "0" + a + ":" : a + ":");
            changeSeconds(s, (int) ((s % 3600) / 60), sb);
        }
        else {
            changeSeconds(s, (int) ((s % 3600) / 60), sb);
        }
        String str = sb.toString();
        if (str.length() < 5) {
            return "格式错误";
        }
        else if (str.length() > 5) {
            str = str.substring(0, 5);
        }
        //格式规范化
        if (s >= 3600 && str.length() > 2 && str.substring(0,2).equals("24")) {
            // Only a leading hour of 24 is rewritten, e.g. 87000 seconds gives "24:10", which
            // becomes "00:10"; 24 minutes under an hour stay.
            str = "00" + str.subSequence(2, 5);
        }
        return str;
    }
    private static void changeSeconds(long s, int a, StringBuffer sb) {
        // Pads minutes to two digits and adds the colon, then adds seconds as the remainder modulo
        // 60, also padded. For example, s = 3725 gives minutes 125 / 60 = 2 and seconds 125 % 60 =
        // 5.
        sb.append(a < 10 ? "0" + a + ":" : "" + a + ":");
        a = (int)((s % 3600) % 60);
        sb.append(a < 10 ? "0" + a : "" + a);
    }

    /**
     * 只判断某个Activity是否存在栈中，不关注是否销毁
     * @param mainActivity
     * @return
     */
    public boolean isExistMainActivity(Class<?> mainActivity,Activity activity) {
        boolean result = false;
        Intent intent = new Intent(activity,mainActivity);
        // resolveActivity returns null when no installed component matches the class, and the
        // method then returns false without checking tasks.
        ComponentName cmpName = intent.resolveActivity(activity.getPackageManager());
        if (cmpName != null) {  // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 10 tasks are examined. A match counts only when the class is a task's base
            // (root) activity, not one higher in that task's stack.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);  // 获得当前所有的Task
            ActivityManager.RunningTaskInfo currentTaskInfo = taskInfoList.get(0);
            int num = taskInfoList.get(0).numActivities; // 当前Task的Activity数量

            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {  // 说明它已经启动了
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


}
