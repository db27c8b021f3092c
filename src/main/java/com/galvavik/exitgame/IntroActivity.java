/*
 * Runs the intro screen: it starts the ad SDKs and background music, checks the app version stored
 * in SharedPreferences, and prepares the database through DBCopy. Then, 6000 ms later, it plays
 * chained CountDownTimers that fade in four texts one after another, count down 3, 2, 1 and open
 * Room_1. Each step's onFinish builds and starts the next timer, so the steps run strictly in
 * order. The steps share fadeAlpha and tickCounter, which each step resets before reuse. isCancel,
 * set by the skip click or onDestroy, keeps later steps from playing voices or opening Room_1, and
 * the shared MyConfig.isPause flag, set by the lifecycle callbacks, mutes the voices while the
 * screen is not in front.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.util.Random;

public class IntroActivity extends Activity{
	
	
	/**
	 * Holds the delayed start of the intro; onDestroy clears it so a screen closed within the
	 * first 6000 ms never starts the sequence.
	 */
	Handler handler = new Handler();
	MediaPlayer voiceWellcome,voiceStartGame,soundBackground, soundDing;
	
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	
	/**
	 * versionCode stays 0 if the package lookup fails, and storedVersion is 0 when no version was
	 * saved yet.
	 */
	int versionCode,storedVersion;
	 int  tickCounter;
	String tempText;
	float fadeAlpha;
	/**
	 * count and pattern record the first clicks on views not handled by the other switch cases,
	 * for the test-mode check in MyButtonOnClick.
	 */
	int count = 0;
	String pattern ="";
	/**
	 * Read by every step after the first fade, so it must be set before the activity is left
	 * early.
	 */
	Boolean isCancel = false;
	
	Random myRandom = new Random();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		
		// Init Ad mob
		MobileAds.initialize(this, MyConfig.ADMOB_APP_ID); 
		
		// Init Start app
		StartAppSDK.init(this, MyConfig.STARTAPP_APP_ID , true);
		StartAppAd.disableSplash();
		
		final RelativeLayout lot = (RelativeLayout) findViewById(R.id.lotIntroText);
		final TextView txt_1 = (TextView) findViewById(R.id.introText_1);
		final TextView txt_2 = (TextView) findViewById(R.id.introText_2);
		final TextView txt_3 = (TextView) findViewById(R.id.introText_3);
		final TextView txt_4 = (TextView) findViewById(R.id.introText_4);
		final TextView txt_count =(TextView)findViewById(R.id.txtCountTime);
		final TextView txt_policy =(TextView)findViewById(R.id.txtPolicy);
	
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/UTM-Flamenco.ttf"); 
		txt_1.setTypeface(type);
		txt_2.setTypeface(type);
		txt_3.setTypeface(type);
		txt_4.setTypeface(type);

		// Initial sounds
		voiceWellcome = MediaPlayer.create(this,R.raw.v_well_come);
		voiceStartGame = MediaPlayer.create(this,R.raw.v_start_game);		
		soundBackground = MediaPlayer.create(this,R.raw.sound_bgr_0);		
		soundDing = MediaPlayer.create(this,R.raw.ding);
		
		// Play background sound
		soundBackground.start();
		
		
		// Initial stored values 
		pref = getSharedPreferences("mp_exit",0);
		editor = pref.edit();		
		// Check App version Code
        try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Three cases follow: no stored value (0) only saves the version; a different stored value
		// saves it and resets the stored picks; an equal value changes nothing.
		storedVersion = pref.getInt(MyConfig.VALUE_VER, 0);       	
	
       	if (storedVersion == 0){ // first time run
       		editor.putInt(MyConfig.VALUE_VER, versionCode).commit();
       		
       	}else if (storedVersion != versionCode) { // update new version
       		editor.putInt(MyConfig.VALUE_VER, versionCode).commit();
       		// Reset for new chanllenge
			editor.putInt(MyConfig.VALUE_R1, (myRandom.nextInt(MyConfig.MAX_QUEST_R1) + 1));
			editor.putInt(MyConfig.VALUE_R21,(myRandom.nextInt(MyConfig.MAX_QUEST_R21) + 1));
			editor.putInt(MyConfig.VALUE_R22,(myRandom.nextInt(MyConfig.MAX_QUEST_R22) + 1));
			editor.putInt(MyConfig.VALUE_R23,(myRandom.nextInt(MyConfig.MAX_QUEST_R23) + 1));
			editor.putInt(MyConfig.VALUE_R3, (myRandom.nextInt(MyConfig.MAX_QUEST_R3) + 1));
			editor.putInt(MyConfig.VALUE_R41,(myRandom.nextInt(MyConfig.MAX_QUEST_R41) + 1));
			editor.putInt(MyConfig.VALUE_R42,(myRandom.nextInt(MyConfig.MAX_QUEST_R42)+ 1));
			editor.putInt(MyConfig.VALUE_R43,(myRandom.nextInt(MyConfig.MAX_QUEST_R43) + 1));
			editor.putInt(MyConfig.VALUE_R44h,(myRandom.nextInt(MyConfig.MAX_QUEST_R44h) + 1));
			editor.putInt(MyConfig.VALUE_R44p,(myRandom.nextInt(MyConfig.MAX_QUEST_R44p) + 1));
			// The puts above are only queued on the editor; this commit writes them in one go.
			editor.commit();

			// Called with true only after a version change; the call below runs on every launch
			// with false. An IOException becomes an Error, which ends onCreate.
			DBCopy myDbHelper = new DBCopy(IntroActivity.this);     
			try {         
				myDbHelper.createDataBase(true);
				} catch (IOException ioe) {throw new Error("Unable to overwrite database");}           
			myDbHelper.close();        
       	}
		       
        // Check Database 
		DBCopy myDbHelper = new DBCopy(IntroActivity.this);
		try {        
			myDbHelper.createDataBase(false);
		} catch (IOException ioe) {throw new Error("Unable to copy database");}        
		myDbHelper.close();
				
		// Show introduction text
		// The first intro step starts 6000 ms after onCreate.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// Show intro txt#1
				lot.setVisibility(View.VISIBLE);					
				fadeAlpha = 0f;
				tickCounter = 0;				
				// With TIME_DELAY 7000 and TIME_INTERVEL 20 there are up to 350 ticks; alpha grows
				// 0.01 per tick, so the text is fully shown after about 100 ticks (2000 ms) and
				// stays at 1 for the rest.
				new CountDownTimer(MyConfig.TIME_DELAY, MyConfig.TIME_INTERVEL) {
					@Override
					public void onTick(long millisUntilFinished) {
						
						if (fadeAlpha < 1) {
							fadeAlpha = fadeAlpha + 0.01f;
							txt_1.setAlpha(fadeAlpha);
						} else{
							txt_1.setAlpha(1f);
						}

						// Play Wellcome voice
						if (tickCounter++ == 5  && !MyConfig.isPause && !isCancel){
							voiceWellcome.start();
							txt_count.setVisibility(View.VISIBLE);
							txt_policy.setVisibility(View.VISIBLE);
						}
						
					}
					@Override
					public void onFinish() {
						fadeAlpha = 0;
						txt_1.setVisibility(View.INVISIBLE);
										
				// Step two starts only when step one ends, from fadeAlpha reset to 0 above.
				new CountDownTimer(MyConfig.TIME_DELAY, MyConfig.TIME_INTERVEL) {
					@Override
					public void onTick(long millisUntilFinished) {
						
						if (fadeAlpha < 1) {
							fadeAlpha = fadeAlpha + 0.01f;
							txt_2.setAlpha(fadeAlpha);
							} else{
								txt_2.setAlpha(1f);
							}
						}

					@Override
					public void onFinish() {
						fadeAlpha = 0;
						txt_2.setVisibility(View.INVISIBLE);
						
				new CountDownTimer(MyConfig.TIME_DELAY, MyConfig.TIME_INTERVEL) {
					@Override
					public void onTick(long millisUntilFinished) {
							
						if(!isCancel){
							
							if (fadeAlpha < 1) {
								fadeAlpha = fadeAlpha + 0.01f;
								txt_3.setAlpha(fadeAlpha);
								} else{
									txt_3.setAlpha(1f);
								}
							}
						}

					@Override
					public void onFinish() {
						if(!isCancel){
							fadeAlpha = 0;
							txt_3.setVisibility(View.INVISIBLE);
										
						// Uses TIME_DELAY_1 (5000 ms), so this last text gets a shorter step than
						// the first three.
						new CountDownTimer(MyConfig.TIME_DELAY_1, MyConfig.TIME_INTERVEL) {
							@Override
							public void onTick(long millisUntilFinished) {
								
								if(!isCancel){
								if (fadeAlpha < 1) {
									fadeAlpha = fadeAlpha + 0.01f;
									txt_4.setAlpha(fadeAlpha);
									} else{
										txt_4.setAlpha(1f);
									}
								}
								
							}
							@Override
							public void onFinish() {
								if(!isCancel){
								// Shows "3" at once; the first tick of the next timer shows it
								// again before counting down.
								txt_count.setText("3");								
								if (!MyConfig.isPause){
									voiceStartGame.start();
								}
								
								tickCounter = 3; // 3,2,1								
								// Runs 5000 - 1000 = 4000 ms in 900 ms ticks. Each tick shows
								// tickCounter and then lowers it by one, until 1 has been shown.
								new CountDownTimer((MyConfig.TIME_DELAY_1 - 1000 ),900) {

									@Override
									public void onTick(long millisUntilFinished) {
										
										if(!isCancel && tickCounter > 0){
												txt_count.setText(String.valueOf(tickCounter--));								
										}
									}

									@Override
									public void onFinish() {
										if(!isCancel){
											Intent intent = new Intent(IntroActivity.this, Room_1.class);
											// The intro is closed before Room_1 starts, so it does
											// not stay on the back stack.
											finish();
											startActivity(intent);
											overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
										}
									}}.start(); // end 5th step
								} 
							}}.start(); // end 4th step
						}}					
					}.start(); // end 3rd step
					} 
				}.start(); // end 2nd step
			}}.start(); // end 1st step
					
			}}, 6000);
	}
	

	// On button click	
	public void MyButtonOnClick(View vw) {		
		
		switch (vw.getId()) {
		
		case R.id.txtCountTime:		
			// Click on the text count time to fast-forward 
			isCancel = true;				
			Intent intent = new Intent(IntroActivity.this, Room_1.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);						
			
			break;
			
		case R.id.txtPolicy: 
			Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/privacy-policy.html"));
			startActivity(intent1);			
			break;
			
		default:
			if(count <=6){
				
				count++;
				// Takes the last character of the clicked view's resource entry name, for example
				// "2" for a name ending in 2, and appends it to pattern.
				tempText = vw.getResources().getResourceName(vw.getId());				
				tempText = tempText.substring(tempText.length()-1);
				
				pattern = pattern + tempText;				
				
				// The check runs only when count reaches 6, so only the first six such clicks
				// decide; a wrong sequence is not retried, because pattern is never cleared.
				if (count == 6 && pattern.equals(MyConfig.TEST_PATTERN)){
					
					MyConfig.TESTING = true;
					soundDing.start();					
				}
			}
			break;
		}
	}

	/**
	 * Left empty so the back key cannot leave the intro.
	 */
	@Override
	public void onBackPressed() {			
	}
	
	
	@Override
	public void onStop() {
		super.onStop();		
		// MyConfig.isPause is static and shared by all screens; here it stops the intro voices
		// from starting while the screen is hidden.
		MyConfig.isPause = true;
		soundBackground.pause();	
	}

	@Override
	public void onPause() {
		super.onPause();
		MyConfig.isPause = true;
		soundBackground.pause();			
	}
	
	/**
	 * onRestart and onResume both restart the music and clear the pause flag; after a stop, both
	 * run in turn.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		MyConfig.isPause = false;
		soundBackground.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MyConfig.isPause = false;
		soundBackground.start();
	}

	
	@Override

	public void onDestroy() {
	
		super.onDestroy();	
		// Removes only the not-yet-run 6000 ms start; timers that were already started keep
		// running, which is why isCancel follows.
		handler.removeCallbacksAndMessages(null);
		// Stops the steps still to come, which would start the released voices.
		isCancel = true;
		soundBackground.release();		
		voiceWellcome.release();
		voiceStartGame.release();
		soundDing.release();
		System.gc();
	}

}
