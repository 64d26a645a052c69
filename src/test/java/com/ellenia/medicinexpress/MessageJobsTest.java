/*
 * Checks push messages and OTP text messages from the host's side: the tests start services by
 * hand with Robolectric and read what they leave in prefs, in the notification manager, in the
 * stored Notification records and on the Otto bus. A push goes through the listener service into a
 * system notification and a stored record, and sending the notification's intent opens its link.
 * Sending it also opens the inbox, which fetches each message's full text, marks messages read and
 * supports swipe-to-delete with undo. The helpers share no state and rely on the shadows of the
 * app's services.
 */
package com.ellenia.medicinexpress;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.NotificationsActivity;
import com.ellenia.medicinexpress.event.OTPSmsEvent;
import com.ellenia.medicinexpress.model.Notification;
import com.ellenia.medicinexpress.pushnotification.GcmRegistrationIntentService;
import com.ellenia.medicinexpress.pushnotification.ZigyGcmListenerService;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Pref;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, push messages, the notifications inbox, the OTP text message. */
public class MessageJobsTest extends VaultTestBase {

    /**
     * Starting the app queues the registration service, which is then created and started by hand.
     * The test polls until the token pref is filled, and then the registered flag must be true.
     */
    @Test
    public void registersForPushMessagesWhenTheAppStarts() {
        startApp();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, service).create().startCommand(0, 1);
        until(() -> !Pref.getStr("gcm_token", "").isEmpty());
        assertTrue(Pref.getBool("is_gcm_registered", false));
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensItsLink() {
        // The notification shows the pushed title and text. The stored record keeps the server id
        // and the action, and the "cure" action opens the cure zone.
        push("2", "Refill reminder", "Your monthly medicines are due soon.", "cure", null);
        android.app.Notification shown = shown();
        assertEquals("Refill reminder", shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("Your monthly medicines are due soon.", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        Notification stored = Notification.listAll(Notification.class).get(0);
        assertEquals(2, stored.serverId);
        assertEquals("cure", stored.onClickAction);
        send(shown);
        assertEquals(CureZoneActivity.class.getName(), nextStarted().getComponent().getClassName());

        // An image URL on the test server adds a picture to the notification once it has been
        // fetched. The test waits until two records are stored before checking.
        push("1", "10% off your first order", "Use code FIRST10 at checkout.", "care?deals", server() + "/media/seed/notification-offer-banner.png");
        until(() -> Notification.count(Notification.class, "", null) == 2);
        assertNotNull(shown().extras.get(android.app.Notification.EXTRA_PICTURE));
    }

    @Test
    public void theInboxFetchesMarksReadDeletesWithUndoAndFollowsLinks() throws Exception {
        // Three pushes arrive, and sending the first notification opens the inbox. The inbox shows
        // the longer texts fetched from the server, not the pushed ones, and the test polls until
        // all three are in and no row still shows its loader.
        push("2", "Refill reminder", "Your monthly medicines are due soon.", "cure", null);
        push("1", "10% off your first order", "Use code FIRST10 at checkout.", "care?deals", null);
        push("7", "Pharmacy news", "Read what is new.", "", null);
        send(shown());
        final NotificationsActivity inbox = follow(NotificationsActivity.class);
        final RecyclerView list = (RecyclerView) inbox.findViewById(R.id.lvNotifications);
        final List<String> full = Arrays.asList("Read what is new.",
                "Use code FIRST10 at checkout for 10% off (up to Rs. 100) on orders above Rs. 200.",
                "Your auto-reorder for METFORMIN is due soon. Review it under Auto reorder.");
        until(() -> messages(list).equals(full) && !loading(list));
        idleFor(500);
        // Opening the inbox leaves no message unread.
        assertEquals(0, Notification.getUnreadNotificationsCount());

        List<String> shown = watchSnackbars(inbox);
        // Swiping the second row deletes it and shows a snackbar whose action brings the row back.
        // Watching starts before the swipe so the snackbar is seen.
        swipeRight(list, list.getChildAt(1));
        until(() -> messages(list).equals(Arrays.asList(full.get(0), full.get(2))));
        awaitSnackbar(shown, "Notification Deleted");
        tap(inbox.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action));
        until(() -> messages(list).equals(full));

        // The second row's action is "care?deals": it opens the care zone with "deals" as the
        // ACTION extra.
        tap(list.getChildAt(1));
        Intent link = nextStarted();
        assertEquals(CareZoneActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("deals", link.getStringExtra("ACTION"));
    }

    /** Only a message from the service's sender (ending "zigyme", any case) with "password is " and six characters after it gives an OTP. */
    @Test
    public void anOtpIsReadOnlyFromTheServicesMessages() {
        // Collects every OTP posted on the bus while the subscriber is registered.
        final List<String> otps = new java.util.ArrayList<>();
        Object otpDialog = new Object() {
            @Subscribe
            public void onOTPSmsEvent(OTPSmsEvent event) {
                otps.add(event.otp);
            }
        };
        BusProvider.getInstance().register(otpDialog);
        // Each case in turn: "ZIGYME" gives 482913. "VK-ZigyMe" gives 555111, because the sender's
        // case does not matter. "AD-SHOPME" gives nothing, because of its sender. "Password is"
        // with a capital P gives nothing. "12" gives nothing, because it is too short.
        receiveSms("ZIGYME", "Your OTP password is 482913 for Acme.");
        receiveSms("VK-ZigyMe", "Your OTP password is 555111");
        receiveSms("AD-SHOPME", "Your OTP password is 999999");
        receiveSms("ZIGYME", "Your Password is 777777");
        receiveSms("ZIGYME", "Your OTP password is 12");
        BusProvider.getInstance().unregister(otpDialog);
        assertEquals(Arrays.asList("482913", "555111"), otps);
    }

    /** The host hands a push message to the app's listener service, its data as extras. */
    private static void push(String id, String title, String message, String action, String imageUrl) {
        // Builds the receive intent the host would deliver, with every field as an extra. The
        // image URL is added only when one is given.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/global")
                .putExtra("id", id).putExtra("title", title).putExtra("message", message).putExtra("action", action);
        if (imageUrl != null) {
            intent.putExtra("imageUrl", imageUrl);
        }
        // Creates the listener service and starts it with the intent directly, so nothing goes
        // through a broadcast.
        Robolectric.buildService(ZigyGcmListenerService.class, intent).create().startCommand(0, 1);
        idle();
    }

    private static android.app.Notification shown() {
        // Polls until at least one notification is posted, then returns the first one in the
        // manager's list.
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** The user taps the system notification. */
    private static void send(android.app.Notification notification) {
        try {
            // Sending the content intent is what a tap on the notification does. A failure to send
            // fails the test as an AssertionError.
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private static List<String> messages(RecyclerView list) {
        // Waits 50 ms, then reads the long-message text of each row that is currently a child of
        // the list.
        idleFor(50);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tvLongMessage)).getText().toString());
        }
        return out;
    }

    /** Whether a row still shows its loader (its message is being fetched). */
    private static boolean loading(RecyclerView list) {
        // A row counts as loading while its loader view is visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.pbLoader).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /** A finger drags the row most of the way to the right, the events given to the window in its coordinates as the screen does. */
    private static void swipeRight(RecyclerView list, View row) {
        int[] at = new int[2];
        // Coordinates are taken in the window, as the events go to the root view. For a list at x
        // 0 that is 480 wide, the finger moves from 48 to 432.
        list.getLocationInWindow(at);
        float y = at[1] + row.getTop() + row.getHeight() / 2f, from = at[0] + list.getWidth() * 0.1f, to = from + list.getWidth() * 0.8f;
        View window = list.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves, 30 ms apart, give the swipe a speed. The up event comes at 330 ms, and 1000
        // ms of idling then lets the row's removal finish.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, to, y, 0));
        idleFor(1000);
    }
}
