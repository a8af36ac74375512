/*
 * Stand-in for the cloud server that the card client library talks to (the real one can't be had
 * here). In-process, one state per JVM: accounts, client connections and sessions, captcha and SMS
 * codes, cards bound to accounts, groups, plans, shares and tasks. Every answer is computed from
 * what it holds and what it was sent. There is no phone or screen to read codes from, so captcha
 * and SMS codes are printed, as the server's SMS gateway would send them.
 * Answers are the envelope {ErrCode, ErrMsg, Data} as JSON text.
 */
package com.xy.librmtswwsaclient;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class CloudServer {

    // 命令号 (the ones without a number in the app's screens are the client library's own)
    public static final int CMD_LOGIN = 1;
    public static final int CMD_DEVICE_LIST = 9;
    public static final int CMD_VCODE_IMG = 101;
    public static final int CMD_SEND_MVCODE = 102;
    public static final int CMD_REG_USER = 103;
    public static final int CMD_RETRIEVE_PASS = 104;
    public static final int CMD_APP_UPDATE = 105;

    public static final int OK = 0;
    public static final int ERR_PARAM = -1001;
    public static final int ERR_CMD = -1002;
    public static final int ERR_CLIENT = -1011;
    public static final int ERR_SESSION = -1014;
    public static final int ERR_USER_PASS = -2101;
    public static final int ERR_VCODE_NEED = -2102;
    public static final int ERR_USER_EXISTS = -2103;
    public static final int ERR_MVCODE = -2104;
    public static final int ERR_NO_USER = -2105;
    public static final int ERR_VCODE = -2109;
    public static final int ERR_WAIT = -5005;
    /** a task for a card that is offline (51) */
    public static final int ERR_OFFLINE = -3002;

    /** failed logins before a captcha is asked for */
    static final int LOGIN_FAILS_FREE = 3;

    private static CloudServer instance;

    public static synchronized CloudServer get() {
        if (instance == null) {
            instance = new CloudServer();
        }
        return instance;
    }

    static class User {
        int id;
        String name, pass, phone, nick = "", avatarUrl = "";
        int gender = 0;
        int loginFails = 0;
    }

    private final Random random = new Random();
    private int nextId = 1;
    final Map<Integer, User> users = new LinkedHashMap<>();
    /** clientId -> userId (0 while not logged in) */
    private final Map<String, Integer> clients = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    /** VCodeId -> code; MVCodeId -> phone + ":" + type + ":" + code */
    private final Map<String, String> vCodes = new HashMap<>();
    private final Map<String, String> mvCodes = new HashMap<>();

    /** the latest app release, for the update check */
    public int latestVersionCode = 1;
    public String latestVersionName = "1.0";
    public String latestVersionDesc = "";

    public synchronized String clientInit() {
        String clientId = UUID.randomUUID().toString();
        clients.put(clientId, 0);
        return envelope(OK, "", clientId);
    }

    public synchronized boolean logout(String clientId) {
        Integer uid = clients.get(clientId);
        if (uid == null || uid == 0) {
            return false;
        }
        clients.put(clientId, 0);
        sessions.values().removeIf(u -> u.equals(uid));
        return true;
    }

    /** Forgets every client connection, as a server restart does. */
    public synchronized void dropClients() {
        clients.clear();
    }

    /** Ends every login session; connections stay. */
    public synchronized void expireSessions() {
        clients.replaceAll((c, u) -> 0);
        sessions.clear();
    }

    public synchronized String request(String clientId, int cmd, JSONObject data) {
        if (!clients.containsKey(clientId)) {
            return envelope(ERR_CLIENT, "client not initialised", null);
        }
        if (data == null) {
            data = new JSONObject();
        }
        switch (cmd) {
            case CMD_LOGIN:
                return login(clientId, data);
            case CMD_VCODE_IMG:
                return vCodeImg();
            case CMD_SEND_MVCODE:
                return sendMVCode(data);
            case CMD_REG_USER:
                return regUser(data);
            case CMD_RETRIEVE_PASS:
                return retrievePass(data);
            case CMD_APP_UPDATE:
                return appUpdate(data);
        }
        User user = users.get(clients.get(clientId));
        if (user == null) {
            return envelope(ERR_SESSION, "session expired", null);
        }
        switch (cmd) {
            case 6:
                return envelope(OK, "", profile(user));
            case 7:
                return editProfile(user, data);
            case 18:
                return changePass(user, data);
            case CMD_DEVICE_LIST:
                return deviceList(user);
            case 21:
                return isBound(user, data);
            case 10:
                return unbind(user, data);
            case 22:
                return rename(user, data);
            case 36:
            case 37:
            case 38:
            case 39:
                return groups(user, cmd, data);
            case 51:
                return addTasks(user, data);
            case 53:
                return taskResults(user, data);
            case 61:
                return setPwrOffMode(user, data);
            case 12:
            case 13:
            case 14:
            case 31:
            case 32:
            case 33:
                return CloudPlans.get().handle(this, user, cmd, data);
        }
        return envelope(ERR_CMD, "unknown command " + cmd, null);
    }

    // region ------------------------------ account ------------------------------

    private String login(String clientId, JSONObject data) {
        User user = findUser(data.getString("UserName"));
        if (user == null) {
            return envelope(ERR_USER_PASS, "用户名或密码错误", null);
        }
        if (user.loginFails >= LOGIN_FAILS_FREE) {
            String vCodeId = data.getString("VCodeId");
            if (isEmpty(vCodeId) || !vCodes.containsKey(vCodeId)) {
                return envelope(ERR_VCODE_NEED, "请输入图形验证码", null);
            }
            if (!checkVCode(vCodeId, data.getString("VCode"))) {
                return envelope(ERR_VCODE, "图形验证码错误", null);
            }
        }
        if (!user.pass.equals(data.getString("UserPass"))) {
            user.loginFails++;
            return envelope(ERR_USER_PASS, "用户名或密码错误", null);
        }
        user.loginFails = 0;
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.id);
        clients.put(clientId, user.id);
        JSONObject out = new JSONObject();
        out.put("UserId", user.id);
        out.put("UserSsoSession", session);
        return envelope(OK, "", out);
    }

    private String vCodeImg() {
        String code = String.format("%04d", random.nextInt(10000));
        String vCodeId = UUID.randomUUID().toString();
        vCodes.put(vCodeId, code);
        System.out.println("[cloud server] captcha " + vCodeId + ": " + code);
        JSONObject out = new JSONObject();
        out.put("VCodeId", vCodeId);
        out.put("VCodeImg", drawCode(code));
        return envelope(OK, "", out);
    }

    /** A captcha is good for one try. */
    private boolean checkVCode(String vCodeId, String vCode) {
        String code = vCodes.remove(vCodeId);
        return code != null && code.equals(vCode);
    }

    private String sendMVCode(JSONObject data) {
        String vCodeId = data.getString("VCodeId");
        if (isEmpty(vCodeId) || !vCodes.containsKey(vCodeId)) {
            return envelope(ERR_VCODE_NEED, "请输入图形验证码", null);
        }
        if (!checkVCode(vCodeId, data.getString("VCode"))) {
            return envelope(ERR_VCODE, "图形验证码错误", null);
        }
        String phone = data.getString("PhoneNum");
        int type = data.getIntValue("MVCodeType");
        if (isEmpty(phone)) {
            return envelope(ERR_PARAM, "请输入手机号", null);
        }
        boolean known = findPhone(phone) != null;
        if (type == 1 && known) {
            return envelope(ERR_USER_EXISTS, "该手机号已注册", null);
        }
        if (type == 2 && !known) {
            return envelope(ERR_NO_USER, "该手机号未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String mvCodeId = UUID.randomUUID().toString();
        mvCodes.put(mvCodeId, phone + ":" + type + ":" + code);
        System.out.println("[cloud server] SMS to " + phone + " (" + mvCodeId + "): " + code);
        JSONObject out = new JSONObject();
        out.put("MVCodeId", mvCodeId);
        return envelope(OK, "", out);
    }

    private boolean checkMVCode(JSONObject data, int type) {
        String code = mvCodes.get(data.getString("MVCodeId"));
        if (code == null || !code.equals(data.getString("PhoneNum") + ":" + type + ":" + data.getString("MVCode"))) {
            return false;
        }
        mvCodes.remove(data.getString("MVCodeId"));
        return true;
    }

    private String regUser(JSONObject data) {
        String name = data.getString("UserName");
        if (isEmpty(name) || isEmpty(data.getString("UserPass"))) {
            return envelope(ERR_PARAM, "用户名和密码不能为空", null);
        }
        if (findUser(name) != null) {
            return envelope(ERR_USER_EXISTS, "用户名已存在", null);
        }
        if (!checkMVCode(data, 1)) {
            return envelope(ERR_MVCODE, "短信验证码错误", null);
        }
        User user = new User();
        user.id = nextId++;
        user.name = name;
        user.pass = data.getString("UserPass");
        user.phone = data.getString("PhoneNum");
        users.put(user.id, user);
        return envelope(OK, "", null);
    }

    private String retrievePass(JSONObject data) {
        User user = findPhone(data.getString("PhoneNum"));
        if (user == null) {
            return envelope(ERR_NO_USER, "该手机号未注册", null);
        }
        if (!checkMVCode(data, 2)) {
            return envelope(ERR_MVCODE, "短信验证码错误", null);
        }
        user.pass = data.getString("NewPass");
        user.loginFails = 0;
        return envelope(OK, "", null);
    }

    private String changePass(User user, JSONObject data) {
        if (!user.pass.equals(data.getString("UserPass"))) {
            return envelope(ERR_USER_PASS, "原密码错误", null);
        }
        user.pass = data.getString("NewPass");
        return envelope(OK, "", null);
    }

    private JSONObject profile(User user) {
        JSONObject out = new JSONObject();
        out.put("UserName", user.name);
        out.put("NickName", user.nick);
        out.put("Gender", user.gender);
        out.put("AvatarUrl", user.avatarUrl);
        out.put("PhoneNum", user.phone);
        return out;
    }

    private String editProfile(User user, JSONObject data) {
        if (data.containsKey("NickName")) {
            user.nick = data.getString("NickName");
        }
        if (data.containsKey("Gender")) {
            user.gender = data.getIntValue("Gender");
        }
        if (data.containsKey("AvatarData")) {
            user.avatarUrl = "data:image/jpeg;base64," + data.getString("AvatarData");
        }
        return envelope(OK, "", profile(user));
    }

    private String appUpdate(JSONObject data) {
        JSONObject out = new JSONObject();
        out.put("HasNew", data.getIntValue("VerCode") < latestVersionCode);
        out.put("VersionCode", latestVersionCode);
        out.put("VersionName", latestVersionName);
        out.put("Desc", latestVersionDesc);
        return envelope(OK, "", out);
    }

    User findUser(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private User findPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    // endregion

    // region ------------------------------ devices ------------------------------

    static class Device {
        int id;
        RmtSwCard card;
        int ownerId;
        String name, remark = "";
        int pwrOffMode = 0;
        final List<Integer> users = new ArrayList<>();
        /** userId -> groupId */
        final Map<Integer, Integer> groups = new HashMap<>();
    }

    static class Group {
        int id, userId;
        String name;
    }

    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();

    /**
     * A card registers itself for the user whose id and session it was given at binding. A card
     * bound before is moved to the new owner.
     */
    public synchronized boolean bindCard(String uid, String session, RmtSwCard card) {
        Integer userId = sessions.get(session);
        if (userId == null || !String.valueOf(userId).equals(uid)) {
            return false;
        }
        devices.values().removeIf(d -> d.card.identifier.equals(card.identifier) && CloudPlans.get().dropDevice(d.id));
        Device device = new Device();
        device.id = nextId++;
        device.card = card;
        device.ownerId = userId;
        device.name = card.name;
        device.users.add(userId);
        devices.put(device.id, device);
        return true;
    }

    private JSONObject deviceJson(Device d, User user) {
        JSONObject out = new JSONObject();
        out.put("DeviceId", d.id);
        Integer groupId = d.groups.get(user.id);
        out.put("GroupId", groupId == null ? 0 : groupId);
        out.put("DeviceName", d.name);
        out.put("DeviceType", 1);
        out.put("DeviceFirmVer", d.card.firmVer);
        out.put("DeviceHardVer", d.card.hardVer);
        out.put("DeviceIdentifier", d.card.identifier);
        out.put("IsDeviceOnline", d.card.isOnline());
        out.put("IsDeviceOwner", d.ownerId == user.id ? 1 : 0);
        out.put("DeviceRemark", d.remark);
        out.put("DeviceAiBoxPwrOffMode", d.pwrOffMode);
        out.put("DeviceRuntimeInfo", d.card.runtimeInfo());
        out.put("DeviceBindUserCount", d.users.size());
        out.put("DeviceScheduleCount", CloudPlans.get().planCount(d.id));
        return out;
    }

    /** The device with this id that the user may use, or null. */
    Device device(User user, Object deviceId) {
        Device d = devices.get(deviceId == null ? null : Integer.valueOf(deviceId.toString()));
        return d != null && d.users.contains(user.id) ? d : null;
    }

    // 21: 设备绑定到本账号了吗？未绑定时 -5005，应用稍后再问
    private String isBound(User user, JSONObject data) {
        for (Device d : devices.values()) {
            if (d.ownerId == user.id && d.card.identifier.equals(data.getString("DeviceIdentifier"))) {
                return envelope(OK, "", 0);
            }
        }
        return envelope(ERR_WAIT, "设备尚未绑定", null);
    }

    private String deviceList(User user) {
        JSONArray deviceList = new JSONArray();
        for (Device d : devices.values()) {
            if (d.users.contains(user.id)) {
                deviceList.add(deviceJson(d, user));
            }
        }
        JSONObject out = new JSONObject();
        out.put("DeviceList", deviceList);
        out.put("GroupList", groupList(user));
        return envelope(OK, "", out);
    }

    // 10: 解绑。主用户解绑，设备离开所有账号；分享的用户解绑，只离开自己的账号
    private String unbind(User user, JSONObject data) {
        Device d = device(user, data.get("DeviceId"));
        if (d == null) {
            return envelope(ERR_PARAM, "设备不存在", null);
        }
        if (d.ownerId == user.id) {
            devices.remove(d.id);
            CloudPlans.get().dropDevice(d.id);
        } else {
            d.users.remove((Integer) user.id);
            d.groups.remove(user.id);
        }
        return envelope(OK, "", null);
    }

    // 22: 设备名称和备注
    private String rename(User user, JSONObject data) {
        Device d = device(user, data.get("DeviceId"));
        if (d == null) {
            return envelope(ERR_PARAM, "设备不存在", null);
        }
        d.name = data.getString("DeviceName");
        d.remark = data.getString("DeviceRemark");
        return envelope(OK, "", null);
    }

    // 61: 关机方式
    private String setPwrOffMode(User user, JSONObject data) {
        Device d = device(user, data.get("DeviceId"));
        if (d == null) {
            return envelope(ERR_PARAM, "设备不存在", null);
        }
        d.pwrOffMode = data.getIntValue("DeviceAiBoxPwrOffMode");
        return envelope(OK, "", null);
    }

    // endregion

    // region ------------------------------ groups ------------------------------

    private JSONArray groupList(User user) {
        JSONArray out = new JSONArray();
        for (Group g : groups.values()) {
            if (g.userId == user.id) {
                out.add(groupJson(g));
            }
        }
        return out;
    }

    private static JSONObject groupJson(Group g) {
        JSONObject o = new JSONObject();
        o.put("GroupId", g.id);
        o.put("GroupName", g.name);
        return o;
    }

    /** The user's group with this id, or null. */
    private Group group(User user, Object groupId) {
        Group g = groups.get(groupId == null ? null : Integer.valueOf(groupId.toString()));
        return g != null && g.userId == user.id ? g : null;
    }

    // 36 分组列表；37 无 GroupId 时新增（应答新分组），有则改名；38 删除，其中的设备回到未分组；39 设备放入分组
    private String groups(User user, int cmd, JSONObject data) {
        if (cmd == 36) {
            return envelope(OK, "", groupList(user));
        }
        if (cmd == 38) {
            for (Object id : data.getJSONArray("GroupId")) {
                Group g = group(user, id);
                if (g != null) {
                    groups.remove(g.id);
                    for (Device d : devices.values()) {
                        d.groups.remove(user.id, g.id);
                    }
                }
            }
            return envelope(OK, "", null);
        }
        if (cmd == 37 && !data.containsKey("GroupId")) {
            Group g = new Group();
            g.id = nextId++;
            g.userId = user.id;
            g.name = data.getString("GroupName");
            groups.put(g.id, g);
            return envelope(OK, "", groupJson(g));
        }
        Group g = group(user, data.get("GroupId"));
        if (g == null) {
            return envelope(ERR_PARAM, "分组不存在", null);
        }
        if (cmd == 37) {
            g.name = data.getString("GroupName");
            return envelope(OK, "", groupJson(g));
        }
        for (Object id : data.getJSONArray("IdList")) {
            Device d = device(user, id);
            if (d != null) {
                d.groups.put(user.id, g.id);
            }
        }
        return envelope(OK, "", null);
    }

    // endregion

    // region ------------------------------ tasks ------------------------------

    /** A control task for a card, done by the card as soon as it is sent; 3 done, 4 failed. */
    static class CardTask {
        int id, userId, status;
        Device device;
        String errMsg;
    }

    /** by id as text, as the app's IdList sends it */
    private final Map<String, CardTask> tasks = new HashMap<>();

    // 51: TaskList 时逐台应答 [{DeviceId, Code, Desc, TaskId}]；参数页发单个任务，应答 {Code, TaskId, Desc}
    private String addTasks(User user, JSONObject data) {
        JSONArray list = data.getJSONArray("TaskList");
        if (list == null) {
            return envelope(OK, "", addTask(user, data));
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            out.add(addTask(user, list.getJSONObject(i)));
        }
        return envelope(OK, "", out);
    }

    private JSONObject addTask(User user, JSONObject data) {
        JSONObject out = new JSONObject();
        out.put("DeviceId", data.get("DeviceId"));
        Device d = device(user, data.get("DeviceId"));
        if (d == null) {
            out.put("Code", ERR_PARAM);
            out.put("Desc", "设备不存在");
            return out;
        }
        if (!d.card.isOnline()) {
            out.put("Code", ERR_OFFLINE);
            out.put("Desc", "设备离线，任务未执行");
            return out;
        }
        CardTask t = new CardTask();
        t.id = nextId++;
        t.userId = user.id;
        t.device = d;
        boolean ok = d.card.execute(data.getIntValue("TaskCmd")) == 0;
        t.status = ok ? 3 : 4;
        t.errMsg = ok ? "" : "设备不支持该操作";
        tasks.put(String.valueOf(t.id), t);
        out.put("Code", OK);
        out.put("Desc", "");
        out.put("TaskId", t.id);
        return out;
    }

    // 53: 任务结果
    private String taskResults(User user, JSONObject data) {
        JSONArray out = new JSONArray();
        for (Object id : data.getJSONArray("IdList")) {
            CardTask t = tasks.get(String.valueOf(id));
            JSONObject o = new JSONObject();
            if (t == null || t.userId != user.id) {
                o.put("Code", ERR_PARAM);
                o.put("Desc", "任务不存在");
                out.add(o);
                continue;
            }
            JSONObject taskData = new JSONObject();
            taskData.put("errMsg", t.errMsg);
            o.put("DeviceId", t.device.id);
            o.put("TaskId", t.id);
            o.put("Code", OK);
            o.put("Desc", "");
            o.put("TaskStatus", t.status);
            o.put("TaskProgress", t.status == 3 ? 100 : 0);
            o.put("TaskData", taskData.toJSONString());
            out.add(o);
        }
        return envelope(OK, "", out);
    }

    // endregion

    static String envelope(int code, String msg, Object data) {
        JSONObject out = new JSONObject();
        out.put("ErrCode", code);
        out.put("ErrMsg", msg);
        out.put("Data", data);
        return out.toJSONString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** segments a..g of each digit, bit 0 = a (top), clockwise, bit 6 = g (middle) */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** The captcha as a base64 PNG, its digits drawn as seven segments (no fonts needed). */
    private static String drawCode(String code) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), 40);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int s = SEGMENTS[code.charAt(i) - '0'], x = 8 + 24 * i;
            if ((s & 1) != 0) g.fillRect(x, 4, 14, 3);
            if ((s & 2) != 0) g.fillRect(x + 12, 4, 3, 16);
            if ((s & 4) != 0) g.fillRect(x + 12, 19, 3, 17);
            if ((s & 8) != 0) g.fillRect(x, 33, 14, 3);
            if ((s & 16) != 0) g.fillRect(x, 19, 3, 17);
            if ((s & 32) != 0) g.fillRect(x, 4, 3, 16);
            if ((s & 64) != 0) g.fillRect(x, 18, 14, 3);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
