/*
 * Handles the result of a client re-init: a nonzero code c ends the flow, while code 0 replays the
 * saved request with this instance passed to ReInitClientRetryCallback.
 */
package com.belvalia.mengye.networking

/**
 * Re-init 回调：失败时透传给上层回调并跳转登录页；成功时重发原命令。
 */
internal class ReInitClientCallback(
    val api: RmtswApi,
    val prevCb: ((Any?, Int, String) -> Unit)?,
    val prevCmd: Int,
    val prevData: Map<*, *>,
    val prevTimeout: Long
) : (Any?, Int, String) -> Unit {
    override fun invoke(d: Any?, c: Int, m: String) {
        if (c != 0) {
            prevCb?.invoke(null, c, m)
            api.gotoLoginActivity()
            return
        }
        // With prevCmd 0 nothing is resent and prevCb is never called.
        if (prevCmd != 0) {
            // 成功后重发原命令
            api.request(prevCmd, prevData, ReInitClientRetryCallback(this), prevTimeout, RmtswApi.AutoReAuthLevel.NO_OP)
        }
    }
}
