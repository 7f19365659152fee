/*
 * Callback for a location lookup: it receives either the resolved address or the failure.
 */
package com.beltenor.app42.iam.utils;

import android.location.Address;

import com.beltenor.app42.paas.sdk.android.App42Exception;

public interface App42LocationListener {
	void onLocationFetched(Address address);
	void onLocationException(App42Exception exception);
}
