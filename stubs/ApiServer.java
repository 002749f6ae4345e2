/*
 * A plain stand-in for the app's backend (its users and its Werbung ad table) and for the payment
 * service. It is not the real server. JDK only; start it with `java stubs/ApiServer.java`.
 * It listens on 127.0.0.1:8080 and keeps its users in memory.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    static final String WERBUNG_URL = "http://127.0.0.1:8080/werbung"; // the one row of Werbung
    static final Map<String, String> users = new HashMap<>(); // user id -> access code
    static int lastUserId = 0;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/user/task", ex -> reply(ex, 200, "application/json", task(read(ex))));
        server.createContext("/user/updateOver4", ex -> reply(ex, 200, "application/json", updateOver4(read(ex))));
        server.createContext("/werbung", ex -> reply(ex, 200, "text/html",
                "<html><body><h1>Werbung</h1><p>An ad of the stand-in backend.</p></body></html>"));
        server.createContext("/payment", ApiServer::payment);
        server.start();
        System.out.println("ApiServer listening on http://127.0.0.1:8080");
    }

    /** Body: [{"SecCode":..,"Task":..,"user_id":..}, {"TableName":"Werbung"}] */
    static synchronized String task(String body) {
        if (!"YOUR_SEC_CODE".equals(field(body, "SecCode")) || !"Werbung".equals(field(body, "TableName"))) {
            return "{\"cussess\":0}";
        }
        String task = field(body, "Task");
        if ("NeuAnmelden".equals(task)) {
            String id = String.valueOf(++lastUserId);
            users.put(id, "1");
            return "{\"cussess\":1,\"results\":[{\"userId\":" + id + "},{\"url\":\"" + WERBUNG_URL + "\"}]}";
        }
        String code = users.get(field(body, "user_id"));
        if ("aktualisieren".equals(task) && code != null) {
            return "{\"cussess\":1,\"results\":[{\"access_Code\":\"" + code + "\"},{\"url\":\"" + WERBUNG_URL + "\"}]}";
        }
        return "{\"cussess\":0}";
    }

    static synchronized String updateOver4(String body) {
        if ("YOUR_SEC_CODE_USER".equals(field(body, "SecCode")) && users.containsKey(field(body, "user_id"))) {
            return "{\"cussess\":1,\"WebSiteLink\":\"" + WERBUNG_URL + "\"}";
        }
        return "{\"cussess\":0}";
    }

    /** A form POST of amount and currency; a billing stand-in never takes money, so: unpaid. */
    static void payment(HttpExchange ex) throws IOException {
        if (ex.getRequestHeaders().getFirst("Authorization") == null) {
            reply(ex, 401, "application/json", "{\"error\":\"no Authorization\"}");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : read(ex).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        reply(ex, 200, "application/json", "{\"status\":\"unpaid\",\"amount\":" + form.get("amount")
                + ",\"currency\":\"" + form.get("currency") + "\"}");
    }

    /** The value of a flat string or number field of a JSON text, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|(-?\\d+))").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
    }

    static String read(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
