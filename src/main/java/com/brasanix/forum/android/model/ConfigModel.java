/*
 * The app's configuration: a portal flag and the list of modules.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class ConfigModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private boolean hasPortal;
	/**
	 * Stays null until setModuleList is called.
	 */
	private List<ModuleModel> moduleList;

	public boolean isHasPortal() {
		return hasPortal;
	}

	public void setHasPortal(boolean hasPortal) {
		this.hasPortal = hasPortal;
	}

	public List<ModuleModel> getModuleList() {
		return moduleList;
	}

	public void setModuleList(List<ModuleModel> moduleList) {
		this.moduleList = moduleList;
	}

}
