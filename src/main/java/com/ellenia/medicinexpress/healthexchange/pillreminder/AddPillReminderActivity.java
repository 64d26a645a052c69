package com.ellenia.medicinexpress.healthexchange.pillreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ellenia.medicinexpress.model.PillReminder;
import com.ellenia.medicinexpress.utility.FlipAnimation;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ColoredSnackbar;
import com.orm.SugarRecord;
import com.pmhlc.zigy.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * <code>AddPillReminderActivity</code> shows the pill reminder (scheduling) form and the user can set
 * the reminder from here.
 */
public class AddPillReminderActivity extends AppCompatActivity {

    /**
     * The same key carries the reminder id into this activity, where it is read as a long, and
     * into the AlarmReceiver broadcast, where it is written and read as an int.
     */
    public static final String ARG_ALARM_ID = "AlarmId";
    @Bind(R.id.layoutRoot)
    View layoutRoot;
    @Bind(R.id.lvReminderEvent)
    ListView lvReminderEvent;
    @Bind(R.id.tvEventName)
    TextView tvEventName;
    @Bind(R.id.layoutSetReminder)
    CardView layoutSetReminder;
    @Bind(R.id.layoutList)
    LinearLayout layoutList;
    @Bind(R.id.tvSetReminderHeader)
    TextView tvSetReminderHeader;
    @Bind(R.id.etReminderFor)
    EditText etReminderFor;
    @Bind(R.id.etReminderTime)
    EditText etReminderTime;
    @Bind(R.id.radioAfter)
    RadioButton radioAfter;
    @Bind(R.id.radioBefore)
    RadioButton radioBefore;

    ArrayList<String> eventList;
    private AddPillReminderAdapter addPillReminderAdapter;
    private String routineStr;
    private Snackbar snackbar;
    private PillReminder pillReminder;
    private Calendar calendar;

    /**
     * Default Constructor
     */
    public AddPillReminderActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pill_reminder);
        ButterKnife.bind(this);

        // With no extra the id defaults to 0. A null result means add mode; anything else means
        // edit mode.
        pillReminder = SugarRecord.findById(PillReminder.class, getIntent().getLongExtra(ARG_ALARM_ID, 0));

        // The list is filled in both modes, so flipping back from the form always has events to
        // show.
        setEventAdapter();

        if (pillReminder == null) {
            initAddProfileUI();
        } else {
            initEditReminderUI();
        }

        // Set edit text not focusable so that the CURSER won't appear.
        etReminderTime.setFocusable(false);
    }

    /**
     * SetEventAdapter shows the events.
     */
    private void setEventAdapter() {
        tvEventName.setText(getString(R.string.schedule_reminder_hdr));
        String[] eventArr = getResources().getStringArray(R.array.events_arr);
        eventList = new ArrayList<>(eventArr.length);
        Collections.addAll(eventList, eventArr);
        addPillReminderAdapter = new AddPillReminderAdapter(eventList);
        lvReminderEvent.setAdapter(addPillReminderAdapter);
    }

    /**
     * Initializes view for adding a new reminder.
     */
    private void initAddProfileUI() {
        layoutSetReminder.setVisibility(View.GONE);
        layoutList.setVisibility(View.VISIBLE);
    }

    /**
     * Initialize view for editing an existing reminder.
     */
    private void initEditReminderUI() {
        layoutList.setVisibility(View.GONE);
        layoutSetReminder.setVisibility(View.VISIBLE);
        // Kept so that validate() writes the same routine back when an existing reminder is
        // edited.
        routineStr = pillReminder.routine;

        Date remindOn = new Date(pillReminder.date);
        tvSetReminderHeader.setText(pillReminder.routine);
        etReminderFor.setText(pillReminder.reminderFor);
        // Must use TIME_DISPLAY_FORMAT, because getReminderDate() parses the text back with that
        // same format.
        etReminderTime.setText(Util.TIME_DISPLAY_FORMAT.format(remindOn));
        if (pillReminder.isAfter)
            radioAfter.setChecked(true);
        else
            radioBefore.setChecked(true);
    }

    /**
     * show Time picker when clicks on REMINDER TIME
     */
    @OnClick(R.id.etReminderTime)
    public void onClickReminderTimePicker() {
        Util.showTimePicker(this, etReminderTime);
    }

    /**
     * Creates alarm for pill reminders.
     */
    @OnClick(R.id.btnSetReminder)
    public void setReminder() {
        // validate() returns null when the reminder time cannot be parsed or the reminder-for
        // text is empty. Otherwise it has already filled pillReminder with the date, text and routine.
        if (validate() != null) {
            L.e("set reminder");
            // Saving comes before setAlarm(), which reads getId(). A new record gets its id only
            // once it is saved.
            SugarRecord.save(pillReminder);
            setAlarm();
            // The next reminder set from this screen is a new record.
            pillReminder = null;
            // Resets the screen to the event list, so returning here does not show the old form.
            initAddProfileUI();

            // Navigate to {@link PillScheduledActivity} that will display the list of reminders you have set.
            Intent intent = new Intent(this, PillScheduledActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Set repeating alarm to get repeated daily.
     */
    private void setAlarm() {
        L.d("time = " + calendar.getTime());
        long reminderTime = calendar.getTimeInMillis();
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(this, AlarmReceiver.class);

        //Adding the id of alarm as an intent parameter.

        long alarmId = pillReminder.getId();
        // Narrowed to int because AlarmReceiver reads this extra with getIntExtra.
        notificationIntent.putExtra(ARG_ALARM_ID, (int) alarmId);

        // Using the reminder id as the request code gives each reminder its own PendingIntent.
        // Saving an edited reminder replaces its alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(this, (int) alarmId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires first at reminderTime, then every 24 hours, waking the device if it is asleep.
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, reminderTime, AlarmManager.INTERVAL_DAY, pi);
        Toast.makeText(this, getString(R.string.msg_reminder_set), Toast.LENGTH_SHORT).show();
    }

    /**
     * OnItem Click listens the click on IListview item.
     */
    @OnItemClick(R.id.lvReminderEvent)
    void onItemClick(int position) {
        // The position indexes eventList directly, because the adapter shows that same list.
        routineStr = eventList.get(position);
        if (routineStr != null) {
            flipViews();
            initReminderSetView(routineStr);
        }
    }

    /**
     * Initializes the view for setting up the Reminder of the given Reminder Event.
     *
     * @param routineStr indicates event which for which reminder needs to be set.
     */
    private void initReminderSetView(String routineStr) {
        tvSetReminderHeader.setText(routineStr);

        // Matching ignores case. Any other event name leaves the time field with whatever text it
        // already had.
        if (routineStr.equalsIgnoreCase("Morning"))
            etReminderTime.setText(getString(R.string.reminder_default_morning));
        else if (routineStr.equalsIgnoreCase("Afternoon"))
            etReminderTime.setText(R.string.reminder_default_afternoon);
        else if (routineStr.equalsIgnoreCase("Evening"))
            etReminderTime.setText(R.string.reminder_default_evening);
        else if (routineStr.equalsIgnoreCase("Night"))
            etReminderTime.setText(R.string.reminder_default_night);

    }

    /**
     * Anmation for flipping the view.
     */
    private void flipViews() {
        FlipAnimation flipAnimation = new FlipAnimation(layoutList, layoutSetReminder);
        // Normal direction flips from the list to the form. When the list is already hidden, the
        // animation is reversed to go back.
        if (layoutList.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        layoutRoot.startAnimation(flipAnimation);
    }

    /**
     * Validates the reminder for field.
     *
     * @return the filled in reminder, or null if the reminder time cannot be parsed or the reminder for field is empty.
     */
    private PillReminder validate() {

        final String reminderTimeStr = etReminderTime.getText().toString().trim();
        final String reminderForStr = etReminderFor.getText().toString().trim();

        try {
            calendar = getReminderDate(reminderTimeStr);
            L.e("Calendar= " + calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        //if reminderFor string is empty.
        if (reminderForStr.isEmpty()) {
            snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_reminder_for), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, this).show();
            etReminderFor.requestFocus();
            return null;
        }

        // if pill reminder is new, then initialize the object.
        if (pillReminder == null)
            pillReminder = new PillReminder();

        // A time earlier than now is moved to tomorrow, so the first alarm is never in the past.
        // Example: at 21:00, picking 08:00 gives 08:00 the next day. An equal time is not moved.
        Calendar c = Calendar.getInstance();
        if (calendar.getTime().before(c.getTime())) {
            calendar.add(Calendar.DATE, 1);
        }

        pillReminder.date = calendar.getTimeInMillis();
        pillReminder.reminderFor = etReminderFor.getText().toString().trim();
        // Stores the header text set in setEventAdapter(), not the chosen routine.
        pillReminder.frequency = tvEventName.getText().toString().trim();
        pillReminder.isAfter = radioAfter.isChecked();

        // routineStr stays null only if no event was clicked and no reminder was loaded. The
        // routine then keeps its earlier value.
        if (routineStr != null) {
            pillReminder.routine = routineStr;
        }
        return pillReminder;
    }

    /**
     * Extract the date and time and then sets into the {@code Calendar} object.
     *
     * @param timeStr time  in string format.
     * @return indicates the date from the calendar object.
     * @throws ParseException This method can throw the {@code ParseException}
     */
    private Calendar getReminderDate(String timeStr) throws ParseException {
        // Builds today's date with the time of day taken from timeStr. Seconds and milliseconds
        // stay at the current values. Example: at 10:15:42, "08:30" gives today 08:30:42.
        Calendar dateCal = Calendar.getInstance();
        Calendar timeCal = Calendar.getInstance();

        L.e("Date= " + dateCal.getTime());
        Date date = dateCal.getTime();

        // set the date and time from two different calendar.
        dateCal.setTime(date);
        // The parsed Date carries no useful day, so only its time fields are copied below.
        timeCal.setTime(Util.TIME_DISPLAY_FORMAT.parse(timeStr));

        // set the time to the dateCal.
        dateCal.set(Calendar.HOUR, timeCal.get(Calendar.HOUR));
        // HOUR, HOUR_OF_DAY and AM_PM all come from the same parsed time. They agree whichever
        // pair Calendar uses to resolve the hour.
        dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        dateCal.set(Calendar.AM_PM, timeCal.get(Calendar.AM_PM));
        return dateCal;
    }

    /**
     * <code>AddPillReminderAdapter</code> Adapter for reminder event that needs to be set for the prescription.
     */
    public class AddPillReminderAdapter extends BaseAdapter {
        /**
         * Holds the list passed in, so it always shows what eventList holds.
         */
        private List<String> events;
        private LayoutInflater layoutInflater;

        public AddPillReminderAdapter(List<String> events) {
            this.events = events;
            layoutInflater = AddPillReminderActivity.this.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, matching how onItemClick indexes eventList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder in the tag set below, so lookups by id happen
            // only once per row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.row_reminder_routine, viewGroup, false);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            }
            holder.tvRoutine.setText(events.get(position));
            return convertView;
        }

        /**
         * View holder for the <code>AddPillReminderAdapter</code>
         */
        class ViewHolder {
            @Bind(R.id.tvRoutine)
            TextView tvRoutine;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
