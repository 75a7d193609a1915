/*
 * Keeps each user's last position as one preference string "longitude;latitude;address" and parses
 * it back into a LocationModel. The two-argument saveLocation first asks Android's Geocoder for an
 * address line and then stores through the three-argument one. All writes go under the logged-in
 * user's id.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.LocationService;

import java.util.List;

/**
 * The user's last location (position and address), kept in the preferences per user.
 */
public class LocationServiceImpl implements LocationService {

	private static final String SEPARATOR = ";";

	private final Context context;

	public LocationServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public LocationModel getLocalLocationInfo(long userId) {
		String saved = SharedPreferencesDB.getInstance(this.context).getLocation(userId);
		if (saved == null) {
			return null;
		}
		// The limit of 3 keeps an address that itself holds ";" whole: "116.4;39.9;A;B" gives
		// "116.4", "39.9" and "A;B". A stored empty address still yields a third part, "".
		String[] parts = saved.split(SEPARATOR, 3);
		return model(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), parts[2]);
	}

	/** The position with its address from Android's Geocoder (null when it has none), kept. */
	public LocationModel saveLocation(double longitude, double latitude) {
		String addrStr = null;
		try {
			// Geocoder takes latitude first, the reverse of this method's parameter order; only
			// the first match's first line is used.
			List<Address> addresses = new Geocoder(this.context).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				addrStr = addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// no address service: the position alone
		}
		// A failed or empty lookup passes a null address on, so the position is still stored.
		return saveLocation(longitude, latitude, addrStr);
	}

	public LocationModel saveLocation(double longitude, double latitude, String addrStr) {
		// The key is the logged-in user's id, read at the moment of saving, not any id the caller
		// holds.
		long userId = new UserServiceImpl(this.context).getLoginUserId();
		// A null address is stored as an empty string, so a later getLocalLocationInfo returns ""
		// where this call returns null.
		SharedPreferencesDB.getInstance(this.context).setLocation(userId, longitude + SEPARATOR + latitude + SEPARATOR + (addrStr == null ? "" : addrStr));
		return model(longitude, latitude, addrStr);
	}

	private LocationModel model(double longitude, double latitude, String addrStr) {
		LocationModel model = new LocationModel();
		model.setLongitude(longitude);
		model.setLatitude(latitude);
		model.setAddrStr(addrStr);
		return model;
	}
}
