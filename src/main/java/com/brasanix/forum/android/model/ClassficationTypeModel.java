/*
 * One category of a board. PublishTopicTypeListAdapter shows its name and keeps at most one entry
 * of its list selected, clearing every entry before it toggles the one tapped.
 */
package com.brasanix.forum.android.model;

public class ClassficationTypeModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int classficationTypeId;
	private String classficationTypeName;
	private int type;
	/**
	 * Selection state for the screen only; it starts false.
	 */
	private boolean select;

	public int getClassficationTypeId() {
		return classficationTypeId;
	}

	public void setClassficationTypeId(int classficationTypeId) {
		this.classficationTypeId = classficationTypeId;
	}

	public String getClassficationTypeName() {
		return classficationTypeName;
	}

	public void setClassficationTypeName(String classficationTypeName) {
		this.classficationTypeName = classficationTypeName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
