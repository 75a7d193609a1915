/*
 * Callbacks a task makes on the main thread: one before its work, then one on success or failure.
 */
package com.brasanix.base.activity.delegate;

public interface PostsDetailDelegate {

	void onPreExecute();

	void executeSuccess();

	void executeFail();
}
