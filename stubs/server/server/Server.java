package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the reporting server that the app signs in to, which cannot be had here. It answers
 * every endpoint that the app calls on 127.0.0.1, over http on one port and over https (a
 * self-signed certificate for localhost, stubs/server/localhost.p12) on the next, and computes
 * each answer from its data file, stubs/server/data.json.
 *
 * Usage: stubs/server/start PORT [API_VERSION [HH:MM]]; API_VERSION (default 6) is the
 * serverVersionForAPI that login answers with; HH:MM pins the time of day that the data is read
 * at (the clock's by default).
 */
public class Server {

    static final String KEYSTORE_PASSWORD = "changeit";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Data data;
    final int apiVersion;
    final Sessions sessions = new Sessions();
    /**
     * The time of day the data is read at; null for the clock's. Tests pin it.
     */
    LocalTime timeOfDay;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private final HttpServer http;
    private final HttpsServer https;

    public Server(Path dataFile, int httpPort, int apiVersion) throws Exception {
        this.data = Data.load(dataFile);
        this.apiVersion = apiVersion;
        new Security(this).register(routes);
        new Stores(this).register(routes);
        new Dashboard(this).register(routes);
        new Alerts(this).register(routes);
        new Exceptions(this).register(routes);
        new Labor(this).register(routes);
        new Checks(this).register(routes);
        new SalesMix(this).register(routes);
        new Notes(this).register(routes);
        new Hotels(this).register(routes);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpPort == 0 ? 0 : httpPort + 1), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dataFile.resolveSibling("localhost.p12"))));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    Ledger ledger() {
        LocalDateTime now = LocalDateTime.now();
        return new Ledger(data, timeOfDay == null ? now : now.toLocalDate().atTime(timeOfDay));
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * One request: its parameters (query string or form body) and headers.
     */
    static class Request {
        final Map<String, String> params;
        final HttpExchange exchange;
        Data.User user;

        Request(Map<String, String> params, HttpExchange exchange) {
            this.params = params;
            this.exchange = exchange;
        }

        String param(String name) {
            return params.get(name);
        }

        long number(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() || value.equals("null") ? 0 : Long.parseLong(value);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /**
         * The base address the request came to, for links the app opens.
         */
        String base() {
            String scheme = exchange.getHttpContext().getServer() instanceof HttpsServer ? "https" : "http";
            return scheme + "://" + header("Host");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Function<Request, Object> route = routes.get(path.replaceFirst("^/api/services", ""));
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            answer = route.apply(new Request(params, exchange));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = code(3);
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /**
     * An answer with only a response code.
     */
    static Map<String, Object> code(int code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response_code", code);
        return answer;
    }

    /**
     * A route that needs a signed-in user: without a valid auth_token it answers the session's
     * code (1 unknown, 25 idle too long, 26 too old), and 13 once the user's password expired.
     */
    Function<Request, Object> signedIn(Function<Request, Object> route) {
        return request -> {
            int code = sessions.check(request.header("auth_token"), data);
            if (code != 0) {
                return code(code);
            }
            request.user = sessions.user(request.header("auth_token"));
            if (request.user.passwordExpired) {
                return code(13);
            }
            return route.apply(request);
        };
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 6;
        Server server = new Server(Path.of("stubs/server/data.json"), port, version);
        if (args.length > 2) {
            server.timeOfDay = LocalTime.parse(args[2]);
        }
        System.out.println("serving API version " + version + " on http://127.0.0.1:" + server.httpPort()
                + " and https://localhost:" + server.httpsPort());
    }
}
