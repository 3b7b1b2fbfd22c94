package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement servers for the app's backends (which can't be had), on this machine, for tests and the
 * start command. The app keeps its URLs: the hosts file given by -Djdk.net.hosts.file (stubs/hosts)
 * resolves the server names, and each listener binds the address that file gives. HTTPS uses the
 * self-signed certificate in stubs/server/tls.p12, which the JVM trusts through
 * -Djavax.net.ssl.trustStore (see surefire's argLine in pom.xml).
 *
 * API:
 * - StubServers.start(): call before the app talks to a server (a test's @Before is fine). The
 *   listeners start once per JVM on daemon threads; each call also makes the backends of the caller's
 *   class loader the ones that answer (Robolectric may load the test classes in several sandboxes).
 * - StubServers.route(host, pathPrefix, handler): the handler answers requests whose Host header is
 *   host and whose path starts with pathPrefix (the longest prefix wins). Anything else answers 404.
 * - Helpers for handlers: body(ex), params(ex) (query, form or JSON object body), json(ex, reply),
 *   send(ex, status, contentType, bytes).
 * A backend is one class with a static register() that calls route(); add one line for it in start().
 * State is held in memory (static fields of the backend); a test that changes it puts it back.
 */
public final class StubServers {

    /** Port, HTTPS or not, the host names served on it. */
    private static final Object[][] LISTENERS = {
            {9003, true, "online.videoapp.example api.player-stats.example"},
            {80, false, "www.videoapp.example api.bbs.videoapp.example www.updates.example www.vendor.example"
                    + " vendor.example www.player.example courses.example ads.example www.ads.example"
                    + " www.geoplugin.net int.dpool.sina.com.cn pv.sohu.com star.kugou.com"},
            {9002, false, "online.example"},
            {8888, false, "video.videoapp.example"},
            {443, true, "rest.opensubtitles.org dl.opensubtitles.org www.player.example"},
    };
    private static final String KEYSTORE = "stubs/server/tls.p12";
    private static final char[] KEYSTORE_PASSWORD = "stubs-tls".toCharArray();

    private static final Gson gson = new Gson();
    private static final Map<String, HttpHandler> routes = new LinkedHashMap<>();
    private static final Map<HttpExchange, String> bodies = Collections.synchronizedMap(new WeakHashMap<>());
    private static boolean registered;

    /** In the system class loader's copy of this class: the listeners, and the dispatcher that answers. */
    private static List<HttpServer> servers;
    private static volatile HttpHandler current;

    private StubServers() {
    }

    public static synchronized void start() {
        if (!registered) {
            registered = true;
            SystemBackend.register();
            StatsBackend.register();
            UpdateBackend.register();
            FeedbackBackend.register();
            AccountBackend.register();
            OldAdBackend.register();
            CourseBackend.register();
            ForumBackend.register();
            OnlineCatalogBackend.register();
            VideoPortalBackend.register();
            LiveBackend.register();
            PartnerVideoBackend.register();
            SubtitleBackend.register();
            OpenSubtitlesBackend.register();
        }
        HttpHandler dispatcher = StubServers::dispatch;
        Class<?> root = StubServers.class;
        try {
            root = Class.forName(root.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            // Only this copy: it holds the listeners itself.
        }
        try {
            root.getMethod("listen", HttpHandler.class).invoke(null, dispatcher);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void route(String host, String pathPrefix, HttpHandler handler) {
        routes.put(host + pathPrefix, handler);
    }

    /** Starts the listeners once and lets dispatcher answer; public only for start() in other class loaders. */
    public static synchronized void listen(HttpHandler dispatcher) throws Exception {
        current = dispatcher;
        if (servers != null) {
            return;
        }
        servers = new ArrayList<>();
        Exception[] failure = new Exception[1];
        // Created from a daemon thread, the servers' own threads are daemons too.
        Thread thread = new Thread(() -> {
            try {
                for (Object[] listener : LISTENERS) {
                    bind((Integer) listener[0], (Boolean) listener[1], ((String) listener[2]).split(" "));
                }
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        thread.setDaemon(true);
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private static void bind(int port, boolean https, String[] hosts) throws Exception {
        Set<InetAddress> addresses = new LinkedHashSet<>();
        for (String host : hosts) {
            try {
                addresses.add(InetAddress.getByName(host));
            } catch (UnknownHostException e) {
                // Not in the hosts file: the app can't reach it either.
            }
        }
        for (InetAddress address : addresses) {
            HttpServer server;
            try {
                server = https ? HttpsServer.create(new InetSocketAddress(address, port), 50)
                        : HttpServer.create(new InetSocketAddress(address, port), 50);
            } catch (IOException e) {
                throw new IOException("can't listen on " + address.getHostAddress() + ":" + port
                        + " (in use by another run? give it its own copy of the hosts file)", e);
            }
            if (https) {
                ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls()));
            }
            server.createContext("/", exchange -> current.handle(exchange));
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-server-" + port);
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            servers.add(server);
        }
    }

    private static SSLContext tls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = null;
        int length = -1;
        synchronized (StubServers.class) {
            for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
                if ((host + path).startsWith(route.getKey()) && route.getKey().length() > length) {
                    handler = route.getValue();
                    length = route.getKey().length();
                }
            }
        }
        try {
            if (handler == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The request body as text (read once, then kept: an exchange's attributes are its context's, shared). */
    public static String body(HttpExchange exchange) throws IOException {
        String body = bodies.get(exchange);
        if (body == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            bodies.put(exchange, body);
        }
        return body;
    }

    /** Query parameters, then those of the body: a JSON object (values as text) or a form. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        String body = body(exchange).trim();
        if (body.startsWith("{")) {
            JsonObject object = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString()
                        : value.isJsonNull() ? null : value.toString());
            }
        } else {
            form(body, params);
        }
        return params;
    }

    private static void form(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Answers 200 with reply as JSON (Gson). */
    public static void json(HttpExchange exchange, Object reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers 200 with the media file as video/mp4, or 404 when there is none. */
    public static void video(HttpExchange exchange, File media) throws IOException {
        if (media == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "video/mp4", Files.readAllBytes(media.toPath()));
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
