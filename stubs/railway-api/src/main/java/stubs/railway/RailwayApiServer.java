// Stand-in for the railway web API api.railwayapi.com, which can't be had here.
// Serves http on 127.0.0.1:80 and https on 127.0.0.1:443 (key from the PKCS12 keystore given as
// the first argument, password "railway"). Paths are /{endpoint}/{name}/{value}/.../apikey/{key}/;
// every reply is a JSON object with a response_code, sent with HTTP status 200.
package stubs.railway;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class RailwayApiServer {

    public static void main(String[] args) throws Exception {
        char[] password = "railway".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", RailwayApiServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("Railway API stand-in up: http://127.0.0.1:80 and https://127.0.0.1:443 ("
                + Railway.TRAINS.size() + " trains)");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String[] segments = exchange.getRequestURI().getRawPath().split("/", -1);
        String endpoint = segments.length > 1 ? segments[1] : "";
        JSONObject reply;
        try {
            reply = answer(endpoint, segments);
        } catch (Railway.Refused e) {
            reply = refusal(endpoint, e.code, e.getMessage());
        } catch (RuntimeException e) {
            reply = refusal(endpoint, 404, "Invalid request");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The path, e.g. ["", "route", "train", "12001", "apikey", "KEY", ""], answered by its endpoint. */
    static JSONObject answer(String endpoint, String[] segments) {
        int n = segments.length;
        // The key is only checked for its place in the path and is never matched against anything,
        // unlike the public API, which requires a key it knows.
        if (n < 5 || n % 2 == 0 || !segments[n - 3].equals("apikey") || !segments[n - 1].isEmpty())
            throw new Railway.Refused(404, "Path must be /{endpoint}/{name}/{value}/.../apikey/{key}/");
        Map<String, String> p = new HashMap<>();
        for (int i = 2; i < n - 3; i += 2)
            p.put(segments[i], URLDecoder.decode(segments[i + 1], StandardCharsets.UTF_8));
        return switch (endpoint) {
            case "suggest_train" -> Answers.suggestTrain(p);
            case "route" -> Answers.route(p);
            case "pnr_status" -> Answers.pnrStatus(p);
            case "live" -> Answers.live(p);
            case "check_seat" -> Answers.checkSeat(p);
            case "fare" -> Answers.fare(p);
            case "between" -> Answers.between(p);
            case "cancelled" -> Answers.cancelled(p);
            case "rescheduled" -> Answers.rescheduled(p);
            default -> throw new Railway.Refused(404, "No endpoint " + endpoint);
        };
    }

    /** A reply for a request refused; check_seat's "error" is a boolean, the others' a message. */
    static JSONObject refusal(String endpoint, int code, String message) {
        return new JSONObject().put("response_code", code)
                .put("error", endpoint.equals("check_seat") ? (Object) true : message);
    }
}
