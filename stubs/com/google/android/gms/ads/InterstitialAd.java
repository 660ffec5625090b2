// Stand-in for the AdMob SDK's interstitial: the ad service is not rebuilt here, so no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Always false, unlike AdMob after a load.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
