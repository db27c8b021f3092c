// Stand-in for the AdMob SDK's AdListener: the one callback the game overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
