/*
 * Shows a splash screen for about five seconds, or until the first touch, then closes it and opens
 * the main or registration activity based on the stored isRegistered flag. A background thread
 * sleeps in 100 ms steps and posts stop to the UI thread when the time is up, while touches call
 * stop directly. stop returns early once the activity is finishing, so only the first trigger
 * launches the next screen.
 */
package com.zenlator.lawofattraction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalrira.libs.IntentVals;

public class SplashActivity extends ActivityBase implements View.OnTouchListener{

	/**
	 * Cleared in onDestroy, which ends the counting loop and makes the posted stop do nothing.
	 */
	protected boolean _active = true;
	protected int _splashTime = 5000;
	protected final int _wait = 100; //milliseconds
	private boolean showSplash = true;

	private volatile Thread splashTread = new Thread();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		if (showSplash) {
			
			splashTread = new Thread() { 
		        // The actual thread
		        @Override
		        public void run() {
		            try {
		                int waited = 0;
	
						// 5000 ms in 100 ms steps gives about 50 passes; the loop also ends as
						// soon as _active turns false.
						while(_active && (waited < _splashTime)) {
							sleep(_wait);
							
						    if(_active) 
						        waited += _wait;
						}
						// The wait is over: leave the splash as a touch does, unless it is destroyed.
						runOnUiThread(new Runnable() {
							public void run() {
								if (_active)
									SplashActivity.this.stop();
							}
						});
					} catch(InterruptedException e) {
						// An interrupt ends the wait without leaving the splash.
						Log.e("SplashActivity", e.getMessage());
					}
		        }
			};
			
			splashTread.start();
		} else {
			// With the splash off, the next activity is chosen and launched right here, without
			// stop's finishing check.
			SharedPreferences settings = getSharedPreferences("MyPurchaseInfo", MODE_PRIVATE);
	        boolean isRegistered = settings.getBoolean("isRegistered", false);

	        if (isRegistered == true)
	        {
	        	finish();
				Intent i = new Intent(this, IntentVals.MAIN_ACTIVITY_CLASS);
				startActivity(i);
	        }
	        else 
	        {
				finish();
				Intent i = new Intent(this, IntentVals.REGISTER_ACTIVITY_CLASS);
				startActivity(i);
	        }
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set before the base teardown so the timer thread sees it on its next pass.
		_active = false;
		super.onDestroy();
	}
	
	// Drop the splash thread, open the main or register activity, once
	public void stop() {
		if (isFinishing())
			return;
		
		splashTread = null; 
	
		// Calling finish first makes isFinishing true, so a later touch or timer call returns at
		// the top.
		finish();
		boolean isRegistered = getSharedPreferences("MyPurchaseInfo", MODE_PRIVATE).getBoolean("isRegistered", false);
		// A missing isRegistered flag reads as false and opens the register activity.
		Intent i = new Intent(this, isRegistered ? IntentVals.MAIN_ACTIVITY_CLASS : IntentVals.REGISTER_ACTIVITY_CLASS);
		startActivity(i);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        stop();
	    }
	    // Every touch is consumed; only ACTION_DOWN leaves the splash.
	    return true;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        stop();
		}
		return true;
	}
}
