/*
 * Backend replacement (not the operator's real servers): a small HTTP server on a loopback port that
 * answers the app's requests for all of its hosts at once (their paths don't collide). Its catalogue
 * is read from the data files in stubs/backend/data; what the app changes (users, carts, tickets...)
 * is kept in memory. Every answer is computed from that data and the request.
 *
 * Start: mvn -q test-compile exec:java@backend [-Dbackend.port=8080]
 * then run the app with -Ducn.server=http://127.0.0.1:PORT.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One endpoint: computes the answer (a JSON tree, an object Gson writes, or a String sent as is). */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** An answer sent with its own HTTP status, e.g. new Reply(401, errorJson). */
    public static class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** What a route reads of a request. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    query.put(decode(key).toLowerCase(Locale.ROOT), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }

        /** A query value (names are matched without case), or "" when absent. */
        public String param(String name) {
            String v = query.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        /** A header value (names are matched without case), or "" when absent. */
        public String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        /** The body as a JSON object; an empty body gives an empty object. */
        public JsonObject json() {
            return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    public final JsonObject data;
    public final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;

    public BackendServer(int port, File dataDir) throws IOException {
        data = load(dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        AppApi.register(this);
        AccountApi.register(this);
        PackApi.register(this);
        BroadbandApi.register(this);
        HomeApi.register(this);
        SdkApi.register(this, dataDir);
        BoxApi.register(this);
        ContentApi.register(this, dataDir);
        SearchApi.register(this);
        ReceiptApi.register(this);
        SupportApi.register(this);
    }

    /** Binds a route to a path (matched without case: the app writes some hosts' paths in two cases); answers the one it replaces. */
    public Route route(String path, Route route) {
        return routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app as its ucn.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Route route = routes.get(exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT));
            if (route == null) {
                status = 404;
                out = "{}".getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = route.answer(new Request(exchange));
                if (answer instanceof Reply) {
                    status = ((Reply) answer).status;
                    answer = ((Reply) answer).body;
                }
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    type = "application/octet-stream";
                } else if (answer instanceof String) {
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    type = ((String) answer).startsWith("<") ? "text/html; charset=utf-8" : type;
                } else {
                    out = gson.toJson(answer instanceof JsonElement ? answer : gson.toJsonTree(answer)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Merges every *.json file of the data folder into one object (top-level names must differ). */
    private static JsonObject load(File dir) throws IOException {
        JsonObject all = new JsonObject();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data folder at " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            part.entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
        }
        return all;
    }

    /** A member's text, or "" when the object or the member is missing or null. */
    public static String text(JsonObject o, String name) {
        return o == null || o.get(name) == null || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
    }

    /** {name: value}. */
    public static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    /** An object of texts, from names and values in turn. */
    public static JsonObject object(String... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            o.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return o;
    }

    /** The first object of the list whose member is value, or null. */
    public static JsonObject find(JsonArray list, String member, String value) {
        for (JsonElement e : list) {
            if (text(e.getAsJsonObject(), member).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The operator service's status: {statuscode: "1" when done, else "0", statusmessage}. */
    public static JsonObject operatorStatus(boolean ok, String message) {
        return object("statuscode", ok ? "1" : "0", "statusmessage", message);
    }

    /** The current local time as tickets and receipts carry it (yyyy-MM-dd HH:mm). */
    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** The digital subscriber of data/users.json whose basic details' field (customerno, userid) is value, or null. */
    public JsonObject subscriber(String field, String value) {
        return user("users", "basicdetail", field, value);
    }

    /** The digital subscriber whose CRM account has these subscriber and company ids, or null. */
    public JsonObject crmSubscriber(String subId, String companyId) {
        JsonObject user = user("users", "account", "SubscriberId", subId);
        return user != null && text(user.getAsJsonObject("account"), "SubscriberCompanyId").equals(companyId) ? user : null;
    }

    /** The broadband user of data/users.json with this customer number, or null. */
    public JsonObject broadbandUser(String customerNo) {
        return user("broadbandUsers", "customerinfo", "customerno", customerNo);
    }

    /** The first user of a list whose part has field equal to value; none for an empty value. */
    private JsonObject user(String list, String part, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (!value.isEmpty() && text(e.getAsJsonObject().getAsJsonObject(part), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** Starts the replacement with the data in stubs/backend/data (or -Dbackend.data); args: [port]. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new File(System.getProperty("backend.data", "stubs/backend/data"))).start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement at " + backend.url() + " (run the app with -Ducn.server=" + backend.url() + ")");
    }
}
