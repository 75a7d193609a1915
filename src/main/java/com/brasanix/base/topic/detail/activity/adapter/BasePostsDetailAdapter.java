/*
 * Shows each post as a group whose view holds the title (opening post only), the author with a
 * filter link, the floor and the time; the group's single child lists the post's content pieces.
 * Views are built new on every call, and convertView is not reused. The post that carries a topic
 * is the opening post; every other post is read from its reply. When a child is built, each voice
 * clip's icon is stored by URL in voiceImgs, so updateReceivePlayImg can animate the matching icon
 * as MediaService reports progress. setPostsList clears that map and remembers the last topic
 * found, which share and getTopicStatus read.
 */
package com.brasanix.base.topic.detail.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.activity.service.MediaService;
import com.brasanix.base.activity.utils.AsyncTaskLoaderImage;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The topic and its replies: each post is a group (title, author, floor, time) with one child, its
 * content (text, pictures, voice clips played by MediaService).
 */
public class BasePostsDetailAdapter extends BaseExpandableListAdapter {

	public interface UserPostsClickListener {
		void onUserPostsClick(long userId);

		boolean isQueryAuthor();
	}

	/**
	 * Content type codes: 1 is a picture and 5 a voice clip; every other type is shown as text.
	 */
	private static final int CONTENT_IMAGE = 1;
	private static final int CONTENT_AUDIO = 5;

	private final Activity activity;
	private final MCResource resource;
	private List<PostsModel> postsList;
	private UserPostsClickListener userPostsClickListener;
	/**
	 * 1 puts the essence label before the topic title; any other value shows the title alone.
	 */
	private int essence;
	/** The icon of each voice clip, by its URL. */
	private final Map<String, ImageView> voiceImgs = new HashMap<String, ImageView>();
	/**
	 * The last topic seen by setPostsList; it stays null until that method gets a list holding
	 * one, so share does nothing before then.
	 */
	private TopicModel topic;

	public BasePostsDetailAdapter(Activity activity, List<PostsModel> postsList) {
		this.activity = activity;
		this.resource = MCResource.getInstance(activity);
		this.postsList = postsList;
	}

	/** The topic's status (2: deleted), as last loaded; 0 before it is. */
	public int getTopicStatus() {
		return topic == null ? 0 : topic.getStatus();
	}

	public void setUserPostsClickListener(UserPostsClickListener listener) {
		this.userPostsClickListener = listener;
	}

	/** Offers the topic's title and address through the system share sheet. */
	public void share() {
		if (topic != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, topic.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, topic.getTitle() + " " + topic.getTopicUrl());
			activity.startActivity(Intent.createChooser(intent, resource.getString("mc_forum_share")));
		}
	}

	/** Moves the icon of the clip that MediaService reports on. */
	public void updateReceivePlayImg(SoundModel soundModel, int position) {
		// While a clip plays (status 2) the icon cycles through frames 1 to 3 by progress. For
		// example, progress 7 gives 1 + 7 % 3 = 2, which is mc_forum_voice_chat_img2; any other
		// status shows frame 0.
		String name = soundModel.getPlayStatus() == 2 ? "mc_forum_voice_chat_img"
				+ (1 + soundModel.getPlayProgress() % 3) : "mc_forum_voice_chat_img0";
		ImageView voiceImg = voiceImgs.get(soundModel.getSoundPath());
		// The clip's view may not have been built yet, or the map may have been cleared by
		// setPostsList; in both cases nothing changes.
		if (voiceImg != null) {
			voiceImg.setImageResource(resource.getDrawableId(name));
		}
	}

	public void setEssence(int essence) {
		this.essence = essence;
	}

	public void setPostsList(List<PostsModel> postsList) {
		this.postsList = postsList;
		// The old icon views belong to rows of the previous list; getChildView refills the map as
		// rows are built again.
		voiceImgs.clear();
		for (PostsModel post : postsList) {
			// Keeps the last topic in the list, and keeps the previous one if the new list holds
			// none.
			if (post.getTopic() != null) {
				topic = post.getTopic();
			}
		}
	}

	@Override
	public int getGroupCount() {
		return postsList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every post has exactly one child, its content block.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return postsList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the same post as its group; the child view reads that post's content.
		return postsList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	private TextView addText(LinearLayout layout, String text) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setPadding(16, 4, 16, 4);
		layout.addView(textView);
		return textView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		PostsModel post = postsList.get(groupPosition);
		TopicModel topic = post.getTopic();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final long userId;
		String name;
		String floor;
		long time;
		// A post carrying a topic is the opening post; every other post is read as a reply, which
		// must then be non-null.
		if (topic != null) {
			addText(layout, (essence == 1 ? resource.getString("mc_forum_essence") + " " : "") + topic.getTitle())
					.setTextSize(18);
			userId = topic.getUserId();
			name = topic.getUserNickName();
			floor = resource.getString("mc_forum_posts_topic_floor");
			time = topic.getCreateDate();
		} else {
			userId = post.getReply().getReplyUserId();
			name = post.getReply().getUserNickName();
			floor = "#" + post.getReply().getPosition();
			time = post.getReply().getPostsDate();
		}
		// userPostsClickListener must be set before rows are built, since it is read here with no
		// null check. isQueryAuthor picks the label: the all-posts label while the list is
		// filtered to the author, the only-author label otherwise.
		addText(layout, name + "  (" + resource.getString(userPostsClickListener.isQueryAuthor() ? "mc_forum_posts_all"
				: "mc_forum_posts_only_author") + ")").setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						userPostsClickListener.onUserPostsClick(userId);
					}
				});
		// time is in milliseconds since the epoch, as Date takes it, and is formatted in the
		// device's default time zone.
		addText(layout, floor + "  " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
		return layout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		PostsModel post = postsList.get(groupPosition);
		List<TopicContentModel> contents = post.getTopic() != null ? post.getTopic().getTopicContentList()
				: post.getReply().getReplyContentList();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A null content list yields an empty child instead of a failure.
		for (final TopicContentModel content : contents == null ? new ArrayList<TopicContentModel>() : contents) {
			if (content.getType() == CONTENT_IMAGE) {
				final ImageView image = new ImageView(activity);
				// The view is added before its bitmap arrives, so a picture keeps its place among
				// the other pieces.
				layout.addView(image);
				AsyncTaskLoaderImage.getInstance().loadAsync(content.getInfor(), new AsyncTaskLoaderImage.BitmapImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String url) {
						image.setImageBitmap(bitmap);
					}
				});
			} else if (content.getType() == CONTENT_AUDIO) {
				ImageView voiceImg = new ImageView(activity);
				voiceImg.setImageResource(resource.getDrawableId("mc_forum_voice_chat_img0"));
				// Stored by URL so progress reports can find the icon; if one clip appears twice,
				// only the view built last is kept.
				voiceImgs.put(content.getInfor(), voiceImg);
				voiceImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SoundModel soundModel = new SoundModel();
						soundModel.setSoundPath(content.getInfor());
						// Playback runs in MediaService; each tap starts it again with the clip,
						// this activity's string as the tag and the download flag.
						Intent intent = new Intent(activity, MediaService.class);
						intent.putExtra("service_model", soundModel);
						intent.putExtra("service_tag", activity.toString());
						intent.putExtra("need_net_down", true);
						activity.startService(intent);
					}
				});
				layout.addView(voiceImg);
			} else {
				addText(layout, content.getInfor());
			}
		}
		return layout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
