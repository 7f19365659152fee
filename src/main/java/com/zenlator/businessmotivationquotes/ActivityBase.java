/*
 * Shared helper base for activities: it reports screen density and size class, checks network
 * state, pings a host, parses loose boolean text and shows a plain OK alert. The methods keep no
 * state beyond the log tag and can be called in any order once the activity has a window and
 * resources.
 */
package com.zenlator.businessmotivationquotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

public class ActivityBase extends Activity {
	private final String TAG = "ActivityBase";

	public boolean checkDensity() { 
     	boolean myResult = false;
     	
     	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    
    	// Only densities above 161 dpi count as high; a 160 dpi screen returns false and a 240 dpi
    	// screen returns true.
    	if (metrics.densityDpi > 161)
    		myResult = true;
    	else
    		myResult = false;
    	
    	return myResult;
	}
	
	public boolean isOnline() { // Check for an active network connection
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network the manager gives null, which reads as offline; a network still
		// connecting already counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	public boolean IsReachable() {
		boolean myResult = false;
		
		try {
			// The host comes from the reachable.host system property when it is set; the call
			// blocks the calling thread until the single ping exits.
			Process proc = Runtime.getRuntime().exec("ping " + System.getProperty("reachable.host", "192.168.8.210") + " -c 1");
			proc.waitFor();
		    int exit = proc.exitValue();
		    proc.destroy();
		    
		    // Exit code 0 means a reply came back; any other code, or an exception while starting
		    // or waiting on the process, yields false.
		    if(exit==0) 
		    	myResult = true;
		    else
		    	myResult = false;
		} catch (Exception e)
		{
			myResult = false;
			Log.e(TAG, "isReachable Returned an Error. Exception: "+e.getMessage() );
		}
		
		return myResult;
	}
	
	public static boolean StringToBool(String boolValue) // Convert string to a boolean
	{
		boolean myBool = false;
		
		// The test is a case-sensitive substring match, so "True" and "untrue" give true while
		// "TRUE" gives false; a null argument throws.
		if (boolValue.contains("true") || boolValue.contains("True"))
			myBool = true;
		
		return myBool;
	}
	
	public int checkSize() { // Determine screen size
		Configuration myConfig = this.getResources().getConfiguration();
		
		// 0 = undefined
		// 1 = large > 320x480
		// 2 = normal 320x480
		// 3 = small < 320x480 
		
		int SizeValue = 0;
		
		// The mask keeps only the size bits of screenLayout; XLARGE falls through to share 1 with
		// LARGE, and any unlisted value leaves 0.
		switch (myConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
	        case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
	        	SizeValue = 0;
	            break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            	SizeValue = 3;
	            break;
	        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	        	SizeValue = 2;
	        	break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            	SizeValue = 1;
            	break;
		}
		
		return SizeValue;
	}
	
	public void ShowMyAlerts(String titleText, String messageText) { // Show alerts
		AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setTitle(
				titleText).setMessage(messageText).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		builder.show();
	}
	 
}
