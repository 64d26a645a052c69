/*
 * Maps the order, refill, prescription and wallet-history URLs to handlers over the same Store
 * that AccountApi changes. placeOrder checks a quote's stock, prescription, pincode and corporate
 * OTP, and it answers 204 if any quantity had to be cut. Otherwise it creates the account if
 * needed, takes wallet money and stock, and writes order items and refills before marking the
 * quote ordered. The other handlers reach orders of the signed-in account through owned. cancel
 * gives back stock and wallet money and drops refills. review rejects items, updateOrderItem
 * replaces them, and updateOrder then sets the order back to processing.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import stubserver.Store.Account;
import stubserver.Store.Line;
import stubserver.Store.Order;
import stubserver.Store.OrderItem;
import stubserver.Store.Pin;
import stubserver.Store.Prescription;
import stubserver.Store.Quote;
import stubserver.Store.Refill;
import stubserver.Store.Sku;
import stubserver.Store.Supplier;
import stubserver.Store.Totals;
import stubserver.Store.Wallet;
import stubserver.StubServer.Req;

import static stubserver.Store.fail;
import static stubserver.Store.money;
import static stubserver.Store.o;
import static stubserver.Store.ok;
import static stubserver.Store.str;

/** Placing and managing orders, refills (auto-reorder), prescriptions and the health-wallet history. */
final class OrderApi {
    private static final String PH = "/medexapi/v2_pharmacy/";
    private static final List<String> CANCELLABLE = Arrays.asList("pending_payment", "processing", "rejected");
    private final Store s;

    OrderApi(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.on("/medexapi/v2_cart/placeorder", this::placeOrder);
        srv.on(PH + "getOrderStatus", this::orderStatus);
        srv.on(PH + "getorderlist", this::orderList);
        srv.on(PH + "getorderdetail", this::orderDetail);
        srv.on(PH + "cancelorder", this::cancelOrder);
        srv.on(PH + "updateorder", this::updateOrder);
        srv.on(PH + "deleteorderitem", this::deleteOrderItem);
        srv.on(PH + "updateorderitem", this::updateOrderItem);
        srv.on(PH + "getrefillorderlist", this::refillList);
        srv.on(PH + "updaterefillitem", this::updateRefill);
        srv.on(PH + "uploadprescription", this::uploadPrescription);
        srv.on(PH + "getlistofprescription", this::prescriptionList);
        srv.on("/medexapi/v2_customer/trackorder", this::trackOrder);
        srv.on("/medexapi/v2_customer/healthWallethistory", this::walletHistory);
        srv.on("/stub/review", this::review);
    }

    static String paymentName(Order o) {
        if ("corporate".equals(o.paymentMode)) return "Corporate";
        return o.grandTotal() > 0 && o.urUsed + o.zigyUsed >= o.grandTotal() ? "HealthWallet" : "Cash On Delivery";
    }

    /** The pharmacist's review in the back office (the app has no call for it): the order's item is rejected with the comment. */
    private Object review(Req r) {
        Order o = s.orders.get(r.l("order_id"));
        if (o == null) throw fail("404", "Order not found.");
        for (OrderItem it : o.items) {
            if (it.sku.equals(r.s("sku"))) {
                it.status = "rejected";
                it.comment = r.s("comment");
                o.status = "rejected";
            }
        }
        return ok("Order reviewed.");
    }

    // ---------------------------------------------------------------- place order

    private Object placeOrder(Req r) {
        Account a = s.optAuth(r.s("token"));
        Quote q = s.quotes.get(r.l("quoteId"));
        if (q == null || q.ordered) throw fail("402", "Cart has been modified");
        if (q.accountId != null && (a == null || q.accountId != a.id)) throw fail("401", "Your session has expired. Please log in again.");
        Req customer = r.sub("customer"), delivery = r.sub("deliveryAddress");
        if (a == null) {
            if (!Store.isEmail(customer.s("email"))) throw fail("400", "Please enter a valid email.");
            if (s.accountByEmail(customer.s("email")) != null) {
                throw fail("403", "An account exists for " + customer.s("email") + ". Please log in to place this order.");
            }
        }
        if (q.lines.isEmpty()) throw fail("400", "Your cart is empty.");
        JsonArray updated = new JsonArray();
        boolean dropped = false;
        for (Iterator<Line> it = q.lines.values().iterator(); it.hasNext(); ) {
            Line l = it.next();
            Sku k = s.skus.get(l.sku);
            int max = s.maxQty(k);
            if (max == 0) {
                it.remove();
                dropped = true;
            } else if (l.qty > max) {
                l.qty = max;
                l.notice = "Only " + max + " units of this item are available.";
                updated.add(o("price", money(k.unitPrice()), "qty", String.valueOf(max), "sku", k.sku));
            }
        }
        if (dropped) throw fail("402", "Cart has been modified");
        if (updated.size() > 0) {
            return o("status", "204", "message", "Some items in your cart have changed. Please review your cart.",
                    "updated_items", updated, "quoteId", String.valueOf(q.id), "dc_no", "");
        }
        boolean needsRx = false, hasCure = false;
        for (Line l : q.lines.values()) {
            needsRx |= s.skus.get(l.sku).prescription;
            hasCure |= s.skus.get(l.sku).cure;
        }
        Prescription rx = q.prescriptionId == null ? null : s.prescriptions.get(q.prescriptionId);
        if (needsRx && rx == null) throw fail("400", "Please upload a prescription for the medicines in your cart.");
        Pin pin = s.pins.get(delivery.s("pincode").isEmpty() ? r.s("pincode") : delivery.s("pincode"));
        if (pin == null || !pin.serviceable) throw fail("400", "We do not deliver to this pincode yet.");
        if (hasCure && "Shop".equalsIgnoreCase(pin.type)) throw fail("400", "Medicines cannot be delivered to this pincode yet.");
        boolean corporate = r.i("isCorporate") == 1;
        if (corporate && (q.corporateEmail == null || !q.otp.equals(r.s("otp")))) throw fail("400", "Please verify your corporate email.");
        if (!corporate) q.cashless = false;
        Totals t = s.totals(q);
        if ("corporate".equals(r.s("paymentMethod")) && !t.cashless) throw fail("400", "Corporate payment is not available for this order.");

        JsonObject newUser = null;
        if (a == null) {
            a = s.newAccount(customer.s("firstName"), customer.s("lastName"), customer.s("email"));
            a.phone = customer.s("phone");
            s.mail(a.email, "Welcome", "An account was created with your order. Your password is " + a.password);
            newUser = o("user", s.user(a), "token", s.token(s.newToken(a)));
        }
        Order o = s.newOrder(a, "corporate".equals(r.s("paymentMethod")) ? "corporate" : "cashondelivery");
        o.email = customer.s("email").isEmpty() ? a.email : customer.s("email");
        o.customer = r.o("customer");
        o.delivery = r.o("deliveryAddress");
        o.billing = r.o("billingAddress");
        o.deliveryTime = delivery.s("deliveryTime");
        o.pincode = pin.pincode;
        o.feId = pin.feId;
        o.branchId = pin.branchId;
        o.discount = Store.round(t.coupon + t.referral);
        o.deliveryCharge = t.delivery;
        o.cashless = t.cashless;
        o.status = o.paymentMode.equals("corporate") || t.grand == 0 ? "processing" : "pending_payment";
        if (t.wallet != null) {
            o.walletNo = t.wallet.number;
            o.urUsed = t.ur;
            o.zigyUsed = t.zigy;
            t.wallet.urMoney = Store.round(t.wallet.urMoney - t.ur);
            t.wallet.zigyMoney = Store.round(t.wallet.zigyMoney - t.zigy);
        }
        if (rx != null) {
            Req p = r.sub("patient");
            o.prescriptionId = rx.id;
            if (rx.accountId == null) rx.accountId = a.id;
            if (!p.s("patientName").isEmpty()) {
                rx.patientName = p.s("patientName");
                rx.doctorName = p.s("doctorName");
                rx.date = p.l("prescriptionDate");
                rx.patientEmail = p.s("patientEmail");
                rx.patientPhone = p.s("patientPhone");
                rx.relationId = p.s("relation");
                int rel = p.i("relation");
                rx.relation = rel >= 1 && rel <= s.relations.size() ? s.relations.get(rel - 1) : "";
            }
        }
        for (Line l : q.lines.values()) {
            Sku k = s.skus.get(l.sku);
            OrderItem it = new OrderItem();
            it.itemId = s.nextId();
            it.sku = k.sku;
            it.qty = l.qty;
            it.unitPrice = k.unitPrice();
            it.repeatQty = l.refillQty;
            it.repeatFreq = l.refillFreq;
            k.stock -= l.qty;
            o.items.add(it);
            if (it.repeatQty > 0) s.addRefill(o, it);
        }
        q.ordered = true;
        JsonObject j = ok("Your order has been placed.", "orderId", String.valueOf(o.id), "orderIncrementId", o.increment,
                "dc_no", "DC" + o.id, "order_total", money(o.cashless ? o.grandTotal() : o.grandTotal() - o.urUsed - o.zigyUsed),
                "quoteId", "", "updated_items", new JsonArray());
        if (newUser != null) {
            j.add("user", newUser.get("user"));
            j.add("token", newUser.get("token"));
        }
        return j;
    }

    // ---------------------------------------------------------------- orders

    private Order owned(Account a, String orderId) {
        Order o = null;
        try {
            o = s.orders.get(Long.parseLong(orderId));
        } catch (NumberFormatException ignored) {
            // not an order id
        }
        if (o == null || o.accountId == null || o.accountId != a.id) throw fail("204", "Order not found.");
        return o;
    }

    private Object orderStatus(Req r) {
        Order o = s.orders.get(r.l("order_id"));
        if (o == null) throw fail("204", "Order id not found.");
        return ok("Success.", "order_status", o.status);
    }

    private Object orderList(Req r) {
        Account a = s.auth(r);
        List<Order> mine = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (o.accountId != null && o.accountId == a.id) mine.add(o);
        }
        mine.sort(Comparator.comparingLong((Order o) -> o.created).reversed());
        JsonArray list = new JsonArray();
        for (Order o : mine) {
            list.add(o("order_id", String.valueOf(o.id), "order_increment_id", o.increment, "order_status", o.status,
                    "created_at", String.valueOf(o.created), "updated_at", String.valueOf(o.updated),
                    "payment_mode", paymentName(o), "show_total_amount", money(o.grandTotal())));
        }
        return ok("Success.", "orders", list);
    }

    /** An order address as the app sent it, in the order-detail shape. */
    private JsonObject address(JsonObject d) {
        Store.State st = s.stateByIdOrName(str(d, "state"));
        String street = str(d, "addressLine1") + (str(d, "addressLine2").isEmpty() ? "" : ", " + str(d, "addressLine2"));
        return o("firstname", str(d, "firstName"), "lastname", str(d, "lastName"), "street", street, "city", str(d, "city"),
                "state", st != null ? st.name : str(d, "state"), "pincode", str(d, "pincode"));
    }

    private JsonObject itemJson(Order o, OrderItem it) {
        Sku k = s.skus.get(it.sku);
        Supplier sup = s.supplier(k);
        return o("status", it.status, "item_id", String.valueOf(it.itemId), "branch_id", o.branchId, "fe_id", o.feId,
                "available_stock", String.valueOf(s.maxQty(k)), "isShop", k.cure ? "0" : "1", "amount", money(it.amount()),
                "name", k.name, "potency", k.cure ? k.potency : "", "qty_per_pack", k.qtyPerPack, "quantity", String.valueOf(it.qty),
                "sold_in", k.soldIn, "specification", k.specification, "supplier_name", sup.name, "supplier_id", sup.id,
                "comment", it.comment, "repeat_frequency", String.valueOf(it.repeatFreq), "repeat_quantity", String.valueOf(it.repeatQty),
                "sku", k.sku, "stockist_code", sup.stockistCode, "unit_price", money(it.unitPrice));
    }

    /** model.ModelMyOrdersDetail.MyOrderModel. */
    private Object orderDetail(Req r) {
        Order o = owned(s.auth(r), r.s("order_id"));
        JsonArray items = new JsonArray();
        for (OrderItem it : o.items) items.add(itemJson(o, it));
        Prescription p = o.prescriptionId == null ? null : s.prescriptions.get(o.prescriptionId);
        JsonObject patient = p == null ? null : o("patient_name", p.patientName, "doctor_name", p.doctorName,
                "prescription_id", Long.parseLong(p.id), "image", r.abs(p.image), "prescription_date", String.valueOf(p.date),
                "patient_email", p.patientEmail, "patient_phone", p.patientPhone);
        return ok("Success.", "order_status", o.status, "cancellable", CANCELLABLE.contains(o.status) ? 1 : 0, "ordres", items,
                "orderDate", o.created, "patient", patient, "delivery_address", address(o.delivery), "billing_address", address(o.billing),
                "delivery_time", o.deliveryTime.isEmpty() ? "false" : o.deliveryTime, "delivery_charge", o.deliveryCharge,
                "payment_mode", paymentName(o), "grand_total", money(o.grandTotal()), "discount", o.discount > 0 ? money(o.discount) : "",
                "zigyMoneyUsed", Math.round(o.zigyUsed), "UrMoneyUsed", Math.round(o.urUsed));
    }

    private void cancel(Order o) {
        o.status = "cancelled";
        o.updated = Store.now();
        for (OrderItem it : o.items) s.skus.get(it.sku).stock += it.qty;
        Wallet w = o.walletNo == null ? null : s.wallets.get(o.walletNo);
        if (w != null) {
            w.urMoney = Store.round(w.urMoney + o.urUsed);
            w.zigyMoney = Store.round(w.zigyMoney + o.zigyUsed);
            o.urRefunded = o.urUsed;
            o.zigyRefunded = o.zigyUsed;
        }
        s.refills.values().removeIf(f -> f.orderId == o.id);
    }

    private Object cancelOrder(Req r) {
        Order o = owned(s.auth(r), r.s("order_id"));
        if (!CANCELLABLE.contains(o.status)) throw fail("400", "This order can no longer be cancelled.");
        cancel(o);
        return ok("Order Canceled Successfully.");
    }

    /** Sends a rejected order on once every rejected item has been replaced or deleted. */
    private Object updateOrder(Req r) {
        Order o = owned(s.auth(r), r.s("order_id"));
        if (!"rejected".equals(o.status)) throw fail("400", "Only a rejected order can be updated.");
        for (OrderItem it : o.items) {
            if ("rejected".equals(it.status)) throw fail("400", "Please update the rejected items first.");
        }
        o.status = "processing";
        o.updated = Store.now();
        return ok("Order updated successfully.");
    }

    private static Store.Answer itemFail(String message, boolean deliveryChargeRequired) {
        return new Store.Answer(o("status", "400", "message", message, "error",
                o("error", true, "delivery_charge_required", deliveryChargeRequired, "can_update", false, "message", message)));
    }

    private Object deleteOrderItem(Req r) {
        Order o = owned(s.auth(r), r.s("order_id"));
        if (!CANCELLABLE.contains(o.status)) throw itemFail("Items of this order can no longer be changed.", false);
        OrderItem gone = null;
        for (OrderItem it : o.items) {
            if (String.valueOf(it.itemId).equals(r.s("item_id"))) gone = it;
        }
        if (gone == null) throw itemFail("Item not found in this order.", false);
        o.items.remove(gone);
        s.skus.get(gone.sku).stock += gone.qty;
        final String sku = gone.sku;
        s.refills.values().removeIf(f -> f.orderId == o.id && f.sku.equals(sku));
        double before = o.deliveryCharge;
        if (o.items.isEmpty()) cancel(o);
        else o.deliveryCharge = s.deliveryCharge(o.subTotal(), o.cashless);
        o.updated = Store.now();
        return ok("Order Item Deleted Successfully.", "error", o("error", false, "delivery_charge_required", o.deliveryCharge > before,
                "can_update", true, "message", ""));
    }

    /** Replaces a rejected pharmacy item; a new delivery charge needs confirmation "1". */
    private Object updateOrderItem(Req r) {
        Order o = owned(s.auth(r), r.s("order_id"));
        Req p = r.sub("product");
        OrderItem it = null;
        for (OrderItem i : o.items) {
            if (String.valueOf(i.itemId).equals(p.s("item_id"))) it = i;
        }
        if (it == null || !"rejected".equals(it.status)) throw itemFail("This item cannot be updated.", false);
        Sku k = s.skus.get(p.s("sku"));
        if (k == null || !k.cure || k.scheduleX) throw itemFail("Medicine not found.", false);
        int qty = p.i("quantity");
        if (qty < 1 || qty > s.maxQty(k)) throw itemFail("Only " + s.maxQty(k) + " units of " + k.name + " are available.", false);
        double amount = Store.round(k.unitPrice() * qty);
        if (amount > it.amount() + 0.001) {
            throw itemFail(String.format(java.util.Locale.US, "The new amount (Rs. %.2f) is more than the rejected item's amount (Rs. %.2f).", amount, it.amount()), false);
        }
        double charge = s.deliveryCharge(o.subTotal() - it.amount() + amount, o.cashless);
        if (charge > o.deliveryCharge && !"1".equals(r.s("confirmation"))) {
            throw itemFail(String.format(java.util.Locale.US, "The order total falls below Rs. %.0f, so a delivery charge of Rs. %.0f applies. Confirm to update.",
                    s.cfgD("deliveryThreshold"), charge), true);
        }
        s.skus.get(it.sku).stock += it.qty;
        k.stock -= qty;
        final String oldSku = it.sku;
        s.refills.values().removeIf(f -> f.orderId == o.id && f.sku.equals(oldSku));
        it.sku = k.sku;
        it.qty = qty;
        it.unitPrice = k.unitPrice();
        it.status = "updated";
        it.comment = "";
        boolean refill = p.i("repeat_qty") > 0 && Arrays.asList(7, 15, 30).contains(p.i("repeat_frequency"));
        it.repeatQty = refill ? p.i("repeat_qty") : 0;
        it.repeatFreq = refill ? p.i("repeat_frequency") : 0;
        if (refill) s.addRefill(o, it);
        o.deliveryCharge = charge;
        o.updated = Store.now();
        return ok("Order item updated successfully.", "error", o("error", false, "delivery_charge_required", false, "can_update", true, "message", ""));
    }

    private Object trackOrder(Req r) {
        for (Order o : s.orders.values()) {
            if (o.increment.equals(r.s("order_increment_id")) && o.email.equalsIgnoreCase(r.s("email"))) {
                return ok("Success.", "data", o("status", o.status, "error", false, "is_logged_in", false,
                        "order_details_url", "", "order_id", o.id));
            }
        }
        return ok("No order matches this email and order number.", "data", o("error", true));
    }

    // ---------------------------------------------------------------- refills (auto-reorder)

    private Object refillList(Req r) {
        Account a = s.auth(r);
        JsonArray list = new JsonArray();
        for (Order o : s.orders.values()) {
            if (o.accountId == null || o.accountId != a.id) continue;
            JsonObject byDays = new JsonObject();
            for (Refill f : s.refills.values()) {
                if (f.orderId != o.id) continue;
                Sku k = s.skus.get(f.sku);
                String key = String.valueOf(f.freq);
                if (!byDays.has(key)) byDays.add(key, new JsonArray());
                byDays.getAsJsonArray(key).add(o("refill_id", f.id, "sku", k.sku, "name", k.name, "potency", k.potency,
                        "qty_per_pack", k.qtyPerPack, "specification", k.specification, "form", k.soldIn,
                        "next_refill_date", String.valueOf(f.next), "refill_qty", f.qty, "refill_frequency", f.freq,
                        "status", f.status, "unit_price", k.unitPrice()));
            }
            if (byDays.size() == 0) continue;
            Prescription p = o.prescriptionId == null ? null : s.prescriptions.get(o.prescriptionId);
            JsonObject addr = address(o.delivery);
            addr.addProperty("phone", str(o.customer, "phone"));
            addr.addProperty("pincode", Integer.parseInt(o.pincode));
            JsonObject h = o("order_id", o.id, "order_increment_id", o.increment, "isSeven", byDays.has("7"), "isFifteen", byDays.has("15"),
                    "prescription", o("patient_name", p == null ? "" : p.patientName), "delivery_address", addr);
            for (String key : byDays.keySet()) h.add(key, byDays.get(key));
            list.add(h);
        }
        return ok("Success.", "orders", list);
    }

    private Object updateRefill(Req r) {
        Account a = s.auth(r);
        Refill f = s.refills.get(r.l("refill_id"));
        Order o = f == null ? null : s.orders.get(f.orderId);
        if (o == null || o.accountId == null || o.accountId != a.id) throw fail("404", "Refill item not found.");
        long day = 86400L;
        switch (r.s("type")) {
            case "skip":
                f.next += f.freq * day;
                break;
            case "pause":
                f.status = 0;
                break;
            case "resume":
                f.status = 1;
                while (f.next < Store.now()) f.next += f.freq * day;
                break;
            case "remove":
                s.refills.remove(f.id);
                break;
            default:
                throw fail("400", "Unknown refill action.");
        }
        return ok("Success.", "next_refill_date", String.valueOf(f.next));
    }

    // ---------------------------------------------------------------- prescriptions and wallet history

    /** Multipart (file, customer_id, quoteId); the upload is linked to the quote straight away. */
    private Object uploadPrescription(Req r) {
        StubServer.Part file = r.files.get("file");
        if (file == null || file.data.length == 0) throw fail("400", "Please attach the prescription image.");
        Account a = s.accounts.get(r.l("customer_id"));
        Prescription p = s.newPrescription(a == null ? null : a.id, s.storeFile(file, "jpg"));
        Quote q = s.quotes.get(r.l("quoteId"));
        if (q != null && !q.ordered) q.prescriptionId = p.id;
        return ok("Prescription uploaded successfully.", "prescription", s.prescriptionJson(p, r));
    }

    private Object prescriptionList(Req r) {
        Account a = s.auth(r);
        List<Prescription> mine = new ArrayList<>();
        for (Prescription p : s.prescriptions.values()) {
            if (p.accountId != null && p.accountId == a.id) mine.add(p);
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (Prescription p : mine) list.add(s.prescriptionJson(p, r));
        return ok("Success.", "prescriptions", list);
    }

    private Object walletHistory(Req r) {
        Account a = s.auth(r);
        Wallet w = s.wallet(a);
        JsonArray list = new JsonArray();
        for (Order o : s.orders.values()) {
            if (o.accountId == null || o.accountId != a.id || o.urUsed + o.zigyUsed == 0) continue;
            list.add(o("order_id", String.valueOf(o.id), "order", o.increment, "orderStatus", o.status, "delivery_mode", "Standard",
                    "orderTotal", money(o.grandTotal()), "payment_mode", paymentName(o), "paidFromZigyMoney", o.zigyUsed,
                    "paidFromHealthWallet", o.urUsed, "ZigymoneyRefunded", o.zigyRefunded, "UrMoneyRefunded", o.urRefunded,
                    "created_at", o.created, "updated_at", o.updated));
        }
        return ok("Success.", "zigyMoneyBalance", w == null ? 0 : w.zigyMoney, "UrMoneyBalance", w == null ? 0 : w.urMoney, "orders", list);
    }
}
