package com.brasanix.base.topic.detail.activity;

/**
 * The topic detail screen that the app starts.
 */
public class PostsDetailActivity extends BasePostsDetailActivity {
}
