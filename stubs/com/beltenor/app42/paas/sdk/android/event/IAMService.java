/*
 * Stand-in for the cloud SDK's in-app marketing service: answers the in-app config and the
 * eligible campaigns from CloudState.
 */
package com.beltenor.app42.paas.sdk.android.event;

import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.CloudState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAMService {

	public IAMService(String apiKey, String secretKey) {
	}

	public void getConfig(String version, App42CallBack callBack) {
		if (CloudState.inAppConfig == null) {
			callBack.onException(new App42Exception("No in-app config."));
		} else {
			callBack.onSuccess(CloudState.inAppConfig);
		}
	}

	public void getEligibleCampaigns(JSONArray campaignNames, App42CallBack callBack) {
		try {
			JSONArray campaigns = new JSONArray();
			for (int i = 0; i < campaignNames.length(); i++) {
				String name = campaignNames.getString(i);
				campaigns.put(new JSONObject().put("name", name).put("isAvailable", CloudState.holdsCampaign(name)));
			}
			callBack.onSuccess(new JSONObject().put("campaigns", campaigns).toString());
		} catch (JSONException e) {
			callBack.onException(e);
		}
	}
}
