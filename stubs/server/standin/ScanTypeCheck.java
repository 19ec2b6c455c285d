package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A minimal /v1/facility/type/check.php for the scanned "type&eid" code, until the add-device part
 * of the stand-in (AddDevices) serves it: the types of stubs/server/scan-types.tsv, each from the
 * least app version that supports it.
 */
class ScanTypeCheck {

    static void register(CloudServer server) {
        server.route("/v1/facility/type/check.php", r -> {
            int version = Integer.parseInt(r.get("version"));
            for (String line : Files.readAllLines(new File("stubs/server/scan-types.tsv").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 4 || !f[0].equals(r.get("type"))) continue;
                if (version < Integer.parseInt(f[2])) break;
                JSONObject type = new JSONObject();
                type.put("type_id", Integer.parseInt(f[0]));
                type.put("add_action", f[1]);
                type.put("versions_id", Integer.parseInt(f[2]));
                type.put("type_name", f[3]);
                return CloudServer.ok(new JSONArray().put(type));
            }
            return CloudServer.error(101, "不支持该类型的设备");
        });
    }
}
