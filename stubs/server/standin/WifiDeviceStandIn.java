package standin;

import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.network.AesUtil;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * A Wi-Fi device waiting to be added, on UDP on this machine. It answers both ways of giving it
 * the Wi-Fi settings:
 * <ul>
 * <li>SmartConfig: the ESP-Touch stand-in's datagram {"ssid","bssid","pwd"} (at the zc.esptouch.*
 * settings). It answers the sender, then sends its hello {"eid","uid","data":0} to the app's port
 * 2002 on this machine, plain or (when {@link #encrypted}) as AesUtil.aesEncryptByt with
 * Util.password, and reads the app's answer ("data":1) from the same socket.</li>
 * <li>AP mode: the datagram {"ssid","pwd"} (at the zc.device.* settings), answered on the same
 * socket with {"eid","uid"}.</li>
 * </ul>
 * {@link #pointAppHere()} points those settings at its two sockets.
 */
public class WifiDeviceStandIn implements Closeable {

    /** The UDP port on which the app's SmartConfig screen listens for the hello. */
    public static final int APP_PORT = 2002;
    /** How long it waits for the app's answer to its hello. */
    public static final int ANSWER_MS = 10000;

    public final String eid;
    public final int type;
    /** The hello it sends once it has the Wi-Fi settings; a test may change it before. */
    public final JSONObject hello = new JSONObject();
    /** Whether the hello (and so the answer) is encrypted. */
    public volatile boolean encrypted;
    /** The Wi-Fi settings it was given, by either way. */
    public volatile String ssid, password;
    /** The app's answer to its hello (decrypted), once it came. */
    public volatile JSONObject answer;
    /** True once it sent its hello. */
    public volatile boolean helloSent;

    private final DatagramSocket touch;
    private final DatagramSocket ap;

    public WifiDeviceStandIn(String eid, int type) throws Exception {
        this.eid = eid;
        this.type = type;
        hello.put("eid", eid).put("uid", type).put("data", 0);
        touch = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        ap = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        thread("esptouch", this::smartConfig);
        thread("ap", this::apMode);
    }

    /** Points the app's ESP-Touch and AP-mode settings at this device. */
    public void pointAppHere() {
        System.setProperty("zc.esptouch.host", "127.0.0.1");
        System.setProperty("zc.esptouch.port", String.valueOf(touch.getLocalPort()));
        System.setProperty("zc.device.address", "127.0.0.1");
        System.setProperty("zc.device.port", String.valueOf(ap.getLocalPort()));
    }

    @Override
    public void close() {
        touch.close();
        ap.close();
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void thread(String name, Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (SocketException closed) {
                // closed
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "wifi-device-" + name);
        thread.setDaemon(true);
        thread.start();
    }

    private void smartConfig() throws Exception {
        while (true) {
            DatagramPacket packet = receive(touch);
            JSONObject settings = new JSONObject(text(packet));
            ssid = settings.optString("ssid");
            password = settings.optString("pwd");
            System.out.println("wifi device " + eid + ": SmartConfig for " + ssid);
            send(touch, eid, packet);
            sendHello();
        }
    }

    private void sendHello() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
            String text = encrypted ? AesUtil.aesEncryptByt(hello.toString(), Util.password) : hello.toString();
            byte[] bytes = text.getBytes("UTF-8");
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), APP_PORT));
            helloSent = true;
            socket.setSoTimeout(ANSWER_MS);
            String reply = text(receive(socket));
            answer = new JSONObject(encrypted ? AesUtil.aesDecryptByt(reply, Util.password) : reply);
            System.out.println("wifi device " + eid + ": the app answered " + answer);
        } catch (java.net.SocketTimeoutException e) {
            System.out.println("wifi device " + eid + ": no answer to its hello");
        }
    }

    private void apMode() throws Exception {
        while (true) {
            DatagramPacket packet = receive(ap);
            JSONObject settings = new JSONObject(text(packet));
            ssid = settings.getString("ssid");
            password = settings.getString("pwd");
            System.out.println("wifi device " + eid + ": AP mode for " + ssid);
            send(ap, new JSONObject().put("eid", eid).put("uid", type).toString(), packet);
        }
    }

    private static DatagramPacket receive(DatagramSocket socket) throws IOException {
        byte[] buffer = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        return packet;
    }

    private static void send(DatagramSocket socket, String text, DatagramPacket to) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        socket.send(new DatagramPacket(bytes, bytes.length, to.getAddress(), to.getPort()));
    }

    private static String text(DatagramPacket packet) throws IOException {
        return new String(packet.getData(), 0, packet.getLength(), "UTF-8");
    }
}
