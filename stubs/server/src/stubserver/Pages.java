package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubserver.Store.Account;
import stubserver.Store.Corporate;
import stubserver.Store.Order;
import stubserver.StubServer.Page;
import stubserver.StubServer.Req;

import static stubserver.Store.o;

/**
 * What is not the app's API proper: the payment and corporate sign-in pages the app opens in WebViews
 * (stand-ins for a billing and a sign-in service), files, the IP look-up, the advertising-id
 * registration, and the outbox of sent mails.
 */
final class Pages {
    private final Store s;

    Pages(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.on("/mobilepayment/index", this::payment);
        srv.on("/mobilepayment/result", r -> Page.html(page("Payment", "Result code " + esc(r.s("code")) + ".")));
        srv.on("/adfs/signin", this::adfsSignIn);
        srv.on("/adfs/result", r -> Page.html(page("Corporate sign-in", "Result code " + esc(r.s("code")) + ".")));
        srv.on("/media/", this::media);
        srv.on("/json", this::ipInfo);
        srv.on("/pagead/conversion/", this::advertisingId);
        srv.on("/stub/outbox", this::outbox);
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body style=\"font-family:sans-serif\"><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    /**
     * The billing page takes no card payment: a cash-on-delivery order is confirmed (code 200); any other
     * order ends unpaid (402); an unknown order is not valid (417).
     */
    private Object payment(Req r) {
        Order order = null;
        for (Order o : s.orders.values()) {
            if (o.increment.equals(r.s("ordertransid"))) order = o;
        }
        String code, text;
        if (order == null) {
            code = "417";
            text = "Order " + esc(r.s("ordertransid")) + " is not valid.";
        } else if ("cashondelivery".equals(order.paymentMode) && !order.status.contains("cancel")) {
            if ("pending_payment".equals(order.status)) {
                order.status = "processing";
                order.updated = Store.now();
            }
            code = "200";
            text = "Order " + order.increment + ": pay Rs. " + Store.money(order.grandTotal() - order.urUsed - order.zigyUsed)
                    + " in cash on delivery. Your order is confirmed.";
        } else {
            code = "402";
            text = "Order " + order.increment + " is not paid: online payment is not available.";
        }
        String next = r.base() + "/mobilepayment/result?code=" + code;
        return Page.redirect(next, page("Payment", text + " <a href=\"" + next + "\">Continue</a>"));
    }

    /** The corporate sign-in page: a known domain signs its employee in; others are not available (12404). */
    private Object adfsSignIn(Req r) {
        String domain = r.s("domain");
        Account employee = null;
        for (Corporate c : s.corporates) {
            if ((c.code.equalsIgnoreCase(domain) || c.domain.equalsIgnoreCase(domain)) && c.adfsEmail != null) {
                // No password is asked for or checked here, unlike a real corporate sign-in. The
                // account is the one named by user, or the corporate's configured adfsEmail when
                // user is empty. It is kept only if it belongs to that corporate.
                employee = s.accountByEmail(r.s("user").isEmpty() ? c.adfsEmail : r.s("user"));
                if (employee != null && s.corporateOf(employee.email) != c) employee = null;
            }
        }
        String next;
        if (employee == null) {
            next = r.base() + "/adfs/result?code=12404";
        } else {
            String token = Store.random("0123456789abcdef", 24);
            s.adfsTokens.put(token, employee.id);
            next = r.base() + "/adfs/result?code=200&token=" + token;
        }
        return Page.redirect(next, page("Corporate sign-in", "Signing in... <a href=\"" + next + "\">Continue</a>"));
    }

    private Object media(Req r) {
        Store.Media m = s.media.get(r.path);
        if (m != null) return new Page(200, m.type, m.data, null);
        if (r.path.startsWith("/media/seed/")) return new Page(200, "image/png", png(r.path.hashCode()), null);
        return new Page(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), null);
    }

    private Object ipInfo(Req r) {
        JsonObject where = s.cfg.getAsJsonObject("ipInfo");
        // The public IP look-up this imitates locates the calling address. Here city, region,
        // country, loc and org come from the fixed ipInfo block of the configuration, whatever the
        // address is, and hostname is always localhost.
        return o("ip", r.ex.getRemoteAddress().getAddress().getHostAddress(), "hostname", "localhost", "city", where.get("city"),
                "region", where.get("region"), "country", where.get("country"), "loc", where.get("loc"), "org", where.get("org"), "phone", "");
    }

    /** An ad service stand-in: records the advertising id the app registers. */
    private Object advertisingId(Req r) {
        if (r.s("rdid").isEmpty()) return o("status", "400", "message", "Missing advertising id.");
        s.advertisingIds.add(r.s("rdid"));
        return o("status", "200", "message", "Registered.", "remarketing_only", r.i("remarketing_only"));
    }

    private Object outbox(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject m : s.outbox) {
            if (r.s("to").isEmpty() || m.get("to").getAsString().equalsIgnoreCase(r.s("to"))) a.add(m);
        }
        return a;
    }

    /** A plain 240x160 PNG in one colour picked from the seed, standing in for catalogue pictures. */
    static byte[] png(int seed) {
        int w = 240, h = 160;
        int rgb = 0x808080 | (seed & 0x7f7f7f); // a light colour
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
