/*
 * Runs one timed puzzle room. It loads five prompts with their answers plus two extra answers from
 * the database, shuffles all seven answers onto selector tiles, and lets the player place them
 * into five answer slots. A countdown starts three seconds after creation and opens Room_2_fail
 * when it reaches zero. A correct check stores the remaining time and opens Room_23. The click
 * handlers share currentAnsPos, ansPosArr and ansNumber to track which slot is selected and which
 * tile fills each slot, while isKeyLock and isDone gate input during voice feedback and after the
 * room ends.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

public class Room_22 extends Activity {
	/**
	 * Background styles for an answer slot, applied by setAnswerVisual: filled, currently
	 * selected, or empty.
	 */
	static final int STATE_ANSWER = 0, STATE_SELECT = 1, STATE_EMPTY = 2;
	TextView txtTime, txtTest;
	TextView[] txtSelectorArr = new TextView[7];
	TextView[] txtAnswerArr = new TextView[5];
	TextView[] txtTitleArr = new TextView[5];
	/**
	 * Indexes 0 to 4 hold the correct answer for the prompt with the same index, and indexes 5 and
	 * 6 hold extra answers that fit no slot.
	 */
	String[] strAnsArr = new String[7];

	Cursor cs;
	Handler handler = new Handler();
	CountDownTimer ctd;
	MediaPlayer soundBackground, soundTimeOut;
	MediaPlayer soundWarning, voiceTimeOut, voicePuzzle;
	MediaPlayer[] voiceIncorrect = new MediaPlayer[5];
	MediaPlayer soundStartClick, soundCheck,soundClick,voiceMissAns;
	MediaPlayer voiceCorrectAll;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * isKeyLock blocks taps while check feedback plays, isDone stops the countdown and the check
	 * once the room is won or lost, and isPause mutes sound starts while the activity is in the
	 * background.
	 */
	Boolean isKeyLock, isDone,isPause;

	String text;
	/**
	 * currentAnsPos is the selected answer slot, or -1 when every slot is filled and tile taps are
	 * ignored.
	 */
	int timeCount, incorrects, currentAnsPos = 0;
	int index, choice, scan;
	/**
	 * ansPosArr records, for each answer slot, the selector index whose text it holds, or -1 when
	 * the slot is empty, so that clearing a slot can show that tile again.
	 */
	int id, ansPosArr[] = new int[5];
	/**
	 * Counts filled slots; the check button only grades when all five are filled.
	 */
	int ansNumber = 0;
	float ratio;
	DBJob mydb = new DBJob(this);
	Random myRandom = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_22);

		isPause = MyConfig.isPause;
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtTest = (TextView) findViewById(R.id.txt_test);

		txtTitleArr[0] = (TextView) findViewById(R.id.txt_title_1);
		txtTitleArr[1] = (TextView) findViewById(R.id.txt_title_2);
		txtTitleArr[2] = (TextView) findViewById(R.id.txt_title_3);
		txtTitleArr[3] = (TextView) findViewById(R.id.txt_title_4);
		txtTitleArr[4] = (TextView) findViewById(R.id.txt_title_5);

		txtSelectorArr[0] = (TextView) findViewById(R.id.txt_selector_1);
		txtSelectorArr[1] = (TextView) findViewById(R.id.txt_selector_2);
		txtSelectorArr[2] = (TextView) findViewById(R.id.txt_selector_3);
		txtSelectorArr[3] = (TextView) findViewById(R.id.txt_selector_4);
		txtSelectorArr[4] = (TextView) findViewById(R.id.txt_selector_5);
		txtSelectorArr[5] = (TextView) findViewById(R.id.txt_selector_6);
		txtSelectorArr[6] = (TextView) findViewById(R.id.txt_selector_7);

		txtAnswerArr[0] = (TextView) findViewById(R.id.txt_item_1);
		txtAnswerArr[1] = (TextView) findViewById(R.id.txt_item_2);
		txtAnswerArr[2] = (TextView) findViewById(R.id.txt_item_3);
		txtAnswerArr[3] = (TextView) findViewById(R.id.txt_item_4);
		txtAnswerArr[4] = (TextView) findViewById(R.id.txt_item_5);

		voiceTimeOut = MediaPlayer.create(this, R.raw.v_time_out);
		soundBackground = MediaPlayer.create(this, R.raw.sound_bgr_2);
		if (!isPause){
			soundBackground.start();
		}
		soundBackground.setLooping(true);
		soundWarning = MediaPlayer.create(this, R.raw.warning);
		soundTimeOut = MediaPlayer.create(this, R.raw.timeout);
		voiceIncorrect[0] = MediaPlayer.create(this, R.raw.v_incorrect_1);
		voiceIncorrect[1] = MediaPlayer.create(this, R.raw.v_incorrect_2);
		voiceIncorrect[2] = MediaPlayer.create(this, R.raw.v_incorrect_3);
		voiceIncorrect[3] = MediaPlayer.create(this, R.raw.v_incorrect_4);
		voiceIncorrect[4] = MediaPlayer.create(this, R.raw.v_nothing_correct);
		voiceCorrectAll = MediaPlayer.create(this, R.raw.v_correct_long);
		soundStartClick = MediaPlayer.create(this, R.raw.ding);
		soundCheck = MediaPlayer.create(this, R.raw.buzz);
		soundClick = MediaPlayer.create(this, R.raw.click);
		voiceMissAns = MediaPlayer.create(this, R.raw.v_missing_answer);
		voicePuzzle = MediaPlayer.create(this, R.raw.v_puzzle_2);

		isKeyLock = false;
		isDone = false;
		// The countdown continues from the time left over in earlier rooms instead of starting
		// fresh.
		timeCount = MyConfig.room_timeLeft;
		txtTime.setText(String.valueOf(timeCount));

		currentAnsPos = 0;
		for (index = 0; index < 5; ++index) {
			ansPosArr[index] = -1;
		}

		pref = this.getSharedPreferences("mp_exit", Context.MODE_PRIVATE);
		editor = pref.edit();
		// A stored id of 0 means no earlier visit, so a random row from 1 to MAX_QUEST_R22 is
		// picked; otherwise the walk moves ahead of the last saved row so a replay shows different
		// prompts.
		id = pref.getInt(MyConfig.VALUE_R22, 0);
		if (id == 0) {
			id = myRandom.nextInt(MyConfig.MAX_QUEST_R22) + 1;
		} else {
			id += (myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1);
			if (id > MyConfig.MAX_QUEST_R22)
				id -= MyConfig.MAX_QUEST_R22;
		}
		for (index = 0; index < 5; ++index) {
			cs = mydb.getData(id);
			cs.moveToFirst();
			txtTitleArr[index].setText(cs.getString(cs.getColumnIndex("d1")));
			strAnsArr[index] = cs.getString(cs.getColumnIndex("d2"));
			cs.close();

			// Each step adds 1 to RANDOM_RANGE and wraps past the maximum once, so an id one below
			// the maximum plus a step of 3 becomes 2.
			id += (myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1);
			if (id > MyConfig.MAX_QUEST_R22)
				id -= MyConfig.MAX_QUEST_R22;
		} /* 題目5個 */

		// Two more rows are read for their answers only; they become the distractor tiles.
		cs = mydb.getData(id);
		cs.moveToFirst();
		strAnsArr[5] = cs.getString(cs.getColumnIndex("d2"));
		cs.close();
		id += (myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1);
		if (id > MyConfig.MAX_QUEST_R22)
			id -= MyConfig.MAX_QUEST_R22;

		cs = mydb.getData(id);
		cs.moveToFirst();
		strAnsArr[6] = cs.getString(cs.getColumnIndex("d2"));
		cs.close();
		// Saves the last row read, so the next visit starts its walk after all seven rows used
		// here.
		editor.putInt(MyConfig.VALUE_R22, id).commit();
		if (MyConfig.TESTING) {
			text = "";
			for (index = 0; index < 5; ++index) {
				text += (strAnsArr[index] + "-");
			}
			txtTest.setText(text);
		} /* 題目答案顯示 */

		// Each answer goes to a random tile not yet used. For example, randomIndex 2 places answer
		// 0 on tile 2 and shifts setOrder to {0,1,3,4,5,6}, so the next draw covers six positions.
		int[] setOrder = { 0, 1, 2, 3, 4, 5, 6 };// 尚未使用的選項位置，取出後從陣列中移除，確保不會重複
		int maxSetIndex = 7; // 用來設定亂數最大值，即尚未使用的選項位置數量
		for (index = 0; index < 7; ++index) {
			int randomIndex = myRandom.nextInt(maxSetIndex); // 用亂數取得0到(最大值-1)的數字
			int selected = setOrder[randomIndex]; // 用隨機出來的數字來取得陣列資料
			txtSelectorArr[selected].setText(strAnsArr[index]);
			for (scan = 0; scan < maxSetIndex; ++scan) // 陣列尋找上面隨機出來的數字
			{
				if (scan != randomIndex)
					continue;
				else {
					for (choice = scan; choice < maxSetIndex - 1; ++choice)
						setOrder[choice] = setOrder[choice + 1];
					break;
				}/* for 尋找陣列中隨機數字，並將他從陣列中移除，從現在的位置把後面所有的數字往前移一個 */
			}/* for 把陣列中隨機產生數字從陣列中移除 */
			maxSetIndex -= 1;
		}/* for------7次 */

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isPause)
					voicePuzzle.start();
			}
		}, 1000);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The timer only paces the ticks; the displayed time comes from decrementing
				// timeCount on each tick.
				ctd = new CountDownTimer(190000, 1000) { // 秒數
					@Override
					public void onTick(long millisUntilFinished) {
						if (!isDone) {
							timeCount--;
							txtTime.setText(String.valueOf(timeCount));
							if (timeCount == 10) {
								if (!isPause)
									soundTimeOut.start();
							}
							// The warning plays at 5, 4, 3 and 2 seconds left, and the timeout
							// sound plays at 10 and at 0.
							if (timeCount < 6 && timeCount > 1) {
								if (!isPause)
									soundWarning.start();
							}

							if (timeCount == 0) {
								if (!isPause)
									soundTimeOut.start();
								// Setting isDone before cancel keeps any later tick and the check
								// button from acting after the room is lost.
								isDone = true;
								cancel();

								Intent intent = new Intent(Room_22.this, Room_2_fail.class);
								Room_22.this.finish();
								startActivity(intent);
								Room_22.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

							}
						}
					}

					@Override
					public void onFinish() {

					}
				}.start();
			}
		}, 3000);
	}

	public void MyButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check:
			if (!isKeyLock && !isDone) {
				// With fewer than five slots filled, the check only plays a missing-answer voice
				// and grades nothing.
				if (ansNumber == 5) {
					soundCheck.start();
					isKeyLock = true;
					incorrects = 0;
					for (index = 0; index < 5; ++index) {
						text = txtAnswerArr[index].getText().toString();
						// A slot counts as correct only when its text equals the answer loaded for
						// the prompt in the same position.
						if (!text.equals(strAnsArr[index]))
							incorrects++;
					}
					if (incorrects != 0) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// incorrects runs from 1 to 5, so five wrong slots select
								// voiceIncorrect[4], the nothing-correct clip; the key lock lifts
								// only after this two-second delay.
								voiceIncorrect[incorrects - 1].start();
								isKeyLock = false;
							}
						}, 2000);

					} else {
						isDone = true;
						// Passing the remaining seconds on lets the next room's countdown continue
						// from them.
						MyConfig.room_timeLeft = timeCount;
						// The timer is created 3 s after the room opens.
						if (ctd != null)
							ctd.cancel();

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								voiceCorrectAll.start();
								isKeyLock = false;
							}
						}, 1000);

						// The move to Room_23 waits three seconds so the success voice, started
						// after one second, can begin first.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {

								Intent intent = new Intent(Room_22.this, Room_23.class);
								Room_22.this.finish();
								startActivity(intent);
								Room_22.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
	 * Only changes the slot background; the slot text and ansPosArr are updated by the callers.
	 */
	void setAnswerVisual(int pos, int state) {
		switch (state) {
		case STATE_ANSWER:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.bgr_item_answer);
			break;
		case STATE_SELECT:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.bgr_item_select);
			break;
		case STATE_EMPTY:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.bgr_item_empty);
			break;
		}
	}

	/**
	 * Searches the slots cyclically, starting after the current one. For example, from slot 4 with
	 * slot 0 filled and slot 1 empty, it checks 0 and then stops at 1. Returning to the start slot
	 * means every other slot is filled, and the start slot was just filled by SelectorOnClick.
	 */
	void seekCurrentAnswerPos() {
		// 當我提交答案時候，他會去找下一個空的答案格子，如果找不到空的答案格子則設為-1
		index = currentAnsPos;
		do {
			index++;
			if (index == 5)
				index = 0;
			text = txtAnswerArr[index].getText().toString();
		} while (!text.equals("") && index != currentAnsPos);// 當目前答案為空字串或回到目前的答案位置時就會停止這個while的程式，否則程式會繼續執行，直到找到一個空的答案或是搜尋了所有的答案座標
		if (index == currentAnsPos) // 找不到空的答案位置
		{
			currentAnsPos = -1;
		} else // 找到空的答案位置
		{

			currentAnsPos = index;
			setAnswerVisual(currentAnsPos, STATE_SELECT);
		}
	}/* void seekCurrentAnswerPos() */

	/**
	 * Places the tapped tile's text in the selected slot, hides the tile so it cannot be used
	 * twice, and then moves the selection to the next empty slot.
	 */
	public void SelectorOnClick(View v) {
		if (!isKeyLock && currentAnsPos != -1) {
			soundClick.start();
			ansNumber++;
			// The selector index comes from the last character of the view's resource name, so an
			// id ending in 3 maps to index 2; this relies on selector ids ending in the digits 1
			// to 7.
			text = v.getResources().getResourceName(v.getId());
			text = text.substring(text.length() - 1);
			choice = Integer.valueOf(text) - 1;
			txtSelectorArr[choice].setVisibility(View.INVISIBLE);
			ansPosArr[currentAnsPos] = choice;
			text = txtSelectorArr[choice].getText().toString();
			txtAnswerArr[currentAnsPos].setText(text);
			setAnswerVisual(currentAnsPos, STATE_ANSWER);
			seekCurrentAnswerPos();
		}
	}/* public void SelectorOnClick(View v) */

	/**
	 * Tapping a different slot selects it; if that slot already held an answer, the answer is
	 * cleared and its tile is shown again. Tapping the slot that is already selected does nothing.
	 */
	public void ItemOnClick(View v) {
		if (!isKeyLock) {
			text = v.getResources().getResourceName(v.getId());
			text = text.substring(text.length() - 1);
			choice = Integer.valueOf(text) - 1;
			if (currentAnsPos != choice) {
				soundClick.start();
				// -1 means no slot was selected, so there is no previous highlight to reset.
				if (currentAnsPos != -1)
					setAnswerVisual(currentAnsPos, STATE_EMPTY);
				currentAnsPos = choice;
				setAnswerVisual(currentAnsPos, STATE_SELECT);
				if (ansPosArr[currentAnsPos] != -1) {
					ansNumber--;
					txtSelectorArr[ansPosArr[currentAnsPos]].setVisibility(View.VISIBLE);
					txtAnswerArr[currentAnsPos].setText("");
					ansPosArr[currentAnsPos] = -1;
				}
			}
		}
	}/* public void ItemOnClick(View v) */

	/**
	 * super is never called, so the back key never leaves the room; in testing builds it toggles
	 * the on-screen answer list.
	 */
	@Override
	public void onBackPressed() {

		if (MyConfig.TESTING) {
			if (MyConfig.isTest == true) {
				MyConfig.isTest = false;
				txtTest.setVisibility(View.INVISIBLE);
			} else {
				MyConfig.isTest = true;
				txtTest.setVisibility(View.VISIBLE);
			}
		}

	}// public void onBackPressed()

	/**
	 * The pause flag is kept both here and in MyConfig, so the next room's onCreate knows whether
	 * to start its background music.
	 */
	@Override
	public void onStop() {
		super.onStop();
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

	/**
	 * The background music is resumed here and in onResume; the delayed voices and timer sounds
	 * are checked against isPause when they fire.
	 */
	@Override
	public void onRestart() {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending delayed tasks are removed before the players are released, so no queued voice
		// start or room change runs against a released player or a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if (ctd != null)
			ctd.cancel();
		soundWarning.release();
		soundTimeOut.release();
		soundBackground.release();
		voiceTimeOut.release();
		soundClick.release();
		soundCheck.release();
		soundStartClick.release();
		voiceCorrectAll.release();
		voicePuzzle.release();
		voiceMissAns.release();
		for (index = 0; index < 5; ++index) {
			voiceIncorrect[index].release();
		}
		if (mydb != null)
			mydb.close();
		if (cs != null)
			cs.close();

		System.gc();
	}

}
