/*
 * Keeps app-wide constants and the mutable static state that all screens share: preference keys,
 * upper bounds for random picks, ad ids, timer lengths, the next room number and the room 3
 * values. sec2Min formats seconds, and the two volume methods fade a MediaPlayer over a
 * CountDownTimer. The static fields live for the whole process, so a value set by one activity is
 * seen by the next; isPause, for example, is written by the lifecycle callbacks of IntroActivity.
 */
package com.galvavik.exitgame;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

public class MyConfig {
	// Configuration
	
	// Test Pattern	
	public final static String TEST_PATTERN = "132123";
	
	/**
	 * Set to true by IntroActivity when the click pattern matches TEST_PATTERN; nothing in these
	 * files sets it back.
	 */
	public static boolean TESTING = false;
	public static boolean isTest = true;
	public static boolean isPause = false; // for sounds
	
	// next room number for NEXT ROOM ACTIVITY
	public static int nextRoomNumber = 42; // Begin room
	
	// Stored value keys
	public final static String VALUE_R1 = "1";
	public final static String VALUE_R21 = "2";
	public final static String VALUE_R22 = "3";
	public final static String VALUE_R23 = "4";
	public final static String VALUE_R3 = "5";
	public final static String VALUE_R41 = "6";
	public final static String VALUE_R42 = "7";
	public final static String VALUE_R43 = "8";
	public final static String VALUE_R44h = "h";
	public final static String VALUE_R44s = "s";
	public final static String VALUE_R44p = "p";
	public static final String VALUE_VER = "v";
	public static final String VALUE_WON = "w";
	
	// Url & Package name
	final static String MY_URL = "market://details?id=com.galvavik.exitgame";
	final static String MY_APPS = "market://search?q=pub:ExampleStudio";
	final static String PACKAGE = "com.galvavik.exitgame";
	
	
	
	
	// Room segmentation
	final static int MAX_QUEST_R1 = 463;	
	final static int MAX_QUEST_R21 = 88;
	final static int MAX_QUEST_R22 = 92;
	final static int MAX_QUEST_R23 = 82;
	final static int MAX_QUEST_R3 = 18;
	final static int MAX_QUEST_R41 = 39;
	final static int MAX_QUEST_R42 = 3;
	final static int MAX_QUEST_R42x = 20;
	final static int MAX_QUEST_R43 = 121;
	final static int MAX_QUEST_R44h = 81;
	final static int MAX_QUEST_R44p = 150;

	// Admob 
	final static String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
	final static String ADMOB_UNIT_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	final static String ADMOB_UNIT_ID_INSTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY"; 
	// Start App
	final static String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID"; 
	// Other
	final static int RANDOM_RANGE  = 5;	
	/**
	 * Tick length in ms of the intro fade timers; a shorter tick fades faster, since each tick
	 * adds a fixed 0.01 to alpha.
	 */
	final static int TIME_INTERVEL  = 20;

	// Room Lvl-2 Countdown Time
	final static int TIME_DELAY = 7000;
	/**
	 * Also sets the final intro countdown, which runs TIME_DELAY_1 - 1000 ms.
	 */
	final static int TIME_DELAY_1 = 5000;
	final static int MAX_TIME_ROOM_2 = 181;
	final static int MAX_TIME_ROOM_3 = 301;
	final static int MAX_TIME_ROOM_4 = 241;
	public static int room_timeLeft = 30; // next room time left
	
	// Room3 stage extracted	
	public static int room_3_id;
	public static String room_3_charSet;
	public static String room_3_charOrder;


	/**
	 * Splits seconds into minutes and remainder and pads single-digit seconds, for example 125
	 * gives m 2, s 5 and "2:05", and 70 gives "1:10".
	 */
	public static String sec2Min(int sec) {
		int m = sec / 60;
		int s = sec - (m * 60);
		String temp;
		
		if (s > 9) {
			temp = String.valueOf(m) + ":"
					+ String.valueOf(s);
		} else {
			temp = String.valueOf(m) + ":0"
					+ String.valueOf(s);
		}

		return temp;
	}
	
	
	// Sound effects
	void dimDownVolume(MediaPlayer mySound){
		
		 new CountDownTimer(2000, 100) {
			 float log1;			 
		     int maxVolume = 100;
		     int currVolume = 100;
		     
		     public void onTick(long millisUntilFinished) {
				// At currVolume 100 the difference is clamped to 1, log gives 0 and the volume is
				// 1; at 50, log(50)/log(100) is about 0.85 and the volume about 0.15; below 0, the
				// difference 105 gives about 1.01, so the guard stops changing the volume.
				log1=(float)(Math.log(Math.max(maxVolume-currVolume, 1))/Math.log(maxVolume));
		     	if(log1 <= 1){
		     		mySound.setVolume(1-log1, 1-log1);
		     		currVolume = currVolume - 5;
		     	}
		     }
		     public void onFinish() {		    	
		    	 // Ends at silence however many ticks ran.
		    	 mySound.setVolume(0, 0);
		    	 
		     }
		  }.start();			
	}
	
	// Sound effects
	void dimUpVolume(MediaPlayer mySound){		
		 // The same 2000 ms, 100 ms tick timer as dimDownVolume, raising currVolume by 5 each
		 // tick.
		 new CountDownTimer(2000, 100) {
			 float log1;			 
		     int maxVolume = 100;
		     int currVolume = 0;		     
		     public void onTick(long millisUntilFinished) {
				// Volume is 1 - log(100 - currVolume)/log(100), the difference taken as at least 1.
				// currVolume 0 gives 0, 50 gives about 0.15 and 95 about 0.65. onFinish then sets
				// full volume.
				log1=(float)(Math.log(Math.max(maxVolume-currVolume, 1))/Math.log(maxVolume));
		     	if(log1 <= 1){
		     		mySound.setVolume(1-log1, 1-log1);
		     		currVolume = currVolume + 5;
		     	}
		     }
		     public void onFinish() {		    	
		    	 mySound.setVolume(1, 1);		    	 
		     }
		  }.start();			
	}
	
}
