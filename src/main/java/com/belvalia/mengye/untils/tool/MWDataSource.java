/*
 * Holds app-wide shared state in one lazily created instance. That state is the logged-in user's
 * id, session and password, the current device and plan, operation flags, lists of shares, plans,
 * groups and devices, and an optional native client. setUserInfo keeps the id and session both in
 * memory and in SharedPreferences. Either cleanData wipes that state and the preferences except
 * the saved account, then opens the login screen. If a client exists, it then makes a blocking
 * logout call on the caller's thread. scRestartDeviceInfo fires one restart request per device.
 */
package com.belvalia.mengye.untils.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.xy.librmtswwsaclient.NativeRmtswWsaClient;
import com.belvalia.mengye.activity.MyApplication;
import com.belvalia.mengye.activity.login.LoginActivity;
import com.belvalia.mengye.model.DeviceModel;
import com.belvalia.mengye.model.GeneralModel;
import com.belvalia.mengye.model.GroupModel;
import com.belvalia.mengye.model.PersonModel;
import com.belvalia.mengye.model.PlanModel;
import com.belvalia.mengye.model.ShareModel;
import com.belvalia.mengye.networking.MWNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MWDataSource {

    private static MWDataSource instance = null;     //定义成单例并设为私有化
    //private constructor to avoid client applications using the constructor
    private MWDataSource() {}
    /**
     * Creates the instance on the first call; later calls return the same object, so every field
     * here is shared across the app.
     */
    public static MWDataSource getInstance() {
        if (instance == null) {
            instance = new MWDataSource ();
        }
        return instance;
    }

    public String userId = "";
    public String userSsoSession = "";
    // 登录密码只留在内存中，会话失效时用于重新登录
    public String password = "";

    //与设备、情景相关
    public DeviceModel deviceModel = new DeviceModel();
    public PlanModel planModel = new PlanModel();

    //与个人信息相关
    public PersonModel model = new PersonModel();

    //操作状态
    public int operationState = 0;
    //是的为设备还是为情景的标识
    public String operationName = "";
    public int operationSelRow = 0;

    //TCP 网络状态,监听wifi
    public int wifiState = 0;

    //记录C版本是否被退出过
    public Boolean isCExit = false;

    //场景设备分享
    public List<ShareModel> shareList = new ArrayList<>();//记录正在分享的设备
    public List<PlanModel> planList = new ArrayList<>(); //记录本地场景数据
    public List<GroupModel> groupList = new ArrayList<>(); //记录本地组合数据
    public List<DeviceModel> deviceList = new ArrayList<>();//记录设备数据

    //IS设备
    public NativeRmtswWsaClient mClient;


    //清除数据，退出账号
    public void cleanData(Activity activity) {
        // State is wiped before the login screen is started, so that screen reads cleared fields
        // and preferences.
        doClearData();
        //返回登录界面
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);

        // userLogout blocks this thread until it returns, so calling cleanData from the main
        // thread holds the UI for that time.
        if (mClient != null) {
            // 退出登录 同步阻塞
            boolean ret = mClient.userLogout(5000);
            XQLogger.d("XQ_log", ret ? "退出成功" : "退出失败");
        }
    }

    //清除数据，退出账号,以新任务启动登录界面
    public void cleanData() {
        doClearData();
        //返回登录界面
        Intent intent = new Intent(MyApplication.getContext(), LoginActivity.class);
        // The application context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an Activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getContext().startActivity(intent);

        if (mClient != null) {
            // 退出登录 同步阻塞
            boolean ret = mClient.userLogout(5000);
            XQLogger.d("XQ_log", ret ? "退出成功" : "退出失败");
        }
    }

    private void doClearData(){
        userId = "";

        //清空本地数据，保留账号
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(KeyConstants.MySharedPreference, Context.MODE_PRIVATE);
        // The account is read before clear() and written back in a second edit, so after logout
        // only the account key remains in the file.
        String account = sp.getString(KeyConstants.account,"");
        sp.edit().clear().apply();
        sp.edit().putString(KeyConstants.account, account).apply();

        userId = "";
        userSsoSession = "";
        password = "";

        //清理设备信息
        deviceList.clear();
        //清理分组、分享、场景和个人信息，下一个账号不会看到
        groupList = new ArrayList<>();
        shareList = new ArrayList<>();
        planList = new ArrayList<>();
        model = new PersonModel();
    }

    /**
     * 记录ID和session记录到本地
     * @param userid
     */
    public void setUserInfo(int userid, String usersession){

        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(KeyConstants.MySharedPreference, Context.MODE_PRIVATE);
        // The numeric id is kept as its decimal string, e.g. 42 becomes "42", both in memory and
        // under KeyConstants.userId.
        userId = String.valueOf(userid);
        userSsoSession = usersession;
        sp.edit().putString(KeyConstants.userId, userId).apply();
        sp.edit().putString(KeyConstants.userSsoSession, userSsoSession).apply();
    }

    /**
     * Each model's code is overwritten with its list index and sent as the "index" field to
     * "<Ip>/device_restart". Requests are not awaited and responses are ignored. An empty list
     * sends nothing.
     */
    public void scRestartDeviceInfo(List<GeneralModel> modelList,final Activity activity){
        //逐个向设备发送重启指令
        for (int i=0; i<modelList.size(); i++){
            GeneralModel model = modelList.get(i);
            model.code = i;
            //发送网络请求
            Map dict = new HashMap<>();
            dict.put("index",model.code);

            MWNetworking.getInstance().sendNetworking(model.Ip+"/device_restart",dict, activity, new MWNetworking.ValueCallBack() {
                @Override
                public void responseObject(JSON response, int errorCode) {

                }
            });
        }
    }

}
