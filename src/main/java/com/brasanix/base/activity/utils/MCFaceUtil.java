package com.brasanix.base.activity.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MCFaceUtil {

	public static class FaceConstant {
		public List<LinkedHashMap> getFaceList() {
			return new ArrayList<LinkedHashMap>();
		}
	}

	public static FaceConstant getFaceConstant(Context context) {
		return new FaceConstant();
	}
}
