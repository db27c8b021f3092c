/*
 * Shows the screen between rooms: the message and voice are picked from MyConfig.nextRoomNumber, a
 * completion sound plays, a banner loads when any network is connected, and an interstitial is
 * requested at once. A 10-second timer with 1-second ticks shows the interstitial midway, then
 * hides the message and reveals the continue image. A click maps the same room number to a room
 * activity and opens it. onDestroy cancels the pending voice start and the timer before releasing
 * both players.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class NextRoomActivity extends Activity {

	Handler handler = new Handler();
	CountDownTimer ctd;
	MediaPlayer voiceMessage,soundCompleteRoom;
	
	ImageView imgContinue;
	RelativeLayout lotMessage;
	
	// ADMOB Interstitial
	private InterstitialAd mInterstitialAd;
	
	Intent intent;
	
	/**
	 * Counts timer ticks, so the interstitial is shown once, at a fixed point of the countdown.
	 */
	int elapsedTicks; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.next_room);
		
		
		TextView txt_header = (TextView) findViewById(R.id.txt_header);
		TextView txt_message = (TextView) findViewById(R.id.txt_message);
		lotMessage = (RelativeLayout) findViewById(R.id.lotMessage);
		imgContinue = (ImageView) findViewById(R.id.img_continue);
		
		// Show banner
		if (internetConnected()){
			
		AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(MyConfig.ADMOB_UNIT_ID_BANNER);

        LinearLayout adPlaceholder = (LinearLayout) findViewById(R.id.adPlaceholder);
        adPlaceholder.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		}
		
		// Load ads
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(MyConfig.ADMOB_UNIT_ID_INSTERSTITIAL);
		requestNewInterstitial();

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {}
		});
		
		// Message text & voice
		switch (MyConfig.nextRoomNumber) {

		case 21:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_room));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_room);		
			break;

		case 22:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_puzzle));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_puzzle);		
			break;
			
		case 23:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_puzzle));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_puzzle);		
			break;

		case 31:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_room));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_room);	
			break;

		case 32:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_station));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_station);		
			break;

		case 33:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_station));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_station);		
			break;
			
		case 41:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_room));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_room);		
			break;

		case 42:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_stage));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_stage);		
			break;

		case 43:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_stage));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_stage);		
			break;
			
		case 44:
			txt_message.setText(getResources().getString(R.string.next_room_message_new_stage));
			voiceMessage = MediaPlayer.create(this,R.raw.v_next_stage);		
			break;			
		default:	

			break;
		}
		
		
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/UTM-Flamenco.ttf"); 
		txt_header.setTypeface(type);
		txt_message.setTypeface(type);
		soundCompleteRoom = MediaPlayer.create(this,R.raw.complete_room);		
		
		soundCompleteRoom.start();
	
		// Delay for play sound
		// The message voice starts 3000 ms after the completion sound begins.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				voiceMessage.start();				
			}}, 3000);
		
	
		// Show the interstitial after six ticks, then the continue button
		elapsedTicks = 0;
		
		
		
		
		// The first tick fires at start with elapsedTicks 0, so the count reaches 6 on the seventh
		// tick, about 6 s in; onFinish follows at about 10 s.
		ctd = new CountDownTimer(10000, 1000) {
			
			public void onTick(long millisUntilFinished) {
				
				if (elapsedTicks == 6) {

					displayInterstitial();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
								
				elapsedTicks++;					
			}

			public void onFinish() {
			
				// The continue image only appears after the whole countdown, after the
				// interstitial's turn has passed.
				lotMessage.setVisibility(View.INVISIBLE);
				imgContinue.setVisibility(View.VISIBLE);
			}

		}.start();
	}
	
	// On button click
	public void MyButtonOnClick(View vw) {
		
		 // Uses the same nextRoomNumber as onCreate, so the room opened matches the message shown.
		 switch (MyConfig.nextRoomNumber) {

		case 21:
			intent = new Intent(NextRoomActivity.this, Room_21.class);
			break;
		case 22:
			intent = new Intent(NextRoomActivity.this, Room_22.class);
			break;
		case 23:
			intent = new Intent(NextRoomActivity.this, Room_23.class);
			break;
			
		case 31:
			intent = new Intent(NextRoomActivity.this, Room_31.class);
			break;
		case 32:
			intent = new Intent(NextRoomActivity.this, Room_32.class);
			break;
		case 33:
			intent = new Intent(NextRoomActivity.this, Room_33.class);
			break;
			
		case 41:
			intent = new Intent(NextRoomActivity.this, Room_41.class);
			break;
		case 42:
			intent = new Intent(NextRoomActivity.this, Room_42.class);
			break;
		case 43:
			intent = new Intent(NextRoomActivity.this, Room_43.class);
			break;
		case 44:
			intent = new Intent(NextRoomActivity.this, Room_44.class);
			break;			
		}
		 
		// This screen is finished before the next room starts, so back navigation cannot return to
		// it.
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	

	/**
	 * Left empty, so the screen is left only by the click handler.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		// Cancelling keeps onTick and onFinish from showing an ad or touching views after the
		// screen is gone.
		ctd.cancel();
		
		
		voiceMessage.release();
		soundCompleteRoom.release();
		
		System.gc();
	}
	
	 @SuppressWarnings("deprecation")
	public void displayInterstitial() {
	    
		 // Shows the AdMob interstitial if its single request has finished loading, otherwise a
		 // StartApp ad.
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

	 //CHECK INTERNET CONNECTION
		private boolean internetConnected() {
		    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (cm != null) {
		        NetworkInfo[] info = cm.getAllNetworkInfo();
		        if (info != null) {
		            for (int i = 0; i < info.length; i++) {
		                if (info[i].getState() == NetworkInfo.State.CONNECTED)
		                {
		                    return true;
		                }
		            }

		        }
		    }
		    return false;
		}

}
