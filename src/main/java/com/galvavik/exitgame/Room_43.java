/*
 * Runs the yes/no quiz room that follows Room_42. After a four-second intro it shows questions
 * from DBYesno, and the player taps a yes or a no image. Five correct answers open Room_44 with
 * the remaining seconds saved to MyConfig.room_timeLeft. A wrong answer takes ten seconds off and
 * moves on to another question, and running out of time opens Room_4_fail. initData picks and
 * persists the question id, draws the score images and restarts the one-second game timer, while
 * MyButtonOnClick moves play from one question to the next.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class Room_43 extends Activity {
	TextView txtQuestion, txtTime, txtTest;
	ImageView imgWater;
	ImageView imgYes, imgNo;
	ImageView[] numberImageArr = new ImageView[5];
	Boolean isKeyLock, isDone, isPause, isWater;
	Handler handler = new Handler();
	CountDownTimer ctd, ctdWater;
	MediaPlayer soundWarning, soundTimeOut, voiceCorrect, voiceIncorrect, soundBackground, voiceTimeOut, voiceStage, soundClick;
	Cursor cs;
	String resultStr, answerStr, text;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * timeCount is the seconds left, carried over from the previous room through
	 * MyConfig.room_timeLeft; corrects picks the score images and ends the room at five.
	 */
	int corrects, timeCount, index, id, picResId, resId;
	DBYesno mydb = new DBYesno(this);
	Random myRandom = new Random();
	float ratio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_43);

		isPause = MyConfig.isPause;

		txtTime = (TextView) findViewById(R.id.txt_time);
		txtQuestion = (TextView) findViewById(R.id.txt_question);
		txtTest = (TextView) findViewById(R.id.txt_test);

		imgYes = (ImageView) findViewById(R.id.img_yes);
		imgYes = (ImageView) findViewById(R.id.img_no);
		imgWater = (ImageView) findViewById(R.id.img_water);

		numberImageArr[0] = (ImageView) findViewById(R.id.img_number_1);
		numberImageArr[1] = (ImageView) findViewById(R.id.img_number_2);
		numberImageArr[2] = (ImageView) findViewById(R.id.img_number_3);
		numberImageArr[3] = (ImageView) findViewById(R.id.img_number_4);
		numberImageArr[4] = (ImageView) findViewById(R.id.img_number_5);

		soundWarning = MediaPlayer.create(Room_43.this, R.raw.warning);
		soundTimeOut = MediaPlayer.create(Room_43.this, R.raw.timeout);
		voiceCorrect = MediaPlayer.create(Room_43.this, R.raw.v_correct);
		voiceIncorrect = MediaPlayer.create(Room_43.this, R.raw.v_incorrect_10sec);
		soundBackground = MediaPlayer.create(Room_43.this, R.raw.sound_bgr_6);
		voiceTimeOut = MediaPlayer.create(Room_43.this, R.raw.v_time_out);
		soundClick = MediaPlayer.create(Room_43.this, R.raw.click);

		if (!isPause) {
			soundBackground.start();
		}
		soundBackground.setLooping(true); // Set looping

		voiceStage = MediaPlayer.create(Room_43.this, R.raw.v_stage_3);

		pref = getSharedPreferences("mp_exit", MODE_PRIVATE);
		editor = pref.edit();

		corrects = 0;
		isDone = false;
		isKeyLock = true;
		timeCount = MyConfig.room_timeLeft;
		id = 0;

		// The first question and the timer wait four seconds; taps are ignored until then because
		// isKeyLock is true.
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
		// Alternates two water drawables every 300 ms; after about six minutes the animation stops
		// on its last frame.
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
		// Continue from the last stored question, stepping ahead by a random amount
		id = pref.getInt(MyConfig.VALUE_R43, 0);
		// A stored 0 means no question yet, so a random id from 1 to MAX_QUEST_R43 is chosen.
		// Otherwise the id steps ahead and wraps: with MAX_QUEST_R43 at 30, a stored 29 and a step
		// of 4 give 33, which becomes 3. Saving it at once lets later questions and later visits
		// continue from there.
		if (id == 0) {
			id = myRandom.nextInt(MyConfig.MAX_QUEST_R43) + 1;
		} else {
			id += (myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1);
			if (id > MyConfig.MAX_QUEST_R43) {
				id -= MyConfig.MAX_QUEST_R43;
			}
		}
		editor.putInt(MyConfig.VALUE_R43, id).commit();
		
		cs = mydb.getData(id);
		cs.moveToFirst();

		answerStr = cs.getString(cs.getColumnIndex("answer")); // Answer

		if (MyConfig.TESTING) {
			txtTest.setText(answerStr); // Testing
		}

		txtQuestion.setText(cs.getString(cs.getColumnIndex("question")));
		cs.close();

		// After n correct answers, slot n-1 shows numa_n and slot n-2 shows nump_(n-1); the fifth
		// answer is drawn in MyButtonOnClick instead.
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

		// Cancel before replacing, so that only one timer lowers timeCount each second.
		if (ctd != null) {
			ctd.cancel();
		}
		// Ticks act only while the room is active: each takes a second off timeCount, sounds play
		// at 10 seconds and each second from 5 down to 2, and at 0 the room fails.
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
						Intent intent = new Intent(Room_43.this, Room_4_fail.class);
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

	public void MyButtonOnClick(View v) {

		if (!isKeyLock && !isDone) {
			soundClick.start();
			// The yes image maps to R and the no image to W, the letters compared against the
			// answer column.
			switch (v.getId()) {
				case R.id.img_yes:
					resultStr = "R"; 
					break;
				case R.id.img_no:
					resultStr = "W";
					break;
			}
			if (resultStr.equals(answerStr)) {
				voiceCorrect.start();
				corrects++;
				// The fifth correct answer draws the last two score images here, since initData is
				// not called again, then stops the timer and passes the time left to Room_44.
				if (corrects == 5) {
					resId = getResources().getIdentifier("com.galvavik.exitgame:drawable/numa_5", null, null);
					numberImageArr[corrects - 1].setImageResource(resId);
					text = String.valueOf(corrects - 1);
					resId = getResources().getIdentifier("com.galvavik.exitgame:drawable/nump_4", null, null);
					numberImageArr[corrects - 2].setImageResource(resId);

					isDone = true;
					ctd.cancel();
					MyConfig.room_timeLeft = timeCount;
					Intent intent = new Intent(Room_43.this, Room_44.class);
					finish();
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					initData();
				}
			} else {
				voiceIncorrect.start();
				// A wrong answer costs ten seconds
				timeCount -= 10;
				// With 7 seconds left, a wrong answer leaves -3, so the room fails at once instead
				// of waiting for the timer; isDone keeps the still-running timer from acting.
				if (timeCount <= 0) {
					if (!isPause) {
						soundTimeOut.start();
					}
					isDone = true;
					Intent intent = new Intent(Room_43.this, Room_4_fail.class);
					finish();
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					// Otherwise initData moves the stored id ahead, keeps the score and restarts
					// the timer.
					initData();
				}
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
	 * Removes the pending intro callback, stops both timers, releases each player, and closes the
	 * database and any cursor.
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
		// onPause and onStop mute the background loop and set the shared pause flag that silences
		// the timer sounds; onResume and onRestart clear it and resume the loop.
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
