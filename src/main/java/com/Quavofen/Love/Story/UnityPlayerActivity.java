/*
 * Hosts the Unity player on a SurfaceView and bridges game requests to Android services: ads
 * through WebelinxAdManager, a GDPR check with a consent tool, Flurry analytics, image sharing and
 * local notifications. Answers go back to the Unity object "WebelinxCMS" through UnitySendMessage,
 * mostly from code posted to the UI thread. Lifecycle and input callbacks are forwarded to
 * mUnityPlayer, and pause and resume also reach the ad manager. Three flags carry state between
 * calls: enabledAds, exitApp and onlyCheckConsent.
 */
package com.Quavofen.Love.Story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.Quavofen.Love.Story.cmpconsenttool.CMPConsentToolActivity;
import com.Quavofen.Love.Story.cmpconsenttool.callbacks.OnCloseCallback;
import com.Quavofen.Love.Story.cmpconsenttool.model.CMPSettings;
import com.Quavofen.Love.Story.cmpconsenttool.model.SubjectToGdpr;
import com.Quavofen.Love.Story.cmpconsenttool.storage.CMPStorage;
import com.flurry.android.FlurryAgent;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends Activity   implements WebelinxAdManager.AdManagerListener,   OnCloseCallback,  SurfaceHolder.Callback
{
	
   /**
    * Set in onCreate to the application context, not the activity.
    */
   static Context cont;
	public final int READ_EXTERNAL_STORAGE = 1992;
	/**
	 * flurryId and exitID come from string resources in onCreate. lastActionName, lastAction and
	 * resID hold the most recent request made through startAction.
	 */
	String flurryId, exitID, lastAction, lastActionName;
	int resID;
	SurfaceView view;
	protected UnityPlayer mUnityPlayer; // don't change the name of this variable;
         								// referenced from native code
	boolean hidden = false;
	/**
	 * Set to true only when the exit action shows a Unity ad. onInterstitialClose for the ExitAd
	 * placement then finishes the activity instead of resuming the game.
	 */
	public boolean exitApp =false;
	/**
	 * Stays false until enableAds("enable") runs or startAction is first called. While it is
	 * false, startAction only sets ads up and shows nothing.
	 */
	boolean enabledAds = false;
	/**
	 * CheckConsent sets this to false and CheckIfConsent sets it to true. It is read later in
	 * onPostExecute, so the value at the time the reply arrives decides how that reply is handled.
	 */
	boolean onlyCheckConsent = false;

	/**
	 * onActivityResult uses it to recognize the share chooser result.
	 */
	public static int SHARE_REQUEST = 2901;

	// Setup activity layout
	@SuppressLint("InlinedApi")
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		
		// Marks the window secure, which together with setSecure on the SurfaceView blocks
		// screenshots and display on non-secure outputs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);

		// Created here, before onStart calls mUnityPlayer.start().
		mUnityPlayer = new UnityPlayer(this);
		mUnityPlayer.requestFocus();
		
		cont = getApplicationContext();
	
		flurryId = this.getString(R.string.flurry_id);
		exitID=this.getString(R.string.Exit);

		// The hasFlurry resource, compared to "yes" ignoring case, gates Flurry here and also in
		// onStart, onStop and flurryAnalytics.
		if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
		{
			
			// Returning to the app within 30000 ms continues the same Flurry session instead of
			// starting a new one.
			new FlurryAgent.Builder()
			.withLogEnabled(true)
			.withContinueSessionMillis(30000)
			.build(this, flurryId);

		}
		
		// Unity draws into this SurfaceView. The holder callbacks below hand its Surface to the
		// player.
		view = new SurfaceView(this);
		view.getHolder().addCallback(this);
		view.setSecure(true);
		
		setContentView(view);
	
	
	}

	
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each size or format change re-attaches the surface to display 0 and resumes rendering.
        mUnityPlayer.displayChanged(0, holder.getSurface());
        mUnityPlayer.resume();
    }

    /** Called right before the surface goes away */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	// Pauses before detaching, so the player stops drawing before the surface is gone.
    	mUnityPlayer.pause();
        mUnityPlayer.displayChanged(0, null);
    }
    
    /**
     * Left empty because surfaceChanged follows creation and does the attaching.
     */
    @Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Runs a GET on a background thread and returns the whole body, or "false". onPostExecute then
	 * runs on the UI thread and turns the answer into consent messages for the game.
	 */
	class RetrieveFeedTask extends AsyncTask<String, Void, String> {

		private Exception exception;

		/**
		 * This default is returned on any exception or non-200 status, and onPostExecute treats it
		 * as outside the EU.
		 */
		String IDResult = "false";

		protected String doInBackground(String... urls) {

			try {

				StringBuilder result = new StringBuilder();
				URL url = new URL(urls[0]);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();

				// Any status other than 200 skips reading, so the result stays "false".
				if (con.getResponseCode() == 200) {

					BufferedReader rd = new BufferedReader(
							new InputStreamReader(con.getInputStream()), 8192);

					String line;
					// readLine drops line breaks, so all lines are joined with no separator.
					while ((line = rd.readLine()) != null) {
						result.append(line);
					}

					rd.close();
					IDResult = result.toString();

				}

			} catch (Exception e) {
				this.exception = e;

			}

			return IDResult;
		}

		protected void onPostExecute(String result) {

			Log.e("WAM_", result);

			
			// This is a substring test on the whole body: any occurrence of "true" counts as EU.
			if (result.contains("true")) { // in EU
				
				//ako je ovo zahtjev jeli EU od platforme (tu netrebamo nista da radimo nakon ovog)
				if (onlyCheckConsent)
				{
					// Consent is reported when the stored purposes string contains the character
					// 1. The same test is used in onWebViewClosed.
					if (CMPStorage.getPurposesString(UnityPlayerActivity.this).contains("1")) {
						
						UnityPlayer.UnitySendMessage("WebelinxCMS", "OnConsentCallback", "true");
					}
					else
					{
						UnityPlayer.UnitySendMessage("WebelinxCMS", "OnConsentCallback", "false");
					}
					
				}
				else
				{
					// Marks the consent tool as present before opening it. Passing this activity
					// as the callback makes closing the tool call onWebViewClosed.
					CMPStorage.setCmpPresentValue(UnityPlayerActivity.this, true);

					// GDPR is enabled, and the consent page loads from the app's bundled assets.
					CMPSettings settings = new CMPSettings(SubjectToGdpr.CMPGDPREnabled,
							"file:///android_asset/gdpr/index.html", null);
					CMPConsentToolActivity.openCmpConsentToolView(settings, UnityPlayerActivity.this, UnityPlayerActivity.this);
					
				}
				
				// Sent for both EU branches. When the tool is opening, this arrives before the
				// user has answered.
				UnityPlayer.UnitySendMessage("WebelinxCMS", "IsEU", "true");
				
				
			}

			else {
				
				
				if (onlyCheckConsent)
				{
					// Outside the EU, consent is reported as given without looking at stored
					// purposes.
					UnityPlayer.UnitySendMessage("WebelinxCMS", "OnConsentCallback", "true");
					
				}

UnityPlayer.UnitySendMessage("WebelinxCMS", "IsEU", "false");
				
				

			}

		}

	}
	
	
	/**
	 * Asks the same endpoint as CheckIfConsent; only the flag differs. Here, an EU answer opens
	 * the consent tool.
	 */
	public void CheckConsent()
	{
		onlyCheckConsent = false;
		
		// An AsyncTask runs only once, so every call builds a new task.
		new RetrieveFeedTask().execute("http://adservice.google.com/getconfig/pubvendors");
		
	}
	
	/**
	 * Only reports the EU status and the stored consent to the game; it never opens the tool.
	 */
	public void CheckIfConsent()
	{
		onlyCheckConsent = true;
		
		new RetrieveFeedTask().execute("http://adservice.google.com/getconfig/pubvendors");
		
	}
		
	//when the consent tool is closed
	@Override
	public void onWebViewClosed() {

		// Writes the consent into Unity Ads MetaData under "gdpr.consent" and reports the same
		// value to the game.
		if (CMPStorage.getPurposesString(this).contains("1")) {

			MetaData gdprMetaData = new MetaData(this);
			gdprMetaData.set("gdpr.consent", true);

			// Without commit the metadata values are not applied.
			gdprMetaData.commit();
			UnityPlayer.UnitySendMessage("WebelinxCMS", "OnConsentCallback", "true");

		}
		else
		{
			MetaData gdprMetaData = new MetaData(this);
			gdprMetaData.set("gdpr.consent", false);

			gdprMetaData.commit();
			UnityPlayer.UnitySendMessage("WebelinxCMS", "OnConsentCallback", "false");
		}
		
	}
	
		
	/**
	 * Blocks game input while an interstitial is up. onInterstitialClose or onResume turns it back
	 * on.
	 */
	@Override
    public void onInterstitialShow(String placement)
    {
    	
    	
    	//pauziraj igricu
    		UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOffUserInteraction", "");
    	
    }

    
    /**
     * Placements are compared case-insensitively with string resources. The StartAd test is a
     * separate if, so a StartAd placement also goes through the chain below and normally ends in
     * the last else, which turns input back on.
     */
    @Override
    public void onInterstitialClose(String placement)
    {
    	
    	///kad se zatvori interstitial provjeri sta je user zeleo da uradi prije oglasa
    	
    	if (placement.equalsIgnoreCase(this.getString(R.string.StartAd)))
    	{
    		//uradi neki event ako je startAD
    		UnityPlayer.UnitySendMessage("WebelinxCMS", "OnStartAdCallback", "");
    	}
    	
    	if (placement.equalsIgnoreCase(this.getString(R.string.ExitAd)))
        {
        		// True only if startAction's exit branch showed an ad. In that case closing the
        		// exit ad leaves the app.
        		if (exitApp)
        		{
        			finish();
        		}
        		
        		else
        		{
        		//restart the game
    	  		UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");

        		}
    	}
    	
    	else if (placement.equalsIgnoreCase(this.getString(R.string.RewardVideoAction)))
    	{
			// Sends the amount from the reward_amount resource as text, then re-enables input.
			UnityPlayer.UnitySendMessage("WebelinxCMS", "RewardFinished", this.getString(R.string.reward_amount));
			UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
    	}

		else
		{
	  		UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");

		}
    	
    }

    
    /**
     * Any argument other than "enable", ignoring case, does nothing.
     */
    public void enableAds(final String enable)
	{
		
		   
	     // Posts to the UI thread of UnityPlayer.currentActivity, so the caller may be on another
	     // thread.
	     UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	            public void run() {
	                
	            	if (enable.equalsIgnoreCase("enable"))
	            	{
	            		new WebelinxAdManager(getApplicationContext(),false);
	    				WebelinxAdManager.getInstance().setAdManagerListener(UnityPlayerActivity.this);
	            		// With this set, a later startAction shows ads right away instead of first
	            		// initialising them.
	            		enabledAds = true;
	            	}
	              
	            }
	        });
		
			
	}
	
	/**
	 * The game always gets OnStartAdCallback. It comes at once if no manager exists or no start ad
	 * is shown; otherwise it comes from onInterstitialClose when the ad closes.
	 */
	public void startAd(final String adType)
	{
		
			
		
	     UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	            public void run() {
	                
	              if (WebelinxAdManager.getInstance()!=null )
	              {
	            	  if (!WebelinxAdManager.getInstance().showStartAd())
  	            	{
  	            		UnityPlayer.UnitySendMessage("WebelinxCMS", "OnStartAdCallback", "");
  	            	}
	            	  
	            	  // Preloads Unity ads after every start-ad request, whether or not an ad was
	            	  // shown.
	            	  WebelinxAdManager.getInstance().loadUnityAds(UnityPlayerActivity.this);
	            	  
	              }     
	              
				  else
  	            	{
  	            		UnityPlayer.UnitySendMessage("WebelinxCMS", "OnStartAdCallback", "");
  	            	}      
	            }
	        });
		
			
	}
	
	public void getNativeId()
	{
		
		// Answers directly on the calling thread with the nativeAd resource string.
		UnityPlayer.UnitySendMessage("WebelinxCMS", "NativeAdsResults", this.getString(R.string.nativeAd));
	}
	
		public void showBanner(final String bannerName)
	{
		
		
		 UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	            public void run() {
	                
	            	 // Only the hidden flag changes; no banner view is touched here.
	            	 hidden = false;
	    				
	            }
	        });
		
	}
	
	public void hideBanner()
	{
		
		
			
	     UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	            public void run() {
	                
	              hidden = true;
	    				
	            } 
	        });
		
	}
	
	/**
	 * Example: the first call, startAction("x") with enabledAds false, creates the manager,
	 * registers this activity, preloads Unity ads and returns without acting on "x".
	 */
	void startAction(final String actionName)
	{
		// first call only initializes the ad manager and preloads ads
		if (!enabledAds)
		{
			 new WebelinxAdManager(getApplicationContext());
			 WebelinxAdManager.getInstance().setAdManagerListener(this);
			 
			 //Init unity ads and preload them
			 WebelinxAdManager.getInstance().loadUnityAds(this);
			 
			enabledAds = true;
			
			return;
		}
		
		lastActionName = actionName;
		
		// actionName must name a string resource. getIdentifier returns 0 for an unknown name, and
		// getString(0) then throws Resources.NotFoundException.
		resID = getResources().getIdentifier(lastActionName , "string", getPackageName());
		lastAction = getString(resID);
		// A final copy for the runnable, so later calls that overwrite lastAction do not change
		// this request.
		final String action = lastAction;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {

            	// "reward" is matched against the raw action name. The other branches match the
            	// resolved string in action.
            	if (!actionName.equalsIgnoreCase("reward"))
   				{
        			
   					// Every action except Exit goes through the manager; the Exit action is
   					// handled in the else branch.
   					if (!action.equalsIgnoreCase(exitID))
       				{
                     if (WebelinxAdManager.getInstance()!=null )
                     {
                   		
                   		if (action.equalsIgnoreCase(getString(R.string.Video)))
                   		{
                   			if ((WebelinxAdManager.getInstance()!=null) && WebelinxAdManager.getInstance().showUnityAd())
                   			{
                   				exitApp = false;

                   			}
                   		
                   		}
                   		else
                   		{
                   			// Any action that is neither Video nor Exit shows the interstitial
                   			// named by the Ad resource, whatever its own name.
                   			WebelinxAdManager.getInstance().showAd(getString(R.string.Ad));

                   		}
     
                     }
   					
       				}
   					
   					//exit the app
       				else
       				{
       					//napuni exit oglas
       					
       					if ((WebelinxAdManager.getInstance()!=null) && WebelinxAdManager.getInstance().showUnityAd())
       					{						
       						// Finishing is deferred until the exit ad closes.
       						exitApp = true;

       					}
       					else
       					{
       						// With no manager or no ad shown, the app exits at once.
       						finish();
       					}	
       				}
   					
   				}
       				
   					
   				else
   				{
   					//napuni rewarded video oglas

   					if ((WebelinxAdManager.getInstance()!=null) && WebelinxAdManager.getInstance().showUnityAdReward())
   					{
   						// If no reward video is shown, nothing is sent back to the game.
   						exitApp = false;

   					}
   					
   				}
            	          	
            }
		});
				
		
	}
	
	/**
	 * Replies to isActionLoadedResult with "Ready#" or "NotReady#" followed by the name. Example:
	 * "bonus" resolving to the Reward string checks the RewardVideo placement and may send
	 * "NotReady#bonus". Video checks DefaultVideo, and everything else checks the Ad interstitial.
	 * The name must be a string resource, as in startAction.
	 */
	public void isActionLoaded(final String actionName)
	{
		
		runOnUiThread(new Runnable() {
            public void run() {
            	
            	int resID = getResources().getIdentifier(actionName, "string", getPackageName());
            	String action = getString(resID);

            	
				if (WebelinxAdManager.getInstance()!=null )
                {
					
					if (action.equalsIgnoreCase(getString(R.string.Reward)))
					{
						
						if (WebelinxAdManager.getInstance().isUnityAdReady(getString(R.string.RewardVideo)))
                    	{
                   			UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#"+actionName);
                    
                    	}
                    	else
                    	{
                    		UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#"+actionName);
                      	
                    	}	
					}
					else 
					{
						
						if (action.equalsIgnoreCase(getString(R.string.Video)))
	                	{
								if (WebelinxAdManager.getInstance().isUnityAdReady(getString(R.string.DefaultVideo)))
				            	{
				           			UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#"+actionName);
				            		
				            	}
	            				else
	            				{
	            					UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#"+actionName);
	            				}
	                	}
					
						else if (WebelinxAdManager.getInstance().isAdReady(getString(R.string.Ad)))
		            	{
		           			UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#"+actionName);
		            		
		            	}
          				else
          				{
          					UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#"+actionName);
          					
          				}
					
					}
				
					
                } 
                else
                {
                	// With no ad manager, every action reports NotReady.
                	UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#"+actionName);
                
                }		 	   			
            }
        });
	}
	
	public void ShowAlert(final String alertText)
	{
		
		
		runOnUiThread(new Runnable() {
            public void run() {
                // Runs on the UI thread, so it may be called from any thread.
                Toast.makeText(getApplicationContext(), alertText, Toast.LENGTH_LONG).show();
            }
        });
		

	}

	
	@Override
	protected void onStart() {
		
		if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
		{
			
			  // The Flurry session starts before super.onStart and ends in onStop after
			  // super.onStop.
			  FlurryAgent.onStartSession(this);
			
		}
		
		super.onStart();
        mUnityPlayer.start();
		
	}
	
	@Override
	protected void onDestroy ()
	{
	    // Quits the player before the activity is torn down; the ad manager's exitApp runs
	    // afterwards.
	    mUnityPlayer.quit();
        super.onDestroy();
        
        if (WebelinxAdManager.getInstance()!=null)
        {
        	WebelinxAdManager.getInstance().exitApp();
        }
        
	}
	
	// Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
				
        mUnityPlayer.pause();
        
        // This static flag is false between onPause and the next onResume.
        WebelinxAdManager.inApp=false;
        
        if (WebelinxAdManager.getInstance() !=null)
        {
        	WebelinxAdManager.getInstance().Pause();
        }
        
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
		
        mUnityPlayer.resume();
        
        // Registers the holder callback again on every resume.
        view.getHolder().addCallback(this);
        
      // When the surface survived the pause, surfaceChanged may not fire, so the surface is
      // re-attached here by hand.
      if (view.getHolder().getSurface().isValid())
        {
        	 mUnityPlayer.pause();
             mUnityPlayer.displayChanged(0, view.getHolder().getSurface());
             mUnityPlayer.resume();
        	
        }
        
        WebelinxAdManager.inApp=true;
        // Re-enables game input after returning, for example from an ad screen.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
        
        if (WebelinxAdManager.getInstance() !=null)
        {
        	WebelinxAdManager.getInstance().setAdManagerListener(this); //reset the ad manager listener
        	 WebelinxAdManager.getInstance().Resume();
        	 
        }
         
    }
    
    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
       mUnityPlayer.configurationChanged(newConfig);

    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
       mUnityPlayer.windowFocusChanged(hasFocus);
    }
    
    
    @Override public boolean dispatchKeyEvent(KeyEvent event)
  {
      // Multi-character key events go straight to Unity. Other keys pass through normal dispatch,
      // which reaches onKeyDown and onKeyUp below and is forwarded to Unity there.
      if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
         return mUnityPlayer.injectEvent(event);
       return super.dispatchKeyEvent(event);
  }
    
    
    /**
     * Every key and touch event is forwarded. The result of injectEvent decides whether Android
     * treats the event as handled.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    
    
	public void onStop()
	{
		super.onStop();
		
		// Stops the player after super.onStop, then ends the Flurry session if Flurry is on.
		mUnityPlayer.stop();
		
		if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
		{
			FlurryAgent.onEndSession(this);
		}
	}
	
	//Share an image with a message
		public void ShareToAll(String path, String message) {

			Log.v("Share", "Path: "+path);
			Log.v("Share", "Message: "+message);

			// Sends the file at path as an image stream along with the message text.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(path)));
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


			// The SHARE_REQUEST code lets onActivityResult map the chooser's outcome to a message
			// for the game.
			startActivityForResult(Intent.createChooser(shareIntent, "Share Image"),SHARE_REQUEST);
		}
	

		
		void flurryAnalytics(String data) {
			
			if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
			{

			// Expected format is "event|key|value|key|value". For example, "Level|id|3" logs event
			// "Level" with {id=3}. With exactly one extra field ("Level|id"), the field is dropped
			// and the event is logged without parameters. A last key without a value is dropped too.
			String[] parsed = data.split("\\|");

			Map<String, String> parameters = new HashMap<String, String>();

			if (parsed.length > 2) {

				// Reads key/value pairs starting at index 1. Because this fills a HashMap, a
				// repeated key keeps its last value: "A|k|1|k|2" logs {k=2}.
				for (int i = 1; i + 1 < parsed.length; i += 2) {

					parameters.put(parsed[i], parsed[i + 1]);

				}

				FlurryAgent.logEvent(parsed[0], parameters);
				Log.v("UNITY", "Flury story)");
				
			} else {
				Log.v("UNITY", "Flury story)");

				// Input without "|" is logged as the event name as given.
				FlurryAgent.logEvent(parsed[0]);

			}
			
			}
			

		}

		/**
		 * Example: seconds 60 gives an alarm 60000 ms from now. Values above 2147483 seconds
		 * overflow the int product.
		 */
		public void sendNotification(String message, int seconds, int id) {

			Uri uri = Uri.parse("www.google.com");

			// registrovanje revicera za notifikaciju

			Intent intent = new Intent("stopBugging", uri, getApplicationContext(), AlarmReceiver.class);

			// Only alarm_message and idNotification are read by AlarmReceiver.
			intent.putExtra("alarm_message", message);
			intent.putExtra("idNotification", id);
			intent.putExtra("cancel", "NO");

			int milliseconds = seconds * 1000;
			
			Log.v("Unity saljem", milliseconds+" with id: "+id);

			// The id is the request code, so each id has its own alarm. Scheduling the same id
			// again replaces the pending alarm and its message.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			// RTC_WAKEUP uses wall-clock time and wakes the device. From API 19 on, set() may
			// deliver later than asked.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ milliseconds, pendingIntent);

		}

		/**
		 * Does not remove the pending alarm. It stores a flag, so the alarm only cancels its
		 * notification when it fires.
		 */
		public void cancelNotification(int id) {
			//registruj u sharedpreferences i cancel sve koje registrujes
			
			SharedPreferences sharedPreferences = getSharedPreferences(
					"notifikacijaCancel", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPreferences
					.edit();

			editor.putBoolean(Integer.toString(id), true);
			// commit writes synchronously, so the flag is stored before this method returns.
			editor.commit();
				
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			// RESULT_OK sends SHARE_OK, RESULT_CANCELED sends SHARE_CANCEL, and any other code
			// sends SHARE_ERROR. Other request codes are ignored.
			if (requestCode == SHARE_REQUEST) {
				
				if (resultCode != Activity.RESULT_OK) {

					// Share canceled
					if (resultCode == Activity.RESULT_CANCELED) {

						UnityPlayer.UnitySendMessage("WebelinxCMS", "SaveToAllShared", "SHARE_CANCEL");

						Log.v("Share", "CANCEL");


					} else {
						
						UnityPlayer.UnitySendMessage("WebelinxCMS", "SaveToAllShared", "SHARE_ERROR");

						
						Log.v("Share", "ERROR");
						
					}
					
					
				}
				
				else
				{
					
					UnityPlayer.UnitySendMessage("WebelinxCMS", "SaveToAllShared", "SHARE_OK");

					
					Log.v("Share", "OK");
					
				}
				
			}
		}

		@Override
		protected void onNewIntent(Intent intent) {
		    // Makes getIntent return the newest intent, for example when a notification tap reuses
		    // this single-top activity.
		    setIntent(intent);
		}
		
	
    
	@Override
    public void onTrimMemory(int level) {
      super.onTrimMemory(level);
      
      // Only the critical running level reaches Unity here, while onLowMemory forwards every time.
      if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
        mUnityPlayer.lowMemory();
      }
    }
   
    @Override public void onLowMemory()
	{
	    super.onLowMemory();
	    mUnityPlayer.lowMemory();
	}


	
	
}
