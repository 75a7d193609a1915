/*
 * Base of the forum's data models. rs and errorCode carry a server call's outcome, and
 * ImagePermissionAsynTask treats rs == 1 as success.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int rs;
	private String errorCode;

	public int getRs() {
		return rs;
	}

	public void setRs(int rs) {
		this.rs = rs;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
