/*
 * Stand-in for the cloud SDK's callback: each service call answers through one of these.
 */
package com.beltenor.app42.paas.sdk.android;

public interface App42CallBack {
	void onSuccess(Object response);

	void onException(Exception exception);
}
