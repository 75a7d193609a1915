package com.brasanix.forum.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.brasanix.forum.android.service.delegate.MCLocationListener;

public class PhoneUtil {

	public static int getRawSize(Context context, int unit, int value) {
		return MCPhoneUtil.getRawSize(context, unit, value);
	}

	/**
	 * Asks Android's LocationManager once for the position (network provider, else GPS) and hands
	 * it to the listener on the main thread; null when neither provider is on.
	 */
	public static void getLocation(Context context, final MCLocationListener listener) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestSingleUpdate(provider, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						listener.onLocationChanged(location);
					}
				}, Looper.getMainLooper());
				return;
			}
		}
		listener.onLocationChanged(null);
	}
}
