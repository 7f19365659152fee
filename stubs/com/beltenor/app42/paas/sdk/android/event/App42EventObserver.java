/*
 * Stand-in for the cloud SDK's event observer: the newest one built is the one that the event
 * service tells of each tracked event.
 */
package com.beltenor.app42.paas.sdk.android.event;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.CloudState;

public abstract class App42EventObserver {

	public App42EventObserver(App42API api) {
		CloudState.observer = this;
	}

	public abstract void notifyObserver(String event);
}
