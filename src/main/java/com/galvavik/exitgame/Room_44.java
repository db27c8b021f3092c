/*
 * Runs a timed six-choice naming quiz: four seconds after start it loads a record (name plus asset
 * picture) from the place or person table, puts the name on a random one of six buttons and fills
 * the rest with names from further records. A one-second countdown reduces timeCount, seeded from
 * MyConfig.room_timeLeft, and opens Room_4_fail at zero. Each click compares the button text with
 * answerStr: a match increments corrects and reloads, reaching five opens WonActivity, a miss
 * costs five seconds. isKeyLock gates both the countdown and clicks, and the lifecycle methods
 * copy pause state into MyConfig.isPause, which mutes the sounds.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Room_44 extends Activity {

	int i, j, k;
	float r;
	int id;
	final static int PLACE = 0;
	final static int PERSON = 1;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Cursor cs;

	ImageView imgQuestion;
	TextView txtTime, txtTest;
	ImageView[] numberImageArr = new ImageView[5];
	final Button[] buttonArr = new Button[6];

	int timeCount, corrects;
	String answerStr, resultStr, s, st;
	Handler handler = new Handler();
	CountDownTimer ctd, ctdWater;
	Boolean isPause, isDone, isKeyLock, isWater;
	MediaPlayer voiceStage, voiceCorrect, voiceIncorrect;
	MediaPlayer soundTimeOut, soundWarning, soundBackground, soundClick;
	int questionType = PLACE;
	ImageView imgWater; // bound "water"

	DBPlace mydb_p = new DBPlace(this);
	DBPerson mydb_h = new DBPerson(this);

	Random myRandom = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_44);
		
		// Pause state is shared through the static MyConfig flag, so it carries over from the
		// screen that started this one.
		isPause = MyConfig.isPause;
		txtTime = (TextView) this.findViewById(R.id.txt_time);
		txtTest = (TextView) this.findViewById(R.id.txt_test);
		imgQuestion = (ImageView) this.findViewById(R.id.img_question);
		imgWater = (ImageView) this.findViewById(R.id.img_water);

		numberImageArr[0] = (ImageView) this.findViewById(R.id.img_number_1);
		numberImageArr[1] = (ImageView) this.findViewById(R.id.img_number_2);
		numberImageArr[2] = (ImageView) this.findViewById(R.id.img_number_3);
		numberImageArr[3] = (ImageView) this.findViewById(R.id.img_number_4);
		numberImageArr[4] = (ImageView) this.findViewById(R.id.img_number_5);

		buttonArr[0] = (Button) this.findViewById(R.id.btn_answer_1);
		buttonArr[1] = (Button) this.findViewById(R.id.btn_answer_2);
		buttonArr[2] = (Button) this.findViewById(R.id.btn_answer_3);
		buttonArr[3] = (Button) this.findViewById(R.id.btn_answer_4);
		buttonArr[4] = (Button) this.findViewById(R.id.btn_answer_5);
		buttonArr[5] = (Button) this.findViewById(R.id.btn_answer_6);

		voiceStage = MediaPlayer.create(this, R.raw.v_stage_4);
		soundWarning = MediaPlayer.create(this, R.raw.warning);
		soundTimeOut = MediaPlayer.create(this, R.raw.timeout);
		voiceCorrect = MediaPlayer.create(this, R.raw.v_correct);
		voiceIncorrect = MediaPlayer.create(this, R.raw.v_incorrect_5sec);
		soundBackground = MediaPlayer.create(this, R.raw.sound_bgr_2);
		soundClick = MediaPlayer.create(this, R.raw.click);

		// Looping is set even when playback is held back, so a later start in onResume or
		// onRestart loops as well.
		if (!isPause)
			soundBackground.start();
		soundBackground.setLooping(true);

		pref = this.getSharedPreferences("mp_exit", Context.MODE_PRIVATE);
		editor = pref.edit();

		corrects = 0;
		isDone = false;
		isKeyLock = true;
		timeCount = MyConfig.room_timeLeft;
		questionType = PLACE;

		// delaying, initData()
		final Runnable r = new Runnable() {
			public void run() {
				if (!isPause)
					voiceStage.start();
				initData(); // inner func()
			}
		};
		// Until this runs, ctd is null and isKeyLock stays true, so clicks do nothing for the
		// first four seconds.
		handler.postDelayed(r, 4000);

		// water bounds animation
		isWater = true;
		// Alternates two water drawables every 300 ms by flipping isWater on each tick.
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
	} // onCreate

	/**
	 * Returns the next record id for the table and persists it, so the sequence continues across
	 * questions and sessions. A stored 0 starts at a random id from 1 to the maximum; otherwise
	 * the id moves forward by 1 to RANDOM_RANGE and wraps with a single subtraction. With a
	 * maximum of 150, a stored 148 plus a step of 4 gives 152, which wraps to 2. Every call
	 * advances the stored id, including the calls made for the wrong-answer buttons.
	 */
	int getId(int questionType) {

		if (questionType == PERSON) {
			// for person table, random(81)
			id = pref.getInt(MyConfig.VALUE_R44h, 0);
			if (id == 0)
				id = myRandom.nextInt(MyConfig.MAX_QUEST_R44h) + 1; // range(1,81)
			else {
				id += myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1; // increased id +(1,5)
				if (id > MyConfig.MAX_QUEST_R44h)
					id -= MyConfig.MAX_QUEST_R44h; // range(1,81)
			}
			editor.putInt(MyConfig.VALUE_R44h, id).commit();

		} else {
			// for place table, random(150)
			id = pref.getInt(MyConfig.VALUE_R44p, 0);
			if (id == 0)
				id = myRandom.nextInt(MyConfig.MAX_QUEST_R44p) + 1; // range(1,150)
			else {
				id += myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1; // increased id +(1,5)
				if (id > MyConfig.MAX_QUEST_R44p)
					id -= MyConfig.MAX_QUEST_R44p; // range(1,150)
			}
			editor.putInt(MyConfig.VALUE_R44p, id).commit();
		}
		return id;
	}

	/**
	 * The question record and each wrong-answer name come from consecutive getId calls, so one
	 * initData call moves the stored id forward six times.
	 */
	void initData() {
		// get 1 data for question-image, k: answer location
		id = getId(questionType);
		if (questionType == PERSON)
			cs = mydb_h.getData(id);
		else
			cs = mydb_p.getData(id);
		cs.moveToFirst();
		answerStr = cs.getString(cs.getColumnIndex("name"));
		if (MyConfig.TESTING)
			txtTest.setText(answerStr);

		// show question-image
		AssetManager assetManager = getAssets();
		try {
			InputStream ims = assetManager.open(cs.getString(cs
					.getColumnIndex("pic")));
			Bitmap bitmap = BitmapFactory.decodeStream(ims);
			ims.close();
			imgQuestion.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		cs.close();

		// set answer text, k: answer location
		k = myRandom.nextInt(6); // range: (0~5)(this.buttonArr.length)
		buttonArr[k].setText(answerStr);;

		for (i = 0; i < k; i++) {
			if (questionType == PERSON)
				cs = mydb_h.getData(getId(questionType));
			else
				cs = mydb_p.getData(getId(questionType));
			cs.moveToFirst();
			s = cs.getString(cs.getColumnIndex("name"));
			cs.close();
			buttonArr[i].setText(s);
		}
		for (i = k + 1; i < 6; i++) {
			if (questionType == PERSON)
				cs = mydb_h.getData(getId(questionType));
			else
				cs = mydb_p.getData(getId(questionType));
			cs.moveToFirst();
			s = cs.getString(cs.getColumnIndex("name"));
			cs.close();
			buttonArr[i].setText(s);
		}

		// display corrects number
		switch (corrects) {
		case 0:
			break;
		case 1:
			k = getResources().getIdentifier("com.galvavik.exitgame:drawable/numa_"+1, null, null); // case 1
			this.numberImageArr[0].setImageResource(k);
			break;
		default:
			s = String.valueOf(corrects);
			k = getResources().getIdentifier( "com.galvavik.exitgame:drawable/numa_" + s,	null, null); // show now corrects
			this.numberImageArr[corrects - 1].setImageResource(k);
			s = String.valueOf(corrects - 1);
			k = getResources().getIdentifier( "com.galvavik.exitgame:drawable/nump_" + s, null, null); // restore pre_corrects
			this.numberImageArr[corrects - 2].setImageResource(k);
			break;
		}

		// get ready to accept key pressed
		isKeyLock = false;

		// reset countdown Timer
		if (ctd != null)
			ctd.cancel();
		ctd = new CountDownTimer(361500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks still arrive while clicks are locked or the room is done, but they leave
				// the time unchanged.
				if (!isDone && !isKeyLock) {
					timeCount--;
					txtTime.setText(MyConfig.sec2Min(timeCount));

					if (timeCount == 10 && !isPause)
						soundTimeOut.start();

					// Warning plays when timeCount is 5, 4, 3 or 2; the timeout sound covers 10
					// and 0.
					if (timeCount < 6 && timeCount > 1 && !isPause)
						soundWarning.start();

					if (timeCount == 0) {
						if (!isPause)
							soundTimeOut.start();
						isDone = true;
						// Stops further ticks before the screen switches to the fail room.
						this.cancel();
						Intent intent = new Intent(Room_44.this,
								Room_4_fail.class);
						Room_44.this.finish(); // kill itself now!
						Room_44.this.startActivity(intent);
						overridePendingTransition(R.anim.fade_in,
								R.anim.fade_out);
					}
				}
			}

			@Override
			public void onFinish() {
			}
		}.start();
	}

	// detect which button pressed, and check the answer
	public void MyButtonOnClick(View v) {
		if (!isKeyLock) {
			soundClick.start();

			// For a view whose resource name ends in btn_answer_3 this yields "3", so k becomes 2;
			// this holds only while each button id ends in a single digit from 1 to 6.
			s = v.getResources().getResourceName(v.getId()).substring(
					v.getResources().getResourceName(v.getId()).length() - 1); // last-digit
			k = Integer.valueOf(s) - 1;
			resultStr = buttonArr[k].getText().toString();
			// Locks input while the answer is checked so a second tap cannot score the same
			// question.
			isKeyLock = true;

			if (resultStr.equals(answerStr)) {
				voiceCorrect.start();

				// count correct answers
				corrects++;

				// display last-digit corrects-number (special color)
				if (corrects == 5) {
					k = getResources().getIdentifier( "com.galvavik.exitgame:drawable/numa_5", null, null); // case 5
					numberImageArr[corrects - 1].setImageResource(k);
					s = String.valueOf(corrects - 1);
					k = getResources().getIdentifier( "com.galvavik.exitgame:drawable/nump_4", null, null); // restore
															// pre_corrects
					numberImageArr[corrects - 2].setImageResource(k);

					isDone = true;
					ctd.cancel();
					Intent intent = new Intent(this, WonActivity.class);
					finish(); // kill itself now!
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

					return;
				}

				// get new data
				initData();
			} else {
				voiceIncorrect.start();
				// The penalty can take timeCount below zero; the check below catches that because
				// the countdown only reacts to exactly zero.
				timeCount -= 5; // -5sec

				if (timeCount <= 0) {
					if (!isPause)
						soundTimeOut.start();
					isDone = true;

					Intent intent = new Intent(this, Room_4_fail.class);
					finish(); // kill itself now!
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
			// After a correct answer initData has already unlocked input; this line reopens it
			// after a wrong one.
			isKeyLock = false;
		} // if key is not locked.
	}

	@Override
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending initData call so it cannot run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (ctd != null)
			ctd.cancel();
		if (ctdWater != null)
			ctdWater.cancel();

		voiceStage.release();
		soundWarning.release();
		soundTimeOut.release();
		voiceCorrect.release();
		voiceIncorrect.release();
		soundBackground.release();
		soundClick.release();

		if (mydb_h != null)
			mydb_h.close();
		if (mydb_p != null)
			mydb_p.close();
		if (cs != null)
			cs.close();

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
