/*
 * Part of the cloud-server stand-in (see CloudServer): a device's plans and the users it is
 * shared with.
 */
package com.xy.librmtswwsaclient;

import com.alibaba.fastjson.JSONObject;

class CloudPlans {

    private static CloudPlans instance;

    static synchronized CloudPlans get() {
        if (instance == null) {
            instance = new CloudPlans();
        }
        return instance;
    }

    int planCount(int deviceId) {
        return 0;
    }

    /** Called under the server's lock. */
    String handle(CloudServer server, CloudServer.User user, int cmd, JSONObject data) {
        return CloudServer.envelope(CloudServer.ERR_CMD, "unknown command " + cmd, null);
    }
}
