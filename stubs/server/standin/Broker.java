package standin;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The real MQTT broker beside the cloud stand-in: Moquette, embedded, on this machine only.
 */
public class Broker {

    private final Server server = new Server();
    public final int port;
    /** The subscriptions that clients hold now, each as "clientId topicFilter". */
    public final Set<String> subscriptions = ConcurrentHashMap.newKeySet();

    public Broker() throws IOException {
        port = freePort();
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("netty.channel_timeout.seconds", "60");
        server.startServer(new MemoryConfig(properties), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public Class<?>[] getInterceptedMessageTypes() {
                return new Class<?>[]{InterceptSubscribeMessage.class, InterceptUnsubscribeMessage.class,
                        InterceptDisconnectMessage.class, InterceptConnectionLostMessage.class};
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscriptions.add(message.getClientID() + " " + message.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage message) {
                subscriptions.remove(message.getClientID() + " " + message.getTopicFilter());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage message) {
                subscriptions.removeIf(s -> s.startsWith(message.getClientID() + " "));
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage message) {
                subscriptions.removeIf(s -> s.startsWith(message.getClientID() + " "));
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }));
    }

    /** Whether some client holds a subscription to this topic filter now. */
    public boolean subscribed(String topicFilter) {
        for (String s : subscriptions) {
            if (s.endsWith(" " + topicFilter)) return true;
        }
        return false;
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
