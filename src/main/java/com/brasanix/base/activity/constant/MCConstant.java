package com.brasanix.base.activity.constant;

import java.io.File;

/**
 * Constants shared by the forum screens.
 */
public interface MCConstant {

	/** Folder under the app's storage where pictures are kept; ends with a separator. */
	String LOCAL_POSITION_DIR = "mc_forum_pic" + File.separator;
}
