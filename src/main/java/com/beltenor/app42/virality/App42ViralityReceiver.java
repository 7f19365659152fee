/*
 * Saves the install referrer string from the Play install broadcast into InAppPreferences, after
 * setting App42API.appContext from the receiving context.
 */
package com.beltenor.app42.virality;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.beltenor.app42.iam.utils.InAppPreferences;
import com.beltenor.app42.paas.sdk.android.App42API;

public class App42ViralityReceiver extends BroadcastReceiver {

	private final String Tag = "App42 Receiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Tag, intent.toString());
		App42API.appContext = context;
		String referralDetails = intent.getStringExtra("referrer");
		// Other actions, and broadcasts without a referrer extra, are only logged.
		if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {

			if (referralDetails != null) {
				InAppPreferences.instance().saveReferralDetails(referralDetails);
			}
		}
	}

}
