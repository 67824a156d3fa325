package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads service: no ad is fetched. Every placement is ready once the game id
 * is initialized; a show starts and finishes COMPLETED on the main looper, reported to the
 * listener given to initialize.
 */
public class UnityAds {
	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	public enum UnityAdsError {
		NOT_INITIALIZED, SHOW_ERROR
	}

	private static String gameId;
	private static IUnityAdsListener listener;

	/**
	 * onUnityAdsReady is never called here, unlike Unity Ads, which calls it when a placement has
	 * an ad ready.
	 */
	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		UnityAds.gameId = gameId;
		UnityAds.listener = listener;
	}

	public static boolean isInitialized() {
		return gameId != null;
	}

	public static boolean isReady(String placementId) {
		return isInitialized();
	}

	public static void show(Activity activity, final String placementId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onUnityAdsStart(placementId);
				listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
			}
		});
	}
}
