/*
 * Runs checkout from a filled cart through the user detail step to the summary. The tests cover
 * the checks on the details form, a registered email handed to login, and a corporate email
 * confirmed by an OTP that is read from the server's mail and fed back as an SMS. They also cover
 * coupons and referral codes with their totals, and the pincode finder. Each test starts from
 * placeOrder on a cart, and next or tapNext moves from the details to the summary. Two private
 * helpers read a six-digit OTP out of a mail and choose a row from an autocomplete list by calling
 * its item listener directly.
 */
package com.ellenia.medicinexpress;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CheckoutActivity;
import com.ellenia.medicinexpress.activity.FindPinCodeActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.LoginDialogActivity;
import com.ellenia.medicinexpress.activity.OrderConfirmedActivity;
import com.pmhlc.zigy.R;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User details (UserDetailFragment, OTPDialog) and the summary (SummaryFragment), in CheckoutActivity. */
public class CheckoutJobsTest extends ShoppingTestBase {

    /** A guest's details are checked, a registered email asks to log in, and the details reach the summary and come back. */
    @Test
    public void guestDetailsAreCheckedAndCarriedThrough() {
        CheckoutActivity c = placeOrder(cartWithDeal(1));
        // Next with an empty form is refused with a toast that names the first missing field.
        c.findViewById(R.id.user_detail_next_button).performClick();
        assertEquals("User Info: Enter First Name", latestToast());

        guestDetails(c, "demo@shopper.test");
        c.findViewById(R.id.user_detail_next_button).performClick();
        settle();
        // An email already registered makes Next start the login dialog instead of the summary,
        // with the email passed as the userEmailId extra; the intent is read from the shadow
        // application without launching it.
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("demo@shopper.test", login.getStringExtra("userEmailId"));

        // A fresh guest email lets the flow reach the summary.
        String email = guestEmail();
        guestDetails(c, email);
        // A corporate email typed and its box then unticked does not hold Next back.
        check(c, R.id.user_detail_corporate_checkbox);
        type(c, R.id.user_detail_corporate_email_id, "tara@acme.test");
        ((CheckBox) c.findViewById(R.id.user_detail_corporate_checkbox)).setChecked(false);
        next(c);
        assertTrue(shown(c, R.id.summary_proceed_button));
        assertEquals(email, text(c, R.id.summary_user_email));
        assertEquals("Tara Guest", text(c, R.id.summary_delivery_address_name));
        assertEquals("1 Sea View, Mumbai, Maharashtra", text(c, R.id.summary_delivery_address_whole_address));
        assertEquals("Preferred Delivery Time: Morning (9 AM - 12 PM)", text(c, R.id.summary_delivery_address_delivery_time));
        // The billing address reads as the delivery address when no other was given.
        assertEquals("Same As Delivery Address", text(c, R.id.summary_billing_address_whole_address));

        // The screen's back button returns to the details with every field still filled.
        c.findViewById(R.id.sidemenu_back_button).performClick();
        idle();
        assertEquals("1 Sea View", text(c, R.id.user_detail_delivery_address_line1));
        assertEquals(email, text(c, R.id.user_detail_user_email_id));
    }

    /** A corporate email is confirmed with the OTP the server mailed; the employer pays, so the order needs no payment page. */
    @Test
    public void corporateEmailIsConfirmedWithOtp() {
        CheckoutActivity c = placeOrder(cartWithDeal(1));
        guestDetails(c, guestEmail());
        check(c, R.id.user_detail_corporate_checkbox);
        // nanoTime makes the corporate email new on each run, so the mail read by otp belongs to
        // this run.
        String corporate = "tara" + System.nanoTime() + "@acme.test";
        type(c, R.id.user_detail_corporate_email_id, corporate);
        next(c);
        // Closing the first OTP dialog and then receiving the code must leave the details screen
        // in place.
        Dialog closed = dialog();
        closed.findViewById(R.id.close_btn).performClick();
        receiveSms("ZIGYME", "Your OTP password is " + otp(corporate));
        settle();
        assertTrue("a closed OTP dialog takes no SMS", shown(c, R.id.user_detail_next_button));

        // A second Next opens a new dialog, and the SMS with the mailed code closes it and moves
        // on to the summary.
        tapNext(c);
        Dialog otp = dialog();
        assertTrue(otp.isShowing());
        receiveSms("ZIGYME", "Your OTP password is " + otp(corporate));
        settle();
        assertFalse(otp.isShowing());
        // The corporate side pays the 135.00 item total, leaving 0.00 payable, and pay goes
        // straight to order confirmation, launched from the next started intent.
        assertTrue(shown(c, R.id.summary_corporate_payable_layout));
        assertEquals("135.00", text(c, R.id.summary_corporate_payable_charge));
        assertEquals("0.00", text(c, R.id.summary_payable_amount));

        check(c, R.id.summary_terms_condition_checkbox);
        pay(c);
        OrderConfirmedActivity done = launch(OrderConfirmedActivity.class, nextStarted());
        assertTrue(screenTexts(done).contains("Thank you! Your order is placed."));
    }

    private static String otp(String email) {
        // Takes the first run of six digits in the latest mail to that address as the code and
        // fails the test if there is none.
        Matcher m = Pattern.compile("(\\d{6})").matcher(lastMail(email));
        assertTrue(m.find());
        return m.group(1);
    }

    /** The terms must be agreed to; a coupon is applied and removed, an expired one refused; totals as the app shows them. */
    @Test
    public void couponIsAppliedAndRemovedOnTheSummary() {
        CheckoutActivity c = placeOrder(cartWithDeal(2));
        guestDetails(c, guestEmail());
        next(c);
        // 2 × 135 = 270.00 is below 300, so a 30.00 delivery charge is added, giving 300.00.
        assertEquals("270.00", text(c, R.id.summary_item_total_amount));
        assertEquals("30.00", text(c, R.id.summary_delivery_charge));
        assertEquals("300.00", text(c, R.id.summary_payable_amount));
        // Proceeding before ticking the terms box is refused.
        c.findViewById(R.id.summary_proceed_button).performClick();
        assertEquals("Please agree to the Terms and Conditions", latestToast());

        TextView coupon = (TextView) c.findViewById(R.id.summary_promo_code_edittext);
        coupon.setText("SUMMER15");
        // The code is submitted as the keyboard's Done action would submit it.
        coupon.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("This coupon has expired.", text(c, R.id.summary_coupan_error));

        coupon.setText("FIRST10");
        coupon.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("Coupon FIRST10 applied successfully.", latestToast());
        assertEquals("FIRST10", text(c, R.id.summary_promo_code_textview));
        // FIRST10 takes 10% of the item total: 270 × 0.10 = 27.00 off, so 300 − 27 = 273.00, with
        // the delivery charge left whole.
        assertEquals("27.00", text(c, R.id.summary_discount_amount));
        assertEquals("273.00", text(c, R.id.summary_payable_amount));

        // The image beside the applied code removes it, showing the input again and restoring
        // 300.00.
        c.findViewById(R.id.summary_promo_code_image).performClick();
        settle();
        assertFalse(shown(c, R.id.summary_discount_row));
        assertTrue(shown(c, R.id.summary_promo_code_edittext));
        assertEquals("300.00", text(c, R.id.summary_payable_amount));

        // The removed code typed again is applied again before checkout goes on.
        coupon.setText("FIRST10");
        check(c, R.id.summary_terms_condition_checkbox);
        pay(c);
        assertEquals("Coupon FIRST10 applied successfully.", latestToast());
    }

    /** A referral code may not be the customer's own number; an unknown one is cleared; another customer's takes 50 off. */
    @Test
    public void referralCodeIsCheckedAndApplied() {
        // A logged-in customer sees the referral field, empty and enabled.
        logIn("arjun@shopper.test", "arjun1234");
        CheckoutActivity c = placeOrder(openCart(addFirstDeal(launch(HomeCarouselActivity.class)), R.id.sidemenu_cart_button).get());
        assertTrue(shown(c, R.id.referal_layout));
        assertEquals("no code applied yet", "", text(c, R.id.user_detail_referal_code));
        assertTrue(c.findViewById(R.id.user_detail_referal_code).isEnabled());
        type(c, R.id.user_detail_delivery_address_first_name, "Arjun");
        type(c, R.id.user_detail_delivery_address_last_name, "Nair");
        type(c, R.id.user_detail_delivery_address_line1, "9 Beach Road");
        // The customer's own number is refused; an unknown number is refused and the field is
        // emptied.
        type(c, R.id.user_detail_referal_code, "9844455566");
        tapNext(c);
        assertEquals("You cannot refer your own number", latestToast());
        type(c, R.id.user_detail_referal_code, "9000012345");
        tapNext(c);
        assertEquals("Invalid referral code.", latestToast());
        assertEquals("", text(c, R.id.user_detail_referal_code));

        // Another customer's code takes 50 off: 135 + 30 delivery − 50 = 115.00.
        type(c, R.id.user_detail_referal_code, "9876543210");
        tapNext(c);
        assertEquals("Referral code applied. You save Rs. 50.", latestToast());
        assertEquals("50.00", text(c, R.id.summary_discount_amount));
        assertEquals("115.00", text(c, R.id.summary_payable_amount));
    }

    /** A pincode found from the details screen's pincode icon, in another area, leads back to the cart. */
    @Test
    public void pincodeFoundFromTheDetailsLeadsBackToTheCart() {
        CheckoutActivity c = placeOrder(cartWithDeal(1));
        // The pincode icon opens a dialog whose help link starts the finder.
        c.findViewById(R.id.ivDeliveryAddressPincodeIcon).performClick();
        dialog().findViewById(R.id.help_me_find_pincode).performClick();
        FindPinCodeActivity find = follow(FindPinCodeActivity.class);
        settle();
        AutoCompleteTextView city = (AutoCompleteTextView) find.findViewById(R.id.spinnerCities);
        // The city is picked first, and settle after each pick lets the next list load.
        pick(city, "Bengaluru");
        settle();
        pick((AutoCompleteTextView) find.findViewById(R.id.etLocality), "MG Road");
        settle();
        idle();
        find.findViewById(R.id.btnContinue).performClick();
        // Continuing with a pincode in another area starts the cart again.
        assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** An item chosen from a drop-down list, its text typed first as a user narrows the list. */
    private static void pick(final AutoCompleteTextView list, final String item) {
        // Setting the text filters the list. until then polls the adapter, which may fill later,
        // until a row equals the item, and keeps the match's index in a one-element array because
        // the lambda cannot assign a local.
        list.setText(item);
        final android.widget.ListAdapter adapter = list.getAdapter();
        final int[] at = {-1};
        until(() -> {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).toString().equals(item)) at[0] = i;
            }
            return at[0] >= 0;
        });
        // The item listener is called directly with the found index as both position and id and
        // with no parent or view, so only position and id reach it.
        list.getOnItemClickListener().onItemClick(null, null, at[0], at[0]);
    }
}
