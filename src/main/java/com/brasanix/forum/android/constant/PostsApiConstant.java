package com.brasanix.forum.android.constant;

/**
 * Names the posts API uses for its topic list orders.
 */
public interface PostsApiConstant {

	String SORT_ESSENCE = "essence";
	String SORT_TOP = "top";
}
