// Stand-in for the app's push server, which can't be had here. Run: java PushServer.java PORT FILE
// POST /getapp answers the JSON object in FILE, read at each request; POST /event counts each event name.
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class PushServer {

    private PushServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("push server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free one). */
    public static HttpServer start(int port, final Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final Map<String, Integer> counts = new HashMap<>();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = exchange.getRequestMethod().equals("POST");
            if (post && path.equals("/getapp")) {
                try {
                    answer(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    answer(exchange, 500, "cannot read " + file);
                }
            } else if (post && path.equals("/event")) {
                String event = "";
                for (String pair : body.split("&")) {
                    if (pair.startsWith("event=")) event = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                }
                int count;
                synchronized (counts) {
                    count = counts.merge(event, 1, Integer::sum);
                }
                String name = event.replace("\\", "\\\\").replace("\"", "\\\"");
                answer(exchange, 200, "{\"event\":\"" + name + "\",\"count\":" + count + "}");
            } else {
                answer(exchange, 404, "");
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String reply) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
