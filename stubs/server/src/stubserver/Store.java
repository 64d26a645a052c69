/*
 * Keeps a backend's whole state in memory, loaded once from the seed.json class-path resource: the
 * constructor reads config, catalog, accounts and sample history, and ids come from one shared
 * counter while orders also take a separate increment number. Handlers share this state and its
 * helpers, which build JSON replies, throw Answer to end a request with an error body, check
 * session tokens, and work out cart totals in a fixed order: sub-total, coupon, referral, delivery
 * charge, then floored wallet spending, with the rest charged to the corporate payer when the
 * quote is cashless.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The stand-in backend's in-memory state, seeded from seed.json, and the helpers the handlers share. */
final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Ends a handler early with this JSON answer. */
    static final class Answer extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonObject body;

        Answer(JsonObject body) {
            super(body.toString(), null, false, false);
            this.body = body;
        }
    }

    static Answer fail(String status, String message) {
        return new Answer(o("status", status, "message", message));
    }

    // ---------------------------------------------------------------- entities

    static class Account {
        long id;
        String email, password, firstName = "", lastName = "", phone = "", corporateEmail = "";
        String address1 = "", address2 = "", city = "", pincode = "", state = "", referralCode = "", walletNo, dob = "", gender = "";
        int referralEnable = 1, isReferee, isAdfs;
    }

    static class Token {
        String id;
        long accountId, created, expiry;
    }

    static class Wallet {
        String number, pin, pinMd5;
        double urMoney, zigyMoney;
    }

    static class Corporate {
        String code, domain, name, adfsEmail;
        boolean cashless;
    }

    static class Coupon {
        String code;
        double percent, flat, maxDiscount, minSubtotal;
        boolean expired;
    }

    static class Pin {
        String pincode, area, city, state, type, feId, branchId;
        boolean serviceable = true;
    }

    static class State {
        String regionId, code, name;
    }

    static class Supplier {
        String id, name, stockistCode, certificate;
    }

    static class Category {
        int id, level, parent, order;
        String label;
    }

    /** A sellable item: a shop product (care) or a medicine (cure). Variants are skus with a parent. */
    static class Sku {
        long id;
        String sku, name, brand = "", manufacturer = "", description = "", potency = "NA", soldIn = "";
        String specification = "", qtyPerPack = "", supplier = "S101", parent, variantTitle, image;
        double price, offerPrice;
        int stock, category, order;
        boolean cure, prescription, scheduleX, recommended, enabled = true;
        List<Sku> variants;

        double unitPrice() {
            return offerPrice > 0 && offerPrice < price ? offerPrice : price;
        }
    }

    static class Line {
        String sku;
        int qty, refillQty, refillFreq;
        String notice = "";
    }

    static class Quote {
        long id;
        Long accountId;
        final LinkedHashMap<String, Line> lines = new LinkedHashMap<>();
        String coupon = "", referral = "", walletNo, corporateEmail, otp, prescriptionId, pincode = "";
        boolean cashless, ordered;
        int useZigy;
    }

    static class Prescription {
        String id, image = "", patientName = "", doctorName = "", patientEmail = "", patientPhone = "";
        String relation = "", relationId = "";
        Long accountId;
        long uploaded, date;
    }

    static class OrderItem {
        long itemId;
        String sku, status = "accepted", comment = "";
        int qty, repeatQty, repeatFreq;
        double unitPrice;

        double amount() {
            return round(unitPrice * qty);
        }
    }

    static class Order {
        long id, created, updated;
        Long accountId;
        String increment, email, status, paymentMode, deliveryTime = "", prescriptionId, walletNo;
        String pincode = "", feId = "", branchId = "";
        final List<OrderItem> items = new ArrayList<>();
        JsonObject customer = new JsonObject(), delivery = new JsonObject(), billing = new JsonObject();
        double discount, deliveryCharge, zigyUsed, urUsed, zigyRefunded, urRefunded;
        boolean cashless;

        double subTotal() {
            double t = 0;
            for (OrderItem i : items) t += i.amount();
            return round(t);
        }

        double grandTotal() {
            return round(Math.max(0, subTotal() - discount + deliveryCharge));
        }
    }

    static class Refill {
        long id, orderId;
        String sku;
        int qty, freq, status = 1;
        long next;
    }

    static class Doc {
        long id, accountId, memberId, categoryId;
        String name, type, date, description = "", reminderFor, reminderEmail, reminderSms, remindOn, mainUrl, thumbUrl;
        int reminderFlag;
        String prescriptionId;
    }

    static class Member {
        long id, accountId, created, updated;
        String name, dob = "", email = "", gender = "", relation = "", phone = "", aadhar = "";
        int isDefault;
    }

    static class Media {
        String type;
        byte[] data;
    }

    // ---------------------------------------------------------------- state

    final JsonObject cfg, pages, contact;
    final JsonArray banners, notifications;
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Wallet> wallets = new LinkedHashMap<>();
    final List<Corporate> corporates;
    final List<Coupon> coupons;
    final Map<String, Pin> pins = new LinkedHashMap<>();
    final List<State> states;
    final List<String> relations, genders, docCategories, deliveryTimes;
    final Map<String, Supplier> suppliers = new HashMap<>();
    final List<Category> categories;
    final Map<String, Sku> skus = new LinkedHashMap<>();
    final int dealsCategory, recommendedCategory;
    final Map<Long, Quote> quotes = new HashMap<>();
    final Map<String, Prescription> prescriptions = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, Refill> refills = new LinkedHashMap<>();
    final Map<Long, Doc> docs = new LinkedHashMap<>();
    final Map<Long, Member> members = new LinkedHashMap<>();
    /** accountId -> (sku -> wishlist item id). */
    final Map<Long, LinkedHashMap<String, Long>> wishlists = new HashMap<>();
    final Map<String, Media> media = new HashMap<>();
    /** corporate email -> latest OTP; ADFS one-time token -> account id. */
    final Map<String, String> otps = new HashMap<>();
    final Map<String, Long> adfsTokens = new HashMap<>();
    final Map<String, JsonObject> pushRegistrations = new LinkedHashMap<>();
    final Set<String> advertisingIds = new HashSet<>();
    final List<JsonObject> outbox = new ArrayList<>();
    final List<JsonObject> pincodeInterest = new ArrayList<>();
    private long seq = 10000, orderSeq;

    Store() {
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("stubserver/seed.json is not on the class path");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        cfg = seed.getAsJsonObject("config");
        pages = seed.getAsJsonObject("pages");
        contact = seed.getAsJsonObject("contact");
        banners = seed.getAsJsonArray("banners");
        notifications = seed.getAsJsonArray("notifications");
        orderSeq = cfg.get("orderNumberStart").getAsLong();
        corporates = list(seed, "corporates", new TypeToken<List<Corporate>>() {});
        coupons = list(seed, "coupons", new TypeToken<List<Coupon>>() {});
        states = list(seed, "states", new TypeToken<List<State>>() {});
        relations = list(seed, "relations", new TypeToken<List<String>>() {});
        genders = list(seed, "genders", new TypeToken<List<String>>() {});
        docCategories = list(seed, "documentCategories", new TypeToken<List<String>>() {});
        deliveryTimes = list(seed, "deliveryTimes", new TypeToken<List<String>>() {});
        categories = list(seed, "categories", new TypeToken<List<Category>>() {});
        dealsCategory = seed.get("dealsCategory").getAsInt();
        recommendedCategory = seed.get("recommendedCategory").getAsInt();
        for (Supplier s : list(seed, "suppliers", new TypeToken<List<Supplier>>() {})) suppliers.put(s.id, s);
        for (Pin p : list(seed, "pincodes", new TypeToken<List<Pin>>() {})) pins.put(p.pincode, p);
        for (Wallet w : list(seed, "wallets", new TypeToken<List<Wallet>>() {})) {
            w.pinMd5 = md5(w.pin);
            wallets.put(w.number, w);
        }
        int order = 0;
        for (Sku p : list(seed, "products", new TypeToken<List<Sku>>() {})) addSku(p, false, ++order);
        for (Sku m : list(seed, "medicines", new TypeToken<List<Sku>>() {})) addSku(m, true, ++order);
        for (Account a : list(seed, "accounts", new TypeToken<List<Account>>() {})) {
            if (a.referralCode.isEmpty() && a.referralEnable == 1) a.referralCode = a.phone;
            accounts.put(a.id, a);
            Member self = addMember(a, a.firstName + " " + a.lastName, "1", 1);
            self.dob = a.dob;
            self.gender = a.gender;
        }
        seedHistory(seed);
    }

    private static <T> T list(JsonObject seed, String key, TypeToken<T> type) {
        return GSON.fromJson(seed.get(key), type.getType());
    }

    private void addSku(Sku s, boolean cure, int order) {
        s.cure = cure;
        s.id = nextId();
        s.order = order;
        if (s.image == null) s.image = "/media/seed/" + s.sku.toLowerCase() + ".png";
        skus.put(s.sku, s);
        if (s.variants != null) {
            for (Sku v : s.variants) {
                v.parent = s.sku;
                v.name = s.name + " (" + v.variantTitle + ")";
                v.brand = s.brand;
                v.manufacturer = s.manufacturer;
                v.category = s.category;
                v.supplier = s.supplier;
                v.description = s.description;
                addSku(v, cure, order);
            }
        }
    }

    /** Past prescriptions, orders, family members and vault documents of the seeded accounts. */
    private void seedHistory(JsonObject seed) {
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("prescriptions")) {
            JsonObject j = e.getAsJsonObject();
            Prescription p = GSON.fromJson(j, Prescription.class);
            p.accountId = accountByEmail(j.get("account").getAsString()).id;
            p.uploaded = p.date = now - j.get("daysAgo").getAsLong() * 86400;
            prescriptions.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject j = e.getAsJsonObject();
            Member m = addMember(accountByEmail(j.get("account").getAsString()), j.get("name").getAsString(), j.get("relation").getAsString(), 0);
            m.dob = j.get("dob").getAsString();
            m.gender = j.get("gender").getAsString();
            m.phone = j.get("phone").getAsString();
            m.email = j.get("email").getAsString();
        }
        for (JsonElement e : seed.getAsJsonArray("documents")) {
            JsonObject j = e.getAsJsonObject();
            Account a = accountByEmail(j.get("account").getAsString());
            Doc d = new Doc();
            d.id = nextId();
            d.accountId = a.id;
            for (Member m : members.values()) {
                if (m.accountId == a.id && m.name.equals(j.get("member").getAsString())) d.memberId = m.id;
            }
            d.categoryId = docCategories.indexOf(j.get("category").getAsString()) + 1;
            d.name = j.get("name").getAsString();
            d.date = j.get("date").getAsString();
            d.type = j.get("type").getAsString();
            d.description = j.get("description").getAsString();
            d.mainUrl = d.thumbUrl = j.get("file").getAsString();
            docs.put(d.id, d);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject j = e.getAsJsonObject();
            Account a = accountByEmail(j.get("account").getAsString());
            Pin pin = pins.get(j.get("pincode").getAsString());
            Order o = newOrder(a, j.get("paymentMode").getAsString());
            o.created = o.updated = now - j.get("daysAgo").getAsLong() * 86400;
            o.status = j.get("status").getAsString();
            o.prescriptionId = j.get("prescriptionId").getAsString();
            o.deliveryTime = j.get("deliveryTime").getAsString();
            o.pincode = pin.pincode;
            o.feId = pin.feId;
            o.branchId = pin.branchId;
            o.customer = o("firstName", a.firstName, "lastName", a.lastName, "email", a.email, "phone", a.phone);
            o.delivery = o("firstName", a.firstName, "lastName", a.lastName, "addressLine1", a.address1, "addressLine2", a.address2,
                    "city", pin.city, "state", pin.state, "pincode", pin.pincode, "deliveryTime", o.deliveryTime);
            o.billing = o.delivery;
            for (JsonElement ie : j.getAsJsonArray("items")) {
                JsonObject ij = ie.getAsJsonObject();
                OrderItem it = GSON.fromJson(ij, OrderItem.class);
                it.itemId = nextId();
                it.unitPrice = skus.get(it.sku).unitPrice();
                o.items.add(it);
                if (it.repeatQty > 0) addRefill(o, it);
            }
            o.deliveryCharge = deliveryCharge(o.subTotal(), false);
        }
    }

    // ---------------------------------------------------------------- shared helpers

    long nextId() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String random(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** A JSON object from key/value pairs; values go through Gson (JsonElements are kept as they are). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** A JSON member as trimmed text ("" when missing or null). */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject ok(String message, Object... kv) {
        JsonObject o = o(kv);
        o.addProperty("status", "200");
        o.addProperty("message", message);
        return o;
    }

    double cfgD(String key) {
        return cfg.get(key).getAsDouble();
    }

    void mail(String to, String subject, String body) {
        outbox.add(o("to", to, "subject", subject, "body", body, "time", now()));
    }

    // ---------------------------------------------------------------- accounts and sessions

    Account accountByEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    Account newAccount(String first, String last, String email) {
        Account a = new Account();
        a.id = nextId();
        a.firstName = first;
        a.lastName = last;
        a.email = email.trim();
        a.password = random("abcdefghjkmnpqrstuvwxyz23456789", 8);
        a.referralEnable = 0;
        accounts.put(a.id, a);
        addMember(a, (first + " " + last).trim(), "1", 1);
        return a;
    }

    Member addMember(Account a, String name, String relation, int isDefault) {
        Member m = new Member();
        m.id = nextId();
        m.accountId = a.id;
        m.name = name;
        m.relation = relation;
        m.isDefault = isDefault;
        m.email = isDefault == 1 ? a.email : "";
        m.phone = isDefault == 1 ? a.phone : "";
        m.created = m.updated = now();
        members.put(m.id, m);
        return m;
    }

    /** The account of a session token; a missing, unknown or expired token answers "401". */
    Account auth(String token) {
        Token t = tokens.get(token);
        if (t == null || now() > t.created + t.expiry || !accounts.containsKey(t.accountId)) {
            throw fail("401", "Your session has expired. Please log in again.");
        }
        return accounts.get(t.accountId);
    }

    /** As auth, but an empty token means a guest (null). */
    Account optAuth(String token) {
        return token == null || token.isEmpty() ? null : auth(token);
    }

    /** auth plus, when a customer id is sent, the check that it is the token's own. */
    Account auth(StubServer.Req r) {
        Account a = auth(r.s("token"));
        String customerId = r.in.has("customer_id") ? r.s("customer_id") : r.s("customerId");
        if (!customerId.isEmpty() && !customerId.equals(String.valueOf(a.id))) {
            throw fail("401", "Your session does not match this customer. Please log in again.");
        }
        return a;
    }

    Token newToken(Account a) {
        Token t = new Token();
        t.id = random("0123456789abcdef", 32);
        t.accountId = a.id;
        t.created = now();
        t.expiry = cfg.get("tokenExpirySeconds").getAsLong();
        tokens.put(t.id, t);
        return t;
    }

    JsonObject user(Account a) {
        return o("id", String.valueOf(a.id), "email", a.email, "first_name", a.firstName, "last_name", a.lastName,
                "phone", a.phone, "referralCode", a.referralCode, "referralEnable", a.referralEnable, "isReferee", a.isReferee,
                "healthWalletNo", a.walletNo, "corporate_email", a.corporateEmail, "isAdfs", a.isAdfs);
    }

    JsonObject token(Token t) {
        return o("id", t.id, "expiry", t.expiry, "created", t.created);
    }

    /** A LoginModel answer for a new session of the account. */
    JsonObject signedIn(Account a) {
        return o("status", "200", "message", "signed in successfully.", "user", user(a), "token", token(newToken(a)));
    }

    Wallet wallet(Account a) {
        return a.walletNo == null ? null : wallets.get(a.walletNo);
    }

    Corporate corporateOf(String email) {
        int at = email.lastIndexOf('@');
        String domain = at < 0 ? "" : email.substring(at + 1).toLowerCase();
        for (Corporate c : corporates) {
            if (c.domain.equals(domain)) return c;
        }
        return null;
    }

    State stateByIdOrName(String s) {
        for (State st : states) {
            if (st.regionId.equals(s) || st.name.equalsIgnoreCase(s)) return st;
        }
        return null;
    }

    JsonArray statesJson() {
        JsonArray a = new JsonArray();
        for (State s : states) {
            a.add(o("code", s.code, "default_name", s.name, "country_id", "IN", "name", s.name, "region_id", s.regionId));
        }
        return a;
    }

    /** [{id, value}] with 1-based ids. */
    static JsonArray idValues(List<String> values) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < values.size(); i++) a.add(o("id", String.valueOf(i + 1), "value", values.get(i)));
        return a;
    }

    // ---------------------------------------------------------------- totals shared by cart and order handlers

    static final class Totals {
        double sub, coupon, referral, delivery, ur, zigy, corporate, grand;
        String couponCode = "";
        Wallet wallet;
        boolean cashless;
    }

    /** The wallet a quote pays from: the verified one, or an ADFS user's own. */
    Wallet quoteWallet(Quote q) {
        if (q.walletNo != null) return wallets.get(q.walletNo);
        Account a = q.accountId == null ? null : accounts.get(q.accountId);
        return a != null && a.isAdfs == 1 ? wallet(a) : null;
    }

    Coupon coupon(String code) {
        for (Coupon c : coupons) {
            if (c.code.equalsIgnoreCase(code.trim())) return c;
        }
        return null;
    }

    /** Sub-total, coupon and referral discounts, delivery charge, wallet payments and what is left to pay. */
    Totals totals(Quote q) {
        Totals t = new Totals();
        for (Line l : q.lines.values()) t.sub += skus.get(l.sku).unitPrice() * l.qty;
        t.sub = round(t.sub);
        Coupon c = coupon(q.coupon);
        if (c != null && !c.expired && t.sub >= c.minSubtotal && t.sub > 0) {
            double d = c.flat > 0 ? c.flat : t.sub * c.percent / 100;
            t.coupon = round(Math.min(c.maxDiscount > 0 ? Math.min(d, c.maxDiscount) : d, t.sub));
            t.couponCode = c.code;
        }
        if (!q.referral.isEmpty()) t.referral = round(Math.min(cfgD("referralDiscount"), t.sub - t.coupon));
        t.cashless = q.cashless;
        double payable = t.sub - t.coupon - t.referral;
        t.delivery = deliveryCharge(t.sub, t.cashless);
        payable += t.delivery;
        t.wallet = quoteWallet(q);
        if (t.wallet != null) { // wallet money is spent in whole rupees
            t.ur = Math.floor(Math.min(t.wallet.urMoney, payable));
            payable -= t.ur;
            if (q.useZigy == 1) t.zigy = Math.floor(Math.min(t.wallet.zigyMoney, payable));
            payable -= t.zigy;
        }
        t.corporate = t.cashless ? round(payable) : 0;
        t.grand = t.cashless ? 0 : round(payable);
        return t;
    }

    /** model.CheckoutTotalsInfo. */
    static JsonObject totalsJson(Totals t) {
        return o("subTotal", t.sub, "couponAmount", round(t.coupon + t.referral), "deliveryCharge", t.delivery, "grandTotal", t.grand,
                "status", 200, "zigyMoneyBalance", t.wallet == null ? 0 : t.wallet.zigyMoney,
                "urMoneyBalance", t.wallet == null ? 0 : t.wallet.urMoney, "couponCode", t.couponCode,
                "showUseZigyMoney", t.wallet != null && t.wallet.zigyMoney > 0 ? 1 : 0, "paidFromZigyMoney", t.zigy,
                "paidFromUrMoney", t.ur, "isCashless", t.cashless, "corporatePayable", t.corporate, "netPayable", t.grand);
    }

    // ---------------------------------------------------------------- orders shared by cart and order handlers

    /** The charge for an order whose items come to subTotal (before discounts), as the cart's note tells. */
    double deliveryCharge(double subTotal, boolean cashless) {
        return !cashless && subTotal > 0 && subTotal < cfgD("deliveryThreshold") ? cfgD("deliveryCharge") : 0;
    }

    Order newOrder(Account a, String paymentMode) {
        Order o = new Order();
        o.id = nextId();
        o.increment = String.valueOf(++orderSeq);
        o.accountId = a == null ? null : a.id;
        o.email = a == null ? "" : a.email;
        o.paymentMode = paymentMode;
        o.created = o.updated = now();
        orders.put(o.id, o);
        return o;
    }

    void addRefill(Order o, OrderItem it) {
        Refill f = new Refill();
        f.id = nextId();
        f.orderId = o.id;
        f.sku = it.sku;
        f.qty = it.repeatQty;
        f.freq = it.repeatFreq;
        f.next = o.created + it.repeatFreq * 86400L;
        while (f.next < now()) f.next += f.freq * 86400L;
        refills.put(f.id, f);
    }

    Supplier supplier(Sku s) {
        Supplier sup = suppliers.get(s.supplier);
        return sup != null ? sup : suppliers.values().iterator().next();
    }

    int maxQty(Sku s) {
        return s.enabled ? Math.max(0, Math.min(s.stock, cfg.get("maxQtyPerOrder").getAsInt())) : 0;
    }

    Pin pinByFe(String feId) {
        for (Pin p : pins.values()) {
            if (p.serviceable && p.feId.equalsIgnoreCase(feId)) return p;
        }
        return null;
    }

    static long parseDocDate(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return now();
        }
    }

    Prescription newPrescription(Long accountId, String image) {
        Prescription p = new Prescription();
        p.id = String.valueOf(nextId());
        p.accountId = accountId;
        p.image = image;
        p.uploaded = now();
        prescriptions.put(p.id, p);
        return p;
    }

    /** model.Prescription (snake_case keys). */
    JsonObject prescriptionJson(Prescription p, StubServer.Req r) {
        return o("prescription_id", p.id, "patient_name", p.patientName, "doctor_name", p.doctorName, "prescription_date", p.date,
                "uploaded_date", p.uploaded, "patient_email", p.patientEmail, "patient_phone", p.patientPhone,
                "image", r.abs(p.image), "relation", p.relation, "relation_id", p.relationId);
    }

    String storeFile(StubServer.Part part, String fallbackExt) {
        String name = part.fileName == null ? "" : part.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : fallbackExt;
        String path = "/media/u" + nextId() + "." + ext;
        Media m = new Media();
        m.type = part.type;
        m.data = part.data;
        media.put(path, m);
        return path;
    }
}
