/*
 * One piece of a body, as an int type and a string infor. TopicModel and ReplyModel each keep a
 * list of them.
 */
package com.brasanix.forum.android.model;

public class TopicContentModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int type;
	private String infor;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInfor() {
		return infor;
	}

	public void setInfor(String infor) {
		this.infor = infor;
	}

}
