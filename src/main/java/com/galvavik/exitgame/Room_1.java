/*
 * Runs the first puzzle room: each pair shows two pictures and nine shuffled characters, and two
 * button presses must spell the answer in order. newPair picks and stores the next question id and
 * updates the score digit. It then either leaves after five correct answers or calls initData and
 * restarts a one-second timer. Each tick counts down the pair's 20 and a beam shared by the whole
 * room; the pair running out calls timeOut, and the beam running out opens Room_1_fail. isKeyLock
 * blocks both input and ticks before start, while an answer is judged and while the time-out
 * message shows.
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
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Room_1 extends Activity {
	// biến
	int i, j, k, beamLength, corrects, timeCount;
	float r;
	/**
	 * answerStr is column d1 followed by column d2 of the current row; resultStr collects the
	 * texts of the one or two buttons pressed so far.
	 */
	String resultStr, answerStr, s, st;
	/**
	 * isFirst means the next key press starts a new two-character entry; isFail keeps the fail
	 * screen from being opened more than once.
	 */
	Boolean isFirst, isWon, isPause, isFail;

	// giới hạn độ rộng của beam
	int beamUnit, beamMaxLength, id;
	Cursor cs;
	TextView txtLength, txtTime, txtAnswer, txtTest;
	TextView txtTitle, txtRule, txtHeader, txtMessage;
	/**
	 * One slot per score step; newPair keeps a digit only in the slot for the current count.
	 */
	ImageView[] numberImageArr = new ImageView[5];
	ImageView imgPlayer, imgBeam, imgLeftPic, imgRightPic;
	// nút nhấn
	final Button[] buttonArr = new Button[9];
	// general layout
	RelativeLayout lotIntro, lotMessage;
	// đếm giờ
	Handler handler = new Handler();
	CountDownTimer ctd;
	// tạo đối tượng Random
	Random myRandom = new Random();
	// đối tượng lưu dữ liệu vào config
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	// database
	DBPicture mydb = new DBPicture(this);
	// kiểm tra khóa bàn phím
	Boolean isKeyLock = true;
	// âm thanh
	MediaPlayer soundClick, soundWarning, soundTimeOut, soundStartClick,
			soundBackground;
	MediaPlayer voiceWellcome, voiceCorrect, voiceIncorrect, voiceTimeOut;
	// alternates between the girl and the boy character on each new pair
	Boolean isGirl = true;

	/**
	 * Binds views and sounds, sizes the beam and, after a 2.5 s delay, fades in the intro panel;
	 * play begins only when the start button reaches MyButtonOnClick.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_1);
		// lấy giá trị cấu hình chung
		isPause = MyConfig.isPause;
		// ánh chxa layout text belnd
		txtLength = (TextView) findViewById(R.id.txt_length);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtAnswer = (TextView) findViewById(R.id.txt_answer);
		txtTest = (TextView) findViewById(R.id.txt_test);
		imgPlayer = (ImageView) findViewById(R.id.img_player);
		imgBeam = (ImageView) findViewById(R.id.img_beam);
		imgLeftPic = (ImageView) findViewById(R.id.img_left);
		imgRightPic = (ImageView) findViewById(R.id.img_right);
		// ảnh số
		numberImageArr[0] = (ImageView) findViewById(R.id.img_number_1);
		numberImageArr[1] = (ImageView) findViewById(R.id.img_number_2);
		numberImageArr[2] = (ImageView) findViewById(R.id.img_number_3);
		numberImageArr[3] = (ImageView) findViewById(R.id.img_number_4);
		numberImageArr[4] = (ImageView) findViewById(R.id.img_number_5);
		// ánh xạ button
		buttonArr[0] = (Button) findViewById(R.id.btn_answer_1);
		buttonArr[1] = (Button) findViewById(R.id.btn_answer_2);
		buttonArr[2] = (Button) findViewById(R.id.btn_answer_3);
		buttonArr[3] = (Button) findViewById(R.id.btn_answer_4);
		buttonArr[4] = (Button) findViewById(R.id.btn_answer_5);
		buttonArr[5] = (Button) findViewById(R.id.btn_answer_6);
		buttonArr[6] = (Button) findViewById(R.id.btn_answer_7);
		buttonArr[7] = (Button) findViewById(R.id.btn_answer_8);
		buttonArr[8] = (Button) findViewById(R.id.btn_answer_9);

		// kích hoạt âm thanh
		voiceWellcome = MediaPlayer.create(this, R.raw.v_room_1_start);
		soundWarning = MediaPlayer.create(this, R.raw.warning);
		soundTimeOut = MediaPlayer.create(this, R.raw.timeout);
		voiceCorrect = MediaPlayer.create(this, R.raw.v_correct);
		voiceIncorrect = MediaPlayer.create(this, R.raw.v_incorrect);
		soundBackground = MediaPlayer.create(this, R.raw.sound_bgr_1);
		voiceTimeOut = MediaPlayer.create(this, R.raw.v_time_out);
		soundStartClick = MediaPlayer.create(this, R.raw.ding);
		soundClick = MediaPlayer.create(this, R.raw.click);
		// start background sound

		if (!isPause) {
			soundBackground.start();
		}

		soundBackground.setLooping(true);

		// khai báo cho dòng chữ WELLCOME vào ROOM 01
		lotIntro = (RelativeLayout) findViewById(R.id.lotStartRoom1);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		TextView txtRule = (TextView) findViewById(R.id.txt_rule);
		// Tạo font style chữ
		Typeface type = Typeface.createFromAsset(
				getAssets(), "fonts/UTM-Flamenco.ttf");
		txtTitle.setTypeface(type);
		txtRule.setTypeface(type);

		// message
		lotMessage = (RelativeLayout) findViewById(R.id.lotMessage);
		TextView txtHeader = (TextView) findViewById(R.id.txt_header);
		TextView txtMessage = (TextView) findViewById(R.id.txt_message);
		txtHeader.setTypeface(type);
		txtMessage.setTypeface(type);

		pref = getSharedPreferences("mp_exit", Context.MODE_PRIVATE);
		editor = pref.edit();

		corrects = 0;

		isWon = false;

		isFail = false;

		// Set only here and never reset per pair, so the beam is one time budget for the whole
		// room, while timeCount restarts at 20 in initData for every pair.
		beamLength = 72;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		beamMaxLength = (dm.widthPixels * 4) / 10;

		// The beam shows its full 40% width until the first timer tick recomputes it from
		// beamLength.
		imgBeam.getLayoutParams().width = beamMaxLength;
		imgBeam.requestLayout();

		// Example for a 1080 px wide screen: beamMaxLength is 432, 432 * 9 / 10 is 388, and 388 /
		// 72 gives beamUnit 5, so a full beam of 72 draws 43 + 360 = 403 px.
		beamUnit = (beamMaxLength * 9 / 10) / 72;

		// kích hoạt dòng chữ Welcome

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// r and i are fields so the timer can change them; 100 steps of 0.01 reach full
				// alpha in about the 1.5 s the timer runs, and the welcome voice starts on the
				// sixth tick.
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
						if (i++ == 5 && !isPause) {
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

	/**
	 * Tapping the answer text clears a half-entered answer, the start button hides the intro and
	 * starts the first pair, and any other view is taken as one of the nine character buttons,
	 * ignored while keys are locked.
	 */
	public void MyButtonOnClick(View v) {
		switch (v.getId()) {
			case R.id.txt_answer:
				soundStartClick.start();
				resultStr="";
				txtAnswer.setText(resultStr);
				isFirst = true;
				break;
	
			case R.id.btn_start:
				soundStartClick.start();
				lotIntro.setVisibility(View.INVISIBLE);
				// mở khóa tất cả button và textview để nhập dữ liệu
				isKeyLock = false;
				newPair();
				break;
	
			default:
				if (!isKeyLock) {
					soundClick.start();
					// The index comes from the last character of the resource name, so
					// btn_answer_3 gives 3 and then index 2; the ids must end in a single digit
					// from 1 to 9 in the same order as buttonArr.
					s = v.getResources().getResourceName(v.getId());
					s = s.substring(s.length() - 1);
					k = Integer.valueOf(s);
					k--;
	
					if (isFirst) {
						resultStr = buttonArr[k].getText().toString();
						txtAnswer.setText(resultStr);
						isFirst = false;
					} else {
						resultStr += buttonArr[k].getText().toString();
						txtAnswer.setText(resultStr);
						isKeyLock = true;
						if (resultStr.equals(answerStr)) {
							voiceCorrect.start();
							corrects++;
	
							// Setting isWon here also stops the timer ticks during the 1.5 s
							// pause; newPair then sees corrects of 5 and leaves the room.
							if (corrects == 5) {
								isWon = true;
							}
	
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									newPair();
									isKeyLock = false;
								}
							}, 1500);
	
						} else {
							// A wrong answer keeps the same pair and the running clock; only the
							// entry is cleared after 1.5 s.
							voiceIncorrect.start();
	
							resultStr = "";
							isFirst = true;
	
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									txtAnswer.setText("");
									isKeyLock = false;
								}
							}, 1500);
	
						}
	
					}
	
				}
	
				break;
		}
	}

	/**
	 * Resets the per-pair entry state and the 20-tick clock, reads row id from DBPicture and fills
	 * the pictures and buttons from it. The d1 and d2 strings serve both as asset paths for the
	 * two pictures and as the text of two buttons.
	 */
	void initData() {
		isFirst = true;
		isKeyLock = false;
		resultStr = "";
		timeCount = 20;

		txtAnswer.setText("");

		// khởi tạo data

		cs = mydb.getData(id);
		// The row for id must exist, because the result of moveToFirst is not checked before
		// reading columns.
		cs.moveToFirst();

		answerStr = cs.getString(cs.getColumnIndex("d1"))
				+ cs.getString(cs.getColumnIndex("d2"));

		if (MyConfig.TESTING) {
			txtTest.setText(answerStr);
		}

		AssetManager am = getAssets();
		InputStream open;
		Bitmap bitmap;

		// A missing asset only prints the trace and leaves the previous picture on screen.
		try {
			open = am.open(cs.getString(cs.getColumnIndex("d1")));
			bitmap = BitmapFactory.decodeStream(open);
			open.close();
			imgLeftPic.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			open = am.open(cs.getString(cs.getColumnIndex("d2")));
			bitmap = BitmapFactory.decodeStream(open);
			open.close();
			imgRightPic.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// shuffle the nine characters d1..d9 onto the buttons
		int[] rds = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
		// rds holds the column numbers not yet used and rl how many remain; each pick removes
		// index k by shifting the tail left. Example: with k = 3 on the first pass, button 0 gets
		// d4 and rds begins 0,1,2,4,5 with rl = 8, so each of d1 to d9 lands on exactly one
		// button.
		int rl = 9;
		for (i = 0; i < 9; i++) {
			k = myRandom.nextInt(rl);
			s = cs.getString(cs.getColumnIndex("d" + String.valueOf(rds[k] + 1)));
			buttonArr[i].setText(s);
			j = 0;
			for (; j < rl; j++) {
				if (j == k) {
					for (int t = j; t < rl - 1; t++) {
						rds[t] = rds[t + 1];
					}
					break;
				}
			}
			rl--;
		}
		// Closed here after all reads; onDestroy closes cs again if it is set.
		cs.close();

	}

	/**
	 * Chooses the next question id, updates the score digit, then either moves to the next room or
	 * loads the pair and restarts the timer.
	 */
	void newPair() {

		// The last id is kept in preferences, so the next pair and the next visit to this room
		// continue from it.
		id = pref.getInt(MyConfig.VALUE_R1, 0);

		if (id == 0) {
			id = myRandom.nextInt(MyConfig.MAX_QUEST_R1) + 1;
		} else {
			// Steps forward by 1 to RANDOM_RANGE and wraps once: with MAX_QUEST_R1 of 50, a stored
			// 48 and a step of 4 give 52, kept as 2.
			id += (myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1);
			if (id > MyConfig.MAX_QUEST_R1) {
				id -= MyConfig.MAX_QUEST_R1;
			}
		}

		editor.putInt(MyConfig.VALUE_R1, id).commit();

		// hiển thị số đúng

		switch (corrects) {
		// Only the current count is shown: at 3 correct, slot 2 gets numa_3 and slot 1 is cleared
		// with resource 0.
		case 0:
			break;
		case 1:
			k = getResources().getIdentifier("com.galvavik.exitgame:drawable/numa_1",
					null, null);
			numberImageArr[0].setImageResource(k);
			break;
		default:
			s = String.valueOf(corrects);
			k = getResources().getIdentifier("com.galvavik.exitgame:drawable/numa_" + s,
					null, null);
			numberImageArr[corrects - 1].setImageResource(k);
			numberImageArr[corrects - 2].setImageResource(0);

			break;
		}

		// ctd is set here because a pair's timer was started before any answer could be judged.
		if (corrects == 5) {
			ctd.cancel();
			isWon = true;
			MyConfig.nextRoomNumber = 21;
			Intent myIntent = new Intent(Room_1.this, NextRoomActivity.class);
			finish();
			startActivity(myIntent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else {

			initData();
			if (isGirl) {
				isGirl = false;
			} else {
				isGirl = true;
			}

			// The row id is no longer needed after initData, so id is reset to serve as the frame
			// counter of the player animation.
			id = 0;

			// Cancelling the previous timer keeps a single countdown ticking for the new pair.
			if (ctd != null) {
				ctd.cancel();
			}

			// One-second ticks. Ticks skipped while the keys are locked are made up: onFinish
			// starts the clock again until the pair ends.
			ctd = new CountDownTimer(40000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// No counter moves while keys are locked or after the win, so judging delays
					// and the time-out message cost no time.
					if (!isWon && !isKeyLock) {

						// Because beamLength is shared by all pairs, the room fails after 72
						// counted ticks in total, even if every pair was answered within its own
						// 20.
						if (beamLength <= 0) {
							if (isFail)
								return;
							isFail = true;
							// hết giờ là fail
							Intent myIntent = new Intent(Room_1.this,
									Room_1_fail.class);
							finish();
							startActivity(myIntent);
							overridePendingTransition(R.anim.fade_in,
									R.anim.fade_out);
						}

						if (beamLength == 10 && !isPause) {
							soundTimeOut.start();
						}

						if (beamLength == 4 && !isPause) {
							soundTimeOut.start();
						}

						txtTime.setText(String.valueOf(timeCount));
						txtLength.setText(String.valueOf(beamLength));

						// The beam never drops below one tenth of beamMaxLength; in the 1080 px
						// example, 12 remaining gives 43 + 60 = 103 px.
						imgBeam.getLayoutParams().width = (beamMaxLength * 1 / 10)
								+ beamUnit * beamLength;
						imgBeam.requestLayout();

						// kích hoạt âm thanh cảnh báo
						if (timeCount < 6 && !isPause) {
							soundWarning.start();
						}

						// Values are shown before being decremented, so each pair displays 20 down
						// to 0.
						timeCount--;
						beamLength--;

						// Under 6 remaining shows frame _1 and under 20 shows _2; otherwise id
						// cycles 0, 1, 2, 3 to show _3, _4, _5, _5, and the boy branch follows the
						// same rules.
						if (isGirl) {
							if (beamLength < 6) {
								imgPlayer.setImageResource(getResources()
										.getIdentifier(
												"com.galvavik.exitgame:drawable/girl_1",
												null, null));
							} else if (beamLength < 20) {
								imgPlayer.setImageResource(getResources()
										.getIdentifier(
												"com.galvavik.exitgame:drawable/girl_2",
												null, null));
							} else {

								switch (id) {
								case 0:
									imgPlayer
											.setImageResource(getResources()
													.getIdentifier(
															"com.galvavik.exitgame:drawable/girl_3",
															null, null));
									break;

								case 1:
									imgPlayer
											.setImageResource(getResources()
													.getIdentifier(
															"com.galvavik.exitgame:drawable/girl_4",
															null, null));
									break;

								default:
									imgPlayer
											.setImageResource(getResources()
													.getIdentifier(
															"com.galvavik.exitgame:drawable/girl_5",
															null, null));
									break;
								}
								if (id == 3) {
									id = 0;
								} else {
									id++;
								}
							}
						} else {
							// load boy o day
							if (beamLength < 6) {
								imgPlayer.setImageResource(getResources()
										.getIdentifier(
												"com.galvavik.exitgame:drawable/boy_1",
												null, null));
							} else if (beamLength < 20) {
								imgPlayer.setImageResource(getResources()
										.getIdentifier(
												"com.galvavik.exitgame:drawable/boy_2",
												null, null));
							} else {

								switch (id)

								{
								case 0:
									imgPlayer
											.setImageResource(getResources()
													.getIdentifier(
															"com.galvavik.exitgame:drawable/boy_3",
															null, null));
									break;

								case 1:
									imgPlayer
											.setImageResource(getResources()
													.getIdentifier(
															"com.galvavik.exitgame:drawable/boy_4",
															null, null));
									break;

								default:
									imgPlayer
											.setImageResource(getResources()
													.getIdentifier(
															"com.galvavik.exitgame:drawable/boy_5",
															null, null));
									break;
								}

								if (id == 3) {
									id = 0;
								} else {
									id++;
								}

							}
						}

						// timeCount reaches -1 right after 0 is shown; the pair is dropped without
						// a point and this timer is cancelled before timeOut's delayed newPair
						// starts another.
						if (timeCount == -1 && !isWon) {
							timeOut();
							this.cancel();
						}

					}

				}

				@Override
				public void onFinish() {
					start();
				}
			};

			ctd.start();
		}

	}

	/**
	 * Locks keys, shows the time-out message for 4 s, then starts a new pair with corrects
	 * unchanged; initData in that call unlocks the keys again.
	 */
	void timeOut() {
		isKeyLock = true;

		lotMessage.setVisibility(View.VISIBLE);

		if (!isPause) {
			voiceTimeOut.start();
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				lotMessage.setVisibility(View.INVISIBLE);
				newPair();

			}
		}, 4000);
	}

	/**
	 * Removing pending runnables first keeps a delayed newPair or screen change from running on
	 * the destroyed activity; then the timer, every player, the database and the cursor are freed.
	 */
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (ctd != null) {
			ctd.cancel();
		}
		voiceWellcome.release();
		soundWarning.release();
		soundTimeOut.release();
		voiceCorrect.release();
		voiceIncorrect.release();
		soundBackground.release();
		voiceTimeOut.release();
		soundClick.release();
		soundStartClick.release();
		if (mydb != null)
			mydb.close();
		if (cs != null)
			cs.close();
		System.gc();
	}

	public void onStop() {
		super.onStop();
		// MyConfig.isPause is also read by other screens, such as Room_1_fail, when they start, to
		// decide whether to play sounds.
		MyConfig.isPause = true;
		isPause = true;
		soundBackground.pause();
	};

	public void onPause() {
		super.onPause();
		MyConfig.isPause = true;
		isPause = true;
		soundBackground.pause();
	};

	public void onRestart() {
		super.onRestart();
		MyConfig.isPause = false;
		isPause = false;
		soundBackground.start();
	};

	/**
	 * onResume also runs right after onCreate, so the background loop starts here even when
	 * MyConfig.isPause was true at creation.
	 */
	public void onResume() {
		super.onResume();
		MyConfig.isPause = false;
		isPause = false;
		soundBackground.start();
	};

	/**
	 * Back never leaves the room; with TESTING on it toggles the view that shows the current
	 * answer.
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
	};

}
