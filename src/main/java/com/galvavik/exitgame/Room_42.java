/*
 * Runs one timed color quiz room. After a four-second intro the player answers color questions by
 * tapping one of nine color buttons. Four correct answers lead on to Room_43, while the clock
 * reaching zero leads to Room_4_fail. onCreate picks one of three question pictures, seeds a
 * random question id and starts a water animation; the delayed call to initData loads each
 * question from DBColor, updates the score images and restarts the one-second game timer. The
 * remaining time passes between rooms through MyConfig.room_timeLeft, and the pause state through
 * MyConfig.isPause.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class Room_42 extends Activity {
	TextView txtQuestion, txtTime, txtTest;
	ImageView imgQuestion, imgWater;
	ImageView[] numberImageArr = new ImageView[4];
	final Button[] buttonArr = new Button[9];
	/**
	 * isKeyLock blocks taps and timer ticks until the first question is loaded; isDone is set once
	 * the room is won or lost, after which no tap or tick does anything; isWater flips on each
	 * animation frame.
	 */
	Boolean isKeyLock, isDone, isPause, isWater;
	Handler handler = new Handler();
	CountDownTimer ctd, ctdWater;
	MediaPlayer soundWarning, soundTimeOut, voiceCorrect, voiceIncorrect, soundBackground, voiceTimeOut, voiceStage, soundClick;
	Cursor cs;
	String resultStr, answerStr, text;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * timeCount holds the seconds left, starting from MyConfig.room_timeLeft; corrects counts
	 * right answers and selects the score images; id is the question offset within the current
	 * picture's block of rows.
	 */
	int corrects, timeCount, index, id, picResId, picNumber, resId;
	DBColor mydb = new DBColor(this);
	Random myRandom = new Random();
	float ratio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_42);

		isPause = MyConfig.isPause;

		txtTime = (TextView) findViewById(R.id.txt_time);
		txtQuestion = (TextView) findViewById(R.id.txt_question);
		txtTest = (TextView) findViewById(R.id.txt_test);
		imgQuestion = (ImageView) findViewById(R.id.img_question);
		imgWater = (ImageView) findViewById(R.id.img_water);

		numberImageArr[0] = (ImageView) findViewById(R.id.img_number_1);
		numberImageArr[1] = (ImageView) findViewById(R.id.img_number_2);
		numberImageArr[2] = (ImageView) findViewById(R.id.img_number_3);
		numberImageArr[3] = (ImageView) findViewById(R.id.img_number_4);

		buttonArr[0] = (Button) findViewById(R.id.btn_answer_1);
		buttonArr[1] = (Button) findViewById(R.id.btn_answer_2);
		buttonArr[2] = (Button) findViewById(R.id.btn_answer_3);
		buttonArr[3] = (Button) findViewById(R.id.btn_answer_4);
		buttonArr[4] = (Button) findViewById(R.id.btn_answer_5);
		buttonArr[5] = (Button) findViewById(R.id.btn_answer_6);
		buttonArr[6] = (Button) findViewById(R.id.btn_answer_7);
		buttonArr[7] = (Button) findViewById(R.id.btn_answer_8);
		buttonArr[8] = (Button) findViewById(R.id.btn_answer_9);

		buttonArr[0].setText("RED");
		buttonArr[1].setText("GREEN");
		buttonArr[2].setText("BLUE");
		buttonArr[3].setText("WHITE");
		buttonArr[4].setText("YELLOW");
		buttonArr[5].setText("PURPLE");
		buttonArr[6].setText("BROWN");
		buttonArr[7].setText("CYAN");
		buttonArr[8].setText("PINK");

		soundWarning = MediaPlayer.create(Room_42.this, R.raw.warning);
		soundTimeOut = MediaPlayer.create(Room_42.this, R.raw.timeout);
		voiceCorrect = MediaPlayer.create(Room_42.this, R.raw.v_correct);
		voiceIncorrect = MediaPlayer.create(Room_42.this, R.raw.v_incorrect);
		soundBackground = MediaPlayer.create(Room_42.this, R.raw.sound_bgr_5);
		voiceTimeOut = MediaPlayer.create(Room_42.this, R.raw.v_time_out);
		soundClick = MediaPlayer.create(Room_42.this, R.raw.click);

		if (!isPause) {
			soundBackground.start();
		}
		soundBackground.setLooping(true); // Set looping

		voiceStage = MediaPlayer.create(Room_42.this, R.raw.v_stage_2);

		pref = getSharedPreferences("mp_exit", MODE_PRIVATE);
		editor = pref.edit();

		corrects = 0;
		isDone = false;
		isKeyLock = true;
		timeCount = MyConfig.room_timeLeft;
		id = 0;
		// Cycle through the three question pictures on each visit
		picNumber = pref.getInt(MyConfig.VALUE_R42, 0);
		// A stored 0 becomes 1, a 1 becomes 2, and any other value becomes 0, so repeated visits
		// go 1, 2, 0, 1; the new value is saved at once for the next visit.
		switch (picNumber) {
			case 0:
				picNumber = 1;
				break;
			case 1:
				picNumber = 2;
				break;
			default:
				picNumber = 0;
				break;
		}
		editor.putInt(MyConfig.VALUE_R42, picNumber).commit();

		// picNumber 0 to 2 maps to the drawables color_1 to color_3.
		picResId = getResources().getIdentifier("com.galvavik.exitgame:drawable/color_" + String.valueOf(picNumber+1), null, null);
		imgQuestion.setImageResource(picResId);

		// The starting id runs from 0 to MAX_QUEST_R42x - 1; initData always adds at least one
		// before the first lookup.
		id = myRandom.nextInt(MyConfig.MAX_QUEST_R42x);

		// Questions and the timer start only after four seconds, and isKeyLock stays true until
		// then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isPause) {
					voiceStage.start();
				}
				initData();
			}
		}, 4000);

		isWater = true;
		// Swaps two water drawables every 300 ms for about six minutes; onFinish does nothing, so
		// the animation then rests on its last frame.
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
	}

	void initData() {

		// Steps forward by 1 to RANDOM_RANGE and wraps past the end: with MAX_QUEST_R42x at 10, id
		// 9 and a step of 3 give 12, which becomes 2.
		id += (myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1);
		if (id > MyConfig.MAX_QUEST_R42x) {
			id -= MyConfig.MAX_QUEST_R42x;
		}

		// Each picture owns a block of MAX_QUEST_R42x rows, so picture 2 with id 3 and a block
		// size of 10 reads row 23; the cursor is closed as soon as both columns are read.
		cs = mydb.getData(picNumber * MyConfig.MAX_QUEST_R42x + id);
		cs.moveToFirst();

		answerStr = cs.getString(cs.getColumnIndex("answer")); // Answer

		if (MyConfig.TESTING) {
			txtTest.setText(answerStr); // Testing
		}

		txtQuestion.setText(cs.getString(cs.getColumnIndex("question")));
		cs.close();

		// Shows progress: after n correct answers, slot n-1 gets the numa_n image and slot n-2 the
		// nump_(n-1) image, so with 3 correct, slot 2 shows numa_3 and slot 1 shows nump_2. The
		// fourth answer is drawn in MyButtonOnClick, because initData is not called then.
		switch (corrects) {
			case 0:
				break;
			case 1:
				resId = getResources().getIdentifier("com.galvavik.exitgame:drawable/numa_1", null, null);
				numberImageArr[0].setImageResource(resId);
				break;
			default:
				text = String.valueOf(corrects);
				resId = getResources().getIdentifier("com.galvavik.exitgame:drawable/numa_" + text, null, null);
				numberImageArr[corrects - 1].setImageResource(resId);

				text = String.valueOf(corrects - 1);
				resId = getResources().getIdentifier("com.galvavik.exitgame:drawable/nump_" + text, null, null);
				numberImageArr[corrects - 2].setImageResource(resId);
				break;
		}

		isKeyLock = false;

		// Each question restarts the timer; cancelling the old one first keeps two timers from
		// each taking a second off timeCount on every tick.
		if (ctd != null) {
			ctd.cancel();
		}
		// The timer's own length only bounds how long ticks arrive; the game time is timeCount,
		// lowered by one per tick while the room is active. At 10 seconds the timeout sound plays,
		// from 5 down to 2 a warning plays each second, and at 0 the room is marked done and
		// Room_4_fail opens.
		ctd = new CountDownTimer(361500, 1000) {
			public void onTick(long millisUntilFinished) {
				if (!isDone && !isKeyLock) {
					timeCount--;
					txtTime.setText(MyConfig.sec2Min(timeCount));
					if (timeCount == 10 && !isPause) {
						soundTimeOut.start();
					}
					if (timeCount < 6 && timeCount > 1 && !isPause) {
						soundWarning.start();
					}
					if (timeCount == 0) {
						if (!isPause) {
							soundTimeOut.start();
						}
						isDone = true;
						cancel();
						Intent intent = new Intent(Room_42.this, Room_4_fail.class);
						finish();
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
				}
			}

			public void onFinish() {
			}
		}.start();
	}

	/**
	 * Bound from the layout to all nine buttons. A wrong color only plays the incorrect voice and
	 * the same question stays. A right one counts up and loads the next question, until the
	 * fourth, which saves the remaining time for the next room and opens Room_43.
	 */
	public void MyButtonOnClick(View v) {
		if (!isKeyLock && !isDone) {
			soundClick.start();
			// The button's index is the last digit of its resource name
			text = v.getResources().getResourceName(v.getId());
			text = text.substring(text.length() - 1);
			// For an id named btn_answer_7 the last character is 7, giving index 6 and the BROWN
			// button; this works because every button number is a single digit.
			index = Integer.valueOf(text).intValue() - 1;
			resultStr = buttonArr[index].getText().toString();
			if (resultStr.equals(answerStr)) {
				voiceCorrect.start();
				corrects++;
				if (corrects == 4) {
					resId = getResources().getIdentifier("com.galvavik.exitgame:drawable/numa_4", null, null);
					numberImageArr[3].setImageResource(resId);
					text = String.valueOf(corrects - 1);
					resId = getResources().getIdentifier("com.galvavik.exitgame:drawable/nump_3", null, null);
					numberImageArr[2].setImageResource(resId);

					isDone = true;
					ctd.cancel();
					MyConfig.room_timeLeft = timeCount;
					Intent intent = new Intent(Room_42.this, Room_43.class);
					finish();
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					initData();
				}
			} else {
				voiceIncorrect.start();
			}
		}
	}

	/**
	 * Does not call the superclass, so Back never leaves the room; in TESTING mode it toggles the
	 * answer text in txtTest.
	 */
	public void onBackPressed() {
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

	/**
	 * Removes the pending four-second callback so initData cannot run after the activity is gone,
	 * stops both timers, then releases each player and closes the database and any cursor.
	 */
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (ctd != null) {
			ctd.cancel();
		}
		if (ctdWater != null) {
			ctdWater.cancel();
		}
		voiceStage.release();
		soundWarning.release();
		soundTimeOut.release();
		voiceCorrect.release();
		voiceIncorrect.release();
		soundBackground.release();
		voiceTimeOut.release();
		soundClick.release();
		if (mydb != null) {
			mydb.close();
		}
		if (cs != null) {
			cs.close();
		}
		System.gc();
	}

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
}
