/*
 * Maps the customer account, corporate, ADFS, pincode, push and content URLs to handlers, once
 * register has been called on a StubServer. Each handler reads request fields through Req and
 * changes the shared Store. It answers with JSON built by ok or o, or throws the error that fail
 * builds. generateOtp saves an OTP under the lower-cased email; validateOtp checks it, removes it
 * and copies it onto an unordered quote, where placeOrder later reads it. adfsDetails signs in
 * only with a token still held in adfsTokens and removes that token. New passwords and PINs go out
 * through Store.mail.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.Store.Account;
import stubserver.Store.Corporate;
import stubserver.Store.Pin;
import stubserver.Store.State;
import stubserver.Store.Wallet;
import stubserver.StubServer.Req;

import static stubserver.Store.fail;
import static stubserver.Store.o;
import static stubserver.Store.ok;

/** Accounts and sessions, profile, corporate OTP and ADFS, health-wallet PINs, pincodes, push, content. */
final class AccountApi {
    private static final String C = "/medexapi/v2_customer/";
    private final Store s;

    AccountApi(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.on(C + "signup", this::signup);
        srv.on(C + "login", this::login);
        srv.on(C + "socialLogin", this::socialLogin);
        srv.on(C + "checkemail", this::checkEmail);
        srv.on(C + "forgotpassword", this::forgotPassword);
        srv.on(C + "changepassword/", this::changePassword);
        srv.on(C + "getuserdetails", r -> userDetails(s.auth(r), "User details fetched successfully."));
        srv.on(C + "edituserdetails", this::editUserDetails);
        srv.on(C + "forgotHpin", this::forgotHealthPin);
        srv.on(C + "changeHealthPin", this::changeHealthPin);
        srv.on(C + "getStaticContent", this::staticContent);
        srv.on(C + "getContactusData", r -> ok("Success.", "address", s.contact.get("address"), "query_type", s.contact.get("queryTypes")));
        srv.on(C + "sendEmailforContactus", this::contactUs);
        srv.on("/medexapi/v2_adfs/login", this::adfsLoginUrl);
        srv.on("/medexapi/v2_adfs/adfsdetails", this::adfsDetails);
        srv.on("/medexapi/v2_pharmacy/generateOtp", this::generateOtp);
        srv.on("/medexapi/v2_pharmacy/validateOtp", this::validateOtp);
        srv.on("/medexapi/v2_pincode/validatepincode", this::validatePincode);
        srv.on("/medexapi/v2_pincode/getpincodesearch", this::pincodeSearch);
        srv.on("/medexapi/v2_pincode/saveNonserviceablePincode", this::saveNonServiceable);
        srv.on("/mobilenotification/push", this::registerPush);
        srv.on("/mobilenotification/push/readblock", this::readNotification);
        srv.on("/stub/wallet", this::issueWallet);
    }

    // ---------------------------------------------------------------- sign up, log in

    private Object signup(Req r) {
        String first = r.s("firstname"), last = r.s("lastname"), email = r.s("email");
        if (first.isEmpty() || last.isEmpty() || !Store.isEmail(email)) throw fail("400", "Please enter your first name, last name and a valid email.");
        if (s.accountByEmail(email) != null) throw fail("400", "An account with this email already exists. Please log in.");
        Account a = s.newAccount(first, last, email);
        s.mail(a.email, "Welcome", "Your account has been created. Your password is " + a.password);
        return ok("Your account has been created. Your password is " + a.password + " (also sent to " + a.email + ").");
    }

    private Object login(Req r) {
        Account a = s.accountByEmail(r.s("username"));
        if (a == null || !a.password.equals(r.raw("password"))) {
            throw fail("400", "Invalid email or password.");
        }
        return s.signedIn(a);
    }

    /** Facebook / Google sign-in: the sign-in service is a stand-in, so any non-empty auth token is accepted. */
    private Object socialLogin(Req r) {
        String email = r.s("email");
        if (r.s("auth_token").isEmpty() || !Store.isEmail(email)) throw fail("400", "Social sign-in failed.");
        Account a = s.accountByEmail(email);
        if (a == null) {
            a = s.newAccount(r.s("first_name"), r.s("last_name"), email);
            s.mail(a.email, "Welcome", "Your account has been created. Your password is " + a.password);
        }
        return s.signedIn(a);
    }

    private Object checkEmail(Req r) {
        return s.accountByEmail(r.s("email")) != null ? o("status", "204", "message", "Email exist.")
                : o("status", "200", "message", "Email not registered.");
    }

    private Object forgotPassword(Req r) {
        Account a = s.accountByEmail(r.s("email"));
        if (a == null) throw fail("400", "This email is not registered with us.");
        a.password = Store.random("abcdefghjkmnpqrstuvwxyz23456789", 8);
        s.mail(a.email, "Password reset", "Your new password is " + a.password);
        return ok("A new password has been sent to " + a.email + ".", "customer_id", String.valueOf(a.id));
    }

    private Object changePassword(Req r) {
        Account a = s.auth(r);
        String newPw = r.raw("new_password");
        if (!a.password.equals(r.raw("old_password"))) throw fail("400", "Old password is incorrect.");
        if (newPw.trim().isEmpty()) throw fail("400", "Please enter a new password.");
        a.password = newPw;
        return ok("Password changed successfully.");
    }

    // ---------------------------------------------------------------- profile

    private JsonObject userDetails(Account a, String message) {
        Wallet w = s.wallet(a);
        return ok(message, "customer", o("first_name", a.firstName, "last_name", a.lastName, "phone", a.phone, "email", a.email,
                "corporate_email", a.corporateEmail, "address_line_1", a.address1, "address_line_2", a.address2, "city", a.city,
                "pincode", a.pincode, "state", a.state, "isReferee", a.isReferee, "referralEnable", a.referralEnable,
                "referralCode", a.referralCode, "healthWalletNo", w == null ? null : Long.parseLong(w.number)), "state", s.statesJson());
    }

    private Object editUserDetails(Req r) {
        Account a = s.auth(r);
        Req in = r.sub("customer");
        String phone = in.s("phone"), corporate = in.s("corporate_email"), pincode = in.s("pincode");
        if (in.s("first_name").isEmpty() || in.s("last_name").isEmpty()) throw fail("400", "Please enter your first and last name.");
        if (!phone.isEmpty() && !phone.matches("\\d{10}")) throw fail("400", "Please enter a valid 10 digit mobile number.");
        if (!pincode.isEmpty() && !pincode.matches("\\d{6}")) throw fail("400", "Please enter a valid pincode.");
        if (!corporate.isEmpty() && !Store.isEmail(corporate)) throw fail("400", "Please enter a valid corporate email.");
        State st = s.stateByIdOrName(in.s("state"));
        a.firstName = in.s("first_name");
        a.lastName = in.s("last_name");
        a.phone = phone;
        a.address1 = in.s("address_line_1");
        a.address2 = in.s("address_line_2");
        a.city = in.s("city");
        a.pincode = pincode;
        a.state = st != null ? st.name : in.s("state");
        a.corporateEmail = corporate;
        a.isReferee = in.i("isReferee");
        if (a.referralEnable == 1) a.referralCode = a.phone;
        return userDetails(a, "Profile updated successfully.");
    }

    // ---------------------------------------------------------------- corporate: OTP and ADFS

    /** generate_otp "1": send an OTP to the corporate email; "0": only tell whether the email is eligible. */
    private Object generateOtp(Req r) {
        String email = r.s("corporate_email");
        Corporate c = Store.isEmail(email) ? s.corporateOf(email) : null;
        if (!"1".equals(r.s("generate_otp"))) {
            return c == null ? o("status", "400", "message", "This corporate email is not registered with us.", "eligibility", false)
                    : o("status", "200", "message", "Corporate email is eligible (" + c.name + ").", "eligibility", true);
        }
        if (c == null) return o("status", "400", "message", "This corporate email is not registered with us.", "cashless", "0");
        String otp = Store.random("0123456789", 6);
        s.otps.put(email.toLowerCase(), otp);
        s.mail(email, "OTP", "Your OTP for corporate verification is " + otp);
        return o("status", "200", "message", "OTP has been sent to " + email + ".", "cashless", c.cashless ? "1" : "0");
    }

    /** Checks the OTP and marks the quote as a corporate one (cashless when the employer pays). */
    private Object validateOtp(Req r) {
        String email = r.s("corporate_email").toLowerCase();
        String otp = s.otps.get(email);
        if (otp == null || !otp.equals(r.s("otp"))) throw fail("400", "Invalid OTP. Please try again.");
        s.otps.remove(email);
        Corporate c = s.corporateOf(email);
        Store.Quote q = r.s("quote_id").isEmpty() ? null : s.quotes.get(r.l("quote_id"));
        if (q != null && !q.ordered) {
            q.corporateEmail = email;
            q.otp = otp;
            q.cashless = c != null && c.cashless;
        }
        return ok("OTP verified successfully.");
    }

    /** The app's server hands out the sign-in service's page; that page decides whether the domain is known. */
    private Object adfsLoginUrl(Req r) {
        String code = r.s("adfsCode");
        if (code.isEmpty()) return o("status", "400", "message", "Please enter your corporate domain.", "code", 13404);
        return ok("Redirecting to your company's sign-in page.", "code", 200,
                "content", o("redirectUrl", r.base() + "/adfs/signin?domain=" + code.toLowerCase()));
    }

    private Object adfsDetails(Req r) {
        Long id = s.adfsTokens.remove(r.s("token"));
        if (id == null || !s.accounts.containsKey(id)) throw fail("400", "Corporate sign-in failed. Please try again.");
        return s.signedIn(s.accounts.get(id));
    }

    // ---------------------------------------------------------------- health wallet PIN

    private Object forgotHealthPin(Req r) {
        Wallet w = s.wallets.get(r.s("healthWalletNo"));
        if (w == null) throw fail("404", "HealthWallet number not found.");
        w.pin = Store.random("0123456789", 4);
        w.pinMd5 = Store.md5(w.pin);
        String to = "";
        for (Account a : s.accounts.values()) {
            if (w.number.equals(a.walletNo)) to = a.email;
        }
        s.mail(to, "HealthWallet PIN", "Your new HealthWallet PIN for " + w.number + " is " + w.pin);
        return ok("A new PIN has been sent to your registered email address.");
    }

    /** The back office issuing a HealthWallet card with its balances to an account (the app has no call for it). */
    private Object issueWallet(Req r) {
        Account a = s.accountByEmail(r.s("email"));
        if (a == null || s.wallets.containsKey(r.s("number"))) throw fail("400", "The wallet cannot be issued.");
        Wallet w = new Wallet();
        w.number = r.s("number");
        w.pin = r.s("pin");
        w.pinMd5 = Store.md5(w.pin);
        w.urMoney = Double.parseDouble(r.s("ur"));
        w.zigyMoney = Double.parseDouble(r.s("zigy"));
        s.wallets.put(w.number, w);
        a.walletNo = w.number;
        return ok("HealthWallet issued.");
    }

    private Object changeHealthPin(Req r) {
        Account a = s.auth(r);
        Wallet w = s.wallets.get(r.s("healthWalletNo"));
        if (w == null || !w.number.equals(a.walletNo)) throw fail("400", "This HealthWallet is not linked to your account.");
        if (!w.pinMd5.equalsIgnoreCase(r.s("oldPin"))) throw fail("400", "Old PIN is incorrect.");
        if (r.s("newPin").isEmpty()) throw fail("400", "Please enter a new PIN.");
        w.pinMd5 = r.s("newPin").toLowerCase();
        w.pin = null;
        return ok("HealthWallet PIN changed successfully.");
    }

    // ---------------------------------------------------------------- pincodes

    private Object validatePincode(Req r) {
        Pin p = s.pins.get(r.s("pincode"));
        if (p == null || !p.serviceable) {
            return o("status", "204", "message", "We do not deliver to this pincode yet.", "pincodeExist", false);
        }
        return ok("Pincode is serviceable.", "pincodeExist", true, "data", o("area_name", p.area, "pincode_type", p.type,
                "pincode", p.pincode, "city", p.city, "state", p.state, "fe_id", p.feId, "branch_id", p.branchId, "delivery_mode", "0"));
    }

    /** No city: the cities; a city: its localities; a city and a locality: their pincodes. */
    private Object pincodeSearch(Req r) {
        String city = r.s("city"), area = r.s("area_name");
        Set<String> names = new LinkedHashSet<>();
        JsonArray list = new JsonArray();
        for (Pin p : s.pins.values()) {
            if (!p.serviceable) continue;
            if (city.isEmpty()) names.add(p.city);
            else if (area.isEmpty() && p.city.equalsIgnoreCase(city)) names.add(p.area);
            else if (p.city.equalsIgnoreCase(city) && p.area.equalsIgnoreCase(area)) {
                list.add(o("pincode", p.pincode, "area_name", p.area, "state", p.state, "city", p.city, "fe_id", p.feId,
                        "pincode_type", p.type, "branch_id", p.branchId, "type", p.type));
            }
        }
        if (city.isEmpty() || area.isEmpty()) for (String n : names) list.add(n);
        if (list.size() == 0) return o("status", "204", "message", "No match found.", "data", list);
        return ok("Success.", "data", list);
    }

    private Object saveNonServiceable(Req r) {
        if (r.s("name").isEmpty() || !Store.isEmail(r.s("email")) || !r.s("pincode").matches("\\d{6}")) {
            throw fail("400", "Please enter your name, a valid email and a 6 digit pincode.");
        }
        s.pincodeInterest.add(o("name", r.s("name"), "email", r.s("email"), "phone", r.s("phone"), "city", r.s("city"),
                "pincode", r.s("pincode"), "time", Store.now()));
        return ok("Thank you! We will let you know when we deliver to " + r.s("pincode") + ".");
    }

    // ---------------------------------------------------------------- push and content

    private Object registerPush(Req r) {
        String regId = r.s("regid");
        if (regId.isEmpty()) return o("status", "failure", "code", "400");
        if (!r.s("oldregId").isEmpty()) s.pushRegistrations.remove(r.s("oldregId"));
        s.pushRegistrations.put(regId, r.in);
        return o("status", "success", "code", "200");
    }

    private Object readNotification(Req r) {
        long id = r.l("id");
        for (JsonElement e : s.notifications) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("serverId").getAsLong() == id) {
                JsonObject c = n.deepCopy();
                for (String k : new String[]{"iconUrl", "bannerUrl"}) {
                    if (c.has(k)) c.addProperty(k, r.abs(c.get(k).getAsString()));
                }
                c.addProperty("isRead", true); // the app fetches the body to show it: it is read now
                c.addProperty("expiryDate", 0);
                return o("status", 200, "content", c);
            }
        }
        return o("status", 404, "message", "Notification not found.");
    }

    private Object staticContent(Req r) {
        String id = r.s("page_id");
        if ("specialDeliveryCharge-mobile".equals(id)) {
            return ok("Success.", "content", String.format(java.util.Locale.US, "Orders below Rs. %.0f carry a delivery charge of Rs. %.0f.",
                    s.cfgD("deliveryThreshold"), s.cfgD("deliveryCharge")));
        }
        if (!s.pages.has(id)) throw fail("404", "Page not found.");
        return ok("Success.", "content", s.pages.get(id).getAsString());
    }

    private Object contactUs(Req r) {
        if (r.s("name").isEmpty() || !Store.isEmail(r.s("email")) || r.s("comment").isEmpty()) {
            throw fail("400", "Please fill in your name, a valid email and your message.");
        }
        s.mail(s.cfg.get("supportEmail").getAsString(), "Contact us: " + r.s("query_type"),
                r.s("name") + " <" + r.s("email") + ">, " + r.s("telephone") + ": " + r.s("comment"));
        return ok("Thank you for contacting us. We will get back to you soon.");
    }
}
