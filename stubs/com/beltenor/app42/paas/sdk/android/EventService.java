/*
 * Stand-in for the cloud SDK's event service: records each tracked event in CloudState and hands
 * its name, upper-cased, to the registered App42EventObserver.
 */
package com.beltenor.app42.paas.sdk.android;

import org.json.JSONObject;

public class EventService {

	public void trackEvent(String eventName, JSONObject properties, App42CallBack callBack) {
		if (App42API.appApiKey == null) {
			callBack.onException(new App42Exception("No API key: the event " + eventName + " was not tracked."));
			return;
		}
		CloudState.Event event = new CloudState.Event(eventName, properties);
		CloudState.events.add(event);
		if (CloudState.observer != null) {
			CloudState.observer.notifyObserver(eventName.toUpperCase());
		}
		callBack.onSuccess(event);
	}
}
