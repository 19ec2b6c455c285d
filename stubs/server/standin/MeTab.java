package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The cloud stand-in's paths of the Me tab: the alarm notification switches of each user and of
 * each device a user holds (with its phone list), the report e-mail address, the goods catalogue
 * (stubs/server/goods.json) and the orders made from it. No payment happens here, so every order
 * stays WAITING_TO_PAY.
 */
public class MeTab {

    /** What a user has chosen for one device's alarms. */
    public static class AlarmNotify {
        public int sms = 1;
        public int call = 0;
        /** Comma-separated phone numbers, as the app sends them. */
        public String phones = "";
    }

    /** An order made from the catalogue. */
    public static class Order {
        public final String no;
        public final String goodsId;
        public final String goodsName;
        public final BigDecimal price;
        public final int count;
        public final BigDecimal total;
        public final String remark;
        public final String time;
        public String status = "WAITING_TO_PAY";

        Order(String no, JSONObject goods, int count, String remark) throws Exception {
            this.no = no;
            this.goodsId = goods.getString("id");
            this.goodsName = goods.getString("name");
            this.price = new BigDecimal(goods.getString("price"));
            this.count = count;
            this.total = price.multiply(BigDecimal.valueOf(count)).setScale(2, BigDecimal.ROUND_HALF_UP);
            this.remark = remark;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    public static final File CATALOGUE = new File("stubs/server/goods.json");
    private static final AtomicInteger orderCount = new AtomicInteger();

    /** Makes an order of count pieces of a catalogue item for the user, as order/index.php does. */
    public static Order order(Accounts.User user, String goodsId, int count, String remark) throws Exception {
        JSONObject goods = goods(goodsId);
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + user.userid.substring(6)
                + String.format("%04d", orderCount.incrementAndGet() % 10000);
        Order order = new Order(no, goods, count, remark);
        user.orders.add(order);
        return order;
    }

    /** The catalogue item of this id (store goods or the IoT-card renewal), or null. */
    static JSONObject goods(String id) throws Exception {
        JSONObject catalogue = catalogue();
        JSONObject renew = catalogue.getJSONObject("iot_renew");
        if (renew.getString("id").equals(id)) return renew;
        JSONArray store = catalogue.getJSONArray("store");
        for (int i = 0; i < store.length(); i++) {
            if (store.getJSONObject(i).getString("id").equals(id)) return store.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject catalogue() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(CATALOGUE.toPath()), "UTF-8"));
    }

    /** A catalogue item in the reply form that ZCGoods reads. */
    private static JSONObject goodsReply(JSONObject goods) throws Exception {
        JSONObject item = new JSONObject();
        item.put("id", goods.getString("id"));
        item.put("name", goods.getString("name"));
        item.put("describe", goods.getString("describe"));
        item.put("price", new BigDecimal(goods.getString("price")).doubleValue());
        return item;
    }

    private static boolean isSwitch(String value) {
        return "0".equals(value) || "1".equals(value);
    }

    static void register(CloudServer server) {
        server.signedRoute("/v1/user/notify/userAlarm.php", r -> {
            String sms = r.get("sms_switch");
            String call = r.get("call_switch");
            if (sms != null || call != null) {
                if (!isSwitch(sms) || !isSwitch(call)) return CloudServer.error(101, "输入参数不合法");
                r.user.smsSwitch = Integer.parseInt(sms);
                r.user.callSwitch = Integer.parseInt(call);
            }
            JSONObject data = new JSONObject();
            data.put("sms_switch", r.user.smsSwitch);
            data.put("call_switch", r.user.callSwitch);
            return CloudServer.ok(data);
        });
        server.signedRoute("/v1/user/notify/deviceAlarm.php", r -> {
            synchronized (server.devices) {
                Devices.Device device = server.devices.devices.get(String.valueOf(r.get("eid")));
                if (device == null || !device.owner.equals(r.user.userid) && !device.sharedTo.containsKey(r.user.userid)) {
                    return CloudServer.error(409, "找不到该设备");
                }
                AlarmNotify notify = device.alarmNotify.get(r.user.userid);
                if (notify == null) notify = new AlarmNotify();
                String sms = r.get("sms_switch");
                String call = r.get("call_switch");
                String phones = r.get("phone_list");
                if (sms != null || call != null || phones != null) {
                    if (!isSwitch(sms) || !isSwitch(call) || phones == null) return CloudServer.error(101, "输入参数不合法");
                    if (!phones.isEmpty() && (!phones.matches("\\d{11}(,\\d{11})*") || phones.split(",").length > 12)) {
                        return CloudServer.error(101, "报警电话格式错误");
                    }
                    notify.sms = Integer.parseInt(sms);
                    notify.call = Integer.parseInt(call);
                    notify.phones = phones;
                    device.alarmNotify.put(r.user.userid, notify);
                }
                JSONObject data = new JSONObject();
                data.put("sms_switch", notify.sms);
                data.put("call_switch", notify.call);
                data.put("phone_list", notify.phones);
                return CloudServer.ok(data);
            }
        });
        server.signedRoute("/v1/facility/report/email.php", r -> {
            String email = r.get("email");
            if (email != null) {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return CloudServer.error(101, "邮箱地址格式错误");
                r.user.email = email;
            }
            return CloudServer.ok(r.user.email == null ? "" : r.user.email);
        });
        server.route("/v1/goods/info/index.php", r -> {
            JSONArray store = catalogue().getJSONArray("store");
            JSONArray list = new JSONArray();
            for (int i = 0; i < store.length(); i++) list.put(goodsReply(store.getJSONObject(i)));
            return CloudServer.ok(list);
        });
        server.route("/v1/goods/info/iot_renew.php", r -> CloudServer.ok(goodsReply(catalogue().getJSONObject("iot_renew"))));
        server.signedRoute("/v1/goods/order/index.php", r -> {
            String goodsId = r.get("goods_id");
            if (goodsId == null) {
                // No goods: the user's orders, the newest first.
                JSONArray list = new JSONArray();
                for (int i = r.user.orders.size() - 1; i >= 0; i--) {
                    Order order = r.user.orders.get(i);
                    JSONObject item = new JSONObject();
                    item.put("order_no", order.no);
                    item.put("total_amount", order.total.toPlainString());
                    item.put("goods_amount", order.count);
                    item.put("goods_price", order.price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    item.put("goods_name", order.goodsName);
                    item.put("order_status", order.status);
                    item.put("order_time", order.time);
                    list.put(item);
                }
                return CloudServer.ok(list);
            }
            JSONObject goods = goods(goodsId);
            if (goods == null) return CloudServer.error(101, "商品不存在");
            String count = String.valueOf(r.get("goods_count"));
            if (!count.matches("[1-9]\\d{0,2}")) return CloudServer.error(101, "购买数量错误");
            if (!"alipay".equals(r.get("buy_way"))) return CloudServer.error(101, "不支持的支付方式");
            String remark = r.get("remark");
            boolean renewal = goodsId.equals(catalogue().getJSONObject("iot_renew").getString("id"));
            if (renewal && (remark == null || remark.length() != 20)) return CloudServer.error(101, "请输入20位ICCID");
            Order order = order(r.user, goodsId, Integer.parseInt(count), remark);
            JSONObject data = new JSONObject();
            data.put("order_no", order.no);
            data.put("buy_way", "alipay");
            data.put("total_amount", order.total.toPlainString());
            data.put("order", "out_trade_no=" + order.no + "&subject=" + order.goodsName
                    + "&total_amount=" + order.total.toPlainString());
            return CloudServer.ok(data);
        });
    }
}
