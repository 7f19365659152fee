/*
 * Stand-in for the cloud SDK's custom code service: runs the handler that CloudState holds under
 * the given name on the request body.
 */
package com.beltenor.app42.paas.sdk.android;

import org.json.JSONObject;

public class CustomCodeService {

	public void runJavaCode(String name, JSONObject body, App42CallBack callBack) {
		CloudState.CustomCode handler = CloudState.customCode.get(name);
		if (handler == null) {
			callBack.onException(new App42Exception("No custom code named " + name));
			return;
		}
		Object result;
		try {
			result = handler.run(body);
		} catch (Exception e) {
			callBack.onException(e);
			return;
		}
		callBack.onSuccess(result);
	}
}
