/*
 * A board's id and name. Through BaseModel it is Serializable and carries a result code as well.
 */
package com.brasanix.forum.android.model;

public class BoardModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long boardId;
	private String boardName;

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

}
