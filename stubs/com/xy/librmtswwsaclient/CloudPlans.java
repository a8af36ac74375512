/*
 * Part of the cloud-server stand-in (see CloudServer): a device's plans and the users it is
 * shared with. A daemon timer runs each enabled plan against its card when its day and time come.
 * Plan fields are as the app sends them: ScheduleDays a bitmask (bit 0 Sunday .. bit 6 Saturday),
 * ScheduleTime seconds after midnight UTC (the app takes 8 hours off the time picked), SchedulePast
 * the seconds a plan may still run after its time (while its card is offline), a single-run plan
 * is disabled once it has run.
 */
package com.xy.librmtswwsaclient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CloudPlans {

    /** the app's zone: its week days, and the 8 hours it takes off ScheduleTime */
    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    static final int ERR_NOT_OWNER = -3001;

    private static CloudPlans instance;

    public static synchronized CloudPlans get() {
        if (instance == null) {
            instance = new CloudPlans();
        }
        return instance;
    }

    static class Plan {
        int id, action, days, time, past, execCount;
        CloudServer.Device device;
        String name;
        boolean single, enabled;
        /** epoch seconds: saved or last run; times due up to here are done */
        long since;
        long lastExec;
    }

    private int nextId = 1;
    private final Map<Integer, Plan> plans = new LinkedHashMap<>();
    private final Object running = new Object();

    private CloudPlans() {
        new Timer("cloud plans", true).schedule(new TimerTask() {
            @Override
            public void run() {
                runDue(System.currentTimeMillis() / 1000);
            }
        }, 1000, 1000);
    }

    /** Called under the server's lock when a device leaves the server: its plans go with it. */
    boolean dropDevice(int deviceId) {
        plans.values().removeIf(p -> p.device.id == deviceId);
        return true;
    }

    /** Called under the server's lock. */
    int planCount(int deviceId) {
        int n = 0;
        for (Plan p : plans.values()) {
            if (p.device.id == deviceId) {
                n++;
            }
        }
        return n;
    }

    /** Called under the server's lock. */
    String handle(CloudServer server, CloudServer.User user, int cmd, JSONObject data) {
        if (cmd == 32 && data.containsKey("ScheduleId")) {
            Plan plan = plans.get(Integer.valueOf(data.getString("ScheduleId")));
            if (plan == null || server.device(user, plan.device.id) == null) {
                return CloudServer.envelope(CloudServer.ERR_PARAM, "计划不存在", null);
            }
            save(plan, data);
            return CloudServer.envelope(CloudServer.OK, "", null);
        }
        CloudServer.Device device = server.device(user, data.get("DeviceId"));
        if (device == null) {
            return CloudServer.envelope(CloudServer.ERR_PARAM, "设备不存在", null);
        }
        if ((cmd == 12 || cmd == 14) && device.ownerId != user.id) {
            return CloudServer.envelope(ERR_NOT_OWNER, "您不是设备的主用户", null);
        }
        JSONArray out = new JSONArray();
        switch (cmd) {
            case 31:
                for (Plan p : plans.values()) {
                    if (p.device == device) {
                        out.add(planJson(p));
                    }
                }
                return CloudServer.envelope(CloudServer.OK, "", out);
            case 32:
                Plan plan = new Plan();
                plan.id = nextId++;
                plan.device = device;
                save(plan, data);
                plans.put(plan.id, plan);
                return CloudServer.envelope(CloudServer.OK, "", null);
            case 33:
                List<Integer> ids = ids(data);
                plans.values().removeIf(p -> p.device == device && ids.contains(p.id));
                return CloudServer.envelope(CloudServer.OK, "", null);
            case 12:
                CloudServer.User other = server.findUser(data.getString("UserName"));
                if (other == null) {
                    return CloudServer.envelope(CloudServer.ERR_NO_USER, "用户不存在", null);
                }
                if (!device.users.contains(other.id)) {
                    device.users.add(other.id);
                }
                return CloudServer.envelope(CloudServer.OK, "", null);
            case 13:
                for (Integer id : device.users) {
                    CloudServer.User u = server.users.get(id);
                    if (id != device.ownerId) {
                        JSONObject o = new JSONObject();
                        o.put("UserName", u.name);
                        o.put("UserId", u.id);
                        o.put("NickName", u.nick);
                        o.put("AvatarUrl", u.avatarUrl);
                        out.add(o);
                    }
                }
                return CloudServer.envelope(CloudServer.OK, "", out);
            default: // 14
                for (Integer id : ids(data)) {
                    if (id != device.ownerId) {
                        device.users.remove(id);
                        device.groups.remove(id);
                    }
                }
                return CloudServer.envelope(CloudServer.OK, "", null);
        }
    }

    private static List<Integer> ids(JSONObject data) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : data.getJSONArray("IdList")) {
            ids.add(Integer.valueOf(o.toString()));
        }
        return ids;
    }

    private static void save(Plan plan, JSONObject data) {
        plan.name = data.getString("ScheduleName");
        plan.action = data.getIntValue("ScheduleAction");
        plan.days = data.getIntValue("ScheduleDays");
        plan.time = data.getIntValue("ScheduleTime");
        plan.past = data.getIntValue("SchedulePast");
        plan.single = data.getBooleanValue("ScheduleSingleExec");
        plan.enabled = data.getBooleanValue("ScheduleEnabled");
        plan.since = System.currentTimeMillis() / 1000;
    }

    private static JSONObject planJson(Plan p) {
        JSONObject o = new JSONObject();
        o.put("ScheduleId", p.id);
        o.put("DeviceId", p.device.id);
        o.put("ScheduleName", p.name);
        o.put("ScheduleAction", p.action);
        o.put("ScheduleDays", String.valueOf(p.days));
        o.put("ScheduleTime", p.time);
        o.put("SchedulePast", p.past);
        o.put("ScheduleSingleExec", p.single);
        o.put("ScheduleEnabled", p.enabled);
        o.put("ScheduleExecCount", p.execCount);
        o.put("ScheduleLastExecTime", p.lastExec);
        return o;
    }

    /** The latest time (epoch seconds) at or before t on one of the plan's days at its time. */
    private static long lastDue(Plan p, long t) {
        LocalTime at = LocalTime.ofSecondOfDay((p.time + 8 * 3600) % 86400);
        LocalDate day = LocalDate.ofEpochDay(Math.floorDiv(t + ZONE.getTotalSeconds(), 86400L));
        for (int k = 0; k < 8; k++, day = day.minusDays(1)) {
            long due = day.atTime(at).toEpochSecond(ZONE);
            if (due <= t && (p.days >> (day.getDayOfWeek().getValue() % 7) & 1) == 1) {
                return due;
            }
        }
        return Long.MIN_VALUE;
    }

    /**
     * Runs the enabled plans due at t (epoch seconds): their day and time came after they were
     * saved or last ran, less than their SchedulePast ago, and their card is online. Answers how
     * many ran.
     */
    public int runDue(long t) {
        synchronized (running) {
            List<Plan> due = new ArrayList<>();
            synchronized (CloudServer.get()) {
                for (Plan p : plans.values()) {
                    long at = lastDue(p, t);
                    if (p.enabled && at > p.since && t - at < p.past) {
                        due.add(p);
                    }
                }
            }
            int ran = 0;
            // the card is called outside the server's lock (a card takes it while binding)
            for (Plan p : due) {
                if (p.device.card.isOnline() && p.device.card.execute(p.action) == 0) {
                    synchronized (CloudServer.get()) {
                        p.execCount++;
                        p.lastExec = p.since = t;
                        p.enabled &= !p.single;
                    }
                    ran++;
                }
            }
            return ran;
        }
    }
}
