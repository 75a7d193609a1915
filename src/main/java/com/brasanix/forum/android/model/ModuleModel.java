/*
 * A module's id and name, which are filled only through the two setters.
 */
package com.brasanix.forum.android.model;

public class ModuleModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long moduleId;
	private String moduleName;

	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

}
