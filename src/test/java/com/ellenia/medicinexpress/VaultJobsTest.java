/*
 * Robolectric tests of the health vault: the member overview, adding, editing and deleting family
 * members and documents, a camera photo saved as a document, progress tracking with its chart, and
 * choosing a vault prescription for the cart. State is set up either through the server's own
 * calls (call, serverDocument) or through the screens, and each test checks both what the screens
 * show and what the server then stores. Saves are confirmed by awaiting a snackbar that
 * watchSnackbars started recording before the tap. The private helpers at the end open the
 * documents list, fill a new document form, save a screen, add a progress entry, read the entries
 * list, fetch the first stored document and build a small PNG.
 */
package com.ellenia.medicinexpress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.DocumentActivity;
import com.ellenia.medicinexpress.activity.DocumentsActivity;
import com.ellenia.medicinexpress.activity.FamilyMemberActivity;
import com.ellenia.medicinexpress.activity.HealthExchangeActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.PrescriptionListSelectionActivity;
import com.ellenia.medicinexpress.activity.PrescriptionMergeActivity;
import com.ellenia.medicinexpress.activity.TrackProgressActivity;
import com.ellenia.medicinexpress.camera.CameraActivity;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.ProgressEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pmhlc.zigy.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health vault's screens. */
public class VaultJobsTest extends VaultTestBase {

    @Test
    public void overviewShowsMembersProfileAndDocumentCount() throws Exception {
        logInFresh();
        // The member is added straight through the server with relation code 3, which the screen
        // later shows as Father; member_id 0 is the same value used below to get a new member's id
        // back.
        call("/medexapi/v2_vault/addEditMember", "name", "Anil Rao", "relation", "3", "member_id", "0", "dob", "1950-06-01",
                "gender", "1", "phone", "9820012345", "email", "anil@family.test");
        // One document is stored for the user's own member, so the self view is expected to show a
        // count of one.
        serverDocument(selfMemberId(), 2, "Blood test", "02 Feb 2026", 0);

        HealthExchangeActivity vault = enterVault();
        List<String> screen = screenTexts(vault);
        // The incomplete-profile prompt and No Measurements belong to the self member, who has no
        // details or progress entries yet, and New Member is the strip's add tile.
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("Mira Tester", "Anil Rao", "New Member", "Self",
                "Profile incomplete: tap to complete it", "Height", "Weight", "Steps", "No Measurements")));
        RecyclerView strip = (RecyclerView) vault.findViewById(R.id.rvMembers);
        // Position 1 in the strip is the member added above; the self member sits at 0.
        tap(strip.getChildAt(1));
        screen = screenTexts(vault);
        // The expected age is worked out from the birth date at run time, so the check holds
        // whatever the current day is.
        String age = Period.between(LocalDate.of(1950, 6, 1), LocalDate.now()).getYears() + " years";
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("Father", age, "No documents yet")));
        // The incomplete-profile prompt is not shown for this member.
        assertFalse(screen.contains("Profile incomplete: tap to complete it"));
        tap(strip.getChildAt(0));
        // Back on the self member, the single server document is counted in the singular.
        assertTrue(screenTexts(vault).contains("1 document"));
    }

    @Test
    public void addEditDeleteFamilyMember() {
        HealthExchangeActivity vault = openVault();
        RecyclerView strip = (RecyclerView) vault.findViewById(R.id.rvMembers);
        // The last tile in the strip is the add tile, so tapping it opens an empty member form.
        tap(strip.getChildAt(strip.getChildCount() - 1));
        FamilyMemberActivity add = follow(FamilyMemberActivity.class);
        ((EditText) add.findViewById(R.id.etName)).setText("Anil Rao");
        // pickDate takes a zero-based month: 4 is shown as May in the saved profile below.
        pickDate(add.findViewById(R.id.etDob), 1980, 4, 12);
        ((EditText) add.findViewById(R.id.etPhone)).setText("9820012345");
        ((EditText) add.findViewById(R.id.etEmail)).setText("anil@family.test");
        ((Spinner) add.findViewById(R.id.spinnerRelationship)).setSelection(2);
        save(add, "Family member saved successfully.");
        idleFor(1000);
        // No gender was chosen on the form, yet the saved member shows Female and the server
        // stores gender 2; the test pins that outcome along with the relation at spinner position
        // 2 shown as Father.
        assertTrue(screenTexts(add).containsAll(Arrays.asList("Anil Rao", "Father", "12 May 1980", "Female", "9820012345")));
        JsonArray members = call("/medexapi/v2_vault/getMemberList").getAsJsonArray("member");
        // The new member is expected last in the server's member list.
        JsonObject added = members.get(members.size() - 1).getAsJsonObject();
        assertEquals("Anil Rao", added.get("member_name").getAsString());
        assertEquals("2", added.get("member_gender").getAsString());
        assertEquals("Female", added.get("member_gender_name").getAsString());

        // Up navigation goes to the parent screen named for the form; returnTo yields the vault
        // screen shown after it.
        shadowOf(add).clickMenuItem(android.R.id.home);
        final HealthExchangeActivity again = returnTo(add, vault, NavUtils.getParentActivityIntent(add));
        until(() -> screenTexts(again).contains("Anil Rao"));
        // Index 1 is the added member; the member layout then opens that member's profile, and the
        // edit action makes its fields editable after a wait.
        tap(((RecyclerView) again.findViewById(R.id.rvMembers)).getChildAt(1));
        tap(again.findViewById(R.id.memberLayout));
        FamilyMemberActivity edit = follow(FamilyMemberActivity.class);
        shadowOf(edit).clickMenuItem(R.id.action_edit);
        idleFor(1000);
        ((EditText) edit.findViewById(R.id.etPhone)).setText("9820099999");
        save(edit, "Family member saved successfully.");
        // The changed phone must reach the server, not only the screen.
        assertTrue(call("/medexapi/v2_vault/getMemberList").toString().contains("9820099999"));

        shadowOf(edit).clickMenuItem(R.id.action_delete);
        confirm();
        // Delete asks for confirmation first, and the toast naming the member comes after the
        // server answers, so it is polled for.
        until(() -> "Anil Rao was deleted.".equals(latestToast()));
        final HealthExchangeActivity after = returnTo(edit, again, NavUtils.getParentActivityIntent(edit));
        until(() -> screenTexts(after).contains("New Member"));
        assertFalse(screenTexts(after).contains("Anil Rao"));

        tap(after.findViewById(R.id.memberLayout));
        FamilyMemberActivity self = follow(FamilyMemberActivity.class);
        // Recording starts before the menu tap so the refusal snackbar is not missed: the user's
        // own profile cannot be deleted.
        List<String> shown = watchSnackbars(self);
        shadowOf(self).clickMenuItem(R.id.action_delete);
        awaitSnackbar(shown, "Your own profile cannot be deleted.");
    }

    @Test
    public void addEditDeleteDocumentWithAPickedFile() throws Exception {
        HealthExchangeActivity vault = openVault();
        DocumentsActivity documents = documents(vault);
        DocumentActivity add = newDocument(documents, "Blood test", 1, "Fasting sugar");
        tap(add.findViewById(R.id.btnGallery));
        byte[] png = png();
        // The gallery button waits for a picked file; answer hands back a result whose data URI
        // points at a file holding the PNG bytes.
        answer(add, new Intent().setData(pickedFile("scan.png", png)));
        save(add, "The document was saved.");
        JsonObject stored = vaultDocument();
        assertEquals("Blood test", stored.get("doc_name").getAsString());
        assertEquals("03 Nov 2026", stored.get("doc_date").getAsString());
        // The stored file's size equals the PNG's byte count, showing the picked file was uploaded
        // unchanged.
        assertEquals(png.length, size(stored.get("main_url").getAsString()));
        shadowOf(add).clickMenuItem(android.R.id.home);
        // Up from the document leads to the documents list of the same member, so the intent
        // carries the FamilyMemberId the first list was opened with.
        documents = returnTo(add, documents, new Intent(app(), DocumentsActivity.class)
                .putExtra("FamilyMemberId", documents.getIntent().getLongExtra("FamilyMemberId", 0)));
        // Category position 1 is shown as Lab Report.
        assertTrue(screenTexts(documents).containsAll(Arrays.asList("Blood test", "Lab Report", "03 Nov 2026")));

        // Later, from the vault again: a reminder is added to it, then it is deleted.
        pressBack(documents);
        pressBack(vault);
        // The documents screen is opened again through a newly entered vault.
        documents = documents(enterVault());
        ListView list = (ListView) documents.findViewById(R.id.lvDocuments);
        // The first row is clicked with its own view and id, as a tap on a list item would deliver
        // it.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        DocumentActivity doc = follow(DocumentActivity.class);
        shadowOf(doc).clickMenuItem(R.id.action_edit);
        idleFor(1000);
        // The toggle reveals the reminder fields; a date in next year is later than today whenever
        // the test runs, and the email box sends the reminder to the account's email.
        tap(doc.findViewById(R.id.toggleReminder));
        ((EditText) doc.findViewById(R.id.etReminderFor)).setText("Repeat test");
        pickDate(doc.findViewById(R.id.etReminderDate), LocalDate.now().getYear() + 1, 4, 10);
        pickTime(doc.findViewById(R.id.etReminderTime), 10, 30);
        tap(doc.findViewById(R.id.cbEmail));
        save(doc, "The document was saved.");
        idleFor(1000);
        // Both the screen and the stored document must carry the reminder text and the account's
        // email.
        assertTrue(screenTexts(doc).containsAll(Arrays.asList("Repeat test", email)));
        stored = vaultDocument();
        assertEquals("Repeat test", stored.get("reminder_for").getAsString());
        assertEquals(email, stored.get("reminder_email").getAsString());

        shadowOf(doc).clickMenuItem(R.id.action_delete);
        confirm();
        until(() -> "The document was deleted.".equals(latestToast()));
        // After the delete the vault call returns an empty data array.
        assertEquals(0, call("/medexapi/v2_vault/getvault").getAsJsonArray("data").size());
    }

    @Test
    public void photoFromTheCameraBecomesADocument() throws Exception {
        // The package manager is made to report a camera before the form opens.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        DocumentActivity add = newDocument(documents(openVault()), "Pharmacy bill", 2, "December");
        tap(add.findViewById(R.id.btnCamera));
        CameraActivity camera = follow(CameraActivity.class);
        tap(camera.findViewById(R.id.shutter_button));
        idleFor(500);
        // The shutter takes the photo, the wait lets it be written, and deliverResult hands the
        // camera's result back to the form.
        deliverResult(add, camera);
        // The result's output extra is the saved photo's URI, so its file length can be compared
        // with the stored file's size.
        Uri photo = (Uri) shadowOf(camera).getResultIntent().getExtras().get("output");
        save(add, "The document was saved.");
        JsonObject stored = vaultDocument();
        assertEquals("Pharmacy bill", stored.get("doc_name").getAsString());
        assertEquals(new File(photo.getPath()).length(), size(stored.get("main_url").getAsString()));
    }

    @Test
    public void trackProgressEntriesWithChartAndList() {
        HealthExchangeActivity vault = openVault();
        tap(vault.findViewById(R.id.btnProgressUpdate));
        TrackProgressActivity progress = follow(TrackProgressActivity.class);
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DATE, -45);
        ProgressEntry old = new ProgressEntry();
        old.key = "Height";
        old.value = "5.6";
        old.unit = "feet";
        old.memberId = progress.getIntent().getLongExtra("FamilyMemberId", 0);
        // An older Height entry 45 days back is written straight to the local store, its date
        // being the screen's date format parsed as a long, so only a wider range shows it.
        old.date = Long.parseLong(TrackProgressActivity.PROGRESS_ENTRY_DATE_FORMAT.format(earlier.getTime()));
        old.save();

        List<String> shown = watchSnackbars(progress);
        enter(progress, 0, "5.8");
        awaitSnackbar(shown, "Entry saved.");
        // The default range shows only today's entry; the 45-day-old one falls outside it.
        assertEquals(Arrays.asList("5.8"), values(progress));
        tap(progress.findViewById(R.id.tv2Months));
        // The two-month range reaches past 45 days and lists the older entry after today's.
        assertEquals(Arrays.asList("5.8", "5.6"), values(progress));
        tap(progress.findViewById(R.id.tv3Months));
        assertEquals(Arrays.asList("5.8", "5.6"), values(progress));
        enter(progress, 1, "72");
        // Weight has a single entry, so both Y labels show its value and only one X label is
        // drawn.
        assertEquals(Arrays.asList("72", "72"), drawnTexts(progress.findViewById(R.id.graphYLabels)));
        assertEquals(1, drawnTexts(progress.findViewById(R.id.graphXLabels)).size());
        enter(progress, 2, "8000");
        // Steps shows only its own entry; each tracked key keeps a separate list.
        assertEquals(Arrays.asList("8000"), values(progress));

        pressBack(progress);
        tap(((RecyclerView) vault.findViewById(R.id.rvMembers)).getChildAt(0));
        // Back on the vault, the self member's summary shows the latest value for each key, with
        // its unit where it has one.
        assertTrue(screenTexts(vault).containsAll(Arrays.asList("5.8 feet", "72 kg", "8000")));
    }

    @Test
    public void aVaultPrescriptionIsChosenForTheCart() throws Exception {
        logInFresh();
        // A second member is added so the picker's member spinner has another entry.
        long other = call("/medexapi/v2_vault/addEditMember", "name", "Anil Rao", "relation", "3", "member_id", "0").get("member_id").getAsLong();
        serverDocument(selfMemberId(), 1, "Dr. Mehta", "10 Jan 2026", 0);
        // Category 1 holds prescriptions: this category 2 document must stay out of the picker's
        // list, while the other member's prescription is the one chosen.
        serverDocument(selfMemberId(), 2, "Blood test", "02 Feb 2026", 0);
        long chosen = serverDocument(other, 1, "Dr. Iyer", "20 Jan 2026", 0);
        CureZoneActivity cure = launch(CureZoneActivity.class, enterZone(launch(HomeCarouselActivity.class), HomeCarouselActivity.POS_CURE, "400053"));
        settle();
        addMedicine(cure, "AMOX", false);
        ActivityController<CartActivity> cart = cartFromCure(cure);
        // The declaration is ticked before the upload button is tapped.
        check(cart.get(), R.id.cbDeclaration);
        tap(cart.get().findViewById(R.id.btnUploadPrescription));
        // The cart starts the merge screen for a result; the test launches it from that very
        // intent so its result can go back.
        PrescriptionMergeActivity merge = launch(PrescriptionMergeActivity.class, shadowOf(cart.get()).getNextStartedActivityForResult().intent);
        // The merge screen opens a source dialog, and its vault button leads to the picker.
        tap(dialog().findViewById(R.id.btnVault));
        final PrescriptionListSelectionActivity vault = follow(PrescriptionListSelectionActivity.class);
        final RecyclerView list = (RecyclerView) vault.findViewById(R.id.rvPrescriptions);
        until(() -> list.getChildCount() > 0);
        // The picker starts on the self member and lists one row, the prescription's name and
        // date.
        assertEquals(Arrays.asList("Dr. Mehta", "10 Jan 2026"), texts(list));
        ((Spinner) vault.findViewById(R.id.spinnerMembers)).setSelection(1);
        idleFor(100);
        // Choosing spinner position 1 lists the other member's single prescription instead.
        assertEquals(Arrays.asList("Dr. Iyer", "20 Jan 2026"), texts(list));
        tap(list.getChildAt(0));
        // Tapping a row finishes the picker; its result is then handed to the merge screen.
        until(vault::isFinishing);
        deliverResult(merge, vault);
        // The front image's delete button appears once the chosen prescription has been taken in.
        assertTrue(shown(merge, R.id.btnDeleteFront));
        tap(merge.findViewById(R.id.btnUpdate));
        settle();
        // The cart is paused and resumed as when the user comes back to it, after which it shows
        // its prescription block.
        cart.pause().resume();
        settle();
        assertTrue(shown(cart.get(), R.id.cart_prescription_added_layout));
        // Copying the chosen document through the server yields the prescription id the cart
        // stored, tying the cart's prescription to that vault document.
        String prescription = call("/medexapi/v2_vault/copytoprescription", "document_id", String.valueOf(chosen))
                .getAsJsonObject("prescription").get("prescription_id").getAsString();
        assertEquals(prescription, PrefHelper.getCart().prescription.prescriptionId);
    }

    private static DocumentsActivity documents(HealthExchangeActivity vault) {
        // The documents tile opens the list for the member the vault shows, whose id travels as
        // FamilyMemberId.
        tap(vault.findViewById(R.id.layoutDocuments));
        return follow(DocumentsActivity.class);
    }

    /** The add button, then the form filled but for its file: dated 3 Nov 2026, in the category at the given position. */
    private static DocumentActivity newDocument(DocumentsActivity documents, String name, int category, String description) {
        tap(documents.findViewById(R.id.fab));
        DocumentActivity add = follow(DocumentActivity.class);
        ((EditText) add.findViewById(R.id.etName)).setText(name);
        ((Spinner) add.findViewById(R.id.spinnerCategory)).setSelection(category);
        // Month 10 is November, as pickDate's month is zero-based.
        pickDate(add.findViewById(R.id.etDate), 2026, 10, 3);
        ((EditText) add.findViewById(R.id.etDescription)).setText(description);
        return add;
    }

    /** Taps the screen's save button and waits for the answer's message. */
    private static void save(Activity screen, String message) {
        // Recording starts before the tap so a snackbar shown at once is not missed.
        List<String> shown = watchSnackbars(screen);
        tap(screen.findViewById(R.id.btnUpdate));
        awaitSnackbar(shown, message);
    }

    /** Chooses what to track, taps the add button and sets today's value. */
    private static void enter(TrackProgressActivity progress, int key, String value) {
        ((Spinner) progress.findViewById(R.id.spinnerTrack)).setSelection(key);
        // The idle lets the selection switch the screen to that key before the add button is
        // tapped.
        idle();
        tap(progress.findViewById(R.id.fab));
        Dialog entry = dialog();
        ((EditText) entry.findViewById(R.id.etValue)).setText(value);
        tap(entry.findViewById(R.id.btnSet));
        idleFor(100);
        // After any entry the chart must be visible.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.layoutGraph).getVisibility());
    }

    private static List<String> values(TrackProgressActivity progress) {
        // The wait lets the list redraw after a tap or entry before its rows are read.
        idleFor(100);
        return rowTexts((ListView) progress.findViewById(R.id.lvEntries), R.id.tvValue);
    }

    private static JsonObject vaultDocument() {
        // Only the first item of the vault's data array is read; each test here stores one
        // document at a time.
        return call("/medexapi/v2_vault/getvault").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed losslessly gives a small, real PNG whose byte count is
        // later compared with the uploaded file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
