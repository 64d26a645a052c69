/*
 * Drives the cure-zone medicine order form under Robolectric as a user would, from the home
 * carousel with pincode 400053 through search, potency, form, units, auto-reorder, the order
 * snapshot and the cart. The private helpers keep no state of their own: each finds views by id or
 * reads the latest popup or dialog from Robolectric's shadows, so each must run right after the
 * action that opens what it reads. Most helpers end by letting the main looper run, and `until`
 * polls where an answer comes later. The tests then check the amounts on screen, the rows of the
 * snapshot list, the cart kept in prefs and, for a rejected item, the order detail as the server
 * returns it.
 */
package com.ellenia.medicinexpress;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.MyOrdersActivity;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.OrderFormMedicine;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.views.ZigyAutocompleteView;
import com.pmhlc.zigy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The medicine order form (cure zone), as a user goes through it. */
public class CureZoneJobsTest extends ZoneTestBase {

    /**
     * Builds the intent from the carousel's cure position with pincode 400053, launches the
     * activity from it and lets 500 ms pass so the form has settled before a test reads it.
     */
    private static CureZoneActivity cure() {
        CureZoneActivity cure = launch(CureZoneActivity.class, enterZone(startApp(), HomeCarouselActivity.POS_CURE, "400053"));
        idleFor(500);
        return cure;
    }

    /** Types into a field and presses the keyboard's done key. */
    private static void enter(Activity a, int field, String text) {
        // The cast means `field` must be an EditText id. Setting the text and then calling
        // onEditorAction with DONE runs the field's done handling directly, with no keyboard
        // involved.
        EditText box = (EditText) a.findViewById(field);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /**
     * Enters a medicine's whole name at once (as a paste, so no suggestions are asked for), presses
     * done and waits for the answer (its progress dialog gone): the name found (in capitals) or not
     * found (an earlier miss leaves that text in place until the answer comes).
     */
    private static void searchMedicine(Activity a, String name) {
        // Unlike typeName, this sets the whole text in one call, so the done action is what starts
        // the look-up.
        ZigyAutocompleteView box = (ZigyAutocompleteView) a.findViewById(R.id.etMedicineName);
        box.setText(name);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Taken straight after done, so the latest dialog is the progress dialog that this search
        // opened. Both conditions are polled together because the closing of the dialog alone does
        // not say which answer came. For example, "paracetamol" ends once the field reads
        // "PARACETAMOL".
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing() && (text(a, R.id.etMedicineName).equals(name.toUpperCase())
                || text(a, R.id.tvMedicineStatus).startsWith("Oops! No match found. Please check the name")));
    }

    /** The alert on screen, under any tip shown over it. */
    private static AlertDialog alert() {
        // Scans from the last shown dialog back to the first and returns the newest AlertDialog
        // still showing, skipping any other dialog kind laid over it. The result is null while
        // none is up, which is why callers poll it with until.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    /** Opens the form drop-down once it is on screen (laid out) and picks the form. */
    private static void chooseForm(Activity a, String form) {
        // The first wait lets the spinner be laid out before the click, and the second lets the
        // popup it opens be created, so getLatestPopupWindow returns this popup and not an older
        // one.
        idleFor(100);
        a.findViewById(R.id.spinnerForm).performClick();
        idleFor(100);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        clickRow((AbsListView) popup.getContentView().findViewById(R.id.lvItems), form);
    }

    /**
     * Rows start at one unit in position 0, so the position is units minus one: units 3 selects
     * position 2, and the edit check in the first test reads "3" back from it.
     */
    private static void units(Activity a, int spinner, int units) {
        ((Spinner) a.findViewById(spinner)).setSelection(units - 1);
        idle();
    }

    /** Types a name as on a keyboard, one letter at a time, and returns the suggestions once they show this one. */
    private static List<String> typeName(Activity a, String letters, String suggested) {
        // Appending one character at a time makes the text change once per letter, as a keyboard
        // would. This is what brings up the suggestions, which searchMedicine's single paste does
        // not.
        AutoCompleteTextView box = (AutoCompleteTextView) a.findViewById(R.id.etMedicineName);
        for (char c : letters.toCharArray()) {
            box.getText().append(c);
        }
        // Waits for both the popup and the wanted entry, because earlier letters can show a popup
        // that does not list that entry yet.
        until(() -> box.isPopupShowing() && suggestions().contains(suggested));
        return suggestions();
    }

    /**
     * Reads every text in the latest popup, so potency lines such as "250 mg" appear next to
     * names.
     */
    private static List<String> suggestions() {
        return texts(shadowOf(app()).getLatestPopupWindow().getContentView());
    }

    /** A finger's tap at the middle of the view, through the window as the screen delivers it. */
    private static void tap(Activity a, View v) {
        // Finds the view's centre in screen coordinates. For a view at (0, 400) that is 200 by 60,
        // the touch lands at (100, 430).
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends the down and up events through the decor view rather than calling performClick, so
        // window-level touch handling, such as the sliding layer's, sees the tap. The 500 ms
        // afterwards lets the layer move before its translation is checked.
        View root = a.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(500);
    }

    /** The snapshot row of the medicine, scrolled into sight. */
    private static View row(Activity a, String medicine) {
        // Matches rows on the model's medicine name, not on the shown text. Selecting the position
        // scrolls the row into view, and only visible rows have child views, so the child index is
        // the position minus the first visible position: position 5 with row 3 first visible gives
        // child 2.
        AbsListView rows = (AbsListView) a.findViewById(R.id.lvOrderSnapshotItems);
        for (int i = 0; i < rows.getCount(); i++) {
            if (((OrderFormMedicine) rows.getItemAtPosition(i)).getMedicineName().equals(medicine)) {
                rows.setSelection(i);
                idle();
                return rows.getChildAt(i - rows.getFirstVisiblePosition());
            }
        }
        // A missing medicine fails the test at once with its name, rather than returning null.
        throw new AssertionError("no row " + medicine);
    }

    /**
     * Lets the looper run after the click so the snapshot count and total are updated before they
     * are read.
     */
    private static void addToOrder(Activity a) {
        a.findViewById(R.id.btnAddToOrder).performClick();
        idle();
    }

    /**
     * A medicine found by name, its potency, form, units and a 30-day auto-reorder; another
     * picked from the suggestions; the snapshot opened and the first row edited, keeping its
     * reorder units; one without potency added and deleted; all added to the cart, each with its
     * own auto-reorder.
     */
    @Test
    public void medicinesChosenEditedAndAddedToCart() {
        CureZoneActivity cure = cure();
        searchMedicine(cure, "paracetamol");
        enter(cure, R.id.etPotency, "650 mg");
        chooseForm(cure, "Strip | 15 Tablets");
        // 3 units at 32.50 each give 97.50. The auto-reorder is 2 units at 32.50, which gives
        // 65.00.
        assertEquals("32.50", text(cure, R.id.tvAmountCostPerUnit));
        units(cure, R.id.unit_spinner, 3);
        assertEquals("97.50", text(cure, R.id.tvAmountTotal));
        // The 30-day button is clicked after the checkbox, and its units are set after both, which
        // fixes the order of these steps.
        cure.findViewById(R.id.cbAutoReorder).performClick();
        cure.findViewById(R.id.btnReorder30Days).performClick();
        units(cure, R.id.autoReorderUnit_spinner, 2);
        assertEquals("65.00", text(cure, R.id.tvAutoReorderAmountTotal));
        addToOrder(cure);
        assertEquals("1", text(cure, R.id.tvSnapshotOrderItemCount));
        // The snapshot total counts only the ordered units (97.50) and leaves out the
        // auto-reorder's 65.00.
        assertEquals("97.50", text(cure, R.id.tvSnapshotAmountTotal));
        typeName(cure, "ceti", "CETIRIZINE");
        // Picking the suggestion row fills in the medicine without a done action, and its total is
        // 18.00 before it is added.
        clickRow((AbsListView) shadowOf(app()).getLatestPopupWindow().getContentView(), "CETIRIZINE");
        assertEquals("18.00", text(cure, R.id.tvAmountTotal));
        addToOrder(cure);

        View layer = cure.findViewById(R.id.slidingLayer);
        // While closed, the layer sits translated down below the form. A tap on the item count
        // slides it to 0.
        assertTrue("closed, below the form", layer.getTranslationY() > 0);
        tap(cure, cure.findViewById(R.id.tvSnapshotOrderItemCount));
        assertEquals("opened", 0f, layer.getTranslationY(), 0.5f);
        assertTrue(texts(row(cure, "PARACETAMOL")).contains("Every 30 days"));
        // Editing loads the row back into the form. The checks that follow show that potency,
        // units, the reorder box, the reorder units and the reorder amount all come back.
        row(cure, "PARACETAMOL").findViewById(R.id.raw_snapshot_order_edit).performClick();
        until(() -> shown(cure, R.id.layoutUnit));
        assertEquals("650 mg", text(cure, R.id.tvPotency));
        assertEquals("3", ((Spinner) cure.findViewById(R.id.unit_spinner)).getSelectedItem().toString());
        assertTrue(((CheckBox) cure.findViewById(R.id.cbAutoReorder)).isChecked());
        assertEquals("2", ((Spinner) cure.findViewById(R.id.autoReorderUnit_spinner)).getSelectedItem().toString());
        assertEquals("65.00", text(cure, R.id.tvAutoReorderAmountTotal));
        // Adding again after the edit replaces the row instead of adding one: 2 × 32.50 = 65.00,
        // plus 18.00 for cetirizine, gives 83.00.
        units(cure, R.id.unit_spinner, 2);
        addToOrder(cure);
        assertEquals("83.00", text(cure, R.id.tvSnapshotAmountTotal));

        searchMedicine(cure, "oral rehydration salts");
        // Marks the medicine as having no potency, so no potency is entered before the form is
        // chosen.
        cure.findViewById(R.id.tvPotencyNA).performClick();
        chooseForm(cure, "Sachet | 21.8 g");
        addToOrder(cure);
        assertEquals("3", text(cure, R.id.tvSnapshotOrderItemCount));

        tap(cure, cure.findViewById(R.id.tvSnapshotOrderItemCount));
        // The edited row keeps 2 units, 65.00 and its 30-day reorder.
        assertTrue(texts(row(cure, "PARACETAMOL")).containsAll(Arrays.asList("2", "65.00", "Every 30 days")));
        // Deleting this row brings the count back to 2 and the total back to 83.00.
        row(cure, "ORAL REHYDRATION SALTS").findViewById(R.id.raw_snapshot_order_delete).performClick();
        assertEquals("2", text(cure, R.id.tvSnapshotOrderItemCount));
        assertEquals("83.00", text(cure, R.id.tvSnapshotAmountTotal));

        // Moving the order to the cart empties the snapshot, shows the checkout layout and sets
        // the action bar's cart count to 2.
        cure.findViewById(R.id.btnAddToCart).performClick();
        until(() -> "0".equals(text(cure, R.id.tvSnapshotOrderItemCount)));
        assertTrue(shown(cure, R.id.layoutCheckout));
        assertEquals("2", text(cure, R.id.action_bar_cart_total_order));
        // Cart lines are matched by SKU because their order is not assumed. Paracetamol carries
        // its own qty and 30-day reorder, and the other line must be cetirizine with no reorder.
        List<Cart.CartItem> cart = PrefHelper.getCart().cureProducts;
        assertEquals(2, cart.size());
        for (Cart.CartItem line : cart) {
            if (line.productSku.equals("MED-PARA-650-TAB")) {
                assertEquals(2, line.qty);
                assertEquals(2, line.repeatQty);
                assertEquals(30, line.repeatFrequency);
            } else {
                assertEquals("MED-CETI-10-TAB", line.productSku);
                assertEquals(0, line.repeatQty);
            }
        }
    }

    /**
     * The suggestions come from the typed text; a name or a potency with no match says
     * so; a medicine already in the order list is not taken twice.
     */
    @Test
    public void suggestionsFollowTheTextAndMissesAreTold() {
        CureZoneActivity cure = cure();
        // The suggestions for "amox" list potencies under the name and leave out other medicines.
        // The field is cleared before "para" so that the two lists do not mix.
        List<String> shown = typeName(cure, "amox", "AMOXICILLIN");
        assertTrue(shown.containsAll(Arrays.asList("250 mg", "500 mg")));
        assertFalse(shown.contains("PARACETAMOL"));
        ((AutoCompleteTextView) cure.findViewById(R.id.etMedicineName)).getText().clear();
        shown = typeName(cure, "para", "PARACETAMOL");
        assertTrue(shown.containsAll(Arrays.asList("500 mg", "650 mg")));
        assertFalse(shown.contains("AMOXICILLIN"));

        // A name with no match leaves the medicine-status text saying so.
        searchMedicine(cure, "zzqx");
        assertEquals("Oops! No match found. Please check the name of the medicine", text(cure, R.id.tvMedicineStatus));

        searchMedicine(cure, "cetirizine");
        // A wrong potency is reported in the potency-status text. The right potency then lets the
        // form be chosen.
        enter(cure, R.id.etPotency, "25 mg");
        assertEquals("Oops! No match found. Please check the potency of the medicine", text(cure, R.id.tvPotencyStatus));
        enter(cure, R.id.etPotency, "10 mg");
        chooseForm(cure, "Strip | 10 Tablets");
        addToOrder(cure);
        // The same name, potency and form a second time are refused: the status says it is already
        // listed and the add button is hidden.
        searchMedicine(cure, "cetirizine");
        enter(cure, R.id.etPotency, "10 mg");
        chooseForm(cure, "Strip | 10 Tablets");
        assertEquals("The medicine is already in the order list", text(cure, R.id.tvPotencyStatus));
        assertFalse(shown(cure, R.id.btnAddToOrder));
    }

    /** The Schedule X medicine list, and the seller's certificate of a chosen medicine and of a snapshot row. */
    @Test
    public void scheduleXListAndSupplierCertificate() {
        CureZoneActivity cure = cure();
        // Tapping the Schedule X message opens a dialog listing those medicines, and its close
        // button dismisses it.
        cure.findViewById(R.id.tvScheduleXMessage1).performClick();
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(texts(list.findViewById(R.id.schedule_x_medicine_list)).contains("Amobarbital"));
        list.findViewById(R.id.close_button).performClick();
        assertFalse(list.isShowing());

        searchMedicine(cure, "salbutamol");
        enter(cure, R.id.etPotency, "100 mcg");
        chooseForm(cure, "Inhaler | 200 Doses");
        // The chosen medicine shows its seller. The certificate dialog is titled with the seller's
        // name and is polled until its image is visible, while the failure layout stays hidden.
        assertEquals("Wellness Traders", text(cure, R.id.tvSellerName));
        cure.findViewById(R.id.ivSellerCertificate).performClick();
        Dialog certificate = ShadowDialog.getLatestDialog();
        assertEquals("Wellness Traders - Certificate", ((TextView) certificate.findViewById(R.id.certificate_seller_name)).getText().toString());
        until(() -> certificate.findViewById(R.id.certificate_image).getVisibility() == View.VISIBLE);
        assertFalse(certificate.findViewById(R.id.layout_fail).isShown());
        certificate.findViewById(R.id.certificate_dialog_cancel_button).performClick();
        assertFalse(certificate.isShowing());

        addToOrder(cure);
        tap(cure, cure.findViewById(R.id.tvSnapshotOrderItemCount));
        // The snapshot row's certificate button opens the same seller's certificate.
        row(cure, "SALBUTAMOL").findViewById(R.id.raw_snapshot_order_certificate).performClick();
        assertEquals("Wellness Traders - Certificate",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.certificate_seller_name)).getText().toString());
    }

    /**
     * A rejected item edited from its order's detail: another strength chosen, no more units
     * than were rejected, and the new delivery charge confirmed before the update.
     */
    @Test
    public void rejectedItemEditedWithDeliveryChargeConfirmed() throws Exception {
        // Sets up an account with an order of two items, two units each, in which the amoxicillin
        // line is rejected with a reason. The returned array holds the log-in pair that is used
        // next.
        String[] account = ShoppingTestBase.rejectedOrder("Priya", "400053", new String[][]{{"MED-AMOX-500-CAP", "2"}, {"MED-ATOR-10-TAB", "2"}},
                new String[][]{{"MED-AMOX-500-CAP", "Strength does not match the prescription; please choose another strength."}});
        logIn(account[0], account[1]);
        CureZoneActivity cure = cure();
        menu(cure, "My orders");
        MyOrdersActivity orders = follow(MyOrdersActivity.class);
        AbsListView list = (AbsListView) orders.findViewById(R.id.my_orders_list);
        until(() -> list.getChildCount() > 0);
        // Opens the order whose row shows "rejected", then polls until the rejected-items layout
        // exists and has children, since the detail loads later.
        clickRow(list, "rejected");
        until(() -> orders.findViewById(R.id.layoutRejectedCureZoneOrderItems) != null
                && ((ViewGroup) orders.findViewById(R.id.layoutRejectedCureZoneOrderItems)).getChildCount() > 0);
        ViewGroup rejected = (ViewGroup) orders.findViewById(R.id.layoutRejectedCureZoneOrderItems);
        assertTrue(texts(rejected).contains("Strength does not match the prescription; please choose another strength."));
        // The edit button starts an intent that is caught and launched by hand. The order id is
        // kept from it for the server check at the end.
        rejected.getChildAt(0).findViewById(R.id.my_order_detail_rejected_order_edit_btn).performClick();
        Intent editing = nextStarted();
        String orderId = editing.getStringExtra("rejected_item_order_id");
        CureZoneActivity edit = launch(CureZoneActivity.class, editing);
        until(() -> shown(edit, R.id.layoutUnit));
        assertEquals("Edit Order Item", text(edit, R.id.sidemenu_title));
        // The edit screen opens on the rejected item and offers Update and Cancel in place of the
        // add button.
        assertTrue(screenTexts(edit).containsAll(Arrays.asList("AMOXICILLIN", "500 mg", "196.00", "Update", "Cancel")));

        searchMedicine(edit, "amoxicillin");
        enter(edit, R.id.etPotency, "250 mg");
        chooseForm(edit, "Strip | 10 Capsules");
        units(edit, R.id.unit_spinner, 3);
        // 3 units is more than the 2 that were rejected, so the update is refused with a toast.
        edit.findViewById(R.id.btnUpdateOrder).performClick();
        assertEquals("Max qty reached!", latestToast());

        units(edit, R.id.unit_spinner, 1);
        edit.findViewById(R.id.btnUpdateOrder).performClick();
        // With 1 unit the update asks for confirmation of the delivery charge first. The negative
        // button is clicked, after which the screen finishes.
        until(() -> alert() != null);
        AlertDialog charge = alert();
        assertTrue(texts(charge.getWindow().getDecorView()).contains(
                "The order total falls below Rs. 300, so a delivery charge of Rs. 30 applies. Confirm to update."));
        charge.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(edit::isFinishing);

        // Asks the server for the order with the customer id and token from prefs. The order must
        // show the new SKU, the updated status and a charge of 30.0, and no auto-reorder of 1.
        String order = post("/medexapi/v2_pharmacy/getorderdetail", "{\"customer_id\":\"" + Pref.getStr("pref_user_id", "")
                + "\",\"token\":\"" + Pref.getStr("pref_token", "") + "\",\"order_id\":\"" + orderId + "\"}").toString();
        assertTrue(order, order.contains("\"status\":\"updated\"") && order.contains("\"sku\":\"MED-AMOX-250-CAP\"")
                && order.contains("\"delivery_charge\":30.0"));
        assertFalse("no auto-reorder was asked for", order.contains("\"repeat_quantity\":\"1\""));
    }
}
