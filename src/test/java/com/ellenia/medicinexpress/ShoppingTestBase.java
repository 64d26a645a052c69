package com.ellenia.medicinexpress;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.pmhlc.zigy.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the cart, checkout and order jobs, taken as a user takes them. */
public abstract class ShoppingTestBase extends AppTestBase {

    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void check(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    /** A tap on a RecyclerView row. */
    protected static void tapRow(RecyclerView rv, int position) {
        View child = rv.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Care zone: the first deal's details, "Add to Cart" with the chosen quantity 1. */
    protected static CareZoneActivity addFirstDeal(HomeCarouselActivity home) {
        final CareZoneActivity care = launch(CareZoneActivity.class, enterZone(home, HomeCarouselActivity.POS_CARE, "400053"));
        until(() -> ((RecyclerView) care.findViewById(R.id.rvDealProducts)).getChildCount() > 0);
        tapRow((RecyclerView) care.findViewById(R.id.rvDealProducts), 0);
        until(() -> shown(care, R.id.btnAddToCart));
        care.findViewById(R.id.btnAddToCart).performClick();
        until(() -> shown(care, R.id.checkout_btn));
        return care;
    }

    /** Cure zone: finds a medicine by name (first suggestion), optionally auto-reordered every 15 days, adds it to the order list. */
    protected static void addMedicine(final CureZoneActivity cure, String name, boolean reorder) {
        final AutoCompleteTextView med = (AutoCompleteTextView) cure.findViewById(R.id.etMedicineName);
        med.requestFocus();
        med.setText(new SpannableStringBuilder(name));
        until(() -> med.getAdapter() != null && med.getAdapter().getCount() > 0);
        med.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        if (reorder) {
            check(cure, R.id.cbAutoReorder);
            idle();
            cure.findViewById(R.id.btnReorder15Days).performClick();
        }
        cure.findViewById(R.id.btnAddToOrder).performClick();
        idle();
    }

    /** The cart screen the app opens from a screen's cart button, with its cart loaded. */
    protected static ActivityController<CartActivity> openCart(Activity from, int cartButton) {
        from.findViewById(cartButton).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("no cart started", intent != null && intent.getComponent().getClassName().equals(CartActivity.class.getName()));
        ActivityController<CartActivity> cart = start(CartActivity.class, intent);
        settle();
        return cart;
    }

    /** The cart as the Cure zone's checkout opens it, after its "Add to Cart". */
    protected static ActivityController<CartActivity> cartFromCure(CureZoneActivity cure) {
        cure.findViewById(R.id.btnAddToCart).performClick();
        settle();
        return openCart(cure, R.id.btnCheckout);
    }

    // ---------------------------------------------------------------- checkout (CheckoutActivity)

    /** The cart with the first care deal (135.00), in the given quantity. */
    protected static CartActivity cartWithDeal(int quantity) {
        CartActivity cart = openCart(addFirstDeal(startApp()), R.id.sidemenu_cart_button).get();
        if (quantity > 1) {
            ((android.widget.Spinner) cart.findViewById(R.id.unitsSpinner)).setSelection(quantity - 1);
            settle();
        }
        return cart;
    }

    protected static com.ellenia.medicinexpress.activity.CheckoutActivity placeOrder(CartActivity cart) {
        cart.findViewById(R.id.cart_place_order_button).performClick();
        com.ellenia.medicinexpress.activity.CheckoutActivity checkout = follow(com.ellenia.medicinexpress.activity.CheckoutActivity.class);
        settle();
        return checkout;
    }

    protected static void guestDetails(com.ellenia.medicinexpress.activity.CheckoutActivity c, String email) {
        type(c, R.id.user_detail_user_first_name, "Tara");
        type(c, R.id.user_detail_user_last_name, "Guest");
        type(c, R.id.user_detail_user_contact_number, "9000000001");
        type(c, R.id.user_detail_user_email_id, email);
        type(c, R.id.user_detail_reenter_user_email_id, email);
        type(c, R.id.user_detail_delivery_address_first_name, "Tara");
        type(c, R.id.user_detail_delivery_address_last_name, "Guest");
        type(c, R.id.user_detail_delivery_address_line1, "1 Sea View");
    }

    /** Next, as often as a user taps it until the screen moves on (a guest's first tap only checks the email). */
    protected static void next(com.ellenia.medicinexpress.activity.CheckoutActivity c) {
        c.findViewById(R.id.user_detail_next_button).performClick();
        settle();
        if (shown(c, R.id.user_detail_next_button)) {
            c.findViewById(R.id.user_detail_next_button).performClick();
            settle();
        }
    }

    protected static void tapNext(com.ellenia.medicinexpress.activity.CheckoutActivity c) {
        c.findViewById(R.id.user_detail_next_button).performClick();
        settle();
    }

    protected static String guestEmail() {
        return "tara" + System.nanoTime() + "@guest.test";
    }

    /** Details entered and terms agreed on the summary, as a guest. */
    protected static com.ellenia.medicinexpress.activity.CheckoutActivity readyToPay(CartActivity cart) {
        com.ellenia.medicinexpress.activity.CheckoutActivity c = placeOrder(cart);
        guestDetails(c, guestEmail());
        next(c);
        check(c, R.id.summary_terms_condition_checkbox);
        return c;
    }

    protected static void pay(com.ellenia.medicinexpress.activity.CheckoutActivity c) {
        c.findViewById(R.id.summary_proceed_button).performClick();
        settle();
    }

    // ---------------------------------------------------------------- the stand-in server's own API, for setting up state

    /**
     * An order of a new account, placed through the server's own calls as from another device (cart, prescription
     * upload, cash on delivery), whose lines ({sku, qty}) the pharmacist's review in the back office then rejects
     * as listed ({sku, comment}). Returns {email, password, order id}.
     */
    protected static String[] rejectedOrder(String first, String pincode, String[][] lines, String[][] rejected) throws Exception {
        String[] account = signUp(first);
        String token = token(account[0], account[1]);
        String products = "";
        for (String[] l : lines) products += (products.isEmpty() ? "" : ",") + "{\"sku\":\"" + l[0] + "\",\"qty\":\"" + l[1] + "\"}";
        String quote = post("/medexapi/v2_cart/addcartitem", "{\"pincode\":\"" + pincode + "\",\"token\":\"" + token + "\",\"products\":["
                + products + "]}").get("quoteId").getAsString();
        uploadPrescription("quoteId", quote, new URL(server() + "/media/seed/prescription-demo.png").openStream());
        String order = post("/medexapi/v2_cart/placeorder", "{\"quoteId\":\"" + quote + "\",\"token\":\"" + token + "\",\"pincode\":\"" + pincode
                + "\",\"paymentMethod\":\"cashondelivery\",\"customer\":{\"email\":\"" + account[0] + "\"},\"deliveryAddress\":{\"firstName\":\"" + first
                + "\",\"lastName\":\"Tester\",\"addressLine1\":\"7 Hill Road\",\"pincode\":\"" + pincode + "\"}}").get("orderId").getAsString();
        for (String[] r : rejected) {
            get("/stub/review?order_id=" + order + "&sku=" + r[0] + "&comment=" + java.net.URLEncoder.encode(r[1], "UTF-8"));
        }
        return new String[]{account[0], account[1], order};
    }

    /** A prescription picture sent through the server's own upload call, with one more form field; returns the answer. */
    protected static String uploadPrescription(String field, String value, InputStream picture) throws Exception {
        return postForm("/medexapi/v2_pharmacy/uploadprescription", new String[][]{{field, value}}, "rx.png", picture);
    }
}
