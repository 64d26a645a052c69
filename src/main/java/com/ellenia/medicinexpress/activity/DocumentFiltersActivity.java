/*
 * Edits a document filter made of selected categories and an optional date range. The activity
 * registers on the Otto bus in onCreate and receives the filter through DocumentFilterEvent, which
 * fills the category list and the date fields; clearFilters and applyFilters need that event to
 * have arrived first. Clear resets the filter and posts DocumentFilterUpdatedEvent but keeps the
 * screen open. Apply checks the date order, posts the same event and closes the screen. Two
 * tab-like text views switch between the category list and the date panel.
 */
package com.ellenia.medicinexpress.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellenia.medicinexpress.event.DocumentFilterEvent;
import com.ellenia.medicinexpress.event.DocumentFilterUpdatedEvent;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class DocumentFiltersActivity extends AppCompatActivity {

    @Bind(R.id.tvCategoryFilter)
    TextView tvCategoryFilter;
    @Bind(R.id.tvDateIntervalFilter)
    TextView tvDateIntervalFilter;
    @Bind(R.id.lvDocumentCategories)
    ListView lvDocumentCategories;
    @Bind(R.id.layoutDateInterval)
    View layoutDateInterval;
    @Bind(R.id.etFromDate)
    EditText etFromDate;
    @Bind(R.id.etToDate)
    EditText etToDate;

    /**
     * The instance delivered by the event; clear and apply change it in place and post that same
     * object back.
     */
    DocumentsActivity.DocumentFilter documentFilter;

    DocumentCategoriesFilterAdapter documentCategoriesFilterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_filters);

        // Must come before the listeners below, because it fills etFromDate and etToDate.
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so filter events reach this screen only
        // while it exists.
        BusProvider.getInstance().register(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // A click listener and a focus listener are both used because the first tap on an
        // unfocused EditText usually gives it focus instead of a click; the focus listener opens
        // the picker on that tap, and the click listener handles later taps.
        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showDatePicker(DocumentFiltersActivity.this, etFromDate, false);
            }
        });

        etFromDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Util.showDatePicker(DocumentFiltersActivity.this, etFromDate, false);
                }
            }
        });


        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showDatePicker(DocumentFiltersActivity.this, etToDate, false);
            }
        });

        etToDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Util.showDatePicker(DocumentFiltersActivity.this, etToDate, false);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is reported as handled even though the screen only closes after the user
        // confirms.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                Util.showConfirmationDialog(this, getString(R.string.title_dialog_confirm_exit_filter),
                        getString(R.string.msg_dialog_confirm_exit_filter), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes without posting DocumentFilterUpdatedEvent.
                                finish();
                            }
                        });
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onDocumentFilterEvent(DocumentFilterEvent documentFilterEvent) {
        // Replaces any earlier filter and adapter, so a second event rebuilds the list from the
        // new filter.
        documentFilter = documentFilterEvent.documentFilter;

        documentCategoriesFilterAdapter = new DocumentCategoriesFilterAdapter(documentFilter.documentCategoryFilters);
        lvDocumentCategories.setAdapter(documentCategoriesFilterAdapter);

        // The category tab is always the one shown first.
        showCategoriesFilter();

        // A missing range or missing end date leaves that field's text unchanged.
        if (documentFilter.dateRangeFilter != null) {
            if (documentFilter.dateRangeFilter.fromDate != null) {
                etFromDate.setText(Util.DISPLAY_DATE_FORMAT.format(documentFilter.dateRangeFilter.fromDate));
            }

            if (documentFilter.dateRangeFilter.toDate != null) {
                etToDate.setText(Util.DISPLAY_DATE_FORMAT.format(documentFilter.dateRangeFilter.toDate));
            }
        }
    }

    @OnClick(R.id.btnClear)
    public void clearFilters() {
        etFromDate.setText("");
        etToDate.setText("");

        // A cleared range is stored as null, not as a range with two null dates.
        documentFilter.dateRangeFilter = null;

        for (DocumentsActivity.DocumentCategoryFilter filter : documentFilter.documentCategoryFilters) {
            filter.isSelected = false;
        }

        // Redraws the rows so the checkboxes show the reset state.
        documentCategoriesFilterAdapter.notifyDataSetChanged();

        Snackbar.make(lvDocumentCategories, getString(R.string.msg_filters_cleared), Snackbar.LENGTH_SHORT).show();

        // Posted while the screen stays open, so listeners get the cleared filter right away.
        BusProvider.getInstance().post(new DocumentFilterUpdatedEvent(documentFilter));
    }

    @OnClick(R.id.btnApply)
    public void applyFilters() {
        // save categories filter
        documentFilter.documentCategoryFilters = documentCategoriesFilterAdapter.documentCategoryFilters;

        // save date filter
        if (etFromDate.getText().length() > 0 || etToDate.getText().length() > 0) {
            // A field left empty gives a null date, which makes that side of the range open; for
            // example, only a To date gives DateRangeFilter(null, toDate).
            try {
                Date fromDate = etFromDate.getText().length() > 0 ? Util.DISPLAY_DATE_FORMAT.parse(etFromDate.getText().toString().trim()) : null;
                Date toDate = etToDate.getText().length() > 0 ? Util.DISPLAY_DATE_FORMAT.parse(etToDate.getText().toString().trim()) : null;

                if (fromDate != null && toDate != null) {
                    // before is strict, so a From date and To date on the same day are accepted.
                    if (toDate.before(fromDate)) {
                        Snackbar.make(lvDocumentCategories, getString(R.string.msg_to_date_after_from_date), Snackbar.LENGTH_SHORT).show();
                        // Returning here keeps the screen open and posts nothing, so the user can
                        // correct the dates.
                        return;
                    }
                }

                documentFilter.dateRangeFilter = new DocumentsActivity.DateRangeFilter(fromDate, toDate);
            } catch (ParseException e) {
                // On a parse failure the stored date range stays as it was, while the event is
                // still posted and the screen still closes.
                e.printStackTrace();
            }
        }

        BusProvider.getInstance().post(new DocumentFilterUpdatedEvent(documentFilter));

        finish();
    }

    @OnClick(R.id.tvCategoryFilter)
    public void onCategoryFilterClick() {
        showCategoriesFilter();
    }

    @OnClick(R.id.tvDateIntervalFilter)
    public void onDateIntervalFilterClick() {
        showDateIntervalFilter();
    }

    /**
     * Shows the category list, hides the date panel and marks the category tab as selected;
     * showDateIntervalFilter does the reverse.
     */
    private void showCategoriesFilter() {
        lvDocumentCategories.setVisibility(View.VISIBLE);
        layoutDateInterval.setVisibility(View.GONE);

        tvCategoryFilter.setSelected(true);
        tvDateIntervalFilter.setSelected(false);
    }

    private void showDateIntervalFilter() {
        layoutDateInterval.setVisibility(View.VISIBLE);
        lvDocumentCategories.setVisibility(View.GONE);

        tvCategoryFilter.setSelected(false);
        tvDateIntervalFilter.setSelected(true);
    }


    /**
     * Holds the same list object as the filter, so each checkbox change writes isSelected straight
     * onto the filter's entries.
     */
    public class DocumentCategoriesFilterAdapter extends BaseAdapter {

        private List<DocumentsActivity.DocumentCategoryFilter> documentCategoryFilters;
        private LayoutInflater layoutInflater;

        public DocumentCategoriesFilterAdapter(List<DocumentsActivity.DocumentCategoryFilter> documentCategoryFilters) {
            this.documentCategoryFilters = documentCategoryFilters;
            this.layoutInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return documentCategoryFilters.size();
        }

        @Override
        public Object getItem(int position) {
            return documentCategoryFilters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the document category ids.
            return documentCategoryFilters.get(position).documentCategory.getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DocumentsActivity.DocumentCategoryFilter documentCategoryFilter = (DocumentsActivity.DocumentCategoryFilter) getItem(position);

            ViewHolder holder;

            // A recycled row reuses the holder stored in its tag; only a newly inflated row gets a
            // holder and a listener.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.document_category_filter_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

                holder.cbCategoryFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // the check box is recycled, so update the filter it currently shows
                        ((DocumentsActivity.DocumentCategoryFilter) buttonView.getTag()).isSelected = isChecked;
                    }
                });
            }

            // The tag must be set before setChecked, because setChecked can fire the listener,
            // which writes into whatever filter the tag holds; in the other order, a recycled row
            // would copy the new row's state onto the previous row's filter.
            holder.cbCategoryFilter.setTag(documentCategoryFilter);
            holder.cbCategoryFilter.setText(documentCategoryFilter.documentCategory.name);
            holder.cbCategoryFilter.setChecked(documentCategoryFilter.isSelected);

            return convertView;
        }


        class ViewHolder {
            @Bind(R.id.cbCategoryFilter)
            CheckBox cbCategoryFilter;

            /**
             * Binds cbCategoryFilter from the inflated row through the matching view binder.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
