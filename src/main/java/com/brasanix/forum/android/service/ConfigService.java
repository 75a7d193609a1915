/*
 * Gives the forum's configuration, or null when no server answer comes.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.ConfigModel;

public interface ConfigService {

	ConfigModel getConfigModel();
}
