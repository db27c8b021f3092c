/*
 * Shows the win screen. It adds a banner ad when a network is connected, plays a clap, and
 * schedules looping background music and one of three voice messages, while a timer cycles seven
 * congratulation images. The chosen voice is saved in shared preferences, so the next visit plays
 * the next one. Leaving by button or back fades the music, then finishes and shows an
 * interstitial, or a StartApp ad if none has loaded. Lifecycle callbacks pause and restart the
 * music and set the shared pause flag, and onDestroy cancels pending work and releases the
 * players.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class WonActivity extends Activity{

	private InterstitialAd mInterstitialAd;
	Handler handler = new Handler();
	CountDownTimer congratTimer, secondCongratTimer;

	ImageView imgCongrat;

	SharedPreferences pref;
	SharedPreferences.Editor editor;

	int winnerId, imageResId;
	int step;

	MediaPlayer soundCompleteRoom, soundBackground, voiceMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.won_game);

		// SharedPrefferences
		pref = getSharedPreferences("mp_exit", 0);
		editor = pref.edit();

		// Show ad if internet connected
		if (internetConnected()) {
			// Admob
			LinearLayout layout;
			// Create an ad.
			AdView adView = new AdView(WonActivity.this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			// Add the AdView to the view hierarchy. The view will have no size
			// until the ad is loaded.
			layout = (LinearLayout) findViewById(R.id.adPlaceholder);
			layout.addView(adView);

			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
		// Init
		soundCompleteRoom = MediaPlayer.create(this, R.raw.clap);
		soundBackground = MediaPlayer.create(this, R.raw.sound_bgr_9);
		soundBackground.setLooping(true);
		soundCompleteRoom.start();

		imgCongrat = (ImageView) findViewById(R.id.imgCongrate);

		// Rotate through the three winner voice messages across visits
		winnerId = pref.getInt(MyConfig.VALUE_WON, 0);
		// Trace: stored 0 plays v_winner_1 and stores 1, stored 1 plays v_winner_2 and stores 2,
		// and any other value, including 2, plays v_winner_3 and stores 0.
		switch (winnerId) {
		case 0:
			winnerId = 1;
			voiceMessage = MediaPlayer.create(this, R.raw.v_winner_1);
			break;
		case 1:
			winnerId = 2;
			voiceMessage = MediaPlayer.create(this, R.raw.v_winner_2);
			break;
		default:
			winnerId = 0;
			voiceMessage = MediaPlayer.create(this, R.raw.v_winner_3);
			break;
		}
		// commit writes synchronously, so the next visit sees the advanced index even if the
		// screen closes right away.
		editor.putInt(MyConfig.VALUE_WON, winnerId).commit();

		// Show Ads interstitial Admod
		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

		// Create ad request.
		requestNewInterstitial();

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
		});

		// Both delays count from onCreate, so the clap plays alone before the music at 4 s and the
		// voice at 8 s.
		handler.postDelayed(new Runnable() {
			   @Override
			   public void run() {
					soundBackground.start();
			   }
			}, 4000);


		handler.postDelayed(new Runnable() {
		   @Override
		   public void run() {
				voiceMessage.start();
		   }
		}, 8000);


		// Animation Growing text
		step = 1;
		
		// A 1,000,000 ms span with 50 ms ticks keeps the animation running until onDestroy cancels
		// it. Step runs 1 to 7 and wraps, so a full cycle of cg_1 to cg_7 takes 350 ms.
		congratTimer = new CountDownTimer(1000000, 50) {
			public void onTick(long millisUntilFinished) {
				imageResId = getResources().getIdentifier(
						"com.galvavik.exitgame:drawable/cg_"
								+ String.valueOf(step), null, null);
				imgCongrat.setImageResource(imageResId);
				step++;
				if (step > 7) step = 1;
			}

			public void onFinish() {
			}
		}.start();
	}

	/**
	 * Fades the given player over 2000 ms. Ticks come every 100 ms, and each one lowers currVolume
	 * by 5 from 100 on a logarithmic curve. onFinish then forces silence whatever the last tick
	 * reached.
	 */
	void dimDownVolume(final MediaPlayer sound) {
		new CountDownTimer(2000, 100) {
		    float logVolume;
		    int maxVolume = 100;
		    int currVolume = 100;
			public void onTick(long millisUntilFinished) {
				// Worked numbers: at currVolume 95, log(5)/log(100) ≈ 0.35, so the volume is 0.65.
				// At currVolume 0 the ratio is exactly 1 and the volume is 0. At 100 the difference
				// counts as 1, so the volume is 1.
				logVolume = (float) (Math.log(Math.max(maxVolume - currVolume, 1)) / Math.log(maxVolume));
				// Once currVolume drops below 0, the difference exceeds 100 and the ratio exceeds
				// 1, so further ticks change nothing.
				if (logVolume <= 1) {
	                sound.setVolume(1 - logVolume, 1 - logVolume);
	                currVolume -= 5;
				}
			}
			public void onFinish() {
                sound.setVolume(0, 0);
			}
		}.start();
	}
	
	/**
	 * The 2500 ms delay outlasts the 2000 ms fade, so the music is silent before the screen closes
	 * and the ad shows.
	 */
	public void MyButtonOnClick(View view) {
		dimDownVolume(soundBackground);
		handler.postDelayed(new Runnable() {
			   @Override
			   public void run() {
				   WonActivity.this.finish();
				   displayInterstitial();
					WonActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);		       
			   }
			}, 2500);

	}

	/**
	 * Replaces the default immediate finish with the same fade, delay and ad as the button.
	 */
	@Override
	public void onBackPressed() {
		dimDownVolume(soundBackground);
		handler.postDelayed(new Runnable() {
			   @Override
			   public void run() {
				   WonActivity.this.finish();
				   displayInterstitial();
					WonActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);		       
			   }
			}, 2500);

	}

	public void displayInterstitial() {
		// If Ads are loaded, show Ad with an AdListener.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			StartAppAd.showAd(this);
		}
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyConfig.isPause = true;
		soundBackground.pause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		MyConfig.isPause = false;
		soundBackground.start();
	}

	/**
	 * onResume also runs right after onCreate, so the background music starts here on first
	 * display.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MyConfig.isPause = false;
		soundBackground.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending music, voice and finish posts, so none of them runs after the players
		// are released below.
		handler.removeCallbacksAndMessages(null);
		// timer is canceled forever
		congratTimer.cancel();
		soundBackground.release();
		soundCompleteRoom.release();
		voiceMessage.release();
		System.gc();
	}

	/**
	 * Returns true as soon as any reported network is CONNECTED. It returns false when the service
	 * or the network list is null.
	 */
	private boolean internetConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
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
