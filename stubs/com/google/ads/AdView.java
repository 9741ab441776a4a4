// Stand-in for the old AdMob SDK's AdView, which no registry serves: an empty view that shows no ad.
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

	/**
	 * adSize and adUnitId are dropped here, while the SDK's AdView uses them to size and fill the
	 * banner.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
