package com.brasanix.forum.android.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;

import java.util.List;

/**
 * Finds the device's position with its address through the location SDK's client, which starts
 * at once; the results, and the nearby places when asked for, go to the delegate.
 */
public class LocationUtil {

	public interface LocationDelegate {
		void locationResults(BDLocation location);

		void onReceivePoi(boolean hasPoi, List<String> poi);
	}

	private final Context context;
	private LocationClient locationClient;
	private BDLocation bdLocation;
	private boolean requestPoi;

	public LocationUtil(Context context, boolean isOpenGps, final LocationDelegate delegate) {
		this.context = context;
		if (context.getSystemService(Context.LOCATION_SERVICE) == null) {
			return;
		}
		this.locationClient = new LocationClient(context);
		this.locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				bdLocation = location;
				delegate.locationResults(location);
				if (requestPoi) {
					locationClient.requestPoi();
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
				List<String> pois = poiLocation.getPoiList();
				delegate.onReceivePoi(pois != null && !pois.isEmpty(), pois);
			}
		});
		this.locationClient.start();
	}

	/** The last position found, with its address, kept as the signed-in user's last location. */
	public LocationModel getLocation() {
		return new LocationServiceImpl(this.context).saveLocation(this.bdLocation.getLongitude(), this.bdLocation.getLatitude(),
				this.bdLocation.getCity() + this.bdLocation.getDistrict() + this.bdLocation.getStreet());
	}

	/** The SDK's client, null when the device has no location service. */
	public LocationClient getLocationClient() {
		return this.locationClient;
	}

	public void startLocation() {
		this.locationClient.start();
	}

	public void setRequestPoi(boolean requestPoi) {
		this.requestPoi = requestPoi;
	}
}
