/*
 * Shows the fail screen of the first room: after 3 s a falling sequence swaps four images every 2
 * s, then the game-over panel appears, and at 14 s an interstitial ad is shown. Sounds play only
 * while isPause, copied from MyConfig.isPause and updated by the lifecycle methods, is false. Back
 * is ignored, so the click handler, which returns to IntroActivity, is the way out.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class Room_1_fail extends Activity {
	// game over image
	ImageView imgFall_0, imgFall_1, imgFall_2, imgFall_3;
	RelativeLayout lotGameOver;
	// biến
	int i;
	// sound effect 
	Handler handler = new Handler();
	CountDownTimer ctdGameOver;
	MediaPlayer soundClick, soundScream, voiceGameOver, voiceFailRoom;

	Boolean isPause;
	// interstitial ads
	private InterstitialAd mInterstitialAd;
	// start app vailable
	private StartAppAd startAppAd = new StartAppAd(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_1_fail);

		// lấy giá trị cấu hình chung
		isPause = MyConfig.isPause;

		// Create the interstitial

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Loading starts at once so the interstitial has about 14 s to become ready before
		// displayInterstitial checks it.
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {

			public void onAdClosed() {
				
			}
		});
		
		// The banner is added only when some network reports a connected state.
		if (internetConnected()) {

			// Create the adView
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
			LinearLayout layout = (LinearLayout) findViewById(R.id.adPlaceholder);
			layout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();

			// Load adView with our ad request object.
			adView.loadAd(adRequest);
		}

		// ánh xạ animation
		imgFall_0 = (ImageView) findViewById(R.id.img_fall_0);
		imgFall_1 = (ImageView) findViewById(R.id.img_fall_1);
		imgFall_2 = (ImageView) findViewById(R.id.img_fall_2);
		imgFall_3 = (ImageView) findViewById(R.id.img_fall_3);
		lotGameOver = (RelativeLayout) findViewById(R.id.lot_game_over);

		// kích hoạt âm thanh
		soundScream = MediaPlayer.create(this, R.raw.scream);
		voiceGameOver = MediaPlayer.create(this, R.raw.v_game_over);
		voiceFailRoom = MediaPlayer.create(this, R.raw.v_room_1_fail);
		soundClick = MediaPlayer.create(this, R.raw.ding);

		// i counts ticks of the fall sequence and selects which frame to swap next.
		i = 0;

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isPause) {
					voiceFailRoom.start();
				}
				// Ticks come about every 2 s, so the frames change at roughly 0, 2, 4 and 6 s
				// after the 3 s delay; case 3 hides the last frame and any later tick matches no
				// case.
				ctdGameOver = new CountDownTimer(9500, 2000) {

					@Override
					public void onTick(long millisUntilFinished) {
						switch (i) {
						case 0:
							imgFall_0.setVisibility(View.INVISIBLE);
							imgFall_1.setVisibility(View.VISIBLE);
							break;
						case 1:
							imgFall_1.setVisibility(View.INVISIBLE);
							imgFall_2.setVisibility(View.VISIBLE);
							if (!isPause) {
								soundScream.start();
							}
							break;
						case 2:
							imgFall_2.setVisibility(View.INVISIBLE);
							imgFall_3.setVisibility(View.VISIBLE);
							break;
						case 3:
							imgFall_3.setVisibility(View.INVISIBLE);
							break;
						}

						i++;
					}

					@Override
					public void onFinish() {
						if (!isPause) {
							voiceGameOver.start();
						}
						lotGameOver.setVisibility(View.VISIBLE);
					}
				}.start();

			}
		}, 3000);
		
		
		// The 3 s delay plus the 9.5 s sequence ends near 12.5 s, so the ad appears after the
		// game-over panel is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				displayInterstitial();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				

			}
		}, 14000);
		

	}
	
	// không cho bấm nút back
	public void onBackPressed() {
	}


	/**
	 * Any click plays the ding, finishes this screen and opens IntroActivity.
	 */
	public void MyButtonOnClick(View v) {

		soundClick.start();
		finish();
		Intent myIntent = new Intent(Room_1_fail.this, IntroActivity.class);
		startActivity(myIntent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}
	
//	interstitial ads
    public void displayInterstitial() {
    	 // Falls back to StartAppAd when the interstitial has not finished loading.
    	 if (mInterstitialAd.isLoaded()) {
    	      mInterstitialAd.show();
    	    }
    	    else{
    	    	StartAppAd.showAd(this);
    	    }
    	  }
	   
	
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	    .build();

	  mInterstitialAd.loadAd(adRequest);
	  }

	/**
	 * Clearing pending runnables keeps the fall sequence and the ad call from running after the
	 * screen is gone.
	 */
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (ctdGameOver != null)
			ctdGameOver.cancel();
		soundScream.release();
		voiceGameOver.release();
		voiceFailRoom.release();
		soundClick.release();
		System.gc();
	}

	public void onStop() {
		super.onStop();
		// No background loop exists on this screen, so the lifecycle methods only update the pause
		// flags that gate the one-shot sounds.
		MyConfig.isPause = true;
		isPause = true;
	};

	public void onPause() {
		super.onPause();
		MyConfig.isPause = true;
		isPause = true;
	};

	public void onRestart() {
		super.onRestart();
		MyConfig.isPause = false;
		isPause = false;
	};

	public void onResume() {
		super.onResume();
		MyConfig.isPause = false;
		isPause = false;

	};

	/**
	 * Returns true if any network from getAllNetworkInfo is CONNECTED; a missing service or list
	 * counts as offline.
	 */
	private boolean internetConnected() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (mgr != null) {
			NetworkInfo[] info = mgr.getAllNetworkInfo();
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
