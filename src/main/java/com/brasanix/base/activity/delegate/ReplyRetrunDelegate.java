/*
 * Callback interface with one method, replyReturn, that takes no arguments and returns nothing.
 */
package com.brasanix.base.activity.delegate;

public interface ReplyRetrunDelegate {

	void replyReturn();
}
