// Stand-in for StartApp's StartAppAd: no splash and no ad; showAd shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public static void disableSplash() {
	}

	public static void showAd(Context context) {
	}
}
