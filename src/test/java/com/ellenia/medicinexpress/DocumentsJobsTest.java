/*
 * Walks through a member's documents: a fresh account gets documents for itself and for a second
 * member, and the documents screen lists, filters and sorts them. The `documents` field is set
 * once that screen opens and is read by every helper, so the helpers only work after that point.
 * Filters are set on a separate screen and take effect on the list after Apply, or after Clear
 * followed by leaving with back. The helpers wait a little and then read row names, so each check
 * sees the list as redrawn.
 */
package com.ellenia.medicinexpress;

import android.widget.CheckBox;
import android.widget.ListView;

import com.ellenia.medicinexpress.activity.DocumentFiltersActivity;
import com.ellenia.medicinexpress.activity.DocumentsActivity;
import com.ellenia.medicinexpress.activity.HealthExchangeActivity;
import com.pmhlc.zigy.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A member's documents, filtered by category and dates and sorted four ways. */
public class DocumentsJobsTest extends VaultTestBase {

    /**
     * Set when the documents screen opens, and read by openFilters, sortBy and names.
     */
    private DocumentsActivity documents;

    @Test
    public void browseFilterAndSortAMembersDocuments() throws Exception {
        logInFresh();
        long self = selfMemberId();
        // Member id 0 asks for a new member, and the server returns the new member's id.
        long other = call("/medexapi/v2_vault/addEditMember", "name", "Anil Rao", "relation", "3", "member_id", "0").get("member_id").getAsLong();
        // Epoch seconds. Reminders fall 20 and 10 days ahead, and 0 is passed where a document has
        // no reminder.
        long now = System.currentTimeMillis() / 1000;
        serverDocument(self, 1, "Clinic prescription", "10 Jan 2026", now + 20 * 86400);
        serverDocument(self, 2, "Blood test", "02 Feb 2026", now + 10 * 86400);
        serverDocument(self, 3, "Pharmacy bill", "15 Mar 2026", 0);
        serverDocument(other, 1, "Anil's prescription", "20 Jan 2026", 0);

        HealthExchangeActivity vault = enterVault();
        tap(vault.findViewById(R.id.layoutDocuments));
        documents = follow(DocumentsActivity.class);
        // Only the logged-in member's three documents are listed, so the other member's
        // prescription stays out.
        assertEquals(Arrays.asList("Clinic prescription", "Blood test", "Pharmacy bill"), names());

        DocumentFiltersActivity filters = openFilters();
        // The first category's box keeps only the clinic prescription, which was stored with
        // category 1.
        tap(((CheckBox) ((ListView) filters.findViewById(R.id.lvDocumentCategories)).getChildAt(0).findViewById(R.id.cbCategoryFilter)));
        tap(filters.findViewById(R.id.btnApply));
        assertEquals(Arrays.asList("Clinic prescription"), names());

        filters = openFilters();
        tap(filters.findViewById(R.id.btnClear));
        tap(filters.findViewById(R.id.tvDateIntervalFilter));
        // The dates are picked by year, month and day. The expected result, Blood test (02 Feb)
        // and Pharmacy bill (15 Mar) without Clinic prescription (10 Jan), fits months counted
        // from zero.
        pickDate(filters.findViewById(R.id.etFromDate), 2026, 1, 1);
        pickDate(filters.findViewById(R.id.etToDate), 2026, 2, 15);
        tap(filters.findViewById(R.id.btnApply));
        assertEquals(Arrays.asList("Blood test", "Pharmacy bill"), names());

        // Sorting keeps the date filter and only reverses the two documents it lets through.
        sortBy(R.id.tvDocumentDateDescending);
        assertEquals(Arrays.asList("Pharmacy bill", "Blood test"), names());
        filters = openFilters();
        tap(filters.findViewById(R.id.btnClear));
        // Clear followed by back, with no Apply, still removes the filter: the next sort shows all
        // three documents.
        pressBack(filters);
        sortBy(R.id.tvDocumentDateAscending);
        assertEquals(Arrays.asList("Clinic prescription", "Blood test", "Pharmacy bill"), names());
        // The document with no reminder (0) comes last in both reminder orders, and only the two
        // dated reminders swap places.
        sortBy(R.id.tvReminderDateAscending);
        assertEquals(Arrays.asList("Blood test", "Clinic prescription", "Pharmacy bill"), names());
        sortBy(R.id.tvReminderDateDescending);
        assertEquals(Arrays.asList("Clinic prescription", "Blood test", "Pharmacy bill"), names());

        filters = openFilters();
        tap(filters.findViewById(R.id.tvDateIntervalFilter));
        pickDate(filters.findViewById(R.id.etFromDate), 2026, 2, 10);
        pickDate(filters.findViewById(R.id.etToDate), 2026, 2, 1);
        // Watching starts before Apply so that a snackbar shown at once is not missed. A from date
        // after the to date is refused.
        List<String> shown = watchSnackbars(filters);
        tap(filters.findViewById(R.id.btnApply));
        awaitSnackbar(shown, "The to date should be after the from date.");
    }

    private DocumentFiltersActivity openFilters() {
        tap(documents.findViewById(R.id.tvFilter));
        return follow(DocumentFiltersActivity.class);
    }

    private void sortBy(int item) {
        tap(documents.findViewById(R.id.tvSort));
        // The sort control opens a dialog, and `item` is the id of the option tapped in it.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(item));
        idle();
    }

    private List<String> names() {
        // Waits 100 ms so the list has redrawn, then reads each row's name text.
        idleFor(100);
        return rowTexts((ListView) documents.findViewById(R.id.lvDocuments), R.id.tvName);
    }
}
