/*
 * Sends a Subscriber as the POST body to the endpoint root and answers through the callback.
 */
package com.zalrira.libs;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SubscribeService {
	@POST("/")
	void addSubscriber(@Body Subscriber subscriber, Callback<Subscriber> cb);
}
