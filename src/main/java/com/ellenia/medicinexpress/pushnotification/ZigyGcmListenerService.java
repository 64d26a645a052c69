/*
 * Turns each incoming GCM message into a system notification and a stored Notification record.
 * onMessageReceived reads title, message, id, action and imageUrl from the data bundle. Without an
 * image URL it calls sendNotification at once. Otherwise an AsyncTask downloads the image and
 * calls sendNotification from onPostExecute with the bitmap, or with null if the download failed.
 * sendNotification builds the notification, opens the deep-link target for the action on tap, and
 * posts the save of the record to the main thread.
 */
package com.ellenia.medicinexpress.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ellenia.medicinexpress.Zigy;
import com.ellenia.medicinexpress.model.Notification;
import com.ellenia.medicinexpress.utility.Util;
import com.google.android.gms.gcm.GcmListenerService;
import com.pmhlc.zigy.R;

import java.io.InputStream;
import java.net.URL;

public class ZigyGcmListenerService extends GcmListenerService {

	private static final String TAG = "ZigyGcmListenerService";

	/**
	 * Create and show a simple notification containing the received GCM message.
	 */
	public static void sendNotification(final Context ctx, final String message, final long id, final String action, final String title, Bitmap imgBitmap, final String imageUrl) {
		// Util.handleDeeplinkAction picks the activity intent for the action string; CLEAR_TOP is
		// added only when it returns one.
		Intent intent = Util.handleDeeplinkAction(ctx, action);
		if (intent != null)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With FLAG_ONE_SHOT the pending intent can be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0 /*
																		 * Request code
																		 */,
				intent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx);

		// Lollipop and later get the dedicated small icon with a dark gray accent plus a large
		// icon; older versions show the launcher icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_large_notification);
			notificationBuilder.setLargeIcon(icon)
					.setSmallIcon(R.drawable.ic_notification).setColor(Color.DKGRAY);
		} else {
			notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		}
		// A null title falls back to a fixed title; an empty title is used as is.
		if (title == null) {
			notificationBuilder.setContentTitle("Zigy Notification");
		} else {
			notificationBuilder.setContentTitle(title);
		}
		notificationBuilder.setContentText(message).setAutoCancel(true).setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		// With a bitmap the expanded view shows the picture with the message as summary; otherwise
		// it expands to the full message text.
		if (imgBitmap != null) {
			NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(imgBitmap);
			s.setSummaryText(message);
			notificationBuilder.setStyle(s);
		} else {
			notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		}

		try {
			// The save runs later on the main thread, so the record may be written after the
			// notification appears; this try only covers posting the task, not exceptions thrown
			// inside run.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					Notification notification = new Notification();
					notification.shortMessage = message;
					notification.serverId = id;
					notification.onClickAction = action;
					notification.bannerUrl = imageUrl;
					notification.save();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		android.app.Notification notification = notificationBuilder.build();
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

		// Every notification is posted with id 0, so each new one replaces the previous one still
		// shown.
		notificationManager.notify(0, notificationBuilder.build());
	}

	/**
	 * @param from
	 *            SenderID of the sender.
	 * @param data
	 *            Data bundle containing message data as key/value pairs. For
	 *            Set of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {
		String title = data.getString("title");
		String message = data.getString("message");
		// Push data arrives as strings; a missing "id" yields 0.
		long id = Long.parseLong(data.getString("id", "0"));
		String action = data.getString("action");
		String imageUrl = data.getString("imageUrl");
		Log.e("notification", "message  " + message + " id " + id + " action " + action + "  title " + title + "  imageUrl " + imageUrl);
		// A blank or whitespace-only URL takes the same path as a missing one.
		if (imageUrl == null || imageUrl.trim().isEmpty()) {
			sendNotification(this, message, id, action, title, null, null);
		} else {
			DownloadImageTask imgTask = new DownloadImageTask(message, id, action, title, imageUrl);
			imgTask.execute();
		}
	}

	/**
	 * Carries the message fields while the download runs off the main thread; doInBackground reads
	 * imageUrl from the constructor rather than its arguments, so execute is called with none.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		String message, action, imageUrl, title;
		long id;

		public DownloadImageTask(String message, long id, String action, String title, String imageUrl) {
			this.message = message;
			this.id = id;
			this.action = action;
			this.title = title;
			this.imageUrl = imageUrl;
		}

		protected Bitmap doInBackground(String... urls) {
			Bitmap image = null;
			try {
				// Any failure to open or decode leaves image null, which sendNotification then
				// shows as a text-only notification.
				InputStream in = new URL(imageUrl).openStream();
				try {
					image = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
			}
			return image;
		}

		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Uses the context in Zigy.cntxt rather than the service, and passes imageUrl so the
			// saved record keeps it even when the download failed.
			sendNotification(Zigy.cntxt, message, id, action, title, result, imageUrl);
		}
	}
}
