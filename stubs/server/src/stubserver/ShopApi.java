package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.Store.Account;
import stubserver.Store.Category;
import stubserver.Store.Line;
import stubserver.Store.Pin;
import stubserver.Store.Prescription;
import stubserver.Store.Quote;
import stubserver.Store.Sku;
import stubserver.Store.Supplier;
import stubserver.Store.Totals;
import stubserver.Store.Wallet;
import stubserver.StubServer.Req;

import static stubserver.Store.fail;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.ok;
import static stubserver.Store.str;

/** Catalogue (shop and medicines), wish lists, carts (quotes), coupons, referral, wallet and totals. */
final class ShopApi {
    private static final String CAT = "/medexapi/v2_catalog/", CART = "/medexapi/v2_cart/", C = "/medexapi/v2_customer/";
    private static final String FOUND = "Product fetched Successfully.";
    private final Store s;

    ShopApi(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.on(CAT + "shop", this::shop);
        srv.on(CAT + "getcategories", this::categories);
        srv.on(CAT + "getProductlist", r -> productList(r, false));
        srv.on(CAT + "productSearch", r -> productList(r, true));
        srv.on(CAT + "getProductdetail", this::productDetail);
        srv.on("/medexapi/v2_pharmacy/searchmedicine", this::searchMedicine);
        srv.on("/medexapi/v2_pharmacy/autoComplete", this::autoComplete);
        srv.on("/medexapi/v2_pharmacy/checkavailability", this::checkAvailability);
        srv.on(C + "getWishlist", this::wishlist);
        srv.on(C + "addNewItemInWishlist", this::addToWishlist);
        srv.on(C + "deleteItemFromWishlist", this::removeFromWishlist);
        srv.on(CART + "getcart", r -> cart(r, null));
        srv.on(CART + "addcartitem", r -> cart(r, "add"));
        srv.on(CART + "updatecartitem", r -> cart(r, "update"));
        srv.on(CART + "deletecartitem", r -> cart(r, "delete"));
        srv.on(CART + "addprescriptiontocart", this::prescriptionToCart);
        srv.on("/medexapi/v2_offers/validateCoupon", this::coupon);
        srv.on("/medexapi/v2_offers/referral", this::referral);
        srv.on("/medexapi/v2_offers/healthWallet", this::verifyWallet);
        srv.on("/medexapi/v2_offers/fetchTotals", this::fetchTotals);
        srv.on("/medexapi/v2_pharmacy/getDeliveryCharge", this::deliveryCharge);
        srv.on(C + "getdeliveryaddress", this::deliveryAddress);
    }

    // ---------------------------------------------------------------- shop catalogue

    private List<Sku> shopProducts() {
        List<Sku> list = new ArrayList<>();
        for (Sku k : s.skus.values()) {
            if (!k.cure && k.parent == null && k.enabled) list.add(k);
        }
        return list;
    }

    private boolean inCategory(Sku p, int cat) {
        if (cat == s.dealsCategory) return p.offerPrice > 0 && p.offerPrice < p.price;
        if (cat == s.recommendedCategory) return p.recommended;
        for (int c = p.category; c != 0; ) {
            if (c == cat) return true;
            Category parent = category(c);
            c = parent == null ? 0 : parent.parent;
        }
        return false;
    }

    private Category category(int id) {
        for (Category c : s.categories) {
            if (c.id == id) return c;
        }
        return null;
    }

    private JsonObject shopProduct(Sku p, Req r) {
        return o("name", p.name, "offer_price", p.offerPrice, "qty", String.valueOf(s.maxQty(p)), "sku", p.sku, "price", p.price,
                "display_order", String.valueOf(p.order), "brand_name", p.brand, "thumbnail", r.abs(p.image));
    }

    private JsonArray bannersFor(String categoryId, Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.banners) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            if (categoryId == null || b.get("category_id").getAsString().equals(categoryId)) {
                b.addProperty("image", r.abs(b.get("image").getAsString()));
                a.add(b);
            }
        }
        return a;
    }

    private Object shop(Req r) {
        JsonArray deals = new JsonArray(), recommended = new JsonArray();
        for (Sku p : shopProducts()) {
            if (inCategory(p, s.dealsCategory) && deals.size() < 10) deals.add(shopProduct(p, r));
            if (p.recommended && recommended.size() < 10) recommended.add(shopProduct(p, r));
        }
        return ok("Success.", "deals", o("category_id", String.valueOf(s.dealsCategory), "products", deals),
                "recommended", o("category_id", String.valueOf(s.recommendedCategory), "products", recommended),
                "banners", bannersFor(null, r));
    }

    private Object categories(Req r) {
        JsonArray a = new JsonArray();
        for (Category c : s.categories) {
            a.add(o("catrgoryId", c.id, "label", c.label, "level", c.level, "parentId", c.parent, "display_order", c.order));
        }
        return ok("Success.", "categories", a);
    }

    private static String slug(String s) {
        return s.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    private boolean matches(Sku p, String query) {
        Category c = category(p.category);
        String hay = (p.name + " " + p.brand + " " + p.manufacturer + " " + (c == null ? "" : c.label)).toLowerCase();
        for (String word : query.toLowerCase().split("\\s+")) {
            if (!hay.contains(word)) return false;
        }
        return true;
    }

    /** Category listing or search, then brand / manufacturer / price filters, sort and paging. */
    private Object productList(Req r, boolean searchOnly) {
        String query = r.s("search");
        int cat = r.i("category_id");
        List<Sku> all = new ArrayList<>();
        for (Sku p : shopProducts()) {
            if (!query.isEmpty() ? matches(p, query) : !searchOnly && (cat == 0 || inCategory(p, cat))) all.add(p);
        }
        // The filters offered describe the unfiltered result.
        Map<String, String> brands = new TreeMap<>(), makers = new TreeMap<>();
        double top = 0;
        for (Sku p : all) {
            brands.put(p.brand, slug(p.brand));
            makers.put(p.manufacturer, slug(p.manufacturer));
            top = Math.max(top, p.unitPrice());
        }
        JsonArray brandJson = new JsonArray(), makerJson = new JsonArray(), steps = new JsonArray();
        for (Map.Entry<String, String> e : brands.entrySet()) brandJson.add(o("id", e.getValue(), "value", e.getKey()));
        for (Map.Entry<String, String> e : makers.entrySet()) makerJson.add(o("id", e.getValue(), "value", e.getKey()));
        for (int step : new int[]{0, 100, 200, 500, 1000, 2000}) {
            if (step < top) steps.add(String.valueOf(step));
        }
        JsonObject f = r.o("filter_id");
        List<String> wantBrands = strings(f, "brand"), wantMakers = strings(f, "manufacturer"), prices = strings(f, "price");
        List<Sku> hits = new ArrayList<>();
        for (Sku p : all) {
            if (!wantBrands.isEmpty() && !wantBrands.contains(slug(p.brand))) continue;
            if (!wantMakers.isEmpty() && !wantMakers.contains(slug(p.manufacturer))) continue;
            if (!prices.isEmpty() && !inPriceRanges(p.unitPrice(), prices)) continue;
            hits.add(p);
        }
        sort(hits, r);
        int size = Math.max(1, r.i("page_size") > 0 ? r.i("page_size") : 20), page = Math.max(1, r.i("page_number"));
        int pages = Math.max(1, (hits.size() + size - 1) / size);
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) products.add(shopProduct(hits.get(i), r));
        JsonObject answer = o("status", products.size() > 0 ? "200" : "204",
                "message", products.size() > 0 ? FOUND : "No Products Found.",
                "page", o("current_page", String.valueOf(page), "total_page", String.valueOf(pages),
                        "total_products", String.valueOf(hits.size()), "page_size", String.valueOf(size)),
                "filters", o("brand", brandJson, "price", steps, "manufacturer", makerJson),
                "banners", bannersFor(cat == 0 ? "" : String.valueOf(cat), r));
        if (products.size() > 0) answer.add("product", products);
        return answer;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsString());
        }
        return list;
    }

    /** The app sends the chosen price steps as [low, high, low, high, ..., low]: a trailing low has no upper end. */
    private static boolean inPriceRanges(double price, List<String> bounds) {
        for (int i = 0; i < bounds.size(); i += 2) {
            double lo = Double.parseDouble(bounds.get(i));
            double hi = i + 1 < bounds.size() ? Double.parseDouble(bounds.get(i + 1)) : Double.MAX_VALUE;
            if (price >= lo && price <= hi) return true;
        }
        return false;
    }

    private static void sort(List<Sku> list, Req r) {
        String criteria = "", order = "ASC";
        JsonElement sort = r.in.get("sort");
        if (sort != null && sort.isJsonArray() && sort.getAsJsonArray().size() > 0) {
            JsonObject first = sort.getAsJsonArray().get(0).getAsJsonObject();
            criteria = first.has("criteria") ? first.get("criteria").getAsString().toLowerCase() : "";
            order = first.has("order") ? first.get("order").getAsString() : "ASC";
        }
        Comparator<Sku> by;
        if (criteria.contains("name")) by = Comparator.comparing(p -> p.name.toLowerCase());
        else if (criteria.contains("price")) by = Comparator.comparingDouble(Sku::unitPrice);
        else if (criteria.contains("discount")) by = Comparator.comparingDouble(p -> p.price - p.unitPrice());
        else by = Comparator.comparingInt(p -> p.order);
        list.sort("DESC".equalsIgnoreCase(order) ? by.reversed() : by);
    }

    private Object productDetail(Req r) {
        Sku p = s.skus.get(r.s("sku"));
        if (p == null || p.cure || !p.enabled) throw fail("404", "Product not found.");
        Account a;
        try {
            a = s.optAuth(r.s("token"));
        } catch (Store.Answer stale) {
            a = null; // the product is shown to guests and stale sessions alike
        }
        Long wishId = a == null || !s.wishlists.containsKey(a.id) ? null : s.wishlists.get(a.id).get(p.sku);
        JsonArray variants = new JsonArray();
        for (Sku v : s.skus.values()) {
            if (p.sku.equals(v.parent)) {
                variants.add(o("title", v.variantTitle, "sku", v.sku, "price", v.price, "offer_price", v.offerPrice,
                        "max_qty", String.valueOf(s.maxQty(v)), "product_id", String.valueOf(v.id)));
            }
        }
        Supplier sup = s.supplier(p);
        Pin branch = s.pinByFe(r.s("fe_id"));
        JsonArray images = new JsonArray();
        images.add(r.abs(p.image));
        images.add(r.abs(p.image.replace(".png", "-back.png")));
        int max = s.maxQty(p);
        return ok(FOUND, "product", o("price", p.price, "offer_price", p.offerPrice, "name", p.name, "sku", p.sku,
                "stockist_code", sup.stockistCode, "brand_name", p.brand, "image_url", images, "max_qty", max,
                "supplier_certificate", r.abs(sup.certificate), "supplier_name", sup.name, "supplier_id", sup.id,
                "branch_id", branch == null ? "" : branch.branchId, "branch_name", branch == null ? "" : branch.area,
                "description", p.description.isEmpty() ? p.name + " by " + p.brand + ", made by " + p.manufacturer + "." : p.description,
                "status", max > 0 ? "In stock" : "Out of stock", "variants", variants, "variantTitle", p.variantTitle,
                "wishlist_item_id", wishId == null ? "" : String.valueOf(wishId), "wishlist", wishId != null));
    }

    // ---------------------------------------------------------------- medicines

    private List<Sku> medicines(java.util.function.Predicate<Sku> which) {
        List<Sku> list = new ArrayList<>();
        for (Sku k : s.skus.values()) {
            if (k.cure && k.enabled && !k.scheduleX && which.test(k)) list.add(k);
        }
        return list;
    }

    /** A medicine without a potency ("NA") has none in the answer: the app's "not applicable" choice looks for that. */
    private JsonObject medicine(Sku m, Req r) {
        Supplier sup = s.supplier(m);
        Pin branch = s.pinByFe(r.s("fe_id"));
        int max = s.maxQty(m);
        return o("sku", m.sku, "branch_id", branch == null ? "" : branch.branchId, "price", m.unitPrice(), "amount", m.unitPrice(),
                "supplier_id", sup.id, "supplier_name", sup.name, "stockist_code", sup.stockistCode,
                "branch_name", branch == null ? "" : branch.area, "max_qty_allowed", max, "is_available", max > 0 ? 1 : 0,
                "potency", "NA".equals(m.potency) ? null : m.potency, "sold_in", m.soldIn, "specification", m.specification, "qty_per_pack", m.qtyPerPack,
                "name", m.name, "supplier_certificate", r.abs(sup.certificate), "is_prescription", m.prescription ? "1" : "0");
    }

    /** Every form and potency of the medicine with this name; Schedule X medicines are not sold online. */
    private Object searchMedicine(Req r) {
        String name = r.s("medicine_name");
        JsonArray list = new JsonArray();
        for (Sku m : medicines(m -> m.name.equalsIgnoreCase(name))) list.add(medicine(m, r));
        if (list.size() == 0) return ok("No Medicine Found.", "name", name, "medicines", list);
        return ok(FOUND, "name", list.get(0).getAsJsonObject().get("name").getAsString(), "medicines", list);
    }

    private Object autoComplete(Req r) {
        String q = r.s("search").toLowerCase();
        List<Sku> hits = medicines(m -> !q.isEmpty() && m.name.toLowerCase().contains(q));
        hits.sort(Comparator.comparing((Sku m) -> !m.name.toLowerCase().startsWith(q)).thenComparing(m -> m.name).thenComparing(m -> m.potency));
        int size = r.i("page_size") > 0 ? r.i("page_size") : 10, page = Math.max(1, r.i("page_number"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) data.add(medicine(hits.get(i), r));
        return ok(hits.isEmpty() ? "No medicine found." : "Success.", "data", data,
                "page", o("current_page", page, "total_page", Math.max(1, (hits.size() + size - 1) / size), "page_size", size));
    }

    private Object checkAvailability(Req r) {
        Sku m = s.skus.get(r.s("sku"));
        if (m == null || !m.cure) throw fail("404", "Medicine not found.");
        int qty = Math.max(1, r.i("qty")), max = s.maxQty(m);
        Supplier sup = s.supplier(m);
        Pin pin = s.pins.get(r.s("pincode"));
        return ok(max >= qty ? "Available." : "Stock Not Available.", "product", o("is_available", max >= qty ? 1 : 0, "sku", m.sku,
                "branch_id", pin == null ? "" : pin.branchId, "price", m.unitPrice(), "amount", Store.round(m.unitPrice() * qty),
                "supplier_id", sup.id, "supplier_name", sup.name, "supplier_certificate", r.abs(sup.certificate),
                "branch_name", pin == null ? "" : pin.area, "max_qty", max));
    }

    // ---------------------------------------------------------------- wish list

    private LinkedHashMap<String, Long> wishlistOf(Account a) {
        return s.wishlists.computeIfAbsent(a.id, k -> new LinkedHashMap<>());
    }

    private Object wishlist(Req r) {
        LinkedHashMap<String, Long> list = wishlistOf(s.auth(r));
        if (list.isEmpty()) return ok("There are no items in your list.");
        List<Map.Entry<String, Long>> entries = new ArrayList<>(list.entrySet());
        int size = r.i("page_size") > 0 ? r.i("page_size") : 20, page = Math.max(1, r.i("page_number"));
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(entries.size(), page * size); i++) {
            Sku p = s.skus.get(entries.get(i).getKey());
            JsonObject j = shopProduct(p, r);
            j.addProperty("wishlist_item_id", String.valueOf(entries.get(i).getValue()));
            products.add(j);
        }
        return ok("Success.", "product", products, "page", o("current_page", String.valueOf(page),
                "total_page", String.valueOf(Math.max(1, (entries.size() + size - 1) / size)), "page_size", String.valueOf(size)));
    }

    private Object addToWishlist(Req r) {
        Account a = s.auth(r);
        Sku p = s.skus.get(r.s("sku"));
        if (p == null || p.cure) throw fail("404", "Product not found.");
        LinkedHashMap<String, Long> list = wishlistOf(a);
        if (list.containsKey(p.sku)) return ok("This product is already in your wishlist.", "wishlist_item_id", String.valueOf(list.get(p.sku)));
        long id = s.nextId();
        list.put(p.sku, id);
        return ok("Added to your wishlist.", "wishlist_item_id", String.valueOf(id));
    }

    private Object removeFromWishlist(Req r) {
        if (!wishlistOf(s.auth(r)).values().remove(r.l("wishlist_item_id"))) throw fail("404", "This item is not in your wishlist.");
        return ok("Removed from your wishlist.");
    }

    // ---------------------------------------------------------------- cart

    /**
     * The quote the request names, else the account's open quote, else a new one. A named quote that is
     * gone, ordered or another account's answers "400" (the app drops its quote id); an account's quote
     * without its session "401". A guest quote used with a session becomes the account's, and the
     * account's other open quote is merged into it.
     */
    private Quote quote(Req r, Account a) {
        Quote q = null;
        if (r.l("quoteId") != 0) {
            q = s.quotes.get(r.l("quoteId"));
            if (q == null || q.ordered || (a != null && q.accountId != null && q.accountId != a.id)) {
                throw fail("400", "Your cart has expired. Please add the items again.");
            }
            if (a == null && q.accountId != null) throw fail("401", "Your session has expired. Please log in again.");
        }
        if (a != null) {
            for (Quote other : s.quotes.values()) {
                if (other == q || other.ordered || other.accountId == null || other.accountId != a.id) continue;
                if (q == null) {
                    q = other;
                    continue;
                }
                for (Line l : other.lines.values()) q.lines.putIfAbsent(l.sku, l);
                other.ordered = true;
            }
        }
        if (q == null) {
            q = new Quote();
            q.id = s.nextId();
            s.quotes.put(q.id, q);
        }
        if (a != null) q.accountId = a.id;
        if (!r.s("pincode").isEmpty()) q.pincode = r.s("pincode");
        return q;
    }

    private Object cart(Req r, String op) {
        Account a = s.optAuth(r.s("token"));
        Quote q = quote(r, a);
        String message = "Cart fetched successfully.";
        if (op != null) {
            List<JsonObject> products = new ArrayList<>();
            JsonElement arr = r.in.get("products");
            if (arr != null && arr.isJsonArray()) for (JsonElement e : arr.getAsJsonArray()) products.add(e.getAsJsonObject());
            for (JsonObject p : products) { // check all before changing anything
                Sku k = s.skus.get(str(p, "sku"));
                if (op.equals("delete")) continue;
                if (k == null || !k.enabled || k.scheduleX) throw fail("404", "Product not found: " + str(p, "sku"));
                if (s.maxQty(k) == 0) throw fail("409", k.name + " is out of stock.");
                if (num(p, "qty") < 1) throw fail("409", "Please choose a quantity for " + k.name + ".");
            }
            for (JsonObject p : products) {
                String sku = str(p, "sku");
                if (op.equals("delete")) {
                    q.lines.remove(sku);
                    message = "Item removed from your cart.";
                    continue;
                }
                Sku k = s.skus.get(sku);
                Line l = q.lines.get(sku);
                if (l == null) {
                    l = new Line();
                    l.sku = sku;
                    q.lines.put(sku, l);
                }
                int want = (op.equals("add") ? l.qty : 0) + num(p, "qty"), max = s.maxQty(k);
                l.qty = Math.min(want, max);
                l.notice = want > max ? "Only " + max + " units of this item are available." : "";
                int freq = num(p, "refillFrequency");
                boolean refill = k.cure && "1".equals(str(p, "refill")) && num(p, "refillQty") > 0 && Arrays.asList(7, 15, 30).contains(freq);
                l.refillQty = refill ? num(p, "refillQty") : 0;
                l.refillFreq = refill ? freq : 0;
                message = op.equals("add") ? "Item added to your cart." : "Cart updated.";
            }
        }
        if (dropUnsellable(q)) return cartJson(q, r, "402", "Cart has been modified");
        return cartJson(q, r, "200", message);
    }

    /** Removes lines whose item can no longer be sold; true when one was removed. */
    private boolean dropUnsellable(Quote q) {
        boolean dropped = false;
        for (Iterator<Line> it = q.lines.values().iterator(); it.hasNext(); ) {
            Sku k = s.skus.get(it.next().sku);
            if (k == null || s.maxQty(k) == 0) {
                it.remove();
                dropped = true;
            }
        }
        return dropped;
    }

    /** model.Cart. */
    private JsonObject cartJson(Quote q, Req r, String status, String message) {
        JsonArray care = new JsonArray(), cure = new JsonArray();
        double careTotal = 0, cureTotal = 0;
        int rxNeeded = 0, notify = 0;
        for (Line l : q.lines.values()) {
            Sku k = s.skus.get(l.sku);
            Supplier sup = s.supplier(k);
            double unit = k.unitPrice(), total = Store.round(unit * l.qty);
            int max = s.maxQty(k);
            JsonObject item = o("productId", String.valueOf(k.id), "productSku", k.sku, "name", k.name, "brandName", k.brand,
                    "potency", k.cure ? k.potency : "", "soldIn", k.soldIn, "specification", k.specification, "qtyPerPack", k.qtyPerPack,
                    "thumbnail", r.abs(k.image), "supplierCode", sup.id, "supplierName", sup.name, "stockistCode", sup.stockistCode,
                    "supplierCertificate", r.abs(sup.certificate), "iconType", k.soldIn.toLowerCase(), "isPrescription", k.prescription ? 1 : 0,
                    "isInStock", max > 0 ? 1 : 0, "qtyRequested", l.qty, "qtyAvailable", max, "canBeUpdated", 1, "canBeUpdatedToQty", max,
                    "repeatQty", l.refillQty, "unitPrice", unit, "qty", l.qty, "itemTotal", total, "notify", l.notice.isEmpty() ? 0 : 1,
                    "notification", l.notice, "repeatFrequency", l.refillFreq);
            if (!l.notice.isEmpty()) notify = 1;
            l.notice = "";
            if (k.cure) {
                cure.add(item);
                cureTotal += total;
                if (k.prescription) rxNeeded = 1;
            } else {
                care.add(item);
                careTotal += total;
            }
        }
        Totals t = s.totals(q);
        Prescription p = q.prescriptionId == null ? null : s.prescriptions.get(q.prescriptionId);
        Account a = q.accountId == null ? null : s.accounts.get(q.accountId);
        Pin pin = s.pins.get(q.pincode);
        Store.State st = a == null ? null : s.stateByIdOrName(a.state);
        return o("status", status, "message", message, "quoteId", String.valueOf(q.id), "careProducts", care, "cureProducts", cure,
                "totals", Store.totalsJson(t), "careTotal", Store.round(careTotal), "cureTotal", Store.round(cureTotal),
                "grandTotal", t.grand, "discountAmount", t.coupon + t.referral > 0 ? Store.money(t.coupon + t.referral) : "0",
                "prescription", p == null ? null : cartPrescription(p, r),
                "customer", a == null ? null : o("customerId", String.valueOf(a.id), "firstName", a.firstName, "lastName", a.lastName,
                        "corporateEmail", a.corporateEmail, "email", a.email, "phone", a.phone, "addressLine1", a.address1,
                        "addressLine2", a.address2, "city", a.city, "state", a.state, "stateId", st == null ? 0 : Integer.parseInt(st.regionId),
                        "pincode", a.pincode, "referralEnable", a.referralEnable, "referralCode", q.referral),
                "pincode", pin == null ? null : o("state", pin.state, "city", pin.city, "pincode", pin.pincode, "branchId", pin.branchId,
                        "feId", pin.feId, "deliveryMode", "0", "areaName", pin.area),
                "notificationRequired", notify, "prescriptionRequired", rxNeeded);
    }

    /** Cart.Prescription: details (the patient) only once they are known, so the app asks for them otherwise. */
    private JsonObject cartPrescription(Prescription p, Req r) {
        JsonObject details = p.patientName.isEmpty() ? null : o("prescriptionId", p.id, "uploadedDate", p.uploaded,
                "image", r.abs(p.image), "patientName", p.patientName, "doctorName", p.doctorName, "prescriptionDate", p.date,
                "relationId", p.relationId, "relation", p.relation, "patientEmail", p.patientEmail, "patientPhone", p.patientPhone);
        return o("prescriptionId", p.id, "uploadedDate", p.uploaded, "image", r.abs(p.image), "details", details);
    }

    /** Links an uploaded, vault or earlier prescription of the customer to the quote; answers model.Prescription. */
    private Object prescriptionToCart(Req r) {
        Account a = s.optAuth(r.s("token"));
        Quote q = quote(r, a);
        Prescription p = s.prescriptions.get(r.s("prescriptionId"));
        if (p == null || (p.accountId != null && (a == null || p.accountId != a.id))) throw fail("404", "Prescription not found.");
        q.prescriptionId = p.id;
        JsonObject j = s.prescriptionJson(p, r);
        j.addProperty("status", "200");
        return j;
    }

    // ---------------------------------------------------------------- checkout offers and totals

    private Quote openQuote(Req r, String statusIfGone) {
        Quote q = s.quotes.get(r.l("quoteId"));
        if (q == null || q.ordered) throw fail(statusIfGone, "Your cart has changed. Please review it.");
        return q;
    }

    private Object coupon(Req r) {
        s.optAuth(r.s("token"));
        Quote q = openQuote(r, "402");
        if (r.i("remove") == 1) {
            q.coupon = "";
            return cartJson(q, r, "200", "Coupon removed.");
        }
        Store.Coupon c = s.coupon(r.s("couponCode"));
        double sub = s.totals(q).sub;
        if (c == null) return cartJson(q, r, "400", "Invalid coupon code.");
        if (c.expired) return cartJson(q, r, "400", "This coupon has expired.");
        if (sub < c.minSubtotal) return cartJson(q, r, "400", String.format(java.util.Locale.US, "This coupon needs an order of at least Rs. %.0f.", c.minSubtotal));
        q.coupon = c.code;
        return cartJson(q, r, "200", "Coupon " + c.code + " applied successfully.");
    }

    /** A referral code is another customer's code (their mobile number); it takes a fixed amount off. */
    private Object referral(Req r) {
        Quote q = openQuote(r, "400");
        if (r.i("remove") == 1) {
            q.referral = "";
            return ok("Referral code removed.");
        }
        String code = r.s("referralCode");
        for (Account a : s.accounts.values()) {
            if (a.referralEnable == 1 && !code.isEmpty() && (code.equals(a.referralCode) || code.equals(a.phone))
                    && (q.accountId == null || q.accountId != a.id)) {
                q.referral = code;
                return ok(String.format(java.util.Locale.US, "Referral code applied. You save Rs. %.0f.", s.cfgD("referralDiscount")));
            }
        }
        throw fail("400", "Invalid referral code.");
    }

    private Object verifyWallet(Req r) {
        s.optAuth(r.s("token"));
        Wallet w = s.wallets.get(r.s("healthWalletNo"));
        if (w == null || !w.pinMd5.equalsIgnoreCase(r.s("healthWalletPin"))) throw fail("400", "Invalid HealthWallet number or PIN.");
        if (r.l("quoteId") != 0) {
            Quote q = openQuote(r, "400");
            if (r.i("remove") == 1) {
                q.walletNo = null;
                return ok("HealthWallet removed from this order.");
            }
            q.walletNo = w.number;
        }
        return ok(String.format(java.util.Locale.US, "HealthWallet verified. Balance Rs. %.2f, reward money Rs. %.2f.", w.urMoney, w.zigyMoney));
    }

    private Object fetchTotals(Req r) {
        s.optAuth(r.s("token"));
        Quote q = s.quotes.get(r.l("quoteId"));
        if (q == null || q.ordered) return o("status", 402, "message", "Your cart has changed. Please review it.");
        q.useZigy = r.i("zigyMoneyCheck") == 1 ? 1 : 0;
        return Store.totalsJson(s.totals(q));
    }

    private Object deliveryCharge(Req r) {
        Store.Corporate c = s.corporateOf(r.s("corporate_email"));
        double total;
        try {
            total = Double.parseDouble(r.s("grand_total"));
        } catch (NumberFormatException e) {
            throw fail("400", "Invalid order total.");
        }
        return ok("Success.", "delivery_charge", Store.money(s.deliveryCharge(total, c != null && c.cashless)));
    }

    /** Delivery times, relations and states, and the address last used for this pincode (or the profile's). */
    private Object deliveryAddress(Req r) {
        Account a = s.optAuth(r.s("token"));
        Pin pin = s.pins.get(r.s("pincode"));
        JsonObject address = o("firstName", a == null ? "" : a.firstName, "lastName", a == null ? "" : a.lastName,
                "addressLine1", "", "addressLine2", "", "city", pin == null ? "" : pin.city, "state", pin == null ? "" : pin.state,
                "pincode", r.s("pincode"), "deliveryTime", "");
        if (a != null && a.pincode.equals(r.s("pincode"))) {
            address = o("firstName", a.firstName, "lastName", a.lastName, "addressLine1", a.address1, "addressLine2", a.address2,
                    "city", a.city, "state", a.state, "pincode", a.pincode, "deliveryTime", "");
        }
        if (a != null) {
            for (Store.Order o : s.orders.values()) {
                if (o.accountId != null && o.accountId == a.id && r.s("pincode").equals(o.pincode)) address = o.delivery;
            }
        }
        return ok("Success.", "delivery_time", Store.idValues(s.deliveryTimes), "relation", Store.idValues(s.relations),
                "state", s.statesJson(), "address", address);
    }
}
