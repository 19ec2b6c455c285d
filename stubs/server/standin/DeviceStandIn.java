package standin;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device stand-in: it connects to the broker, publishes the frames it is given on
 * zc/fac/<type>/<eid>/data (retained, as the device's last report), and prints and keeps each
 * command it receives on its cmd topics (cmd and cmd/sim).
 */
public class DeviceStandIn {

    public final int type;
    public final String eid;
    /** Each command received, as "<topic> <payload>". */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    private final MqttClient client;

    public DeviceStandIn(String brokerUrl, int type, String eid) throws MqttException {
        this.type = type;
        this.eid = eid;
        client = new MqttClient(brokerUrl, "device-" + type + "-" + eid, new MemoryPersistence());
        client.connect();
        client.subscribe("zc/fac/" + type + "/" + eid + "/cmd/#", (topic, message) -> {
            String command = topic + " " + new String(message.getPayload(), "UTF-8");
            System.out.println("device " + eid + " got " + command);
            commands.add(command);
        });
    }

    public void publish(String frame) throws MqttException {
        client.publish("zc/fac/" + type + "/" + eid + "/data", frame.getBytes(), 1, true);
    }

    /** Waits up to five seconds for the n-th command (1-based) and returns it, or null. */
    public String awaitCommand(int n) throws InterruptedException {
        for (int i = 0; i < 100 && commands.size() < n; i++) Thread.sleep(50);
        return commands.size() < n ? null : commands.get(n - 1);
    }

    public void close() throws MqttException {
        client.disconnect();
        client.close();
    }
}
