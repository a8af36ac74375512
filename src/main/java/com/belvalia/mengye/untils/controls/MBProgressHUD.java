package com.belvalia.mengye.untils.controls;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalia.mengye.R;

/**
 * Process-wide singleton held by an enum. It keeps only the most recent loading dialog.
 */
public class MBProgressHUD {
    /**
     * Bound to the looper of the thread that first creates the singleton, so timeout dismissals
     * run there.
     */
    private final Handler mHandler = new Handler();

    /**
     * Static so that each new message cancels the previous toast instead of queueing behind it.
     */
    private static Toast toast;

    /**
     * 加载框
     */
    private View loadingView;
    private Dialog dialog;
    private TextView textView;

    /**
     * 显示提示
     */
    public void MBHUDShow(Activity activity, String message) {

        if (toast != null) {
            toast.cancel();
        }
        // The application context, so the kept toast holds no finished activity.
        toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private MBProgressHUD() {
    }

    private enum SingletonHandler {
        instance;
        private final MBProgressHUD singleton = new MBProgressHUD();
    }

    public static MBProgressHUD getInstance() {
        return SingletonHandler.instance.singleton;
    }

    /**
     * 开始加载
     */
    public void showLoading(Activity activity, String message) {
        // The old dialog and any timeout pending for it are ended before their references are
        // dropped, so only the newest dialog stays and none is left with no way to close it.
        mHandler.removeCallbacksAndMessages(null);
        if (this.loadingView != null) {
            this.loadingView = null;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        if (this.textView != null) {
            this.textView = null;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        this.loadingView = inflater.inflate(R.layout.layout_loading, null);
        this.dialog = new Dialog(activity, R.style.Dialog);
        this.dialog.setContentView(this.loadingView);
        this.dialog.setCanceledOnTouchOutside(false);// 点击Dialog之外的地方不消失
        // The back key cannot close it either. Only dismissLoading does.
        this.dialog.setCancelable(false);
        this.dialog.show();

        this.textView = this.dialog.findViewById(R.id.content_textView);
        this.textView.setText(message);
    }

    /**
     * 开始加载 可以设定超时时间
     *
     * @param activity       Activity
     * @param message        加载文字信息
     * @param millisInFuture 超时时间
     */
    public void showLoading(Activity activity, String message, int millisInFuture) {
        showLoading(activity, message);
        if (millisInFuture > 0) {
            // The timeout calls dismissLoading(0); a dialog shown later removes it first.
            mHandler.postDelayed(this::dismissLoading, millisInFuture);
        }
    }

    /**
     * 开始加载 可以设定超时时间 单例模式 dimissLoading时只会取消指定id(requestType)的加载框
     *
     * @param activity       Activity
     * @param message        加载文字信息
     * @param requestType    请求类别
     * @param millisInFuture 超时时间
     */
    private int mLoadingId = 0;

    public void showLoading(Activity activity, String message, int requestType, int millisInFuture) {
        mLoadingId = requestType;
        showLoading(activity, message, millisInFuture);
    }

    /**
     * 取消加载
     */
    public void dismissLoading(int requestType) {
        if (dialog != null) {
            // Zero acts as a wildcard, passed by the caller or left when no id is set.
            if (requestType == 0 || mLoadingId == 0) {
                dialog.dismiss();
            } else if (requestType == mLoadingId) {
                dialog.dismiss();
            }
        }
        // Reset only with the dialog it named. For example, with id 5 set, dismissLoading(3)
        // leaves both the dialog and the id.
        if (requestType == 0 || requestType == mLoadingId) {
            mLoadingId = 0;
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissLoading() {
        dismissLoading(0);
    }

}
