package standin;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The real MQTT broker beside the cloud stand-in: Moquette, embedded, on this machine only.
 */
public class Broker {

    private final Server server = new Server();
    public final int port;

    public Broker() throws IOException {
        port = freePort();
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("netty.channel_timeout.seconds", "60");
        server.startServer(new MemoryConfig(properties));
    }

    /** The address that the app's setting zc.mqtt.server takes. */
    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    /** The ids of the MQTT clients connected now. */
    public List<String> connectedClients() {
        List<String> ids = new ArrayList<>();
        for (ClientDescriptor client : server.listConnectedClients()) ids.add(client.getClientID());
        return ids;
    }

    public void stop() {
        server.stopServer();
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
