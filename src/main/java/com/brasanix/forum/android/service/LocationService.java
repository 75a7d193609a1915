/*
 * Gives the LocationModel kept for the user with the given id.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.LocationModel;

public interface LocationService {

	LocationModel getLocalLocationInfo(long userId);
}
