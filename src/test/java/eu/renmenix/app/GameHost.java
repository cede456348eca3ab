// Stand-in for the game host: HTTPS on 127.0.0.1:443 with game-host.p12, which the test JVM uses and trusts.
// It answers the status with code and body, and a redirect's target with 200.
package eu.renmenix.app;

import com.sun.net.httpserver.*;
import java.net.InetSocketAddress;
import javax.net.ssl.SSLContext;

class GameHost {
    static final String GAME = "{\"service\":\"game-service\"}";

    static HttpsServer start(int code, String body) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", "/moved");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/moved") ? 200 : code, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }
}
