/*
 * A saved draft of the publish screen. TopicDraftDBUtil uses id as the row key, so saving again
 * with the same id replaces the stored draft.
 */
package com.brasanix.forum.android.model;

public class TopicDraftModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long id;
	private long boardId;
	private String boardName;
	private String typeName;
	/**
	 * When null, the draft's flag columns are left out on save; every draft read back from the
	 * table has one.
	 */
	private SettingModel isCheckedSettingModel;
	private String title;
	private String content;
	/**
	 * Kept as text here, while UploadPictureModel holds aid as a long, so copying between them
	 * needs a conversion.
	 */
	private String aid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public SettingModel getIsCheckedSettingModel() {
		return isCheckedSettingModel;
	}

	public void setIsCheckedSettingModel(SettingModel isCheckedSettingModel) {
		this.isCheckedSettingModel = isCheckedSettingModel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

}
