/*
 * Robolectric tests of the order screens reached from the shop's right drawer: the my-orders list
 * and its detail, order tracking, and the auto-reorder list. Orders and auto-reorders are first
 * created through the server's cart API with an account's token, as another device would, so the
 * app only reads and changes them. fromDrawer then logs in, opens the shop at a pincode and
 * follows the drawer item to the screen under test. Most taps are followed by settle() before
 * their effects are asserted. Rows are looked up or drawn again after each change, because views
 * taken earlier keep their old values.
 */
package com.ellenia.medicinexpress;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CareZoneAutoReorderActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.MyOrdersActivity;
import com.google.gson.JsonObject;
import com.pmhlc.zigy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, tracking an order, the auto-reorder list. */
public class OrderJobsTest extends ShoppingTestBase {

    /**
     * Casts the view with that id to a ListView; it is null when the screen does not show that
     * list, which the cancel test checks to see that it is back on the list.
     */
    private static ListView list(BaseActivity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Answers the dialog now showing with its positive button, which only works if that dialog is
     * an AlertDialog. It then settles, so the deletion has finished before any totals are read.
     */
    private static void confirm() {
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** An order placed for the account through the server's own API, as on another device; returns {orderId, orderNumber}. */
    private static String[] orderElsewhere(String token, String email) {
        // Fills a new quote with one unit of a single item for the account; placeorder needs the
        // quoteId from this answer.
        JsonObject cart = post("/medexapi/v2_cart/addcartitem", "{\"pincode\":\"400053\",\"token\":\"" + token
                + "\",\"products\":[{\"sku\":\"CARE-HC-COMB\",\"qty\":\"1\"}]}");
        // Places that quote as cash on delivery. The JSON is built by concatenation, so the token
        // and email must not contain quote characters.
        JsonObject o = post("/medexapi/v2_cart/placeorder", "{\"quoteId\":\"" + cart.get("quoteId").getAsString() + "\",\"token\":\"" + token
                + "\",\"pincode\":\"400053\",\"paymentMethod\":\"cashondelivery\",\"customer\":{\"email\":\"" + email
                + "\"},\"deliveryAddress\":{\"firstName\":\"Ola\",\"lastName\":\"Tester\",\"addressLine1\":\"2 Sea View\",\"pincode\":\"400053\"}}");
        // orderId is what cancelorder takes, and orderIncrementId is the number that clickRow
        // finds in the list rows.
        return new String[]{o.get("orderId").getAsString(), o.get("orderIncrementId").getAsString()};
    }

    /** An order with auto-reorders (one every 7 days, two every 15, one every 30) placed through the server's own API, as on another device. */
    private static void reordersElsewhere(String token, String email) {
        // The products array is built by hand, and the first entry gets no leading comma.
        String lines = "";
        // Each entry is {sku, quantity, refill interval in days}. Two entries share 15 days, so
        // the list later groups these four items into three rows: 7, 15 and 30.
        for (String[] l : new String[][]{{"MED-CETI-10-TAB", "1", "15"}, {"MED-ORS-SACHET", "2", "15"}, {"MED-PARA-500-TAB", "1", "30"}, {"MED-PARA-650-TAB", "1", "7"}}) {
            // refill is set to 1 and refillQty repeats the ordered quantity, so each item is sent
            // as an auto-reorder.
            lines += (lines.isEmpty() ? "" : ",") + "{\"sku\":\"" + l[0] + "\",\"qty\":\"" + l[1] + "\",\"refill\":\"1\",\"refillQty\":\"" + l[1]
                    + "\",\"refillFrequency\":\"" + l[2] + "\"}";
        }
        // All four items go into one quote and so belong to a single order.
        JsonObject cart = post("/medexapi/v2_cart/addcartitem", "{\"pincode\":\"400053\",\"token\":\"" + token + "\",\"products\":[" + lines + "]}");
        // The placeorder answer is not read; only the auto-reorders it creates are used.
        post("/medexapi/v2_cart/placeorder", "{\"quoteId\":\"" + cart.get("quoteId").getAsString() + "\",\"token\":\"" + token
                + "\",\"pincode\":\"400053\",\"paymentMethod\":\"cashondelivery\",\"customer\":{\"email\":\"" + email
                + "\"},\"deliveryAddress\":{\"firstName\":\"Kiran\",\"lastName\":\"Tester\",\"addressLine1\":\"22 Lake View\",\"pincode\":\"400053\"}}");
    }

    /** The orders list; an order cancelled from its detail; a cancel the server refuses leaves the order as it is. */
    @Test
    public void myOrdersListedAndCancelled() {
        // signUp returns {email, password}. Both are used for the token and again for logging in.
        String[] account = signUp("Ola");
        String token = token(account[0], account[1]);
        String[] first = orderElsewhere(token, account[0]);
        String[] second = orderElsewhere(token, account[0]);
        // Both orders exist before the screen opens, so its first load lists exactly two rows.
        MyOrdersActivity orders = fromDrawer(account, "400053", "My orders", MyOrdersActivity.class);
        ListView rows = list(orders, R.id.my_orders_list);
        assertEquals(2, rows.getCount());

        // Rows are found by the order number, which is element 1 of what orderElsewhere returns.
        clickRow(rows, first[1]);
        settle();
        // A cash-on-delivery order placed through the API starts as pending_payment, and the test
        // can still cancel it from the detail.
        assertEquals("pending_payment", text(orders, R.id.my_order_detail_order_status));
        orders.findViewById(R.id.my_order_detail_cancel_order_btn).performClick();
        settle();
        // The list is looked up again because a successful cancel leaves the detail and shows the
        // list.
        rows = list(orders, R.id.my_orders_list);
        assertNotNull("back on the list", rows);
        assertTrue(texts(rows.getChildAt(rowWith(rows, first[1]))).contains("cancelled"));

        clickRow(rows, second[1]);
        settle();
        // The second order is cancelled on the server behind the app's back. The open detail still
        // offers a cancel, and the server refuses it.
        post("/medexapi/v2_pharmacy/cancelorder", "{\"token\":\"" + token + "\",\"order_id\":\"" + second[0] + "\"}");
        orders.findViewById(R.id.my_order_detail_cancel_order_btn).performClick();
        settle();
        // A refused cancel shows this toast and keeps the detail open instead of returning to the
        // list.
        assertEquals("Unable to cancel this order.", latestToast());
        assertTrue("still on the detail", shown(orders, R.id.my_order_detail_cancel_order_btn));
    }

    /** A rejected order: its rejected items deleted (the confirmation asked first), then the update confirmed. */
    @Test
    public void rejectedItemsDeletedAndUpdateConfirmed() throws Exception {
        // Four items are ordered and two of them get rejection reasons. The detail later shows one
        // rejected item in the medicine section and the toothpaste among the shop items.
        String[] account = rejectedOrder("Meera", "400050", new String[][]{{"MED-AMOX-250-CAP", "1"}, {"MED-CETI-10-TAB", "2"}, {"CARE-TP-CLOVE", "1"},
                {"CARE-HC-COMB", "1"}}, new String[][]{{"MED-AMOX-250-CAP", "The prescription does not name this medicine."},
                {"CARE-TP-CLOVE", "Not sold with this prescription order."}});
        MyOrdersActivity orders = fromDrawer(account, "400050", "My orders", MyOrdersActivity.class);
        ListView rows = list(orders, R.id.my_orders_list);
        // The row is found by its rejected status text, not by an order number.
        clickRow(rows, "rejected");
        settle();
        // Update is refused while rejected items remain. The toast is asserted without settling.
        orders.findViewById(R.id.my_order_detail_update_order_btn).performClick();
        assertEquals("Please update rejected items first.", latestToast());

        ViewGroup rejected = (ViewGroup) orders.findViewById(R.id.layoutRejectedCureZoneOrderItems);
        // The delete button on the first rejected medicine only opens a confirmation, which is
        // checked before confirm() answers it.
        rejected.getChildAt(0).findViewById(R.id.my_order_detail_rejected_order_delete_btn).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Are you sure you want to delete this item?"));
        confirm();
        // With its only rejected medicine gone, the rejected medicine total reads 0.
        assertEquals("0", text(orders, R.id.my_order_rejected_order_cure_zone_total_order));

        // Rejected shop items sit among the ordinary shop rows and reuse the same delete button
        // id, so the toothpaste row is found by its name.
        ViewGroup shop = (ViewGroup) orders.findViewById(R.id.layoutCareZoneOrderItems);
        for (int i = 0; i < shop.getChildCount(); i++) {
            if (texts(shop.getChildAt(i)).contains("Clove Herbal Toothpaste 150 g")) {
                shop.getChildAt(i).findViewById(R.id.my_order_detail_rejected_order_delete_btn).performClick();
            }
        }
        // A single confirm follows the loop because only one row matched and opened a dialog.
        confirm();
        // Two shop items were ordered; with the toothpaste removed, the count is 1.
        assertEquals("1", text(orders, R.id.my_order_non_rejected_order_care_zone_total_order));
        View comb = shop.getChildAt(0);
        assertTrue(texts(comb).contains("Wide Tooth Comb"));
        // The remaining comb was never rejected, so it must not carry the rejected layout's
        // potency field.
        assertNull("a shop row keeps the shop layout", comb.findViewById(R.id.my_order_detail_rejected_order_potency_amount));

        // With no rejected items left, update goes through and the screen returns to the list,
        // where the order reads processing.
        orders.findViewById(R.id.my_order_detail_update_order_btn).performClick();
        settle();
        rows = list(orders, R.id.my_orders_list);
        assertTrue(texts(rows).contains("processing"));
    }

    /** An order tracked by email and number; the checks on what is typed; a wrong email asks to log in. */
    @Test
    public void orderTrackedByEmailAndNumber() {
        // No login here: a guest reaches order tracking from the shop's drawer.
        CareZoneActivity care = launch(CareZoneActivity.class, enterZone(startApp(), HomeCarouselActivity.POS_CARE, "400053"));
        tapDrawer(care, "Track order");
        Dialog track = dialog();
        // Go with both fields empty gives the fill-in message.
        track.findViewById(R.id.go_btn).performClick();
        assertEquals(care.getString(R.string.fill_email_order_id_message), latestToast());
        ((TextView) track.findViewById(R.id.email_id)).setText("demo@shopper.test");
        ((TextView) track.findViewById(R.id.order_id)).setText("1000");
        // A number the app does not accept gets its own message, different from the empty-field
        // one.
        track.findViewById(R.id.go_btn).performClick();
        assertEquals(care.getString(R.string.invalid_oder_id_message), latestToast());

        ((TextView) track.findViewById(R.id.order_id)).setText("100000002");
        // With a number the server knows and this email, the status shows delivered and the dialog
        // offers a login button.
        track.findViewById(R.id.go_btn).performClick();
        settle();
        assertEquals("delivered", ((TextView) track.findViewById(R.id.tracking_status)).getText().toString());
        assertTrue(track.findViewById(R.id.login_btn).isShown());

        ((TextView) track.findViewById(R.id.email_id)).setText("someone@else.test");
        track.findViewById(R.id.go_btn).performClick();
        settle();
        assertEquals(care.getString(R.string.track_error_message), latestToast());
        assertFalse(track.findViewById(R.id.status_layout).isShown());

        // Closing dismisses the dialog, and a later login must not carry the user on to My orders.
        track.findViewById(R.id.close_button).performClick();
        assertFalse(track.isShowing());
        tapDrawer(care, "Login");
        // The drawer's Login starts LoginDialogActivity, and submit fills it with an existing
        // account.
        submit(follow(com.ellenia.medicinexpress.activity.LoginDialogActivity.class), "asha@shopper.test", "asha1234");
        // Drains every activity started since then and fails if any of them is My orders.
        for (android.content.Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse("a closed dialog opens nothing", i.getComponent().getClassName().equals(MyOrdersActivity.class.getName()));
        }
    }

    /** Auto-reorder rows by interval (7, 15 and 30 days); an item skipped, paused, resumed and removed, each on its own row. */
    @Test
    public void autoReorderItemsSkippedPausedResumedRemoved() {
        String[] account = signUp("Kiran");
        // The order with auto-reorders is placed before the screen opens.
        reordersElsewhere(token(account[0], account[1]), account[0]);
        CareZoneAutoReorderActivity reorders = fromDrawer(account, "400053", "Auto reorder", CareZoneAutoReorderActivity.class);
        ListView orders = list(reorders, R.id.auto_reorders_list);
        // Four items at three intervals give three rows.
        assertEquals(3, orders.getCount());
        // Rows are picked by their frequency text, not by position, so the list's order does not
        // matter.
        View seven = reorderRow(orders, "7");
        View fifteen = reorderRow(orders, "15");
        View thirty = reorderRow(orders, "30");
        assertEquals("32.50", ((TextView) items(seven)[0].findViewById(R.id.total_amount_text)).getText().toString());
        // Each interval row holds its own item list; the 15-day row has the two items that share
        // that interval.
        assertEquals(2, items(fifteen).length);
        assertEquals("30.00", ((TextView) items(thirty)[0].findViewById(R.id.total_amount_text)).getText().toString());
        // Item 1 of the 15-day row is the sachet item. Item 0 is the other 15-day item, whose date
        // is kept as ceti below.
        View ors = items(fifteen)[1];
        assertEquals("Sachet", ((TextView) ors.findViewById(R.id.form)).getText().toString());
        assertEquals("21.8 g", ((TextView) ors.findViewById(R.id.specification)).getText().toString());

        View[] rows = items(fifteen);
        // Both dates are read before the skip so they can be compared after it.
        String ceti = date(rows[0]), orsDate = date(rows[1]);
        rows[0].findViewById(R.id.skip_btn).performClick();
        settle();
        // Views from reorderRow are drawn once and never update, so the row is drawn again after
        // each change.
        rows = items(reorderRow(orders, "15"));
        assertFalse("the tapped row is skipped", ceti.equals(date(rows[0])));
        assertEquals("the other row is not", orsDate, date(rows[1]));

        // Pausing item 1 turns its button into Resume while item 0 keeps Pause; tapping it again
        // resumes it.
        rows[1].findViewById(R.id.pause_btn).performClick();
        settle();
        rows = items(reorderRow(orders, "15"));
        assertEquals("Resume", ((TextView) rows[1].findViewById(R.id.pause_btn)).getText().toString());
        assertEquals("Pause", ((TextView) rows[0].findViewById(R.id.pause_btn)).getText().toString());
        rows[1].findViewById(R.id.pause_btn).performClick();
        settle();
        rows = items(reorderRow(orders, "15"));
        assertEquals("Pause", ((TextView) rows[1].findViewById(R.id.pause_btn)).getText().toString());

        // Deleting item 0 leaves only the sachet item in the 15-day row.
        rows[0].findViewById(R.id.delete_btn).performClick();
        settle();
        rows = items(reorderRow(orders, "15"));
        assertEquals(1, rows.length);
        assertTrue(texts(rows[0]).contains("ORAL REHYDRATION SALTS"));
    }

    /** The auto-reorder row of an interval, drawn as the list draws it. */
    private static View reorderRow(ListView list, String days) {
        // Each row is drawn fresh with getView and no recycled view, so this works even if the
        // ListView has laid out none of its rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.frequency)).getText().toString().equals(days)) return row;
        }
        // If no row has that interval, the test fails.
        throw new AssertionError("no " + days + "-day row");
    }

    private static String date(View item) {
        return ((TextView) item.findViewById(R.id.next_refill_date)).getText().toString();
    }

    /** The refill items of an auto-reorder row, each drawn as its list draws it when there is room for all. */
    private static View[] items(View orderRow) {
        // Each auto-reorder row carries a nested ListView of its items.
        ListView list = (ListView) orderRow.findViewById(R.id.auto_reorders_item_list);
        ListAdapter adapter = list.getAdapter();
        View[] out = new View[adapter.getCount()];
        // Every position is drawn through the adapter rather than read from the nested list's
        // children, which a detached row need not have.
        for (int i = 0; i < out.length; i++) out[i] = adapter.getView(i, null, list);
        return out;
    }

    /** Logged in, the shop opened at the pincode, then the right drawer's item: its screen, loaded. */
    private static <T extends Activity> T fromDrawer(String[] account, String pincode, String item, Class<T> screen) {
        // Logs in before the home screen is launched, so the drawer reflects the account.
        logIn(account[0], account[1]);
        // Home is launched and the shop entered at the pincode. The shop is launched from the
        // resulting intent, and its drawer item is tapped.
        tapDrawer(launch(CareZoneActivity.class, enterZone(launch(HomeCarouselActivity.class), HomeCarouselActivity.POS_CARE, pincode)), item);
        // follow launches the screen that the tap started. settle() then runs before the screen is
        // returned, so its first load has been applied.
        T opened = follow(screen);
        settle();
        return opened;
    }
}
