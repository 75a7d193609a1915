package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient, over Android's own services: start() asks
 * Android's LocationManager once for a position (network provider, else GPS; neither enabled gives
 * TypeCriteriaException), then Android's Geocoder for its city, district and street and the places
 * near it (no address gives TypeServerError); requestPoi() hands on those places. Results come on
 * the main thread.
 */
public class LocationClient {

	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private BDLocation lastLocation;

	public LocationClient(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		String provider = null;
		if (this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		}
		if (provider == null) {
			BDLocation failed = new BDLocation();
			failed.setLocType(BDLocation.TypeCriteriaException);
			deliver(failed, false);
			return;
		}
		this.locationManager.requestSingleUpdate(provider, new LocationListener() {
			@Override
			public void onLocationChanged(final Location location) {
				new Thread() {
					@Override
					public void run() {
						deliver(locate(location), false);
					}
				}.start();
			}
		}, Looper.getMainLooper());
	}

	public void requestPoi() {
		if (this.lastLocation != null) {
			deliver(this.lastLocation, true);
		}
	}

	private BDLocation locate(Location location) {
		BDLocation result = new BDLocation();
		result.setLongitude(location.getLongitude());
		result.setLatitude(location.getLatitude());
		result.setLocType(BDLocation.TypeServerError);
		try {
			List<Address> addresses = new Geocoder(this.context).getFromLocation(location.getLatitude(), location.getLongitude(), 10);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				result.setCity(text(address.getLocality()));
				result.setDistrict(text(address.getSubLocality()));
				result.setStreet(text(address.getThoroughfare()));
				List<String> pois = new ArrayList<String>();
				for (Address place : addresses) {
					if (place.getFeatureName() != null) {
						pois.add(place.getFeatureName());
					}
				}
				result.setPoiList(pois);
				result.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
			}
		} catch (Exception e) {
			// no address service: TypeServerError
		}
		return result;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private void deliver(final BDLocation location, final boolean poi) {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				if (poi) {
					listener.onReceivePoi(location);
				} else {
					lastLocation = location;
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
