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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class Room_21 extends Activity {
	TextView txtTime, txtTest;
	/**
	 * 5 correct answers plus 2 decoys taken from other rows.
	 */
	TextView []txtSelectorArr = new TextView[7];
	TextView []txtAnswerArr = new TextView[5];
	TextView []txtTitleArr = new TextView[5];
	
	String []strAnsArr = new String[7];
	/**
	 * Index of the selector placed in each answer slot, or -1 when the slot is empty.
	 */
	int []ansPosArr = new int[5];
	int ansNumber = 0;
	
	Handler handler = new Handler();
	MediaPlayer soundWarning, soundBackground,
		soundTimeOut, voiceTimeOut, voiceWellcome, soundClick, soundCheck, soundStartClick,
		voicePuzzle;
	MediaPlayer []voiceIncorrect = new MediaPlayer[5];
	MediaPlayer voiceCorrectAll, voiceMissAns;
	RelativeLayout lotIntro;
	CountDownTimer ctd;
	int incorrects, timeCount, i, j, k, currentAnsPos;
	final static int STATE_ANSWER = 0, STATE_SELECT = 1, STATE_EMPTY = 2;
	Boolean isKeyLock, isDone, isPause;
	
	//random number
	Random myRandom = new Random();
    int id;
    //DB
	DBNation mydb = new DBNation(this);
	Cursor cs;
	
	SharedPreferences pref;
    SharedPreferences.Editor editor;
    
    float r;	
    String s;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_21);
		
		//cho player dung game
		isPause = MyConfig.isPause;
				
		//Declare Visual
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
	
		lotIntro = (RelativeLayout)findViewById(R.id.lotStartRoom2);	
		//Change Font
		TextView txtTitle = (TextView)findViewById(R.id.txt_title);	
		TextView txtRule = (TextView)findViewById(R.id.txt_rule);
			
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/UTM-Flamenco.ttf");     
		
		txtTitle.setTypeface(type);
		txtRule.setTypeface(type);
		
		//Prepare Sound and Voice
		voiceWellcome = MediaPlayer.create(this, R.raw.v_room_2_start);
		voiceTimeOut = MediaPlayer.create(this, R.raw.v_time_out);
		soundBackground = MediaPlayer.create(this, R.raw.sound_bgr_2);
		//neu khong o trang thai exit
		if(!isPause)
			soundBackground.start();
		//an man hinh hoac thuc hien man hinh khac. background music se lap lai
		soundBackground.setLooping(true);
			
		soundWarning = MediaPlayer.create(this, R.raw.warning);
		soundTimeOut = MediaPlayer.create(this, R.raw.timeout);
	
		voiceIncorrect[0] = MediaPlayer.create(this, R.raw.v_incorrect_1);
		voiceIncorrect[1] = MediaPlayer.create(this, R.raw.v_incorrect_2);
		voiceIncorrect[2] = MediaPlayer.create(this, R.raw.v_incorrect_3);
		voiceIncorrect[3] = MediaPlayer.create(this, R.raw.v_incorrect_4);
		voiceIncorrect[4] = MediaPlayer.create(this, R.raw.v_nothing_correct);		
		voiceCorrectAll = MediaPlayer.create(this, R.raw.v_correct_all);
		//An or nhan nut
		soundStartClick = MediaPlayer.create(this, R.raw.ding);
		soundCheck = MediaPlayer.create(this, R.raw.buzz);
		soundClick = MediaPlayer.create(this, R.raw.click);
		//Chua tra loi du cau
		voiceMissAns = MediaPlayer.create(this, R.raw.v_missing_answer);
		
		voicePuzzle = MediaPlayer.create(this, R.raw.v_puzzle_1);
		
		isKeyLock = true;
		isDone = false;
		// Ticks decrement before display, so the first value shown is 180.
		timeCount = MyConfig.MAX_TIME_ROOM_2;
		currentAnsPos = 0;//0->4
		for(i = 0;i<5;i++){//khai bao bang -1
			ansPosArr[i] = -1;
		}
		
 		// Mo file gamedata
 		pref = getSharedPreferences("mp_exit",0);
 		editor = pref.edit();
 		//Lay du lieu tu file data
 		id = pref.getInt(MyConfig.VALUE_R21, 0);
 		//Random number
 		if(id==0)
 			id = myRandom.nextInt(MyConfig.MAX_QUEST_R21)+1;//from 1->88 random
 		else{
 			// Step forward 1..5 from the saved id and wrap past 88 back to the start, so id stays
 			// in 1..88. For example, 86+5=91 becomes 3.
 			id += myRandom.nextInt(MyConfig.RANDOM_RANGE)+1;
 			if(id>MyConfig.MAX_QUEST_R21)
 				id -= MyConfig.MAX_QUEST_R21;
 		}
 		
 		handler.postDelayed(new Runnable() {  
     		@Override  
     		public void run() {  
     			r = 0;
     			//Hien thong tin man choi
     			i = 0;
     			new CountDownTimer(1500, 15) {			 
     				public void onTick(long millisUntilFinished) {
     					//Show nhe man choi
     					if(r<1){
     						// At 0.01 per 15 ms tick, alpha reaches 1 after about 100 ticks, close
     						// to the 1.5 s timer.
     						r += 0.01f;
     						lotIntro.setAlpha(r);
     					}
     					else
     						lotIntro.setAlpha(1);
     					//Welcome voice for new room        				
     					if(i++==5 && !isPause){
     						voiceWellcome.start();
     					}        				
     				}
     				public void onFinish() {
     					lotIntro.setAlpha(1);
     				}
     			}.start();
     		}
		 }, 2500);
	}
	
	public void MyButtonOnClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_start:
			//Start puzzle
			soundStartClick.start();
			//An intro
			lotIntro.setVisibility(View.INVISIBLE);
			//Mo action cho player tac dong
			isKeyLock = false;
			//Play sound intro
			voicePuzzle.start();
			//Lay cau hoi va cau tra loi
			//5 ket qua dung
			for(i=0;i<5;i++){
				cs = mydb.getData(id);
				cs.moveToFirst();
				txtTitleArr[i].setText(cs.getString(cs.getColumnIndex("d1")));
				strAnsArr[i] = cs.getString(cs.getColumnIndex("d2"));
				cs.close();
				
				id += myRandom.nextInt(MyConfig.RANDOM_RANGE)+1;
				if(id>MyConfig.MAX_QUEST_R21)
					id -= MyConfig.MAX_QUEST_R21;
			}
			//2 ket qua sai
			cs = mydb.getData(id);
			cs.moveToFirst();
			strAnsArr[5] = cs.getString(cs.getColumnIndex("d2"));
			cs.close();
			id += myRandom.nextInt(MyConfig.RANDOM_RANGE)+1;
			if(id>MyConfig.MAX_QUEST_R21)
				id -= MyConfig.MAX_QUEST_R21;
			cs = mydb.getData(id);
			cs.moveToFirst();
			strAnsArr[6] = cs.getString(cs.getColumnIndex("d2"));
			cs.close();
			//Luu id
			editor.putInt(MyConfig.VALUE_R21, id).commit();
			//Hien dap an va kiem tra
			if(MyConfig.TESTING){
				s = "";
				for(i = 0;i<5;i++){//ghep 5 dap an dung
					s += strAnsArr[i]+"-";
				}
				txtTest.setText(s);
			}
			//Xao tron
			int[] setOrder = {0,1,2,3,4,5,6};
			int maxSetIndex = 7, rd;
			for(i = 0;i<7;i++){
				rd = myRandom.nextInt(maxSetIndex);
				int t = setOrder[rd];
				txtSelectorArr[t].setText(strAnsArr[i]);
				//Xen
				for(j=0;j<maxSetIndex;j++){
					if(j==rd){
						// Remove the used slot by shifting the rest left. The first maxSetIndex
						// entries then hold only free selectors, e.g. {0,1,2,3,4,5,6} with rd=2
						// becomes {0,1,3,4,5,6}.
						for(k=j;k<maxSetIndex-1;k++){
							setOrder[k] = setOrder[k+1];
						}
						break;
					}
				}
				maxSetIndex--;
			}
			//Thoi gian lam game
			ctd = new CountDownTimer(190000, 1000) {			 
				public void onTick(long millisUntilFinished) {
					if(!isDone && !isKeyLock){
						timeCount--;
						txtTime.setText(String.valueOf(timeCount));
						//time goes to 10 sec
						if(timeCount==10 && !isPause){
							soundTimeOut.start();
						}
						//time goes so fast
						if(timeCount<6 && timeCount>1 && !isPause){
							soundWarning.start();
						}
						//time out
						if(timeCount==0){
							if(!isPause){
								soundTimeOut.start();
							}
							isDone = true;
							cancel();
							// This local i hides the loop field i.
							Intent i = new Intent(Room_21.this, Room_2_fail.class);  
							finish();
							startActivity(i);
							overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						}
					}
				}
				// Ticks held back while the keys were locked are made up: the clock runs on
				// until timeCount reaches 0.
				public void onFinish() {
					start();
				}
			}.start();			
			break;
			
		case R.id.btn_check:
			//Kiem tra cau tra loi
			if(!isKeyLock && !isDone){
				// All five slots must be filled before checking.
				if(ansNumber==5){
					soundCheck.start();
					// Lock input while the check sound plays. The delayed runnables unlock it
					// again.
					isKeyLock = true;				
					incorrects = 0;
					//chay tu 0->4
					for(i = 0;i<5;i++){
						//Lay cau tra loi
						s = txtAnswerArr[i].getText().toString();
						//Kiem tra
						if(!s.equals(strAnsArr[i]))
							incorrects++;
					}
					//Neu sai thi doc so cau sai
					if(incorrects!=0){
						//Cho nghe het am thanh
						handler.postDelayed(new Runnable() {  
				    		@Override  
				    		public void run() {
				    			// incorrects is 1..5 here. Index 4 is the voice for all five being
				    			// wrong. The field is read 1 s later, and nothing can change it
				    			// meanwhile because the keys stay locked until this runs.
				    			voiceIncorrect[incorrects - 1].start();
				    			isKeyLock = false;
				    		}
						}, 1000);							
					}
					else{//dung thi doi scene
						
						// Stops the tick countdown before the timer is cancelled, so timeCount is
						// final when saved.
						isDone = true;
						//luu thoi gian con lai
						MyConfig.room_timeLeft = timeCount;
						ctd.cancel();					
						//Cho nghe het am thanh
						handler.postDelayed(new Runnable() {  
				    		@Override  
				    		public void run() {  	    		
				    			voiceCorrectAll.start();
				    			isKeyLock = false;
				    		}
						}, 1000);
				    	
				    	handler.postDelayed(new Runnable() {  
				    		@Override  
				    		public void run() {  
				    			Intent i = new Intent(Room_21.this, Room_22.class);
				    			finish();
				    			startActivity(i);
				    			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				    		}  
				    	}, 3000);  										
					}	
				}
				else{
					//Noi chua tra loi day
					voiceMissAns.start();
				}		
			}			
			break;
		default:
			break;
		}
	}
	
	void setAnswerVisual(int pos, int state){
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

		default:
			break;
		}
	}
	/**
	 * Move forward from the current slot, wrapping at 5, to the next empty slot. If the search
	 * comes back to the start, no slot is empty and the result is -1. The current slot must not be
	 * -1 here, or the loop never stops once all slots are full.
	 */
	void seekCurrentAnswerPos(){
		int i = currentAnsPos;
		do {
			i++;
			if(i==5)
				i = 0;
			//Lay dap an
			s = txtAnswerArr[i].getText().toString();
		} while (!s.equals("") && i!=currentAnsPos);
		//Neu quay ve vi tri cu thi khong con o trong
		if(i==currentAnsPos)
			currentAnsPos = -1;
		else{
			currentAnsPos = i;
			setAnswerVisual(currentAnsPos, STATE_SELECT);
		}
	}
	public void SelectorOnClick(View v){
		//Tra loi
		if(!isKeyLock && currentAnsPos!=-1){		
			soundClick.start();		
			ansNumber++;
			//Lay name theo id
			s = v.getResources().getResourceName(v.getId());
			//Lay so cuoi
			k = s.length();
			// The last character of the resource name is the 1-based index, e.g. "txt_selector_7"
			// gives 6. This works only for single digits 1..9.
			s = s.substring(k-1);
			k = Integer.valueOf(s)-1;
			//Hide selector
			txtSelectorArr[k].setVisibility(View.INVISIBLE);
			//Gan vi tri tra loi
			ansPosArr[currentAnsPos] = k;
			//Lay dap an dan vao
			s = txtSelectorArr[k].getText().toString();
			txtAnswerArr[currentAnsPos].setText(s);
			//Bo state select hien tai
			setAnswerVisual(currentAnsPos, STATE_ANSWER);
			//Tim pos tiep theo
			seekCurrentAnswerPos();
		}
	}
	public void ItemOnClick(View v){
		//Chon item to change
		if (!isKeyLock){
			//Lay name theo id
			s = v.getResources().getResourceName(v.getId());
			//Lay so cuoi
			k = s.length();
			s = s.substring(k-1);
			k = Integer.valueOf(s)-1;
			//Khac vi tri dang chon
			if(currentAnsPos != k){
				soundClick.start();		
				if(currentAnsPos!=-1)
					setAnswerVisual(currentAnsPos, STATE_EMPTY);
				currentAnsPos = k;
				setAnswerVisual(currentAnsPos, STATE_SELECT);
				//Neu co click vao cau tra loi cu, tra lai selector
				if(ansPosArr[currentAnsPos] != -1){
					//Tru tra loi
					ansNumber--;
					//Hien lai selector da chon
					txtSelectorArr[ansPosArr[currentAnsPos]].setVisibility(View.VISIBLE);
					//Xoa het cau tra loi
					txtAnswerArr[currentAnsPos].setText("");
					ansPosArr[currentAnsPos] = -1;
				}					   
			}
		}
	}
	@Override
	public void onBackPressed() {
		//test
		if(MyConfig.TESTING){
			if(MyConfig.isTest){
				MyConfig.isTest = false;
				txtTest.setVisibility(View.INVISIBLE);
			}else{
				MyConfig.isTest = true;
				txtTest.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Both onPause and onStop mark the game paused, so no voice or warning sound starts while
		// it is hidden.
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
		// onResume also runs after onRestart, so start is called twice on return.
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
		handler.removeCallbacksAndMessages(null);
		//Xoa timer
		if(ctd!=null)
			ctd.cancel();
		
		voiceWellcome.release();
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
		
		for(i=0;i<5;i++){
			voiceIncorrect[i].release();
		}
		
		if(mydb!=null)
			mydb.close();
		if(cs!=null)
			cs.close();		
		
		System.gc();
	}
}
