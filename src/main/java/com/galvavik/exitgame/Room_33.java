/*
 * Runs a timed five-word puzzle room. The word/hint row is loaded once, and a random offset picks
 * five consecutive clues out of seven. The player taps letter tiles to fill five answer slots, can
 * tap a slot to take its letter back, and then presses check, which compares the lowercased
 * letters with the expected word. The fields currentAnsPos, ansPosArr, ansNumber and isKeyLock are
 * shared by the tap handlers, the check handler and initClue. A once-a-second countdown spends the
 * shared MyConfig.room_timeLeft and opens the fail screen at zero. Solving the fifth clue saves
 * the time left and moves to the next room.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.Context;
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

public class Room_33 extends Activity {
	static final int WORD_LENGTH = 5;
	static final int STATE_ANSWER = 0;
	static final int STATE_SELECT = 1;
	static final int STATE_EMPTY = 2;
	static final int WHEEL_SPEED = 30;
	/**
	 * MAX_CLUE is how many clues are played per visit; MAX_CLUE_DB is how many word/hint pairs the
	 * database row holds, so the five played clues are a consecutive window into the seven.
	 */
	static final int MAX_CLUE = 5;
	static final int MAX_CLUE_DB = 7;
	
	int index;
	/**
	 * Count of filled slots: SelectorOnClick raises it and ItemOnClick lowers it, and the check
	 * button needs it to equal WORD_LENGTH.
	 */
	int ansNumber;
	/**
	 * Eight letter tiles serve a five-letter word; each tile hides once used, so at least three
	 * stay unused after a full answer.
	 */
	TextView[] txtSelectorArr = new TextView[WORD_LENGTH + 3];
	TextView[] txtAnswerArr = new TextView[WORD_LENGTH];
	ImageView[] imgClueArr = new ImageView[MAX_CLUE];
	TextView txtTime, txtHint;
	TextView txtTest;
	ImageView imgWheel;
	String charSet;
	String strAnswer;
	String[] strWordArr = new String[MAX_CLUE_DB];
	String[] strHintArr = new String[MAX_CLUE_DB];
	/**
	 * Slot that the next tapped letter goes into, or -1 when every slot is filled, which
	 * SelectorOnClick treats as having no target.
	 */
	int currentAnsPos;
	/**
	 * For each answer slot, the index of the tile placed there, or -1 when empty; ItemOnClick uses
	 * it to give a letter back to its tile.
	 */
	int[] ansPosArr = new int[WORD_LENGTH];
	int initClue;
	int selectedIndex;
	int wheelStep;
	Handler handler = new Handler();
	CountDownTimer ctd;
	CountDownTimer ctdWheel;
	String text;
	MediaPlayer voiceCorrect;
	MediaPlayer voiceCorrectWelldone;
	MediaPlayer voiceIncorrect;
	MediaPlayer voiceMissAns;
	MediaPlayer voiceStation;
	MediaPlayer soundCheck;
	MediaPlayer soundClap;
	MediaPlayer soundTimeOut;
	MediaPlayer soundWarning;
	MediaPlayer soundBackground;
	MediaPlayer soundClick;
	int id;
	float ratio;
	RelativeLayout lotIntro;
	/**
	 * While true, taps on tiles, slots and the check button are ignored and the countdown does not
	 * tick down, so time spent on answer feedback is not charged.
	 */
	Boolean isKeyLock;
	DBLetter mydb = new DBLetter(this);
	int currentClue;
	Random myRandom = new Random();
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	int timeCount;
	Cursor cs;
	Boolean isDone;
	Boolean isPause;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_33);
		
		isPause = MyConfig.isPause;
		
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
		
		if (!isPause) soundBackground.start();
		soundBackground.setLooping(true);
		soundWarning = MediaPlayer.create(this, R.raw.warning);
		soundTimeOut = MediaPlayer.create(this, R.raw.timeout);
		voiceCorrect = MediaPlayer.create(this, R.raw.v_correct);
		voiceCorrectWelldone = MediaPlayer.create(this, R.raw.v_correct_well_done);
		voiceIncorrect = MediaPlayer.create(this, R.raw.v_incorrect);
		voiceMissAns = MediaPlayer.create(this, R.raw.v_missing_answer);
		soundClap = MediaPlayer.create(this, R.raw.clap);
		soundCheck = MediaPlayer.create(this, R.raw.buzz);
		soundClick = MediaPlayer.create(this, R.raw.click);  
		voiceStation = MediaPlayer.create(this, R.raw.v_station_3);  
		
		txtAnswerArr[0] = (TextView) findViewById(R.id.txt_ans_1);
		txtAnswerArr[1] = (TextView) findViewById(R.id.txt_ans_2);
		txtAnswerArr[2] = (TextView) findViewById(R.id.txt_ans_3);
		txtAnswerArr[3] = (TextView) findViewById(R.id.txt_ans_4);
		txtAnswerArr[4] = (TextView) findViewById(R.id.txt_ans_5);

		Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Bold.ttf");
        for (index=0; index < WORD_LENGTH + 3; index++)
        	txtSelectorArr[index].setTypeface(type);
        for (index=0; index < WORD_LENGTH; index++)
        	txtAnswerArr[index].setTypeface(type);		
       
		isKeyLock = true;
		isDone = false;
		currentClue = 1;
		// nextInt(3) gives an offset of 0 to 2, and clue n reads index n - 1 + initClue; with
		// offset 2 the five clues use entries 2 through 6.
		initClue = myRandom.nextInt(MAX_CLUE_DB - MAX_CLUE + 1);
		timeCount = MyConfig.room_timeLeft;
		
		pref = getSharedPreferences("mp_exit", Context.MODE_PRIVATE);
        editor = pref.edit();
		
		cs = mydb.getData(MyConfig.room_3_id);
        // Only the first row of the result is read; columns w51..w57 hold the words and d51..d57
        // the hints.
        cs.moveToFirst();
		MyConfig.room_3_charSet = cs.getString(cs.getColumnIndex("topic"));	
				
		strWordArr[0] = cs.getString(cs.getColumnIndex("w51"));
		strWordArr[1] = cs.getString(cs.getColumnIndex("w52"));
		strWordArr[2] = cs.getString(cs.getColumnIndex("w53"));
		strWordArr[3] = cs.getString(cs.getColumnIndex("w54"));
		strWordArr[4] = cs.getString(cs.getColumnIndex("w55"));
		strWordArr[5] = cs.getString(cs.getColumnIndex("w56"));
		strWordArr[6] = cs.getString(cs.getColumnIndex("w57"));
				
		strHintArr[0] = cs.getString(cs.getColumnIndex("d51"));
		strHintArr[1] = cs.getString(cs.getColumnIndex("d52"));
		strHintArr[2] = cs.getString(cs.getColumnIndex("d53"));
		strHintArr[3] = cs.getString(cs.getColumnIndex("d54"));
		strHintArr[4] = cs.getString(cs.getColumnIndex("d55"));
		strHintArr[5] = cs.getString(cs.getColumnIndex("d56"));
		strHintArr[6] = cs.getString(cs.getColumnIndex("d57"));
		
		// Remove quote in text
		for (index=0; index < MAX_CLUE_DB; index++)
			strHintArr[index] = strHintArr[index].replaceAll("\"", "");		        	
		
		// Tile letters are the first eight characters of MyConfig.room_3_charOrder, so that string
		// must be at least eight characters long.
		for (index=0; index < WORD_LENGTH + 3; index++) {
			txtSelectorArr[index].setText(
				Character.toString(MyConfig.room_3_charOrder.charAt(index)));
		}
		
		handler.postDelayed(new Runnable() {
			@Override
	    	public void run() {			
				if (!isPause) voiceStation.start();
	    	}
	      }, 2000);				
		
		wheelStep=0;
		// Every 30 ms this shows the next frame, wheel_0 through wheel_8, and wraps back to 0,
		// animating the wheel for about ten minutes.
		ctdWheel = new CountDownTimer(602000, WHEEL_SPEED) {
			public void onTick(long millisUntilFinished) {

				imgWheel.setImageResource( getResources().
					getIdentifier("com.galvavik.exitgame:drawable/wheel_"+String.valueOf(wheelStep),
							null, null) );

				wheelStep++;
				if (wheelStep == 9) wheelStep = 0;
			}
			public void onFinish() {
			}
		}.start();
		
		initClue();
        
		isKeyLock=false;
		handler.postDelayed(new Runnable() {
			@Override
	    	public void run() {
			// Starts 4 s after creation and ticks once a second. Each counted tick subtracts one
			// from timeCount, which starts from the shared MyConfig.room_timeLeft, so the
			// remaining time carries over between rooms.
			ctd = new CountDownTimer(451500, 1000) {
				public void onTick(long millisUntilFinished) {
		        	if (!isDone && !isKeyLock) {
		        		timeCount--;
		        		
		        		txtTime.setText(MyConfig.sec2Min(timeCount));

		        		// At 10 seconds left the timeout sound plays once; from 5 down to 2 the
		        		// warning sound plays every second.
		        		if (timeCount == 10 && !isPause)
		        			soundTimeOut.start();
		        		
		        		if (timeCount < 6 && timeCount > 1 && !isPause)
		        			soundWarning.start();
		        		
		        		// At zero the room is marked done, so later ticks stop counting, and the
		        		// failure activity replaces this one.
		        		if (timeCount == 0) {
		        			if (!isPause) soundTimeOut.start();
		        			isDone = true;
		        			cancel();
							Intent i = new Intent(Room_33.this, Room_3_fail.class);
							finish();
							startActivity(i);
							overridePendingTransition(R.anim.fade_in,R.anim.fade_out);			        			
		        		}
		        	}
				}
				public void onFinish() {
				}
			}.start();
			
			}
		}, 4000);		
	}	

	/**
	 * Resets the board for currentClue. All tiles are shown, slot 0 is selected, the other slots
	 * are emptied, every ansPosArr entry becomes -1, and the hint comes from the offset window.
	 */
	public void initClue() {
        for (index = 0; index < WORD_LENGTH + 3; index++) {
        	txtSelectorArr[index].setVisibility(View.VISIBLE);
        }
		for (index = 0; index < WORD_LENGTH; index++) {
			if (index == 0) setAnswerVisual(index, STATE_SELECT);
			else setAnswerVisual(index, STATE_EMPTY);
			txtAnswerArr[index].setText("");
			ansPosArr[index] = -1;
		}
		currentAnsPos = 0;
		ansNumber = 0;
		txtHint.setText(strHintArr[currentClue - 1 + initClue]);
		
        // Swaps the indicator images. For clue 3, imgClueArr[2] gets numa_3 and imgClueArr[1] gets
        // nump_2; clue 1 keeps the images from the layout.
        if (currentClue > 1) {
        	text = String.valueOf( currentClue );
        	index = getResources().
        				getIdentifier("com.galvavik.exitgame:drawable/numa_"+text, null,null);    				
        	imgClueArr[currentClue - 1].setImageResource(index); 
        	
        	text = String.valueOf( currentClue - 1 );
        	index = getResources().
        				getIdentifier("com.galvavik.exitgame:drawable/nump_"+text, null,null);    				
        	imgClueArr[currentClue - 2].setImageResource(index);    		
        }
        
        // In test builds the expected word goes into the test label, which the back button shows
        // or hides.
        if (MyConfig.TESTING) {
        	txtTest.setText(strWordArr[currentClue - 1 + initClue]);
        }		
	}
	
	public void MyButtonOnClick(View view) {
	    switch(view.getId()) {
	    case R.id.btn_check:			
	    	if (!isKeyLock) {
	    		// A partly filled answer only plays the missing-answer voice, and input stays
	    		// unlocked.
	    		if (ansNumber == WORD_LENGTH) {
	    			soundCheck.start();
	    			// Input stays locked until the feedback is done. Each branch below unlocks it
	    			// after its delay, except the final clue, which leaves the room.
	    			isKeyLock = true;
	    			text = "";
	    			for (index = 0; index < WORD_LENGTH; index++) {
	    				text += txtAnswerArr[index].getText().toString();
	    			}
		    			
	    	        // Letters are lowercased before the comparison, so a stored word with any
	    	        // uppercase letter never matches.
	    	        text = text.toLowerCase();
	    	        
	    			if (text.equals(strWordArr[currentClue - 1 + initClue])) {
	    				
	    				handler.postDelayed(new Runnable() {
	    					@Override
	    			    	public void run() {
	    				        if (currentClue == MAX_CLUE) voiceCorrectWelldone.start();
	    				        else voiceCorrect.start();
	    			    	}
	    			      }, 500);
	    				
	    		        // After the fifth correct answer the remaining time is saved for the next
	    		        // room. Applause follows at 1.5 s, and the move to room 41 at 3 s.
	    		        if (currentClue == MAX_CLUE) {
		    				isDone = true;
		    				MyConfig.room_timeLeft = timeCount;
	    					handler.postDelayed(new Runnable() {
	    						@Override
	    				    	public void run() {
	    							MyConfig.nextRoomNumber = 41;
	    							Intent i = new Intent(Room_33.this, NextRoomActivity.class);
	    							finish();
	    							startActivity(i);
	    							overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	    				    	}
	    				      }, 3000);		    					
	    			        
	    	    			handler.postDelayed(new Runnable() {
	    	    				@Override
	    	    		    	public void run() {
            				        soundClap.start(); 	    	    					
	    	    		    	}
	    	    		      }, 1500);	    			        
	    			        
	    		        } else {
		    				// For earlier clues the board advances after 1.5 s. currentClue must
		    				// be raised before initClue runs, because initClue reads the hint and
		    				// word by currentClue.
		    				handler.postDelayed(new Runnable() {
		    					@Override
		    			    	public void run() {
		    				        currentClue++;
		    				        initClue();
		    				    	isKeyLock = false;
		    			    	}
		    			      }, 1500);	    		        	
	    		        }
			        
	    			} else {
	    				// A wrong word keeps the placed letters, so the player can swap some of
	    				// them by tapping slots.
	    				handler.postDelayed(new Runnable() {
	    					@Override
	    			    	public void run() {
	    						voiceIncorrect.start();
	    				    	isKeyLock = false;
	    			    	}
	    			      }, 1000);	
	    			}
	    		} else {
        			voiceMissAns.start();	    			
	    		}
	    	}
	        break;
	    }
	}

	void setAnswerVisual(final int pos, final int state) {
		switch (state) {
		case STATE_ANSWER:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.wood);
			break;
		case STATE_EMPTY:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.wood__);
			break;
		case STATE_SELECT:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.wood_);
			break;
		}
	}
	
	/**
	 * Walks forward from currentAnsPos, wrapping past the last slot, to the next empty slot. For
	 * example, from slot 3 with slot 4 filled and slot 0 empty, it stops at 0. If the walk returns
	 * to its start, every slot is full and currentAnsPos becomes -1.
	 */
	void seekCurrentAnswerPos() {
		index = currentAnsPos;
		do {
			index++;
			if (index == WORD_LENGTH) index = 0;
			text = txtAnswerArr[index].getText().toString();
		} while (!text.equals("") && index != currentAnsPos);
		
		if (index == currentAnsPos) currentAnsPos = -1;
		else {
			currentAnsPos = index;
			setAnswerVisual(currentAnsPos, STATE_SELECT);
		}
	}

	public void SelectorOnClick(View view) {
		if (!isKeyLock && currentAnsPos != -1) {
		soundClick.start();
		ansNumber++;	
		// The tile index comes from the last character of the view's resource name, so
		// txt_selector_3 gives 2. This works only while tile ids end in a single digit from 1 to
		// 8.
		text = view.getResources().getResourceName(view.getId());
		text = text.substring(text.length()-1);
		selectedIndex = Integer.valueOf(text) - 1;
		
		// Hiding the tile keeps a letter from being placed twice; ItemOnClick makes it visible
		// again.
		txtSelectorArr[selectedIndex].setVisibility(View.INVISIBLE);
		ansPosArr[currentAnsPos] = selectedIndex;
		
		text = txtSelectorArr[selectedIndex].getText().toString();
		txtAnswerArr[currentAnsPos].setText(text);
		setAnswerVisual(currentAnsPos, STATE_ANSWER);
		
		seekCurrentAnswerPos();
		}
	}

	/**
	 * Tapping an answer slot, whose index is parsed from its id the same way, moves the selection
	 * there. If the slot held a letter, the letter's tile reappears and the slot is emptied.
	 * Tapping the slot that is already selected does nothing.
	 */
	public void ItemOnClick(View view) {
		if (!isKeyLock) {
		text = view.getResources().getResourceName(view.getId());
		text = text.substring(text.length()-1);
		selectedIndex = Integer.valueOf(text) - 1;
		
		if (currentAnsPos != selectedIndex) {
		soundClick.start();
		// When currentAnsPos is -1 (all slots full), there is no previous selection to clear.
		if (currentAnsPos != -1) setAnswerVisual(currentAnsPos, STATE_EMPTY);
		
		currentAnsPos = selectedIndex;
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
	
	/**
	 * Back never leaves the room; in test builds it only toggles the test label.
	 */
	@Override
	public void onBackPressed() {
		if (MyConfig.TESTING) {
			if (MyConfig.isTest) {MyConfig.isTest = false; txtTest.setVisibility(View.INVISIBLE);}
			else {MyConfig.isTest = true; txtTest.setVisibility(View.VISIBLE);}
		}		
	}
	
    /**
     * onPause and onStop both set the local and shared pause flags and pause the background loop;
     * every sound start in this class checks that flag. onResume and onRestart clear the flags and
     * resume the loop.
     */
    @Override
    public void onStop() {
    	super.onStop();
		MyConfig.isPause = true;
		isPause = true;
    	soundBackground.pause();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
		MyConfig.isPause = true;
		isPause = true;
    	soundBackground.pause();
    }

    @Override
    public void onRestart() {
    	super.onRestart();
		MyConfig.isPause = false;
		isPause = false;
    	soundBackground.start();
    }
    
    @Override
	public void onResume() {		
		super.onResume();
		MyConfig.isPause = false;
		isPause = false;
    	soundBackground.start();
	}	    
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending delayed actions are dropped and both timers cancelled before the players are
		// released, so no queued callback starts a released player or opens another activity.
		handler.removeCallbacksAndMessages(null);
		
        if (ctd != null) ctd.cancel();
        if (ctdWheel != null) ctdWheel.cancel();
        
        soundWarning.release();
        soundTimeOut.release();
        soundBackground.release();
        soundClick.release();
        soundCheck.release();
        soundClap.release();
        voiceCorrect.release();
        voiceStation.release();
        voiceIncorrect.release();
        voiceCorrectWelldone.release();
        voiceMissAns.release();
		if (mydb != null) mydb.close();
		if (cs != null) cs.close();
		System.gc();    
	}
}
