// Stand-in for the AdMob SDK's MobileAds: initialisation does nothing, as no ad is served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String applicationId) {
	}
}
