package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The names that users gave the children (sub-devices) of a multichannel alarm, kept per device:
 * /v1/devices/child/name.php reads them and, given names, replaces them. Names go to and fro as
 * the text of a JSON object {"<child id>": "name"}.
 */
public class ChildNames {

    /** Child ids are 0..31; the app accepts names of up to 20 characters. */
    static final int CHILDREN = 32;
    static final int NAME_LENGTH = 20;

    private static final Map<CloudServer, Map<String, String>> NAMES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The names text stored for each eid on this server. */
    public static Map<String, String> of(CloudServer server) {
        return NAMES.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    static void register(CloudServer server) {
        server.signedRoute("/v1/devices/child/name.php", r -> {
            Devices.Device device;
            synchronized (server.devices) {
                device = server.devices.devices.get(String.valueOf(r.get("eid")));
                if (device != null && !device.owner.equals(r.user.userid) && !device.sharedTo.containsKey(r.user.userid)) {
                    device = null;
                }
            }
            if (device == null) return CloudServer.error(409, "找不到该设备");
            if (!String.valueOf(device.type).equals(r.get("type"))) return CloudServer.error(101, "输入参数不合法");
            String names = r.get("names");
            if (names != null) {
                if (!valid(names)) return CloudServer.error(101, "子机名称不合法");
                of(server).put(device.eid, names);
            }
            JSONObject data = new JSONObject();
            data.put("names", of(server).getOrDefault(device.eid, "{}"));
            return CloudServer.ok(data);
        });
    }

    /** A JSON object whose keys are child ids and whose values are names of at most 20 characters. */
    private static boolean valid(String names) {
        try {
            JSONObject object = new JSONObject(names);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                int id = Integer.parseInt(key);
                Object name = object.get(key);
                if (id < 0 || id >= CHILDREN || !(name instanceof String) || ((String) name).length() > NAME_LENGTH) {
                    return false;
                }
            }
            return true;
        } catch (JSONException | NumberFormatException e) {
            return false;
        }
    }
}
