/*
 * Shows a non-cancellable update dialog, downloads the new APK on a background thread, and hands
 * the file to the system installer. versionShow builds the dialog and wires its buttons. The
 * confirm button checks storage permissions and, on Android 8.0+, the unknown-sources install
 * permission before calling downloadAPK. The download thread posts message codes to
 * mUpdateProgressHandler, which moves the progress bar, restores the buttons on failure, or
 * dismisses the dialog and calls installAPK. installAPK starts the installer only when
 * hasSameSignature confirms that the package name and signing set match the running app. The steps
 * share mContext, mSavePath, popUpView, proBar and dialog, so versionShow must run before any
 * download.
 */
package com.belvalia.mengye.untils.tool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.belvalia.mengye.R;
import com.belvalia.mengye.model.AppUpdateModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

// 检查更新 弹框
public class VersionBox {

    private boolean mIsCancel = false;
    private Context mContext;
    /**
     * Percentage written by the download thread and read by the handler when it receives message
     * 1.
     */
    private int mProgress;
    private ProgressBar proBar;
    /**
     * Set by the download thread and reused by installAPK to rebuild the same file path.
     */
    private String mSavePath;
    private View popUpView;
    public Dialog dialog;
    /**
     * Storage read/write pair that EasyPermissions must report as granted before the download can
     * start.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * mActivity inflates and hosts the dialog and receives the permission request. context is
     * stored for package queries, settings launches and starting the installer.
     */
    public void versionShow(final AppUpdateModel model, final Activity mActivity, Context context){
        mContext = context;
        popUpView = LayoutInflater.from(mActivity).inflate(R.layout.version_layout, null);
        dialog = new Dialog(mActivity, R.style.Dialog);
        dialog.setContentView(popUpView);
        dialog.setCanceledOnTouchOutside(false);
        // Back-press and outside-touch dismissal are both disabled, so the dialog closes only
        // through the cancel button or after a finished download.
        dialog.setCancelable(false);
        dialog.show();
        proBar = popUpView.findViewById(R.id.proBar);
        TextView content_textView = popUpView.findViewById(R.id.content_textView);
        content_textView.setText("发现新版本("+model.versionName+")\n是否更新？");
        // Hidden while the download runs and shown again by message 3, so the user can retry or
        // close.
        LinearLayout button_layout = popUpView.findViewById(R.id.button_layout);
        // 关闭
        TextView cancle_textView = popUpView.findViewById(R.id.cancle_textView);
        cancle_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 更新
        TextView sure_textView = popUpView.findViewById(R.id.sure_textView);
        sure_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission this only issues request code 1 and downloads
                // nothing. This listener does not retry by itself, so the user taps update again
                // after granting.
                if (!EasyPermissions.hasPermissions(mActivity, PERMISSIONS))
                    EasyPermissions.requestPermissions(mActivity, "需要您开启文件读写权限", 1, PERMISSIONS);
                else {
                            //安装apk文件，需要REQUEST_INSTALL_PACKAGES权限。
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//用来判断当前版本是否大于等于8.0
                        //如果没有设置允许安装非market apk文件，则提示去设置中开启
                        boolean canInstall = mContext.getPackageManager().canRequestPackageInstalls(); //获取安装权限
                        // When installing from unknown sources is not allowed, an alert offers
                        // this app's settings page and the tap ends here without downloading.
                        if (!canInstall) {
                            AlertDialog mAlertDialog = new AlertDialog.Builder(mContext).create();
                            mAlertDialog.setTitle("安装权限");
                            mAlertDialog.setMessage("需要打开允许来自此来源，请去设置中开启此权限");
                            mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //设置安装允许权限
                                            Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                                            mContext.startActivity(intent);
                                        }
                                    });
                            mAlertDialog.show();
                            return;
                        }
                    }

                    // The dialog switches to progress mode before the thread starts, so the
                    // buttons cannot launch a second download while one is running.
                    content_textView.setText("更新中...");
                    button_layout.setVisibility(View.GONE);
                    proBar.setVisibility(View.VISIBLE);
                    downloadAPK("https://updates.example/down/?f=app-release.apk");
                }
            }
        });
    }

    // 下载apk文件
    private void downloadAPK(final String apk_file_url) {

        // Network and file I/O run off the main thread, and their results reach the UI only
        // through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url;
                    int total = 0;
                    int count = 0;
                    // If storage is not mounted, or any step below fails, message 3 gives the
                    // buttons back.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // For example, with external storage at /storage/emulated/0 the folder
                        // becomes /storage/emulated/0/oil.
                        String sdpath = Environment.getExternalStorageDirectory() + "/";
                        mSavePath = sdpath + "oil";

                        /**创建SD卡文件*/
                        File file = new File(VersionBox.this.mSavePath);
                        // mkdir creates only the last path level and its result is not checked. A
                        // failure surfaces later as an exception from FileOutputStream, which
                        // sends message 3.
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        url = new URL(apk_file_url);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();//连接不成功抛异常
                        //获得网络输入流
                        InputStream is = conn.getInputStream();
                        //获取文件总长度
                        int len = conn.getContentLength();
                        //以当前应用的版本名命名
                        File apkFile = new File(mSavePath, getVersionName(mContext));
                        //输出流开启
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        //设置字节数组
                        byte[] buf = new byte[1024];
                        // Each pass reads up to 1024 bytes, adds them to total and posts a
                        // progress update. When read returns -1, message 2 is sent and the loop
                        // ends.
                        while (!mIsCancel) {
                            //获得实时长度
                            count = is.read(buf);
                            //进度条
                            total = count + total;
                            // Example: with len 2048 and two full reads, total is 2048, and
                            // 2048/2048*100 gives 100.
                            mProgress = (int) (((float) total / len) * 100);
                            // 发送更新进度信息
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            if (count < 0) {
                                // 读取结束，发送完成信息
                                mUpdateProgressHandler.sendEmptyMessage(2);
                                break;
                            }
                            //将数据写入文件中
                            fos.write(buf, 0, count);
                        }
                        //关闭输出流
                        fos.close();
                        //关闭输入流
                        is.close();
                    } else {
                        // No mounted storage is reported as a failure, the same as an exception.
                        mUpdateProgressHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Connect errors, HTTP errors raised by getInputStream and file errors all end
                    // here, and the dialog returns to its button state.
                    mUpdateProgressHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }


    /**
     * 更新进度
     */
    private Handler mUpdateProgressHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs this
        // VersionBox. That thread must be the main thread, because these cases touch views.
        @Override
        public void handleMessage(Message msg) {
            // 1 means progress changed; 2 means the download finished; 3 means it failed.
            switch (msg.what) {
                // 更新进度
                case 1:
                    Log.d("mProgress -- ", mProgress+"");
                    proBar.setProgress(mProgress);
                    break;

                // 下载完成
                case 2:
                    // 下载完成后消失
                    // 点击安装
                    dialog.dismiss();
                    // The dialog is dismissed first, so the installer appears over the app and not
                    // behind the update box.
                    installAPK();
                    break;

                // 下载失败，可重试或关闭
                case 3:
                    ((TextView) popUpView.findViewById(R.id.content_textView)).setText("更新失败");
                    popUpView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * 安装APK
     */
    private void installAPK() {
        // The path is rebuilt from the same folder and version-name file name that the download
        // thread used.
        File apkFile = new File(mSavePath, getVersionName(mContext));
        if (!apkFile.exists()) {
            return;
        }
        // The file is handed to the installer only if it carries this app's package name and
        // signing set.
        if (!hasSameSignature(apkFile)) {
            Log.d("mProgress -- ", "apk package or signature mismatch");
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            // On 7.0+ a FileProvider content URI with a read grant replaces the file URI. The
            // authority string must match a provider declared with that authority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(FileProvider.getUriForFile(mContext, "com.belvalia.mengye.fileProvider", apkFile), "application/vnd.android.package-archive");
                boolean canInstall = true;
                // If the permission was withdrawn after the download, the general settings page
                // opens instead and no install is attempted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    canInstall = mContext.getPackageManager().canRequestPackageInstalls(); //获取安装权限
                if (!canInstall) {
                    startInstallPermissionSettingActivity();
                    return;
                }
            } else {
                // Before 7.0 a plain file URI is accepted, and NEW_TASK is needed because mContext
                // may not be an Activity.
                i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // startActivity is called only if some activity can handle the intent, which avoids an
            // ActivityNotFoundException.
            List<ResolveInfo> infos = mContext.getPackageManager().queryIntentActivities(i, 0);
            if (infos.size() > 0) {
                mContext.startActivity(i);
            }

        } catch (Throwable e) {
            Log.d("mProgress -- ", e.getMessage());
            e.printStackTrace();
        }
    }



    // 校验安装包的包名与签名是否与当前应用一致
    private boolean hasSameSignature(File apkFile) {
        // The archive is parsed without installing it. A null result means the file is not a
        // readable APK.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // An empty archive signature list is rejected, so two empty sets can never compare
            // equal and pass.
            if (archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null) {
                return false;
            }
            // Set comparison ignores order and duplicates. For example, one certificate equal to
            // the installed one gives true, and an extra or different certificate gives false.
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //开启安装未知来源权限
    private void startInstallPermissionSettingActivity() {
        // Unlike the alert in versionShow, this intent carries no package URI. NEW_TASK lets it
        // start from a non-Activity context.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * 获取版本名
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        // Returns null when the package lookup fails. Otherwise the value, such as "1.2.0", is
        // used as the downloaded file name without an extension.
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return info.versionName;
    }
}
