/*
 * Stand-in for the cloud SDK's A/B test service: answers one of the variants that CloudState
 * holds for the test.
 */
package com.beltenor.app42.paas.sdk.android;

import java.util.List;
import java.util.Random;

public class ABTestService {
	private static final Random random = new Random();

	public void execute(String testName, App42CallBack callBack) {
		List<String> variants = CloudState.abTests.get(testName);
		if (variants == null || variants.isEmpty()) {
			callBack.onException(new App42Exception("No A/B test named " + testName));
			return;
		}
		callBack.onSuccess(variants.get(random.nextInt(variants.size())));
	}
}
