/*
 * Shows the stored pill reminders in a vertical list and lets the user add, edit, delete or mute
 * each one. The list is read in full from the Sugar database on creation and again on every
 * resume, then handed to a single adapter that is built once and refreshed afterwards. The add and
 * edit buttons only open the add screen; for edit, the record id goes along as an extra. Delete
 * and mute change the record and also cancel or reschedule its daily broadcast to `AlarmReceiver`.
 * The request code for that broadcast is the record id cast to int. The empty-state view is shown
 * whenever the list has no items.
 */
package com.ellenia.medicinexpress.healthexchange.pillreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellenia.medicinexpress.model.PillReminder;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ColoredSnackbar;
import com.orm.SugarRecord;
import com.pmhlc.zigy.R;

import java.util.Date;
import java.util.List;

public class PillScheduledActivity extends AppCompatActivity {

    @Bind(R.id.rvPillScheduled)
    RecyclerView rvReminders;
    @Bind(R.id.fab)
    FloatingActionButton fab;
    @Bind(R.id.layoutRoot)
    View layoutRoot;

    private Snackbar snackbar;
    List<PillReminder> reminders;
    private PillReminderAdapter pillReminderAdapter;
    @Bind(R.id.tvEmpty)
    View tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pillscheduled);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Rows being added or removed do not change the size of the RecyclerView itself, so it can
        // skip remeasuring.
        rvReminders.setHasFixedSize(true);
        rvReminders.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // This lookup finds the same view already bound to the `fab` field; the local variable
        // only shadows it.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PillScheduledActivity.this, AddPillReminderActivity.class);
                startActivity(i);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // `getLongExtra` returns a primitive that is boxed here, so the value is never null; a
        // missing extra gives 0, which skips the lookup.
        Long reminderDb = getIntent().getLongExtra("Reminder", 0);
        if (reminderDb != null && reminderDb > 0) {
            PillReminder pillreminder = PillReminder.findById(PillReminder.class, reminderDb);
            // No stored reminder has the passed id, so a short message is shown instead of
            // failing.
            if (pillreminder == null) {
                snackbar = Snackbar.make(layoutRoot, getString(R.string.msg_reminder_does_exist), Snackbar.LENGTH_SHORT);
                ColoredSnackbar.info(snackbar, this).show();
            }
        }

        // `onResume` runs after this as well, so on first launch the list loads twice: the first
        // call builds the adapter and the second swaps in a fresh list.
        loadReminders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded from the database each time, so additions and edits made in the
        // add screen are shown on return.
        loadReminders();
    }

    /**
     * Reloads every reminder row, toggles the empty-state view, and either creates and attaches
     * the adapter or gives the existing one the new list and redraws all rows.
     */
    private void loadReminders() {
        reminders = SugarRecord.listAll(PillReminder.class);
        if (reminders != null && !reminders.isEmpty()) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        if (pillReminderAdapter == null) {
            pillReminderAdapter = new PillReminderAdapter(reminders);
            rvReminders.setAdapter(pillReminderAdapter);
        } else {
            // The adapter's private field can be reached here because the adapter is an inner
            // class of this activity.
            pillReminderAdapter.reminders = reminders;
            pillReminderAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Keeps its own reference to the list it was given. Row callbacks change that list and the
     * database directly, and the holders use the activity's views and snackbar.
     */
    public class PillReminderAdapter extends RecyclerView.Adapter<PillReminderAdapter.ViewHolder> {

        private List<PillReminder> reminders;

        public PillReminderAdapter(List<PillReminder> reminders) {
            this.reminders = reminders;
        }

        /**
         * Shared by all holders: each `init` call overwrites it, so it holds the most recently
         * bound reminder, not the one for any particular row.
         */
        PillReminder pillReminder;

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageButton ivEdit, ivDelete;
            ImageView ivMute;
            TextView tvReminderFor;
            TextView tvRoutine;
            TextView tvTime;
            TextView tvAfter;
            /**
             * Request code for the `PendingIntent`, taken from the reminder's database id, so each
             * reminder maps to its own alarm.
             */
            private int alarmId;
            private long selectedItemId;

            public ViewHolder(View itemView) {
                super(itemView);
                ivEdit = (ImageButton) itemView.findViewById(R.id.btnReminderEdit);
                ivDelete = (ImageButton) itemView.findViewById(R.id.btnReminderDelete);
                ivMute = (ImageView) itemView.findViewById(R.id.btnReminderMute);
                tvRoutine = (TextView) itemView.findViewById(R.id.tvReminderRoutine);
                tvTime = ((TextView) itemView.findViewById(R.id.tvReminderTime));
                tvAfter = ((TextView) itemView.findViewById(R.id.tvAfter));
                tvReminderFor = (TextView) itemView.findViewById(R.id.tvReminderFor);

                ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // `getAdapterPosition` gives the row's current position in the adapter, so
                        // the lookup follows earlier removals.
                        PillReminder pillReminderToEdit = PillReminderAdapter.this.reminders.get(getAdapterPosition());
                        Intent in = new Intent(PillScheduledActivity.this, AddPillReminderActivity.class);
                        in.putExtra("AlarmId", pillReminderToEdit.getId());
                        startActivity(in);
                    }
                });

                //////// delete reminder
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PillReminder pillReminderToDelete = PillReminderAdapter.this.reminders.get(getAdapterPosition());
                        // The row is deleted from the database first and then from the in-memory
                        // list, so the list and the database stay the same.
                        pillReminderToDelete.delete();
                        PillReminderAdapter.this.reminders.remove(pillReminderToDelete);
                        pillReminderAdapter.notifyItemRemoved(getAdapterPosition());
                        snackbar = Snackbar.make(layoutRoot, PillScheduledActivity.this.getString(R.string.error_msg_reminder_deleted), Snackbar.LENGTH_SHORT);
                        ColoredSnackbar.info(snackbar, PillScheduledActivity.this).show();

                        AlarmManager am = (AlarmManager) PillScheduledActivity.this.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(PillScheduledActivity.this, AlarmReceiver.class);
                        selectedItemId = pillReminderToDelete.getId();
                        // Narrowing to int keeps the low 32 bits of the id; for example, id 7
                        // gives request code 7, which matches the code used when this reminder's
                        // alarm was scheduled with the same intent.
                        alarmId = (int) selectedItemId;
                        // Extras are not part of `PendingIntent` matching, so this bare intent
                        // matches a broadcast created with the `AlarmId` extra and the same
                        // request code.
                        PendingIntent sender = PendingIntent.getBroadcast(PillScheduledActivity.this,
                                alarmId, intent, 0);

                        // Cancelling with the `AlarmManager` removes the scheduled alarm, and
                        // cancelling the `PendingIntent` itself also invalidates the token.
                        am.cancel(sender);
                        sender.cancel();

                        // Rebinds every row after the removal so the remaining positions are
                        // current.
                        notifyDataSetChanged();
                        // Inside the holder, `reminders` resolves to the adapter's list, not the
                        // activity's, so the empty view reflects the list after the removal.
                        if (reminders != null && !reminders.isEmpty()) {
                            tvEmpty.setVisibility(View.GONE);
                        } else {
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });

                //////// reminder mute toggle
                ivMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        PillReminder pillReminderToMute = PillReminderAdapter.this.reminders.get(getAdapterPosition());
                        AlarmManager am = (AlarmManager) PillScheduledActivity.this.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(PillScheduledActivity.this, AlarmReceiver.class);
                        selectedItemId = pillReminderToMute.getId();
                        alarmId = (int) selectedItemId;
                        // The toggle flips the stored flag, updates the icon at once, and then
                        // schedules or cancels the alarm to match.
                        if (pillReminderToMute.isMute) {
                            pillReminderToMute.isMute = false;
                            ivMute.setImageResource(R.drawable.ic_reminder_on);

                            // The record id travels as an int extra so the receiver can tell which
                            // reminder fired.
                            intent.putExtra("AlarmId", alarmId);
                            PendingIntent pi = PendingIntent.
                                    getBroadcast(PillScheduledActivity.this, alarmId,
                                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // Repeats every 24 hours starting at the stored time in milliseconds;
                            // as with any `RTC_WAKEUP` alarm, a start time already past fires
                            // almost at once.
                            am.setRepeating(AlarmManager.RTC_WAKEUP, pillReminderToMute.date,
                                    AlarmManager.INTERVAL_DAY, pi);

                            snackbar = Snackbar.make(layoutRoot, PillScheduledActivity.this.getString(R.string.msg_reminder_unmuted), Snackbar.LENGTH_SHORT);
                            ColoredSnackbar.info(snackbar, PillScheduledActivity.this).show();
                        } else {
                            pillReminderToMute.isMute = true;
                            ivMute.setImageResource(R.drawable.ic_reminder_off);

                            PendingIntent sender = PendingIntent.getBroadcast(PillScheduledActivity.this, alarmId, intent, 0);
                            am.cancel(sender);
                            sender.cancel();

                            snackbar = Snackbar.make(layoutRoot, PillScheduledActivity.this.getString(R.string.msg_reminder_muted), Snackbar.LENGTH_SHORT);
                            ColoredSnackbar.info(snackbar, PillScheduledActivity.this).show();
                        }
                        // Saving after both branches stores the new mute flag whichever way it was
                        // toggled.
                        pillReminderToMute.save();
                    }
                });
            }

            /**
             * Fills one row from the reminder at `pos`: the time formatted from epoch
             * milliseconds, the frequency and routine joined with a hyphen, and the
             * before-or-after label and mute icon chosen from the two flags.
             */
            public void init(int pos) {
                pillReminder = reminders.get(pos);
                Date remindOn = new Date(pillReminder.date);
                tvTime.setText(Util.TIME_DISPLAY_FORMAT.format(remindOn));
                tvRoutine.setText(pillReminder.frequency + "-" + pillReminder.routine);
                tvReminderFor.setText(pillReminder.reminderFor);

                if (pillReminder.isAfter)
                    tvAfter.setText(PillScheduledActivity.this.getString(R.string.reminder_after));
                else
                    tvAfter.setText(PillScheduledActivity.this.getString(R.string.reminder_before));

                // Recycled holders keep the previous row's icon, so both states are set here
                // explicitly.
                if (pillReminder.isMute) {
                    ivMute.setImageResource(R.drawable.ic_reminder_off);
                } else {
                    ivMute.setImageResource(R.drawable.ic_reminder_on);
                }
            }
        }

        @Override
        public PillReminderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_rvpill_scheduled, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.init(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
            return reminders == null ? 0 : reminders.size();
        }
    }
}
