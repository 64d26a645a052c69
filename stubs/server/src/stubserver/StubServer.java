/*
 * Stand-in for the app's backend, which is not available here. It is a small HTTP server used by the
 * tests (started in-process on a free port) and by the start command (java stubserver.StubServer PORT),
 * with the app pointed at it by the JVM system property zigy.server = url().
 *
 * It serves every path of utility/ApiInterface.java (api/*.java) and the pages the app opens:
 *   - POST/GET /medexapi/..., /mobilenotification/...: JSON answers computed from the request and the
 *     in-memory state (seeded from seed.json beside this file). These need a Basic Authorization header
 *     (any credentials); without one the answer is HTTP 401, as a protected web server gives.
 *   - GET /json: the IP look-up (Url.IP_INFO = server + "/"), city from the seed.
 *   - GET /pagead/conversion/?bundleid&rdid&idtype&lat&remarketing_only: the advertising-id
 *     registration (Url.GOOGLE_REMARKETING = server + "/pagead/conversion/"); it records the id.
 *   - GET /mobilepayment/index?ordertransid=N: a billing service stand-in. It takes no card payment: a
 *     cash-on-delivery order is confirmed and the page redirects to /mobilepayment/result?code=200; any
 *     other order ends on ?code=402 (unpaid), an unknown order on ?code=417.
 *   - GET /adfs/signin?domain=X: a corporate sign-in stand-in. A known corporate domain redirects to
 *     /adfs/result?code=200&token=T (T signs in via /medexapi/v2_adfs/adfsdetails), any other to
 *     ?code=12404 (domain not available).
 *   - GET /media/...: uploaded files (prescriptions, vault documents) and plain generated images for the
 *     seeded catalogue.
 *   - GET /stub/outbox[?to=email]: the mails and messages the backend would send (sign-up and reset
 *     passwords, health-wallet PINs, corporate OTPs, contact-us forms), as JSON, newest last.
 *   - GET /stub/review?order_id=N&sku=S&comment=C: the pharmacist's review in the back office, which
 *     rejects the order's item with the comment (the order is then "rejected").
 *   - GET /stub/wallet?email=E&number=N&pin=P&ur=U&zigy=Z: the back office issuing a HealthWallet card
 *     with these balances to the account.
 * Passwords: sign-up answers "... Your password is XXXXXXXX ..." in its message (also in the outbox).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One route: computes an answer (JsonElement, or Page for HTML, redirects and files). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer. */
    static final class Page {
        final int code;
        final String type;
        final byte[] body;
        final String location;

        Page(int code, String type, byte[] body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Page html(String html) {
            return new Page(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
        }

        static Page redirect(String location, String html) {
            return new Page(302, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), location);
        }
    }

    /** One uploaded multipart file. */
    static final class Part {
        String fileName = "", type = "application/octet-stream";
        byte[] data;
    }

    /** A request: path, parameters (JSON body, query and multipart fields in one object) and files. */
    static final class Req {
        final HttpExchange ex;
        final String path;
        final JsonObject in = new JsonObject();
        final Map<String, Part> files = new HashMap<>();

        Req(HttpExchange ex, String path) {
            this.ex = ex;
            this.path = path;
        }

        String s(String key) {
            return Store.str(in, key);
        }

        /** As s, without trimming (passwords). */
        String raw(String key) {
            JsonElement e = in.get(key);
            return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
        }

        /** A nested JSON object of the request, read with the same helpers. */
        Req sub(String key) {
            Req r = new Req(ex, path);
            for (Map.Entry<String, JsonElement> e : o(key).entrySet()) r.in.add(e.getKey(), e.getValue());
            return r;
        }

        long l(String key) {
            try {
                return (long) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String key) {
            return (int) l(key);
        }

        JsonObject o(String key) {
            JsonElement e = in.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The address the app used to reach this server, so answers hold URLs it can load. */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        }

        String abs(String url) {
            return url == null || url.isEmpty() || url.startsWith("http") ? (url == null ? "" : url) : base() + url;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    final Store store;
    private boolean log;

    private StubServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        new AccountApi(store).register(this);
        new ShopApi(store).register(this);
        new OrderApi(store).register(this);
        new VaultApi(store).register(this);
        new Pages(store).register(this);
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** Starts the server on the given port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        s.log = true;
        System.out.println("Stand-in server for the app's backend listening on " + s.url()
                + " (run the app with -Dzigy.server=" + s.url() + ")");
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(ex, path);
            readQuery(r, ex.getRequestURI().getRawQuery());
            readBody(r);
            if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + r.in);
            Handler h = routes.get(path);
            if (h == null && path.startsWith("/media/")) h = routes.get("/media/");
            if (h == null && path.startsWith("/pagead/conversion")) h = routes.get("/pagead/conversion/");
            if (h == null) {
                send(ex, 404, "application/json", Store.o("status", "404", "message", "Unknown path " + path).toString().getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            boolean api = path.startsWith("/medexapi/") || path.startsWith("/mobilenotification/");
            if (api && !basicAuth(ex)) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"medexapi\"");
                send(ex, 401, "text/plain", "Authorization required".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            Object out;
            synchronized (store) {
                try {
                    out = h.handle(r);
                } catch (Store.Answer a) {
                    out = a.body;
                }
            }
            if (out instanceof Page) {
                Page p = (Page) out;
                send(ex, p.code, p.type, p.body, p.location);
            } else {
                send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private static boolean basicAuth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Basic ")) return false;
        try {
            String pair = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.indexOf(':') > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String location) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (location != null) ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static void readQuery(Req r, String query) throws IOException {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            r.in.addProperty(k, v);
        }
    }

    private static void readBody(Req r) throws IOException {
        byte[] body = readAll(r.ex.getRequestBody());
        if (body.length == 0) return;
        String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            readMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
        } else {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) r.in.add(en.getKey(), en.getValue());
            }
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a file name become files. */
    private static void readMultipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name"), fileName = headerParam(head, "filename"), partType = "";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
            }
            if (fileName != null) {
                Part p = new Part();
                p.fileName = fileName;
                if (!partType.isEmpty()) p.type = partType;
                p.data = data;
                r.files.put(name, p);
            } else if (name != null) {
                String v = new String(data, StandardCharsets.UTF_8);
                // Retrofit 1 sends non-String parts (numbers) through the JSON converter.
                if (partType.startsWith("application/json") && v.startsWith("\"")) {
                    v = new JsonParser().parse(v).getAsString();
                }
                r.in.addProperty(name, v);
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String marker = "; " + key + "=\"";
        int i = head.indexOf(marker);
        if (i < 0) return null;
        int from = i + marker.length();
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
