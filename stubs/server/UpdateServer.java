// Stand-in for the update server www.update.example (never reachable), on loopback; the app reaches
// it as its HTTP proxy. Usage: java stubs/server/UpdateServer.java PORT FILE (the app list, a JSON array).
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The list is read at each request, so it can be edited while the server runs. No SN is
            // registered here: every check is refused.
            String body = path.equals("/api/index/updateAndroid")
                    ? "{\"code\":\"200\",\"message\":\"ok\",\"data\":" + Files.readString(Path.of(args[1])) + "}"
                    : path.equals("/api/index/checkSN")
                    ? "{\"code\":\"403\",\"message\":\"This device is not registered\"}"
                    : "{\"code\":\"404\",\"message\":\"not found\"}";
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
