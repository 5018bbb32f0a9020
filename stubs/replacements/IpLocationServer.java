/*
 * Every host answers with the one country last passed to start, whatever address the request comes
 * from, whereas a real location service looks up the caller's address. A host passed to fail keeps
 * answering 503 until the next start clears the failing set.
 */
package replacements;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Not part of the app: a plain stand-in for the three IP-location services the app asks for the
 * user's country (ad-targeting services: api.ip2location.io, get.geojs.io, api.myip.com). It
 * answers all three over HTTPS through {@link HttpsHost}, each in its own response shape, with
 * the country set here (ISO 3166 code) and the caller's address. A host made to fail answers 503.
 */
public final class IpLocationServer {
    public static final String IP2LOCATION = "api.ip2location.io";
    public static final String GEOJS = "get.geojs.io";
    public static final String MYIP = "api.myip.com";

    private static final Set<String> failing = ConcurrentHashMap.newKeySet();
    private static volatile String country = "US";

    private IpLocationServer() {
    }

    /** Serves the three hosts with the given country code; no host fails. */
    public static void start(String countryCode) throws IOException {
        country = countryCode;
        failing.clear();
        HttpsHost.serve(IP2LOCATION, exchange -> answer(exchange, IP2LOCATION));
        HttpsHost.serve(GEOJS, exchange -> answer(exchange, GEOJS));
        HttpsHost.serve(MYIP, exchange -> answer(exchange, MYIP));
    }

    /** From now on the host answers 503 Service Unavailable. */
    public static void fail(String host) {
        failing.add(host);
    }

    private static void answer(HttpExchange exchange, String host) throws IOException {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        String code = country;
        String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
        String body;
        int status = 200;
        if (failing.contains(host)) {
            status = 503;
            body = "{\"error\":\"service unavailable\"}";
        } else if (host.equals(IP2LOCATION)) {
            body = "{\"ip\":\"" + ip + "\",\"country_code\":\"" + code + "\",\"country_name\":\"" + name + "\"}";
        } else if (host.equals(GEOJS)) {
            body = "{\"country\":\"" + code + "\",\"country_3\":\"" + new Locale("", code).getISO3Country()
                    + "\",\"ip\":\"" + ip + "\",\"name\":\"" + name + "\"}";
        } else {
            body = "{\"ip\":\"" + ip + "\",\"country\":\"" + name + "\",\"cc\":\"" + code + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
