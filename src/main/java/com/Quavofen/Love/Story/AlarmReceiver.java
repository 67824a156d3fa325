/*
 * Turns an alarm broadcast scheduled by sendNotification into a status-bar notification, unless
 * cancelNotification has flagged that id. The message and id come from the intent extras, and the
 * suppression flag comes from the "notifikacijaCancel" preferences. Any exception ends in a short
 * toast rather than a crash.
 */
package com.Quavofen.Love.Story;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {
	NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.v("Unity", "  stigla notifikacija");
			Bundle bundle = intent.getExtras();
			String message = bundle.getString("alarm_message");
			// A missing id reads as 0. The id is both the preference key and the notification id,
			// so one value links scheduling, cancelling and posting.
			int id = bundle.getInt("idNotification");

			Log.v("Unity", "  stigla notifikacija" + message);

			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			CharSequence from = context.getResources().getString(
					R.string.app_name);

			// provjeri da li je postavljeno da se Notifikacija ne pokazuje

			SharedPreferences sharedPreferences = context
					.getSharedPreferences("notifikacijaCancel",
							Context.MODE_PRIVATE);

			// Once cancelNotification has stored true under this id's decimal string, every later
			// alarm with that id only cancels.
			if (!sharedPreferences.getBoolean(Integer.toString(id), false)) {
				// otvori igricu za NOT cancel

				Intent gameIntent = new Intent(context, UnityPlayerActivity.class);
				// If the game activity is already on top, it is reused and receives onNewIntent
				// instead of a new instance being created.
				gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, gameIntent, 0);

				// Vibration starts at once with three 200 ms pulses separated by 50 ms pauses. The
				// light blinks 1000 ms on, 1000 ms off.
				Notification n = new NotificationCompat.Builder(context)
						.setContentIntent(pendingIntent)
						.setSmallIcon(R.drawable.ic_notification)
						.setTicker(message).setWhen(System.currentTimeMillis())
						.setAutoCancel(true).setContentTitle(from)
						.setContentText(message)
						.setVibrate(new long[] { 0, 200, 50, 200, 50, 200 })

						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)

						.setLights(0xff0000ff, 1000, 1000).build();

				// Posting with an id that is already shown replaces that notification.
				nm.notify(id, n);
			}

			else {
				nm.cancel(id);
			}

			Log.v("Unity", "ZAvrseno  stigla notifikacija" + message);

		} catch (Exception e) {
			Toast.makeText(
					context,
					"There was an error somewhere, but we still received an alarm",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
