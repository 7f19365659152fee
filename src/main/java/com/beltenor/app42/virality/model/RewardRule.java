/*
 * Parses one reward rule from a JSON object into fields that only have getters, using a default
 * for any missing field instead of failing.
 */
package com.beltenor.app42.virality.model;

import org.json.JSONObject;

public class RewardRule {
	private String eventName;
	private String whom;
	private int rewardPoints;
	private String unit;
	private String frequency = "Daily";
	private int freqValue ;
	

	public RewardRule(JSONObject emissionJsonObject) {
		eventName = emissionJsonObject.optString("event", "");
		whom= emissionJsonObject.optString("whomType","");
		// Spaces are stripped so that, for example, "All Users" becomes "AllUsers", which is how
		// the ReferWhom constant is spelled.
		if(whom.contains(" ")){
			whom = whom.replace(" ","");
		}
		rewardPoints =  emissionJsonObject.optInt("points", 0);
		unit= emissionJsonObject.optString("unit","");
		JSONObject frequencyObj =emissionJsonObject.optJSONObject("frequency");
		// Without a frequency object the rule keeps type Daily and value 0. With one, any missing
		// keys get the same defaults.
		if(null !=frequencyObj){
			freqValue = frequencyObj.optInt("value",0);
			frequency= frequencyObj.optString("type","Daily");
		}
	}

	
	public String getUnit() {
		return unit;
	}
	public String getEventName() {
		return eventName;
	}

	public String getWhom() {
		return whom;
	}

	public String getFrequency() {
		return frequency;
	}

	public int getFreqValue() {
		return freqValue;
	}

	public int getRewardPoints() {
		return rewardPoints;
	}
	
	
}
