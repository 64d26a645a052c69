/*
 * Robolectric tests of pill reminders. One test adds, edits, mutes and deletes a reminder,
 * checking its daily alarm through ShadowAlarmManager and opening its notification. Another adds a
 * second reminder from the same screen, and a third checks each routine's default time.
 * chooseRoutine selects a routine on AddPillReminderActivity before the name is typed and the
 * reminder set. Expected alarm times come from next(), compared in whole minutes.
 */
package com.ellenia.medicinexpress;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ellenia.medicinexpress.activity.HealthExchangeActivity;
import com.ellenia.medicinexpress.healthexchange.pillreminder.AddPillReminderActivity;
import com.ellenia.medicinexpress.healthexchange.pillreminder.PillScheduledActivity;
import com.pmhlc.zigy.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pill reminders and their daily alarm. */
public class ReminderJobsTest extends VaultTestBase {

    @Test
    public void addEditMuteDeleteAPillReminderAndItsDailyAlarm() throws Exception {
        // Opens the vault and taps every ImageButton in its menu before tapping the Pill Reminder
        // entry.
        HealthExchangeActivity vault = openVault();
        ViewGroup menu = (ViewGroup) vault.findViewById(R.id.skittleLayout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof ImageButton) {
                tap(menu.getChildAt(i));
            }
        }
        tap(textView(menu, "Pill Reminder"));
        PillScheduledActivity reminders = follow(PillScheduledActivity.class);
        // With no reminders yet, the empty text is visible.
        assertEquals(View.VISIBLE, reminders.findViewById(R.id.tvEmpty).getVisibility());

        tap(reminders.findViewById(R.id.fab));
        AddPillReminderActivity add = follow(AddPillReminderActivity.class);
        // Morning sets the time to 8:00 AM, which both the row and the alarm then show.
        chooseRoutine(add, "Morning");
        ((EditText) add.findViewById(R.id.etReminderFor)).setText("Metformin 500");
        tap(add.findViewById(R.id.radioAfter));
        tap(add.findViewById(R.id.btnSetReminder));
        assertEquals("Reminder set.", latestToast());
        reminders = follow(PillScheduledActivity.class);
        // The row lists the time, routine, name and meal timing, in that order.
        assertEquals(Arrays.asList("8:00 AM", "Daily-Morning", "Metformin 500", "After meal"), texts(row(reminders)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // One reminder has one alarm, first due at the next 8:00 and repeating daily.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(next(8, 0), alarms.peekNextScheduledAlarm().triggerAtTime / 60000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);

        // The time comes: the system fires the alarm (handing the receiver its own copy of the intent), and the notification opens the reminders.
        alarms.peekNextScheduledAlarm().operation.send(app(), 0, new Intent().putExtra(Intent.EXTRA_ALARM_COUNT, 1));
        idle();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification carries the reminder's name as its text.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Metformin 500", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending its content intent opens the reminders list again.
        shown.contentIntent.send();
        reminders = follow(PillScheduledActivity.class);
        assertTrue(texts(row(reminders)).contains("Metformin 500"));

        tap(row(reminders).findViewById(R.id.btnReminderEdit));
        add = follow(AddPillReminderActivity.class);
        // Changing the time to 7:30 replaces the alarm rather than adding one: there is still
        // exactly one, due at the next 7:30.
        pickTime(add.findViewById(R.id.etReminderTime), 7, 30);
        tap(add.findViewById(R.id.btnSetReminder));
        reminders = follow(PillScheduledActivity.class);
        assertTrue(texts(row(reminders)).contains("7:30 AM"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(next(7, 30), alarms.peekNextScheduledAlarm().triggerAtTime / 60000);

        // Snackbars are watched before the taps so all three messages are caught.
        List<String> snackbars = watchSnackbars(reminders);
        tap(row(reminders).findViewById(R.id.btnReminderMute));
        // Mute cancels the alarm, and unmute schedules it again.
        assertEquals(0, alarms.getScheduledAlarms().size());
        tap(row(reminders).findViewById(R.id.btnReminderMute));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Deleting the only reminder cancels its alarm and brings back the empty text.
        tap(row(reminders).findViewById(R.id.btnReminderDelete));
        // Once the delete snackbar has come, the earlier mute and unmute messages must be among
        // those recorded.
        awaitSnackbar(snackbars, "Reminder deleted.");
        assertTrue(snackbars.containsAll(Arrays.asList("Reminder muted.", "Reminder unmuted.")));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(View.VISIBLE, reminders.findViewById(R.id.tvEmpty).getVisibility());
    }

    /** A second reminder set from the same screen is added beside the first, and the list left behind shows both on return. */
    @Test
    public void aSecondReminderIsAddedBesideTheFirst() {
        // The list is started through its controller so it can be paused while the add screen is
        // in front.
        ActivityController<PillScheduledActivity> reminders = start(PillScheduledActivity.class, new Intent(app(), PillScheduledActivity.class));
        tap(reminders.get().findViewById(R.id.fab));
        AddPillReminderActivity add = follow(AddPillReminderActivity.class);
        // Paused like a screen behind another, so only resuming shows it the new reminders.
        reminders.pause();
        chooseRoutine(add, "Morning");
        ((EditText) add.findViewById(R.id.etReminderFor)).setText("Metformin 500");
        // The add screen stays usable after setting a reminder, so the second one is set without
        // reopening it.
        tap(add.findViewById(R.id.btnSetReminder));
        chooseRoutine(add, "Night");
        ((EditText) add.findViewById(R.id.etReminderFor)).setText("Vitamin D");
        tap(add.findViewById(R.id.btnSetReminder));
        // On resume, the list holds both reminders.
        reminders.resume();
        assertEquals(2, ((RecyclerView) reminders.get().findViewById(R.id.rvPillScheduled)).getAdapter().getItemCount());
    }

    @Test
    public void eachRoutineOffersItsDefaultTime() {
        // Each routine paired with the time the add screen fills in for it.
        String[][] routines = {{"Morning", "8:00 AM"}, {"Afternoon", "1:00 PM"}, {"Evening", "6:00 PM"}, {"Night", "9:00 PM"}};
        for (String[] routine : routines) {
            // A fresh add screen each time, so no earlier choice carries over.
            AddPillReminderActivity add = launch(AddPillReminderActivity.class);
            chooseRoutine(add, routine[0]);
            assertEquals(routine[1], ((EditText) add.findViewById(R.id.etReminderTime)).getText().toString());
        }
    }

    private static void chooseRoutine(AddPillReminderActivity add, String routine) {
        // The routine's row is found by its text and clicked through the ListView with its
        // position and id, as a tap would.
        ListView list = (ListView) add.findViewById(R.id.lvReminderEvent);
        View row = textView(list, routine);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Idling for a second lets work scheduled by the click run before the time is read.
        idleFor(1000);
    }

    private static View row(PillScheduledActivity reminders) {
        // Idles 100 ms so the list has laid out its rows. Only the first row is returned, since
        // each test that uses it has one reminder on the list.
        idleFor(100);
        return ((RecyclerView) reminders.findViewById(R.id.rvPillScheduled)).getChildAt(0);
    }

    /** The next time of day at the given hour and minute, in minutes since the epoch. */
    private static long next(int hour, int minute) {
        // at starts as now, so it keeps the current seconds and milliseconds; only the hour and
        // minute are set.
        Calendar at = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // A time already past today moves to tomorrow. For example, at 9:15 next(8, 0) gives 8:00
        // tomorrow, while next(9, 30) stays today.
        if (at.before(now)) {
            at.add(Calendar.DATE, 1);
        }
        // Dividing by 60000 drops the seconds, matching the alarm's trigger time divided the same
        // way.
        return at.getTimeInMillis() / 60000;
    }
}
