/*
 * Receives the resent command's reply; parent supplies both the original callback and the RmtswApi
 * used for logout.
 */
package com.belvalia.mengye.networking

/**
 * Re-init 后重发命令的回调：结果透传给最初的业务回调；会话仍失效（-1011 / -1014）时再跳转登录页。
 */
internal class ReInitClientRetryCallback(private val parent: ReInitClientCallback) : (Any?, Int, String) -> Unit {
    override fun invoke(d: Any?, c: Int, m: String) {
        parent.prevCb?.invoke(d, c, m)
        if (c == -1011 || c == -1014) {
            parent.api.gotoLoginActivity()
        }
    }
}
