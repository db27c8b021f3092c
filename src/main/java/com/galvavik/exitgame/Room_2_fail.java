/*
 * Shows the failure screen once the room countdown runs out. It starts loading a full-screen ad at
 * once and adds a banner only when some network is connected. After 3 s it plays the fail voice
 * and starts an 8 s timer: the fifth tick plays the ice-crack sound, and the end shows the
 * game-over layout. After 12 s it shows the loaded interstitial, or a StartApp ad otherwise. The
 * button returns to IntroActivity, back does nothing, and isPause mirrors MyConfig.isPause to mute
 * delayed sounds while the screen is hidden.
 */
package com.galvavik.exitgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class Room_2_fail extends Activity 
{
	RelativeLayout lotGameOver;
	Handler handler = new Handler();
	/**
	 * Created inside the 3 s runnable, so it is null before then; onDestroy checks for that.
	 */
	CountDownTimer ctdGameOver;
	MediaPlayer soundIceCrack,voiceGameOver,voiceFailRoom,soundClick;
	Boolean isPause;
	/**
	 * Count of timer ticks seen so far; it is compared before being raised.
	 */
	int tickCount;
	private InterstitialAd mInterstitialAd;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_2_fail);		
		isPause = MyConfig.isPause;
		
		// add mobBanner		
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    requestNewInterstitial();
	    mInterstitialAd.setAdListener(new AdListener() 
	    {
	    	@Override
	    	public void onAdClosed() 
	    	{	    		
	    	}
	    });
	    
	    // The banner is built only when internetConnected finds a connected network, while the
	    // interstitial is requested either way.
	    if(internetConnected())
	    {
		    AdView adView = new AdView(this);
	        adView.setAdSize(AdSize.SMART_BANNER);	        
	        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");	        
	        LinearLayout layout = (LinearLayout) findViewById(R.id.adPlaceholder);
	        layout.addView(adView);	        
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	    }
	    
		lotGameOver = (RelativeLayout)findViewById(R.id.lot_game_over);
		soundIceCrack = MediaPlayer.create(this, R.raw.frozen);
		voiceGameOver = MediaPlayer.create(this, R.raw.v_game_over);
		voiceFailRoom = MediaPlayer.create(this, R.raw.v_room_2_fail);		
		soundClick = MediaPlayer.create(this, R.raw.ding);
		tickCount = 0;
		
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				if(!isPause)voiceFailRoom.start();
				
				ctdGameOver = new CountDownTimer(8000, 1000) 
				{
	                public void onTick(long millisUntilFinished) 
	                {
	                	if(tickCount == 4 && !isPause)soundIceCrack.start();
	                	tickCount = tickCount + 1;
	                }
	                public void onFinish()
	                { 	
	                	if(!isPause)voiceGameOver.start();
	                	lotGameOver.setVisibility(View.VISIBLE);
	                }

				}.start();
			}
		}, 3000);
		
		// Fires at 12 s, one second after the 8 s timer started at 3 s has ended, so the ad
		// appears over the game-over layout.
		handler.postDelayed(new Runnable()
		{			
			@Override
			public void run() 
			{
				displayInterstitial();				
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}, 12000);
	}
	
	/**
	 * Left empty so back cannot leave this screen; only the button does.
	 */
	@Override
    public void onBackPressed()
	{
		
    }
	
	/**
	 * Calls finish() first so the fail screen does not stay on the back stack below the intro.
	 */
	public void MyButtonOnClick(View target) 
	{
		soundClick.start();
		finish();
		startActivity(new Intent(Room_2_fail.this, IntroActivity.class));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);	
	}
	
	/**
	 * Falls back to StartAppAd when the interstitial has not finished loading by the time this
	 * runs.
	 */
	public void displayInterstitial() 
	{
	    if (mInterstitialAd.isLoaded()) 
	    {
	      mInterstitialAd.show();
	    }
	    else //if the ad did not load, show a start app ad
	    {      
        	StartAppAd.showAd(this);
	    }
	}

	private void requestNewInterstitial() 
	{
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Removes pending runnables before releasing players so the delayed voice and timer never
	 * start on released players.
	 */
	@Override
	  public void onDestroy() 
	  {
	    super.onDestroy();	    
	    handler.removeCallbacksAndMessages(null);
	    if(ctdGameOver != null)ctdGameOver.cancel();
	    soundIceCrack.release();
		voiceGameOver.release();
		voiceFailRoom.release();	
		soundClick.release();
	    System.gc();	    
	  }
	
	/**
	 * These four lifecycle callbacks only flip the pause flags, because this screen has no looping
	 * music to pause.
	 */
	@Override
	public void onStop() 
	{
		super.onStop();
		MyConfig.isPause = true;
		isPause = true;		
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		MyConfig.isPause = true;
		isPause = true;		
	}	
	
	@Override
	public void onRestart() 
	{		
		super.onRestart();
		MyConfig.isPause = false;
		isPause = false;				
	}
		
	@Override
	public void onResume() 
	{
		super.onResume();
		MyConfig.isPause = false;
		isPause = false;
	}
	/**
	 * Returns true at the first network entry in CONNECTED state, of any type. Returns false when
	 * the service or the list is null, or when no entry is connected.
	 */
	private boolean internetConnected()
	{
	  ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService
	  (
	    Context.CONNECTIVITY_SERVICE
	  );

	  if (conMgr != null)
	  {
	    NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();

	    if (netInfo!= null) 
	    {
	      for (int i = 0; i < netInfo.length; i++) 
	      {
	        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
	        return true;
	      }
	    }
	  }
	  return false;
	}
}
