package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for AdMob's entry point: no service is reached.
 */
public class MobileAds {
	public static void initialize(Context context, String applicationId) {
	}

	/**
	 * Returns a new object each call, unlike AdMob's singleton.
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
