package com.ralrilor.standin.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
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
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the OUTSIDE servers the code names (ssp.adsdk.example, adserver.example, launcher-us.adsdk.example,
 * api.example, service.example, feed.example, splash.example). Not product code: a local server for tests and the
 * start command, on the JDK's com.sun.net.httpserver, at http://127.0.0.1:80 and https://127.0.0.1:443.
 * The names reach it through -Djdk.net.hosts.file=stubs/hosts; https uses a key made with the JDK's keytool at
 * the path of -Djavax.net.ssl.trustStore (made on first start when missing, for every name in the hosts file), so
 * the JVM that trusts that store trusts this server. Answers come from the request and from stubs/server-data/.
 *
 * Start: StandInServer.start() (idempotent; waits while another JVM on this machine holds the ports).
 * Test JVM settings (surefire argLine): -Djdk.net.hosts.file=${project.basedir}/stubs/hosts
 *   -Djavax.net.ssl.trustStore=${project.build.directory}/stand-in-tls.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *   -Drobolectric.conscryptMode=OFF (Robolectric's Conscrypt provider breaks the JDK's TLS, server side included).
 *
 * How to add an endpoint (one line in routes() below, longest path prefix wins, any host):
 *     route("/external/feed/list", FeedEndpoints::list);      // static Reply list(Request r) throws Exception
 * Write the handler in its own class in this package (e.g. FeedEndpoints.java); read data with Data.json("feed.json")
 * (stubs/server-data/feed.json); answer with Reply.json(obj), Reply.envelope(code, msg, data), Reply.status(500, "..."),
 * Reply.png(w, h, "RRGGBB"), Reply.redirect(url). Tests: received("/path"), failNext("/path", n, httpStatus).
 */
public final class StandInServer {

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static void routes() {
        route("/ssp/ws/sdk/ad/config/info", AdEndpoints::config);
        route("/ssp/ws/sdk/v1_1/request/native/ad", AdEndpoints::nativeAds);
        route("/ssp/ws/sdk/request/banner/ad/v1_3", AdEndpoints::banner);
        route("/ssp/ws/sdk/request/interstitial/ad/v1_5", AdEndpoints::interstitial);
        route("/ssp/ws/sdk/v1_1/request/video/ad", AdEndpoints::video);
        route("/ssp/ws/sdk/v1_1/action/log", AdEndpoints::log);
        route("/ssp/ws/sdk/mediation/action/log/v1_3", AdEndpoints::log);
        route("/ssp/ws/sdk/sa/log/v1_3", AdEndpoints::log);
        route("/ssp/ws/sdk/rewardedvideo/callback", AdEndpoints::log);
        route("/external/advertisement/v4/ranking/list", AdEndpoints::popularGames);
        route("/track/", AdEndpoints::track);
        route("/click/", AdEndpoints::click);
        route("/img/", AdEndpoints::image);
        route("/media/", AdEndpoints::media);
        route("/v2/config/clean", AppEndpoints::config);
        route("/v1/page/common/list", AppEndpoints::pageList);
        route("/v1/version/clean/latest", AppEndpoints::latestVersion);
        route("/download/", AppEndpoints::download);
        route("/activity/adr/config/clean", AppEndpoints::splash);
        route("/api/feeds/config", FeedEndpoints::config);
        route("/api/feeds/typeList", FeedEndpoints::typeList);
        route("/api/feeds/list", FeedEndpoints::news);
        route("/api/feeds/log", FeedEndpoints::log);
        route("/api/videos/list", FeedEndpoints::videos);
        route("/rule/list", AppEndpoints::ruleList);
        route("/mail/clean/send", MailEndpoints::send);
        route("/mail/clean/code/verify", MailEndpoints::verify);
        route("/game/package/v1/clean", GameEndpoints::hotGames);
    }

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    // Kept in the system properties as JDK types, so every Robolectric sandbox class loader sees the same ones.
    private static final List<String[]> RECEIVED = global("standin.server.received", Collections.synchronizedList(new ArrayList<String[]>()));
    private static final Map<String, int[]> FAILURES = global("standin.server.failures", new LinkedHashMap<String, int[]>());
    private static final String STARTED = "standin.server.started";

    @SuppressWarnings("unchecked")
    private static synchronized <T> T global(String key, T initial) {
        Object present = System.getProperties().get(key);
        if (present == null) {
            System.getProperties().put(key, initial);
            present = initial;
        }
        return (T) present;
    }

    private StandInServer() {
    }

    static void route(String pathPrefix, Handler handler) {
        ROUTES.put(pathPrefix, handler);
    }

    /** Starts both listeners once per JVM (the flag is a system property, shared by Robolectric's class loaders). */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        routes();
        try {
            HttpServer http = HttpServer.create();
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StandInServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
            }
            bind(http, 80);
            bind(https, 443);
            http.start();
            https.start();
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    // Another JVM of this machine may hold the ports for a while (tests run side by side): wait for it.
    private static void bind(HttpServer server, int port) throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                server.bind(new InetSocketAddress("127.0.0.1", port), 50);
                return;
            } catch (BindException busy) {
                if (tries > 600) throw busy;
                Thread.sleep(1000);
            }
        }
    }

    /** Requests received so far whose path starts with the prefix, oldest first. */
    public static List<Request> received(String pathPrefix) {
        List<Request> list = new ArrayList<>();
        synchronized (RECEIVED) {
            for (String[] r : RECEIVED) if (r[3].startsWith(pathPrefix)) list.add(new Request(r));
        }
        return list;
    }

    /** The next n requests under the path prefix get this HTTP status instead of their answer. */
    public static void failNext(String pathPrefix, int n, int httpStatus) {
        synchronized (FAILURES) {
            FAILURES.put(pathPrefix, new int[]{n, httpStatus});
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            RECEIVED.add(request.fields());
            reply = injectedFailure(request.path);
            if (reply == null) {
                Handler handler = null;
                String best = "";
                for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                    if (request.path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                        best = e.getKey();
                        handler = e.getValue();
                    }
                }
                reply = handler == null ? Reply.status(404, "no stand-in endpoint for " + request.path) : handler.handle(request);
            }
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply injectedFailure(String path) {
        synchronized (FAILURES) {
            for (Map.Entry<String, int[]> e : FAILURES.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getValue()[0] > 0) {
                    e.getValue()[0]--;
                    return Reply.status(e.getValue()[1], "injected failure");
                }
            }
        }
        return null;
    }

    // Key and certificate for every host of the hosts file, kept in the trust store file that the JVM is told to trust.
    private static SSLContext tls() throws Exception {
        File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/stand-in-tls.p12"));
        String pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
        if (!store.exists() || (hosts.exists() && hosts.lastModified() > store.lastModified())) {
            Set<String> names = new LinkedHashSet<>();
            if (hosts.exists()) {
                for (String line : Files.readAllLines(hosts.toPath())) {
                    String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
                    for (int i = 1; i < parts.length; i++) names.add("dns:" + parts[i]);
                }
            }
            names.add("ip:127.0.0.1");
            if (store.getParentFile() != null) store.getParentFile().mkdirs();
            store.delete();
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in server", "-ext", "SAN=" + String.join(",", names),
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", pass, "-keypass", pass)
                    .redirectErrorStream(true).start();
            String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One received request. */
    public static final class Request {
        public final String method;
        public final String scheme;
        public final String host;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String body;
        private String rawQuery;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            scheme = exchange instanceof HttpsExchange ? "https" : "http";
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            parseQuery(exchange.getRequestURI().getRawQuery());
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }

        Request(String[] f) {
            method = f[0];
            scheme = f[1];
            host = f[2];
            path = f[3];
            body = f[5];
            parseQuery(f[4]);
        }

        String[] fields() {
            return new String[]{method, scheme, host, path, rawQuery, body};
        }

        private void parseQuery(String q) {
            rawQuery = q;
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (an empty one when the body is empty or not an object). */
        public JsonObject json() {
            JsonElement e = body.isEmpty() ? null : new JsonParser().parse(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** "https://host" or "http://host" as the request came in, for links back to this server. */
        public String base() {
            return scheme + "://" + (host.isEmpty() ? "127.0.0.1" : host);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : " " + query) + " " + body;
        }
    }

    /** One answer. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object value) {
            String s = value instanceof String ? (String) value : new GsonBuilder().disableHtmlEscaping().create().toJson(value);
            return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        /** The SSP envelope {"code":..,"msg":..,"data":..}. */
        public static Reply envelope(int code, String msg, JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            if (data != null) o.add("data", data);
            return json(o);
        }

        public static Reply status(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        public static Reply redirect(String location) {
            Reply r = new Reply(302, "text/plain", new byte[0]);
            r.headers.put("Location", location);
            return r;
        }

        /** A w x h PNG of one solid colour ("RRGGBB"). */
        public static Reply png(int w, int h, String rgb) throws IOException {
            int c = Integer.parseInt(rgb, 16);
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (c >> 16);
                row[2 + x * 3] = (byte) (c >> 8);
                row[3 + x * 3] = (byte) c;
            }
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) raw.write(row);
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
            for (int i = 0; i < 4; i++) {
                ihdr[i] = (byte) (w >> (24 - 8 * i));
                ihdr[4 + i] = (byte) (h >> (24 - 8 * i));
            }
            chunk(png, "IHDR", ihdr);
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return bytes("image/png", png.toByteArray());
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
            out.write(t);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            long v = crc.getValue();
            out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
        }
    }

    /** Data files of stubs/server-data (or -Dstandin.data=DIR). */
    public static final class Data {
        private Data() {
        }

        public static File file(String name) {
            return new File(System.getProperty("standin.data", "stubs/server-data"), name);
        }

        public static JsonObject json(String name) throws IOException {
            return new JsonParser().parse(new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
