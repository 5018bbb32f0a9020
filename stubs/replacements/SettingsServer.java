/*
 * Entries live only in memory, are emptied on each start, and are kept as posted after trimming,
 * with no check that they are JSON. A second start reuses the running server instead of binding
 * port 3000 again.
 */
package replacements;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Not part of the app: a small working replacement for the settings server (the update/lock
 * information the app reads from http://settings-server.example:3000/settings). Plain HTTP on
 * 127.0.0.1:3000; the test JVM maps the host name to 127.0.0.1. It keeps a list of entries (JSON
 * objects, as posted): GET /settings answers {"data":[entries]}, POST /settings adds the body as
 * one entry and answers 201 with {"data":entry}. Other paths or methods get 404 or 405.
 */
public final class SettingsServer {
    private static final List<String> entries = new ArrayList<>();
    private static HttpServer server;

    private SettingsServer() {
    }

    /** Starts the server on first use and empties its list. */
    public static synchronized void start() throws IOException {
        synchronized (entries) {
            entries.clear();
        }
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3000), 0);
        server.createContext("/settings", SettingsServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body;
        int status;
        if (!exchange.getRequestURI().getPath().equals("/settings")) {
            status = 404;
            body = "{\"error\":\"not found\"}";
        } else if (exchange.getRequestMethod().equals("GET")) {
            synchronized (entries) {
                body = "{\"data\":[" + String.join(",", entries) + "]}";
            }
            status = 200;
        } else if (exchange.getRequestMethod().equals("POST")) {
            String entry = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            synchronized (entries) {
                entries.add(entry);
            }
            status = 201;
            body = "{\"data\":" + entry + "}";
        } else {
            status = 405;
            body = "{\"error\":\"method not allowed\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
