/*
 * Runs a timed matching puzzle. onCreate reads five question rows and two decoy answers from
 * DBCity, shows the five titles, and scatters all seven answer strings over random selector tiles.
 * The player fills five answer slots by tapping tiles (SelectorOnClick), clears a slot by tapping
 * it (ItemOnClick), and submits with the check button, which compares each slot with the answer at
 * the same index. The fields index, text and selected are scratch values reused by every method,
 * and isKeyLock, isDone and isPause gate input, the countdown and sound. Solving in time opens
 * NextRoomActivity, and a countdown reaching zero opens Room_2_fail.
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

public class Room_23 extends Activity 
{
	/**
	 * Background states for an answer slot, applied by setAnswerVisual: filled, currently
	 * targeted, or empty.
	 */
	static final int STATE_ANSWER = 0;
	static final int STATE_SELECT = 1;
	static final int STATE_EMPTY = 2;
	
	DBCity db;
	Handler handler = new Handler();
	CountDownTimer ctd;
	MediaPlayer voiceIncorrect[] = new MediaPlayer[5];
	MediaPlayer voiceMissAns,voicePuzzle,voiceCorrectAll,soundWarning,voiceTimeOut,soundTimeOut,soundBackground,soundClick,soundStartClick,soundCheck;
	/**
	 * isKeyLock blocks taps while check feedback plays; isDone stops the countdown and further
	 * checks once the room is won or lost; isPause mirrors MyConfig.isPause so delayed sounds stay
	 * silent while the activity is in the background.
	 */
	Boolean isKeyLock,isDone,isPause;
	SharedPreferences pref;
	SharedPreferences.Editor editor;		
	Cursor cs;
	Random myRandom;
	TextView txtTest,txtTime;
	TextView txtSelectorArr[] = new TextView[7];
	TextView txtAnswerArr[] = new TextView[5];
	TextView txtTitleArr[] = new TextView[5];
	String text;
	/**
	 * Indexes 0 to 4 hold the expected answer for each slot in order; 5 and 6 hold decoys that are
	 * shown as tiles but match no slot.
	 */
	String strAnsArr[] = new String[7];
	/**
	 * currentAnsPos is the slot the next tile tap fills, or -1 when no empty slot is targeted.
	 */
	int selected,id,pos,index,incorrects,timeCount,currentAnsPos;
	/**
	 * For each slot, the selector index whose text fills it, or -1 when empty; ItemOnClick uses it
	 * to show the right tile again.
	 */
	int ansPosArr[] = new int[5];
	/**
	 * Number of filled slots; the check only grades at exactly 5.
	 */
	int ansNumber = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_23);		
		isPause = MyConfig.isPause;		
		db =new DBCity(this);
		myRandom = new Random();
		txtTime = (TextView)findViewById(R.id.txt_time);
		txtTest = (TextView)findViewById(R.id.txt_test);		
		
		txtTitleArr[0] = (TextView)findViewById(R.id.txt_title_1);
		txtTitleArr[1] = (TextView)findViewById(R.id.txt_title_2);
		txtTitleArr[2] = (TextView)findViewById(R.id.txt_title_3);
		txtTitleArr[3] = (TextView)findViewById(R.id.txt_title_4);
		txtTitleArr[4] = (TextView)findViewById(R.id.txt_title_5);
		
		txtSelectorArr[0] = (TextView)findViewById(R.id.txt_selector_1);
		txtSelectorArr[1] = (TextView)findViewById(R.id.txt_selector_2);
		txtSelectorArr[2] = (TextView)findViewById(R.id.txt_selector_3);
		txtSelectorArr[3] = (TextView)findViewById(R.id.txt_selector_4);
		txtSelectorArr[4] = (TextView)findViewById(R.id.txt_selector_5);
		txtSelectorArr[5] = (TextView)findViewById(R.id.txt_selector_6);
		txtSelectorArr[6] = (TextView)findViewById(R.id.txt_selector_7);
		txtAnswerArr[0] = (TextView)findViewById(R.id.txt_item_1);
		txtAnswerArr[1] = (TextView)findViewById(R.id.txt_item_2);
		txtAnswerArr[2] = (TextView)findViewById(R.id.txt_item_3);
		txtAnswerArr[3] = (TextView)findViewById(R.id.txt_item_4);
		txtAnswerArr[4] = (TextView)findViewById(R.id.txt_item_5);
		
		voiceTimeOut = MediaPlayer.create(this, R.raw.v_time_out);
		soundBackground = MediaPlayer.create(this, R.raw.sound_bgr_2);
		if(!isPause)soundBackground.start();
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
		voicePuzzle = MediaPlayer.create(this, R.raw.v_puzzle_3);
		isKeyLock = false;
		isDone = false;
		timeCount = MyConfig.room_timeLeft;
		txtTime.setText(String.valueOf(timeCount));		
		
		// Slot 0 starts as the target and every slot starts empty.
		currentAnsPos = 0;		
		index = 0;
		while(index < 5)
		{
			ansPosArr[index] = -1;			
			index = index + 1;
		}
		
		// get Shared Preference
		pref = getSharedPreferences("mp_exit", Context.MODE_PRIVATE);
		editor = pref.edit();
		
		id = pref.getInt(MyConfig.VALUE_R23, 0);
		
		// A first visit picks a random id in 1..MAX_QUEST_R23. Later visits step forward from the
		// saved id by 1..RANDOM_RANGE and wrap with one subtraction, so with a maximum of 50, id
		// 48 plus a step of 5 gives 53, then 3.
		if(id == 0) id = myRandom.nextInt(MyConfig.MAX_QUEST_R23) + 1;
		else 
		{
			id = id + myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1;
			if(id > MyConfig.MAX_QUEST_R23) id = id - MyConfig.MAX_QUEST_R23;
		}
		
		// Each pass reads one record: column d1 becomes the slot title and d2 its expected answer.
		// The id then steps the same way before the next read.
		index = 0;
		while(index < 5)
		{			
			cs = db.getData(id);
	        cs.moveToFirst();        
	        txtTitleArr[index].setText(cs.getString(cs.getColumnIndex("d1")));		        
	        strAnsArr[index] = cs.getString(cs.getColumnIndex("d2"));
	        cs.close();
	        
	        id = id + myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1;
			if(id > MyConfig.MAX_QUEST_R23) id = id - MyConfig.MAX_QUEST_R23;
			
			index = index + 1;
		}
		// Two more records supply only their d2 text, used as the decoys in strAnsArr[5] and [6].
		cs = db.getData(id);
        cs.moveToFirst();		        
        strAnsArr[5] = cs.getString(cs.getColumnIndex("d2"));      
        cs.close();
        id = id + myRandom.nextInt(MyConfig.RANDOM_RANGE) + 1;
		if(id > MyConfig.MAX_QUEST_R23) id = id - MyConfig.MAX_QUEST_R23;
		cs = db.getData(id);
        cs.moveToFirst();		        
        strAnsArr[6] = cs.getString(cs.getColumnIndex("d2"));       
        cs.close();
        
		// save id
		editor.putInt(MyConfig.VALUE_R23, id).commit();
		
		// In testing builds txtTest lists the five expected answers joined by dashes;
		// onBackPressed toggles its visibility.
		if(MyConfig.TESTING)
		{
			text = "";
			index = 0;
			while(index < 5)
			{
				text = text + strAnsArr[index] + "-";
				index = index + 1;
			}
			txtTest.setText(text);
		}
		
		// put the seven answers on randomly chosen selector slots
		int[] setOrder = {0,1,2,3,4,5,6};
		// The first trueSetCount entries of setOrder are the selector tiles still free. Each pass
		// takes one at random and shifts the rest left to drop it. For example, picking position 2
		// first puts answer 0 on tile 2 and leaves {0,1,3,4,5,6} with a count of 6, so every
		// answer lands on a distinct tile.
		int trueSetCount = 7;
		index = 0;
		int trueIndex = 0;		
		while(index < 7)
		{			
			trueIndex = myRandom.nextInt(trueSetCount);
			
			selected = setOrder[trueIndex];
			txtSelectorArr[selected].setText(strAnsArr[index]);
			
			pos = 0;
			// The scan always reaches trueIndex because it is drawn below trueSetCount, so the gap
			// is always closed.
			while(pos < trueSetCount)
			{
				if(pos == trueIndex)
				{
					selected = pos;
					while(selected < trueSetCount-1)
					{
						setOrder[selected] = setOrder[selected + 1];
						selected = selected + 1;
					}
					break;
				}
				
				pos = pos + 1;
			}
			
			trueSetCount = trueSetCount - 1;
			index = index + 1;
		}
		
		// The puzzle voice plays after 1 s and the countdown starts after 3 s, so ctd stays null
		// until then.
		handler.postDelayed(new Runnable()
		{			
			@Override
			public void run() 
			{				
				if(!isPause)voicePuzzle.start();
			}
		}, 1000);
		
		handler.postDelayed(new Runnable()
		{			
			@Override
			public void run() 
			{
				// Each one-second tick lowers timeCount, which starts from MyConfig.room_timeLeft;
				// that count, not millisUntilFinished, drives the display and the failure.
				ctd=new CountDownTimer(190000, 1000) 
				{
		            public void onTick(long millisUntilFinished) 
		            {
		            	if(!isDone)
		            	{
							timeCount = timeCount - 1;
							txtTime.setText(String.valueOf(timeCount));
							
							// An alarm plays at 10 seconds left, and a warning beep plays at each
							// of 5, 4, 3 and 2.
							if(timeCount == 10 && !isPause)soundTimeOut.start();
							if(timeCount < 6 && timeCount > 1 && !isPause)soundWarning.start();
							
							// countdown finish
		            		if(timeCount == 0)
		            		{	
		            			if(!isPause)soundTimeOut.start();
		            			
		            			// isDone stops later ticks and blocks the check button. Calling
		            			// finish() before startActivity keeps this room off the back
		            			// stack.
		            			isDone = true;		            			
		            			cancel();		            			
		            			
		            			Intent intent = new Intent(Room_23.this, Room_2_fail.class);
		    	    	    	finish();
		    	    	        startActivity(intent);
		    	    	        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		            		}
		            	}		            	
		            }
		            public void onFinish()
		            {
		            	
		            }
		         }.start();
			}
		}, 3000);
	}
	
	public void MyButtonOnClick(View target) 
	{		
		switch(target.getId())
		{
		case R.id.btn_check:
			{
				if(!isKeyLock && !isDone)
				{
					// With fewer than five filled slots, the check only plays the missing-answer
					// voice.
					if(ansNumber != 5)
					{
						voiceMissAns.start();						
					}
					else
					{
						soundCheck.start();						
						// Locks input until the feedback runnable clears it.
						isKeyLock = true;
						
						// A slot counts as correct only if its text equals strAnsArr at the same
						// index, so a decoy, or a correct answer in the wrong slot, counts as one
						// miss.
						incorrects = 0;
						
						index = 0;
						while(index < 5)
						{
					        text = txtAnswerArr[index].getText().toString();
					        if(!text.equals(strAnsArr[index]))
					        {					        	
					        	incorrects = incorrects + 1;
					        }
					        index = index + 1;
						}
						
						if(incorrects != 0)
						{
							// After 2 s, voiceIncorrect[incorrects - 1] plays: 1 to 4 misses pick
							// the matching clip and 5 misses pick the last one. Input then
							// unlocks, and the slots stay filled so the player can edit them and
							// check again.
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run() 
								{
									voiceIncorrect[incorrects - 1].start();
									isKeyLock = false;
								}
							}, 2000);
						}
						else
						{
							// Setting isDone first keeps any tick already queued from counting
							// down or failing the room during the 3 s before leaving.
							isDone = true;
							// The timer is created 3 s after the room opens.
							if(ctd != null)ctd.cancel();
							
							// complete all words
							handler.postDelayed(new Runnable()
							{

								@Override
								public void run() {
									voiceCorrectAll.start();
									isKeyLock = false;
								}
							}, 1000);
							
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run() 
								{
			        	            // Tells NextRoomActivity which room follows.
			        	            MyConfig.nextRoomNumber = 31;
			        				Intent intent = new Intent(Room_23.this, NextRoomActivity.class);
			        		    	finish();
			        		        startActivity(intent);
			        		        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
								}
							}, 3000);
						}
					}
				}
			}
			break;
		}		
	}
	
	/**
	 * Sets the slot background for one of the three STATE_ values; any other value leaves it
	 * unchanged.
	 */
	void setAnswerVisual(int pos,int state)
	{
		switch(state)
		{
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
	 * Walks forward from the slot just filled, wrapping from 4 to 0, to the first slot with empty
	 * text. For example, after filling slot 4 with slot 0 full and slot 1 empty, it visits 0, then
	 * 1, and targets 1. If the walk returns to its start, every slot is full and currentAnsPos
	 * becomes -1, so tile taps do nothing until a slot is cleared.
	 */
	void seekCurrentAnswerPos()
	{		
		index = currentAnsPos;
		do
		{
			index = index + 1;
			if(index == 5) index = 0;
			
			text = txtAnswerArr[index].getText().toString();
		}
		while(!text.equals("") && index != currentAnsPos);
		
		if(index == currentAnsPos) currentAnsPos = -1;
		else
		{
			currentAnsPos = index;
			setAnswerVisual(currentAnsPos, STATE_SELECT);			
		}
	}
	
	/**
	 * Copies the tapped tile's text into the targeted slot, hides the tile, records its index in
	 * ansPosArr, then advances the target. The tile index comes from the last character of its
	 * resource name, so txt_selector_3 gives 2.
	 */
	public void SelectorOnClick(View target)
	{
		if(!isKeyLock)
		{
			if(currentAnsPos != -1)
			{
				soundClick.start();				
				ansNumber = ansNumber + 1;
				
				text = target.getResources().getResourceName(target.getId());
				text = text.substring(text.length() - 1);
				selected = Integer.valueOf(text) - 1;
				
				txtSelectorArr[selected].setVisibility(View.INVISIBLE);
				ansPosArr[currentAnsPos] = selected;
				
				// set answer text
				text = txtSelectorArr[selected].getText().toString();
				txtAnswerArr[currentAnsPos].setText(text);
				
				setAnswerVisual(currentAnsPos, STATE_ANSWER);
				
				seekCurrentAnswerPos();
			}
		}
	}
	
	/**
	 * Tapping a slot other than the current target makes it the target. If that slot held an
	 * answer, the answer is cleared, its tile is shown again and ansNumber drops. The previous
	 * target is always an empty slot, so it gets the empty background. Tapping the current target
	 * does nothing.
	 */
	public void ItemOnClick(View target)
	{
		if(!isKeyLock)
		{
			// get pos
			text = target.getResources().getResourceName(target.getId());
			text = text.substring(text.length() - 1);
			selected = Integer.valueOf(text) - 1;
			
			if(currentAnsPos != selected) 
			{
				soundClick.start();
				
				if(currentAnsPos != -1) setAnswerVisual(currentAnsPos, STATE_EMPTY);
				
				currentAnsPos = selected;		
				setAnswerVisual(currentAnsPos, STATE_SELECT);
				
				if(ansPosArr[currentAnsPos] != -1)
				{
					ansNumber = ansNumber - 1;
					txtSelectorArr[ansPosArr[currentAnsPos]].setVisibility(View.VISIBLE);
					txtAnswerArr[currentAnsPos].setText("");
					ansPosArr[currentAnsPos] = -1;
				}
			}			
		}
	}
	
	/**
	 * Back never leaves the room; in testing builds it toggles the answer hint and
	 * MyConfig.isTest.
	 */
	@Override
    public void onBackPressed()
	{
		if(MyConfig.TESTING)
		{			
			if(MyConfig.isTest)
			{
				MyConfig.isTest = false;
				txtTest.setVisibility(View.INVISIBLE);
			}
			else
			{
				MyConfig.isTest = true;
				txtTest.setVisibility(View.VISIBLE);
			}
		}
    }

	/**
	 * Pausing or stopping sets the shared and local pause flags so delayed sounds and timer alarms
	 * stay silent, and pauses the background loop. onResume and onRestart undo both.
	 */
	@Override
	public void onStop() 
	{
		super.onStop();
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
	
	/**
	 * Removes pending runnables first so no delayed sound or room change runs after destruction.
	 * It then cancels the countdown and releases every player; a queued runnable calling start on
	 * a released player would throw.
	 */
	@Override
	  public void onDestroy()
	  {
	    super.onDestroy();
	    handler.removeCallbacksAndMessages(null);
	    if(ctd != null)ctd.cancel();	    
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
	    index = 0;
		while(index < 5)
		{
			voiceIncorrect[index].release();
			index = index + 1;
		}
	    if (db != null) db.close();
	    if (cs != null) cs.close();
	    System.gc();	   
	  }
}
