// Stand-in for the AdMob SDK's banner view: the ad service is not rebuilt here, the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing, unlike AdMob.
	 */
	public void loadAd(AdRequest request) {
	}
}
