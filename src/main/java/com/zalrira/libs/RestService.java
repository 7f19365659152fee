/*
 * Builds a Retrofit client whose endpoint is the subscribe.url system property or, failing that,
 * the built-in URL. It logs requests in full only in debug mode and hands out the generated
 * SubscribeService.
 */
package com.zalrira.libs;

import retrofit.RestAdapter;

public class RestService {
	private static final String URL 		    = "https://api.subscribe-service.example/api/Subscribe";
	private RestAdapter 	    restAdapter 	= new RestAdapter.Builder().setEndpoint(System.getProperty("subscribe.url", URL)).setLogLevel(Cons.RELEASE_MODE == Enums.ReleaseMode.DEBUG_MODE ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE).build();
	private SubscribeService 	apiService 		= restAdapter.create(SubscribeService.class);

	
	public SubscribeService getService(){
		return apiService;
	}
}
