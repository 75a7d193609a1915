/*
 * Result callbacks of a task: executeSuccess with a message string, or executeFail with none;
 * ImagePermissionAsynTask passes the answer's error code as the message.
 */
package com.brasanix.base.activity.delegate;

public interface TaskExecuteDelegate {

	void executeSuccess(String message);

	void executeFail();
}
