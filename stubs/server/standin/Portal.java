package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The vendor's portal beside the API: the app's update info at the update setting (/app/update/)
 * with the file it names, the weather observation that the HeWeather stand-in fetches
 * (/weather/now at the API base), and the banner pictures at the image host's setting
 * (/static/images/jpg/0.jpg to 10.jpg, small generated JPEGs).
 */
public class Portal {

    /** A release of the app: what /app/update/ tells about it, and its file. */
    public static class Release {
        public final int versionCode;
        public final String versionName;
        public final String title;
        public final String content;
        public final boolean mustUpdate;
        public final byte[] file;

        public Release(int versionCode, String versionName, String title, String content, boolean mustUpdate, byte[] file) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.title = title;
            this.content = content;
            this.mustUpdate = mustUpdate;
            this.file = file;
        }
    }

    /** The current weather at a place, as the weather service reports it. */
    public static class Observation {
        public final String location, condition, temperature, humidity, windDirection, windScale;

        public Observation(String location, String condition, String temperature, String humidity,
                           String windDirection, String windScale) {
            this.location = location;
            this.condition = condition;
            this.temperature = temperature;
            this.humidity = humidity;
            this.windDirection = windDirection;
            this.windScale = windScale;
        }
    }

    static final String VARIANT = "zhanchuang";
    static final String DOWNLOAD = "/app/download/zhanchuang.apk";

    /** The installed build (versionCode 33) until another release is given. */
    private volatile Release release = new Release(33, "1.1.14", "V1.1.14", "", false, new byte[0]);
    private volatile Observation observation;
    /** Each path of a picture served, in order. */
    public final List<String> picturesServed = new CopyOnWriteArrayList<>();

    public void setRelease(Release release) {
        this.release = release;
    }

    public void setObservation(Observation observation) {
        this.observation = observation;
    }

    static Portal register(final CloudServer server) {
        final Portal portal = new Portal();
        server.route("/app/update/", r -> {
            if (!VARIANT.equals(r.get("variant"))) return new CloudServer.Raw(404, "text/plain", "no such variant".getBytes());
            Release release = portal.release;
            JSONObject info = new JSONObject();
            info.put("versionCode", release.versionCode);
            info.put("versionName", release.versionName);
            info.put("title", release.title);
            info.put("content", release.content);
            info.put("mustUpdate", release.mustUpdate);
            info.put("url", server.url() + DOWNLOAD);
            return new CloudServer.Raw(200, "application/json; charset=utf-8", info.toString().getBytes("UTF-8"));
        });
        server.route(DOWNLOAD, r -> portal.release.file.length == 0
                ? new CloudServer.Raw(404, "text/plain", "no file".getBytes())
                : new CloudServer.Raw(200, "application/octet-stream", portal.release.file));
        server.route("/weather/now", r -> {
            Observation o = portal.observation;
            if (o == null) return new CloudServer.Raw(503, "text/plain", "no observation".getBytes());
            JSONObject basic = new JSONObject();
            basic.put("location", o.location);
            JSONObject now = new JSONObject();
            now.put("cond_txt", o.condition);
            now.put("tmp", o.temperature);
            now.put("hum", o.humidity);
            now.put("wind_dir", o.windDirection);
            now.put("wind_sc", o.windScale);
            JSONObject answer = new JSONObject();
            answer.put("status", "ok");
            answer.put("basic", basic);
            answer.put("now", now);
            return new CloudServer.Raw(200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
        });
        for (int i = 0; i <= 10; i++) {
            final String path = "/static/images/jpg/" + i + ".jpg";
            final int number = i;
            server.route(path, r -> {
                portal.picturesServed.add(path);
                return new CloudServer.Raw(200, "image/jpeg", picture(number));
            });
        }
        return portal;
    }

    /** A small JPEG: the picture's number on a colour of its own. */
    private static byte[] picture(int number) throws Exception {
        BufferedImage image = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(number / 11f, 0.5f, 0.9f));
        g.fillRect(0, 0, 160, 80);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString(String.valueOf(number), 60, 55);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
