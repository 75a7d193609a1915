/*
 * Shows one forum topic as an expandable, pull-to-refresh list of posts and lets the user page
 * through them, change their order, reply, favorite, share and open the topic in a web view.
 * initData reads the topic and board from the intent, initViews binds the widgets, and
 * initWidgetActions wires the listeners and starts the first load. Every load goes through
 * onRefreshs and GetDataTask: taskType decides how currentPage moves and whether results replace
 * or extend postsList, and showState decides which query loadData sends. Inline replies with text,
 * pictures or recorded audio all end in skipToReplyTopicActivity and ReplyAsyncTask, which reloads
 * the list on success. A broadcast receiver registered in onStart and removed in onStop updates
 * audio play icons only for broadcasts tagged with this activity.
 */
package com.brasanix.base.topic.detail.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.activity.BasePhotoListActivity;
import com.brasanix.base.activity.BasePhotoPreviewActivity;
import com.brasanix.base.activity.ReplyTopicActivity;
import com.brasanix.base.activity.WebViewActivity;
import com.brasanix.base.activity.asyncTaskLoader.FavoriteAsyncTask;
import com.brasanix.base.activity.asyncTaskLoader.ImagePermissionAsynTask;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.delegate.PostsDetailDelegate;
import com.brasanix.base.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.service.MediaService;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.base.activity.view.MCReplyBottomView;
import com.brasanix.base.activity.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.brasanix.base.topic.detail.activity.adapter.BasePostsDetailAdapter;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BasePostsDetailActivity extends BasePhotoPreviewActivity implements
		ReplyRetrunDelegate, MCConstant {

	public static final String TAG = "BasePostsDetailActivity";
	public static final int MAX_UV_VALUE = 20;
	public static final String AUDIO_TEMP_FILE_NAME = "audio_record_reply_temp.mp3";
	public static final int MAX_RECORD_TIME = 59;

	private static final int SHOW_POSTS_BY_ASC = 1;// 按楼层的正序显示
	private static final int SHOW_POSTS_BY_DESC = 2;// 按楼层的倒序显示
	private static final int SHOW_POSTS_BY_USER = 3;// 只看某个用户的帖子

	private LinearLayout dropdownSelectBox;
	/**
	 * When true, initData empties the stored push message list JSON, because the screen was opened
	 * from a push.
	 */
	private boolean isPush = false;
	/**
	 * Mirrors whether the drop-down menu is open; showDropDownSelectBox only touches the views
	 * when the requested state differs from this flag, so the two must stay in step.
	 */
	private boolean isShowDropDownSelectBox = false;
	private RelativeLayout transparentLayout;
	private MCReplyBottomView replyBottomView;
	private ReplyAsyncTask replyAsyncTask;
	private TopicModel topicModel;

	private TextView replyText;
	private TextView browserText;
	private TextView favoritesText;
	private TextView gotoPageText;

	private TextView postsByDescText;// 正序/倒序切换

	private ImageView favoritesImg;

	private AlertDialog.Builder builder;

	/**
	 * Chooses the query in loadData; the order label toggles between ascending and descending, and
	 * clicking a user's posts switches to SHOW_POSTS_BY_USER and back to ascending.
	 */
	private int showState = SHOW_POSTS_BY_ASC;// 是否按楼层倒序/顺序显示

	protected List<PostsModel> postsList;

	protected long topicId;// 帖子的id
	protected String boardName;
	/**
	 * Passed to all three service queries; set to the clicked user's id in single-user mode and
	 * reset to 0 when leaving it.
	 */
	protected long authorId;// 帖子的用户id
	protected long topicUserId;// 帖子作者的id
	protected String thumbnailUrl;// 帖子的缩略图片
	protected String thumbnailBaseUrl;// 帖子缩略图片的链接
	protected int topicType;

	/**
	 * Used both as the request page size and to compute the page count in the go-to-page dialog.
	 */
	private final int pageSize = 10;

	private PostsService postsService;

	private FavoriteAsyncTask favoriteAsyncTask;

	/**
	 * Selects the branch in skipToReplyTopicActivity: true opens ReplyTopicActivity, false posts
	 * the bottom bar's content directly through ReplyAsyncTask.
	 */
	private boolean isTopReply = false;

	/**
	 * splitChar and tagImg are each turned into a one-character string and passed to
	 * createPublishTopicJson as separators for picture content.
	 */
	private final char splitChar = 223;// 分隔图片的特殊符号ß
	private final char tagImg = 225;// 分隔图片的特殊符号á

	protected BasePostsDetailAdapter adapter;

	/**
	 * Set to true after a successful inline reply, and when ReplyTopicActivity reports back
	 * through replyReturn.
	 */
	private boolean isReplyRefresh = false;

	protected PullToRefreshExpandableListView pullToRefreshExpandableListView;

	/**
	 * Pictures attached to the inline reply; filled by onResume and updateUIAfterUpload, joined
	 * into an id string by getAid and cleared after a successful reply.
	 */
	private List<UploadPictureModel> uploadPictureList;
	private TextView boardNameText;
	private int essence;
	/**
	 * One-based page of the last request; GetDataTask.onPreExecute moves it and onPostExecute
	 * rolls it back by one when the server returns an error or nothing.
	 */
	private int currentPage = 1;// 当前页面
	private int totalNum;// 总数量

	/**
	 * Load mode read by GetDataTask: 0 keeps the page picked in the go-to-page dialog and replaces
	 * the list, 1 goes back to page 1 and replaces, 2 moves to the next page and appends. It must
	 * be set before onRefreshs, since onPreExecute reads it.
	 */
	private int taskType = 1;

	// 分享
	private Button shareBtn;
	private Button topMoreBtn;
	private Button backBtn;
	private ImagePermissionAsynTask imagePermissionAsynTask;
	private List<UserInfoModel> postsUserList;// 回复用户名称列表
	private GetDataTask getDataTask;// 异步加载数据
	private boolean isAudio = false;// 是否为音频
	private String audioPath;// 音频地址
	private UploadAudioFileAsyncTask uploadAudioFileAsyncTask;// 异步上传音频
	private boolean isClickTakePicture = false;// 判断是否要点击拍照
	private SettingModel settingModelPostInfo; // 帖子信息
	/**
	 * Toggled by each user-posts click, so a second click on a user returns to the full topic.
	 */
	private boolean isQueryAuthor = false;// 是否为查询作者
	private boolean isAuthorNotTopic = false; // 是否是作者不是楼主
	private MediaPlayerBroadCastReceiver mediaPlayerBroadCastReceiver = null;

	@Override
	protected void initData() {
		super.initData();
		postsService = new PostsServiceImpl(this);
		Intent intent = getIntent();
		if (intent != null) {
			boardId = getIntent().getLongExtra("boardId", 0);
			boardName = getIntent().getStringExtra("boardName");
			if (StringUtil.isEmpty(boardName)) {
				boardName = getString(resource
						.getStringId("mc_forum_posts_detail"));
			}

			topicId = getIntent().getLongExtra("topicId", 0);
			topicUserId = getIntent().getLongExtra("topicUserId", 0);
			thumbnailBaseUrl = getIntent().getStringExtra("baseUrl");
			thumbnailUrl = getIntent().getStringExtra("thumbnailImageUrl");
			topicType = getIntent().getIntExtra("type", 0);
			essence = getIntent().getIntExtra("essence", 0);
		}
		// Registers this activity as the static delegate so that ReplyTopicActivity can call
		// replyReturn after posting.
		ReplyTopicActivity.setReplyRetrunDelegate(this);
		postsUserList = new ArrayList<UserInfoModel>();
		postsList = new ArrayList<PostsModel>();
		
		settingModelPostInfo = new SettingModel();
		// Only looks up per-board settings when the cached hash holds entries; otherwise the empty
		// SettingModel stays. The lookup can still give null for a board missing from the hash,
		// which initViews checks.
		if (application.getForumCacheData()
				.getSettingModel().getSettingModelHash().size() > 0) {
			// The hash is keyed by int, so the long boardId is turned into a string and parsed
			// back as an int.
			settingModelPostInfo = application
					.getForumCacheData().getSettingModel().getSettingModelHash()
					.get(Integer.parseInt(String.valueOf(boardId)));
		}
		isPush = getIntent().getBooleanExtra("push", false);
		MCLogUtil.e("ispush", "ispush-->" + isPush);
		if (isPush) {
			SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
					.getInstance(this);
			sharedPreferencesDB.setPushMsgListJson("");
		}
		uploadPictureList = new ArrayList<UploadPictureModel>();
	}

	@Override
	protected void initViews() {
		setContentView(resource
				.getLayoutId("mc_forum_post_detail_base_activity"));
		super.initViews();

		backBtn = (Button) findViewById(resource
				.getViewId("mc_forum_back_btn"));
		topMoreBtn = (Button) findViewById(resource
				.getViewId("mc_forum_tar_more_btn"));
		shareBtn = (Button) findViewById(resource
				.getViewId("mc_forum_tar_share_btn"));

		boardNameText = (TextView) findViewById(resource
				.getViewId("mc_forum_board_name_text"));
		boardNameText.setText(boardName);

		dropdownSelectBox = (LinearLayout) findViewById(resource
				.getViewId("mc_forum_dropdown_select_box"));

		// 选择正序或逆序显示
		postsByDescText = (TextView) findViewById(resource
				.getViewId("mc_forum_posts_by_desc_text"));

		transparentLayout = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_transparent_box"));

		pullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(resource
				.getViewId("mc_forum_lv"));
		// Removes the default expand arrow; groups are also made unclickable in initWidgetActions
		// and all expanded after each load, so every post always shows its children.
		pullToRefreshExpandableListView.setGroupIndicator(null);

		replyBottomView = (MCReplyBottomView) findViewById(resource
				.getViewId("mc_forum_bottom_bar_box"));
		replyBottomView.setOuterBtnDisplay(2);

		replyText = (TextView) findViewById(resource
				.getViewId("mc_forum_higher_relpy_text"));
		browserText = (TextView) findViewById(resource
				.getViewId("mc_forum_posts_browser_text"));
		favoritesText = (TextView) findViewById(resource
				.getViewId("mc_forum_posts_favorites_text"));
		favoritesImg = (ImageView) findViewById(resource
				.getViewId("mc_forum_posts_favorites_img"));
		gotoPageText = (TextView) findViewById(resource
				.getViewId("mc_forum_posts_to_page_text"));

		// Audio recording in the reply bar is enabled only when the board's post settings have
		// getAllowPostAttachment equal to 1.
		if (settingModelPostInfo != null
				&& settingModelPostInfo.getPostSettingModel() != null) {
			if (settingModelPostInfo.getPostSettingModel()
					.getAllowPostAttachment() == 1) {
				// 是否开启录音功能
				replyBottomView.setRecordPerm(true);
			}
		}
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		// Hides the keyboard on any touch of the list; returning false lets the list still scroll
		// and handle the touch.
		pullToRefreshExpandableListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		pullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull from the top reloads from page 1, replacing the list.
						taskType = 1;
						onRefreshs();
					}
				});

		pullToRefreshExpandableListView.setOnBottomRefreshListener(new PullToRefreshExpandableListView.OnBottomRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull at the bottom asks for the next page and appends it to the posts
						// already shown.
						taskType = 2;
						onRefreshs();
					}
				});

		pullToRefreshExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView parent, View v,
									int groupPosition, long id) {
								// Returning true consumes group clicks so groups cannot be
								// collapsed.
								return true;
							}
						});
		pullToRefreshExpandableListView.onRefresh();
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clickBackBtn returns false when it only closed an open drop-down, so the first
				// back press closes the menu and a later one finishes the screen.
				if (clickBackBtn()) {
					finish();
				}
			}
		});

		topMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu opens only once posts are loaded; each click flips its current state.
				if (postsList != null && postsList.size() > 0) {
					if (isShowDropDownSelectBox) {
						showDropDownSelectBox(false);
					} else {
						showDropDownSelectBox(true);
					}
				}
			}
		});

		postsByDescText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label always names the order the user can switch to, so choosing descending
				// shows the ascending label. From single-user mode this branch goes back to
				// ascending.
				if (showState == SHOW_POSTS_BY_ASC) {
					showState = SHOW_POSTS_BY_DESC;
					postsByDescText.setText(resource
							.getString("mc_forum_posts_by_asc"));
				} else {
					showState = SHOW_POSTS_BY_ASC;
					postsByDescText.setText(resource
							.getString("mc_forum_posts_by_desc"));
				}
				showDropDownSelectBox(false);
				loadDataByNet();
			}
		});

		replyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDropDownSelectBox(false);
				// 回帖
				isTopReply = true;

				// A topic status of 2 blocks replying and shows the mc_forum_topic_delte warning
				// instead.
				if (adapter.getTopicStatus() == 2) {
					warnMessageByStr(resource
							.getString("mc_forum_topic_delte"));
				}else{
					skipToReplyTopicActivity();
				}
			}
		});

		transparentLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (transparentLayout.getVisibility() == View.VISIBLE) {
					showDropDownSelectBox(false);
				}
				return false;
			}
		});

		replyBottomView.setBottomListener(new MCReplyBottomView.BottomListener() {

			@Override
			public void sendReply() {
				// Clears any earlier audio so a text or picture reply is not sent with a
				// previously uploaded recording.
				isTopReply = false;
				audioPath = "";
				isAudio = false;
				if (adapter.getTopicStatus() == 2) {
					warnMessageByStr(resource
							.getString("mc_forum_topic_delte"));
				} else {
					// 先做登录验证
					if (LoginInterceptor.doInterceptor(BasePostsDetailActivity.this,
							null, null)) {
						skipToReplyTopicActivity();
					}
				}
			}

			@Override
			public void uploadPic() {
				// 上传图片
				imagePermissionAsynTask = new ImagePermissionAsynTask(
						BasePostsDetailActivity.this, boardId);
				imagePermissionAsynTask.execute();
				imagePermissionAsynTask
						.setTaskExecuteDelegate(new TaskExecuteDelegate() {
							@Override
							public void executeSuccess(String message) {

								final String[] names = {
										resource.getString("mc_forum_take_photo"),
										resource.getString("mc_forum_gallery_pic") };

								AlertDialog.Builder builder = new AlertDialog.Builder(
										BasePostsDetailActivity.this);
								builder.setTitle(resource.getString("mc_forum_publish_choose"));

								builder.setItems(names,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												// The chosen item is matched by comparing its label
												// text with the two localized strings used to build
												// the list.
												if (names[which]
														.equals(resource
																.getString("mc_forum_take_photo"))) {
													// 调用相机
													cameraPhotoListener();
												} else if (names[which]
														.equals(resource
																.getString("mc_forum_gallery_pic"))) {
													localMorePhotoListener();
												}
											}
										}).show();
							}

							@Override
							public void executeFail() {

							}
						});

			}

			@Override
			public void fail(String result) {
				
				// Turns the bottom bar's error code into a readable message and appends the
				// generic publish-failure text.
				result = MCForumErrorUtil.convertErrorCode(
						BasePostsDetailActivity.this, result)
						+ "\n"
						+ resource.getString("mc_forum_warn_publish_fail");
				warnMessageByStr(result);
			}

			@Override
			public void uploadAudio() {
				isTopReply = false;
				// Cancels a still-running audio upload so only the newest recording is uploaded
				// and sent.
				if (uploadAudioFileAsyncTask != null) {
					uploadAudioFileAsyncTask.cancel(true);
				}
				uploadAudioFileAsyncTask = new UploadAudioFileAsyncTask();
				uploadAudioFileAsyncTask.execute();
			}
		});

		adapter.setUserPostsClickListener(new BasePostsDetailAdapter.UserPostsClickListener() {

			@Override
			public void onUserPostsClick(long userId) {
				showDropDownSelectBox(false);
				// The first click enters single-user mode for the clicked user; the next click
				// clears authorId and returns to ascending order. Both paths reload from page 1.
				isQueryAuthor = !isQueryAuthor;
				if (isQueryAuthor) {
					showState = SHOW_POSTS_BY_USER;

					authorId = userId;

					isAuthorNotTopic = true;
				} else {

					isAuthorNotTopic = false;
					authorId = 0L;
					showState = SHOW_POSTS_BY_ASC;
				}
				loadDataByNet();
			}

			@Override
			public boolean isQueryAuthor() {

				return isQueryAuthor;

			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDropDownSelectBox(false);
				// 分享
				if (postsList != null) {
					// Sharing is handled by the adapter using the posts it already holds.
					adapter.share();
				}
			}
		});

		browserText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDropDownSelectBox(false);
				// 浏览器-查看
				if (postsList != null) {
					Intent intent = new Intent(BasePostsDetailActivity.this,
							WebViewActivity.class);
					// Opens the topic URL from topicModel, which GetDataTask takes from the first
					// loaded post.
					intent.putExtra("webViewUrl", topicModel.getTopicUrl());
					startActivity(intent);
				}
			}
		});

		favoritesText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDropDownSelectBox(false);

				// 收藏
				if (postsList != null) {

					// 先做登录验证
					if (LoginInterceptor.doInterceptor(BasePostsDetailActivity.this,
							null, null)) {
						// Sends the current favorite flag so the task can add or remove the
						// favorite; on success the local flag is flipped and the icon and label
						// swapped, with 1 meaning favored.
						favoriteAsyncTask = new FavoriteAsyncTask(
								BasePostsDetailActivity.this, boardId,
								topicModel.getTopicId(),
								topicModel.getIsFavor());
						favoriteAsyncTask
								.setPostsDetailDelegate(new PostsDetailDelegate() {

									@Override
									public void onPreExecute() {
									}

									@Override
									public void executeSuccess() {

										if (topicModel != null) {
											if (topicModel.getIsFavor() == 1) {
												topicModel.setIsFavor(0);
												warnMessageByStr(resource
														.getString("mc_forum_cancel_topic_collect"));
												favoritesImg.setImageResource(resource.getDrawableId("mc_forum_icon34"));
												favoritesText.setText(resource.getString("mc_forum_posts_favorites"));
											} else {
												warnMessageByStr(resource
														.getString("mc_forum_topic_collect_succ"));
												favoritesImg
																.setImageResource(resource.getDrawableId("mc_forum_ico34_d"));
												topicModel.setIsFavor(1);
												favoritesText.setText(resource.getString("mc_forum_posts_cancle_favorites"));
											}
										}
									}

									@Override
									public void executeFail() {
									}
								});
						favoriteAsyncTask.execute();
					}
				}
			}
		});

		gotoPageText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDropDownSelectBox(false);

				View gopageView = inflater.inflate(resource.getLayoutId("mc_forum_posts_goto_page_dialog"), null);
				final EditText pageEditText = (EditText) gopageView.findViewById(resource.getViewId("mc_forum_go_to_select_page"));
				TextView currPageText = (TextView) gopageView.findViewById(resource.getViewId("mc_forum_select_page"));
				// Page count is a ceiling division: totalNum 25 gives 25 % 10 = 5, so 25 / 10 + 1
				// = 3 pages; totalNum 30 gives exactly 3.
				int count = totalNum % pageSize == 0 ? totalNum / pageSize
						: totalNum / pageSize + 1;
				currPageText.setText(currentPage + "/" + count);
				pageEditText.setText(currentPage + "");
				pageEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

				builder = new AlertDialog.Builder(BasePostsDetailActivity.this);
				builder.setView(gopageView);
				builder.setNeutralButton(resource.getString("mc_forum_dialog_cancel"), null);
				builder.setPositiveButton(resource.getString("mc_forum_dialog_confirm"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String pageStr = pageEditText.getText().toString();
								// 未输入页码时不跳转
								if (pageStr.trim().equals("")) {
									return;
								}
								// taskType 0 keeps this page as typed; GetDataTask then loads it
								// and replaces the list.
								currentPage = Integer.parseInt(pageStr);
								taskType = 0;
								onRefreshs();
							}
						});
				builder.show();
				// Copied into a final local so the watcher below can read it; the watcher's own
				// count parameter would otherwise hide the outer count.
				final int pageCount = count;
				pageEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Resets the text to currentPage when it is not numeric or above the page
						// count: with 3 pages, typing 5 puts back the current page. The reset
						// fires this watcher again, and the current page passes both checks, so it
						// stops there.
						String newPageStr = pageEditText.getText().toString();

						if (!newPageStr.trim().equals("")) {
							if (!StringUtil.isNumeric(newPageStr)) {
								pageEditText.setText(currentPage + "");
							} else if (Integer.parseInt(newPageStr) > pageCount) {
								pageEditText.setText(currentPage + "");
							}
						}
					}
				});
			}
		});

	}

	/**
	 * Listens for media service broadcasts and updates the adapter's play icon for the reported
	 * sound.
	 */
	public class MediaPlayerBroadCastReceiver extends BroadcastReceiver {

		private SoundModel currSoundModel = null;
		private String tag;

		@Override
		public void onReceive(Context context, Intent intent) {
			tag = intent.getStringExtra("service_tag");
			// Only acts on broadcasts whose service_tag equals this activity's toString, the same
			// tag GetDataTask sends to MediaService, so broadcasts for other screens are ignored.
			if (tag != null && tag.equals(BasePostsDetailActivity.this.toString())) {
				currSoundModel = (SoundModel) intent.getSerializableExtra("service_model");
				adapter.updateReceivePlayImg(currSoundModel, 1);
			}
		}

	}

	/**
	 * 上拉刷新和下来加载的异步类
	 */
	public void onRefreshs() {
		// 需要判断当前是否还有异步刷新在进行，如果有需要关闭掉
		if (getDataTask != null
				&& getDataTask.getStatus() != AsyncTask.Status.FINISHED) {
			// Cancels a load that has not finished so that an older request cannot overwrite the
			// list after a newer one starts.
			getDataTask.cancel(true);
		}
		getDataTask = new GetDataTask();
		getDataTask.execute();

	}

	/**
	 * Loads one page of posts off the main thread and merges it into postsList, the adapter and
	 * the paging footer.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<PostsModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// taskType 2 moves to the next page and 1 goes back to page 1; 0 leaves the page
			// picked in the dialog.
			if (taskType == 2) {
				currentPage++;
			} else if (taskType == 1) {
				currentPage = 1;
			}

			// Sends MediaService a request tagged with this activity's identity, the tag the
			// receiver checks, before each load.
			Intent intent = new Intent(BasePostsDetailActivity.this,
					MediaService.class);
			intent.putExtra("service_tag", BasePostsDetailActivity.this
					.toString());
			intent.putExtra("service_status", 6);
			startService(intent);
		}

		@Override
		protected List<PostsModel> doInBackground(Void... params) {
			// Runs loadData in the background; it reads showState, currentPage and authorId as
			// they stand when the task runs.
			return loadData();
		}

		@Override
		protected void onPostExecute(List<PostsModel> result) {
			super.onPostExecute(result);
			pullToRefreshExpandableListView.onRefreshComplete();
			if ((result != null) && (result.size() > 0)) {
				// 如果页面时候返回了错误信息的情况
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					currentPage -= 1;
					replyBottomView.setVisibility(View.GONE);
					warnMessageByStr(result.get(0).getErrorCode());
					// 如果是错误的信息的话就不再分页了
					pullToRefreshExpandableListView
							.onBottomRefreshComplete(3);
				} else {
					replyBottomView.setVisibility(View.VISIBLE);
					// Modes 0 and 1 replace the list; mode 2 appends, so 10 posts shown plus a
					// page of 10 gives 20.
					if (taskType == 1 || taskType == 0) {
						postsList.clear();
						postsList.addAll(result);
					} else if (taskType == 2) {
						List<PostsModel> tempList = new ArrayList<PostsModel>();
						tempList.addAll(postsList);
						tempList.addAll(result);
						postsList.clear();
						postsList.addAll(tempList);
					}
					// The topic comes from the first post when it carries one; otherwise the
					// previous topicModel is kept.
					if (postsList.get(0).getTopic() != null) {
						topicModel = postsList.get(0).getTopic();
					}

					if (topicModel != null) {
						if (topicModel.getIsFavor() == 1) {
							favoritesImg
									.setImageResource(resource.getDrawableId("mc_forum_ico34_d"));
							favoritesText
									.setText(resource
											.getString("mc_forum_posts_cancle_favorites"));
						} else {
							favoritesImg
									.setImageResource(resource.getDrawableId("mc_forum_icon34"));
							favoritesText
									.setText(resource.getString("mc_forum_posts_favorites"));
						}
					}

					// The board name from the server replaces the one passed in the intent.
					boardName = result.get(0).getBoardName();
					boardNameText.setText(boardName);

					// Rebuilds the user list from every loaded post so the reply bar can offer
					// those users.
					postsUserList = getPostsUserList(postsList);

					replyBottomView.setPostsUserList(postsUserList);

					// 判断有没有下一页:0还有下一页 3表示没有
					if (result.get(0).isHasNext()) {
						pullToRefreshExpandableListView
								.onBottomRefreshComplete(0);
					} else {

						pullToRefreshExpandableListView
								.onBottomRefreshComplete(
										3,
										resource.getString("mc_forum_posts_bottom_finish"));
					}

					// 记录总的返回数量
					totalNum = result.get(0).getTotalNum();
					adapter.setEssence(essence);
					adapter.setPostsList(postsList);
					adapter.notifyDataSetChanged();
					// Only a pull-down refresh scrolls back to the top; appended or jumped-to
					// pages keep the scroll position.
					if (taskType == 1) {
						pullToRefreshExpandableListView.setSelection(0);
					}
					expandAllView();
				}
			} else {
				// A null or empty result also undoes the page step: failing to load page 3 puts
				// currentPage back to 2.
				warnMessageByStr(resource.getString("mc_forum_no_data"));
				currentPage -= 1;
			}
		}

	}

	/**
	 * Maps showState to a service query with the current page, page size and author; an unknown
	 * state falls back to the ascending query.
	 */
	private List<PostsModel> loadData() {
		List<PostsModel> postsList;
		switch (showState) {
		case SHOW_POSTS_BY_ASC:
			postsList = postsService.getPosts(boardId, topicId, currentPage,
					pageSize, authorId);
			break;
		case SHOW_POSTS_BY_DESC:
			postsList = postsService.getPostsByDesc(boardId, topicId,
					currentPage, pageSize, authorId);
			break;
		case SHOW_POSTS_BY_USER:

			postsList = postsService.getUserPosts(boardId, topicId, authorId,
					currentPage, pageSize);
			break;
		default:
			postsList = postsService.getPosts(boardId, topicId, currentPage,
					pageSize, authorId);
			break;
		}
		return postsList;
	}

	/**
	 * 获取用户昵称列表
	 * 
	 * @param postsList
	 * @return
	 */
	private List<UserInfoModel> getPostsUserList(List<PostsModel> postsList) {
		List<UserInfoModel> userlist = new ArrayList<UserInfoModel>();
		for (PostsModel postsModel : postsList) {

			UserInfoModel user = new UserInfoModel();
			TopicModel topic = postsModel.getTopic();
			if (topic != null) {
				user.setNickname(topic.getUserNickName());
				user.setUserId(topic.getUserId());
				user.setPlatformId(0);
			} else {
				ReplyModel reply = postsModel.getReply();
				if (reply != null) {
					user.setNickname(reply.getUserNickName());
					user.setUserId(reply.getReplyUserId());
					user.setPlatformId(0);
				}
			}
			if (!isContainUser(userlist, user))
				userlist.add(user);
		}
		return userlist;
	}

	/**
	 * Compares users only by user id with a linear scan, so two entries with the same id and
	 * different nicknames count as the same user.
	 */
	private boolean isContainUser(List<UserInfoModel> userlist,
			UserInfoModel user) {
		for (UserInfoModel userInfo : userlist) {
			if (userInfo.getUserId() == user.getUserId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Expands every group so each post's child rows are visible without a click.
	 */
	private void expandAllView() {
		int count = pullToRefreshExpandableListView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			pullToRefreshExpandableListView.expandGroup(i);
		}
	}

	/**
	 * Deletes the recording file once its upload has succeeded.
	 */
	private void clearAudioTempFile() {
		File f = new File(replyBottomView.getRecordAbsolutePath());
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Opens ReplyTopicActivity for a top-level reply, or posts the bottom bar's text, pictures and
	 * audio directly when isTopReply is false.
	 */
	private void skipToReplyTopicActivity() {
		if (isTopReply) {
			// The same values go into a map for LoginInterceptor and into the intent, and
			// toReplyId is -1L, the value the inline path also sends.
			HashMap<String, Serializable> param = new HashMap<String, Serializable>();
			param.put("boardId", boardId);
			param.put("boardName", boardName);
			param.put("topicId", topicId);
			param.put("toReplyId", -1L);
			param.put("isQuoteTopic", false);
			param.put("postsUserList", (ArrayList<UserInfoModel>) postsUserList);
			if (LoginInterceptor
					.doInterceptor(BasePostsDetailActivity.this,
							ReplyTopicActivity.class, param)) {
				Intent intent = new Intent(BasePostsDetailActivity.this,
						ReplyTopicActivity.class);
				intent.putExtra("boardId", boardId);
				intent.putExtra("boardName", boardName);
				intent.putExtra("topicId", topicId);
				intent.putExtra("toReplyId", -1L);
				intent.putExtra("isQuoteTopic", false);
				intent.putExtra("postsUserList",
						(ArrayList<UserInfoModel>) postsUserList);
				startActivity(intent);
			}
		} else {
			int size = uploadPictureList.size();
			// 判断当前回复的时候是否是有用户信息登录，如果没有登录则跳转登录界面
			if (LoginInterceptor
					.doInterceptor(BasePostsDetailActivity.this, null, null)) {
				String content = replyBottomView.getReplyEdit().getText()
						.toString();
				// A reply needs audio, text or at least one picture; otherwise only the
				// minimum-length warning is shown.
				if (!isAudio && StringUtil.isEmpty(content) && size <= 0) {
					warnMessageById("mc_forum_publish_min_length_error");
				} else {
					// 发送回复
					String contentStr = postsService.createPublishTopicJson(
							content, splitChar + "", tagImg + "",
							replyBottomView.getMentionedFriend(), audioPath,
							uploadPictureList);
					// Cancels an earlier reply still running before sending a new one.
					if (replyAsyncTask != null) {
						replyAsyncTask.cancel(true);
					}
					replyAsyncTask = new ReplyAsyncTask();
					// The array order must match the indices in ReplyAsyncTask.doInBackground:
					// board id, topic id, content, an empty title, then the reply target.
					replyAsyncTask.execute(new String[] { boardId + "",
							topicId + "", contentStr, "", "-1" });
				}
			}
		}

	}

	/**
	 * Joins the picture attachment ids with commas: ids 12 and 15 give "12,15"; an empty list
	 * gives "".
	 */
	private String getAid() {
		String aid = "";
		for (int i = 0; i < uploadPictureList.size(); i++) {
			UploadPictureModel pictureModel = uploadPictureList.get(i);
			if (aid.equals("")) {
				aid = pictureModel.getAid() + "";
			} else {
				aid += "," + pictureModel.getAid();
			}
		}
		return aid;
	}

	/**
	 * 回复帖子的异步请求
	 */
	private class ReplyAsyncTask extends AsyncTask<String, Void, BaseModel> {

		@Override
		protected void onPreExecute() {
			try {
				// Errors from showing the progress dialog are caught and ignored so the reply
				// still runs.
				showProgressDialog("mc_forum_warn_reply", this);
			} catch (Exception e) {

			}
		}

		@Override
		protected BaseModel doInBackground(String... params) {
			PostsService postsService = new PostsServiceImpl(
					BasePostsDetailActivity.this);
			long boardId = Long.parseLong(params[0]);
			long topicId = Long.parseLong(params[1]);
			String rContent = params[2];
			String rTitle = params[3];
			long toReplyId = Long.parseLong(params[4]);

			return postsService.replyTopic(boardId, topicId, rContent,
					rTitle, toReplyId, false, 0L,
					replyBottomView.getLongitude(),
					replyBottomView.getLatitude(),
					replyBottomView.getLocationStr(),
					replyBottomView.getRequireLocation(), getAid(),
					new SettingModel());
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			try {
				hideProgressDialog();
			} catch (Exception e) {

			}
			if (result != null) {
				// An rs of 1 means the reply was posted; an error code may still come back and is
				// shown in place of the success text.
				if (result.getRs() == 1) {
					hideSoftKeyboard();
					isReplyRefresh = true;// 置位刷新状态
					if (!StringUtil.isEmpty(result.getErrorCode())) {
						warnMessageByStr(result.getErrorCode());
					} else {
						warnMessageById("mc_forum_reply_succ");
					}

					// Resets the reply bar and its pictures, reloads from page 1, then clears both
					// the shared upload list and the local picture list so the next reply starts
					// empty.
					replyBottomView.getReplyEdit().setText("");
					replyBottomView.clearBitmap();
					replyBottomView.showCurrentView(View.GONE);
					loadDataByNet();
					MCSelectImageHelper.getInstance().getUploadList().clear();
					uploadPictureList.clear();
				} else {
					// On failure the error code is shown with the publish-failure text, and the
					// reply bar keeps its content.
					String s = result.getErrorCode()
							+ "\n"
							+ getString(resource
									.getStringId("mc_forum_warn_publish_fail"));
					warnMessageByStr(s);
				}
			}
		}
	}

	/**
	 * Starts a load through the list's onRefresh, the same call that starts the first load in
	 * initWidgetActions.
	 */
	private void loadDataByNet() {
		if (pullToRefreshExpandableListView != null) {
			pullToRefreshExpandableListView.onRefresh();
		}
	}

	// 本地多选照片的点击事件
	private void localMorePhotoListener() {
		// The flag blocks a second picker from opening before onResume resets it; the shared
		// selection state is cleared first so only pictures chosen now are uploaded.
		if (!isClickTakePicture) {
			isClickTakePicture = true;
			MCSelectImageHelper.getInstance().getSelectedMap().clear();
			MCSelectImageHelper.getInstance().getPictureAlbumList().clear();
			MCSelectImageHelper.getInstance().getUploadPictureMap().clear();
			MCSelectImageHelper.getInstance().setUploaded(false);
			Intent intent = new Intent(BasePostsDetailActivity.this,
					BasePhotoListActivity.class);
			intent.putExtra("boardId", boardId);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isClickTakePicture = false;
		// Runs only after the picker has reported an upload, and clears the flag and selection at
		// the end so the same pictures are not added twice.
		if (MCSelectImageHelper.getInstance().isUploaded()) {
			List<UploadPictureModel> models = MCSelectImageHelper.getInstance()
					.getUploadList();

			// 提示已经上传成功的图片数量以及上传失败的数量
			warnMessageByStr(MCStringBundleUtil.resolveString(
					resource.getStringId("mc_forum_publish_photo_upload_succ"),
					models.size() + "", getApplicationContext())
					+ MCStringBundleUtil.resolveString(
							resource.getStringId("mc_forum_publish_photo_upload_fail"),
							(MCSelectImageHelper.getInstance()
									.getSelectedMap().size() - models.size())
									+ "", getApplicationContext()));

			// Each uploaded picture is added to the reply and previewed from its folder path plus
			// file name.
			for (UploadPictureModel model : models) {
				uploadPictureList.add(model);
				updateUIAfterUpload(model.getPicPath(),
						getUploadedBitmap(getPreviewBitmap(model.getFolderPath()
								+ model.getName())));
			}
			MCSelectImageHelper.getInstance().setUploaded(false);
			MCSelectImageHelper.getInstance().getSelectedMap().clear();
		}
	}

	@Override
	protected void exitNoSaveEvent() {
	}

	@Override
	protected void exitSaveEvent() {
	}

	@Override
	protected boolean exitCheckChanged() {
		return false;
	}

	@Override
	protected void updateUIAfterUpload() {
		uploadPictureList.add(uploadPictureModel);
		updateUIAfterUpload(iconPath, bitmap);
	}

	protected void updateUIAfterUpload(String iconPath, Bitmap bitmap) {
		// Previews are added only while the list holds one to five pictures, and the list is
		// replaced by what setPhotosView returns, so a sixth picture gets no preview.
		if (uploadPictureList.size() > 0 && uploadPictureList.size() <= 5) {
			if (replyBottomView != null) {
				uploadPictureList = replyBottomView.setPhotosView(bitmap,
						uploadPictureList);
			}
		}
	}

	@Override
	public void replyReturn() {
		isReplyRefresh = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getDataTask != null) {
			getDataTask.cancel(true);
		}
		if (favoriteAsyncTask != null) {
			favoriteAsyncTask.cancel(true);
		}
		if (imagePermissionAsynTask != null) {
			imagePermissionAsynTask.cancel(true);
		}
		if (replyAsyncTask != null) {
			replyAsyncTask.cancel(true);
		}
		if (uploadAudioFileAsyncTask != null) {
			uploadAudioFileAsyncTask.cancel(true);
		}
	}

	public boolean clickBackBtn() {
		boolean isFinishActivity = true;

		if (dropdownSelectBox != null
				&& dropdownSelectBox.getVisibility() == View.VISIBLE) {
			showDropDownSelectBox(false);
			isFinishActivity = false;
		}

		return isFinishActivity;
	}

	private void showDropDownSelectBox(boolean isShowDetailTypeBox) {
		// Changes nothing when the menu is already in the requested state; showing it also needs
		// at least one loaded post, otherwise both views stay hidden.
		if (isShowDropDownSelectBox != isShowDetailTypeBox) {
			isShowDropDownSelectBox = isShowDetailTypeBox;
			if (isShowDetailTypeBox && postsList.size() > 0) {
				dropdownSelectBox.setVisibility(View.VISIBLE);
				transparentLayout.setVisibility(View.VISIBLE);
			} else {
				dropdownSelectBox.setVisibility(View.GONE);
				transparentLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is created once and kept, so the same instance is registered in each
		// onStart and removed in each onStop, and play icons update only while the screen is
		// started.
		if (mediaPlayerBroadCastReceiver == null) {
			mediaPlayerBroadCastReceiver = new MediaPlayerBroadCastReceiver();
		}
		// The broadcast action is the media service prefix followed by the package name.
		IntentFilter filter = new IntentFilter(
				"com_brasanix_media_service" + getPackageName());
		registerReceiver(mediaPlayerBroadCastReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mediaPlayerBroadCastReceiver != null) {
			unregisterReceiver(mediaPlayerBroadCastReceiver);
		}
	}

	@Override
	protected boolean isTouchSliding() {
		return true;
	}

	public List<UserInfoModel> getPostsUserList() {
		return postsUserList;
	}

	public void setPostsUserList(List<UserInfoModel> postsUserList) {
		this.postsUserList = postsUserList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dropdownSelectBox.getVisibility() == View.VISIBLE) {
				showDropDownSelectBox(false);
			} else {
				if (replyBottomView.onKeyDown()) {
					return super.onKeyDown(keyCode, event);
				}
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uploads the recorded reply audio and, on success, sends the reply at once.
	 */
	private class UploadAudioFileAsyncTask extends
			AsyncTask<Void, Void, UploadPictureModel> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_update_recored", this);
		}

		@Override
		protected UploadPictureModel doInBackground(Void... params) {
			PostsService postsService = new PostsServiceImpl(
					BasePostsDetailActivity.this);
			// sortId is an inherited field; the JSON and the upload both use the same recording
			// path from the reply bar.
			String uploadJson = postsService.createUploadJson("audio",
					replyBottomView.getRecordAbsolutePath(), boardId, sortId);
			return postsService.uploadAttachment(
					uploadJson, replyBottomView.getRecordAbsolutePath());
		}

		@Override
		protected void onPostExecute(UploadPictureModel result) {
			hideProgressDialog();
			if (result != null) {
				String path = result.getPicPath();
				// A path starting with "#" carries an error code after the "#", so "#abc" gives
				// "abc"; the code equal to BasePublishTopicActivityWithAudio is not shown.
				if (path.startsWith("#")) {
					String errorCode = path.substring(
							path.indexOf("#") + 1, path.length());
					if (errorCode != null
							&& !errorCode
									.equals("BasePublishTopicActivityWithAudio")) {
						warnMessageByStr(MCForumErrorUtil
								.convertErrorCode(BasePostsDetailActivity.this,
										errorCode));
					}
				} else {
					// uploadAudio set isTopReply to false, so skipToReplyTopicActivity takes the
					// inline branch, and isAudio lets the reply pass even with empty text and no
					// pictures.
					isAudio = true;
					audioPath = path;
					warnMessageById("mc_forum_warn_update_succ");
					clearAudioTempFile();
					skipToReplyTopicActivity();
				}
			} else {
				warnMessageById("mc_forum_warn_update_fail");
			}
		}
	}
}
