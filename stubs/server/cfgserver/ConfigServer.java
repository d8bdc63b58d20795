// Stand-in for the game's config server, which is not served: on 127.0.0.1 it answers
// GET /api/v1/sdk/cfgs/?cc=N with the MessagePack map {"d": {"user_agreement": URL,
// "privacy_policy": URL}} for each cc that cfgs.properties lists, and 404 for any other.
package cfgserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

public class ConfigServer {

    /** Starts the server on the given port of 127.0.0.1; 0 takes a free port. */
    public static HttpServer start(int port) throws IOException {
        final Properties cfgs = new Properties();
        try (InputStream in = ConfigServer.class.getResourceAsStream("cfgs.properties")) {
            cfgs.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/sdk/cfgs/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String cc = null;
                String query = exchange.getRequestURI().getQuery();
                for (String param : (query == null ? "" : query).split("&")) {
                    if (param.startsWith("cc=")) {
                        cc = param.substring(3);
                    }
                }
                String agreement = cfgs.getProperty(cc + ".user_agreement");
                String policy = cfgs.getProperty(cc + ".privacy_policy");
                if (agreement == null || policy == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
                packer.packMapHeader(1).packString("d").packMapHeader(2)
                        .packString("user_agreement").packString(agreement)
                        .packString("privacy_policy").packString(policy);
                byte[] body = packer.toByteArray();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
