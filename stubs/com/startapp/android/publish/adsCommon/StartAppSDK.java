// Stand-in for StartApp's SDK entry point: initialisation does nothing, as no ad is served here.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
