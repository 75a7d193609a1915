package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.LocationService;

public class LocationServiceImpl implements LocationService {

	public LocationServiceImpl(Context context) {
	}

	@Override
	public LocationModel getLocalLocationInfo(long userId) {
		return null;
	}

	public LocationModel saveLocation(double longitude, double latitude) {
		return new LocationModel();
	}
}
