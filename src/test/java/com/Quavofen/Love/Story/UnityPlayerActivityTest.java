/*
 * Launches the game activity and calls its bridge methods by name. It checks the WebelinxCMS
 * messages logged, the Flurry calls seen through Mockito static mocks, and the toasts, intents,
 * alarms and notifications that Robolectric records. Each test launches again from the manifest,
 * so the manager and Unity Ads statics start cleared. Launching sends TurnOnUserInteraction, which
 * is why most checks read messagesSince(1) or later.
 */
package com.Quavofen.Love.Story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game's calls to UnityPlayerActivity, launched from the manifest, and what reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private UnityPlayerActivity activity;

	private UnityPlayerActivity launch() throws Exception {
		activity = (UnityPlayerActivity) Launch.launch().get();
		return activity;
	}

	private void call(String name, String... args) throws Exception {
		Launch.call(activity, name, args);
	}

	private static String message(String method, String argument) {
		// For example, message("RewardFinished", "10") gives "WebelinxCMS.RewardFinished(10)".
		return "WebelinxCMS." + method + "(" + argument + ")";
	}

	/** The messages to the game since the given count of them. */
	private static List<String> messagesSince(int count) {
		List<String> messages = Launch.messages();
		// Throws if count is greater than the number of messages sent.
		return messages.subList(count, messages.size());
	}

	@Test
	public void launchStartsThePlayerAndTurnsOnInteraction() throws Exception {
		// The static mock is active only inside the try, so launch must happen there for
		// onStartSession to be recorded.
		try (MockedStatic<FlurryAgent> flurry = Mockito.mockStatic(FlurryAgent.class)) {
			launch();
			flurry.verify(() -> FlurryAgent.onStartSession(activity));
		}
		assertSame(activity, UnityPlayer.currentActivity);
		assertTrue(Launch.log("UnityPlayer").containsAll(Arrays.asList("created", "start", "resume")));
		// Checks the FLAG_SECURE bit on the window.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
		// Launching sends exactly this one message.
		assertEquals(Collections.singletonList(message("TurnOnUserInteraction", "")), Launch.messages());
	}

	@Test
	public void enableAdsMakesTheManagerWithTheStartInterstitialLoaded() throws Exception {
		launch();
		// Any argument other than "enable", here "later", leaves no manager.
		call("enableAds", "later");
		assertNull(WebelinxAdManager.getInstance());

		call("enableAds", "enable");
		// With "enable", the start interstitial under R.string.Ad is loaded at once, so
		// showStartAd succeeds.
		assertTrue(WebelinxAdManager.getInstance().isAdReady(activity.getString(R.string.Ad)));
		assertTrue(WebelinxAdManager.getInstance().showStartAd());
	}

	@Test
	public void startAdCallsBackWhenTheStartInterstitialClosesOrAtOnceWithoutAds() throws Exception {
		launch();
		call("startAd", "x");
		// With no manager, startAd answers at once with only the callback.
		assertEquals(Arrays.asList(message("OnStartAdCallback", "")), messagesSince(1));

		call("enableAds", "enable");
		call("startAd", "x");
		// With ads on, the interstitial opens and closes on the looper, so the callback falls
		// between Off and On.
		assertEquals(Arrays.asList(message("TurnOffUserInteraction", ""), message("OnStartAdCallback", ""),
				message("TurnOnUserInteraction", "")), messagesSince(2));
		assertTrue(UnityAds.isInitialized());
	}

	@Test
	public void startActionMakesTheManagerFirstThenRunsEachAction() throws Exception {
		launch();
		// The first call only creates the manager.
		call("startAction", "Video");
		assertNotNull(WebelinxAdManager.getInstance());
		assertEquals(activity.getResources().getInteger(R.integer.PublisherID), WebelinxAdManager.getInstance().publisherId);
		// Still only the launch message.
		assertEquals(1, Launch.messages().size());

		call("startAction", "Video");
		// The second call shows Unity's default video, which logs under UNITY_ADS.
		assertEquals(Arrays.asList("Finish DefaultVideo"), Launch.log("UNITY_ADS"));
		assertEquals(Arrays.asList(message("TurnOffUserInteraction", ""), message("TurnOnUserInteraction", "")),
				messagesSince(1));

		call("startAction", "Reward");
		// The reward path reports 10 between turning interaction off and on.
		assertEquals(Arrays.asList(message("TurnOffUserInteraction", ""), message("RewardFinished", "10"),
				message("TurnOnUserInteraction", "")), messagesSince(3));

		// placement 0 fires on every second call
		call("startAction", "Ad");
		// The first Ad call counts without opening an interstitial.
		assertFalse(Launch.log("WAM_").contains("Opened interstitial"));
		call("startAction", "Ad");
		assertTrue(Launch.log("WAM_").contains("Opened interstitial"));

		// The count is taken now so that only Exit's messages are compared.
		int sent = Launch.messages().size();
		call("startAction", "Exit");
		// Exit sends only TurnOff and then finishes the activity.
		assertEquals(Arrays.asList(message("TurnOffUserInteraction", "")), messagesSince(sent));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitWithoutAVideoFinishesAtOnce() throws Exception {
		launch();
		call("enableAds", "enable");
		call("startAction", "Exit");
		assertTrue(activity.isFinishing());
		// With ads enabled, Exit finishes without sending any message beyond the launch one.
		assertEquals(1, Launch.messages().size());
	}

	@Test
	public void isActionLoadedAnswersOnceForTheActionsAd() throws Exception {
		launch();
		call("isActionLoaded", "Video");
		// The answer has the form state#action.
		assertEquals(Arrays.asList(message("isActionLoadedResult", "NotReady#Video")), messagesSince(1));

		// Unity Ads ready, the placement interstitials not loaded yet
		new WebelinxAdManager(activity.getApplicationContext(), false);
		// The constructor made this manager the instance. Loading Unity Ads alone makes Video and
		// Reward ready.
		WebelinxAdManager.getInstance().loadUnityAds(activity);
		call("isActionLoaded", "Video");
		assertEquals(Arrays.asList(message("isActionLoadedResult", "Ready#Video")), messagesSince(2));
		call("isActionLoaded", "Reward");
		assertEquals(Arrays.asList(message("isActionLoadedResult", "Ready#Reward")), messagesSince(3));
	}

	@Test
	public void getNativeIdSendsTheNativeAdId() throws Exception {
		launch();
		call("getNativeId");
		// The native ad id comes from R.string.nativeAd.
		assertEquals(Arrays.asList(message("NativeAdsResults", activity.getString(R.string.nativeAd))), messagesSince(1));
	}

	@Test
	public void bannerCallsSetHidden() throws Exception {
		launch();
		call("hideBanner");
		// hideBanner and showBanner only flip the hidden field that is read here.
		assertTrue(activity.hidden);
		call("showBanner", "banner");
		assertFalse(activity.hidden);
	}

	@Test
	public void showAlertShowsALongToast() throws Exception {
		launch();
		call("ShowAlert", "Saved!");
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void shareToAllSendsTheImageAndReportsTheResult() throws Exception {
		launch();
		// Index i pairs each result with its answer: RESULT_OK gives SHARE_OK, RESULT_CANCELED
		// gives SHARE_CANCEL, and RESULT_FIRST_USER gives SHARE_ERROR.
		int[] results = { Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER };
		String[] answers = { "SHARE_OK", "SHARE_CANCEL", "SHARE_ERROR" };
		for (int i = 0; i < results.length; i++) {
			call("ShareToAll", "/sdcard/love.png", "Look at this");
			// Each pass pops the next activity started for a result, which is the chooser from
			// this pass.
			ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
			Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/*", send.getType());
			// The path is sent as a file Uri.
			assertEquals(Uri.fromFile(new File("/sdcard/love.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));

			// Delivers the result to the activity under the request code that the chooser was
			// started with.
			shadowOf(activity).receiveResult(chooser.intent, results[i], null);
			// Each earlier pass added one message, hence 1 + i.
			assertEquals(Arrays.asList(message("SaveToAllShared", answers[i])), messagesSince(1 + i));
		}
	}

	@Test
	public void flurryAnalyticsLogsTheEventWithOrWithoutParameters() throws Exception {
		launch();
		try (MockedStatic<FlurryAgent> flurry = Mockito.mockStatic(FlurryAgent.class)) {
			call("flurryAnalytics", "Level|id|3");
			call("flurryAnalytics", "Level|id|3|name");
			call("flurryAnalytics", "Level");
			// "Level|id|3" and "Level|id|3|name" both give the map {id=3}, so a trailing key
			// without a value is dropped.
			flurry.verify(() -> FlurryAgent.logEvent("Level", Collections.singletonMap("id", "3")), Mockito.times(2));
			// A bare event name is logged without parameters.
			flurry.verify(() -> FlurryAgent.logEvent("Level"));
		}
	}

	@Test
	public void notificationAlarmPostsUntilItsIdIsCancelled() throws Exception {
		launch();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		long now = System.currentTimeMillis();
		// The arguments are the text, a delay in seconds and the notification id.
		call("sendNotification", "Soon", "60", "3");
		call("sendNotification", "Come back", "60", "3");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// "60" seconds becomes now + 60000 ms, allowing one second of slack.
		assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);

		// Firing only sends the broadcast; the idle that follows runs the receiver.
		shadowOf(alarms).fireAlarm(alarm);
		Launch.idle();
		Notification notification = shadowOf(notifications).getNotification(3);
		assertEquals(activity.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		// Two sends with the same id leave the later text.
		assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
		// Tapping the notification opens UnityPlayerActivity.
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		call("cancelNotification", "3");
		call("sendNotification", "Come back", "60", "3");
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		Launch.idle();
		// After cancelNotification, a later send with the same id still schedules an alarm, but
		// firing it posts nothing.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void alarmWithoutExtrasShowsTheErrorToastAndPostsNothing() throws Exception {
		launch();
		// A broadcast with no extras reaches the receiver.
		activity.sendBroadcast(new Intent(activity, AlarmReceiver.class));
		Launch.idle();
		assertEquals("There was an error somewhere, but we still received an alarm", ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void interstitialCloseAnswersByPlacement() throws Exception {
		launch();
		// The "0" placement sends TurnOff on show and TurnOn on close.
		activity.onInterstitialShow("0");
		activity.onInterstitialClose("0");
		activity.onInterstitialClose(activity.getString(R.string.StartAd));
		activity.onInterstitialClose(activity.getString(R.string.ExitAd));
		// exitApp is still false, so closing the exit ad only turns interaction back on.
		assertFalse(activity.isFinishing());
		activity.onInterstitialClose(activity.getString(R.string.RewardVideo));
		assertEquals(Arrays.asList(message("TurnOffUserInteraction", ""), message("TurnOnUserInteraction", ""),
				message("OnStartAdCallback", ""), message("TurnOnUserInteraction", ""),
				message("TurnOnUserInteraction", ""),
				message("RewardFinished", "10"), message("TurnOnUserInteraction", "")), messagesSince(1));

		// a skipped Unity reward video reports no reward
		call("startAction", "Reward");
		// A private field, read by reflection to reach the Unity Ads listener directly.
		Field listener = WebelinxAdManager.class.getDeclaredField("unityAdsListener");
		listener.setAccessible(true);
		((IUnityAdsListener) listener.get(WebelinxAdManager.getInstance()))
				.onUnityAdsFinish(activity.getString(R.string.RewardVideo), UnityAds.FinishState.SKIPPED);
		// Eight is the launch message plus the seven above. A skipped video sends no
		// RewardFinished.
		assertEquals(Arrays.asList(message("TurnOnUserInteraction", "")), messagesSince(8));

		activity.exitApp = true;
		activity.onInterstitialClose(activity.getString(R.string.ExitAd));
		// With exitApp set, closing the exit ad finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
