/*
 * Harness shared by the tests and also runnable on its own. launch builds the launcher activity
 * after clearing leftover statics. call finds a bridge method by name and argument count, invokes
 * it and drains the main looper. log and messages read ShadowLog. run takes a calls property, runs
 * each call in order and prints any new toast and started activities. It then moves the clock to
 * each scheduled alarm, fires it, prints the posted notifications and destroys the activity.
 */
package com.Quavofen.Love.Story;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: does the hosts' part of a run. Robolectric launches the manifest's launcher activity;
 * this class calls its bridge methods by name as the Unity engine does, lets the work they start
 * finish, fires the alarms that were set and prints the Android log and the notifications posted.
 *
 * mvn -q test -Dtest=Launch -Dcalls='method[:arg,arg];...'
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Resolves the launch intent from the manifest and takes that activity through create, start
	 * and resume, with the statics of an earlier launch in this JVM cleared as in a new process.
	 */
	static ActivityController<? extends Activity> launch() throws Exception {
		// Tests rely on there being no manager at launch; for example, enableAds("later") must
		// leave getInstance null.
		WebelinxAdManager.instance = null;
		for (String name : new String[] { "gameId", "listener" }) {
			// getDeclaredField throws NoSuchFieldException if UnityAds has no field with this
			// name.
			Field field = UnityAds.class.getDeclaredField(name);
			field.setAccessible(true);
			// The fields are static, so no instance is passed.
			field.set(null, null);
		}
		// the consent check's background work runs as soon as it is started
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		// Uses whatever launcher activity the manifest names rather than a fixed class.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(type, intent).setup();
	}

	static void idle() {
		// Runs only tasks that are due now. Delayed tasks need idleFor, as used for alarms in run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lines logged under the tag so far. */
	static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/** The messages sent to the game so far, as the Unity player stand-in logs them. */
	static List<String> messages() {
		return log("UnitySendMessage");
	}

	/** Calls the activity's method of that name, as the engine does, with String and int arguments. */
	static void call(Activity activity, String name, String... args) throws Exception {
		// getDeclaredMethods skips inherited methods and returns them in no set order, so two
		// overloads with the same argument count would be picked unpredictably.
		for (Method method : activity.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++)
					values[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(args[i].trim()) : args[i];
				// Allows private bridge methods to be called.
				method.setAccessible(true);
				method.invoke(activity, values);
				// Drains the looper so work posted by the call finishes before the caller's
				// checks.
				idle();
				return;
			}
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<? extends Activity> controller = launch();
		Activity activity = controller.get();
		idle();

		Toast toast = null;
		// For example, -Dcalls='enableAds:enable;startAction:Video' calls enableAds("enable") and
		// then startAction("Video"). An unset property gives one empty entry, which is skipped.
		for (String call : System.getProperty("calls", "").split(";")) {
			if (call.trim().isEmpty())
				continue;
			// Limit 2 keeps colons after the first one in the arguments. Arguments are split on
			// commas, so "sendNotification:Come back,60,3" gives three arguments, and no argument
			// can contain a comma.
			String[] parts = call.split(":", 2);
			String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
			System.out.println("> " + parts[0].trim() + Arrays.toString(args));
			call(activity, parts[0].trim(), args);
			// Compares identity, so a toast is printed only when a new one has appeared.
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("> toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Pops every intent started by this call.
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;)
				System.out.println("> started: " + started);
		}

		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Copies the list because firing alarms can change the scheduled alarms.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarmManager).getScheduledAlarms())) {
			// Moves the clock forward by the time left before the trigger. max keeps the delay at
			// zero for an alarm already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, alarm.getTriggerAtMs() - System.currentTimeMillis())));
			System.out.println("> alarm due");
			shadowOf(alarmManager).fireAlarm(alarm);
			idle();
		}
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notificationManager).getAllNotifications())
			System.out.println("> notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));

		// Tearing down runs the activity's destroy; WebelinxAdManagerTest shows that destroy
		// clears the manager.
		controller.pause().stop().destroy();
	}
}
