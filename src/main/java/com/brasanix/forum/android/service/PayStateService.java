/*
 * Returns nothing: the pay state is written to SharedPreferencesDB for later reads.
 */
package com.brasanix.forum.android.service;

public interface PayStateService {

	void controll(String forumKey);
}
