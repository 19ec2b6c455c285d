/*
 * Keeps users in memory by phone and serves the account routes that register adds to the server.
 * Login stores a fresh token on the user; checkSign accepts a request only when its sign is the
 * MD5 of path, userid, time and that token, so a reset or changed password, which clears the
 * token, voids old signs until the next login. Register and reset need the phone's last SMS code
 * and remove it once used; a captcha, once matched, is removed too.
 */
package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The cloud stand-in's accounts: phone, password, a 10-digit userid and the token issued at login;
 * SMS codes go through a plain stand-in of the SMS gateway that prints them; the image captcha is
 * asked for from the second SMS request of a phone on.
 */
public class Accounts {

    public static class User {
        public final String phone;
        public String password;
        public final String userid;
        public String token;
        public double balance = 10.0;
        public String email;
        public int smsSwitch = 1;
        public int callSwitch = 0;
        public final List<MeTab.Order> orders = new CopyOnWriteArrayList<>();

        User(String phone, String password, String userid) {
            this.phone = phone;
            this.password = password;
            this.userid = userid;
        }
    }

    /** The SMS gateway stand-in: prints each code and keeps the last one a phone was sent. */
    public static class SmsGateway {
        public final Map<String, String> lastCode = new ConcurrentHashMap<>();

        void send(String phone, String code) {
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            lastCode.put(phone, code);
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final SmsGateway sms = new SmsGateway();
    /** The image captcha text of each phone, made when its image is fetched. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, Integer> smsRequests = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1000000001L;

    public synchronized User addUser(String phone, String password) {
        User user = new User(phone, password, String.valueOf(nextUserId++));
        users.put(phone, user);
        return user;
    }

    /** Logs a user in as the app would and returns the token it was issued. */
    public String issueToken(User user) {
        user.token = digits(16) + Long.toHexString(random.nextLong());
        return user.token;
    }

    public User byUserId(String userid) {
        for (User user : users.values()) {
            if (user.userid.equals(userid)) return user;
        }
        return null;
    }

    /** The user whose token signs this request, or null (code 106). */
    User checkSign(CloudServer.Request request) {
        User user = byUserId(request.get("userid"));
        if (user == null || user.token == null || request.get("sign") == null) return null;
        String expected = CloudServer.md5(request.path + "?userid=" + user.userid + "&time=" + request.get("time")
                + "&token=" + user.token);
        return expected.equals(request.get("sign")) ? user : null;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    void register(CloudServer server) {
        server.route("/v1/facility/getInfo/", r -> {
            JSONObject data = new JSONObject();
            data.put("time", System.currentTimeMillis() / 1000);
            return CloudServer.ok(data);
        });
        server.signedRoute("/v1/user/check/index.php", r -> CloudServer.ok("token有效"));
        server.route("/v1/user/login/", r -> {
            User user = users.get(String.valueOf(r.get("username")));
            if (user == null || !user.password.equals(r.get("password"))) {
                return CloudServer.error(100, "用户名或者密码错误");
            }
            JSONObject data = new JSONObject();
            data.put("userid", user.userid);
            data.put("token", issueToken(user));
            return CloudServer.ok(data);
        });
        server.route("/v1/user/getAuthCode/smscode.php", r -> {
            String phone = r.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return CloudServer.error(101, "手机号码不正确");
            int count = smsRequests.merge(phone, 1, Integer::sum);
            String imageCode = r.get("image_code");
            if (count > 1) {
                if (imageCode == null || imageCode.isEmpty()) return CloudServer.error(112, "请输入图形验证码");
                if (!imageCode.equalsIgnoreCase(captchas.get(phone))) return CloudServer.error(103, "图形验证码错误");
                captchas.remove(phone);
            }
            sms.send(phone, digits(6));
            return CloudServer.ok("验证码已发送");
        });
        server.route("/v1/user/getAuthCode/", r -> {
            String text = digits(4);
            captchas.put(String.valueOf(r.get("username")), text);
            return new CloudServer.Raw(200, "image/png", captchaImage(text));
        });
        server.route("/v1/user/register/smsreg.php", r -> {
            String phone = r.get("username");
            if (phone == null || !r.get("code").equals(sms.lastCode.get(phone))) return CloudServer.error(103, "验证码错误");
            if (users.containsKey(phone)) return CloudServer.error(104, "该用户已经存在");
            sms.lastCode.remove(phone);
            addUser(phone, r.get("password"));
            return CloudServer.ok("注册成功");
        });
        server.route("/v1/user/changePassWord/reset.php", r -> {
            String phone = r.get("phone");
            if (phone == null || !r.get("sms").equals(sms.lastCode.get(phone))) return CloudServer.error(103, "验证码错误");
            User user = users.get(phone);
            if (user == null) return CloudServer.error(109, "用户不存在");
            sms.lastCode.remove(phone);
            user.password = r.get("password");
            user.token = null;
            return CloudServer.ok("密码已重置");
        });
        server.signedRoute("/v1/user/changePassWord/index.php", r -> {
            if (!r.user.password.equals(r.get("old_pass"))) return CloudServer.error(100, "原密码错误");
            r.user.password = r.get("new_pass");
            r.user.token = null;
            return CloudServer.ok("密码已修改");
        });
        server.signedRoute("/v1/user/info/index.php", r -> {
            JSONObject data = new JSONObject();
            data.put("balance", r.user.balance);
            data.put("phone", r.user.phone);
            return CloudServer.ok(data);
        });
    }

    private static byte[] captchaImage(String text) throws Exception {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x1565C0));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(text, 18, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
