// Stand-in for the app's push server, which can't be had here. Run: java PushServer.java PORT FILE
// POST /getapp answers the JSON object in FILE, read at each request; POST /event counts each event name.
// It speaks HTTPS as push.example (its key and certificate are in push.p12) and is reached through a
// CONNECT proxy on PORT, as the JVM's https.proxyHost/https.proxyPort send it.
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class PushServer {

    private PushServer() {
    }

    public static void main(String[] args) throws IOException {
        ServerSocket proxy = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("push server proxy on 127.0.0.1:" + proxy.getLocalPort());
    }

    /** TLS with push.p12's key, which also trusts its own certificate. */
    public static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/pushserver/push.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "pushserver".toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "pushserver".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts the server and its proxy on 127.0.0.1 at the port (0: any free one); closing the proxy stops both. */
    public static ServerSocket start(int port, final Path file) throws IOException {
        final HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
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
        final ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client, server.getAddress()));
                }
            } catch (IOException closed) {
                server.stop(0);
            }
        });
        return proxy;
    }

    /** Answers the client's CONNECT, whatever host it names, and joins it to the server. */
    private static void tunnel(Socket client, InetSocketAddress target) {
        try {
            InputStream in = client.getInputStream();
            for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); ) {
                if (c != '\r') last = c;
            }
            Socket upstream = new Socket(target.getAddress(), target.getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pipe(client, upstream);
            pipe(upstream, client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        daemon(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
                // either side closed: both are closed
            }
        });
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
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
