/*
 * Checks the cart screen's rows and totals. One test fills the cart with a shop deal, changes that
 * line's quantity across the delivery-charge limit and deletes it. The other adds two medicines
 * from the cure zone, with different flags, and checks how the cart counts and totals the
 * auto-reorder one apart.
 */
package com.ellenia.medicinexpress;

import android.widget.Spinner;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.pmhlc.zigy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cart (CartActivity, CartFragment). */
public class CartJobsTest extends ShoppingTestBase {

    /** A care product in the cart; its quantity changed past the delivery-charge limit, then deleted. */
    @Test
    public void cartListsChangesAndDeletesItems() {
        CareZoneActivity care = addFirstDeal(startApp());
        final CartActivity cart = openCart(care, R.id.sidemenu_cart_button).get();
        assertTrue(screenTexts(cart).contains("Neem Purifying Face Wash 100 ml"));
        assertEquals("135.00", text(cart, R.id.cart_total_amount));
        // At 135.00 the order is below the 300 limit, so the surcharge note shows.
        assertTrue("the note under 300 shows", shown(cart, R.id.cart_surcharge));
        assertEquals("Orders below Rs. 300 carry a delivery charge of Rs. 30.", text(cart, R.id.cart_surcharge));

        ((Spinner) cart.findViewById(R.id.unitsSpinner)).setSelection(2);
        settle();
        // Index 2 chose 3 units, so 3 × 135 = 405.00, which is past 300, and the note hides.
        assertEquals("405.00", text(cart, R.id.cart_total_amount));
        assertEquals("405.00", text(cart, R.id.cart_care_zone_amount_value));
        assertFalse("no note from 300 on", shown(cart, R.id.cart_surcharge));

        // Deleting the only line swaps the filled layout for the empty-cart view.
        cart.findViewById(R.id.raw_snapshot_order_delete).performClick();
        settle();
        assertTrue(shown(cart, R.id.empty_cart));
        assertFalse(shown(cart, R.id.cart_filled_layout));
    }

    /** With CartHelper: only the auto-reordered medicines are listed apart, and the approximate amount adds up theirs. */
    @Test
    public void autoReorderItemsAndTheirApproxAmount() {
        CureZoneActivity cure = launch(CureZoneActivity.class, enterZone(startApp(), HomeCarouselActivity.POS_CURE, "400053"));
        settle();
        // The third argument differs between the two medicines, and the cart below counts one
        // auto-reorder line out of two.
        addMedicine(cure, "CETI", true);
        cartFromCure(cure);
        // The cure zone is entered again from a fresh carousel, for the same pincode, before the
        // second medicine is added.
        cure = launch(CureZoneActivity.class, enterZone(launch(HomeCarouselActivity.class), HomeCarouselActivity.POS_CURE, "400053"));
        settle();
        addMedicine(cure, "ORAL", false);
        CartActivity cart = cartFromCure(cure).get();

        assertEquals("02", text(cart, R.id.cart_cure_zone_total_order));
        assertEquals("01", text(cart, R.id.cart_cure_zone_autoreorder_total_order));
        // The auto-reorder line alone gives 18.00; the total of 38.00 also holds the other line,
        // 38 − 18 = 20.00, and both counts are zero-padded to two digits.
        assertEquals("18.00", text(cart, R.id.cure_zone_autoreorder_approx_amount_value));
        assertEquals("38.00", text(cart, R.id.cart_total_amount));
    }
}
