/*
 * Robolectric tests of the last step of checkout: paying from CheckoutActivity and how the app
 * handles each placeorder answer. The cash-on-delivery test goes through the payment page in a
 * WebView, then OrderConfirmedActivity and the order's detail. The other three tests change the
 * server's state between readyToPay and pay: the quote is already ordered, taken by another
 * account, or short of stock after another order. Each then asserts the toast, the return to
 * CartActivity and what remains of the cart.
 */
package com.ellenia.medicinexpress;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CheckoutActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.MyOrdersActivity;
import com.ellenia.medicinexpress.activity.OrderConfirmedActivity;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.utility.Pref;
import com.pmhlc.zigy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Placing the order (PaymentFragment), the payment page, the order status and OrderConfirmedActivity. */
public class PlaceOrderJobsTest extends ShoppingTestBase {

    /** Cash on delivery through the payment page; the order is confirmed and its detail opens. */
    @Test
    public void cashOnDeliveryOrderIsPlaced() {
        // One deal in the cart, with checkout filled in up to the point of paying.
        CheckoutActivity c = readyToPay(cartWithDeal(1));
        pay(c);
        // browse follows the payment page to its last URL, and the test expects it to end in
        // code=200.
        String end = browse((WebView) c.findViewById(R.id.payment_web_view));
        assertTrue(end, end.endsWith("?code=200"));
        settle();
        // The confirmation screen is launched from the intent the app started after the payment
        // page.
        OrderConfirmedActivity done = launch(OrderConfirmedActivity.class, nextStarted());
        String orderNumber = text(done, R.id.order_confirmed_oder_id_text);
        // The order was placed as a guest, and placing it left the app logged in.
        assertTrue("the guest now has an account", LoginHelper.isUserLoggedIn());

        // Tapping the confirmation opens the order's detail in MyOrdersActivity, whose order
        // number must match.
        done.findViewById(R.id.order_confirmed_center_layout).performClick();
        MyOrdersActivity detail = launch(MyOrdersActivity.class, nextStarted());
        settle();
        assertEquals("Order ID: " + orderNumber, text(detail, R.id.my_order_detail_order_id));
        assertEquals("processing", text(detail, R.id.my_order_detail_order_status));
        assertEquals("165.00", text(detail, R.id.my_order_detail_total_amount_value));
        assertEquals("Tara Guest", text(detail, R.id.summary_delivery_address_name));
    }

    /** Answer 402: the cart was ordered meanwhile (another device): the app drops it and returns to the cart. */
    @Test
    public void placeOrderOnAnOrderedCartReturnsToTheCart() {
        CheckoutActivity c = readyToPay(cartWithDeal(1));
        // The app's own quote, read from pref_quote_id, is placed through the API first, so the
        // app's pay is for a quote already ordered and gets the 402 answer.
        post("/medexapi/v2_cart/placeorder", "{\"quoteId\":\"" + Pref.getStr("pref_quote_id", "") + "\",\"customer\":{\"email\":\""
                + guestEmail() + "\"},\"deliveryAddress\":{\"addressLine1\":\"1 Sea View\",\"pincode\":\"400053\"}}");
        pay(c);
        assertEquals("Cart has been modified, Please revisit the cart", latestToast());
        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The quote id is removed from the preferences, so getStr falls back to its null default.
        assertNull(Pref.getStr("pref_quote_id", null));
    }

    /** Answer 401: the cart became another customer's session's: the session has expired for this one. */
    @Test
    public void placeOrderWithoutTheCartsSessionAsksToLogInAgain() {
        CheckoutActivity c = readyToPay(cartWithDeal(1));
        String[] other = signUp("Omar");
        // Calling getcart with the other account's token claims the app's quote for that account,
        // so the app's placeorder gets the 401 answer.
        post("/medexapi/v2_cart/getcart", "{\"quoteId\":\"" + Pref.getStr("pref_quote_id", "") + "\",\"token\":\"" + token(other[0], other[1]) + "\"}");
        pay(c);
        assertEquals("Session expired, Please login again", latestToast());
        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Answer 204: fewer units are left than the cart holds: the cart opens again with the new quantity and its note. */
    @Test
    public void placeOrderWithTooFewUnitsLeftShowsTheChangedCart() {
        // An item is searched, opened and added to the cart at the largest quantity offered, so
        // that another account can later leave too few units.
        final CareZoneActivity care = launch(CareZoneActivity.class, enterZone(startApp(), HomeCarouselActivity.POS_CARE, "400053"));
        settle();
        TextView search = (TextView) care.findViewById(R.id.care_zone_home_edittext);
        search.setText("Glucometer");
        // Enter submits the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Checks again after each 50 ms until the kit appears in the grid, since the grid may be
        // missing or empty before then.
        until(() -> {
            idleFor(50); // the first page of results is put in the list 50 ms after it comes
            View grid = care.findViewById(R.id.care_zone_product_grid_view);
            return grid != null && texts(grid).contains("Glucometer Kit with 25 strips");
        });
        RecyclerView products = (RecyclerView) care.findViewById(R.id.care_zone_product_grid_view);
        for (int i = 0; i < products.getChildCount(); i++) {
            // The kit's card is tapped by its content, whatever its position.
            if (texts(products.getChildAt(i)).contains("Glucometer Kit with 25 strips")) tapRow(products, i);
        }
        until(() -> shown(care, R.id.btnAddToCart));
        Spinner units = (Spinner) care.findViewById(R.id.unit_spinner);
        // The spinner's entry count is taken as the units on hand. For example, with 5 entries the
        // cart takes 5; after the other order takes one, the message reads Only 4 units and 4 is
        // selected.
        int all = units.getCount();
        units.setSelection(all - 1);
        idle();
        care.findViewById(R.id.btnAddToCart).performClick();
        until(() -> shown(care, R.id.checkout_btn));
        // The cart is opened from the shop's side menu and made ready to pay before another
        // account buys one unit.
        CheckoutActivity c = readyToPay(openCart(care, R.id.sidemenu_cart_button).get());

        String[] other = signUp("Uma");
        String token = token(other[0], other[1]);
        // Another account orders one unit through the API, leaving fewer units than the app's cart
        // holds.
        String quote = post("/medexapi/v2_cart/addcartitem", "{\"pincode\":\"400053\",\"token\":\"" + token
                + "\",\"products\":[{\"sku\":\"CARE-SR-GLUCO\",\"qty\":\"1\"}]}").get("quoteId").getAsString();
        String order = post("/medexapi/v2_cart/placeorder", "{\"quoteId\":\"" + quote + "\",\"token\":\"" + token
                + "\",\"customer\":{\"email\":\"" + other[0] + "\"},\"deliveryAddress\":{\"addressLine1\":\"4 Hill Road\",\"pincode\":\"400053\"}}")
                .get("orderId").getAsString();
        // The other order is cancelled in finally, so it does not outlast the test whether the
        // assertions pass or fail.
        try {
            pay(c);
            CartActivity cart = launch(CartActivity.class, nextStarted());
            settle();
            // The cart reopens with the quantity lowered to the units left, plus its note.
            assertEquals("Only " + (all - 1) + " units of this item are available.", text(cart, R.id.cart_care_error_text));
            assertEquals(String.valueOf(all - 1), ((Spinner) cart.findViewById(R.id.unitsSpinner)).getSelectedItem().toString());
        } finally {
            post("/medexapi/v2_pharmacy/cancelorder", "{\"token\":\"" + token + "\",\"order_id\":\"" + order + "\"}");
        }
    }
}
