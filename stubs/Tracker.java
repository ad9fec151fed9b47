// Stand-in for the tracker server: answers POST /testtracker.php with the decoded form, a pair a line.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Echoes each &-separated body pair, URL-decoded, one per line, for any HTTP method.
 */
public class Tracker {
    public static HttpServer start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/testtracker.php", exchange -> {
            String form = "";
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                form += URLDecoder.decode(pair, "UTF-8") + "\n";
            }
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(form.getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        return server;
    }
}
