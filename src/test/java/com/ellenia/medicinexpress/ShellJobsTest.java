/*
 * Robolectric tests that drive the app's shell as a user would: the home carousel's routing, the
 * right drawer before and after login, the drawer's notification, offers and pincode entries,
 * server-fed static pages, the contact form and the launch-count rating prompt. Each test starts
 * from the app's entry through inherited helpers, taps views and then runs the main looper with
 * idle, idleFor or until before checking what was started or shown. The two helpers at the end are
 * shared: page waits until a screen's web view holds page markup, and pickSpinnerItem opens a
 * spinner's popup list and taps one row.
 */
package com.ellenia.medicinexpress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.ContactUsActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.HealthExchangeActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.LoginDialogActivity;
import com.ellenia.medicinexpress.activity.NotificationsActivity;
import com.ellenia.medicinexpress.activity.StaticContentActivity;
import com.ellenia.medicinexpress.model.Notification;
import com.pmhlc.zigy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home carousel, the right drawer, the static pages, contact us. */
public class ShellJobsTest extends ShellTestBase {

    @Test
    public void homeCarouselGatesVaultByLoginAndZonesByPincode() {
        HomeCarouselActivity home = startApp();
        // Without a login the vault slot is expected to start the login dialog, not the vault.
        tapCarousel(home, HomeCarouselActivity.POS_VAULT);
        follow(LoginDialogActivity.class);
        // No pincode is set yet, so the Cure slot asks for one first; only after enterPincode is
        // the Cure zone expected to start.
        tapCarousel(home, HomeCarouselActivity.POS_CURE);
        enterPincode("400069");
        follow(CureZoneActivity.class);
        // Care needs no second pincode entry: the one given for Cure carries over, and the zone
        // starts straight away.
        tapCarousel(home, HomeCarouselActivity.POS_CARE);
        follow(CareZoneActivity.class);

        logIn("demo@shopper.test", "demo1234");
        // The vault slot is tapped on a newly started home screen so the logged-in state is seen;
        // it must now start the vault screen itself.
        tapCarousel(startApp(), HomeCarouselActivity.POS_VAULT);
        assertEquals(HealthExchangeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rightDrawerFollowsLoginState() {
        CareZoneActivity care = careZone();
        // Logged out, the drawer holds only public entries and ends with Login; the whole list is
        // compared, so order matters as well as contents.
        assertEquals(Arrays.asList("Home", "InnerCircle: invite friends", "My health file", "Track order", "About us",
                "Contact us", "FAQ", "Login"), drawerItems(care));
        // The pincode block's second text is the pincode careZone entered, and the place name
        // appears among its texts.
        assertEquals("400053", texts(care.findViewById(R.id.pincode_place_layout)).get(1));
        assertTrue(texts(care.findViewById(R.id.pincode_place_layout)).contains("Andheri West"));

        tapDrawer(care, "Login");
        submit(follow(LoginDialogActivity.class), "demo@shopper.test", "demo1234");
        // The wait lets the login answer arrive and the drawer rebuild before it is read again.
        idleFor(500);
        // Logged in, the account entries are added around the public ones, and the last entry
        // turns into Logout.
        List<String> items = drawerItems(care);
        assertEquals(Arrays.asList("Home", "InnerCircle: invite friends", "My profile", "My orders", "Health wallet", "Wish list", "My health file",
                "Track order", "Auto reorder", "About us", "Contact us", "FAQ", "Logout"), items);
    }

    @Test
    public void drawerShowsUnreadNotificationsAndOpensOffersAndPincode() {
        // A notification saved before the care zone starts is expected to count as unread in its
        // badge.
        Notification unread = new Notification();
        unread.title = "Offer";
        unread.save();
        CareZoneActivity care = careZone();
        // One unread notification is shown as a two-digit count.
        assertEquals("01", texts(care.findViewById(R.id.layoutNotificationBadge)).get(0));
        care.findViewById(R.id.layoutNotifications).performClick();
        follow(NotificationsActivity.class);

        care.findViewById(R.id.layoutOffers).performClick();
        StaticContentActivity offers = follow(StaticContentActivity.class);
        // The offers page is a static content screen; page blocks until its web view holds the
        // markup sent by the server.
        assertTrue(page(offers).contains("FIRST10"));

        care.findViewById(R.id.pincode_place_layout).performClick();
        // Tapping the pincode block when one is already set opens a dialog whose header asks to
        // change it, not the set dialog that enterPincode expects.
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Change your delivery pincode"));
    }

    @Test
    public void staticPagesShowServerContent() {
        CareZoneActivity care = careZone();
        tapDrawer(care, "About us");
        StaticContentActivity about = follow(StaticContentActivity.class);
        // The title is read from the screen's own texts, while the body is read from the web
        // view's loaded data.
        assertTrue(screenTexts(about).contains("About us"));
        assertTrue(page(about).contains("We deliver medicines"));
        // The drawer is reachable from a static page too, and FAQ starts another static content
        // screen.
        tapDrawer(about, "FAQ");
        StaticContentActivity faq = follow(StaticContentActivity.class);
        assertTrue(page(faq).contains("Do I need a prescription?"));
    }

    @Test
    public void contactUsSendsTheForm() {
        CareZoneActivity care = careZone();
        tapDrawer(care, "Contact us");
        final ContactUsActivity contact = follow(ContactUsActivity.class);
        // The address reaches the web view asynchronously, so the test waits for any loaded data
        // before checking its contents.
        until(() -> shadowOf((WebView) contact.findViewById(R.id.contact_address)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) contact.findViewById(R.id.contact_address)).getLastLoadDataWithBaseURL().data.contains("Customer care"));

        type(contact.getWindow().getDecorView(), R.id.user_name, "Meera Iyer");
        type(contact.getWindow().getDecorView(), R.id.user_email_id, "meera@mail.test");
        contact.findViewById(R.id.contact_us_submit_button).performClick();
        // Submitting without a query type is refused with a toast, and the form keeps its fields.
        assertEquals("Please select Query Type", latestToast());
        // The pick closes the popup but it stays the latest popup window, which is why its list
        // width can be read below.
        pickSpinnerItem(contact, R.id.query_type_spinner, 0);
        // The drop-down list is as wide as the spinner, not its measure spec read as pixels.
        idleFor(100);
        assertEquals(contact.findViewById(R.id.query_type_spinner).getWidth(),
                shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lvItems).getLayoutParams().width);
        type(contact.getWindow().getDecorView(), R.id.comment, "Where is my order?");
        contact.findViewById(R.id.contact_us_submit_button).performClick();
        // The thank-you toast depends on the server's answer, so the test polls for it instead of
        // checking once.
        until(() -> latestToast().startsWith("Thank you"));
        // A successful send clears the comment field, and the message is expected in the care
        // address's outbox.
        assertTrue(texts(contact.findViewById(R.id.comment)).isEmpty());
        assertTrue(outbox("care@pharmacy.test").contains("Where is my order?"));
    }

    @Test
    public void fifthLaunchAsksForARatingUnlessPutOff() {
        // Four launches stay below the prompt's threshold; the fifth one must show the rating
        // dialog.
        for (int i = 0; i < 4; i++) {
            startApp();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        startApp();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(rate).getMessage().toString().endsWith("Please take a moment to rate it."));
        // The neutral button puts the prompt off; reset then clears the record of the latest
        // dialog, so the null check below sees only dialogs shown afterwards.
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowAlertDialog.reset();
        startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    static String page(Activity screen) {
        final WebView web = (WebView) screen.findViewById(R.id.about_web_view);
        // Waiting for an h2 tag, not just any load, makes the helper return only once the page
        // markup itself is in the web view.
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>"));
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    static void pickSpinnerItem(Activity screen, int spinnerId, int position) {
        // The spinner's drop-down is expected as a PopupWindow, so the shadow application's latest
        // popup is taken as its list.
        screen.findViewById(spinnerId).performClick();
        android.widget.PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(popup);
        android.widget.ListView list = (android.widget.ListView) popup.getContentView().findViewById(R.id.lvItems);
        // No row view is passed; the position serves as both the position and the row id.
        list.performItemClick(null, position, position);
        // The popup must be closed after the tap, showing the selection was taken.
        assertFalse(popup.isShowing());
    }
}
