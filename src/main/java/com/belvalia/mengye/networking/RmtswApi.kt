/*
 * Runs every native client call on one background thread and posts the unpacked reply to the main
 * thread as (data, code, message). request is the path all commands share: it serialises the map,
 * sends it, and on the session codes -1011 or -1014 either passes the reply on or starts
 * clientInit with a callback that resends the command, as AutoReAuthLevel says. login keeps the
 * session in MWDataSource, and gotoLoginActivity ends it by clearing data and broadcasting
 * "WsDisconnect", which MainActivity answers by finishing.
 */
package com.belvalia.mengye.networking

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belvalia.mengye.activity.MyApplication
import com.belvalia.mengye.model.AppUpdateModel
import com.belvalia.mengye.untils.tool.KeyConstants
import com.belvalia.mengye.untils.tool.MWDataSource
import com.xy.librmtswwsaclient.NativeRmtswWsaClient
import java.util.concurrent.Executors

/**
 * 云端接口：驱动 NativeRmtswWsaClient（阻塞调用放在后台线程），回调在主线程执行。
 * 回调参数为 (data, code, message)，data 为 fastjson 的 JSON（或数字、文本、null），code 0 为成功。
 */
class RmtswApi private constructor() {

    /** 会话失效（-1011 / -1014）时的自动恢复方式 */
    enum class AutoReAuthLevel {
        NO_OP,          // 不恢复，直接回调
        RE_INIT_CLIENT, // 重新初始化连接后重发
        RE_LOGIN        // 重新初始化连接、用保存的账号和内存中的密码重新登录后重发
    }

    companion object {
        private const val CMD_LOGIN = 1
        private const val CMD_VCODE_IMG = 101
        private const val CMD_SEND_MVCODE = 102
        private const val CMD_REG_USER = 103
        private const val CMD_RETRIEVE_PASS = 104
        private const val CMD_APP_UPDATE = 105
        private const val DEFAULT_TIMEOUT = 10 * 1000L

        private val instance = RmtswApi()

        @JvmStatic
        fun getInstance(): RmtswApi = instance
    }

    /**
     * A single thread runs native calls one at a time in submission order, so a clientInit queued
     * by recovery runs after requests already waiting.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * The client is created on first use and kept in MWDataSource, so every later call reuses it.
     */
    private fun client(): NativeRmtswWsaClient {
        val ds = MWDataSource.getInstance()
        if (ds.mClient == null) {
            ds.mClient = NativeRmtswWsaClient()
        }
        return ds.mClient
    }

    // 后台执行阻塞调用，把应答信封 {ErrCode, ErrMsg, Data} 拆开后回到主线程
    private fun call(native: (NativeRmtswWsaClient) -> String, cb: (Any?, Int, String) -> Unit) {
        executor.execute {
            val resp = JSON.parseObject(native(client()))
            val code = resp.getIntValue("ErrCode")
            // A missing ErrMsg becomes empty text, since callbacks take a non-null String.
            val msg = resp.getString("ErrMsg") ?: ""
            val data = resp.get("Data")
            // Callbacks run on the main thread; MainActivity and MWNetworking update views
            // directly in them.
            Handler(Looper.getMainLooper()).post { cb(data, code, msg) }
        }
    }

    fun clientInit(cb: (Any?, Int, String) -> Unit) {
        call({ it.clientInit(DEFAULT_TIMEOUT) }, cb)
    }

    fun login(account: String, password: String, vCodeId: String, vCode: String, cb: (Any?, Int, String) -> Unit) {
        val data = mapOf("UserName" to account, "UserPass" to password, "VCodeId" to vCodeId, "VCode" to vCode)
        // NO_OP sends session errors on login straight to cb; the session is saved only on success
        // with an object reply, and before cb runs.
        request(CMD_LOGIN, data, { d, c, m ->
            if (c == 0 && d is JSONObject) {
                MWDataSource.getInstance().setUserInfo(d.getIntValue("UserId"), d.getString("UserSsoSession"))
            }
            cb(d, c, m)
        }, DEFAULT_TIMEOUT, AutoReAuthLevel.NO_OP)
    }

    @JvmOverloads
    fun request(cmd: Int, data: Map<*, *>?, cb: (Any?, Int, String) -> Unit,
                timeout: Long = DEFAULT_TIMEOUT, level: AutoReAuthLevel = AutoReAuthLevel.RE_LOGIN) {
        // A null map is sent as null, not as an empty JSON object.
        val json = if (data == null) null else JSON.toJSONString(data)
        call({ it.request(cmd, json, timeout) }, { d, c, m ->
            if ((c == -1011 || c == -1014) && level != AutoReAuthLevel.NO_OP) {
                // The resend callbacks take a non-null map, so a null one becomes empty.
                val prevData = data ?: emptyMap<Any, Any>()
                if (level == AutoReAuthLevel.RE_INIT_CLIENT) {
                    clientInit(ReInitClientCallback(this, cb, cmd, prevData, timeout))
                } else {
                    // RE_LOGIN reads the account from preferences and the password from
                    // MWDataSource; both go to ReLoginCallback with the original command for use
                    // after clientInit.
                    val sp = MyApplication.getContext().getSharedPreferences(KeyConstants.MySharedPreference, Context.MODE_PRIVATE)
                    val account = sp.getString(KeyConstants.account, "") ?: ""
                    val password = MWDataSource.getInstance().password
                    clientInit(ReLoginCallback(this, cb, account, password, cmd, prevData, timeout))
                }
            } else {
                cb(d, c, m)
            }
        })
    }

    fun getVCodeImg(type: Int, cb: (Any?, Int, String) -> Unit) {
        request(CMD_VCODE_IMG, mapOf("VCodeType" to type), cb, DEFAULT_TIMEOUT, AutoReAuthLevel.NO_OP)
    }

    fun sendPhoneVCode(type: Int, phone: String, vCodeId: String, vCode: String, cb: (Any?, Int, String) -> Unit) {
        val data = mapOf("MVCodeType" to type, "PhoneNum" to phone, "VCodeId" to vCodeId, "VCode" to vCode)
        request(CMD_SEND_MVCODE, data, cb, DEFAULT_TIMEOUT, AutoReAuthLevel.NO_OP)
    }

    fun regUser(name: String, pass: String, phone: String, mvCodeId: String, mvCode: String, cb: (Any?, Int, String) -> Unit) {
        val data = mapOf("UserName" to name, "UserPass" to pass, "PhoneNum" to phone, "MVCodeId" to mvCodeId, "MVCode" to mvCode)
        request(CMD_REG_USER, data, cb, DEFAULT_TIMEOUT, AutoReAuthLevel.NO_OP)
    }

    fun retrieveUserPass(newPass: String, phone: String, mvCodeId: String, mvCode: String, cb: (Any?, Int, String) -> Unit) {
        val data = mapOf("NewPass" to newPass, "PhoneNum" to phone, "MVCodeId" to mvCodeId, "MVCode" to mvCode)
        request(CMD_RETRIEVE_PASS, data, cb, DEFAULT_TIMEOUT, AutoReAuthLevel.NO_OP)
    }

    fun checkAppUpdate(verCode: String, timeoutMs: Long, extra: String, cb: (AppUpdateModel, Int, String) -> Unit) {
        request(CMD_APP_UPDATE, mapOf("VerCode" to verCode, "Extra" to extra), { d, c, m ->
            val model = AppUpdateModel()
            if (c == 0 && d is JSONObject) {
                model.hasNew = d.getBooleanValue("HasNew")
                model.versionCode = d.getIntValue("VersionCode")
                model.versionName = d.getString("VersionName") ?: ""
                model.desc = d.getString("Desc") ?: ""
            }
            cb(model, c, m)
        }, timeoutMs, AutoReAuthLevel.NO_OP)
    }

    /** 会话无法恢复：清除本地数据、退出登录并打开登录页，关闭主界面 */
    fun gotoLoginActivity() {
        // sendBroadcast returns at once, so MainActivity finishes later on its main thread, after
        // the data is already cleared.
        MWDataSource.getInstance().cleanData()
        MyApplication.getContext().sendBroadcast(Intent("WsDisconnect"))
    }
}
