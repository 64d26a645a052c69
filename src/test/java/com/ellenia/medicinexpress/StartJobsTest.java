/*
 * Robolectric tests of where the splash screen sends the user: on a first run to the promo pager,
 * which turns its own pages and then opens home, and on later runs to a screen chosen from what
 * the preferences hold. relaunch starts the splash, lets its delay pass, keeps the started intent
 * and then waits for the cart request the splash sets off, so that request has ended before the
 * next case saves new preferences.
 */
package com.ellenia.medicinexpress;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.PromoScreensActivity;
import com.ellenia.medicinexpress.activity.SplashActivity;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.CheckoutInfo;
import com.ellenia.medicinexpress.model.OrderFormMedicine;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.google.gson.Gson;
import com.pmhlc.zigy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's first and later runs. */
public class StartJobsTest extends AppTestBase {

    @Test
    public void firstRunShowsPromoThenHome() {
        launch(SplashActivity.class);
        // 600 ms of looper time is enough for the splash's delay before it routes.
        idleFor(600);
        PromoScreensActivity promo = follow(PromoScreensActivity.class);
        // Reading the first-run flag with a default of true shows it was stored as false by the
        // time the promo starts.
        assertFalse(Pref.getBool("pref_is_first_time", true));
        ViewPager pages = (ViewPager) promo.findViewById(R.id.viewPagePromoScreens);
        assertEquals(0, pages.getCurrentItem());
        // The pager turns one page per 3000 ms: page 0 at start, page 1 after 3 s, page 2 after 6
        // s.
        idleFor(3000);
        assertEquals(1, pages.getCurrentItem());
        idleFor(3000);
        assertEquals(2, pages.getCurrentItem());
        // On the last page nothing has been started yet; only the next 3000 ms step leaves for
        // home.
        assertNull(shadowOf(app()).getNextStartedActivity());
        idleFor(3000);
        follow(HomeCarouselActivity.class);
    }

    @Test
    public void laterRunsRouteByWhatTheLastRunLeft() {
        startApp();
        // With nothing left pending, a later run goes straight to home.
        assertEquals(HomeCarouselActivity.class.getName(), relaunch().getComponent().getClassName());

        OrderFormMedicine medicine = new OrderFormMedicine();
        medicine.setSku("MED-1");
        // A saved medicine on its own routes to the Cure zone, with the direct-launch extra set.
        PrefHelper.saveMedicine(medicine);
        Intent pending = relaunch();
        assertEquals(CureZoneActivity.class.getName(), pending.getComponent().getClassName());
        assertTrue(pending.getBooleanExtra("id_directly_launched ", false));

        PrefHelper.saveMedicine(medicine);
        PrefHelper.saveUserDetails(new CheckoutInfo());
        PrefHelper.setCart(new Gson().fromJson("{\"careProducts\":[{\"productSku\":\"CARE-1\"}],\"cureProducts\":[]}", Cart.class));
        // With a medicine, user details and a cart holding a care product, the cart is started
        // rather than the Cure zone.
        assertEquals(CartActivity.class.getName(), relaunch().getComponent().getClassName());

        // A cart that carries only the notification flag also opens the cart, again with the
        // direct-launch extra set.
        PrefHelper.setCart(new Gson().fromJson("{\"notificationRequired\":1}", Cart.class));
        Intent notice = relaunch();
        assertEquals(CartActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getBooleanExtra("id_directly_launched ", false));
    }

    /** Starts the app again and returns where the splash routes; waits for the cart it fetches meanwhile. */
    private static Intent relaunch() {
        launch(SplashActivity.class);
        idleFor(600);
        Intent next = nextStarted();
        // The splash fetches the cart meanwhile; waiting until the shared flag is clear keeps that
        // request from running into the next case.
        until(() -> !Util.isCartRequestInProgress.get());
        return next;
    }
}
