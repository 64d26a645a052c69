/*
 * Drives the health wallet as a customer does, through the cart, checkout, drawer and profile
 * screens, checking amounts, toasts and mailed PINs against the server's answers. cartOf and
 * verify are the shared steps: cartOf logs in and gets a cart holding the first care deal, and
 * verify answers the wallet PIN dialog currently on screen. The first test pays an order from the
 * wallet and Zigy money, then reads it back in the transactions. The second resets and changes a
 * PIN, then checks which PIN checkout accepts.
 */
package com.ellenia.medicinexpress;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CheckoutActivity;
import com.ellenia.medicinexpress.activity.HealthWalletTransactionsActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.OrderConfirmedActivity;
import com.ellenia.medicinexpress.activity.UserProfileActivity;
import com.pmhlc.zigy.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The health wallet, and paying from it at checkout (verified with the details, Zigy money on the summary). */
public class WalletJobsTest extends ShoppingTestBase {

    /** A logged-in customer's cart with the first care deal (135.00). */
    private static ActivityController<CartActivity> cartOf(String email, String password) {
        // Logging in comes first so the deal is added to this customer's cart, not an anonymous
        // one.
        logIn(email, password);
        CareZoneActivity care = addFirstDeal(launch(HomeCarouselActivity.class));
        return openCart(care, R.id.sidemenu_cart_button);
    }

    /**
     * Types the PIN into the dialog on screen and taps verify, waiting for the server's answer;
     * the dialog is returned so a caller can check whether it closed.
     */
    private static Dialog verify(String pin) {
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.health_wallet_pin)).setText(pin);
        d.findViewById(R.id.health_wallet_verify).performClick();
        settle();
        return d;
    }

    /** The wallet verified at checkout pays first, Zigy money the rest; the order shows in the wallet's transactions. */
    @Test
    public void walletPaysAtCheckoutAndShowsInTransactions() {
        String[] account = signUp("Neha");
        // The delivery details saved on the server let checkout reach the summary once only the
        // address fields are retyped below.
        post("/medexapi/v2_customer/edituserdetails", "{\"token\":\"" + token(account[0], account[1]) + "\",\"customer\":{\"first_name\":\"Neha\","
                + "\"last_name\":\"Joshi\",\"phone\":\"9833344455\",\"address_line_1\":\"3 Park Lane\",\"city\":\"Mumbai\",\"pincode\":\"400053\"}}");
        get("/stub/wallet?email=" + account[0] + "&number=" + (100000000000L + Math.floorMod(System.nanoTime(), 900000000000L)) + "&pin=2468&ur=100&zigy=100");
        CartActivity cart = cartOf(account[0], account[1]).get();
        CheckoutActivity c = placeOrder(cart);
        check(c, R.id.user_detail_health_wallet_checkbox);
        // A wrong PIN is refused with a toast and leaves the dialog open, so the same dialog is
        // checked after the right PIN.
        Dialog wallet = verify("1111");
        assertEquals("Invalid HealthWallet number or PIN.", latestToast());
        verify("2468");
        assertFalse(wallet.isShowing());
        type(c, R.id.user_detail_delivery_address_first_name, "Neha");
        type(c, R.id.user_detail_delivery_address_last_name, "Joshi");
        type(c, R.id.user_detail_delivery_address_line1, "3 Park Lane");
        next(c);
        // The 135.00 cart: the wallet covers 100.00, leaving 65.00.
        assertEquals("100.00", text(c, R.id.summary_paid_urmoney));
        assertEquals("65.00", text(c, R.id.summary_payable_amount));
        check(c, R.id.zigy_money_checkbox);
        settle();
        // Zigy money then covers the remaining 65.00, so nothing is left to pay.
        assertEquals("65.00", text(c, R.id.summary_paid_zigy_money));
        assertEquals("0.00", text(c, R.id.summary_payable_amount));

        check(c, R.id.summary_terms_condition_checkbox);
        pay(c);
        // The confirmation screen is launched from the intent checkout started.
        OrderConfirmedActivity done = launch(OrderConfirmedActivity.class, nextStarted());
        String order = text(done, R.id.order_confirmed_oder_id_text);

        done.findViewById(R.id.order_confirmed_goToCarezone_btn).performClick();
        CareZoneActivity care = launch(CareZoneActivity.class, nextStarted());
        tapDrawer(care, "Health wallet");
        HealthWalletTransactionsActivity history = follow(HealthWalletTransactionsActivity.class);
        settle();
        // Balances after the order: 100 - 100 = 0.00 and 100 - 65 = 35.00.
        assertEquals("0.00", text(history, R.id.tv_ur_money_balance));
        assertEquals("35.00", text(history, R.id.tv_zigy_money_balance));
        ListView rows = (ListView) history.findViewById(R.id.my_orders_list);
        assertEquals(1, rows.getCount());
        assertEquals(order, text(history, R.id.my_orders_order_id));
        assertEquals("100.00", text(history, R.id.my_orders_paid_wallet));
        assertEquals("65.00", text(history, R.id.my_orders_paid_zigy_money));
    }

    /** A forgotten PIN is mailed anew and opens the transactions; the PIN is then changed and the new one verifies. */
    @Test
    public void walletPinForgottenAndChanged() {
        ActivityController<CartActivity> ctl = cartOf("vikram@shopper.test", "vikram1234");
        CartActivity cart = ctl.get();
        CheckoutActivity c = placeOrder(cart);
        // Backing out of checkout finishes it, so the drawer taps below go to the cart screen.
        c.findViewById(R.id.sidemenu_back_button).performClick();
        assertTrue(c.isFinishing());

        tapDrawer(cart, "Health wallet");
        Dialog wallet = dialog();
        assertEquals("456789012345", ((TextView) wallet.findViewById(R.id.health_wallet_no)).getText().toString());
        wallet.findViewById(R.id.health_wallet_forgot_pin).performClick();
        settle();
        assertEquals("A new PIN has been sent to your registered email address.", latestToast());
        // The new four-digit PIN is read from the mail sent to the account, after the word "is".
        Matcher m = Pattern.compile("is (\\d{4})").matcher(lastMail("vikram@shopper.test"));
        assertTrue(m.find());
        String mailed = m.group(1);
        // The mailed PIN verifies and leads on to the transactions screen.
        verify(mailed);
        follow(HealthWalletTransactionsActivity.class);

        tapDrawer(cart, "My profile");
        UserProfileActivity profile = follow(UserProfileActivity.class);
        settle();
        profile.findViewById(R.id.change_health_card_pin).performClick();
        Dialog change = dialog();
        ((TextView) change.findViewById(R.id.health_wallet_old_pin)).setText(mailed);
        ((TextView) change.findViewById(R.id.health_wallet_new_pin)).setText("9753");
        ((TextView) change.findViewById(R.id.health_wallet_confirm_new_pin)).setText("9753");
        change.findViewById(R.id.health_wallet_pin_save_button).performClick();
        settle();
        assertEquals("Pin Changed Successfully", latestToast());

        c = placeOrder(cart);
        check(c, R.id.user_detail_health_wallet_checkbox);
        // After the change, the mailed PIN is refused and only the new one verifies.
        verify(mailed);
        assertEquals("Invalid HealthWallet number or PIN.", latestToast());
        verify("9753");
        assertTrue(latestToast().startsWith("HealthWallet verified."));
    }
}
