/*
 * The constructor loads the store, puts every module's handlers into one Engine, and indexes the
 * routes.tsv rows by "module path" (first row kept) and by "host path" (all rows). start then
 * serves handle over HTTP and HTTPS, eight threads each. handle reads the Host header, lower-cased
 * and without its port, to choose the admin, storage, web page or QR picture answers, else api.
 * api parses the body, picks a Route, finds the caller from the token in the body or the query,
 * and runs the engine inside synchronized(store), so API calls reach the store one at a time. JSON
 * answers go out as HTTP 200, with the outcome in the envelope's code.
 */
package com.elsaren.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in: a small local server in place of the app's backend server, which can't be had.
 * It answers the app's API calls (POST, JSON body, signed query string) on ports 80 and 443 of 127.0.0.1 for every
 * host the app names (the test JVM resolves them here through -Djdk.net.hosts.file=stubs/server/hosts and trusts
 * the certificate made at build time through -Djavax.net.ssl.trustStore). Answers come from a generic engine over
 * in-memory collections seeded from data/*.json and driven by routes.tsv, plus handlers for login, cart, orders,
 * coupons, addresses, the wallet and members' mail and friend requests. It stores uploads on the storage hosts and
 * serves them back, answers web pages (the booth picker lists the booths of its data), and has a few admin paths on
 * host backend.test for tests (/__ping, /__reset, /__sms, /__state, /__pay). See README.md.
 *
 * Start: java -cp stubs/server/target/classes:stubs/server/target/lib/* com.elsaren.backend.BackendServer
 */
public final class BackendServer {
    /** Host -> module (backend.md); api.example is shared by all modules and is routed by path. */
    static final Map<String, String> HOST_MODULE = new LinkedHashMap<>();
    static final String SHARED_HOST = "api.example";
    static final String ADMIN_HOST = "backend.test";

    static {
        for (String h : List.of("api.mall.example", "shop-api.example", "api.shop.example", "clientshopapi.example",
                "clientshopapi.mall.example")) {
            HOST_MODULE.put(h, "mall");
        }
        HOST_MODULE.put("shop.example", "base");
        for (String h : List.of("car-api.example", "carapi.example", "clientcarapi.example", "service.example",
                "api.car-search.example", "api.carclient.example")) {
            HOST_MODULE.put(h, "car");
        }
        for (String h : List.of("api.college.example", "college-api.example")) {
            HOST_MODULE.put(h, "college");
        }
        for (String h : List.of("clientdecorationapi.example", "api.homeservice.example")) {
            HOST_MODULE.put(h, "decoration");
        }
        for (String h : List.of("estate-api.example", "house-api.example", "api.house.example", "api.estate.example",
                "clienthouseapi.example", "clienthouseapi.estate.example")) {
            HOST_MODULE.put(h, "estate");
        }
        for (String h : List.of("clientfinancialapi.example", "financial-api.example", "loans-api.example",
                "financial.example")) {
            HOST_MODULE.put(h, "financial");
        }
        for (String h : List.of("insurance-api.example", "insuranceapi.example", "client-api.example")) {
            HOST_MODULE.put(h, "insurance");
        }
        for (String h : List.of("tourism-api.example", "clienttourismapi.travel.example")) {
            HOST_MODULE.put(h, "travel");
        }
    }

    /** Hosts of the image/video URLs in the code: uploads are stored and served back here. */
    static final List<String> STORAGE_HOSTS = List.of("images.example", "oss.example", "media.example", "cdn.example",
            "assets.example", "files.example", "bucket.example", "storage.example", "media-bucket.example",
            "images.shop.example", "images.mall.example", "images.college.example", "images.carshare.example",
            "media.travel.example");
    /** Hosts of web pages the app opens (agreements, articles). */
    static final List<String> WEB_HOSTS = List.of("shopapi.example", "client.example");
    /** Module order for a path-only lookup on the shared host. */
    static final List<String> MODULE_ORDER = List.of("app", "base", "mall", "car", "estate", "decoration", "college",
            "insurance", "financial", "travel");

    final Path home;
    final Store store;
    final Engine engine;
    private final Map<String, Route> byModulePath = new HashMap<>();
    private final Map<String, List<Route>> byHostPath = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    BackendServer(Path home) throws IOException {
        this.home = home;
        this.store = new Store(home.resolve("data"));
        Map<String, Engine.Handler> handlers = new HashMap<>();
        Accounts.register(handlers);
        Shop.register(handlers);
        Wallet.register(handlers);
        ModulePay.register(handlers);
        Estate.register(handlers);
        Messages.register(handlers);
        this.engine = new Engine(handlers);
        for (Route r : Route.load(home.resolve("routes.tsv"))) {
            byModulePath.putIfAbsent(r.module + " " + r.path, r);
            for (String h : r.hosts) {
                byHostPath.computeIfAbsent(h.replaceFirst("^https?://", "") + " " + r.path, k -> new ArrayList<>()).add(r);
            }
        }
        store.reset();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(home());
        server.start();
        System.out.println("backend stand-in: listening on " + bind() + ":" + Integer.getInteger("backend.http.port", 80)
                + " (http) and :" + Integer.getInteger("backend.https.port", 443) + " (https), home " + server.home);
        new CountDownLatch(1).await();
    }

    /** stubs/server: -Dbackend.home, else found from the class location (target/classes -> ../..). */
    static Path home() throws Exception {
        String prop = System.getProperty("backend.home");
        if (prop != null) {
            return Paths.get(prop).toAbsolutePath();
        }
        Path p = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (Path d = p; d != null; d = d.getParent()) {
            if (Files.exists(d.resolve("routes.tsv"))) {
                return d;
            }
        }
        throw new IllegalStateException("routes.tsv not found above " + p + "; set -Dbackend.home");
    }

    static String bind() {
        return System.getProperty("backend.bind", "127.0.0.1");
    }

    void start() throws Exception {
        String bind = bind();
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("backend.http.port", 80)), 64);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        servers.add(http);

        Path keystore = Paths.get(System.getProperty("backend.keystore", home.resolve("target/tls/server.p12").toString()));
        char[] pass = System.getProperty("backend.keystore.password", "backend-stub").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("backend.https.port", 443)), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        servers.add(https);
    }

    void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
    }

    // ---- front ------------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = host(ex);
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] in = ex.getRequestBody().readAllBytes();
            if (ADMIN_HOST.equals(host) || "localhost".equals(host) || "127.0.0.1".equals(host)) {
                admin(ex, path, query);
            } else if (STORAGE_HOSTS.contains(host)) {
                Storage.handle(this, ex, host, path, query, in);
            } else if (WEB_HOSTS.contains(host) && path.endsWith(".png")) {
                send(ex, 200, "image/png", qr("http://" + host + path.replaceFirst("\\.png$", ".html")));
            } else if (WEB_HOSTS.contains(host) || path.startsWith("/h5/")) {
                String goods = goodsContents(path);
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>"
                        + (goods != null ? goods : "<p>" + host + path + "</p>" + booths(host, path, query)) + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, api(host, path, query, new String(in, StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, envelope("500", "server error: " + e, JsonNull.INSTANCE));
        } finally {
            ex.close();
        }
    }

    /**
     * The booth picker page (/h5/index/zhan/index.html): the booths of the goods and area asked, each a link to the
     * page whose query BoothSelectUI takes as the pick (the area, the booth, one of it).
     */
    private String booths(String host, String path, Map<String, String> q) {
        if (!path.equals("/h5/index/zhan/index.html")) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        synchronized (store) {
            for (JsonObject b : store.coll("booths")) {
                if (Json.str(b, "goodsId").equals(q.get("goodsId")) && Json.str(b, "attributeIds").equals(q.get("quattributeIds"))) {
                    String name = Json.str(b, "name");
                    out.append("<p><a href=\"http://").append(host).append("/h5/index/store/special_sale_detail.html?goodsId=")
                            .append(Json.str(b, "goodsId")).append("&storeId=").append(Json.str(b, "storeId"))
                            .append("&quattributeIds=").append(Json.str(b, "attributeIds")).append("&boothValueList=")
                            .append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append("&num=1\">").append(name).append("</a></p>");
                }
            }
        }
        return out.toString();
    }

    /** A page's QR picture (a member's card, the QR card's qrUrl): the PNG of the page's address, zxing core encoding it. */
    static byte[] qr(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A goods' details page (/h5/goods/<goodsId>.html, the goods' url): its contents; null for other paths. */
    private String goodsContents(String path) {
        Matcher m = Pattern.compile("/h5/goods/(\\w+)\\.html").matcher(path);
        synchronized (store) {
            JsonObject g = m.matches() ? store.find("goods", "goodsId", m.group(1)) : null;
            return g == null ? null : Json.str(g, "contents", "");
        }
    }

    static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) {
            return "";
        }
        int colon = h.lastIndexOf(':');
        if (colon > 0 && !h.endsWith("]")) {
            h = h.substring(0, colon);
        }
        return h.toLowerCase(Locale.ROOT);
    }

    /**
     * The route of a call. Where several modules answer one path on a host, a route whose "when key=v1|v2" holds for
     * the body is taken first, else the first in module order. A module's later row of a path answers the bodies its
     * "when" holds for.
     */
    Route route(String host, String path, JsonObject body) {
        String module = HOST_MODULE.get(host);
        Route r = module == null ? null : byModulePath.get(module + " " + path);
        if (r != null) {
            for (Route x : byHostPath.getOrDefault(host + " " + path, List.of())) {
                if (x != r && x.module.equals(module) && x.has("when") && whenHolds(x, body)) {
                    return x;
                }
            }
            return r;
        }
        List<Route> candidates = new ArrayList<>(byHostPath.getOrDefault(host + " " + path, List.of()));
        if (SHARED_HOST.equals(host)) {
            for (String m : MODULE_ORDER) {
                Route x = byModulePath.get(m + " " + path);
                if (x != null && !candidates.contains(x)) {
                    candidates.add(x);
                }
            }
        }
        for (Route x : candidates) {
            if (x.has("when") && whenHolds(x, body)) {
                return x;
            }
        }
        for (Route x : candidates) {
            if (!x.has("when")) {
                return x;
            }
        }
        return null;
    }

    private static boolean whenHolds(Route r, JsonObject body) {
        for (String w : r.opts("when")) {
            int eq = w.indexOf('=');
            String v = Json.str(body, w.substring(0, eq));
            if (v == null || !List.of(w.substring(eq + 1).split("\\|")).contains(v)) {
                return false;
            }
        }
        return true;
    }

    /** One API call: the query string is dropped (it only carries token/timestamp/nonce/sign). */
    JsonObject api(String host, String path, Map<String, String> query, String bodyText) {
        JsonObject body;
        try {
            JsonElement e = Json.parse(bodyText);
            body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return envelope("500", "请求体不是JSON: " + e.getMessage(), JsonNull.INSTANCE);
        }
        Route r = route(host, path, body);
        if (r == null) {
            return envelope("404", "接口不存在: " + host + path, JsonNull.INSTANCE);
        }
        synchronized (store) {
            String token = Json.str(body, "token");
            if (token == null || token.isEmpty()) {
                token = query.get("token");
            }
            String memberId = token == null ? null : store.sessions.get(token);
            JsonObject user = memberId == null ? null : store.member(memberId);
            if (r.login && user == null) {
                return envelope("100", "请先登录", JsonNull.INSTANCE);
            }
            Call c = new Call(host, path, r, body, query, store, token, user);
            try {
                JsonElement data = engine.run(c);
                return envelope("200", c.msg, data);
            } catch (Fail f) {
                return envelope(f.code, f.getMessage(), JsonNull.INSTANCE);
            }
        }
    }

    static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    // ---- admin (host backend.test) ----------------------------------------------------------------------------

    private void admin(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        synchronized (store) {
            switch (path) {
                case "/__ping":
                    sendJson(ex, envelope("200", "pong", JsonNull.INSTANCE));
                    return;
                case "/__reset":
                    store.reset();
                    sendJson(ex, envelope("200", "reset", JsonNull.INSTANCE));
                    return;
                case "/__sms": {
                    // the last verification code sent to ?account=
                    // none sent yet: HTTP 404 too, so a test waiting for the code goes on waiting
                    JsonObject sent = store.codes.get(q.getOrDefault("account", ""));
                    send(ex, sent == null ? 404 : 200, "application/json; charset=utf-8", Json.GSON.toJson(sent == null
                            ? envelope("404", "no code sent to " + q.get("account"), JsonNull.INSTANCE)
                            : envelope("200", "success", sent)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "/__state": {
                    // a collection as the server holds it (private fields too): ?collection=orders[&field=value]
                    String name = q.getOrDefault("collection", "");
                    com.google.gson.JsonArray out = new com.google.gson.JsonArray();
                    for (JsonObject o : store.all().getOrDefault(name, List.of())) {
                        if (q.get("field") == null || Engine.matches(o, q.get("field"), q.getOrDefault("value", ""))) {
                            out.add(o);
                        }
                    }
                    sendJson(ex, envelope("200", "success", out));
                    return;
                }
                case "/__pay": {
                    // a test's own call: the payment provider reports ?paymentId= as paid
                    try {
                        Shop.markPaid(store, q.getOrDefault("paymentId", ""), q.getOrDefault("paymentType", "1"));
                        sendJson(ex, envelope("200", "paid", JsonNull.INSTANCE));
                    } catch (Fail f) {
                        sendJson(ex, envelope(f.code, f.getMessage(), JsonNull.INSTANCE));
                    }
                    return;
                }
                default:
                    sendJson(ex, envelope("404", "no admin path " + path, JsonNull.INSTANCE));
            }
        }
    }

    // ---- plumbing ---------------------------------------------------------------------------------------------

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
