/*
 * An Android activity runs a timed ordering puzzle. After an intro fade, the start button loads
 * one question and five answer strings from DBSequence, shuffles the answers onto five selector
 * views, and starts a countdown and a water animation. Tapping an answer slot selects it or
 * empties it; tapping a selector fills the selected slot. The check button compares every slot
 * with the stored order and opens Room_42 on full success; the countdown reaching zero opens
 * Room_4_fail. The click handlers coordinate through shared fields: isKeyLock, isDone,
 * currentAnsPos, ansPosArr and ansNumber.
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

public class Room_41 extends Activity {
	
	
	TextView txtTime, txtTest, txtQuestion, txtUpper, txtLower;
	RelativeLayout lotIntro;
	TextView txtAnswerArr[] = new TextView[5];
	TextView txtSelectorArr[] = new TextView[5];
	String strAnsArr[] = new String[5];
	/**
	 * ansPosArr[slot] holds the selector index placed in that slot, or -1 when the slot is empty.
	 * ansNumber counts filled slots. currentAnsPos is the selected slot, or -1 when none is
	 * selected. The fields i, j and k are loop counters shared by every handler, including the
	 * intro timer.
	 */
	int ansPosArr[] = new int[5], currentAnsPos, ansNumber = 0, timeCount, i, j, k;
	Handler handler = new Handler();
	/**
	 * voiceIncorrect is indexed by the number of wrong slots minus one, so index 4 is played when
	 * all five are wrong.
	 */
	MediaPlayer voiceWellcome, voiceIncorrect[] = new MediaPlayer[5];
	MediaPlayer soundCheck, soundStartClick, soundBackground,
	soundClick, soundWarning, soundTimeOut, voiceTimeOut,
	voiceCorrectAll, voiceMissAns, voiceStage;
	/**
	 * isKeyLock blocks slot and selector input until start is pressed and while check feedback
	 * plays. isDone stops the countdown ticks and further checks.
	 */
	Boolean isKeyLock, isDone, isPause;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	CountDownTimer ctd, ctdWave;
	ImageView imgWater;
	Boolean isWater;
	DBSequence mydb = new DBSequence(this);
	Random myRandom = new Random();
	Cursor cs;
	int id, incorrects;
	String s;
	float r;
	static final int 
	STATE_ANSWER = 0,
	STATE_SELECT = 1,
	STATE_EMPTY = 2;
	
  	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_41);
		
		
		// The pause flag is copied from MyConfig, so sounds stay silent if the app was already
		// paused.
		isPause = MyConfig.isPause;

		txtTime = (TextView) findViewById(R.id.txt_time);
		txtTest = (TextView) findViewById(R.id.txt_test);
		txtUpper = (TextView) findViewById(R.id.txt_upper);
		txtLower = (TextView) findViewById(R.id.txt_lower);
		txtQuestion = (TextView) findViewById(R.id.txt_question);
		imgWater = (ImageView) findViewById(R.id.img_water);
		
		txtSelectorArr[0] = (TextView) findViewById(R.id.txt_selector_1);
		txtSelectorArr[1] = (TextView) findViewById(R.id.txt_selector_2);
		txtSelectorArr[2] = (TextView) findViewById(R.id.txt_selector_3);
		txtSelectorArr[3] = (TextView) findViewById(R.id.txt_selector_4);
		txtSelectorArr[4] = (TextView) findViewById(R.id.txt_selector_5);
		
		txtAnswerArr[0] = (TextView) findViewById(R.id.txt_answer_1);
		txtAnswerArr[1] = (TextView) findViewById(R.id.txt_answer_2);
		txtAnswerArr[2] = (TextView) findViewById(R.id.txt_answer_3);
		txtAnswerArr[3] = (TextView) findViewById(R.id.txt_answer_4);
		txtAnswerArr[4] = (TextView) findViewById(R.id.txt_answer_5);

		lotIntro = (RelativeLayout) findViewById(R.id.lotIntro);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		TextView txtRule = (TextView) findViewById(R.id.txt_rule);

		Typeface type;
		type = Typeface.createFromAsset(getAssets(),
										"fonts/UTM-Flamenco.ttf");
		
		txtTitle
		.setTypeface(type);

		txtRule
		.setTypeface(type);

		voiceWellcome = MediaPlayer.create(Room_41.this,
										   R.raw.v_room_4_start);
		voiceTimeOut = MediaPlayer.create(Room_41.this,
										  R.raw.v_time_out);
		soundBackground = MediaPlayer.create(Room_41.this,
											 R.raw.sound_bgr_4);
		if (!isPause) {
			soundBackground.start();
		}
		
		soundBackground.setLooping(true);
		soundWarning = MediaPlayer.create(Room_41.this,
										  R.raw.warning);
		soundTimeOut = MediaPlayer.create(Room_41.this,
										  R.raw.timeout);
		
		voiceIncorrect[0] = MediaPlayer.create(Room_41.this,
											   R.raw.v_incorrect_1);
		voiceIncorrect[1] = MediaPlayer.create(Room_41.this,
											   R.raw.v_incorrect_2);
		voiceIncorrect[2] = MediaPlayer.create(Room_41.this,
											   R.raw.v_incorrect_3);
		voiceIncorrect[3] = MediaPlayer.create(Room_41.this,
											   R.raw.v_incorrect_4);
		voiceIncorrect[4] = MediaPlayer.create(Room_41.this,
											   R.raw.v_nothing_correct);
		voiceCorrectAll = MediaPlayer.create(Room_41.this,
											 R.raw.v_correct_all);
		
		
		soundStartClick = MediaPlayer.create(Room_41.this,
											 R.raw.ding);
		soundCheck = MediaPlayer.create(Room_41.this, R.raw.buzz);
		soundClick = MediaPlayer.create(Room_41.this, R.raw.click);
		voiceMissAns = MediaPlayer.create(Room_41.this,
										  R.raw.v_missing_answer);
		voiceStage = MediaPlayer.create(Room_41.this,
										R.raw.v_stage_1);

		// Input stays locked until the start button is pressed.
		isKeyLock = true;
		isDone = false;
		// timeCount is the number of seconds left; the one-second ticks decrement it and it drives
		// the timeout.
		timeCount = MyConfig.MAX_TIME_ROOM_4;
		currentAnsPos = 0;
		for (i = 0; i < 5; i++) {
		  ansPosArr[i] = -1;
		}
		


		pref = getSharedPreferences("mp_exit", 0);

		editor = pref.edit();

		// pick a question id different from the last one played
		id = pref.getInt(MyConfig.VALUE_R41, 0);
		// A stored 0 means no question has been played yet, so any id from 1 to MAX_QUEST_R41 may
		// be picked. Otherwise the id advances by 1 to RANDOM_RANGE and wraps once. For example,
		// with a maximum of 10, a stored 9 and a step of 3 give 12, which wraps to 2. A single
		// subtraction keeps the id in range only when RANDOM_RANGE is at most MAX_QUEST_R41.
		if (id == 0) {
			id = myRandom.nextInt(MyConfig.MAX_QUEST_R41) + 1;
		} else {
			id += (myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1);
			if (id > MyConfig.MAX_QUEST_R41) {
				id -= MyConfig.MAX_QUEST_R41;
			}
		}
		
		// The id is saved before play starts, so the next visit moves on even if this round is
		// abandoned.
		editor.putInt(MyConfig.VALUE_R41, id).commit();

		// intro animation
		handler.postDelayed(new Runnable() {
			public void run() {
				r = 0;
				i = 0;
				new CountDownTimer(1500, 15) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (r < 1) {
							r += 0.01f;
							lotIntro.setAlpha(r);
						} else {
							lotIntro.setAlpha(1);
						}
						if ((i++ == 5)&&(!isPause)) {
							voiceWellcome.start();
						}
					}
					@Override
					public void onFinish() {
						lotIntro.setAlpha(1);
					}
				}.start();
			}
		}, 2500);

	}
	
	public void MyButtonOnClick (View view) {
		switch (view.getId()) {
			case R.id.btn_start:
				soundStartClick.start();
				lotIntro.setVisibility(View.INVISIBLE);
				isKeyLock = false;
				voiceStage.start();
				// moveToFirst is assumed to succeed, so a row must exist for id.
				cs = mydb.getData(id);
				   
				cs.moveToFirst();
				   
				strAnsArr[0] = cs.getString(cs.getColumnIndex("d1"));
				strAnsArr[1] = cs.getString(cs.getColumnIndex("d2"));
				strAnsArr[2] = cs.getString(cs.getColumnIndex("d3"));
				strAnsArr[3] = cs.getString(cs.getColumnIndex("d4"));
				strAnsArr[4] = cs.getString(cs.getColumnIndex("d5"));
				
				txtUpper.setText(cs.getString(cs.getColumnIndex("lo")));
				txtLower.setText(cs.getString(cs.getColumnIndex("up")));
					
				txtQuestion.setText(cs.getString(cs.getColumnIndex("question")));

				// In testing builds, the correct order is shown joined with "-".
				if (MyConfig.TESTING) {
					s = "";
				    for (i = 0; i < 5; i++) {
				    	s += strAnsArr[i] + "-";
				    }
				    txtTest.setText(s);
				}
				
				// place the answers on the selectors in random order
				int setOrder[] = {0,1,2,3,4},
				 rd, maxSetIndex = 5, t;
				
				// Each round draws rd from the maxSetIndex selectors still unused and puts answer
				// i on selector setOrder[rd]. It then shifts the later entries left to drop that
				// selector. For example, rd=2 on {0,1,2,3,4} puts answer 0 on selector 2 and
				// leaves {0,1,3,4}. Each selector receives exactly one answer.
				for (i = 0;i < 5;i++) {
					rd = myRandom.nextInt(maxSetIndex);
					t = setOrder[rd];
					txtSelectorArr[t].setText(strAnsArr[i]);
					for (j = 0;j < maxSetIndex;j++) {
						if (j == rd) {
							for (k = j;k < maxSetIndex - 1;k++) {
								setOrder[k] = setOrder[k + 1];
							}
							break;
						}	
					}
					maxSetIndex--;
				}
				
				// The 361.5 s length only keeps ticks coming; the timeout comes from timeCount
				// reaching 0, not from onFinish.
				ctd = new CountDownTimer(361500, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isDone) {
							txtTime.setText(MyConfig.sec2Min(--timeCount));
							
							// At 10 s left the timeout sound plays once; from 5 down to 2 s the
							// warning plays every second.
							if ((timeCount == 10)&&(!isPause)) {
								soundTimeOut.start();
							}

							if ((timeCount < 6)&&(timeCount > 1)&&(!isPause)) {
								soundWarning.start();
							}
	
							if (timeCount == 0) {
								if (!isPause) {
									soundTimeOut.start();
								}
								isDone = true;
								cancel();
								Intent intent = new Intent(Room_41.this,
														   Room_4_fail.class);
								// finish() is called before the fail screen starts, so back
								// navigation cannot return to this room.
								finish();
								startActivity(intent);
								overridePendingTransition(R.anim.fade_in,
														  R.anim.fade_out);
							}
						}
					}
					@Override
					public void onFinish() {
						
					}
				}.start();

				isWater = true;
				// The water image alternates between two drawables every 300 ms until the timer is
				// cancelled in onDestroy.
				ctdWave = new CountDownTimer(361500, 300) {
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

			  break;
			case R.id.btn_check:
				if (isKeyLock == false && !isDone){
					 // All five slots must be filled; otherwise only the missing-answer voice
					 // plays.
					 if (ansNumber == 5){
						 soundCheck.start();
						 // Input is locked while feedback plays; the delayed runnable unlocks it
						 // after one second.
						 isKeyLock = true;
						 incorrects = 0;
					  	 // Slot i is correct only when its text equals strAnsArr[i], the database
					  	 // order, not the shuffled selector order.
					  	 for (i = 0;i < 5;i++) {
					  		s = txtAnswerArr[i].getText().toString();
					  		if (s.equals(strAnsArr[i]) == false) {
					  			incorrects++;
					  		}
					  	 }
					  	 if (incorrects != 0) {
					  		 handler.postDelayed(new Runnable() {
					  			 public void run() {
					  				 // For example, two wrong slots play voiceIncorrect[1].
					  				 voiceIncorrect[incorrects - 1].start();
					  				 isKeyLock = false;
					  			 }
					  		 }, 1000);
					  	 } else {
					  		// The remaining seconds are stored in MyConfig.room_timeLeft before
					  		// the countdown stops. The correct-all voice plays at 1 s, and Room_42
					  		// opens at 3 s.
					  		isDone = true;
					  		MyConfig.room_timeLeft = timeCount;
					  		 ctd.cancel();
					  		 handler.postDelayed(new Runnable() {
					  			 public void run() {
					  				voiceCorrectAll.start();
					  				isKeyLock = false;
					  			 }
					  		 }, 1000);
					  		handler.postDelayed(new Runnable() {
					  			 public void run() {
					  				 Intent intent = new Intent(Room_41.this,
					  						 					Room_42.class);
									 finish();
									 startActivity(intent);
									 overridePendingTransition(R.anim.fade_in,
											 				R.anim.fade_out);
					  			 }
					  		 }, 3000);
					  	 }
					 } else {
					  	voiceMissAns.start();
					 } 
				}
			  break;
		}
	}
	/**
	 * Only the three STATE_ constants change the background; any other value leaves the slot
	 * unchanged.
	 */
	void setAnswerVisual (int pos, int state) {
		
		switch (state) {
		case STATE_ANSWER:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.bar_purple);
			break;
		case STATE_SELECT:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.bar_purple_1);
			break;
		case STATE_EMPTY:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.bgr_empty);
			break;
		}
	}
	
	// move the selection to the next empty answer slot, or -1 if none is left
	void seekCurrentAnswerPos () {
		// The search starts at the slot after the current one and wraps from 4 to 0. It stops at
		// the first slot with empty text. If it comes back around to the current slot, which the
		// caller has just filled, every slot is full and -1 is stored. For example, from slot 1
		// with slot 2 filled and slot 3 empty, the result is 3.
		int i = currentAnsPos;
		do {
			if (++i == 5) {
				i = 0;
			}
			s = txtAnswerArr[i].getText().toString();
		} while ((s.equals("") == false) && (i != currentAnsPos));	
		if (i == currentAnsPos) {
			currentAnsPos = -1;
		} else {
			currentAnsPos = i;
			setAnswerVisual (currentAnsPos, STATE_SELECT);
		}
	}
	
	
	public void SelectorOnClick (View view) {
		// A selector counts only when input is unlocked and a slot is selected.
		if ((isKeyLock == false) && (currentAnsPos != -1)) {
			soundClick.start();
			ansNumber++;
			// the last character of the view's resource name is its 1-based index
			s = view.getResources().getResourceName(view.getId());
			// The last character of the view's resource name gives its number; for example, a name
			// ending in 3 gives index 2. Only single-digit suffixes parse correctly.
			s = s.substring(s.length() - 1);
			k = Integer.valueOf(s) - 1;
			txtSelectorArr[k].setVisibility(View.INVISIBLE);
			// The selector index is recorded so ItemOnClick can show that selector again when the
			// slot is emptied.
			ansPosArr[currentAnsPos] = k;
			s = txtSelectorArr[k].getText().toString();
			txtAnswerArr[currentAnsPos].setText(s);
			setAnswerVisual (currentAnsPos, STATE_ANSWER);
			seekCurrentAnswerPos();
			
		}
	}
	
	public void ItemOnClick (View view) {
		if (isKeyLock == false) {
			s = view.getResources().getResourceName(view.getId());
			s = s.substring(s.length() - 1);
			k = Integer.valueOf(s) - 1;
			// Tapping the already selected slot does nothing. The selected slot is always an empty
			// one, so its highlight is reset to the empty background. If the newly tapped slot
			// held an answer, the answer returns to its selector and the slot is cleared.
			if (currentAnsPos != k) {
				soundClick.start();
				if (currentAnsPos != -1) {
					setAnswerVisual (currentAnsPos, STATE_EMPTY);
				}
				currentAnsPos = k;
				setAnswerVisual (currentAnsPos, STATE_SELECT);
				if (ansPosArr[currentAnsPos] != -1) {
					ansNumber--;
					txtSelectorArr[ansPosArr[currentAnsPos]].setVisibility(View.VISIBLE);
					txtAnswerArr[currentAnsPos].setText("");
					ansPosArr[currentAnsPos] = -1;
				}
			}
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does not leave the room; in testing builds it only toggles the answer hint.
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
		// onStop and onPause both mark the game paused. Timers keep counting, but the timed sounds
		// stay silent.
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
		// onRestart and onResume both clear the pause flags and restart the looping background
		// sound.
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
		// Removing pending runnables keeps the delayed voices and the Room_42 launch from running
		// after the players are released.
		handler.removeCallbacksAndMessages(null);
		if (ctd != null) {
			ctd.cancel();
		}
		if (ctdWave != null) {
			ctdWave.cancel();
		}
		voiceWellcome.release();
		soundWarning.release();
		soundTimeOut.release();
		soundBackground.release();
		voiceTimeOut.release();
		soundClick.release();
		soundCheck.release();
		soundStartClick.release();
		voiceCorrectAll.release();
		voiceMissAns.release();
		voiceStage.release();
		for (i = 0; i < 5; i++){
			voiceIncorrect[i].release();
		}
		if (mydb != null) {
			mydb.close();
		}
		if (cs != null) {
			cs.close();
		}
		
		System.gc();
	}
}
