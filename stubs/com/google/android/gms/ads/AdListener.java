package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener: what an interstitial reports; each does nothing by default.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
