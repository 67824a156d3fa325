package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request: carries nothing, since no ad is fetched.
 */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
