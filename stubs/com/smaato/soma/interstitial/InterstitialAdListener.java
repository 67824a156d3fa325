package com.smaato.soma.interstitial;

/**
 * Stand-in for Smaato's interstitial listener: what an interstitial reports.
 */
public interface InterstitialAdListener {
	void onReadyToShow();

	void onFailedToLoadAd();

	void onWillShow();

	void onWillClose();

	void onWillOpenLandingPage();
}
