/*
 * Chains nested callbacks: check the prior result, log in again with the stored account and
 * password, then replay the saved command. Failures before the replay send null data to prevCb and
 * open the login screen.
 */
package com.belvalia.mengye.networking

/**
 * Re-login 回调：前一步成功后重新登录，登录成功后自动重发上次的命令。
 *
 * - 前一步失败 → 透传 prevCb，并跳转登录页；
 * - 前一步成功 → 用保存的账号密码重新登录；
 * - 重新登录失败 → 透传 prevCb，并跳转登录页；
 * - 重新登录成功 → 以 `AutoReAuthLevel.NO_OP` 重发 prevCmd，结果透传给 prevCb。
 */
internal class ReLoginCallback(
    private val api: RmtswApi,
    private val prevCb: ((Any?, Int, String) -> Unit)?,
    private val account: String,
    private val password: String,
    private val prevCmd: Int,
    private val prevData: Map<*, *>,
    private val prevTimeout: Long
) : (Any?, Int, String) -> Unit {
    override fun invoke(d: Any?, c: Int, m: String) {
        if (c != 0) {
            prevCb?.invoke(null, c, m)
            api.gotoLoginActivity()
            return
        }
        // Only c2 and m2 of the login result are read.
        api.login(account, password, "", "", { _, c2, m2 ->
            if (c2 != 0) {
                prevCb?.invoke(null, c2, m2)
                api.gotoLoginActivity()
                return@login
            }
            // 重新登录成功，重发上次的命令。
            if (prevCmd != 0) {
                // The replay keeps the original timeout and, unlike earlier failure paths, passes
                // its data d3 on to prevCb.
                api.request(prevCmd, prevData, { d3, c3, m3 ->
                    // 重发结果直接传给业务回调；-1011 / -1014 时再跳转登录页。
                    if (c3 == -1011 || c3 == -1014) {
                        prevCb?.invoke(d3, c3, m3)
                        api.gotoLoginActivity()
                    } else {
                        prevCb?.invoke(d3, c3, m3)
                    }
                }, prevTimeout, RmtswApi.AutoReAuthLevel.NO_OP)
            }
        })
    }
}
