/*
 * serve registers a handler under the lock on the shared table; the first call also starts the
 * listener, whose key comes from the trust store named in the system properties. Requests are
 * routed by their Host header with any port removed; remove only drops the handler and never stops
 * the listener.
 */
package replacements;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Not part of the app: the listener that the local server replacements share. One HTTPS server on
 * 127.0.0.1:443 answers every host name the code names (the test JVM maps them to 127.0.0.1 with
 * -Djdk.net.hosts.file) with the replacements' self-signed certificate, which the JVM trusts
 * through -Djavax.net.ssl.trustStore (the same PKCS12 file is the key store). Each request goes to
 * the replacement registered for its Host header; an unknown host gets 404. The listener and its
 * table live in the system properties, so test classes in other Robolectric sandboxes (class
 * loaders) of the same JVM share them.
 */
public final class HttpsHost {
    @SuppressWarnings("unchecked")
    private static final Map<String, HttpHandler> handlers = (Map<String, HttpHandler>)
            System.getProperties().computeIfAbsent(HttpsHost.class.getName(), key -> new ConcurrentHashMap<String, HttpHandler>());
    private static final String LISTENING = HttpsHost.class.getName() + ".listening";

    private HttpsHost() {
    }

    /** Serves the host's requests with the handler, starting the listener on first use. */
    public static void serve(String host, HttpHandler handler) throws IOException {
        synchronized (handlers) {
            handlers.put(host, handler);
            if (!System.getProperties().containsKey(LISTENING)) {
                start();
                System.getProperties().put(LISTENING, Boolean.TRUE);
            }
        }
    }

    private static void start() throws IOException {
        HttpsServer server;
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        server.createContext("/", exchange -> {
            String name = exchange.getRequestHeaders().getFirst("Host");
            HttpHandler target = name == null ? null : handlers.get(name.replaceFirst(":\\d+$", ""));
            if (target == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                target.handle(exchange);
            }
        });
        server.start();
    }

    /** Stops serving the host; the listener stays for the others. */
    public static void remove(String host) {
        handlers.remove(host);
    }
}
