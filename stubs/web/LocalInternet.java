// Stand-in for the internet: a small local HTTP server (JDK com.sun.net.httpserver) that the app reaches
// through the JVM's http.proxyHost/http.proxyPort setting, which start() points at it. It answers /generate_204 with 204 and an empty
// body and serves content by path (the host of the request is ignored): files of a folder, or bodies put
// by the caller.
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalInternet {

    private final HttpServer mServer;
    private final Map<String, byte[]> mBodies = new ConcurrentHashMap<>();
    private final File mFolder;
    /** Number of requests answered, /generate_204 left out. */
    public final AtomicInteger requests = new AtomicInteger();

    private LocalInternet(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
    }

    /**
     * Starts the server on a free port of this machine, serving the files of folder (may be null), and
     * points the JVM's http proxy setting at it.
     */
    public static LocalInternet start(File folder) throws IOException {
        LocalInternet internet = new LocalInternet(folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(internet.mServer.getAddress().getPort()));
        return internet;
    }

    public LocalInternet put(String path, byte[] body) {
        mBodies.put(path, body);
        return this;
    }

    public LocalInternet put(String path, String body) {
        return put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/generate_204")) {
            exchange.getResponseHeaders().set("Content-Length", "0");
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        requests.incrementAndGet();
        byte[] body = mBodies.get(path);
        File file = mFolder == null ? null : new File(mFolder, path);
        if (body == null && file != null && file.isFile() && !path.contains("..")) {
            body = Files.readAllBytes(file.toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                    : path.endsWith(".jpg") ? "image/jpeg" : "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
