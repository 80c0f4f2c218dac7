/*
 * Stand-in for the app's own servers (config, banners, material and filter stores, purchase
 * checks; see README). A small HTTP server on 127.0.0.1 that answers every request from files a
 * test writes under a root folder:
 *   <root>/<path>          the body of a 200 answer for that path (query ignored); a folder's
 *                          answer is its file "index"
 *   <root>/<path>.status   optional: the status code to answer with (e.g. 500)
 * A missing file gives 404. Every request is recorded. Point the app at it with
 * System.setProperty("lanvaria.server.url", server.baseUrl()) or ServerSetting.setServerUrl.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalServer implements Closeable {
    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final File root;
    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private LocalServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1 answering from root. */
    public static LocalServer start(File root) throws IOException {
        return new LocalServer(root);
    }

    /** e.g. http://127.0.0.1:41234 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            File file = new File(root, path).getCanonicalFile();
            if (file.isDirectory()) {
                file = new File(file, "index");
            }
            File statusFile = new File(file.getPath() + ".status");
            boolean inside = file.getPath().startsWith(root.getPath());
            int status = inside && file.isFile() ? 200 : 404;
            if (inside && statusFile.isFile()) {
                status = Integer.parseInt(new String(Files.readAllBytes(statusFile.toPath()), StandardCharsets.UTF_8).trim());
            }
            byte[] body = inside && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/json; charset=utf-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
