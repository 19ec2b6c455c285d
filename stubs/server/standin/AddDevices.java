/*
 * Answers type queries from TYPES by the client's versionCode: the list holds each type whose
 * version is at most the client's, and check gives the one matching type, 111 if it needs a newer
 * client, or 112 if the id is unknown. A request that does not come from an Android client, or has
 * no numeric version, gets 101. Pictures are drawn on each request.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The cloud stand-in's table of the device types that a client can add, with the flow that adds
 * each one (add_action: "auto" SmartConfig, "ap" hotspot mode, "manual" by its eid) and the first
 * client version (versionCode) that knows it: /v1/facility/type/, /v1/facility/type/check.php and
 * the types' pictures. The add itself is /v1/facility/manage/index.php in Devices.
 */
public class AddDevices {

    /** One supported type. */
    public static class Type {
        public final int id;
        public final String addAction;
        public final int version;
        public final String name;
        public final String nature;

        Type(int id, String addAction, int version, String name, String nature) {
            this.id = id;
            this.addAction = addAction;
            this.version = version;
            this.name = name;
            this.nature = nature;
        }
    }

    public static final Type[] TYPES = {
            new Type(2106, "auto", 30, "WiFi温度计", "WiFi"),
            new Type(5001, "auto", 30, "卷帘门控制器", "WiFi"),
            new Type(2103, "ap", 33, "WiFi温度报警器", "WiFi"),
            new Type(2001, "manual", 20, "单路电源插座-GSM", "GSM"),
            new Type(4040, "manual", 30, "单路温度报警器-物联卡", "4G"),
            new Type(4060, "manual", 34, "低功耗报警器4G-物联卡", "4G"),
    };

    static void register(CloudServer server) {
        server.route("/v1/facility/type/", r -> {
            Integer version = version(r);
            if (version == null) return CloudServer.error(101, "输入参数不合法");
            JSONArray array = new JSONArray();
            for (Type type : TYPES) {
                if (type.version <= version) array.put(json(server, type));
            }
            return CloudServer.ok(array);
        });
        server.route("/v1/facility/type/check.php", r -> {
            Integer version = version(r);
            if (version == null || r.get("type") == null) return CloudServer.error(101, "输入参数不合法");
            for (Type type : TYPES) {
                if (!String.valueOf(type.id).equals(r.get("type"))) continue;
                if (type.version > version) return CloudServer.error(111, "当前客户端版本不支持该类型设备，请检查升级");
                return CloudServer.ok(new JSONArray().put(json(server, type)));
            }
            return CloudServer.error(112, "不支持的设备类型");
        });
        for (Type type : TYPES) {
            server.route("/static/images/type/" + type.id + ".png",
                    r -> new CloudServer.Raw(200, "image/png", picture(type)));
        }
    }

    /** The client's versionCode, or null unless an Android client sent a number. */
    private static Integer version(CloudServer.Request r) {
        if (!"android".equals(r.get("client"))) return null;
        try {
            return Integer.valueOf(r.get("version"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject json(CloudServer server, Type type) throws Exception {
        JSONObject item = new JSONObject();
        item.put("type_id", type.id);
        item.put("add_action", type.addAction);
        item.put("versions_id", type.version);
        item.put("type_name", type.name);
        item.put("type_nature", type.nature);
        String picture = server.url() + "/static/images/type/" + type.id + ".png";
        item.put("type_image", picture);
        item.put("type_icon", picture);
        return item;
    }

    /** A plain picture: the type's number on a coloured square. */
    private static byte[] picture(Type type) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(String.valueOf(type.id), 14, 58);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
