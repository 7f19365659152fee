package com.beltenor.app42.virality.model;

import com.beltenor.app42.virality.model.Defines.SocialApp;

import org.json.JSONObject;

/**
 * A channel of a virality campaign: the app to share through and what to share.
 */
public class SocialItem {
	private final SocialApp socialApp;
	private final SocialAction socialAction;

	public SocialItem(JSONObject channelJson, SocialApp socialApp) {
		this.socialApp = socialApp;
		this.socialAction = new SocialAction(channelJson);
	}

	public SocialApp getSocialApp() {
		return socialApp;
	}

	public SocialAction getSocialAction() {
		return socialAction;
	}
}
