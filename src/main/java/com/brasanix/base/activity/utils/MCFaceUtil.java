package com.brasanix.base.activity.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The faces that can be put into a text: three pages, each mapping a face's text to the id of
 * its picture (drawables mc_forum_face1 to mc_forum_face12).
 */
public class MCFaceUtil {

	private static final String[] FACES = { "[smile]", "[laugh]", "[wink]", "[cool]", "[sad]", "[cry]", "[angry]", "[shock]", "[love]",
			"[kiss]", "[sleep]", "[ok]" };

	private static final int PAGE_SIZE = 4;

	public static class FaceConstant {

		private final List<LinkedHashMap> faceList = new ArrayList<LinkedHashMap>();

		FaceConstant(Context context) {
			MCResource resource = MCResource.getInstance(context);
			for (int i = 0; i < FACES.length; i++) {
				if (i % PAGE_SIZE == 0) {
					this.faceList.add(new LinkedHashMap<String, Integer>());
				}
				this.faceList.get(i / PAGE_SIZE).put(FACES[i], resource.getDrawableId("mc_forum_face" + (i + 1)));
			}
		}

		public List<LinkedHashMap> getFaceList() {
			return this.faceList;
		}
	}

	public static FaceConstant getFaceConstant(Context context) {
		return new FaceConstant(context);
	}
}
