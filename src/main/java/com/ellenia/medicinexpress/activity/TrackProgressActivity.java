/*
 * Records and charts one health metric (Height, Weight or Steps) per family member. Choosing a
 * metric in the spinner resets the range to one month. Each range label queries the SugarRecord
 * progress entries newer than a cutoff, draws their values on a line chart with min/max y labels,
 * and lists them newest first. The floating button opens a dialog seeded with today's entry for
 * the selected metric. A ProgressEntrySetEvent on the Otto bus saves an entry and reloads the
 * current range. Dates are stored as yyyyMMdd numbers, so numeric and text comparison both follow
 * calendar order.
 */
package com.ellenia.medicinexpress.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.ellenia.medicinexpress.dialogs.ProgressEntryDialog;
import com.ellenia.medicinexpress.event.ProgressEntrySetEvent;
import com.ellenia.medicinexpress.model.ProgressEntry;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Util;
import com.ralsavan.charter.CharterLine;
import com.ralsavan.charter.CharterXLabels;
import com.ralsavan.charter.CharterYLabels;
import com.orm.SugarRecord;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TrackProgressActivity extends AppCompatActivity {

    /**
     * yyyyMMdd gives eight digits from year to day. Query bounds, stored long dates and parsing
     * all depend on this format.
     */
    public static final SimpleDateFormat PROGRESS_ENTRY_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    public static final String ARG_FAMILY_MEMBER_ID = "FamilyMemberId";

    @Bind(R.id.fab)
    FloatingActionButton fab;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.spinnerTrack)
    Spinner spinnerTrack;
    @Bind(R.id.tv1Month)
    TextView tv1Month;
    @Bind(R.id.tv2Months)
    TextView tv2Months;
    @Bind(R.id.tv3Months)
    TextView tv3Months;
    @Bind(R.id.graph)
    CharterLine graph;
    @Bind(R.id.graphXLabels)
    CharterXLabels graphXLabels;
    @Bind(R.id.graphYLabels)
    CharterYLabels graphYLabels;
    @Bind(R.id.layoutGraph)
    View layoutGraph;
    @Bind(R.id.lvEntries)
    ListView lvEntries;
    @Bind(R.id.tvNoData)
    TextView tvNoData;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;

    private long familyMemberId;
    private List<ProgressEntry> entries;
    private ProgressEntriesAdapter progressEntriesAdapter;

    /**
     * This array is parallel to INBUILT_PROGRESS_UNITS: the unit at index i belongs to the key at
     * index i, and Steps has an empty unit.
     */
    public static final String[] INBUILT_PROGRESS_KEYS = { "Height", "Weight", "Steps"};
    public static final String[] INBUILT_PROGRESS_UNITS = { "feet", "kg", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_progress);
        // Binding must happen before any field below is used. Registering makes the activity
        // receive onProgressEntrySetEvent.
        ButterKnife.bind(TrackProgressActivity.this);
        BusProvider.getInstance().register(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View view) {
                // The dialog gets either today's stored record or a new unsaved one for the
                // selected metric.
                ProgressEntryDialog progressEntryDialog = new ProgressEntryDialog(TrackProgressActivity.this, getTodaysEntry());
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without the extra, member id 0 is used in every query.
        familyMemberId = getIntent().getLongExtra(ARG_FAMILY_MEMBER_ID, 0);

        // Spinner positions match the indexes of INBUILT_PROGRESS_KEYS, which getTodaysEntry
        // relies on to pick the unit. No explicit first load is made: the spinner reports its
        // initial selection, which reaches loadDataForKey.
        ArrayAdapter<String> trackKeysAdapter = new ArrayAdapter<String>(TrackProgressActivity.this, android.R.layout.simple_spinner_item, INBUILT_PROGRESS_KEYS);
        trackKeysAdapter.setDropDownViewResource(R.layout.zigy_spinner_item);
        spinnerTrack.setAdapter(trackKeysAdapter);
        lvEntries.setEmptyView(tvEmpty);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the register in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        BusProvider.getInstance().unregister(this);
    }

    @OnItemSelected(R.id.spinnerTrack)
    public void loadDataForKey(
            int position) {
        String selectedItem = (String) spinnerTrack.getSelectedItem();
        // Changing the metric always resets the range to one month.
        select1MonthProgress();
    }

    @OnClick(R.id.tv1Month)
    public void select1MonthProgress(){
        // The selected state of these labels is the only record of the range, and
        // onProgressEntrySetEvent reads it back.
        tv1Month.setSelected(true);
        tv2Months.setSelected(false);
        tv3Months.setSelected(false);
        loadEntries(1);
    }

    @OnClick(R.id.tv2Months)
    public void select2MonthsProgress(){
        tv1Month.setSelected(false);
        tv2Months.setSelected(true);
        tv3Months.setSelected(false);
        loadEntries(2);
    }

    @OnClick(R.id.tv3Months)
    public void select3MonthsProgress(){
        tv1Month.setSelected(false);
        tv2Months.setSelected(false);
        tv3Months.setSelected(true);
        loadEntries(3);
    }

    private void loadEntries(
            int months){
        Calendar lastDate = Calendar.getInstance();
        // The cutoff is a number of months before now. The query uses a strict "date >", so if
        // today is the 15th, a one-month range starts with entries from the 16th of the previous
        // month.
        lastDate.add(Calendar.MONTH, -months);
        String[] whereArgs = {PROGRESS_ENTRY_DATE_FORMAT.format(lastDate.getTime()), String.valueOf(familyMemberId), String.valueOf(spinnerTrack.getSelectedItem())};
        // The arguments are where clause, arguments, no group-by, order by date and no limit, so
        // entries come back oldest first, as the chart needs.
        entries = SugarRecord.find(ProgressEntry.class, "date > ? and member_id=? and key=?", whereArgs, null, "date", null);
        if(entries == null
                || entries.isEmpty()){
            tvNoData.setVisibility(View.VISIBLE);
            layoutGraph.setVisibility(View.GONE);
        }else{
            tvNoData.setVisibility(View.GONE);
            try{
                layoutGraph.setVisibility(View.VISIBLE);
                int index = 0;
                float[] values = new float[entries.size()];
                String[] xLabels = new String[entries.size()];
                float[] yLabels = new float[2];
                float max = 0;
                float min = 0;
                // min starts at 0, which counts as unset, so the first value sets it. For example,
                // values 70.5, 69 and 71 give yLabels {69, 71}. A value that is not a number
                // throws NumberFormatException and hides the graph, but the list below still shows
                // the entries.
                for(ProgressEntry entry : entries){
                    values[index] = Float.parseFloat(entry.value);
                    if(values[index]>max){max = values[index];}
                    if(min == 0 || min > values[index]){min = values[index];}
                    try {
                        // The stored long is turned back into yyyyMMdd text, parsed and
                        // reformatted for display. index only advances when this succeeds.
                        xLabels[index] = Util.DISPLAY_DATE_FORMAT.format(PROGRESS_ENTRY_DATE_FORMAT.parse(String.valueOf(entry.date)));
                        index++;
                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                }
                yLabels[0]=min;yLabels[1]=max;
                graphYLabels.setValues(yLabels);
                graphXLabels.setStickyEdges(true);
                graphXLabels.setVisibilityPattern(new boolean[]{true, false});
                graphXLabels.setValues(xLabels);
                graph.setValues(values);
                graph.show();
            }catch(NumberFormatException e){
                layoutGraph.setVisibility(View.GONE);
            }
        }
        // The list is reversed only after charting, so the chart runs oldest to newest while the
        // list shows the newest entry first.
        Collections.reverse(entries);
        // The adapter is created once. Later loads swap its list and notify it instead of setting
        // a new adapter.
        if(progressEntriesAdapter == null){
            progressEntriesAdapter = new ProgressEntriesAdapter(entries);
            lvEntries.setAdapter(progressEntriesAdapter);
        }else {
            progressEntriesAdapter.entries = entries;
            progressEntriesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the entry from the dialog and reloads using the currently selected range.
     */
    @Subscribe
    public void onProgressEntrySetEvent(ProgressEntrySetEvent event){
        SugarRecord.save(event.entry);
        // The range is read back from whichever label is selected, defaulting to one month.
        loadEntries(tv3Months.isSelected() ? 3 : (tv2Months.isSelected() ? 2 : 1));
        Snackbar.make(toolbar, getString(R.string.msg_entry_updated), Snackbar.LENGTH_SHORT).show();
    }

    private ProgressEntry getTodaysEntry(){
        String key = (String) spinnerTrack.getSelectedItem();
        String todaysDate = PROGRESS_ENTRY_DATE_FORMAT.format(new Date());
        // Today is matched by exact yyyyMMdd date, member and metric. Only the first match is
        // used.
        List<ProgressEntry> progressEntries = SugarRecord.find(ProgressEntry.class, "date=? and member_id=? and key=?", todaysDate, String.valueOf(familyMemberId), key);
        ProgressEntry todaysProgressEntry;
        if(progressEntries == null
                || progressEntries.isEmpty()){
            // No entry yet for today: build a new, unsaved one
            todaysProgressEntry = new ProgressEntry();
            // Today's date text, eight digits, is parsed into the same long form that the queries
            // compare against.
            todaysProgressEntry.date = Long.parseLong(todaysDate);
            todaysProgressEntry.key = key;
            todaysProgressEntry.memberId = familyMemberId;
            // A position beyond the unit array leaves unit unset instead of throwing.
            if(spinnerTrack.getSelectedItemPosition() < INBUILT_PROGRESS_UNITS.length){
                todaysProgressEntry.unit = INBUILT_PROGRESS_UNITS[(int)spinnerTrack.getSelectedItemPosition()];
            }
        }else {
            todaysProgressEntry = progressEntries.get(0);
        }
        return todaysProgressEntry;
    }

    /**
     * The adapter is an inner, non-static class, so it can call the activity's getLayoutInflater.
     * The activity replaces its entries list directly.
     */
    public class ProgressEntriesAdapter extends BaseAdapter {

        private List<ProgressEntry> entries;
        private LayoutInflater layoutInflater;

        public ProgressEntriesAdapter(
                List<ProgressEntry> entries) {
            this.entries = entries;
            layoutInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(
                int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(
                int position) {
            // Rows use the database id of the entry as their item id.
            return entries.get(position).getId();
        }

        @Override
        public View getView(
                int position,
                View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their holder in the view tag, so views are looked up only when a
            // row is first inflated.
            if(convertView != null){
                holder = (ViewHolder) convertView.getTag();
            }else {
                convertView = layoutInflater.inflate(R.layout.progress_entries_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ProgressEntry entry = (ProgressEntry) getItem(position);
            // A date that fails to parse is logged, and none of the three texts is set for that
            // row.
            try {
                Date date = PROGRESS_ENTRY_DATE_FORMAT.parse(String.valueOf(entry.date));
                holder.tvDate.setText(Util.DISPLAY_DATE_FORMAT.format(date));
                holder.tvDay.setText(Util.DAY_OF_WEEK_FORMAT.format(date));
                holder.tvValue.setText(entry.value);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder{
            @Bind(R.id.tvDate)
            TextView tvDate;
            @Bind(R.id.tvDay)
            TextView tvDay;
            @Bind(R.id.tvValue)
            TextView tvValue;

            /**
             * Binding in the constructor fills the three fields from the row view.
             */
            public ViewHolder(View view){
                ButterKnife.bind(this,view);
            }
        }
    }
}
