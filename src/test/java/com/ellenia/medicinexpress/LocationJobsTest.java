package com.ellenia.medicinexpress;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.FindPinCodeActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.views.ZigySpinner2;
import com.pmhlc.zigy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Setting the delivery pincode, finding one by city and locality. */
public class LocationJobsTest extends ShellTestBase {

    @Test
    public void setThePincodeThenCureOpens() {
        HomeCarouselActivity home = startApp();
        tapCarousel(home, HomeCarouselActivity.POS_CURE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Please enter a pincode", latestToast());
        type(dialog.getWindow().getDecorView(), R.id.etPincode, "40005");
        dialog.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Please enter a valid 6-digit pincode", latestToast());

        enterPincode("400050");
        assertEquals("Pincode is Updated", latestToast());
        assertEquals("Bandra West", Pref.getStr("pref_locality", ""));
        assertEquals("FE02", Pref.getStr("fe_id", ""));
        follow(CureZoneActivity.class);
    }

    @Test
    public void unserviceablePincodeOpensComingSoon() {
        HomeCarouselActivity home = startApp();
        tapCarousel(home, HomeCarouselActivity.POS_CURE);
        enterPincode("700001");
        Dialog comingSoon = ShadowDialog.getLatestDialog();
        assertTrue(texts(comingSoon.getWindow().getDecorView()).contains(
                "We do not deliver to this pincode yet, but we are coming to your area soon. Please try another pincode."));
        assertNull(Pref.getStr("pref_pincode", null));

        comingSoon.findViewById(R.id.btnChangePincode).performClick();
        idle();
        enterPincode("560034");
        Dialog shopOnly = ShadowDialog.getLatestDialog();
        assertTrue(texts(shopOnly.getWindow().getDecorView()).contains(
                "For now we deliver only health and wellness products to this pincode. Please try another pincode to order medicines."));
        shopOnly.findViewById(R.id.ivCancel).performClick();
        tapCarousel(home, HomeCarouselActivity.POS_CARE);
        follow(CareZoneActivity.class);
    }

    @Test
    public void findAPincodeByCityAndLocality() {
        final FindPinCodeActivity find = findPincode();
        final AutoCompleteTextView locality = (AutoCompleteTextView) find.findViewById(R.id.etLocality);
        assertEquals("Mumbai", ((TextView) find.findViewById(R.id.spinnerCities)).getText().toString());
        assertEquals(3, locality.getAdapter().getCount());

        locality.setText("Bandra West");
        locality.getOnItemClickListener().onItemClick(null, null, 0, 0);
        final View pincodes = find.findViewById(R.id.spinnerPincodes);
        until(() -> pincodes.getVisibility() == View.VISIBLE);
        assertEquals("400050", ((TextView) pincodes).getText().toString());
        find.findViewById(R.id.btnContinue).performClick();
        assertEquals("Pincode is Updated", latestToast());
        assertEquals("400050", Pref.getStr("pref_pincode", ""));
        assertEquals("Bandra West", Pref.getStr("pref_locality", ""));
        follow(CureZoneActivity.class);
    }

    /** A drop-down lists all its entries whatever the field shows (as the city that the IP look-up put in), a pick takes the entry it shows, and another locality drops the pincode taken for the one before. */
    @Test
    public void theDropDownsListEveryEntryAndAPickTakesTheOneShown() {
        final FindPinCodeActivity find = findPincode();
        final AutoCompleteTextView locality = (AutoCompleteTextView) find.findViewById(R.id.etLocality);
        ZigySpinner2 cities = (ZigySpinner2) find.findViewById(R.id.spinnerCities);
        assertEquals("Mumbai", cities.getText().toString());

        assertEquals("Bengaluru", pick(cities, 1));
        assertEquals("Mumbai", pick(cities, 0));
        until(() -> locality.getVisibility() == View.VISIBLE);
        final ZigySpinner2 pincodes = (ZigySpinner2) find.findViewById(R.id.spinnerPincodes);
        locality.setText("Bandra West");
        locality.getOnItemClickListener().onItemClick(null, null, 0, 0);
        until(() -> pincodes.getVisibility() == View.VISIBLE);
        // Another locality: the pincode taken for the first one is no longer the choice.
        locality.setText("Andheri West");
        locality.getOnItemClickListener().onItemClick(null, null, 0, 0);
        until(() -> pincodes.getVisibility() == View.VISIBLE);
        find.findViewById(R.id.btnContinue).performClick();
        assertEquals("Please select a pincode", latestToast());
        assertEquals("400058", pick(pincodes, 1));
        find.findViewById(R.id.btnContinue).performClick();
        assertEquals("400058", Pref.getStr("pref_pincode", ""));
    }

    /** From the cure zone's pincode dialog, "help me find my pincode", until the city's localities are in. */
    private static FindPinCodeActivity findPincode() {
        tapCarousel(startApp(), HomeCarouselActivity.POS_CURE);
        ShadowDialog.getLatestDialog().findViewById(R.id.help_me_find_pincode).performClick();
        FindPinCodeActivity find = follow(FindPinCodeActivity.class);
        View locality = find.findViewById(R.id.etLocality);
        until(() -> locality.getVisibility() == View.VISIBLE);
        return find;
    }

    /**
     * A tap opens the drop-down; a tap on its row picks it. Returns what the field then shows once
     * what the pick loads is in, as a user waits for the loader: a later answer moves the focus to
     * the locality field, which closes a drop-down opened in the meantime.
     */
    private static String pick(ZigySpinner2 spinner, int row) {
        spinner.performClick();
        idle();
        try {
            java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListView list = ((ListPopupWindow) popup.get(spinner)).getListView();
            list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
        return spinner.getText().toString();
    }
}
