package com.brasanix.forum.android.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.brasanix.forum.android.model.LocationModel;

import java.util.List;

public class LocationUtil {

	public interface LocationDelegate {
		void locationResults(BDLocation location);

		void onReceivePoi(boolean hasPoi, List<String> poi);
	}

	public LocationUtil(Context context, boolean isOpenGps, LocationDelegate delegate) {
	}

	public LocationModel getLocation() {
		return null;
	}

	public Object getLocationClient() {
		return null;
	}

	public void startLocation() {
	}

	public void setRequestPoi(boolean requestPoi) {
	}
}
