package standin;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cloud stand-in's devices: who holds each one, the names its users gave it, shares, the
 * commands that push.php published to the broker and the data frames the devices published there,
 * each with its time.
 */
public class Devices {

    /** One record: a frame a device published, or a command a user pushed. */
    public static class Record {
        public final long time;
        public final String value;
        public final String user;

        Record(long time, String value, String user) {
            this.time = time;
            this.value = value;
            this.user = user;
        }
    }

    public static class Device {
        public final String eid;
        public final int type;
        public final String owner;
        public boolean online;
        public String iccid;
        public final Map<String, String> aliases = new LinkedHashMap<>();
        /** userid of each user it is shared to, with the share time. */
        public final Map<String, Long> sharedTo = new LinkedHashMap<>();
        public final List<Record> frames = new CopyOnWriteArrayList<>();
        public final List<Record> commands = new CopyOnWriteArrayList<>();

        Device(String eid, int type, String owner) {
            this.eid = eid;
            this.type = type;
            this.owner = owner;
        }
    }

    /** A share code made by share.php. */
    public static class ShareCode {
        public final String eid;
        public final String name;
        public long created = System.currentTimeMillis() / 1000;

        ShareCode(String eid, String name) {
            this.eid = eid;
            this.name = name;
        }
    }

    public static final long SHARE_CODE_SECONDS = 600;

    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, ShareCode> shareCodes = new LinkedHashMap<>();
    private final CloudServer server;
    private final MqttClient mqtt;
    private final SecureRandom random = new SecureRandom();

    Devices(CloudServer server) throws MqttException {
        this.server = server;
        mqtt = new MqttClient(server.broker.url(), "cloud-stand-in", new MemoryPersistence());
        mqtt.connect();
        mqtt.subscribe("zc/fac/+/+/data/#", (topic, message) -> {
            Device device = devices.get(topic.split("/")[3]);
            if (device != null) {
                device.online = true;
                device.frames.add(new Record(System.currentTimeMillis() / 1000, new String(message.getPayload(), "UTF-8"), ""));
            }
        });
        register();
    }

    void close() {
        try {
            mqtt.disconnect();
            mqtt.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public synchronized Device addDevice(Accounts.User owner, String eid, int type, String alias) {
        Device device = new Device(eid, type, owner.userid);
        device.aliases.put(owner.userid, alias);
        devices.put(eid, device);
        return device;
    }

    private synchronized JSONArray list(Accounts.User user) throws Exception {
        JSONArray array = new JSONArray();
        for (Device device : devices.values()) {
            boolean own = device.owner.equals(user.userid);
            if (!own && !device.sharedTo.containsKey(user.userid)) continue;
            JSONObject item = new JSONObject();
            item.put("eid", device.eid);
            item.put("alias", device.aliases.containsKey(user.userid) ? device.aliases.get(user.userid) : device.eid);
            item.put("type", device.type);
            item.put("online", device.online);
            if (!own) {
                item.put("form", server.accounts.byUserId(device.owner).phone);
                item.put("time", device.sharedTo.get(user.userid));
            }
            array.put(item);
        }
        return array;
    }

    private synchronized Device held(Accounts.User user, String eid) {
        Device device = devices.get(eid);
        if (device == null) return null;
        return device.owner.equals(user.userid) || device.sharedTo.containsKey(user.userid) ? device : null;
    }

    private void register() {
        server.signedRoute("/v1/facility/getAll/index.php", r -> CloudServer.ok(list(r.user)));
        server.signedRoute("/v1/facility/manage/index.php", r -> {
            JSONObject cmd = r.cmd();
            String eid = cmd.getString("eid");
            synchronized (this) {
                Device device = devices.get(eid);
                switch (cmd.getString("add_type")) {
                    case "101":
                    case "102":
                        if (device != null && held(r.user, eid) != null) return CloudServer.error(403, "设备已经添加");
                        if (device != null) {
                            JSONArray admins = new JSONArray();
                            admins.put(server.accounts.byUserId(device.owner).phone);
                            return CloudServer.reply(406, "该设备已经被绑定", admins);
                        }
                        addDevice(r.user, eid, cmd.getInt("fac_type"), cmd.getString("name"));
                        return CloudServer.ok("添加成功");
                    case "103":
                        if (held(r.user, eid) == null) return CloudServer.error(409, "找不到该设备");
                        if (device.owner.equals(r.user.userid)) devices.remove(eid);
                        else device.sharedTo.remove(r.user.userid);
                        return CloudServer.ok("删除成功");
                    case "104":
                        if (held(r.user, eid) == null) return CloudServer.error(409, "找不到该设备");
                        device.aliases.put(r.user.userid, cmd.getString("name"));
                        return CloudServer.ok("修改成功");
                    default:
                        return CloudServer.error(101, "输入参数不合法");
                }
            }
        });
        server.signedRoute("/v1/facility/share/share.php", r -> {
            Device device = held(r.user, r.get("share_eid"));
            if (device == null || !device.owner.equals(r.user.userid)) return CloudServer.error(110, "没有分享权限");
            StringBuilder code = new StringBuilder();
            while (code.length() < 32) code.append(Integer.toHexString(random.nextInt(16)));
            synchronized (this) {
                shareCodes.put(code.toString(), new ShareCode(device.eid, r.get("share_name")));
            }
            return CloudServer.ok(code.toString());
        });
        server.signedRoute("/v1/facility/share/shareAdd.php", r -> {
            synchronized (this) {
                ShareCode code = shareCodes.get(r.get("share_id"));
                if (code == null || System.currentTimeMillis() / 1000 - code.created > SHARE_CODE_SECONDS) {
                    return CloudServer.error(410, "二维码过期");
                }
                Device device = devices.get(code.eid);
                if (held(r.user, code.eid) != null) return CloudServer.error(406, "已经添加");
                device.sharedTo.put(r.user.userid, System.currentTimeMillis() / 1000);
                device.aliases.put(r.user.userid, code.name);
                return CloudServer.ok("添加成功");
            }
        });
        server.signedRoute("/v1/facility/share/getShareList.php", r -> {
            JSONArray array = new JSONArray();
            synchronized (this) {
                for (Device device : devices.values()) {
                    if (!device.owner.equals(r.user.userid)) continue;
                    for (Map.Entry<String, Long> share : device.sharedTo.entrySet()) {
                        JSONObject item = new JSONObject();
                        item.put("eid", device.eid);
                        item.put("time", String.valueOf(share.getValue()));
                        item.put("type", String.valueOf(device.type));
                        item.put("touser", server.accounts.byUserId(share.getKey()).phone);
                        array.put(item);
                    }
                }
            }
            return CloudServer.ok(array);
        });
        server.signedRoute("/v1/facility/share/delShare.php", r -> {
            Device device = held(r.user, r.get("eid"));
            Accounts.User to = server.accounts.users.get(String.valueOf(r.get("touser")));
            if (device == null || to == null || !device.owner.equals(r.user.userid)
                    || device.sharedTo.remove(to.userid) == null) {
                return CloudServer.error(409, "找不到该分享");
            }
            return CloudServer.ok("已取消分享");
        });
        server.signedRoute("/v1/devices/info/iccid.php", r -> {
            Device device = held(r.user, r.get("eid"));
            if (device == null || device.iccid == null) return CloudServer.error(409, "此设备没有物联卡");
            JSONObject data = new JSONObject();
            data.put("iccid", device.iccid);
            return CloudServer.ok(data);
        });
        server.signedRoute("/v1/facility/record/log.php", r -> {
            Device device = held(r.user, r.get("eid"));
            if (device == null || !String.valueOf(device.type).equals(r.get("type"))) return CloudServer.error(409, "找不到该设备");
            long start = Long.parseLong(r.get("start"));
            long stop = Long.parseLong(r.get("stop"));
            JSONArray records = new JSONArray();
            for (Record frame : device.frames) {
                if (frame.time < start || frame.time > stop) continue;
                JSONObject record = new JSONObject();
                record.put("t", frame.time);
                record.put("d", frame.value);
                records.put(record);
            }
            return CloudServer.ok(records);
        });
        server.signedRoute("/v1/facility/mqtt/push.php", r -> {
            String topic = r.get("topic");
            String[] segments = topic.split("/");
            Device device = segments.length > 4 ? held(r.user, segments[3]) : null;
            if (device == null || !"cmd".equals(segments[4])) return CloudServer.error(407, "用户未拥有该设备的控制权限");
            mqtt.publish(topic, r.get("payload").getBytes("UTF-8"), 1, false);
            device.commands.add(new Record(System.currentTimeMillis() / 1000, r.get("payload"), r.user.phone));
            return CloudServer.ok("发送成功");
        });
    }
}
