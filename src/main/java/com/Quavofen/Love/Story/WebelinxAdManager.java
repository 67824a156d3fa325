/*
 * Coordinates ads from three SDKs behind one static singleton: a Google Mobile Ads start
 * interstitial and rewarded video, Smaato MultiFormatInterstitial placements plus a back-to-app
 * interstitial, and Unity Ads video placements. One constructor builds the placement interstitials
 * at once, while the other loads the start interstitial and lets its load result (or other ad
 * callbacks) call initAllAds, which builds them once. showAd throttles each placement with a
 * per-placement counter and fire rate, falling back to the Unity default video when the placement
 * is not ready. Shows and closes are reported to a single AdManagerListener as a placement index
 * or a resource label, and exitApp destroys the ads and clears the singleton.
 */
package com.Quavofen.Love.Story;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.smaato.soma.multiadformat.MultiFormatInterstitial;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class WebelinxAdManager {

	/**
	 * Set to true by both constructors and checked by showStartAd, showBackToAppAd and showAd;
	 * being public and static, other code can set it false to suppress those shows.
	 */
	public static boolean inApp;

	/**
	 * Set by the first constructor call; any later construction returns early and leaves the new
	 * object's fields unset, so callers should use getInstance. exitApp resets it to null so a new
	 * manager can take over.
	 */
	public static WebelinxAdManager instance = null;
	Context mContext;

	/**
	 * One entry per placement; the array index is the position string callers pass to showAd and
	 * isAdReady, and fireRates is read at the same index.
	 */
	String[] placementsAM;
	String[] fireRates;
	/**
	 * If this resource equals "unity" (any case), showUnityAdReward tries Unity first; any other
	 * value tries the AdMob rewarded video first.
	 */
	String firstReward;
	int[] fireRateCounter;
	/**
	 * Stays null until loadUnityAds runs; the Unity show calls and rewarded-video pause, resume
	 * and destroy all use it.
	 */
	private Activity activityUnityAd;

	private AdMobRewardedVideoListener rewardedVideoListener;
	private UnityAdsListener unityAdsListener;
	private MultiFormatInterstitial backToAppInterstitial = null;
	private List<MultiFormatInterstitial> interstitialAds;
	private AdManagerListener adManagerListener;
	private BannerView bannerView;
	private RewardedVideoAd mRewardedVideoAd = null;
	private InterstitialAd amStartInterstitialAd;
	int publisherId;

	boolean homeScreenHasNative = false;

	public static WebelinxAdManager getInstance() {
		return instance;
	}

	/**
	 * Reads the placement and fire-rate arrays and creates the placement interstitials right away.
	 * It does not initialize MobileAds.
	 */
	public WebelinxAdManager(Context context) {
		// Later constructions stop here, so only the first manager reads resources or starts
		// loading.
		if (instance != null)
			return;
		instance = this;
		this.mContext = context;

		publisherId = mContext.getResources().getInteger(R.integer.PublisherID);
		homeScreenHasNative = false;

		placementsAM = mContext.getResources().getStringArray(R.array.interstitialArray);
		fireRates = mContext.getResources().getStringArray(R.array.fireRate);
		firstReward = mContext.getString(R.string.firstRewardVideo);
		unityAdsListener = new UnityAdsListener();
		rewardedVideoListener = new AdMobRewardedVideoListener();

		inApp = true;
		initAllAds();
	}

	public WebelinxAdManager(Context context, boolean homeScreenHasNative) {
		if (instance != null)
			return;
		instance = this;
		this.mContext = context;

		// MobileAds is initialized only when the AdMobAppID resource is non-empty and differs from
		// the literal compared here; any exception is swallowed so construction goes on.
		try {
			if (!"app_id_za_adMob".equalsIgnoreCase(mContext.getString(R.string.AdMobAppID))
					&& mContext.getString(R.string.AdMobAppID).length() > 0)
				MobileAds.initialize(mContext, mContext.getString(R.string.AdMobAppID));
		} catch (Exception ex) {

		}

		publisherId = mContext.getResources().getInteger(R.integer.PublisherID);
		this.homeScreenHasNative = homeScreenHasNative;

		firstReward = mContext.getString(R.string.firstRewardVideo);
		placementsAM = mContext.getResources().getStringArray(R.array.interstitialArray);
		fireRates = mContext.getResources().getStringArray(R.array.fireRate);
		inApp = true;
		unityAdsListener = new UnityAdsListener();
		rewardedVideoListener = new AdMobRewardedVideoListener();
		// Unlike the other constructor, placement interstitials are not built here; initAllAds
		// runs later, when this start ad or the back-to-app ad loads or fails, when Unity reports
		// the StartInterstitial placement ready, or on the first showAd.
		loadStartInterstitial();
    }

    /**
     * Creates and loads the ad only while the field is null, so repeat calls do nothing and it is
     * not reloaded after showing. A successful or failed load also triggers initAllAds; show and
     * close are reported with the StartAd label.
     */
    public void loadBackToAppAd() {
        if (backToAppInterstitial == null) {
            backToAppInterstitial = new MultiFormatInterstitial(mContext);
            backToAppInterstitial.getAdSettings().setPublisherId(publisherId);
            backToAppInterstitial.getAdSettings().setAdspaceId(mContext.getResources().getInteger(R.integer.backToApp));
            backToAppInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
                @Override
                public void onReadyToShow() {
                    Log.v("WAM_", "Loaded backtoapp");
                    initAllAds();
                }

                @Override
                public void onFailedToLoadAd() {
                    Log.v("WAM_", "Error: FailedToLoad backtoapp");
                    initAllAds();
                }

                @Override
                public void onWillShow() {
                    if (adManagerListener != null) {
                        Log.v("WAM_", "Opened backtoapp");
                        adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
                    } else
                        Log.v("WAM_", "Opened = null backtoapp");
                }

                @Override
                public void onWillClose() {
                    Log.v("WAM_", "Closed backtoapp");
                    if (adManagerListener != null)
                        adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
                }

                @Override
                public void onWillOpenLandingPage() {

                }
            });
            backToAppInterstitial.asyncLoadNewBanner();
        }
    }

    /**
     * Returns false without side effects when inApp is off or the ad has not loaded.
     */
    public boolean showBackToAppAd() {
        if (inApp && backToAppInterstitial != null && backToAppInterstitial.isReadyToShow()) {
            backToAppInterstitial.show();
            return true;
        } else
            return false;
    }

    /**
     * The listener reports show and close with the StartAd label and, whether the load succeeds or
     * fails, calls initAllAds so the placement interstitials follow this ad.
     */
    private void loadStartInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		if (amStartInterstitialAd == null) {
			amStartInterstitialAd = new InterstitialAd(mContext);
			amStartInterstitialAd.setAdUnitId(mContext.getString(R.string.startAd));
			amStartInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					Log.v("INTERSTITIAL_START_AM", "Closed");

					if (adManagerListener != null)
						adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.v("INTERSTITIAL_START_AM", "Error: " + String.valueOf(errorCode));
					initAllAds();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.v("INTERSTITIAL_START_AM", "Loaded");
					initAllAds();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
					if (adManagerListener != null) {
						Log.v("INTERSTITIAL_START_AM", "Opened");
						adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
					} else
						Log.v("INTERSTITIAL_START_AM", "Opened = null");
				}
			});
		}

		if (!amStartInterstitialAd.isLoaded() || !amStartInterstitialAd.isLoading())
			amStartInterstitialAd.loadAd(adRequest);
	}

	public void setAdManagerListener(AdManagerListener adManagerListener) {
		this.adManagerListener = adManagerListener;
	}

	/**
	 * Guards initAllAds, which several callbacks call, so the placement list and counters are
	 * built only once.
	 */
	boolean isAllAdsInit = false;
	void initAllAds() {
		if (!isAllAdsInit) {
			isAllAdsInit = true;
			interstitialAds = new ArrayList<>();

			// With three placements, this yields counters [0, 0, 0] and three interstitials whose
			// list index matches their placement index.
			fireRateCounter = new int[placementsAM.length];
			for (int i = 0; i < placementsAM.length; i++) {
				interstitialAds.add(initInterstitial(placementsAM[i], i));
				fireRateCounter[i] = 0;
			}

			loadAds();
		}
	}

	/**
	 * Requests a load only for placements that are not already ready to show.
	 */
	void loadAds() {
		for (int i = 0; i < placementsAM.length; i++) {
			if (!interstitialAds.get(i).isReadyToShow()) {
				interstitialAds.get(i).asyncLoadNewBanner();
			}
		}
	}

	public boolean showStartAd() {
		if (inApp && amStartInterstitialAd != null && amStartInterstitialAd.isLoaded()) {
			amStartInterstitialAd.show();
			return true;
		} else
			return false;
	}

	/**
	 * Before initAllAds the list is null and this returns false; a non-numeric pos throws
	 * NumberFormatException from parseInt.
	 */
	public boolean isAdReady(String pos) {
		int position = Integer.parseInt(pos);
		return !(interstitialAds == null || interstitialAds.size() <= position
				|| interstitialAds.get(position) == null
				|| !interstitialAds.get(position).isReadyToShow());
	}

	boolean startedLoading = false;
	boolean interstitialIsShow = false;
	/**
	 * With fireRates[1] = "3", calls one and two raise the counter to 1 and 2 and return false;
	 * call three reaches 3, resets it to 0 and shows if ready. A rate below 1 is never matched, so
	 * that placement never shows. While interstitialIsShow is set, requests are not counted at
	 * all. Before initialization the first call only triggers initAllAds and returns false.
	 */
	public boolean showAd(String pos) {
		if (inApp) {
			if (isAllAdsInit) {
				if (!interstitialIsShow) {
					int position = Integer.parseInt(pos);
					// an ad is shown only on every N-th request for a placement, N taken from fireRates
					fireRateCounter[position]++;
					if (Integer.parseInt(fireRates[position]) == fireRateCounter[position]) {
						fireRateCounter[position] = 0;
						if (interstitialAds.get(position).isReadyToShow()) {
							interstitialIsShow = true;
							interstitialAds.get(position).show();
							return true;
						} else {
							// Only one reload is started until a load ends and clears
							// startedLoading. Meanwhile the Unity default video is offered
							// instead.
							if (!startedLoading) {
								startedLoading = true;
								interstitialAds.get(position).asyncLoadNewBanner();
							}
							return showUnityAd();
						}
					}
				}
			} else {
				initAllAds();
			}
		}
		return false;
	}

	/**
	 * The adspace id is taken by position from the integer view of the same array resource that
	 * fills placementsAM; the callbacks report the placement as its index string.
	 */
	private MultiFormatInterstitial initInterstitial(final String pos, final int position) {
		final MultiFormatInterstitial interstitial = new MultiFormatInterstitial(mContext);
		interstitial.getAdSettings().setPublisherId(publisherId);
		interstitial.getAdSettings().setAdspaceId(mContext.getResources().getIntArray(R.array.interstitialArray)[position]);
		interstitial.setInterstitialAdListener(new InterstitialAdListener() {
			@Override
			public void onReadyToShow() {
				Log.v("WAM_", "Loaded interstitial");
				// Clearing the flag after any load result lets showAd start another reload.
				startedLoading = false;
			}

			@Override
			public void onFailedToLoadAd() {
				Log.v("WAM_", "Failed interstitial");
				startedLoading = false;
			}

			@Override
			public void onWillShow() {
				Log.v("WAM_", "Opened interstitial");
				if (adManagerListener != null)
					adManagerListener.onInterstitialShow(String.valueOf(position));
			}

			@Override
			public void onWillClose() {
				Log.v("WAM_", "Closed interstitial");
				// Clearing this lets showAd count and show again for every placement.
				interstitialIsShow = false;
				if (adManagerListener != null)
					adManagerListener.onInterstitialClose(String.valueOf(position));
				// Reloads the closed placement so its next firing can show, and sets
				// startedLoading so showAd does not start a second load in the meantime.
				if (!interstitialAds.get(position).isReadyToShow()) {
					startedLoading = true;
					interstitialAds.get(position).asyncLoadNewBanner();
				}
			}

			@Override
			public void onWillOpenLandingPage() {

			}
		});
		return interstitial;
	}

	/**
	 * Destroys the banner, back-to-app and placement ads and the rewarded video; clearing instance
	 * lets the next constructor call run fully.
	 */
	public void exitApp() {
		if (bannerView != null) {
			bannerView.destroy();
		}
		if (backToAppInterstitial != null) {
			backToAppInterstitial.destroy();
		}
		if (interstitialAds != null)
			for (int i = 0; i < interstitialAds.size(); i++)
				if (interstitialAds.get(i) != null)
					interstitialAds.get(i).destroy();
		if (null != mRewardedVideoAd)
			mRewardedVideoAd.destroy(activityUnityAd);
		instance = null;
	}

	/**
	 * Only the DefaultVideo and RewardVideo names are recognized, compared case-insensitively; any
	 * other name returns false.
	 */
	public boolean isUnityAdReady(String name) {
		if (name.equalsIgnoreCase(mContext.getString(R.string.DefaultVideo))) {
			if (UnityAds.isReady(mContext.getString(R.string.DefaultVideo)))
				return true;
			return false;
		} else if (name.equalsIgnoreCase(mContext.getString(R.string.RewardVideo))) {
			return UnityAds.isReady(mContext.getString(R.string.RewardVideo));
		}
		return false;
	}

	/**
	 * Stores the Activity on each call, but Unity is initialized only if not yet initialized, and
	 * the rewarded video is created and first loaded only on the first call.
	 */
	public void loadUnityAds(Activity activity) {
		activityUnityAd = activity;
		if (unityAdsListener == null)
			unityAdsListener = new UnityAdsListener();
		if (!UnityAds.isInitialized())
			UnityAds.initialize(activityUnityAd, activityUnityAd.getResources().getString(R.string.exitUnity), unityAdsListener);
		if (rewardedVideoListener == null)
			rewardedVideoListener = new AdMobRewardedVideoListener();
		if(mRewardedVideoAd == null) {
			mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activityUnityAd);
			mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoListener);
			loadRewardedVideoAd();
		}
	}

	/**
	 * Needs mRewardedVideoAd to be non-null; it is called only after loadUnityAds assigned it or
	 * from that ad's own listener.
	 */
	private void loadRewardedVideoAd() {
		if (!mRewardedVideoAd.isLoaded()) {
			mRewardedVideoAd.loadAd(mContext.getString(R.string.rewardedVideoAM), new AdRequest.Builder().build());
		}
	}

	/**
	 * Shows the Unity DefaultVideo placement if ready, using the Activity stored by loadUnityAds;
	 * returns false otherwise.
	 */
	public boolean showUnityAd() {
		if (UnityAds.isReady(mContext.getString(R.string.DefaultVideo))) {
			UnityAds.show(activityUnityAd, mContext.getString(R.string.DefaultVideo));
			return true;
		}
		else
			return false;
	}

	public boolean showUnityStartAd() {
		if (UnityAds.isReady(mContext.getString(R.string.StartInterstitial))) {
			UnityAds.show(activityUnityAd, mContext.getString(R.string.StartInterstitial));
			return true;
		}
		else
			return false;
	}

	/**
	 * Tries the preferred network by firstReward, then the other one; returns false only when
	 * neither rewarded source is ready.
	 */
	public boolean showUnityAdReward() {
		if(firstReward.equalsIgnoreCase("unity")) {
			if (UnityAds.isReady(mContext.getString(R.string.RewardVideo))) {
				UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
				return true;
			} else if(mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
				mRewardedVideoAd.show();
				return true;
			}
		} else {
			if(mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
				mRewardedVideoAd.show();
				return true;
			} else if (UnityAds.isReady(mContext.getString(R.string.RewardVideo))) {
				UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
				return true;
			}
		}
		return false;
	}

	/**
	 * Pause and Resume forward to the rewarded video with the stored Activity and do nothing
	 * before loadUnityAds.
	 */
	public void Pause() {
		if (null != mRewardedVideoAd) {
			mRewardedVideoAd.pause(activityUnityAd);
		}
	}

	public void Resume() {
		if (null != mRewardedVideoAd) {
			mRewardedVideoAd.resume(activityUnityAd);
		}
	}

	/**
	 * Maps Unity placement IDs to listener labels: StartInterstitial to StartAd, DefaultVideo to
	 * ExitAd, RewardVideo to RewardVideo.
	 */
	private class UnityAdsListener implements IUnityAdsListener {

		@Override
		public void onUnityAdsReady(String placementId) {
			// The StartInterstitial placement becoming ready is one more trigger for building the
			// placement interstitials.
			if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.StartInterstitial))) {
				initAllAds();
			}
			Log.v("UNITY_ADS", "Ready");
		}

		@Override
		public void onUnityAdsStart(String placementId) {
			if (adManagerListener != null) {
				if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.StartInterstitial)))
					adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
				if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo)))
					adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.ExitAd));
				if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo)))
					adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.RewardVideo));
			}
		}

		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
			if (adManagerListener != null) {
				if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.StartInterstitial)))
					adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
				if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
					Log.v("UNITY_ADS", "Finish DefaultVideo");
					adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.ExitAd));
				}
				else if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))) {
					Log.v("UNITY_ADS", "Finish RewardedVideo");
					// A completed rewarded video reports the RewardVideo label; a skipped or
					// failed one reports ExitAd, so the listener can tell whether to grant the
					// reward.
					if(finishState == UnityAds.FinishState.COMPLETED)
						adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.RewardVideo));
					else
						adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.ExitAd));
				}
			}
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
		}
	}

	private class AdMobRewardedVideoListener implements RewardedVideoAdListener {
		/**
		 * Set by onRewarded and cleared when a video starts, so a close without a reward is
		 * reported with the DefaultVideo label instead.
		 */
		boolean reward = false;

		@Override
		public void onRewardedVideoAdLoaded() {
		}

		@Override
		public void onRewardedVideoAdOpened() {
		}

		@Override
		public void onRewardedVideoStarted() {
			reward = false;
		}

		@Override
		public void onRewardedVideoAdClosed() {
			if (!reward && adManagerListener != null)
				adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.DefaultVideo));
			// Reloads right after closing so the next rewarded request can be served.
			loadRewardedVideoAd();
		}

		@Override
		public void onRewarded(RewardItem rewardItem) {
			reward = true;
			if (adManagerListener != null)
				adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.RewardVideo));
		}

		@Override
		public void onRewardedVideoAdLeftApplication() {
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			Log.v("Admob: ", "Rewarded video failed with error: " + errorCode);

			// Retries the load after 60 seconds, ignoring the 30-second ticks; each new failure
			// schedules another retry, so loading is retried about once a minute.
			new CountDownTimer(60000, 30000) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					loadRewardedVideoAd();
				}
			}.start();
		}
	}

	/**
	 * Receives the index string for placement interstitials and a resource label string for the
	 * start, back-to-app, Unity and rewarded ads.
	 */
	public interface AdManagerListener {
		void onInterstitialShow(String pos);

		void onInterstitialClose(String pos);
	}
}
