/*
 * Stand-in for the cloud SDK's exception: unchecked, with a message.
 */
package com.beltenor.app42.paas.sdk.android;

public class App42Exception extends RuntimeException {
	public App42Exception(String message) {
		super(message);
	}
}
