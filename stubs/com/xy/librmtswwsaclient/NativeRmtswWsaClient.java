/*
 * Stand-in for the card cloud client library (a native library that can't be had here). It talks
 * to the in-process cloud-server stand-in, CloudServer, instead of the network. Calls block the
 * calling thread, as the library's do; answers are the envelope {ErrCode, ErrMsg, Data} as JSON.
 */
package com.xy.librmtswwsaclient;

import com.alibaba.fastjson.JSON;

public class NativeRmtswWsaClient {

    private String clientId = "";

    /** Opens a connection to the server; a second call opens a new one. */
    public String clientInit(long timeoutMs) {
        String resp = CloudServer.get().clientInit();
        clientId = JSON.parseObject(resp).getString("Data");
        return CloudServer.envelope(CloudServer.OK, "", null);
    }

    public String request(int cmd, String data, long timeoutMs) {
        return CloudServer.get().request(clientId, cmd, data == null ? null : JSON.parseObject(data));
    }

    public boolean userLogout(long timeoutMs) {
        return CloudServer.get().logout(clientId);
    }
}
