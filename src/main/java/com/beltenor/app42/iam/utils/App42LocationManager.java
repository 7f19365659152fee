package com.beltenor.app42.iam.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42Exception;

import java.util.List;
import java.util.Locale;

/**
 * Finds the device's address from its last known location.
 */
public class App42LocationManager {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
			LocationManager.PASSIVE_PROVIDER };

	/**
	 * Hands the address of the newest known location to onLocationFetched, or an App42Exception to
	 * onLocationException when there is no location, no permission or no address for it.
	 */
	public void fetchGPSLocation(App42LocationListener listener) {
		try {
			LocationManager locationManager = (LocationManager) App42API.appContext
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			for (String provider : PROVIDERS) {
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (location == null || known.getTime() > location.getTime())) {
					location = known;
				}
			}
			if (location == null) {
				listener.onLocationException(new App42Exception("No known location"));
				return;
			}
			List<Address> addresses = new Geocoder(App42API.appContext, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				listener.onLocationException(new App42Exception("No address for the location"));
			} else {
				listener.onLocationFetched(addresses.get(0));
			}
		} catch (Exception e) {
			listener.onLocationException(new App42Exception("Location failed: " + e.getMessage()));
		}
	}
}
