package com.smaato.soma.multiadformat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;
import com.smaato.soma.interstitial.InterstitialAdListener;

/**
 * Stand-in for Smaato's interstitial: no ad is fetched. A load fills on the main looper and reports
 * onReadyToShow; a show of a ready ad opens and closes it, reporting both.
 */
public class MultiFormatInterstitial {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AdSettings adSettings = new AdSettings();
	private InterstitialAdListener listener;
	private boolean ready;

	public MultiFormatInterstitial(Context context) {
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Every load fills, so onFailedToLoadAd is never called here, unlike Smaato, which reports a
	 * load that fails.
	 */
	public void asyncLoadNewBanner() {
		handler.post(new Runnable() {
			public void run() {
				ready = true;
				listener.onReadyToShow();
			}
		});
	}

	public boolean isReadyToShow() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onWillShow();
				listener.onWillClose();
			}
		});
	}

	public void destroy() {
		ready = false;
	}
}
