/*
 * Robolectric tests of attaching a prescription when the cart's medicine needs one. The cart
 * starts PrescriptionMergeActivity for a result. Its selection dialog starts either the gallery
 * picker or the list of earlier prescriptions, and Update links the choice to the cart. Picker
 * answers are fed back by hand with receiveResult. Gallery pictures are real PNG files in the
 * cache, and graphics run natively so the merged upload can be read back and measured. The cart
 * shows the attached prescription only after it is paused and resumed.
 */
package com.ellenia.medicinexpress;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.PrescriptionListSelectionActivity;
import com.ellenia.medicinexpress.activity.PrescriptionMergeActivity;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.pmhlc.zigy.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attaching a prescription to a cart that needs one (PrescriptionMergeActivity, PrescriptionSelectionDialog). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrescriptionJobsTest extends ShoppingTestBase {

    /** A cart whose medicine needs a prescription, as the Cure zone fills it. */
    private static ActivityController<CartActivity> prescriptionCart(HomeCarouselActivity home) {
        // Enters the Cure zone at a pincode and adds an AMOX medicine. The cart's controller is
        // returned so tests can pause and resume it.
        CureZoneActivity cure = launch(CureZoneActivity.class, enterZone(home, HomeCarouselActivity.POS_CURE, "400053"));
        settle();
        addMedicine(cure, "AMOX", false);
        return cartFromCure(cure);
    }

    private static PrescriptionMergeActivity attach(CartActivity cart) {
        // The declaration must be ticked first; without it, the upload button only shows a dialog
        // asking for it.
        check(cart, R.id.cbDeclaration);
        cart.findViewById(R.id.btnUploadPrescription).performClick();
        // The merge screen is built from the intent the cart started for a result.
        return launch(PrescriptionMergeActivity.class, shadowOf(cart).getNextStartedActivityForResult().intent);
    }

    /** A picture in the gallery, as a file the picker hands back. */
    private static Uri picture(int width, int height) throws Exception {
        // A blank RGB image of the given size; the tests only use its dimensions.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Written to the app's cache dir, and handed back as a file URI.
        File file = File.createTempFile("picked", ".png", app().getCacheDir());
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** The selection dialog's Gallery button, then the picker answering with the picture. */
    private static void pickFromGallery(PrescriptionMergeActivity merge, Uri picture) {
        // Idles first so the selection dialog is showing before its button is tapped.
        idle();
        dialog().findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(merge).getNextStartedActivityForResult();
        // The picker's answer goes back as RESULT_OK with the picture's URI as data, then idling
        // lets the screen show it.
        shadowOf(merge).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    /** Front from the gallery, back added; merged side by side, uploaded with progress and linked to the cart. */
    @Test
    public void galleryPicturesAreMergedAndUploaded() throws Exception {
        ActivityController<CartActivity> ctl = prescriptionCart(startApp());
        CartActivity cart = ctl.get();
        assertTrue(shown(cart, R.id.upload_prescription_layout));
        // Place order stays hidden until a prescription is attached.
        assertFalse("no order without a prescription", shown(cart, R.id.cart_place_order_button));

        // Tapped before the declaration is ticked, so only the reminder dialog appears.
        cart.findViewById(R.id.btnUploadPrescription).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Please accept the declaration to proceed"));

        PrescriptionMergeActivity merge = attach(cart);
        // The first pick fills the front; tapping ivBack makes the next pick fill the back.
        pickFromGallery(merge, picture(40, 80));
        assertTrue(shown(merge, R.id.btnDeleteFront));
        merge.findViewById(R.id.ivBack).performClick();
        pickFromGallery(merge, picture(100, 80));
        assertTrue(shown(merge, R.id.btnDeleteBack));

        // Update uploads in the background, so the test waits for the screen to finish.
        merge.findViewById(R.id.btnUpdate).performClick();
        until(merge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(merge).getResultCode());
        // By then the progress bar stands at 100.
        assertEquals(100, ((NumberProgressBar) merge.findViewById(R.id.pbUpload)).getProgress());

        // The cart shows the prescription and the order button only after a pause and resume.
        ctl.pause().resume();
        settle();
        assertTrue(shown(cart, R.id.cart_prescription_added_layout));
        assertTrue(shown(cart, R.id.cart_place_order_button));
        // The merged image is read back from the uploaded URL: the widths add up and the height is
        // kept, 40 + 100 = 140 wide by 80 high.
        BufferedImage uploaded = ImageIO.read(new URL(PrefHelper.getCart().prescription.image));
        assertEquals("front and back side by side", 140, uploaded.getWidth());
        assertEquals(80, uploaded.getHeight());
    }

    /** A previous prescription of a logged-in customer is linked to the cart, no upload. */
    @Test
    public void previousPrescriptionIsLinkedToTheCart() throws Exception {
        String[] account = signUp("Rhea");
        logIn(account[0], account[1]);
        // The earlier prescription is uploaded under the logged-in customer's id from the
        // preferences.
        String rxId = upload(com.ellenia.medicinexpress.utility.Pref.getStr("pref_user_id", ""));
        ActivityController<CartActivity> ctl = prescriptionCart(launch(HomeCarouselActivity.class));
        CartActivity cart = ctl.get();

        PrescriptionMergeActivity merge = attach(cart);
        // This time the dialog starts the list of earlier prescriptions for a result, with request
        // code 3.
        dialog().findViewById(R.id.btnSelectPrevPrescription).performClick();
        ShadowActivity.IntentForResult list = shadowOf(merge).getNextStartedActivityForResult();
        assertEquals(3, list.requestCode);
        final PrescriptionListSelectionActivity chooser = launch(PrescriptionListSelectionActivity.class, list.intent);
        // Waits until the chooser's list shows at least one prescription.
        until(() -> ((RecyclerView) chooser.findViewById(R.id.rvPrescriptions)).getChildCount() > 0);
        ((RecyclerView) chooser.findViewById(R.id.rvPrescriptions)).getChildAt(0).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are forwarded to the merge screen by hand.
        shadowOf(merge).receiveResult(list.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        assertTrue("the chosen front can be cleared", shown(merge, R.id.btnDeleteFront));
        // A chosen earlier prescription fills only the front, so no back side is offered.
        assertFalse(shown(merge, R.id.layoutBack));

        merge.findViewById(R.id.btnUpdate).performClick();
        // With nothing to upload, Update finishes the screen at once, unlike in the gallery case.
        assertTrue(merge.isFinishing());
        settle();
        ctl.pause().resume();
        settle();
        assertTrue(shown(cart, R.id.cart_prescription_added_layout));
        // The cart carries the id of the earlier upload.
        assertEquals(rxId, PrefHelper.getCart().prescription.prescriptionId);
    }

    /** An earlier upload of the customer, through the server's own upload call. */
    private static String upload(String customerId) throws Exception {
        // Uploads a 30 x 30 picture under the customer id and reads the prescription_id from the
        // raw answer.
        String answer = uploadPrescription("customer_id", customerId, new java.io.FileInputStream(picture(30, 30).getPath()));
        // The pattern accepts the id whether it is quoted or bare.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"prescription_id\":\"?(\\d+)").matcher(answer);
        // If no id is found, the answer becomes the failure message.
        assertTrue(answer, m.find());
        return m.group(1);
    }
}
