/*
 * Builds the manager directly, as enableAds does, with the launched activity as its listener.
 * Outcomes are read from the UNITY_ADS and WAM_ logs and the game's messages. Interstitials load
 * and close through posts to the main looper, so each Launch.idle decides when a load or a close
 * completes.
 */
package com.Quavofen.Love.Story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/**
 * The ad manager's rules, with the activity that the game launched as its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class WebelinxAdManagerTest {
	private Activity activity;

	/** A manager as enableAds makes it, its start interstitial still loading. */
	private WebelinxAdManager manager(ActivityController<? extends Activity> controller) {
		activity = controller.get();
		// The constructor registers the new manager, which getInstance returns.
		new WebelinxAdManager(activity.getApplicationContext(), false);
		WebelinxAdManager.getInstance().setAdManagerListener((UnityPlayerActivity) activity);
		return WebelinxAdManager.getInstance();
	}

	@Test
	public void showAdShowsOnTheNthCallOnceThePlacementsExistElseTheUnityVideo() throws Exception {
		WebelinxAdManager ads = manager(Launch.launch());
		// Unity Ads must be loaded first so that the second showAd has a video to fall back on.
		ads.loadUnityAds(activity);
		assertFalse(ads.showAd("0")); // only makes the placements, counts nothing
		assertFalse(ads.showAd("0")); // 1 of 2
		assertTrue(ads.showAd("0")); // 2 of 2, placement still loading: the Unity default video
		// Lets the posted Unity finish run.
		Launch.idle();
		assertEquals(Arrays.asList("Finish DefaultVideo"), Launch.log("UNITY_ADS"));

		assertFalse(ads.showAd("0"));
		// By this cycle the placement has loaded, so the interstitial opens instead and UNITY_ADS
		// still holds one line.
		assertTrue(ads.showAd("0"));
		Launch.idle();
		assertTrue(Launch.log("WAM_").contains("Opened interstitial"));
		assertEquals(1, Launch.log("UNITY_ADS").size());
		assertFalse(ads.startedLoading); // the reload after the close succeeded
	}

	@Test
	public void rewardFollowsFirstRewardVideoAndFailsWhenNeitherIsReady() throws Exception {
		WebelinxAdManager ads = manager(Launch.launch());
		// Fails while neither Unity's nor AdMob's reward video is ready.
		assertFalse(ads.showUnityAdReward());

		ads.loadUnityAds(activity);
		Launch.idle();
		assertTrue(ads.showUnityAdReward());
		Launch.idle();
		assertEquals(Arrays.asList("Finish RewardedVideo"), Launch.log("UNITY_ADS"));

		// AdMob first: its video rewards, Unity's is not shown
		ads.firstReward = "admob";
		assertTrue(ads.showUnityAdReward());
		Launch.idle();
		assertEquals(1, Launch.log("UNITY_ADS").size());
		List<String> messages = Launch.messages();
		// Second to last, because a TurnOnUserInteraction follows RewardFinished.
		assertEquals("WebelinxCMS.RewardFinished(10)", messages.get(messages.size() - 2));
	}

	@Test
	public void nothingShowsWhilePausedAndDestroyEndsTheManager() throws Exception {
		ActivityController<? extends Activity> controller = Launch.launch();
		WebelinxAdManager ads = manager(controller);
		ads.loadUnityAds(activity);
		Launch.idle();

		controller.pause();
		// While paused, every show returns false.
		assertFalse(ads.showStartAd());
		assertFalse(ads.showAd("0"));
		assertFalse(ads.showAd("0")); // the second call would show placement 0
		controller.resume();
		// Showing works again after resume.
		assertTrue(ads.showStartAd());

		controller.pause().stop().destroy();
		// Destroying the activity clears the manager singleton.
		assertNull(WebelinxAdManager.getInstance());
	}
}
