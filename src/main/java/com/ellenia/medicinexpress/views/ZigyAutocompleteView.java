/*
 * Turns typing into paged medicine lookups. Each text change restarts a 400 ms timer whose task
 * hands the trimmed input to mHandler. The handler starts a page-1 search when the text is new,
 * longer than two characters, actually typed, and lookups are still enabled. Responses for the
 * latest search fill or extend mAdapter and open the drop-down, or post MedicineNotFoundEvent when
 * empty. Picking a suggestion or calling setText marks the text as already searched, so no lookup
 * follows.
 */
package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.ellenia.medicinexpress.adapter.MedicineAutocompleteAdapter;
import com.ellenia.medicinexpress.event.ClearMedicineNameEvent;
import com.ellenia.medicinexpress.event.MedicineAutoCompleteItemClickEvent;
import com.ellenia.medicinexpress.event.MedicineNotFoundEvent;
import com.ellenia.medicinexpress.model.ModelAddMedicine;
import com.ellenia.medicinexpress.model.ModelMedicineAutocomplete;
import com.ellenia.medicinexpress.utility.BusProvider;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ZigyAutocompleteView extends AutoCompleteTextView {
    /**
     * currPageNumber is 1-based; maxPages comes from the last successful response and stays 0
     * until then, so loadNextPage does nothing.
     */
    private static final int PAGE_SIZE = 20;
    private int currPageNumber = 1;
    private int maxPages;

    private ProgressBar mProgressBar;
    private boolean shouldClearMedicineDetails;

    private MedicineAutocompleteAdapter mAdapter;
    private Timer timer;
    private String lastSearchedString = "", feId;
    /**
     * textChanged is set by onTextChanged and cleared by setLastSearchedString, so only typed text
     * starts a search; a 403 or 404 status also sets the deactivated flag, and reset() leaves it
     * set.
     */
    private boolean isAutocompleteDeactivatedOnServer = false, textChanged = false;

    private void clearMedicineDetails() {
        BusProvider.getInstance().post(new ClearMedicineNameEvent());
    }

    public void deactiviteAutoComplete() {
        this.isAutocompleteDeactivatedOnServer = true;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view, not on the Timer thread. Input that is not searched empties the adapter
     * and hides the drop-down: with last search "Para", input "para" just closes the list.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String newInput = (String) msg.obj;
            if (!newInput.equalsIgnoreCase(lastSearchedString))
                clearMedicineDetails();
            // Only search for new user input of at least three characters
            if (!newInput.equalsIgnoreCase(lastSearchedString) && textChanged && newInput.length() > 2 && !isAutocompleteDeactivatedOnServer) {
                currPageNumber = 1;
                getMedicines(newInput);
            }
            else {
                try {
                    if (mAdapter != null)
                        mAdapter.clear();
                    dismissDropDown();
                } catch (Exception e) {
                }
            }
        }
    };

    public ZigyAutocompleteView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // setText schedules a new timer through onTextChanged; cancelling the timer afterwards
        // drops that message, so the chosen name is not searched again.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mAdapter != null) {
                    try {
                        ModelAddMedicine.Medicine medicine = mAdapter.getItem(position);
                        setText(medicine.name);
                        BusProvider.getInstance().post(new MedicineAutoCompleteItemClickEvent(medicine));
                        if (timer != null)
                            timer.cancel();
                        mAdapter.clear();
                        dismissDropDown();
                        lastSearchedString = medicine.name;
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.mProgressBar = progressBar;
    }

    /**
     * super.setText triggers onTextChanged, which sets textChanged, so setLastSearchedString must
     * come after it to clear the flag. Only String arguments reach this overload.
     */
    public void setText(String text) {
        super.setText(text);
        setLastSearchedString(text);
    }

    public void setLastSearchedString(String lastSearchedString) {
        this.lastSearchedString = lastSearchedString;
        textChanged = false;
    }

    public void setFeId(String feId) {
        this.feId = feId;
    }

    /**
     * With mAdapter null, the next page-1 result builds a new adapter.
     */
    public void reset() {
        lastSearchedString = "";
        currPageNumber = 1;
        maxPages = 0;
        mAdapter = null;
    }

    @Override
    protected void onTextChanged(final CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        textChanged = true;
        try {
            final String newInput = s != null ? s.toString() : "";
            // Deleting characters forgets the last search, so retyping the same text searches
            // again: with last search "amox", input "amo" resets it to "".
            if (lastSearchedString != null && newInput.length() < lastSearchedString.length())
                lastSearchedString = "";
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            // Debounce: hand the input to the handler once typing pauses for 400 ms
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (mHandler != null && !newInput.trim().isEmpty())
                            mHandler.obtainMessage(1, newInput.trim()).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, currPageNumber 2 and maxPages 3 requests page 3; on the last page nothing is
     * sent.
     */
    public void loadNextPage() {
        if (currPageNumber < maxPages) {
            ++currPageNumber;
            getMedicines(lastSearchedString);
        }
    }

    private void getMedicines(final String input) {
        this.lastSearchedString = input;
        // Captured so the failure callback can tell whether the page counter still belongs to this
        // request.
        final int requestedPage = currPageNumber;
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
        ModelMedicineAutocomplete.getMedicines(input, currPageNumber, PAGE_SIZE, feId, new retrofit.Callback<ModelMedicineAutocomplete.MedAutocompleteLookupResponse>() {
            @Override
            public void success(ModelMedicineAutocomplete.MedAutocompleteLookupResponse medAutocompleteLookupResponse, Response response) {
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                // Ignore responses for searches that have been superseded
                if (input.equalsIgnoreCase(lastSearchedString)) {
                    // Statuses other than 200, 403 and 404 change nothing.
                    if (medAutocompleteLookupResponse.status.equalsIgnoreCase("404") || medAutocompleteLookupResponse.status.equalsIgnoreCase("403"))
                        isAutocompleteDeactivatedOnServer = true;
                    else if (medAutocompleteLookupResponse.status.equalsIgnoreCase("200")) {
                        // loadMedicines runs before the page numbers are overwritten, so
                        // currPageNumber still holds the requested page; if the page block can't
                        // be read, both counters become 1.
                        loadMedicines(medAutocompleteLookupResponse.medicines);
                        try {
                            maxPages = medAutocompleteLookupResponse.page.totalPages;
                            currPageNumber = medAutocompleteLookupResponse.page.currentPage;
                        } catch (Exception e) {
                            maxPages = currPageNumber = 1;
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the progress bar is hidden and a failed next-page request steps the
                // page counter back. Adapter and last search stay as they were.
                error.printStackTrace();
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                // Example: page 3 fails while currPageNumber is still 3, so it drops to 2 and
                // loadNextPage can ask for page 3 again.
                if (requestedPage > 1 && requestedPage == currPageNumber && input.equalsIgnoreCase(lastSearchedString))
                    currPageNumber = requestedPage - 1;
            }
        });
    }

    /**
     * Page 1 replaces the adapter and later pages append to it; an empty or null list clears it,
     * closes the drop-down and posts MedicineNotFoundEvent.
     */
    private void loadMedicines(final List<ModelAddMedicine.Medicine> medicines) {
        try {
            if (medicines != null && !medicines.isEmpty()) {
                if (currPageNumber == 1) {
                    mAdapter = new MedicineAutocompleteAdapter(medicines, getContext(), this);
                    setAdapter(mAdapter);
                }
                else {
                    mAdapter.addAll(medicines);
                    mAdapter.notifyDataSetChanged();
                }
                showDropDown();
            }
            else {
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                dismissDropDown();
                BusProvider.getInstance().post(new MedicineNotFoundEvent());
            }
        } catch (WindowManager.BadTokenException ex) {
            ex.printStackTrace();
            mAdapter = null;
        }
    }
}
