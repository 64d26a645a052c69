package com.ellenia.medicinexpress.healthexchange.pillreminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ellenia.medicinexpress.model.PillReminder;
import com.ellenia.medicinexpress.utility.L;
import com.orm.SugarRecord;
import com.pmhlc.zigy.R;

/**
 * <code>AlarmReceiver</code> is the {@code BroadcastReceiver} that will receives the alarm at the schedule time and creates and display the notification.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {


    /**
     * message is null when no reminder matches the id, giving the notification empty text.
     */
    String message;
    PillReminder pillReminder;
    @Override
    public void onReceive(Context context, Intent intent) {
        // All work runs inside onReceive; no service is started.
        showNotification(context,intent);
    }

    /**
     * Display the notifications.
     * @param context instance of the context
     * @param intent Intent that will have all the parameters.
     */
    public void showNotification(Context context,Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The incoming alarm intent is reused and retargeted, so its extras travel to
        // PillScheduledActivity.
        intent.setComponent(new ComponentName(context, PillScheduledActivity.class));

        // Clear any activities on top of the target activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // Get the alarmId id from the intent
        int alarmId = intent.getIntExtra(AddPillReminderActivity.ARG_ALARM_ID,0);
        L.e("AlarmId= " + alarmId);
        // A missing extra gives id 0, which matches no saved reminder.
        pillReminder = SugarRecord.findById(PillReminder.class, alarmId);
        if(pillReminder != null){
            L.e("Pill rem not: "+ pillReminder.reminderFor);
            message= pillReminder.reminderFor;
            // Passed as a long, under a key different from ARG_ALARM_ID.
            intent.putExtra("Reminder",pillReminder.getId());
        }

        // Create a pendingIntent so that on click of notification, this activity will start.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_large_notification))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(Color.DKGRAY)
                .setContentTitle("Zigy Notification")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Register the notification with the system
        notificationManager.notify(0, notificationBuilder.build());
    }
}
