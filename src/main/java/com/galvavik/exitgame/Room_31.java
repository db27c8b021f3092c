/*
 * An Android word-puzzle room. onCreate chooses a puzzle id, saves it in shared preferences so the
 * next visit moves on by a random step, and loads seven words and hints from DBLetter. It shuffles
 * the eight topic letters onto selector tiles, starts a wheel animation, and fades in the intro
 * after a delay. The start button unlocks input, shows the first clue and starts a per-second
 * countdown that opens Room_3_fail at zero. Players fill three answer slots by tapping letter
 * tiles and clear a slot by tapping it. btn_check compares the word with the stored one, and five
 * correct clues lead to Room_32. isKeyLock blocks every input path during the intro, while an
 * answer is checked and while the room changes.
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

public class Room_31 extends Activity {
	/* Utility Variables ============================================================= */
	int id;
	/**
	 * Database helper queried once in onCreate for the puzzle row and closed in onDestroy.
	 */
	DBLetter mydb = new DBLetter(this);
	Cursor cursor;

	String tempText;
	/**
	 * Scratch indices kept as fields, not locals; onCreate, initClue, the intro timer,
	 * seekCurrentAnswerPos and both click handlers all reuse them.
	 */
	int loopIndex, scanIndex, selectedIndex;
	float fadeAlpha;

	SharedPreferences pref;
	SharedPreferences.Editor editor;

	static final int WORD_LENGTH = 3;
	/**
	 * A puzzle row holds seven words, but only five are played, taken as a consecutive run that
	 * starts at initClue.
	 */
	static final int MAX_CLUE_DB = 7, MAX_CLUE = 5;
	/**
	 * Slot states passed to setAnswerVisual: filled, currently selected, or empty and unselected.
	 */
	static final int STATE_ANSWER = 0, STATE_SELECT = 1, STATE_EMPTY = 2;

	/**
	 * isKeyLock true ignores start-after-intro taps, tiles and check; isDone true stops the
	 * countdown from ticking further.
	 */
	Boolean isDone, isKeyLock, isPause;

	/**
	 * Seconds left, decremented by the countdown timer rather than taken from millisUntilFinished.
	 */
	int timeCount;

	/* Object Initialization ========================================================= */
	RelativeLayout lotIntro;

	TextView txtTime, txtHint, txtTest;
	TextView[] txtSelectorArr = new TextView[8], txtAnswerArr = new TextView[WORD_LENGTH];

	ImageView[] imgClueArr = new ImageView[MAX_CLUE];
	ImageView imgWheel;

	/* Sound and Voice Initialization ================================================ */
	Handler handler = new Handler();
	MediaPlayer soundBackground, soundClick, soundStartClick, soundWarning, soundTimeOut, soundCheck;
	MediaPlayer voiceWellcome, voiceStation, voiceCorrect, voiceCorrectNextClue, voiceIncorrect, voiceMissAns;

	/* Specific Room Variables ======================================================= */
	Random myRandom = new Random();

	/**
	 * ansNumber counts filled slots; currentAnsPos is the selected slot, or -1 when no empty slot
	 * remains; ansPosArr maps each slot to the selector index that filled it, or -1.
	 */
	int ansNumber, initClue, currentClue, currentAnsPos;
	int[] ansPosArr = new int[WORD_LENGTH];

	String charSet;
	String[] strWordArr = new String[MAX_CLUE_DB], strHintArr = new String[MAX_CLUE_DB];
	String strAnswer;

	/* Timer Initialization =========================================================== */
	CountDownTimer timeoutTimer, ctdWheel;
	/**
	 * Milliseconds per wheel animation frame.
	 */
	static final int WHEEL_SPEED = 200;
	int wheelStep;

/**
* OnCreate Function
*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_31);
		
		// Takes over the global pause flag so sounds stay silent if the app was paused before this
		// room opened.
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

		soundBackground = MediaPlayer.create(Room_31.this, R.raw.sound_bgr_3);
		if(!isPause) soundBackground.start();
		soundBackground.setLooping(true);
		soundWarning = MediaPlayer.create(Room_31.this, R.raw.warning);
		soundTimeOut = MediaPlayer.create(Room_31.this, R.raw.timeout);
		voiceCorrect = MediaPlayer.create(Room_31.this, R.raw.v_correct);
		voiceIncorrect = MediaPlayer.create(Room_31.this, R.raw.v_incorrect);
		voiceMissAns = MediaPlayer.create(Room_31.this, R.raw.v_missing_answer);
		soundStartClick = MediaPlayer.create(Room_31.this, R.raw.ding);
		soundCheck = MediaPlayer.create(Room_31.this, R.raw.buzz);
		soundClick = MediaPlayer.create(Room_31.this, R.raw.click);
		voiceWellcome = MediaPlayer.create(Room_31.this, R.raw.v_room_3_start);

		lotIntro = (RelativeLayout) findViewById(R.id.lotStartRoom);
		
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		TextView txtRule = (TextView) findViewById(R.id.txt_rule);
		
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/UTM-Flamenco.ttf");
		 
		txtTitle.setTypeface(type);
		txtRule.setTypeface(type);
		
		voiceStation = MediaPlayer.create(Room_31.this, R.raw.v_station_1);

		txtAnswerArr[0] = (TextView) findViewById(R.id.txt_ans_1);
		txtAnswerArr[1] = (TextView) findViewById(R.id.txt_ans_2);
		txtAnswerArr[2] = (TextView) findViewById(R.id.txt_ans_3);
		
		type = Typeface.createFromAsset(getAssets(),"fonts/Bold.ttf");
		
		for(loopIndex=0;loopIndex<8;loopIndex++)
		{
			txtSelectorArr[loopIndex].setTypeface(type);
		}
		
		for(loopIndex=0;loopIndex<WORD_LENGTH;loopIndex++)
		{
			txtAnswerArr[loopIndex].setTypeface(type);
		}
	
		isKeyLock = true;
		isDone = false;
		currentClue = 1;
		// nextInt(3) gives 0, 1 or 2, so word index currentClue-1+initClue stays within 0..6; for
		// example initClue 2 plays words 2 through 6.
		initClue = myRandom.nextInt(MAX_CLUE_DB - MAX_CLUE + 1);

		timeCount = MyConfig.MAX_TIME_ROOM_3;

		/*== Load data =============================================================*/
		pref = getSharedPreferences("mp_exit", 0);
		editor = pref.edit();
		// Last puzzle id played in this room; 0 means none stored yet.
		id = pref.getInt(MyConfig.VALUE_R3, 0);
		
		if(id==0)
		{
			// First visit: a random id from 1 to MAX_QUEST_R3.
			id = myRandom.nextInt(MyConfig.MAX_QUEST_R3) + 1;
		}
		else
		{
			// Later visits step forward by 1..RANDOM_RANGE and wrap once. If the maximum were 20,
			// id 19 plus 3 gives 22, which wraps to 2. A single subtraction only keeps the id in
			// range while RANDOM_RANGE does not exceed MAX_QUEST_R3.
			id += myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1;
			if(id>MyConfig.MAX_QUEST_R3)id-=MyConfig.MAX_QUEST_R3;
		}
		
		MyConfig.room_3_id = id;
		// commit writes synchronously, so the chosen id is saved before the room is played.
		editor.putInt(MyConfig.VALUE_R3, id);
		editor.commit();

		cursor = mydb.getData(MyConfig.room_3_id);
		cursor.moveToFirst();
		
		// The topic string supplies the tile letters; charAt(0..7) below needs at least eight
		// characters.
		MyConfig.room_3_charSet = cursor.getString(cursor.getColumnIndex("topic"));

		strWordArr[0] = cursor.getString(cursor.getColumnIndex("w31"));
		strWordArr[1] = cursor.getString(cursor.getColumnIndex("w32"));
		strWordArr[2] = cursor.getString(cursor.getColumnIndex("w33"));
		strWordArr[3] = cursor.getString(cursor.getColumnIndex("w34"));
		strWordArr[4] = cursor.getString(cursor.getColumnIndex("w35"));
		strWordArr[5] = cursor.getString(cursor.getColumnIndex("w36"));
		strWordArr[6] = cursor.getString(cursor.getColumnIndex("w37"));
		
		strHintArr[0] = cursor.getString(cursor.getColumnIndex("d31"));
		strHintArr[1] = cursor.getString(cursor.getColumnIndex("d32"));
		strHintArr[2] = cursor.getString(cursor.getColumnIndex("d33"));
		strHintArr[3] = cursor.getString(cursor.getColumnIndex("d34"));
		strHintArr[4] = cursor.getString(cursor.getColumnIndex("d35"));
		strHintArr[5] = cursor.getString(cursor.getColumnIndex("d36"));
		strHintArr[6] = cursor.getString(cursor.getColumnIndex("d37"));
		
		// Strips double quotes from every hint; a null hint column would throw here.
		for(loopIndex=0;loopIndex<MAX_CLUE_DB;loopIndex++)
			strHintArr[loopIndex] = strHintArr[loopIndex].replaceAll("\"","");
		
		/*== Letter Algorithm ======================================================*/

		int[] setOrder = {0,1,2,3,4,5,6,7};
		// Shuffle without repeats. Each pass picks position rd among the maxSetIndex remaining
		// entries of setOrder, puts that letter on tile loopIndex, then shifts the later entries
		// left to remove it. Example: with setOrder {0..7} and rd=2, the tile gets charSet[2],
		// setOrder becomes {0,1,3,4,5,6,7} and the pool shrinks to 7.
		int maxSetIndex = 8, rd, t;
		tempText = "";

		for(loopIndex=0;loopIndex<8;loopIndex++)
		{
			rd = myRandom.nextInt(maxSetIndex);
			
			t = setOrder[rd];
			
			txtSelectorArr[loopIndex].setText(Character.toString(MyConfig.room_3_charSet.charAt(t)));
			
			tempText += Character.toString(MyConfig.room_3_charSet.charAt(t));
			
			for(scanIndex=0;scanIndex<maxSetIndex;scanIndex++)
			{
				if(scanIndex==rd)
				{
					for(selectedIndex=scanIndex;selectedIndex<maxSetIndex-1;selectedIndex++)
						setOrder[selectedIndex] = setOrder[selectedIndex+1];
					break;
				}
			}
			
			maxSetIndex--;
		}
			
		// The shuffled letter order is published through MyConfig for use outside this activity.
		MyConfig.room_3_charOrder = tempText;

		/* Start wheel */
		
		wheelStep=0;
		// Runs for 602 seconds, cycling drawables wheel_0..wheel_8, found by name, every 200 ms
		// and wrapping back to 0 after 8.
		ctdWheel = new CountDownTimer(602000, WHEEL_SPEED) {

			public void onTick(long millisUntilFinished) {

				imgWheel.setImageResource(getResources().getIdentifier("com.galvavik.exitgame:drawable/"+"wheel_"+String.valueOf(wheelStep), null, null));
				wheelStep++;
				if (wheelStep == 9)wheelStep = 0;
			}
			public void onFinish() {

			}
		}.start();

		// After 2.5 s the intro fades in over 1.5 s in 15 ms ticks, adding 0.01 alpha per tick;
		// onFinish pins the alpha at 1 in case fewer ticks arrived.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				/* Intro & Tutorial ============================================*/

				fadeAlpha=0;
				loopIndex = 0;

				new CountDownTimer(1500, 15) {

					public void onTick(long millisUntilFinished) {
						
						if(fadeAlpha<1)
						{
							fadeAlpha += 0.01;
							lotIntro.setAlpha(fadeAlpha);
						}
						else
						{
							lotIntro.setAlpha(1);
						}
						
						// The post-increment compares the old value, so the welcome voice plays on
						// the sixth tick, about 90 ms into the fade.
						if(loopIndex++ == 5) { 
							if(!isPause) voiceWellcome.start();
						}
					}
					public void onFinish() {
						lotIntro.setAlpha(1);
					}
				}.start();
			}

		}, 2500);
	}

/**
* Public Utitlity Function
*/	

	public void initClue()
	{
		// Resets the board for the current clue: all tiles visible, slot 0 selected, the other
		// slots empty and unlinked, counters zeroed.
		for(loopIndex=0;loopIndex<8;loopIndex++)
		{
			txtSelectorArr[loopIndex].setVisibility(View.VISIBLE);
		}

		for(loopIndex=0;loopIndex<WORD_LENGTH;loopIndex++)
		{
			if(loopIndex==0)setAnswerVisual(loopIndex,STATE_SELECT);
			else setAnswerVisual(loopIndex,STATE_EMPTY);

			txtAnswerArr[loopIndex].setText("");
			ansPosArr[loopIndex] = -1;
		}

		currentAnsPos = 0;
		ansNumber = 0;

		txtHint.setText(strHintArr[currentClue-1+initClue]);
		
		// From clue 2 on, the current badge gets the active image and the previous one the passed
		// image. For clue 3, imgClueArr[2] shows numa_3 and imgClueArr[1] shows nump_2. Clue 1
		// keeps the layout's images.
		if(currentClue>1)
		{
			tempText = String.valueOf(currentClue);
			loopIndex = getResources().getIdentifier("com.galvavik.exitgame:drawable/"+"numa_"+tempText, null, null);
			imgClueArr[currentClue-1].setImageResource(loopIndex);
			tempText = String.valueOf(currentClue-1);
			loopIndex = getResources().getIdentifier("com.galvavik.exitgame:drawable/"+"nump_"+tempText, null, null);
			imgClueArr[currentClue-2].setImageResource(loopIndex);
		}
		
		// In testing builds, shows the expected word in the debug text.
		if(MyConfig.TESTING)txtTest.setText(strWordArr[currentClue-1+initClue]);
	}

/**
* Public Functions
*/	

	public void MyButtonOnClick(View view)
	{

		switch (view.getId()) {

		case R.id.btn_start:

			soundStartClick.start();
			lotIntro.setVisibility(View.INVISIBLE);
			// Unlocking before initClue lets the countdown start ticking at once.
			isKeyLock=false;
			voiceStation.start();
			initClue();

			/*===========================================*/

			timeoutTimer = new CountDownTimer(451500, 1000) {

				// Counts only while not done and not locked, so the clock freezes during answer
				// checks; the timer's own 451.5 s span is not the game limit. A timeout sound
				// plays at 10 s, warnings play at 5 down to 2, and zero opens the fail screen.
				public void onTick(long millisUntilFinished) {
					if(!isDone && !isKeyLock)
					{
						timeCount--;
						txtTime.setText(MyConfig.sec2Min(timeCount));
						if(timeCount==10 && !isPause) soundTimeOut.start();
						if(timeCount<6 && timeCount>1 && !isPause) soundWarning.start();
						if(timeCount==0) {
							if(!isPause) soundTimeOut.start();
							isDone=true;
							// Stops further ticks so the fail transition runs once.
							cancel();

							/* Failed ===============================================*/

							Intent anotherIntent = new Intent(Room_31.this, Room_3_fail.class);
							Room_31.this.finish();
							Room_31.this.startActivity(anotherIntent);
							Room_31.this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
						}
					}
				}
				public void onFinish() {

				}

			}.start();

			break;

		case R.id.btn_check:

			if(!isKeyLock)
			{
				// A count of WORD_LENGTH means every slot holds a letter.
				if(ansNumber==WORD_LENGTH)
				{
					// Locked while the result is pending; each delayed branch below unlocks or
					// leaves the room.
					soundCheck.start();
					isKeyLock=true;
					
					tempText = "";
					
					for(loopIndex=0;loopIndex<WORD_LENGTH;loopIndex++)
					{
						tempText += txtAnswerArr[loopIndex].getText().toString();
					}
					
					// The comparison is case-sensitive against the stored word, so only lowercase
					// stored words can match.
					tempText = tempText.toLowerCase();
					
					if(tempText.equals(strWordArr[currentClue-1+initClue]))
					{
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								voiceCorrect.start();
							}

						}, 500);

						// Last clue: the remaining time is saved for later rooms, isDone freezes
						// the clock, input stays locked, and Room_32 opens after 3 s.
						if(currentClue==MAX_CLUE)
						{
							isDone=true;
							MyConfig.room_timeLeft = timeCount;
							
							/* Next Room ================================================*/

							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent anotherIntent = new Intent(Room_31.this, Room_32.class);
									Room_31.this.finish();
									Room_31.this.startActivity(anotherIntent);
									Room_31.this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
								}
							}, 3000);
						}
						else {
							// After 1.5 s, advances to the next clue, rebuilds the board and
							// unlocks input.
							handler.postDelayed(new Runnable() {
	
								@Override
								public void run() {
									currentClue++;
									initClue();
									isKeyLock=false;
								}
	
							}, 1500);
						}
					}
					else
					{
						// A wrong word keeps its letters; input unlocks after 1 s so the player
						// can edit.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								voiceIncorrect.start();
								isKeyLock=false;
							}

						}, 1000);
					}
				}
				else
				{
					// An incomplete answer only plays a prompt and leaves input unlocked.
					voiceMissAns.start();
				}
			}

			break;
		default:
			break;
		}
	}


	/**
	* State Function
	* state = 0 : have letter at position, cannot touch.
	* state = 1 : select position.
	* state = 2 : no letter at position, not selected.
	*/

	void setAnswerVisual(int pos, int state)
	{
		// Each state maps to a wooden background; unknown states change nothing.
		switch (state) {
		case STATE_ANSWER:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.wood);
			break;
		case STATE_SELECT:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.wood_);
			break;
		case STATE_EMPTY:
			txtAnswerArr[pos].setBackgroundResource(R.drawable.wood__);
			break;
		default:
			break;
		}
	}

	/**
	* Utility Fucntion
	* find next answer available
	* if (seek starts and ends at the same position) then set currentAnsPos = -1;
	*/

	void seekCurrentAnswerPos()
	{
		// Walks forward from the current slot, wrapping after the last, until it finds an empty
		// slot or returns to the start. With slots "a", "", "" and currentAnsPos 0, it stops at 1
		// and selects it. If every other slot is full it comes back to the start, and
		// currentAnsPos becomes -1, which blocks SelectorOnClick.
		loopIndex = currentAnsPos;

		do
		{
			loopIndex++;

			if(loopIndex==WORD_LENGTH)loopIndex=0;
			tempText = txtAnswerArr[loopIndex].getText().toString();

		}while (!tempText.equals("") && loopIndex!=currentAnsPos);

		if(loopIndex==currentAnsPos)currentAnsPos=-1;
		else {
			currentAnsPos = loopIndex;
			setAnswerVisual(currentAnsPos,STATE_SELECT);
		}
	}

/**
* OnClick Function
*/	
	
	public void SelectorOnClick(View view)
	{
		// Letters can only be placed while some slot is selected.
		if(!isKeyLock && currentAnsPos!=-1)
		{
			soundClick.start();
			ansNumber++;
			// The tile index comes from the last character of the view's resource name, so
			// txt_selector_3 gives index 2; this relies on single-digit suffixes.
			tempText = view.getResources().getResourceName(view.getId());
			tempText = tempText.substring(tempText.length() -1);

			selectedIndex = Integer.valueOf(tempText) - 1;
			txtSelectorArr[selectedIndex].setVisibility(View.INVISIBLE);
			// Records the source tile so ItemOnClick can bring the letter back.
			ansPosArr[currentAnsPos] = selectedIndex;
			tempText = txtSelectorArr[selectedIndex].getText().toString();

			txtAnswerArr[currentAnsPos].setText(tempText);

			setAnswerVisual(currentAnsPos, STATE_ANSWER);

			seekCurrentAnswerPos();
		}
	}

	public void ItemOnClick(View view)
	{
		if(!isKeyLock)
		{
			// Same naming trick on the answer slots. Tapping another slot moves the selection
			// there; if that slot held a letter, the letter's tile reappears, the slot empties and
			// the count drops. Tapping the selected slot does nothing.
			tempText = view.getResources().getResourceName(view.getId());
			tempText = tempText.substring(tempText.length() -1);

			selectedIndex = Integer.valueOf(tempText) - 1;

			if(currentAnsPos!=selectedIndex)
			{
				soundClick.start();
				
				if(currentAnsPos!=-1)setAnswerVisual(currentAnsPos, STATE_EMPTY);

				currentAnsPos = selectedIndex;

				setAnswerVisual(currentAnsPos,STATE_SELECT);
				
				if(ansPosArr[currentAnsPos]!=-1)
				{
					ansNumber--;
					txtSelectorArr[ansPosArr[currentAnsPos]].setVisibility(View.VISIBLE);
					txtAnswerArr[currentAnsPos].setText("");
					ansPosArr[currentAnsPos] = -1;
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back only toggles the debug answer in testing builds; otherwise it is consumed and never
		// leaves the room.
		if(MyConfig.TESTING)
		{
			if(MyConfig.isTest)
			{
				MyConfig.isTest=false;
				txtTest.setVisibility(View.INVISIBLE);
			}
			else
			{
				MyConfig.isTest=true;
				txtTest.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Stopping or pausing marks the whole game paused, so the timed sounds checked against
		// isPause stay silent.
		MyConfig.isPause = true;
		isPause = true;
		soundBackground.pause();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MyConfig.isPause = true;
		isPause = true;
		soundBackground.pause();
	}

	@Override
	public void onRestart() 
	{
		super.onRestart();
		// Clears the pause flags and resumes the background loop when returning to the activity.
		MyConfig.isPause = false;
		isPause = false;
		soundBackground.start();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MyConfig.isPause = false;
		isPause = false;
		soundBackground.start();
	}



	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes pending delayed runnables so no clue advance or room change fires after
		// destruction. Then it cancels both timers and releases every player and the database
		// resources.
		handler.removeCallbacksAndMessages(null);
		
		if(timeoutTimer!=null)timeoutTimer.cancel();
		if(ctdWheel!=null)ctdWheel.cancel();
		
		voiceWellcome.release();	
		soundWarning.release();
		soundTimeOut.release();
		soundBackground.release();
		soundClick.release();
		soundCheck.release();
		soundStartClick.release();
		voiceCorrect.release();
		voiceStation.release();
		voiceIncorrect.release();
		voiceMissAns.release();
		
		if(mydb!=null)mydb.close();
		if(cursor!=null)cursor.close();
		System.gc();
	}

}
