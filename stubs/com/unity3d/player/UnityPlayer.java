package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.Surface;

/**
 * Stand-in for the Unity engine's player: no engine runs here. It keeps the activity that hosts
 * it, writes every message meant for the game and every lifecycle call to the Android log, and
 * takes no input.
 */
public class UnityPlayer {
	private static final String TAG = "UnityPlayer";

	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		currentActivity = activity;
		Log.i(TAG, "created");
	}

	/** One log line a message: object.method(argument). */
	public static void UnitySendMessage(String gameObject, String method, String argument) {
		Log.i("UnitySendMessage", gameObject + "." + method + "(" + argument + ")");
	}

	public boolean requestFocus() {
		return true;
	}

	public boolean displayChanged(int display, Surface surface) {
		Log.i(TAG, "displayChanged " + (surface != null));
		return true;
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void start() {
		Log.i(TAG, "start");
	}

	public void stop() {
		Log.i(TAG, "stop");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void configurationChanged(Configuration configuration) {
		Log.i(TAG, "configurationChanged");
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	/**
	 * Every event is dropped and reported as unhandled, unlike Unity's player, which passes input
	 * on to the engine.
	 */
	public boolean injectEvent(InputEvent event) {
		return false;
	}

	public void lowMemory() {
		Log.i(TAG, "lowMemory");
	}
}
