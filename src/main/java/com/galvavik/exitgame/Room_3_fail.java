/*
 * Shows the room-three failure sequence. A banner ad is requested when online, and an interstitial
 * starts loading at once. Two wheels spin in opposite directions while a bar widens in 200 steps.
 * At 2 s the fail voice plays and a 9-second countdown begins; it plays a scream on its eighth
 * tick and at the end plays the game-over voice and reveals the game-over layout. At 13 s an
 * interstitial or fallback ad is shown. The button returns to the intro, and the lifecycle methods
 * mirror the pause flag that gates every sound.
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

public class Room_3_fail extends Activity {
	RelativeLayout lotGameOver;
	ImageView imgWheel_1, imgWheel_2;
	Handler handler = new Handler();
	MediaPlayer soundScream;
	MediaPlayer voiceGameOver;
	MediaPlayer voiceFailRoom;
	MediaPlayer soundClick;
	int wheelStep;
	CountDownTimer ctdWheel, ctdBar, ctdGameOver;
	TextView txtDummy;
	int tickCount;
	int dummyWidthUnit;
	int dummyWidthStep;
	private InterstitialAd mInterstitialAd;
	Boolean isPause;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_3_fail);
		
		isPause = MyConfig.isPause;
		
		// Loading starts here so the interstitial has until the 13-second mark to be ready.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		requestNewInterstitial();
		
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}	
		});		
		
		// Create the adView
		if (internetConnected()) {
		// The banner is built and requested only when some network reports itself connected.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
	
		// Add the adView to the placeholder layout
		LinearLayout layout = (LinearLayout) findViewById(R.id.adPlaceholder);
		layout.addView(adView);
		
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		}
		
		lotGameOver = (RelativeLayout) findViewById(R.id.lot_game_over);
		
		imgWheel_1 = (ImageView) findViewById(R.id.img_wheel_1);
		imgWheel_2 = (ImageView) findViewById(R.id.img_wheel_2);
		txtDummy = (TextView) findViewById(R.id.txt_dummy);
		
		soundScream = MediaPlayer.create(this, R.raw.scream);
		voiceGameOver = MediaPlayer.create(this, R.raw.v_game_over);
		voiceFailRoom = MediaPlayer.create(this, R.raw.v_room_3_fail);
		soundClick = MediaPlayer.create(this, R.raw.ding);
		
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);	
        
        // Each step widens the bar by 1/200 of the screen width. On a 1080-pixel screen the unit
        // is 5 px, so step 200 reaches 1000 px.
        dummyWidthUnit = dm.widthPixels / 200;
        dummyWidthStep=0;

		handler.postDelayed(new Runnable() {
			@Override
	    	public void run() {
				ctdBar = new CountDownTimer(30000, 50) {
					
					public void onTick(long millisUntilFinished) {			        

					// Growth stops after step 200, about ten seconds at 50 ms per tick.
					if (dummyWidthStep > 200) cancel();
							
					txtDummy.getLayoutParams().width = dummyWidthUnit * dummyWidthStep;
					txtDummy.requestLayout();			
					
					dummyWidthStep++;			        	
					}
					public void onFinish() {
					}
				}.start();
	    	}
	      }, 1000);
	    
		wheelStep=0;
		ctdWheel = new CountDownTimer(30000, 30) {
			public void onTick(long millisUntilFinished) {

				imgWheel_1.setImageResource( getResources().
					getIdentifier("com.galvavik.exitgame:drawable/wheel_"+String.valueOf(wheelStep),
							null, null) );
				
				// The second wheel uses frame 8 - wheelStep, running the same frames backwards:
				// step 0 shows wheel_8 and step 8 shows wheel_0.
				imgWheel_2.setImageResource( getResources().
					getIdentifier("com.galvavik.exitgame:drawable/wheel_"+String.valueOf(8-wheelStep),
							null, null) );

				wheelStep++;
				if (wheelStep == 9) wheelStep = 0;
			}
			public void onFinish() {
			}
		}.start();
		
	    tickCount = 0;
		handler.postDelayed(new Runnable() {
			@Override
	    	public void run() {			
				if (!isPause) voiceFailRoom.start();
				// tickCount counts this timer's once-a-second ticks from zero, so the scream comes
				// on the eighth tick.
				ctdGameOver = new CountDownTimer(9000, 1000) {
					public void onTick(long millisUntilFinished) {			        

							if (tickCount == 7 && !isPause) soundScream.start();		        			

							tickCount++;
						
					}
					public void onFinish() {
						if (!isPause) voiceGameOver.start();
						lotGameOver.setVisibility(View.VISIBLE);
					}
				}.start();
	    	}
	      }, 2000);			
		
		// This fires at 13 s, after the 2-s delay plus the 9-s countdown. It shows the
		// interstitial if it has loaded, otherwise the fallback ad.
		handler.postDelayed(new Runnable() {
			@Override
	    	public void run() {			
		        displayInterstitial();
				overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	    	}
	      }, 13000);			
	}

	
	/**
	 * Back is ignored, so the button is the only way out of this screen.
	 */
	@Override
	public void onBackPressed() {
	}		
    
	/**
	 * Closes this screen and returns to the intro.
	 */
	public void MyButtonOnClick(View view) {
		soundClick.start();
		
    	finish();
		startActivity(new Intent(this, IntroActivity.class)); 	
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}
	
	public void displayInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			StartAppAd.showAd(Room_3_fail.this);
		}
	}	

    private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending timed actions and cancels all three timers before the players are
		// released.
		handler.removeCallbacksAndMessages(null);
		
        if (ctdWheel != null) ctdWheel.cancel();
        if (ctdBar != null) ctdBar.cancel();
        if (ctdGameOver != null) ctdGameOver.cancel();

        soundScream.release();
        voiceGameOver.release();
        voiceFailRoom.release();		
        soundClick.release();
		System.gc();    
	}

   /**
    * Here the pause flags only gate sound starts; there is no background loop to pause.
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
	 * Returns true when any network the system lists is in the CONNECTED state. It returns false
	 * if the manager or the list is unavailable.
	 */
	private boolean internetConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
