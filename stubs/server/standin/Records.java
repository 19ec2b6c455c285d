package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cloud stand-in's records: a device's history (the data frames it published, each with its
 * time), its operation log (the commands that push.php forwarded, with the time and the user) and
 * the report of a time range sent by e-mail through a plain stand-in of the mail service, which
 * prints each report and keeps it.
 */
public class Records {

    /** One report that the mail service stand-in "sent". */
    public static class Mail {
        public final String to;
        public final String subject;
        public final String body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    private static final Map<CloudServer, List<Mail>> SENT = Collections.synchronizedMap(new WeakHashMap<>());

    /** The reports that this server's mail service sent, oldest first. */
    public static List<Mail> sent(CloudServer server) {
        return SENT.computeIfAbsent(server, s -> new CopyOnWriteArrayList<>());
    }

    static void register(CloudServer server) {
        server.signedRoute("/v1/facility/record/log.php", r -> {
            Devices.Device device = held(server, r);
            long[] range = range(r);
            if (device == null) return CloudServer.error(409, "找不到该设备");
            if (range == null) return CloudServer.error(101, "输入参数不合法");
            JSONArray data = new JSONArray();
            for (Devices.Record frame : within(device.frames, range)) {
                JSONObject row = new JSONObject();
                row.put("d", frame.value);
                row.put("t", frame.time);
                data.put(row);
            }
            return CloudServer.ok(data);
        });
        server.signedRoute("/v1/facility/record/control.php", r -> {
            Devices.Device device = held(server, r);
            if (device == null) return CloudServer.error(409, "找不到该设备");
            int limit, offset;
            try {
                limit = Integer.parseInt(r.get("limit"));
                offset = Integer.parseInt(r.get("offset"));
            } catch (NumberFormatException e) {
                return CloudServer.error(101, "输入参数不合法");
            }
            // The newest command first.
            List<Devices.Record> commands = new ArrayList<>(device.commands);
            Collections.reverse(commands);
            JSONArray data = new JSONArray();
            for (int i = Math.max(0, offset); i < commands.size() && i < offset + limit; i++) {
                JSONObject row = new JSONObject();
                row.put("value", commands.get(i).value);
                row.put("time", String.valueOf(commands.get(i).time));
                row.put("user", commands.get(i).user);
                data.put(row);
            }
            return CloudServer.ok(data);
        });
        server.signedRoute("/v1/facility/report/index.php", r -> {
            Devices.Device device = held(server, r);
            long[] range = range(r);
            if (device == null) return CloudServer.error(409, "找不到该设备");
            if (range == null) return CloudServer.error(101, "输入参数不合法");
            if (r.user.email == null || r.user.email.isEmpty()) return CloudServer.error(100, "未设置接收报表的邮箱");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String subject = device.aliases.getOrDefault(r.user.userid, device.eid) + "(" + device.eid + ") 数据报表 "
                    + format.format(new Date(range[0] * 1000)) + " ~ " + format.format(new Date(range[1] * 1000));
            StringBuilder body = new StringBuilder();
            for (Devices.Record frame : within(device.frames, range)) {
                body.append(format.format(new Date(frame.time * 1000))).append(' ').append(frame.value).append('\n');
            }
            Mail mail = new Mail(r.user.email, subject, body.toString());
            System.out.println("mail to " + mail.to + ": " + mail.subject + "\n" + mail.body);
            sent(server).add(mail);
            return CloudServer.reply(0, "报表已发送至邮箱 " + r.user.email, null);
        });
    }

    /** The device named by eid if the request's user owns it or has it shared, else null. */
    private static Devices.Device held(CloudServer server, CloudServer.Request r) {
        synchronized (server.devices) {
            Devices.Device device = server.devices.devices.get(r.get("eid"));
            if (device == null) return null;
            return device.owner.equals(r.user.userid) || device.sharedTo.containsKey(r.user.userid) ? device : null;
        }
    }

    /** start and stop (epoch seconds), or null when either is missing or start is after stop. */
    private static long[] range(CloudServer.Request r) {
        try {
            long start = Long.parseLong(r.get("start"));
            long stop = Long.parseLong(r.get("stop"));
            return start <= stop ? new long[]{start, stop} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<Devices.Record> within(List<Devices.Record> records, long[] range) {
        List<Devices.Record> result = new ArrayList<>();
        for (Devices.Record record : records) {
            if (record.time >= range[0] && record.time <= range[1]) result.add(record);
        }
        return result;
    }
}
