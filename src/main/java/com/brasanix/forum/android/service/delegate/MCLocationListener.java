/*
 * Callback for PhoneUtil.getLocation, which passes null when no provider is on, so implementations
 * must check for null.
 */
package com.brasanix.forum.android.service.delegate;

import android.location.Location;

public interface MCLocationListener {

	void onLocationChanged(Location location);
}
