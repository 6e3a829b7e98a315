/*
 * Stand-in for the ad SDK's InterstitialAd: no ad service runs here. An ad loads at once, and
 * show() logs one line in its place.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/**
	 * Unlike the SDK, no ad unit ID is required here.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "interstitial shown");
		loaded = false;
	}
}
