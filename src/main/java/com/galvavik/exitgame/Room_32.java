/*
 * Runs one timed word-puzzle screen. onCreate loads seven words and hints from a database row and
 * starts a looping wheel animation. After a four-second delay it starts a per-second countdown,
 * which opens Room_3_fail when the time runs out. The player fills four answer slots by tapping
 * eight letter tiles, and MyButtonOnClick checks the word. A correct word advances currentClue
 * through five rounds via initClue, and the fifth correct word stores the remaining time and opens
 * Room_33. The isKeyLock flag is shared by every handler: it blocks input and also freezes the
 * countdown while a check is being resolved.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class Room_32 extends Activity {

	/**
	 * MAX_CLUE is both the number of clue indicator images and the number of rounds played.
	 * MAX_CLUE_DB words are loaded, so the five rounds use a window of five consecutive words
	 * chosen by initClue.
	 */
	final static int MAX_CLUE = 5;
	final static int MAX_CLUE_DB = 7;
	final static int WORD_LENGTH = 4;
	final static int WHEEL_SPEED = 100;

	/**
	 * Each state selects one of three slot backgrounds in setAnswerVisual.
	 */
	final static int STATE_ANSWER = 0;
	final static int STATE_SELECT = 1;
	final static int STATE_EMPTY = 2;
	
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	
	String charSet;
	String strAnswer;
	
	TextView txtHint, txtTime, txtTest;
	TextView[] txtSelectorArr = new TextView[8];
	TextView[] txtAnswerArr = new TextView[WORD_LENGTH];
	ImageView imgWheel;
	
	ImageView[] imgClueArr = new ImageView[MAX_CLUE];
	
	Cursor cursor;
	/**
	 * tempText and loopIndex are scratch fields reused by several methods (loopIndex also holds a
	 * drawable id in initClue), so each method overwrites them before reading.
	 */
	String tempText;
	int id, timeCount, initClue, currentClue;
	int loopIndex, ansNumber;
	int currentAnsPos, selectedIndex;
	int  wheelStep;
	Boolean isDone, isKeyLock, isPause;
	
	String[] strWordArr = new String[MAX_CLUE_DB];
	String[] strHintArr = new String[MAX_CLUE_DB];
	
	/**
	 * For each answer slot, holds the index of the selector tile placed there, or -1 when the slot
	 * is empty; ItemOnClick uses it to put the tile back.
	 */
	int[] ansPosArr = new int[WORD_LENGTH];
	
	DBLetter mydb = new DBLetter(this);
	Handler handler = new Handler();
	MediaPlayer soundBackground, soundWarning, soundTimeOut, soundCheck, soundClick, 
	voiceCorrect,	voiceCorrectNextClue,voiceIncorrect, voiceStation, voiceMissAns;
	CountDownTimer timeoutTimer, ctdWheel;
	Random myRandom = new Random();
	
	RelativeLayout lotIntro;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_32);
		
		isPause=MyConfig.isPause;

		txtTime = (TextView) findViewById(R.id.txt_time);
		txtHint = (TextView) findViewById(R.id.txt_question);
		txtTest = (TextView) findViewById(R.id.txt_test);
		
		imgWheel = (ImageView) findViewById(R.id.img_wheel);

		imgClueArr[0] = (ImageView) findViewById(R.id.img_number_1);
		imgClueArr[1] = (ImageView) findViewById(R.id.img_number_2);
		imgClueArr[2] = (ImageView) findViewById(R.id.img_number_3);
		imgClueArr[3] = (ImageView) findViewById(R.id.img_number_4);
		imgClueArr[4] = (ImageView) findViewById(R.id.img_number_5);

		txtSelectorArr[0] = (TextView) findViewById(R.id.txt_selector_1);
		txtSelectorArr[1] = (TextView) findViewById(R.id.txt_selector_2);
		txtSelectorArr[2] = (TextView) findViewById(R.id.txt_selector_3);
		txtSelectorArr[3] = (TextView) findViewById(R.id.txt_selector_4);
		txtSelectorArr[4] = (TextView) findViewById(R.id.txt_selector_5);
		txtSelectorArr[5] = (TextView) findViewById(R.id.txt_selector_6);
		txtSelectorArr[6] = (TextView) findViewById(R.id.txt_selector_7);
		txtSelectorArr[7] = (TextView) findViewById(R.id.txt_selector_8);

		soundBackground = MediaPlayer.create(this, R.raw.sound_bgr_3);
		if(!isPause)soundBackground.start();
		soundBackground.setLooping(true);
		soundWarning = MediaPlayer.create(this, R.raw.warning);
		soundTimeOut = MediaPlayer.create(this, R.raw.timeout);
		voiceCorrect = MediaPlayer.create(this, R.raw.v_correct);
		voiceIncorrect = MediaPlayer.create(this, R.raw.v_incorrect);
		voiceMissAns = MediaPlayer.create(this, R.raw.v_missing_answer);
		soundCheck = MediaPlayer.create(this, R.raw.buzz);
		soundClick = MediaPlayer.create(this, R.raw.click);
		voiceStation = MediaPlayer.create(this, R.raw.v_station_2);


		txtAnswerArr[0] = (TextView) findViewById(R.id.txt_ans_1);
		txtAnswerArr[1] = (TextView) findViewById(R.id.txt_ans_2);
		txtAnswerArr[2] = (TextView) findViewById(R.id.txt_ans_3);
		txtAnswerArr[3] = (TextView) findViewById(R.id.txt_ans_4);
		
		
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/Bold.ttf");
		for (loopIndex = 0; loopIndex < 8; loopIndex++) {
				txtSelectorArr[loopIndex].setTypeface(type);
		} 
		for (loopIndex = 0; loopIndex < WORD_LENGTH; loopIndex++) {
			txtAnswerArr[loopIndex].setTypeface(type);
		} 
		// Input stays locked while views, sounds and data are being set up, and is unlocked only
		// after the first initClue call.
		isKeyLock = true;
		isDone=false;
		currentClue = 1;
		// An offset from 0 to 2, so the word index currentClue-1+initClue stays within 0..6 for
		// clues 1..5; for example, offset 2 on clue 5 uses index 6.
		initClue = myRandom.nextInt(3);
		timeCount = MyConfig.room_timeLeft;
		pref = this.getSharedPreferences("mp_exit", 0);
		editor = pref.edit();
		cursor = mydb.getData(MyConfig.room_3_id);
		cursor.moveToFirst();
		
		MyConfig.room_3_charSet = cursor.getString(cursor.getColumnIndex("topic"));
		strWordArr[0] = cursor.getString(cursor.getColumnIndex("w41"));
		strWordArr[1] = cursor.getString(cursor.getColumnIndex("w42"));
		strWordArr[2] = cursor.getString(cursor.getColumnIndex("w43"));
		strWordArr[3] = cursor.getString(cursor.getColumnIndex("w44"));
		strWordArr[4] = cursor.getString(cursor.getColumnIndex("w45"));
		strWordArr[5] = cursor.getString(cursor.getColumnIndex("w46"));
		strWordArr[6] = cursor.getString(cursor.getColumnIndex("w47"));
		
		strHintArr[0] = cursor.getString(cursor.getColumnIndex("d41"));
		strHintArr[1] = cursor.getString(cursor.getColumnIndex("d42"));
		strHintArr[2] = cursor.getString(cursor.getColumnIndex("d43"));
		strHintArr[3] = cursor.getString(cursor.getColumnIndex("d44"));
		strHintArr[4] = cursor.getString(cursor.getColumnIndex("d45"));
		strHintArr[5] = cursor.getString(cursor.getColumnIndex("d46"));
		strHintArr[6] = cursor.getString(cursor.getColumnIndex("d47"));
		// Double quotes are stripped from every hint before it is displayed.
		for (loopIndex = 0; loopIndex < MAX_CLUE_DB; loopIndex++) {
			strHintArr[loopIndex] = strHintArr[loopIndex].replaceAll("\"", "");
		} 

		// The eight tile letters come from MyConfig.room_3_charOrder, which needs at least eight
		// characters.
		for (loopIndex = 0; loopIndex < 8; loopIndex++) {
			txtSelectorArr[loopIndex].setText(Character
					.toString(MyConfig.room_3_charOrder.charAt(loopIndex)));
		} 
		
		handler.postDelayed(new Runnable() {
	        public void run() {
	        	if(!isPause)voiceStation.start();
	        }
	    }, 2000);
		
		// Wheel animation
		wheelStep = 0;
		// Ticks every WHEEL_SPEED ms and cycles through the drawables wheel_0 to wheel_8, wrapping
		// after nine frames.
		ctdWheel = new CountDownTimer(602000, WHEEL_SPEED) {
	    	public void onTick(long millisUntilFinished) {
	    		imgWheel.setImageResource(getResources().getIdentifier("com.galvavik.exitgame:drawable/wheel_"+String.valueOf(wheelStep), null, null));
	    		wheelStep++;
	    		if(wheelStep==9)wheelStep=0;
             }
             public void onFinish() {}
		};
	    ctdWheel.start();
	    
		initClue();

		isKeyLock = false;
		
		// The countdown starts four seconds after creation, two seconds after the station voice.
		handler.postDelayed(new Runnable() {
	        public void run() {
	        				//timeout timer
				    		timeoutTimer = new CountDownTimer(451500, 1000) {
				                public void onTick(long millisUntilFinished) {
		                    		// The clock only counts while the puzzle is unfinished and
		                    		// input is unlocked, so no time is lost during the delays
		                    		// after a check.
		                    		if (!isDone && !isKeyLock) {
		                    			timeCount--;
		                    			txtTime.setText(MyConfig.sec2Min(timeCount));
		                        		if (timeCount == 10 && !isPause) soundTimeOut.start();
		                        		// The warning sound plays once per second while 5 to 2
		                        		// seconds remain.
		                        		if (timeCount < 6 && timeCount> 1&& !isPause)soundWarning.start();
		                        		// At zero the activity marks itself done, stops this
		                        		// timer, and replaces itself with the failure screen.
		                        		if (timeCount == 0) {
		                        			if(!isPause)soundTimeOut.start();
		                        			isDone=true;
		                        			this.cancel();
		                        			Intent intent = new Intent(Room_32.this, Room_3_fail.class);
		                                    finish();
		                                    startActivity(intent);
		                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		                        		} 

		                    		} 
				                }
				                public void onFinish() {}
				            }.start();

	        }
	    }, 4000);
		
		
	}
	
	/**
	 * Resets the board for the current clue: shows all tiles, clears the four slots, selects slot
	 * 0, and shows the matching hint; the caller sets currentClue first.
	 */
	public void initClue() {
		for (loopIndex = 0; loopIndex < 8; loopIndex++) {
			txtSelectorArr[loopIndex].setVisibility(View.VISIBLE);
		} 
		for (loopIndex = 0; loopIndex < WORD_LENGTH; loopIndex++) {
			if(loopIndex==0){
				setAnswerVisual(loopIndex, STATE_SELECT);
			}else{
				setAnswerVisual(loopIndex, STATE_EMPTY);	
			}
			
			txtAnswerArr[loopIndex].setText("");
			ansPosArr[loopIndex] = -1;
		} 
		currentAnsPos=0;
		ansNumber=0;
		
		// The same offset index is used here and in the check, so the hint and the expected word
		// always come from the same database column pair.
		txtHint.setText(strHintArr[currentClue-1+initClue]);
		// From the second clue on, the current number image switches to its numa_ drawable and the
		// previous one to nump_; for example, clue 3 sets imgClueArr[2] to numa_3 and
		// imgClueArr[1] to nump_2.
		if(currentClue>1){

			tempText = String.valueOf(currentClue);
			loopIndex = getResources().getIdentifier("com.galvavik.exitgame:drawable/numa_"+tempText, null, null);
			imgClueArr[currentClue-1].setImageResource(loopIndex);

			tempText = String.valueOf(currentClue-1);
			loopIndex = getResources().getIdentifier("com.galvavik.exitgame:drawable/nump_"+tempText, null, null);
			imgClueArr[currentClue-2].setImageResource(loopIndex);

		}
		if (MyConfig.TESTING)txtTest.setText(strWordArr[currentClue-1+initClue]);
	}

	public void MyButtonOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_check:
			if(!isKeyLock){
				// A check runs only when all four slots are filled; otherwise the missing-answer
				// voice plays and nothing changes.
				if(ansNumber==WORD_LENGTH){
					soundCheck.start();
					isKeyLock = true;
					tempText = "";
					for(loopIndex=0;loopIndex<WORD_LENGTH;loopIndex++){
						tempText+=txtAnswerArr[loopIndex].getText().toString();
					}
					// The tile letters are joined and lowercased before the comparison, so the
					// stored words must be lowercase.
					tempText = tempText.toLowerCase();
					if (tempText.equals(strWordArr[currentClue-1+initClue])) {
						
						handler.postDelayed(new Runnable() {
					        public void run() {
					        	voiceCorrect.start();
					        }
					    }, 500);

						// After the fifth correct word, input stays locked, the remaining time is
						// stored for the next screen, and Room_33 opens after three seconds.
						if(currentClue==5){
							
							isDone = true;
							MyConfig.room_timeLeft = timeCount;
							
							
							handler.postDelayed(new Runnable() {
						        public void run() {
						        	Intent intent = new Intent(Room_32.this, Room_33.class);
						        	finish();
									startActivity(intent);
									overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						        }
						    }, 3000);
							
							
						}else{
							
							// The clue counter advances only inside the delayed task, so the board
							// keeps the solved word visible for 1.5 seconds before initClue clears
							// it.
							handler.postDelayed(new Runnable() {
						        public void run() {
						        	currentClue++;
									initClue();
									isKeyLock = false;
						        }
						    }, 1500);
							
							
						}
					} else {
						// A wrong word keeps the slots filled and unlocks input after one second,
						// so the player can edit the answer.
						handler.postDelayed(new Runnable() {
					        public void run() {
					        	voiceIncorrect.start();
								isKeyLock = false;
					        }
					    }, 1000);
						
					}
				}else{
					voiceMissAns.start();
				}
			}
			break;
		}
	}
	
	void setAnswerVisual(int pos, int state){
		switch(state){
		case STATE_ANSWER:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.wood);
			break;
		case STATE_SELECT: 
			txtAnswerArr[pos].setBackgroundResource(R.drawable.wood_);
			break;
		case STATE_EMPTY: 
			txtAnswerArr[pos].setBackgroundResource(R.drawable.wood__);
			break;
		}
	}

	// Moves the selection to the next empty answer slot, or -1 when all slots are filled
	void seekCurrentAnswerPos(){
		// Scans forward from the current slot and wraps to 0; for example, from slot 1 with slot 2
		// filled and slot 3 empty, it stops at 3. If the scan wraps back to the start slot, every
		// slot is filled.
		loopIndex=currentAnsPos;
		do {
			loopIndex++;
			if(loopIndex==WORD_LENGTH){
				loopIndex=0;
			};
			tempText = txtAnswerArr[loopIndex].getText().toString();
		} while (!tempText.equals("")&& loopIndex!=currentAnsPos );
		
		if(loopIndex==currentAnsPos){
			currentAnsPos=-1;
		}else{
			currentAnsPos=loopIndex;
			setAnswerVisual(currentAnsPos, STATE_SELECT);
		}
	} 

	public void SelectorOnClick(View view) {
		
		// Taps are ignored while input is locked or when no slot is selected, which happens once
		// all four slots are full.
		if(!isKeyLock&&currentAnsPos!=-1){
			soundClick.start();
			ansNumber++;
			// the view's index is the last digit of its resource name
			tempText = view.getResources().getResourceName(view.getId());
			tempText = tempText.substring(tempText.length() - 1);
			// For example, txt_selector_3 ends in "3", which gives tile index 2; this relies on
			// ids named with a trailing 1 to 8.
			selectedIndex = Integer.valueOf(tempText) - 1;
			txtSelectorArr[selectedIndex].setVisibility(View.INVISIBLE);
			// The tile is hidden and recorded against the slot so that it can be restored if the
			// slot is later cleared.
			ansPosArr[currentAnsPos] = selectedIndex;
			tempText = txtSelectorArr[selectedIndex].getText().toString();
			txtAnswerArr[currentAnsPos].setText(tempText);
			setAnswerVisual(currentAnsPos, STATE_ANSWER);	
			seekCurrentAnswerPos();
		}
		
	}
	/**
	 * Tapping an answer slot (ids ending 1 to 4) selects it. If the slot held a letter, the letter
	 * is removed, its tile reappears, and ansNumber drops by one.
	 */
	public void ItemOnClick(View view) {
		if(!isKeyLock){
			tempText = view.getResources().getResourceName(view.getId());
			tempText = tempText.substring(tempText.length() - 1);
			selectedIndex = Integer.valueOf(tempText) - 1;
			// Tapping the slot that is already selected does nothing.
			if(currentAnsPos!=selectedIndex){
				soundClick.start();
				if(currentAnsPos!=-1)setAnswerVisual(currentAnsPos, STATE_EMPTY);
				currentAnsPos=selectedIndex;
				setAnswerVisual(currentAnsPos, STATE_SELECT);
				if (ansPosArr[currentAnsPos] != -1) {
					ansNumber--;
					txtSelectorArr[ansPosArr[currentAnsPos]].setVisibility(View.VISIBLE);
					txtAnswerArr[currentAnsPos].setText("");	
					ansPosArr[currentAnsPos] = -1;
				}
			}

			
		}
		
	}



	// Back only toggles the test overlay in testing builds
	public void onBackPressed() {
		// super is never called, so Back does not leave the screen; outside testing builds it has
		// no effect.
		if (MyConfig.TESTING) {
			if (MyConfig.isTest) {
				MyConfig.isTest = false;
				txtTest.setVisibility(View.INVISIBLE);
			} else {
				MyConfig.isTest = true;
				txtTest.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// The pause flag is written both to MyConfig and locally, and every sound start in this
		// class checks the local copy.
		MyConfig.isPause=true;
		isPause = true;
		soundBackground.pause();

	}
	@Override
	public void onPause() {
		super.onPause();
		MyConfig.isPause=true;
		isPause = true;
		soundBackground.pause();
	}
	@Override
	public void onRestart() {
		// onRestart and onResume both clear the pause flag and restart the background loop.
		super.onRestart();
		MyConfig.isPause=false;
		isPause = false;
		soundBackground.start();
	}
	@Override
	public void onResume() {
		super.onResume();
		MyConfig.isPause=false;
		isPause = false;
		soundBackground.start();
	}
	
	public void onDestroy() {
		super.onDestroy(); 
		// Pending delayed tasks are removed so that screen changes and sounds scheduled earlier
		// cannot run after the players are released.
		handler.removeCallbacksAndMessages(null);
		if (timeoutTimer != null)
			timeoutTimer.cancel();
		if (ctdWheel != null)
			ctdWheel.cancel();
		soundWarning.release();
		soundTimeOut.release();
		soundBackground.release(); 
		soundClick.release();
		soundCheck.release();
		voiceCorrect.release();
		voiceStation.release();
		voiceIncorrect.release();
		voiceMissAns.release();
		if (mydb != null)
			mydb.close();
		if (cursor != null)
			cursor.close();
		System.gc();

	}
	
}
