package com.brasanix.forum.android.constant;

/**
 * Constants of the posts API; the topic list implements it.
 */
public interface PostsApiConstant {
}
