/*
 * Plays the losing sequence for this room: a placeholder view grows upward in height steps to show
 * water rising, two water drawables alternate, a pouring sound starts after one second, a fail
 * voice at two seconds, and twelve seconds later the game-over voice and layout. At sixteen
 * seconds the pouring stops and an interstitial ad is shown, falling back to another ad network
 * when the AdMob one has not loaded. A banner is added only when a network is connected. Back is
 * ignored; the on-screen button returns to the intro screen.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class Room_4_fail extends Activity {

	RelativeLayout lotGameOver;
	ImageView imgWater;
	Handler handler = new Handler();
	MediaPlayer voiceFailRoom, voiceGameOver;
	MediaPlayer soundClick, soundWater;
	CountDownTimer ctd, ctdWater, ctdGameOver;
	TextView txtDummy;
	int k, i, j, max, step;
	Boolean isWater, isPause;
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_4_fail);
		isPause = MyConfig.isPause;

		// The interstitial is requested at once so it has until the sixteen-second mark to load.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
		});
		if (internetConnected()) {
			// create an AdMob banner and load a request.
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			LinearLayout layout = (LinearLayout) findViewById(R.id.adPlaceholder);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} // Init AdMob Banner

		lotGameOver = (RelativeLayout) findViewById(R.id.lot_game_over);
		imgWater = (ImageView) this.findViewById(R.id.img_water);
		txtDummy = (TextView) this.findViewById(R.id.txt_dummy);

		soundWater = MediaPlayer.create(this, R.raw.water_pour);
		voiceGameOver = MediaPlayer.create(this, R.raw.v_game_over);
		voiceFailRoom = MediaPlayer.create(this, R.raw.v_room_4_fail);
		soundClick = MediaPlayer.create(this, R.raw.ding);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each step is 1/200 of the screen height and the tick handler stops at step 140, so the
		// water peaks at about 70% of the height. On a 1920-pixel screen k is 9 and the top height
		// is 1260 pixels, reached after 141 ticks of 100 ms, about 14 seconds.
		k = metrics.heightPixels / 200; // step height for water-level

		j = 0;
		ctd = new CountDownTimer(361500, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (j <= 140) {
					// Growing this view's height pushes the water image up in the layout.
					txtDummy.getLayoutParams().height = k * j;
					txtDummy.requestLayout();
					j++;
				}
			}

			@Override
			public void onFinish() {
			}
		}.start();

		// water bounds animation
		isWater = true;
		ctdWater = new CountDownTimer(361500, 300) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (isWater) {
					isWater = false;
					imgWater.setBackgroundResource(R.drawable.water_3);
				} else {
					isWater = true;
					imgWater.setBackgroundResource(R.drawable.water_2);
				}
			}

			@Override
			public void onFinish() {
			}
		}.start();

		// delay 1 secs to play sound
		final Runnable r = new Runnable() {
			public void run() {
				if (!isPause)
					soundWater.start();
				soundWater.setLooping(true);
			}
		};
		handler.postDelayed(r, 1000);

		// delayed 2 secs to show the game-over image(water-full)
		i = 0;
		final Runnable r2 = new Runnable() {
			public void run() {
				if (!isPause)
					voiceFailRoom.start();
				// Finishes twelve seconds after it starts, about fourteen seconds after onCreate,
				// and only then shows the game-over layout.
				ctdGameOver = new CountDownTimer(12000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (!isPause)
							voiceGameOver.start();
						lotGameOver.setVisibility(View.VISIBLE);
					}
				}.start();
			}
		};
		handler.postDelayed(r2, 2000);

		// delayed 16 secs to display the ads
		final Runnable r3 = new Runnable() {
			public void run() {
				soundWater.stop();
				displayInterstitial(); // Interstitial ads
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		};
		// Removing callbacks in onDestroy keeps this from showing an ad after the screen has
		// closed.
		handler.postDelayed(r3, 16000); // 16sec delayed

	} // onCreate()

	/**
	 * Back does nothing, so the player must use the on-screen button.
	 */
	@Override
	public void onBackPressed() {
	} // Do nothing while Back-Key pressed.

	/**
	 * Finishes this screen before opening the intro, so it does not remain on the back stack.
	 */
	public void MyButtonOnClick(View v) {
		soundClick.start(); // click-button
		finish(); // kill itself now!
		startActivity(new Intent(this, IntroActivity.class));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Shows the AdMob interstitial only if it finished loading; otherwise it shows a StartApp ad.
	 */
	public void displayInterstitial() {
		if (mInterstitialAd.isLoaded())
			mInterstitialAd.show(); // Google Admob, if loaded
		else
			StartAppAd.showAd(this);
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (ctd != null)
			ctd.cancel();
		if (ctdWater != null)
			ctdWater.cancel();
		if (ctdGameOver != null)
			ctdGameOver.cancel();

		soundWater.release();
		voiceGameOver.release();
		voiceFailRoom.release();
		soundClick.release();
		
		System.gc();
	}

	/**
	 * These lifecycle methods only set flags; sounds already playing keep going, and only sounds
	 * started later check isPause.
	 */
	@Override
	public void onStop() {
		super.onStop();
		MyConfig.isPause = true;
		isPause = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MyConfig.isPause = true;
		isPause = true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
		MyConfig.isPause = false;
		isPause = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyConfig.isPause = false;
		isPause = false;
	}
	
	/**
	 * Returns true as soon as any reported network is in the CONNECTED state; a missing service or
	 * null list gives false.
	 */
	private boolean internetConnected() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
