/*
 * Turns Wi-Fi supplicant-state broadcasts into one of the STATE_ codes and posts each code on the
 * default EventBus as a GeneralModel. onReceive reads the supplicant error and the new state from
 * the intent and picks codes. For each code it calls sendNetworkStateChange, which adds a Chinese
 * status message and the wifiState held by the MWDataSource singleton at that moment.
 */
package com.belvalia.mengye.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belvalia.mengye.model.GeneralModel;
import com.belvalia.mengye.untils.tool.MWDataSource;
import com.belvalia.mengye.untils.tool.XQLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * Maps Wi-Fi supplicant broadcasts to the STATE_ constants and posts each as a GeneralModel on the
 * default EventBus.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * These values become GeneralModel.state; they run from 1 to 5, so a state of 0 never comes
     * from here.
     */
    public static final int STATE_WRONG_PASSWORD = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_OBTAINING_IP = 4;
    public static final int STATE_CONNECTING = 5;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            // The default of -1 means a missing extra is not an error. The state mapping below
            // still runs afterwards, so one broadcast can post two events, for example
            // STATE_WRONG_PASSWORD and then STATE_FAILED.
            int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
            if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
                // 密码错误
                sendNetworkStateChange(STATE_WRONG_PASSWORD);
            }
            SupplicantState supState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // The supplicant state is reduced to a coarser DetailedState; any DetailedState not
            // checked below posts nothing.
            DetailedState detailedState = WifiInfo.getDetailedStateOf(supState);
            // Both FAILED and DISCONNECTING are posted as STATE_FAILED, so a subscriber gets the
            // same code for either.
            if (detailedState == DetailedState.CONNECTING) {
                // 连接中...
                sendNetworkStateChange(STATE_CONNECTING);
            } else if (detailedState == DetailedState.FAILED) {
                // 连接失败
                sendNetworkStateChange(STATE_FAILED);
            } else if (detailedState == DetailedState.CONNECTED) {
                // 连接成功
                sendNetworkStateChange(STATE_CONNECTED);
            } else if (detailedState == DetailedState.OBTAINING_IPADDR) {
                // 正在获取IP地址
                sendNetworkStateChange(STATE_OBTAINING_IP);
            }else if (detailedState == DetailedState.DISCONNECTING){
                // 连接失败
                sendNetworkStateChange(STATE_FAILED);
            }
        }
    }

    private void sendNetworkStateChange(int state) {
        // STATE_CONNECTING matches none of the checks below, so "connecting" is posted with an empty
        // message.
        String message="";
        // Each state matches at most one of these independent checks, so the message is set at
        // most once.
        if (state == STATE_WRONG_PASSWORD) {
            //密码错误
            XQLogger.d("XQ_log"," 密码错误 ");
            message="密码错误";
        }
        if ( state == STATE_CONNECTED) {
            //连接成功
            XQLogger.d("XQ_log"," 连接成功 ");
            message="连接成功";
        }
        if (state == STATE_FAILED) {
            //连接失败
            XQLogger.d("XQ_log"," 连接失败 ");
            message="连接失败";
        }
        if (state == STATE_OBTAINING_IP) {
            //正在获取IP地址
            XQLogger.d("XQ_log"," 正在获取IP地址 ");
            message="正在获取IP地址";
        }
        GeneralModel model=new GeneralModel();
        model.state=state;
        model.msg=message;
        // This value is taken from the singleton when the event is posted, not from the broadcast.
        model.wifiState= MWDataSource.getInstance().wifiState;
        // Subscribers using EventBus's default thread mode run synchronously here, on the thread
        // that called onReceive.
        EventBus.getDefault().post(model);
    }
}
