/*
 * Runs a quick-post screen where the user writes a forum topic with a title, body text, emoticons,
 * @-mentions, up to ten pictures, one voice clip, an optional location and visibility options, and
 * then publishes it. Pressing send runs publicTopic, which validates the form and then chains
 * asynchronous steps: UploadAsyncTask for new pictures, then UploadAudioFileAsyncTask for the
 * recording, then uploadAudioSucc, which builds the topic JSON and starts PublishAsyncTask. The
 * publishing flag blocks a second send while that chain is running, and each stopping point along
 * it clears the flag. Picture picks come back through onActivityResult and the shared
 * MCSelectImageHelper singleton, whose lists this screen empties on destroy. A single draft row is
 * offered when the screen is created, written when the user leaves with text, and deleted after a
 * successful publish.
 */
package com.brasanix.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.brasanix.android.util.RecordMp3Util;
import com.brasanix.base.activity.adapter.FacePagerAdapter;
import com.brasanix.base.activity.adapter.PoiAdapter;
import com.brasanix.base.activity.adapter.PublishTopicTypeListAdapter;
import com.brasanix.base.activity.asyncTaskLoader.ImagePermissionAsynTask;
import com.brasanix.base.activity.delegate.MentionFriendReturnDelegate;
import com.brasanix.base.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.base.activity.service.MediaService;
import com.brasanix.base.activity.utils.MCFaceUtil;
import com.brasanix.base.activity.utils.MCForumErrorUtil;
import com.brasanix.base.activity.utils.MCStringBundleUtil;
import com.brasanix.base.activity.view.MCSetVisibleView;
import com.brasanix.forum.android.db.TopicDraftDBUtil;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.LocationService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.delegate.MCLocationListener;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.LocationUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseFragmentActivity for resource lookup, the application cache, sharedPreferencesDB,
 * myDialog, isTouchSliding, LOCAL_POSITION_DIR and message and progress helpers. The initData,
 * initViews and initWidgetActions overrides read intent extras and build helpers, look up views,
 * and attach listeners.
 */
public class RapidPublishTopicActivity extends BaseFragmentActivity {

    /**
     * Log tag used by the recorder's status handler in initRecord.
     */
    private String                        TAG                       = "RapidPublishTopicActivity";

    /**
     * Cancel either asks about saving a draft or leaves. Send starts publicTopic only when no
     * publish is already in progress.
     */
    private Button                        cancelBtn, sendBtn;

    /** 语音录制 **/
    private RecordMp3Util                 recordMp3;

    /**
     * Opens the photo-source chooser after a permission check. updatePicture moves it to sit after
     * the last thumbnail and hides it once selectPicCount pictures are shown.
     */
    private ImageView                     addImg;

    /**
     * 添加图片
     */
    private RelativeLayout                addImgBox;

    /**
     * 添加语音box
     */
    private RelativeLayout                voiceBox;

    /**
     * 表情
     */
    private ImageView                     faceImg;

    /**
     * 提醒好友
     */
    private ImageView                     mentionFriendImg;

    /**
     * 输入框
     */
    private EditText                      contentEdText, titleEdText;

    /**
     * 添加图片引导文本
     */
    private TextView                      addImgText;

    /**
     * 所选择模块
     */
    private TextView                      boardText, typeText;

    /**
     * Categories for the current board. They come from an intent extra at start and are replaced
     * when a new board is chosen. The first entry supplies the default category id and the
     * isOnlyTopicType value.
     */
    private List<ClassficationTypeModel>  typeList;
    /**
     * Toggled by taps on typeText, and closed first by the back key when it is open.
     */
    private ListView                      typeListView;
    private PublishTopicTypeListAdapter   typeAdapter;

    /**
     * 定位
     */
    private ImageView                     locationImg;
    /**
     * Shows the current address, a picked POI address, or a status or failure message from the
     * location callbacks.
     */
    private TextView                      locationText;
    /**
     * A tap toggles location through getLocation, and a long press switches it off without
     * starting a lookup.
     */
    private LinearLayout                  locationBox;

    /**
     * 表情
     */
    private RelativeLayout                faceLayout;
    /**
     * Pages of emoticons. Page changes move the highlighted indicator dot.
     */
    private ViewPager                     facePager;
    private FacePagerAdapter              facePagerAdapter;
    /**
     * Emoticon pages built by MCFaceUtil and handed to FacePagerAdapter.
     */
    private List<LinkedHashMap>           faceList;
    /**
     * Holds exactly three indicator dots. onPageSelected highlights the one whose index equals the
     * selected page.
     */
    private ImageView[]                   selects;
    private ImageView                     select1, select2, select3;

    /** POI搜索 **/
    private RelativeLayout                poiBox;
    /**
     * Shown when the POI callback reports no places.
     */
    private TextView                      noPoiText;
    /**
     * Lists nearby places. A pick is appended to the base street address and switches location on.
     */
    private ListView                      poiList;
    private PoiAdapter                    poiAdapter;

    /**
     * 可见范围
     */
    private RelativeLayout                setVisibleBox, visibleBox;
    /**
     * Emptied and refilled by showCheckBox each time the visibility panel opens.
     */
    private LinearLayout                  setVisibleValueBox;
    /**
     * Created anew by showCheckBox. Its only job is to close the visibility panel.
     */
    private Button                        setVisibleBtn;

    /** 录制语音 界面 **/
    private RelativeLayout                voiceViewBox;
    /**
     * Volume meter icon that MonitorThread updates about every 200 ms while recording.
     */
    private ImageView                     recordImg;
    /**
     * Press and hold records; release stops, through the touch listener in initWidgetActions.
     */
    private Button                        recordingBtn;

    /**
     * 语音播放
     */
    private ImageView                     voiceImg, deleVoiceImg;
    /**
     * Label switched by isPlayVoice between the try-voice and add-voice prompts.
     */
    private TextView                      additionVoiceText;

    /**
     * Visible only while the content field has focus.
     */
    private LinearLayout                  bottomBarBox;

    /**
     * Set when send is tapped. Cleared by each validation failure, each upload failure, a location
     * lookup still in progress, and the end of PublishAsyncTask.
     */
    private boolean                       publishing;

    private String                        boardName, typeName;
    /**
     * boardId starts as the intent's board id, which defaults to 0. The board chooser or a
     * restored draft can change it, and publicTopic needs it to be above 0.
     */
    private long                          boardId, initBoardId;
    /**
     * Friends inserted through the mention picker. getMentionedFriend rebuilds it from the current
     * text.
     */
    private List<UserInfoModel>           mentionedFriends;

    /**
     * Intent extra that decides whether initData opens the camera or the gallery right away. Any
     * other value opens neither.
     */
    private int                           rapidPublishType;

    /**
     * initDataPic rebuilds the camera file and path on each call. The camera path has a timestamp
     * in its name, so every pick gets a new file name.
     */
    private File                          cameraFile;
    private String                        cameraPath;
    private String                        zoomPath;

    private String                        compressPath;                                                                                    // 压缩后的图片地址

    /**
     * 标记是否点击了拍照
     */
    private boolean                       isClickTakePicture        = false;

    /**
     * Holds either the cached location from local storage or the model from the latest successful
     * lookup.
     */
    private LocationModel                 locationModel;
    private LocationService               locationService;
    private double                        latitude, longitude;                                                                             // 纬度，经度
    private String                        baseLocationStr;                                                                                 // Location基础地址
    private String                        locationStr;                                                                                     // Location相应的地址信息
    /**
     * publicTopic sends nothing while this is false. It becomes true when location is disabled,
     * when a cached location exists, and when any branch of the location callback runs.
     */
    private boolean                       locationComplete          = false;                                                               // 标记是否获取定位信息完成
    private boolean                       isLocationSucc            = false;                                                               // 标记是否定位成功

    /**
     * These values are sent to publishTopic as requireLocation. ON means the post carries the
     * coordinates and address.
     */
    private final int                     REQUIRE_LOCATION_ON       = 1;
    private final int                     REQUIRE_LOCATION_OFF      = 0;

    /** 是否需要进行定位点标记 **/
    private int                           requireLocation           = REQUIRE_LOCATION_OFF;
    /**
     * View ids given to the visibility checkboxes. TopicOnCheckedChangeListener switches on them
     * to set the matching flag.
     */
    private final int                     ISHIDDEN                  = 1;
    private final int                     ISANONYMOUS               = 2;
    private final int                     ISONLYAUTHOR              = 3;

    /**
     * Selects topic settings in showCheckBox. It is also compared with isOnlyTopicType to decide
     * whether a category is required.
     */
    private final int                     ISTOPIC                   = 1;

    /**
     * When this equals ISTOPIC, publishing needs a category id of at least 1. It is read from the
     * intent (default 0) and later from the first category of a newly chosen board.
     */
    private int                           isOnlyTopicType;
    /**
     * Stays 0 unless the intent's category list is non-empty or updateTypeView runs.
     */
    private int                           classificationTypeId;
    private String                        classificationTypeName;

    /**
     * Created only in initLocalLocation. getLocation uses it to start fresh lookups.
     */
    private LocationUtil                  locationUtil;

    /**
     * Set from onReceivePoi. Indexes in the POI list map straight into it.
     */
    private List<String>                  pois;

    /**
     * The checkboxes currently on the visibility panel, rebuilt by showCheckBox.
     */
    private List<CheckBox>                visibleList;

    /**
     * Built once in initExitAlertDialog. Both the cancel button and the back key show it when
     * exitCheckChanged is true.
     */
    private AlertDialog.Builder           exitAlertDialog;

    private SettingModel                  settingModelPostInfo;                                                                            // 当前分版块下回复的可见設定
    /**
     * The user's chosen visibility flags. It is sent as the last argument to publishTopic, stored
     * in the draft, and used to pre-check boxes when the panel is rebuilt.
     */
    private SettingModel                  isCheckedSettingModel;

    /**
     * Set when TimeThread stops a recording at the limit, so that releasing the button afterwards
     * does not stop it a second time.
     */
    private boolean                       isOverTime                = false;                                                               // 是否超过时间

    @SuppressWarnings("deprecation")
    private ImagePermissionAsynTask       imagePermissionAsynTask;

    private PostsService                  postsService;
    private UserService                   userService;

    /**
     * Pictures shown in the strip and queued for upload. Adds are capped at selectPicCount. After
     * an upload run it is replaced by the result models, which carry their aids.
     */
    private List<UploadPictureModel>      uploadPicList;

    /**
     * Created empty and never filled in this class, so getAid always takes the branch that joins
     * every picture's aid.
     */
    private List<String>                  picPath;

    /**
     * Created with the activity, on its main thread. TimeThread, MonitorThread and the thumbnail
     * long press post UI work through it.
     */
    private Handler                       mHandler                  = new Handler();

    /**
     * initData replaces "{0}" with "1", so every recording reuses the same file name in the audio
     * cache directory.
     */
    private String                        audioTempFileName         = "audio_record_{0}_temp.mp3";

    /**
     * Set by recording(). Later read by the upload task, the sound model and clearAudioTempFile.
     */
    private String                        recordAbsolutePath;

    /**
     * Loop condition for both TimeThread and MonitorThread. recorded() clears it, which ends both
     * loops.
     */
    private boolean                       isRecording               = false;

    /**
     * Set true when the record button is released. Cleared for recordings under one second and
     * when the clip is deleted. It decides whether a send uploads audio and whether a tap on the
     * voice row plays or opens the recorder.
     */
    private boolean                       hasAudio                  = false;

    /**
     * Whole seconds, truncated from the millisecond difference.
     */
    private int                           audioDuration;                                                                                   // 录音时长

    /**
     * Updated from the recorder's message 9 and read by MonitorThread to pick the meter image.
     */
    private int                           maxAmplitude;

    private int                           sampleRateInHz            = 8000;

    /**
     * Millisecond timestamps from System.currentTimeMillis for the current recording.
     */
    private long                          startTime, endTime;

    /**
     * Server path returned by the audio upload. It goes into createPublishTopicJson and stays
     * unset when no audio was uploaded.
     */
    private String                        audioPath;                                                                                       // 上传语音地址

    /**
     * Scale for the volume meter: amplitude times 20 divided by 32768. For example, 8192 maps to
     * 5.
     */
    public static final int               MAX_UV_VALUE              = 20;

    /**
     * TimeThread ends a recording once the elapsed whole seconds reach this value.
     */
    public static final int               MAX_RECORD_TIME           = 59;

    /**
     * publicTopic rejects content whose String length (UTF-16 units) is above this.
     */
    private final int                     contentMaxLen             = 7000;

    /**
     * Passed as a one-character string to createPublishTopicJson together with tagImg.
     */
    private final char                    splitChar                 = 0xdf;

    private final char                    tagImg                    = 0xe1;

    /**
     * Comma-separated attachment ids built by getAid. It is sent with the publish and stored in
     * the draft.
     */
    private String                        aid                       = "";

    /**
     * Any earlier instance is cancelled before a new one starts.
     */
    private UploadAudioFileAsyncTask      uploadAudioFileAsyncTask;

    private PublishAsyncTask              publishAsyncTask;

    /**
     * Marks where a nickname ends after "@" in getMentionedFriend.
     */
    private char                          spaceChar                 = ' ';

    /**
     * Captured from the editors at send or draft time, then read by uploadAudioSucc and
     * PublishAsyncTask.
     */
    private String                        content;
    private String                        title;

    private UploadAsyncTask               uploadAsyncTask;

    protected String                      fileDirPath;

    protected String                      path                      = null;

    protected String                      selectedPath              = "";

    /**
     * Passed to createUploadJson for both image and audio uploads.
     */
    protected int                         sortId                    = -1;

    /**
     * Assigned only here, so onCreate always looks for a draft and every save or delete targets
     * row 1.
     */
    private long                          draftId                   = 1;

    /**
     * Set by saveAsDraft and cleared by deleteDraft. While true, exitCheckChanged skips the leave
     * prompt.
     */
    private boolean                       isSave                    = false;

    private File                          selectedFile;

    private File                          zoomFile;

    /**
     * Upper limit on pictures in uploadPicList. Gallery and crop results stop adding once it is
     * reached.
     */
    private int                           selectPicCount            = 10;

    /**
     * Created once, then registered in onStart and unregistered in onStop.
     */
    private MediaPlayerBroadCastReceiver  mediaPlayerBroadCastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // draftId is fixed at 1, so this check always passes and any stored draft is offered in a
        // dialog on every creation.
        if (draftId == 1) {
            getDraft(draftId);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mentionedFriends = new ArrayList<UserInfoModel>();

        // Unchecked cast of the caller's category list. When the list is absent or empty,
        // classificationTypeId keeps its default of 0.
        typeList = (List<ClassficationTypeModel>) getIntent().getSerializableExtra("classificationType_list");
        if (typeList != null && typeList.size() > 0) {
            classificationTypeId = typeList.get(0).getClassficationTypeId();
            classificationTypeName = typeList.get(0).getClassficationTypeName();
        }
        isOnlyTopicType = getIntent().getIntExtra("isOnlyTopicType", 0);

        // A missing extra gives 0. The boardText tap is still allowed at 0, but publicTopic
        // rejects the post until a board is chosen.
        initBoardId = getIntent().getLongExtra("boardId", 0);
        boardName = getIntent().getStringExtra("boardName");
        rapidPublishType = getIntent().getIntExtra("RapidPublishType", 0);
        boardId = initBoardId;
        // A lookup starts only when the logged-in user has location turned on. Otherwise
        // locationComplete is set at once so publishing never waits for a fix.
        if (sharedPreferencesDB.getLocationFlag(new UserServiceImpl(this).getLoginUserId())) {
            initLocalLocation();
        } else {
            locationComplete = true;
        }

        faceList = MCFaceUtil.getFaceConstant(this).getFaceList();
        visibleList = new ArrayList<CheckBox>();
        isCheckedSettingModel = new SettingModel(); // 初始化设置对象
        audioTempFileName = audioTempFileName.replace("{0}", "1");
        // Must run before cameraPhotoListener below, because it sets cameraPath and cameraFile,
        // which the camera intent and its result use.
        initDataPic();
        initRecord();
        postsService = new PostsServiceImpl(this);
        userService = new UserServiceImpl(this);
        uploadPicList = new ArrayList<UploadPictureModel>();
        picPath = new ArrayList<String>();

        // 2：拍照，1：本地相册
        if (rapidPublishType == 2) {
            // Opening a picker here makes choosing a picture the first action on the screen. The
            // result returns through onActivityResult with request code 1 (camera) or 2 (gallery).
            cameraPhotoListener();
        } else if (rapidPublishType == 1) {
            localMorePhotoListener();
        }
        initExitAlertDialog();
        uploadPicList = new ArrayList<UploadPictureModel>();
    }

    /**
     * 判断退出提示框的前置条件：有文字内容
     * 
     * @return 是否需要弹出提示框
     */
    private boolean exitCheckChanged() {
        // A saved draft makes leaving silent. Otherwise the prompt appears only when title or body
        // holds non-whitespace text; pictures or audio alone do not trigger it.
        if (isSave) {
            return false;
        } else {
            if (!titleEdText.getText().toString().trim().equals("") || !contentEdText.getText().toString().trim().equals("")) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void initViews() {
        // Every view is found by name through resource, so the layout file must define each of
        // these ids.
        setContentView(resource.getLayoutId("mc_forum_rapid_publish_topic_activity"));

        // 发布帖子，标题，正文，模块选择,类型选择,回复选择
        cancelBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        sendBtn = (Button) findViewById(resource.getViewId("mc_forum_public_btn"));

        boardText = (TextView) findViewById(resource.getViewId("mc_forum_publish_board_text"));
        typeText = (TextView) findViewById(resource.getViewId("mc_forum_publish_type_text"));

        titleEdText = (EditText) findViewById(resource.getViewId("mc_forum_title_edit"));
        contentEdText = (EditText) findViewById(resource.getViewId("mc_forum_content_edit"));

        addImgBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_add_img_box"));
        addImg = (ImageView) findViewById(resource.getViewId("mc_forum_add_img"));
        addImgText = (TextView) findViewById(resource.getViewId("mc_forum_add_img_text"));

        voiceBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_voice_box"));

        faceImg = (ImageView) findViewById(resource.getViewId("mc_forum_face_img"));
        mentionFriendImg = (ImageView) findViewById(resource.getViewId("mc_forum_mention_friend_img"));

        typeListView = (ListView) findViewById(resource.getViewId("mc_forum_board_lv"));

        locationImg = (ImageView) findViewById(resource.getViewId("mc_forum_location_img"));
        locationText = (TextView) findViewById(resource.getViewId("mc_forum_loction_text"));
        locationBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_location_box"));

        // 表情适配
        faceLayout = (RelativeLayout) findViewById(resource.getViewId("mc_forum_face_layout"));
        facePager = (ViewPager) findViewById(resource.getViewId("mc_forum_face_pager"));
        facePagerAdapter = new FacePagerAdapter(this, faceList);
        facePager.setAdapter(facePagerAdapter);
        select1 = (ImageView) findViewById(resource.getViewId("mc_forum_select1"));
        select2 = (ImageView) findViewById(resource.getViewId("mc_forum_select2"));
        select3 = (ImageView) findViewById(resource.getViewId("mc_forum_select3"));
        selects = new ImageView[] { select1, select2, select3 };

        // POI
        poiBox = (RelativeLayout) findViewById(resource.getViewId("mc_froum_poi_box"));
        noPoiText = (TextView) findViewById(resource.getViewId("mc_forum_no_poid_Text"));
        poiList = (ListView) findViewById(resource.getViewId("mc_forum_poi_list"));
        // Starts empty. onReceivePoi later swaps in the places from a lookup.
        poiAdapter = new PoiAdapter(this, new ArrayList<String>());
        poiList.setAdapter(poiAdapter);

        setVisibleBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_setvisible_box"));
        visibleBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_visible_box"));
        setVisibleValueBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_set_visible_vule_box"));
        voiceViewBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_voice_view"));

        recordImg = (ImageView) findViewById(resource.getViewId("mc_forum_recording_img"));
        recordingBtn = (Button) findViewById(resource.getViewId("mc_forum_recording_btn"));

        voiceImg = (ImageView) findViewById(resource.getViewId("mc_forum_voice_img"));
        additionVoiceText = (TextView) findViewById(resource.getViewId("mc_forum_addition_text"));
        deleVoiceImg = (ImageView) findViewById(resource.getViewId("mc_forum_dele_voice_img"));

        bottomBarBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_bottom_bar_box"));

        boardText.setText(boardName);
        // With no intent category list, typeAdapter stays null and the list view is given no
        // adapter until a board is chosen.
        if (typeList != null) {
            typeAdapter = new PublishTopicTypeListAdapter(this, typeList);
        }

        typeListView.setAdapter(typeAdapter);

    }

    @Override
    protected void initWidgetActions() {
        // 发布帖子，标题，正文，模块选择,类型选择,回复选择
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With text present, the save-or-discard dialog decides. Otherwise the first tap
                // closes an open POI list, and a later tap finishes and empties the helper's
                // upload list.
                if (exitCheckChanged()) {
                    exitAlertDialog.show();
                } else {
                    if (poiBox.getVisibility() == View.VISIBLE) {
                        poiBox.setVisibility(View.GONE);
                    } else {
                        finish();
                        MCSelectImageHelper.getInstance().getUploadList().clear();
                    }
                }
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before publicTopic runs, so quick double taps start only one
                // publish chain.
                if (!publishing) {
                    publishing = true;
                    publicTopic();
                }
            }
        });
        // 点击正文时获取焦点
        contentEdText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The back handler turns off touch focus on the body when it closes the emoticon
                // panel, and this turns it back on. Returning false lets the EditText still handle
                // the touch.
                contentEdText.setFocusableInTouchMode(true);
                contentEdText.requestFocus();
                return false;
            }
        });
        contentEdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tying the tool bar to body focus keeps picture, emoticon, mention and location
                // controls hidden while the title is being edited.
                if (hasFocus) {
                    bottomBarBox.setVisibility(View.VISIBLE);
                } else {
                    bottomBarBox.setVisibility(View.GONE);
                }
            }
        });
        // 选择相应模块
        boardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the board chooser. Its result, under request code 4, is handled in
                // onActivityResult.
                if (boardId >= 0) {
                    Intent intent = new Intent(RapidPublishTopicActivity.this, ChooseBoardSortActivity.class);
                    startActivityForResult(intent, 4);
                }

            }
        });
        // 选择相应的类型
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the category list only when categories exist. Otherwise it stays hidden
                // and a toast says there are none.
                if (typeList != null && typeList.size() > 0) {
                    hideSoftKeyboard(); // 隐藏软键盘
                    if (typeListView.getVisibility() == View.VISIBLE) {
                        typeListView.setVisibility(View.GONE);
                    } else {
                        typeListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    typeListView.setVisibility(View.GONE);
                    Toast.makeText(RapidPublishTopicActivity.this, resource.getString("mc_forum_no_classcation_type"), Toast.LENGTH_LONG).show();
                }
            }
        });

        // 选取图片
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing the paths first gives each camera shot a new timestamped file.
                initDataPic();
                // Checks picture permission for the current board. The source chooser opens only
                // on success; a failure shows nothing.
                imagePermissionAsynTask = new ImagePermissionAsynTask(RapidPublishTopicActivity.this, boardId);
                imagePermissionAsynTask.execute();
                imagePermissionAsynTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {
                    @Override
                    public void executeSuccess(String url) { // 当权限获得认证的时候调用
                        final String[] names = {
                                resource.getString("mc_forum_take_photo"), resource.getString("mc_forum_gallery_pic") };

                        new AlertDialog.Builder(RapidPublishTopicActivity.this).setTitle(resource.getString("mc_forum_publish_choose"))
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The choice is matched by its label text rather than by
                                        // index.
                                        if (names[which].equals(resource.getString("mc_forum_take_photo"))) {
                                            cameraPhotoListener();
                                        } else if (names[which].equals(resource.getString("mc_forum_gallery_pic"))) {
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
        });

        // 表情
        faceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(); // 隐藏软键盘
                // The emoticon button icon follows the panel state so users can tell it is open.
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    faceImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons5"));
                } else {
                    faceLayout.setVisibility(View.VISIBLE);
                    faceImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons7_n"));
                }
            }
        });

        // 提醒好友
        mentionFriendImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard(); // 隐藏软键盘
                faceLayout.setVisibility(View.GONE);
                faceImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons5"));

                // Registers a callback on the shared delegate before MentionFriendActivity opens.
                // Each returned friend inserts "@" at the cursor. For a valid id, the tracked list
                // is first re-synced from the text, and then the nickname plus a space is
                // inserted, but only while fewer than 20 friends are tracked. At 20, the "@" stays
                // and a warning names the limit.
                MentionFriendReturnDelegate.getInstance().setOnLoginChannelListener(new MentionFriendReturnDelegate.OnMentionChannelListener() {
                    public void changeMentionFriend(UserInfoModel mentionFriend) {
                        contentEdText.getText().insert(contentEdText.getSelectionEnd(), "@");
                        if (mentionFriend.getUserId() > -1) {
                            getMentionedFriend();
                            if (mentionedFriends.size() < 20) {
                                contentEdText.getText().insert(contentEdText.getSelectionEnd(), mentionFriend.getNickname() + " ");
                                mentionedFriends.add(mentionFriend);
                            } else {
                                String string = MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_mention_friend_count"), 20 + "", RapidPublishTopicActivity.this);
                                warnMessageByStr(string);
                            }
                        }
                    }

                });
                Intent intent = new Intent(RapidPublishTopicActivity.this, MentionFriendActivity.class);
                startActivity(intent);
            }
        });

        // 定位
        locationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location preference is read again on each tap, so turning it on later takes
                // effect without reopening the screen.
                if (sharedPreferencesDB.getLocationFlag(new UserServiceImpl(RapidPublishTopicActivity.this).getLoginUserId())) {
                    getLocation();
                } else {
                    Toast toast = Toast.makeText(RapidPublishTopicActivity.this, resource.getString("mc_forum_location_setting_flag"), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        // 取消定位
        locationBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press switches location off and restores the prompt, but keeps any fix
                // and POI list already fetched.
                locationImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons4_n"));
                locationText.setText(resource.getString("mc_forum_rapid_publish_show_location"));
                requireLocation = REQUIRE_LOCATION_OFF;
                return true;
            }
        });

        // 表情
        facePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Sets the base class's sliding flag to true only while the first emoticon page is
                // showing.
                if (position == 0) {
                    isTouchSliding = true;
                } else {
                    isTouchSliding = false;
                }
                for (int i = 0; i < selects.length; i++) {
                    if (i == position)
                        selects[i].setImageDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_2")));
                    else
                        selects[i].setImageDrawable(getResources().getDrawable(resource.getDrawableId("mc_forum_select2_1")));
                }
            }
        });

        facePagerAdapter.setOnFaceImageClickListener(new FacePagerAdapter.OnFaceImageClickListener() {
            @Override
            public void onFaceImageClick(String faceStr, Drawable faceDrawable) {
                // An ImageSpan covers the whole emoticon code, so the field shows the picture
                // while its text keeps the code string that is sent.
                SpannableStringBuilder spannable = new SpannableStringBuilder(faceStr);
                ImageSpan span = new ImageSpan(faceDrawable, ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(span, 0, faceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int insertAt = contentEdText.getSelectionEnd();
                contentEdText.getText().insert(insertAt, spannable);
            }
        });

        // 所在地点选择
        poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                poiBox.setVisibility(View.GONE);
                // A POI choice is appended to the base street address from the last fix, and
                // switches the location on.
                locationStr = baseLocationStr + pois.get(index);
                locationText.setText(locationStr);
                locationImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons4_h"));
                requireLocation = REQUIRE_LOCATION_ON;
            }
        });

        // 查看可见范围
        visibleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility options depend on the board, so a board must be chosen first.
                if (boardId > 0) {
                    showSetVisibleLayout();
                } else {
                    Toast toast = Toast.makeText(RapidPublishTopicActivity.this, resource.getString("mc_forum_publish_select_board"), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        // 语音
        voiceBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a recording, the sound model is handed to MediaService for playback. The
                // tag is this instance's string form, which the receiver uses to ignore broadcasts
                // meant for other screens.
                if (hasAudio) {
                    Intent intent = new Intent(RapidPublishTopicActivity.this, MediaService.class);
                    intent.putExtra("service_model", soundModel);
                    intent.putExtra("service_tag", RapidPublishTopicActivity.this.toString());
                    intent.putExtra("need_net_down", false);
                    RapidPublishTopicActivity.this.startService(intent);
                } else {
                    voiceViewBox.setVisibility(View.VISIBLE);
                }
            }
        });

        // 录音按钮
        recordingBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, so the matching ACTION_UP or ACTION_CANCEL
                // reaches this listener and stops the recording.
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 录制
                    recordingBtn.setBackgroundResource(resource.getDrawableId("mc_forum_recording2_img2_h"));
                    recording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // 停止录制
                    recordingBtn.setBackgroundResource(resource.getDrawableId("mc_forum_recording2_img2_n"));
                    // hasAudio is set and the preview shown on every release. If TimeThread
                    // already stopped at the limit, recorded is skipped, because it already ran.
                    hasAudio = true;
                    isPlayVoice(true);
                    if (!isOverTime) { // 如果录音已经是超过时间的直接不在执行录音
                        recorded();
                    }
                }
                return true;
            }

        });

        deleVoiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the voice row, removes the temp file and marks that there is no audio, so
                // the next send skips the audio upload.
                isPlayVoice(false);
                clearAudioTempFile();
                hasAudio = false;
            }
        });

    }

    /**
     * true shows the recorded state: play icon, try-voice label, delete button visible and
     * recorder panel closed. false shows the empty state and leaves the recorder panel as it is.
     */
    private void isPlayVoice(boolean isPlay) {
        if (isPlay) {
            voiceImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img5_n"));
            additionVoiceText.setText(resource.getString("mc_forum_rapid_publish_try_voice"));
            deleVoiceImg.setVisibility(View.VISIBLE);
            voiceViewBox.setVisibility(View.GONE);
        } else {
            voiceImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons1_n"));
            additionVoiceText.setText(resource.getString("mc_forum_rapid_publish_addition_voice"));
            deleVoiceImg.setVisibility(View.GONE);
        }
    }

    private void getSettingModel() {
        // Looks up this board's settings in the forum cache, keyed by the board id turned into an
        // int through its decimal string. If the cache or map is missing, settingModelPostInfo
        // keeps its earlier value.
        SettingModel settingModel = application.getForumCacheData().getSettingModel();
        if (settingModel != null && settingModel.getSettingModelHash() != null) {
            Map<Integer, SettingModel> settingModelHash = settingModel.getSettingModelHash();
            settingModelPostInfo = settingModelHash.get(Integer.parseInt(boardId + ""));
        }
    }

    private void showSetVisibleLayout() {
        getSettingModel();
        // The panel opens only when this board has topic settings. Otherwise a short toast says
        // there are none.
        if (settingModelPostInfo != null && settingModelPostInfo.getTopicSettingModel() != null) {
            setVisibleBox.setVisibility(View.VISIBLE);
            showCheckBox(settingModelPostInfo, ISTOPIC);
        } else {
            Toast toast = Toast.makeText(this, resource.getString("mc_forum_rapid_publish_visible_setting_none"), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    protected void showCheckBox(SettingModel settingModelPostInfo, int topicOrPost) {
        // The panel and list are rebuilt from scratch on each call, so old checkboxes and
        // listeners are dropped.
        setVisibleValueBox.removeAllViews();
        visibleList = new ArrayList<CheckBox>();

        SettingModel topicSettingModel;
        // ISTOPIC chooses the topic settings and any other value chooses the post settings. This
        // screen always passes ISTOPIC.
        if (topicOrPost == ISTOPIC) {
            topicSettingModel = settingModelPostInfo.getTopicSettingModel();
        } else {
            topicSettingModel = settingModelPostInfo.getPostSettingModel();
        }

        // Each option the board allows (flag value 1) becomes a checkbox, pre-checked from the
        // user's earlier choice. For example, a board allowing hidden and anonymous, with
        // anonymous chosen before, shows two boxes with only the second one checked.
        if (topicSettingModel.getIsHidden() == 1) {
            if (isCheckedSettingModel.getIsHidden() == 1) {
                visibleList.add(new MCSetVisibleView(this, true).create(resource.getString("mc_forum_posting_hidden"), ISHIDDEN, true));
            } else {
                visibleList.add(new MCSetVisibleView(this, true).create(resource.getString("mc_forum_posting_hidden"), ISHIDDEN, false));
            }
        }
        if (topicSettingModel.getIsAnonymous() == 1) {
            if (isCheckedSettingModel.getIsAnonymous() == 1) {
                visibleList.add(new MCSetVisibleView(this, true).create(resource.getString("mc_forum_posting_anonymous"), ISANONYMOUS, true));
            } else {
                visibleList.add(new MCSetVisibleView(this, true).create(resource.getString("mc_forum_posting_anonymous"), ISANONYMOUS, false));
            }
        }
        if (topicSettingModel.getIsOnlyAuthor() == 1) {
            if (isCheckedSettingModel.getIsOnlyAuthor() == 1) {
                visibleList.add(new MCSetVisibleView(this, true).create(resource.getString("mc_forum_only_the_author_posts"), ISONLYAUTHOR, true));
            } else {
                visibleList.add(new MCSetVisibleView(this, true).create(resource.getString("mc_forum_only_the_author_posts"), ISONLYAUTHOR, false));
            }
        }

        // Each box is followed by a one-pixel divider line. The confirm button is added only if at
        // least one option exists.
        if (visibleList.size() > 0) {
            for (int i = 0; i < visibleList.size(); i++) {
                setVisibleValueBox.addView(visibleList.get(i));
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                imageView.setBackgroundResource(resource.getDrawableId("mc_forum_wire"));
                imageView.setLayoutParams(lp);
                setVisibleValueBox.addView(imageView);
                visibleList.get(i).setOnCheckedChangeListener(new TopicOnCheckedChangeListener());
            }

            setVisibleBtn = new Button(this);
            // The button is 60 by 30 dp. Its vertical margins are raw pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 60),
                    MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 30));
            layoutParams.topMargin = 30;
            layoutParams.bottomMargin = 30;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            setVisibleBtn.setLayoutParams(layoutParams);
            setVisibleBtn.setText(resource.getString("mc_forum_record_sure"));
            setVisibleBtn.setBackgroundResource(resource.getDrawableId("mc_forum_login_button2"));
            setVisibleBtn.setTextColor(getResources().getColorStateList(resource.getColorId("mc_forum_text1_normal_color")));
            setVisibleBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setVisibleBox.setVisibility(View.GONE);
                }
            });
            setVisibleValueBox.addView(setVisibleBtn);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the gallery guard when the screen comes back, so the album can be opened again.
        isClickTakePicture = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image helper is a shared singleton, so its selections, albums and upload maps are
        // emptied to keep them out of the next screen.
        MCSelectImageHelper.getInstance().getSelectedMap().clear();
        MCSelectImageHelper.getInstance().getUploadList().clear();
        MCSelectImageHelper.getInstance().getPictureAlbumList().clear();
        MCSelectImageHelper.getInstance().getUploadPictureMap().clear();
        uploadPicList.clear();
    }

    /**
     * 提醒好友
     * 
     * @return 正文中提醒的好友列表
     */
    public List<UserInfoModel> getMentionedFriend() {
        // Builds a "name1,name2," string of tracked nicknames, then splits the body at "@". Each
        // piece after the first that contains a space gives the text before that space as a
        // nickname. Known nicknames map back to their tracked model, and others become users with
        // id 0. For example, "hi @Tom x @Ann " with Tom tracked yields Tom's model, then a new Ann
        // with id 0. A mention with no later space is dropped, and a repeated mention appears
        // twice.
        String mentionFriendNames = "";
        String content = contentEdText.getText().toString();
        for (int i = 0; i < mentionedFriends.size(); i++) {
            UserInfoModel mentionfriend = mentionedFriends.get(i);
            mentionFriendNames += mentionfriend.getNickname() + ",";
        }
        List<UserInfoModel> tempList = new ArrayList<UserInfoModel>();

        if (content.contains("@")) {
            String[] parts = content.split("@");
            for (int j = 1; j < parts.length; j++) {
                int endIndex = parts[j].indexOf(spaceChar);
                if (endIndex > -1) {
                    String nickname = parts[j].substring(0, endIndex);
                    UserInfoModel user = new UserInfoModel();
                    // The contains test matches a suffix too, such as "om," inside "Tom,". Such a
                    // name then finds no exact match, gets null, and is left out.
                    if (!(mentionFriendNames.contains(nickname + ","))) {
                        user.setUserId(0l);
                        user.setNickname(nickname);
                    } else {
                        user = getUserFromFriendsList(mentionedFriends, nickname);
                    }
                    if (user != null) {
                        tempList.add(user);
                    }
                }
            }
        }
        // The rebuilt list replaces the tracked one, so friends whose mention text was deleted are
        // no longer sent.
        mentionedFriends = tempList;
        return mentionedFriends;
    }

    private UserInfoModel getUserFromFriendsList(List<UserInfoModel> friends, String name) {
        // Returns the first friend whose nickname equals name exactly, or null.
        UserInfoModel user = null;
        int size = friends.size();
        for (int i = 0; i < size; i++) {
            if (name.equals(friends.get(i).getNickname())) {
                user = friends.get(i);
                break;

            }
        }
        return user;
    }

    /**
     * 更新图片
     * 
     * @param list
     */
    private void updatePicture(final List<UploadPictureModel> list) {
        // Rebuilds the whole thumbnail strip from list. Each thumbnail is a square (display width
        // − 220) / 5 pixels on a side; on a 1080-pixel screen that is 172 pixels. An empty list
        // just clears the strip.
        addImgBox.removeAllViews();
        addImgText.setVisibility(View.GONE);
        final int count = list.size();
        for (int i = 0; i < count; i++) {
            UploadPictureModel model = list.get(i);
            ImageView imageView = new ImageView(this);
            final int width = (MCPhoneUtil.getDisplayWidth(this) - 220) / 5;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 50),
                    MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 50));
            final int margin8 = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 8);
            // The first five pictures sit on the top row at i × 55 dp from the left. Later ones go
            // on a second row 60 dp down, at (count − i − 1) × 55 dp. With 7 pictures, i = 5 is
            // placed at 55 dp and i = 6 at 0 dp.
            if (i < 5) {
                lp.topMargin = 0;
                lp.leftMargin = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, i * 55);
                lps.topMargin = margin8;
                lps.leftMargin = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, (i + 1) * 60);
                lps.rightMargin = margin8;
                lps.bottomMargin = margin8;
            } else {
                lp.topMargin = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 60);
                lp.leftMargin = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, (count - i - 1) * 55);
                lps.topMargin = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 65);
                lps.leftMargin = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, (count - 5) * (62 - i));
                lps.rightMargin = margin8;
                lps.bottomMargin = margin8;
            }

            // The add button's params are set on every pass, so the last picture decides where it
            // ends up. With 3 pictures it sits at 3 × 60 = 180 dp. With 7, it uses (7 − 5) × (62 −
            // 6) = 112 dp on the second row.
            addImg.setLayoutParams(lps);
            imageView.setLayoutParams(lp);
            // Each thumbnail is decoded from the picture's path and then compressed again for
            // display.
            imageView.setImageBitmap(ImageUtil.compressBitmap(ImageUtil.getBitmapFromMedia(this, model.getPicPath(), 1, 100), 50, 3, this));
            addImgBox.addView(imageView);

            // The add button is hidden once selectPicCount pictures are shown, the limit applied
            // when pictures are added.
            if (count >= selectPicCount) {
                addImg.setVisibility(View.GONE);
            } else {
                addImg.setVisibility(View.VISIBLE);
            }

            final int j = i;
            // A long press removes the picture at its index, j, and redraws 100 ms later. The
            // redraw rebinds every listener with the new indexes.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    uploadPicList.remove(j);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            updatePicture(uploadPicList);
                        }
                    }, 100);
                    return false;
                }
            });
        }
    }

    /*
     * 处理拍照、选图、裁剪和选择板块的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions in any case, such as an intent with no data, are caught here so the screen
        // stays up. super still runs afterwards.
        try {
            switch (requestCode) {
            case 1: { // 拍照
                try {
                    // A missing file means the camera returned without a shot. Temp files are
                    // cleared and the method returns before super runs.
                    if (!cameraFile.exists()) {
                        clearTempFile();
                        return;
                    }
                    path = cameraPath;
                    // 裁剪图片
                    zoomPic(cameraPath, zoomPath);
                } catch (Exception e) {

                }
                break;
            }
            case 2: { // 选图
                try {
                    path = selectedPath;
                    // Reads a path from the intent's content URI for result OK, or null otherwise.
                    // The pictures actually added come from the helper's selected map.
                    String selePath = getSelectedPath(resultCode, data);
                    path = selePath;
                    Map<String, UploadPictureModel> selectedMap = MCSelectImageHelper.getInstance().getSelectedMap();
                    // Each selected picture gets its full path from folder and name. Adding stops
                    // at selectPicCount, and the strip is redrawn either way.
                    for (String key : selectedMap.keySet()) {
                        selectedMap.get(key).setPicPath(selectedMap.get(key).getFolderPath() + selectedMap.get(key).getName());
                        if (uploadPicList.size() < selectPicCount) {
                            uploadPicList.add(selectedMap.get(key));
                        } else {
                            break;
                        }
                    }
                    updatePicture(uploadPicList);
                } catch (Exception e) {
                }
                break;
            }
            case 3: {// 裁剪完成
                try {
                    // The cropper returns the saved path under the extra named CropImgActivity.
                    zoomPath = data.getStringExtra("CropImgActivity");
                    path = zoomPath;
                    UploadPictureModel model = new UploadPictureModel();
                    model.setPicPath(zoomPath);
                    // The name is taken from the last "/" onward and keeps the slash, so
                    // "/a/b/c.jpg" gives "/c.jpg".
                    model.setName(zoomPath.substring(zoomPath.lastIndexOf("/"), zoomPath.length()));
                    // A full list ignores the cropped picture, but the strip is still redrawn.
                    if (uploadPicList.size() < selectPicCount) {
                        uploadPicList.add(model);
                    }
                    updatePicture(uploadPicList);
                } catch (Exception e) {

                }
                break;
            }
            case 4: {// 选择板块
                // updateView switches the board first. The category list from the chooser then
                // replaces typeList only when it is not empty.
                BoardModel boardModel = (BoardModel) data.getSerializableExtra("select_board_name");
                updateView(boardModel);
                // 查询分类
                List<ClassficationTypeModel> classficationTypeModelList = (List<ClassficationTypeModel>) data
                        .getSerializableExtra("classficationModelTypeListStr");
                // An empty list for the new board hides the category list but keeps typeList and
                // the previous category id.
                if (classficationTypeModelList.size() < 1) {
                    typeListView.setVisibility(View.GONE);
                } else {
                    typeList = classficationTypeModelList;
                    typeAdapter.setTypeList(typeList);
                    typeListView.setAdapter(typeAdapter);
                    typeAdapter.notifyDataSetInvalidated();
                    typeAdapter.notifyDataSetChanged();
                }
                if (typeList != null && typeList.size() > 0) {
                    // isOnlyTopicType comes from the first category. When it equals ISTOPIC,
                    // publishing requires a category id of at least 1.
                    isOnlyTopicType = typeList.get(0).getType();
                }
                break;
            }

            }
        } catch (Exception e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getSelectedPath(int resultCode, Intent data) {
        // Resolves a content URI to a file path through the MediaStore DATA column. Any result
        // other than OK returns null.
        String selectedPath = null;
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            selectedPath = cursor.getString(column_index);
        }
        return selectedPath;
    }

    /*
     * 裁剪图片
     */
    protected void zoomPic(String inputPath, String outPath) {
        int uploadType;
        // 3：gif，2：普通图片
        if (checkPathName(inputPath)) {
            uploadType = 3;
        } else {
            uploadType = 2;
        }
        Intent intent = new Intent(this, CropImgActivity.class);
        intent.putExtra("inputPath", inputPath);
        intent.putExtra("uploadType", uploadType);
        intent.putExtra("showCrop", 0);
        intent.putExtra("max_width", 200);
        startActivityForResult(intent, 3);
    }

    private boolean checkPathName(String imgPath) {
        // A null path is treated as not a gif. The test is case-sensitive, so "a.GIF" is false.
        if (imgPath == null) {
            return false;
        }
        if (imgPath.endsWith(".gif")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新讨论版版块view
     * 
     * @param boardModel
     */
    public void updateView(BoardModel boardModel) {
        // A new adapter is built over the current typeList before the board changes.
        // onActivityResult then gives it the new board's list.
        typeAdapter = new PublishTopicTypeListAdapter(this, typeList);
        boardId = boardModel.getBoardId();
        boardName = boardModel.getBoardName();
        if (boardText != null) {
            boardText.setText(boardModel.getBoardName());
        }
    }

    /**
     * 更新讨论版分类view
     * 
     * @param model
     */
    public void updateTypeView(ClassficationTypeModel model) {
        // The id and name are stored even when the model is not selected. Only the label is
        // cleared, so the last id still goes out with the post.
        classificationTypeId = model.getClassficationTypeId();
        classificationTypeName = model.getClassficationTypeName();
        typeListView.setVisibility(View.GONE);
        if (model.isSelect()) {
            typeText.setText(classificationTypeName);
        } else {
            typeText.setText("");
        }
    }

    protected void getLocation() {
        // Toggles the location choice. A second tap switches it off and shows the POI list if a fix
        // succeeded; picking a place switches it on again. The first tap switches it on and starts
        // a fresh lookup, unless no location client exists.
        if (requireLocation == REQUIRE_LOCATION_ON) {
            requireLocation = REQUIRE_LOCATION_OFF;
            locationComplete = true;
            locationImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons4_n"));
            // 显示Poi列表
            if (isLocationSucc) {
                if (pois == null || pois.isEmpty()) {
                    poiBox.setVisibility(View.GONE);
                } else {
                    poiBox.setVisibility(View.VISIBLE);
                }
            }
            locationText.setText(getResources().getString(resource.getStringId("mc_forum_rapid_publish_show_location")));
        } else {
            locationImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons4_h"));
            requireLocation = REQUIRE_LOCATION_ON;
            locationText.setText(getResources().getString(resource.getStringId("mc_forum_obtain_location_info_warn")));
            // Without a location client, a failure message is shown and locationComplete keeps its
            // current value.
            if (locationUtil.getLocationClient() == null) {
                locationText.setText(getResources().getString(resource.getStringId("mc_forum_location_fail_warn")));
            } else {
                locationComplete = false;
                locationUtil.startLocation();
            }
        }
    }

    /**
     * 定位
     */
    private void initLocalLocation() {
        // Loads the last saved location first, so a post can carry a position and send is allowed
        // before a fresh fix arrives.
        locationService = new LocationServiceImpl(this);
        locationModel = locationService.getLocalLocationInfo(new UserServiceImpl(this).getLoginUserId());
        if (locationModel != null) {
            longitude = locationModel.getLongitude();
            latitude = locationModel.getLatitude();
            locationStr = locationModel.getAddrStr();
            locationComplete = true;
        }
        // Creates the location helper with a callback. Each result type sets locationComplete so
        // publishing can continue, whether the lookup worked or not.
        locationUtil = new LocationUtil(this, true, new LocationUtil.LocationDelegate() {
            @Override
            public void locationResults(BDLocation locationObj) {
                // A network or GPS fix stores the coordinates and builds the base address as city
                // + district + street. For example, the three parts "CityA", "DistB" and "StreetC"
                // become "CityADistBStreetC". POI picks are appended to this string.
                if (locationObj.getLocType() == BDLocation.TypeNetWorkLocation || locationObj.getLocType() == BDLocation.TypeGpsLocation) {
                    locationModel = locationUtil.getLocation();
                    longitude = locationObj.getLongitude();
                    latitude = locationObj.getLatitude();
                    baseLocationStr = locationObj.getCity() + locationObj.getDistrict() + locationObj.getStreet();
                    locationStr = baseLocationStr;
                    locationText.setText(locationStr);
                    isLocationSucc = true;
                    locationComplete = true;
                } else if (locationObj.getLocType() == BDLocation.TypeCriteriaException) {
                    locationComplete = true;
                    locationText.setText(getResources().getString(resource.getStringId("mc_forum_location_fail_warn")));
                } else if (locationObj.getLocType() == BDLocation.TypeServerError) {
                    PhoneUtil.getLocation(getBaseContext(), new MCLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            if (location != null) {
                                locationModel = new LocationServiceImpl(RapidPublishTopicActivity.this).saveLocation(location.getLongitude(), location.getLatitude());
                                if (!StringUtil.isEmpty(locationModel.getAddrStr())) {
                                    locationText.setText(locationModel.getAddrStr());
                                    isLocationSucc = true;
                                } else {
                                    locationText.setText(getResources().getString(resource.getStringId("mc_forum_service_location_fail_warn")));
                                }
                            } else {
                                locationText.setText(getResources().getString(resource.getStringId("mc_forum_service_location_fail_warn")));
                            }
                        }
                    });
                    // Set right away, without waiting for the fallback result, so send is not held
                    // up by the fallback lookup.
                    locationComplete = true;
                } else if (locationObj.getLocType() == BDLocation.TypeNetWorkException) {
                    locationComplete = true;
                    locationText.setText(getResources().getString(resource.getStringId("mc_forum_connection_fail")));
                } else {
                    // Any other result type uses the same device-location fallback as a server
                    // error.
                    PhoneUtil.getLocation(getBaseContext(), new MCLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            if (location != null) {
                                locationModel = new LocationServiceImpl(RapidPublishTopicActivity.this).saveLocation(location.getLongitude(), location.getLatitude());
                                if (!StringUtil.isEmpty(locationModel.getAddrStr())) {
                                    locationText.setText(locationModel.getAddrStr());
                                    isLocationSucc = true;
                                } else {
                                    locationText.setText(getResources().getString(resource.getStringId("mc_forum_service_location_fail_warn")));
                                }
                            } else {
                                locationText.setText(getResources().getString(resource.getStringId("mc_forum_service_location_fail_warn")));
                            }
                        }
                    });
                    locationComplete = true;
                }
            }

            @Override
            public void onReceivePoi(boolean hasPoi, List<String> poi) {
                // No places, or a null or empty list, shows the notice. pois then keeps any
                // earlier list.
                if (!hasPoi || poi == null || poi.isEmpty()) {
                    noPoiText.setVisibility(View.VISIBLE);
                } else {
                    pois = poi;
                    poiAdapter.setPoi(pois);
                    poiAdapter.notifyDataSetInvalidated();
                    poiAdapter.notifyDataSetChanged();
                }
            }
        });
        // Asks the helper to report nearby places too; these arrive through onReceivePoi.
        locationUtil.setRequestPoi(true);
    }

    /**
     * 校验帖子内容，并提交至服务器
     */
    private boolean publicTopic() {
        boolean result = true;
        content = contentEdText.getText().toString();
        // The checks run in order: board, title, then content or audio, length up to 7000
        // characters, and category. Every rejection clears publishing so the user can try again.
        if (boardId <= 0) {
            Toast.makeText(this, getResources().getString(resource.getStringId("mc_forum_publish_select_board")), Toast.LENGTH_SHORT).show();
            publishing = false;
            result = false;
        } else if (!checkTitle()) {
            publishing = false;
            result = false;
        } else if (StringUtil.isEmpty(content) && !hasAudio) {
            publishing = false;
            warnMessageById("mc_forum_publish_min_length_error");
            result = false;
        } else if (content.length() > contentMaxLen) {
            publishing = false;
            warnMessageById("mc_forum_publish_max_length_error");
            result = false;
        } else if (isOnlyTopicType == ISTOPIC && classificationTypeId < 1) {
            publishing = false;
            warnMessageById("mc_forum_warn_classified_typename_not_be_null");
            result = false;
        } else {
            // Nothing is sent until location lookup has finished; publishing is cleared so the
            // next tap on send goes out.
            if (locationComplete) {
                // Attachments are sent in a fixed order: pictures, then audio, then the topic
                // itself. Each success starts the next step, and with no attachments the topic is
                // sent at once.
                if (uploadPicList != null && uploadPicList.size() > 0) {
                    // 上传图片
                    uploadAsyncTask = new UploadAsyncTask();
                    uploadAsyncTask.execute(uploadPicList);
                } else if (hasAudio) { // 上传录音文件
                    if (uploadAudioFileAsyncTask != null) {
                        uploadAudioFileAsyncTask.cancel(true);
                    }
                    uploadAudioFileAsyncTask = new UploadAudioFileAsyncTask();
                    uploadAudioFileAsyncTask.execute();
                } else {
                    uploadAudioSucc();
                }
            } else {
                publishing = false;
            }
        }
        return result;
    }

    private void uploadAudioSucc() {
        // Builds the topic JSON from the body, the two marker characters as strings, the mentions,
        // the uploaded audio path and the pictures. The board id goes as a string because
        // PublishAsyncTask parses it back to a long.
        PostsService postsService = new PostsServiceImpl(this);
        String jsonStr = postsService.createPublishTopicJson(content, splitChar + "", tagImg + "", mentionedFriends, audioPath, uploadPicList);
        aid= getAid();
        if(publishAsyncTask!= null){
            publishAsyncTask.cancel(true);
        }
        publishAsyncTask = new PublishAsyncTask();
        // The parameter order is board id, title, JSON, aid list, settings. doInBackground reads
        // them by these positions.
        publishAsyncTask.execute(boardId+"",title,jsonStr,aid,isCheckedSettingModel);
    }

    /**
     * 检验标题
     * 
     * @return 标题是否有效
     */
    public boolean checkTitle() {
        // A title made only of whitespace counts as empty. It clears publishing and shows a
        // warning itself, so the caller only needs the false result.
        title = titleEdText.getText().toString();
        if (title == null || title.trim().equals("")) {
            publishing = false;
            warnMessageById("mc_forum_publish_min_title_length_error");
            return false;
        } else {
            return true;
        }

    }

    /**
     * 通过图片返回aid的id集合
     * 
     * @return
     */
    protected String getAid() {
        // Joins picture aids in list order, for example aids 12 and 15 give "12,15". Because
        // picPath is always empty here, every picture contributes its aid, uploaded or not. The
        // result is also stored in the aid field.
        aid = "";
        if (uploadPicList != null) {
            for (int i = 0; i < uploadPicList.size(); i++) {
                UploadPictureModel model = uploadPicList.get(i);
                if (picPath.size() > 0) {
                    for (int j = 0; j < picPath.size(); j++) {
                        if (picPath.get(j).equals(model.getPicPath())) {
                            if (aid.equals("")) {
                                aid = model.getAid() + "";
                            } else {
                                aid += "," + model.getAid();
                            }
                        }

                    }
                } else {
                    if (aid.equals("")) {
                        aid = model.getAid() + "";
                    } else {
                        aid += "," + model.getAid();
                    }
                }

            }
        }
        return aid;
    }

    /**
     * 将数据保存到draft数据库中
     * 
     * @param id
     * @param draft
     */
    protected void saveAsDraft(long id, TopicDraftModel draft) {
        // Marks the screen as saved and writes board, labels, visibility choices, title, body and
        // aid list into the row given by id. Picture files and audio are not stored in the draft.
        isSave = true;
        content = contentEdText.getText().toString();
        title = titleEdText.getText().toString();
        draft.setId(id);
        draft.setBoardId(boardId);
        draft.setBoardName(boardText.getText().toString());
        draft.setTypeName(typeText.getText().toString());
        if (isCheckedSettingModel != null) {
            draft.setIsCheckedSettingModel(isCheckedSettingModel);
        }
        draft.setTitle(title);
        draft.setContent(content);
        draft.setAid(getAid());
        TopicDraftDBUtil.getInstance(this).updateDraft(draft);
    }

    /**
     * 从draft数据库中获取输入内容，若有弹框提示
     * 
     * @param draftId
     */
    protected void getDraft(final long draftId) {
        // Nothing is shown when no draft exists. Confirm restores the draft, and cancel deletes it
        // and empties the helper's publish list.
        final TopicDraftModel draft = TopicDraftDBUtil.getInstance(this).getTopicDraft(draftId);
        if (draft != null) {
            AlertDialog.Builder draftAlert = new AlertDialog.Builder(this).setTitle(resource.getStringId("mc_forum_dialog_tip"))
                    .setMessage(resource.getStringId("mc_forum_warn_load_draft"));
            draftAlert.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restoreView(draft);
                }
            });
            draftAlert.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    deleteDraft(draftId);
                    MCSelectImageHelper.getInstance().getUploadPublishTotalList().clear();
                }
            });
            draftAlert.show();
        }
    }

    /**
     * 清空数据库中输入存储
     * 
     * @param id
     */
    protected void deleteDraft(long id) {
        // Clearing isSave makes the leave prompt active again.
        isSave = false;
        TopicDraftDBUtil.getInstance(this).deleteDraft(id);
    }

    /**
     * 恢复草稿箱内容
     */
    protected void restoreView(TopicDraftModel draft) {
        // Restores board and visibility choices first. showSetVisibleLayout then opens the
        // visibility panel when the board has settings, or shows a toast when it has none.
        boardName = draft.getBoardName();
        boardId = draft.getBoardId();
        typeName = draft.getTypeName();
        isCheckedSettingModel = draft.getIsCheckedSettingModel();
        showSetVisibleLayout();
        if (boardText != null) {
            if (!StringUtil.isEmpty(boardName)) {
                boardText.setText(boardName);
            }
        }

        if (!StringUtil.isEmpty(typeName)) {
            typeText.setText(typeName);
        }

        title = draft.getTitle();
        titleEdText.setText(title);
        aid = draft.getAid();
        contentEdText.setText(draft.getContent());

        // Pictures come from the shared helper's upload list, not from the draft record. Only the
        // attachment ids are stored in the draft. They move into this screen's list, which the
        // upload task adds back to the helper's.
        List<UploadPictureModel> uploadTotalList = MCSelectImageHelper.getInstance().getUploadList();
        uploadPicList.addAll(uploadTotalList);
        uploadTotalList.clear();
        updatePicture(uploadPicList);

    }

    /**
     * 提示框
     */
    protected void initExitAlertDialog() {
        // The positive button saves the form as the draft and leaves. The negative button deletes
        // the draft and leaves.
        exitAlertDialog = new AlertDialog.Builder(this).setTitle(resource.getStringId("mc_forum_dialog_tip")).setMessage(resource.getStringId("mc_forum_warn_publish_title"));
        exitAlertDialog.setPositiveButton(resource.getStringId("mc_forum_warn_photo_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAsDraft(draftId, new TopicDraftModel());
                finish();
            }
        });
        exitAlertDialog.setNegativeButton(resource.getStringId("mc_forum_warn_photo_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteDraft(draftId);
                finish();
            }
        });
    }

    /**
     * 初始化本地图片数据
     */
    private void initDataPic() {
        // Each call gives the camera a new timestamped file name. The gallery and crop paths keep
        // fixed names in the same folder, which is created if missing.
        String baseLocation = MCLibIOUtil.getBaseLocalLocation(this);
        fileDirPath = baseLocation + LOCAL_POSITION_DIR;
        cameraPath = baseLocation + LOCAL_POSITION_DIR + System.currentTimeMillis() + ".jpg";
        selectedPath = baseLocation + LOCAL_POSITION_DIR + "brasanix_gallery_selected_img.jpg";
        zoomPath = baseLocation + LOCAL_POSITION_DIR + "brasanix_pic_zoom_img.jpg";
        if (!MCLibIOUtil.isDirExist(fileDirPath)) {
            MCLibIOUtil.makeDirs(fileDirPath);
        }
        cameraFile = new File(cameraPath);

        if (!cameraFile.getParentFile().exists()) {
            cameraFile.mkdirs();
        }

        selectedFile = new File(selectedPath);
        if (!selectedFile.getParentFile().exists()) {
            selectedFile.mkdirs();
        }

        zoomFile = new File(zoomPath);
        if (!zoomFile.getParentFile().exists()) {
            zoomFile.mkdirs();
        }
    }

    /**
     * 相册
     */
    private void localMorePhotoListener() {
        // 如果没有点击，才能执行下面的，否则不执行
        if (!isClickTakePicture) {
            // The guard allows one album launch until onResume resets it. The helper's earlier
            // selections are cleared first so the album starts empty.
            isClickTakePicture = true;
            MCSelectImageHelper.getInstance().getSelectedMap().clear();
            MCSelectImageHelper.getInstance().getPictureAlbumList().clear();
            MCSelectImageHelper.getInstance().getUploadPictureMap().clear();
            MCSelectImageHelper.getInstance().setUploaded(false);
            Intent intent = new Intent(this, BasePhotoListActivity.class);
            intent.putExtra("boardId", boardId);
            intent.putExtra("isupload", false);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * 拍照
     */
    protected void cameraPhotoListener() {
        // The camera writes the full-size photo straight to cameraPath. Request 1 then checks that
        // file to tell a shot from a cancel.
        clearTempFile();
        File file = new File(cameraPath);
        if (!file.getParentFile().exists()) {
            file.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定存放拍摄照片的位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 1);
    }

    /**
     * 清空临时文件
     */
    protected void clearTempFile() {
        // Files are deleted only when compressPath is set, which happens only inside
        // UploadAsyncTask. Before any upload runs, this deletes nothing.
        if (cameraPath != null && compressPath != null) {
            if (cameraFile != null && cameraFile.exists()) {
                cameraFile.delete();
            }

            if (selectedFile != null && selectedFile.exists()) {
                selectedFile.delete();
            }
        }
    }

    private void updatePlayImg(SoundModel currSoundModel) {
        // Keeps the latest model, so the next tap on the voice row hands the updated state to the
        // service.
        soundModel = currSoundModel;
        if (soundModel.getPlayStatus() == 1) {
            voiceImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img5_n"));
        } else if (soundModel.getPlayStatus() == 3) {
            voiceImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img5_n"));
        } else if (soundModel.getPlayStatus() == 2) {
            voiceImg.setImageResource(resource.getDrawableId("mc_forum_voice_chat_suspend"));
            int progress = soundModel.getPlayProgress() % 3;
            switch (progress) {
            case 0:
                voiceImg.setImageResource(resource.getDrawableId("mc_forum_voice_chat_img1"));
                break;
            case 1:
                voiceImg.setImageResource(resource.getDrawableId("mc_forum_voice_chat_img2"));
                break;
            case 2:
                voiceImg.setImageResource(resource.getDrawableId("mc_forum_voice_chat_img3"));
                break;
            default:
                voiceImg.setImageResource(resource.getDrawableId("mc_forum_voice_chat_img0"));
                break;
            }
        } else {
            // Every other status shows the plain microphone icon.
            if (soundModel.getPlayStatus() == 4) {
                voiceImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons1_n"));
            } else if (soundModel.getPlayStatus() == 5) {
                voiceImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons1_n"));
            } else {
                voiceImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons1_n"));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mediaPlayerBroadCastReceiver == null) {
            mediaPlayerBroadCastReceiver = new MediaPlayerBroadCastReceiver();
        }
        // The action string is a fixed prefix joined to the package name. Registering in onStart
        // and unregistering in onStop means playback updates arrive only while the screen is
        // visible.
        IntentFilter filter = new IntentFilter("com_brasanix_media_service" + this.getPackageName());
        registerReceiver(mediaPlayerBroadCastReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayerBroadCastReceiver != null) {
            unregisterReceiver(mediaPlayerBroadCastReceiver);
        }
    }

    public class MediaPlayerBroadCastReceiver extends BroadcastReceiver {

        private String     tag;
        private SoundModel currSoundModel = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            tag = intent.getStringExtra("service_tag");
            // Only broadcasts tagged with this instance's string form are handled.
            if (tag != null && tag.equals(RapidPublishTopicActivity.this.toString())) {
                currSoundModel = (SoundModel) intent.getSerializableExtra("service_model");
                updatePlayImg(currSoundModel);
            }
        }

    }

    private void initRecord() {
        // The recorder is bound to the temp file path and 8000 Hz when created. That path never
        // changes, because the temp name is fixed.
        recordMp3 = new RecordMp3Util(getRecordAbsolutePath(), sampleRateInHz);
        recordMp3.setHandle(new Handler() {
            public void handleMessage(Message msg) {
                // Codes 0 to 8 are only logged. Code 9 carries the current peak amplitude as an
                // Integer for the meter.
                switch (msg.what) {
                case 0:
                    MCLogUtil.e(TAG, "In the recording");
                    break;
                case 1:
                    MCLogUtil.e(TAG, "To stop recording");
                    break;
                case 2:
                    MCLogUtil.e(TAG, "Failed to get the buffer pool");
                    break;
                case 3:
                    MCLogUtil.e(TAG, "File creation failed");
                    break;
                case 4:
                    MCLogUtil.e(TAG, "Start recording failure");
                    break;
                case 5:
                    Log.e(TAG, "Recording failure");
                    break;
                case 6:
                    MCLogUtil.e(TAG, "The recording encode failure");
                    break;
                case 7:
                    MCLogUtil.e(TAG, "The tape write to file failed");
                    break;
                case 8:
                    MCLogUtil.e(TAG, "The recording failed to close the input stream");
                    break;
                case 9:
                    maxAmplitude = (Integer) msg.obj;
                    MCLogUtil.e("test", msg.obj.toString());
                    break;
                }
            };
        });
    }

    private void recording() {
        // Any earlier recording file is deleted before starting. Both polling threads run until
        // recorded() clears isRecording.
        recordAbsolutePath = getRecordAbsolutePath();
        File f = new File(recordAbsolutePath);
        if (f.exists()) {
            f.delete();
        }
        recordMp3.start(1);
        isRecording = true;
        isOverTime = false;
        startTime = System.currentTimeMillis();
        new TimeThread().start();
        new MonitorThread().start();
    }

    /**
     * 获取录音的存放地址
     * 
     * @return
     */
    protected String getRecordAbsolutePath() {
        // The fixed temp name is placed in the app's audio cache directory.
        String baseLocation = MCLibIOUtil.getAudioCachePath(getApplicationContext());
        return baseLocation + audioTempFileName;
    }

    private void recorded() {
        hasAudio = true;
        endTime = System.currentTimeMillis();
        // Duration in whole seconds, truncated. For example, 800 ms gives 0 and is rejected as too
        // short, while 2500 ms gives 2.
        int time = (int) ((endTime - startTime) / 1000);
        recordMp3.stop();
        isRecording = false;
        if (time < 1) { // 少于一秒
            warnMessageById("mc_forum_warn_recorder_min_len");
            hasAudio = false;
            isPlayVoice(false);
            voiceViewBox.setVisibility(View.GONE);
        } else {
            audioDuration = time;
            // 录制完成，更新播放信息
            updatePlay();
        }
    }

    private SoundModel soundModel;

    protected void updatePlay() {
        // A new model with status 1 marks the clip as ready to play for the voice-row tap.
        soundModel = new SoundModel();
        soundModel.setSoundPath(recordAbsolutePath);
        soundModel.setSoundTime(audioDuration);
        soundModel.setPlayStatus(1);
    }

    private void clearAudioTempFile() {
        // Removes the local clip. It runs after deletion by the user and after a successful
        // upload.
        File f = new File(recordAbsolutePath);
        if (f.exists()) {
            f.delete();
        }
    }

    protected class UploadAudioFileAsyncTask extends AsyncTask<Void, String, UploadPictureModel> {

        /** 加载提示框 **/
        @Override
        protected void onPreExecute() {
            // The progress dialog is tied to this task through showProgressDialog.
            showProgressDialog("mc_forum_warn_update_recored", this);
        }

        @Override
        protected UploadPictureModel doInBackground(Void... params) {
            PostsService postsService = new PostsServiceImpl(RapidPublishTopicActivity.this);
            // 生成对应的json
            String jsonStr = postsService.createUploadJson("audio", recordAbsolutePath, boardId, sortId);
            // 上传
            return postsService.uploadAttachment(jsonStr, recordAbsolutePath);

        }

        @Override
        protected void onPostExecute(UploadPictureModel model) {
            hideProgressDialog();
            if (model != null) {
                String path = model.getPicPath();
                // A path starting with "#" carries an error code after the "#"; for example,
                // "#abc" yields "abc". That case stops the chain and re-enables send.
                if (path.startsWith("#")) {
                    String errorCode = path.substring(path.indexOf("#") + 1, path.length());
                    if (errorCode != null && !errorCode.equals("RapidPublishTopicActivity")) {
                        warnMessageByStr(MCForumErrorUtil.convertErrorCode(RapidPublishTopicActivity.this, errorCode));
                    }
                    publishing = false;
                } else {
                    // On success, the server path is kept for the topic JSON, the local file is
                    // removed, and publishing continues.
                    audioPath = path;
                    warnMessageById("mc_forum_warn_update_succ");
                    clearAudioTempFile();
                    uploadAudioSucc();
                }

            } else {
                publishing = false;
                warnMessageById("mc_forum_warn_update_fail");
            }

        }

    }

    private class TimeThread extends Thread {
        @Override
        public void run() {
            // Checks about once per second. The check runs on the main thread through mHandler,
            // and at 59 seconds it marks the limit and calls recorded(), which also ends both
            // polling loops.
            while (recordMp3 != null && isRecording) {
                try {
                    endTime = System.currentTimeMillis();
                    final int time = (int) ((endTime - startTime) / 1000);
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (time >= MAX_RECORD_TIME) {
                                isOverTime = true;
                                warnMessageById("mc_forum_warn_recorder_limit");
                                recorded();
                            }
                        }
                    });

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class MonitorThread extends Thread {
        public void run() {
            while (recordMp3 != null && isRecording) {
                try {
                    // Scales the amplitude to 0..20. For example, 12000 × 20 / 32768 = 7, which
                    // shows the top image, as does anything from 5 up.
                    final int uv = (maxAmplitude * MAX_UV_VALUE) / 32768;
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (uv == 0) {
                                recordImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img1_1"));
                            } else if (uv == 1) {
                                recordImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img1_2"));
                            } else if (uv == 2) {
                                recordImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img1_3"));
                            } else if (uv == 3) {
                                recordImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img1_4"));
                            } else if (uv == 4) {
                                recordImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img1_5"));
                            } else if (uv == 5) {
                                recordImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img1_6"));
                            } else {
                                recordImg.setImageResource(resource.getDrawableId("mc_forum_recording2_img1_6"));
                            }
                        }
                    });
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears the meter's background after each 200 ms round.
                mHandler.post(new Runnable() {
                    public void run() {
                        recordImg.setBackgroundDrawable(null);
                    }
                });
            }
        }
    }

    // 发布帖子
    class PublishAsyncTask extends AsyncTask<Object, Void, BaseModel> {

        /** 加载提示框 **/
        @Override
        protected void onPreExecute() {
            // Hides the keyboard for both fields so the progress dialog is not covered.
            InputMethodManager immTitleEdit = (InputMethodManager) RapidPublishTopicActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            immTitleEdit.hideSoftInputFromWindow(titleEdText.getWindowToken(), 0);
            InputMethodManager immContentEdit = (InputMethodManager) RapidPublishTopicActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            immContentEdit.hideSoftInputFromWindow(contentEdText.getWindowToken(), 0);
            try {
                showProgressDialog("mc_forum_warn_publish", this);
            } catch (Exception e) {

            }
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            BaseModel baseModel = null;
            PostsService postsService = new PostsServiceImpl(RapidPublishTopicActivity.this);
            // Sends only when board id, title and JSON are present; otherwise it returns null.
            // Location fields, requireLocation and the category id are read from the activity when
            // the task runs.
            if (params[0] != null && params[1] != null && params[2] != null) {
                long boardId = Long.parseLong((String) params[0]);
                baseModel = postsService.publishTopic(boardId, (String) params[1], (String) params[2], true, longitude, latitude, locationStr, requireLocation,
                        (String) params[3], classificationTypeId, 0, (SettingModel) params[4]);
            }
            return baseModel;
        }

        @Override
        protected void onPostExecute(BaseModel result) {
            // Clearing publishing first re-enables the send button whatever the outcome. A null
            // result leaves the form as it is, with no message and no draft saved.
            publishing = false;
            RapidPublishTopicActivity.this.hideProgressDialog();
            myDialog.dismiss();
            if (result != null) {
                // rs equal to 1 is success: a non-empty error code is shown instead of the success
                // text, the helper's upload list and the draft are cleared, and the screen goes
                // back. Any other rs shows the error and saves the form as a draft.
                if (result.getRs() == 1) {
                    application.getForumCacheData().setSelectClassification(true);
                    if (!StringUtil.isEmpty(result.getErrorCode())) {
                        warnMessageByStr(result.getErrorCode());
                    } else {
                        warnMessageById("mc_forum_publish_succ");
                    }
                    MCSelectImageHelper.getInstance().getUploadList().clear();
                    deleteDraft(draftId);
                    back();
                } else {
                    if (!result.getErrorCode().equals("")) {
                        warnMessageByStr(result.getErrorCode());
                    }
                    saveAsDraft(draftId, new TopicDraftModel());
                }
            }
        }
    }

    /**
     * 上传异步操作
     * 
     */
    class UploadAsyncTask extends AsyncTask<List<UploadPictureModel>, Void, List<UploadPictureModel>> {
        /**
         * A new list and a new success flag for each run. Any result with an error code turns the
         * flag off.
         */
        private List<UploadPictureModel> uploadList = new ArrayList<UploadPictureModel>();
        boolean                          isSuccess  = true;

        @Override
        protected void onPreExecute() {
            showProgressDialog("mc_forum_warn_upload_img", this);
        }

        @Override
        protected List<UploadPictureModel> doInBackground(List<UploadPictureModel>... params) {
            for (UploadPictureModel model : params[0]) {
                String jsonStr;
                // A picture that holds an aid was uploaded before (for a publish that was refused,
                // or in a restored draft) and is not sent again.
                if (model.getAid() > 0) {
                    uploadList.add(model);
                    continue;
                }
                try {
                    // 压缩图片
                    MCLogUtil.e("test", model.getName());
                    // The compressed file's location is built by appending the picture name to the
                    // value compressBitmap returns. compressPath keeps the last value, which lets
                    // clearTempFile run.
                    String imagePath = ImageUtil.compressBitmap(model.getPicPath(), 800, RapidPublishTopicActivity.this);
                    compressPath = imagePath;

                    // 生成json
                    jsonStr = postsService.createUploadJson("image", path, boardId, sortId);
                    model.setPicPath(imagePath + model.getName());
                } catch (Exception e) {
                    // A picture that can't be compressed fails the batch like a refused upload.
                    model.setErrorCode(resource.getString("mc_forum_warn_update_fail"));
                    uploadList.add(model);
                    continue;
                }
                // 上传图片
                UploadPictureModel uploadPictureModel = postsService.uploadImage(model.getPicPath().replace(" ", ""), jsonStr, userService.getLoginUserId(),
                        boardId);
                uploadPictureModel.setFolderPath(model.getFolderPath());
                uploadPictureModel.setName(model.getName());
                uploadList.add(uploadPictureModel);
            }
            return uploadList;
        }

        @Override
        protected void onPostExecute(List<UploadPictureModel> result) {
            RapidPublishTopicActivity.this.hideProgressDialog();
            // A null error code means uploaded, and the model joins the helper's upload list. An
            // empty code fails silently, and a non-empty one is shown. uploadPicList takes the
            // results, so a retry skips pictures that already have an aid.
            if (result != null && result.size() > 0) {
                for (UploadPictureModel model : result) {
                    String errorCode = model.getErrorCode();
                    if (errorCode != null) {
                        if (!errorCode.equals("")) {
                            warnMessageByStr(errorCode);
                            clearTempFile();
                        }
                        isSuccess = false;
                        publishing = false;
                    } else {
                        MCSelectImageHelper.getInstance().setUploaded(false);
                        MCSelectImageHelper.getInstance().getUploadList().add(model);
                    }
                }
                uploadPicList = result;
                // Only a fully successful batch goes on to the audio upload, or straight to the
                // publish.
                if (isSuccess) {
                    if (hasAudio) {
                        if (uploadAudioFileAsyncTask != null) {
                            uploadAudioFileAsyncTask.cancel(true);
                        }
                        uploadAudioFileAsyncTask = new UploadAudioFileAsyncTask();
                        uploadAudioFileAsyncTask.execute();
                    } else {
                        uploadAudioSucc();
                    }
                }
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back closes one open panel per press, in this order: categories, emoticons, visibility,
        // recorder, places. Then it shows the leave prompt if there is text, and otherwise it does
        // the default back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (typeListView != null && typeListView.getVisibility() == View.VISIBLE) { // 分类列表
                typeListView.setVisibility(View.GONE);
                handled = true;
            } else if (faceLayout.getVisibility() == View.VISIBLE) { // 表情布局
                faceLayout.setVisibility(View.GONE);
                faceImg.setImageResource(resource.getDrawableId("mc_forum_publish_icons5"));
                // Dropping focus here also hides the bottom bar through the focus listener.
                // Touching the body restores focus.
                contentEdText.clearFocus();
                contentEdText.setFocusableInTouchMode(false);
                handled = true;
            } else if (setVisibleBox.getVisibility() == View.VISIBLE) { // 帖子可见范围布局
                setVisibleBox.setVisibility(View.GONE);
                handled = true;
            } else if (voiceViewBox.getVisibility() == View.VISIBLE) { // 录音布局
                voiceViewBox.setVisibility(View.GONE);
                handled = true;
            } else if (poiBox.getVisibility() == View.VISIBLE) { // poi查询返回的可选择地址列表
                poiBox.setVisibility(View.GONE);
                handled = true;
            } else if (exitCheckChanged()) {
                exitAlertDialog.show();
                handled = true;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    class TopicOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Matches each box's view id against the three ids passed to create and writes 1 or 0
            // into the chosen settings. For example, hidden checked and anonymous unchecked gives
            // isHidden 1 and isAnonymous 0. The icon is swapped to match each box.
            for (int i = 0; i < visibleList.size(); i++) {
                if (visibleList.get(i).isChecked()) {
                    // Every box is re-read on each change, so the model always mirrors all boxes.
                    switch (visibleList.get(i).getId()) {
                    case ISHIDDEN:
                        isCheckedSettingModel.setIsHidden(1);
                        break;
                    case ISANONYMOUS:
                        isCheckedSettingModel.setIsAnonymous(1);
                        break;
                    case ISONLYAUTHOR:
                        isCheckedSettingModel.setIsOnlyAuthor(1);
                        break;
                    }
                    visibleList.get(i).setButtonDrawable(resource.getDrawable("mc_forum_publish_icons6_h"));
                } else {
                    visibleList.get(i).setButtonDrawable(resource.getDrawable("mc_forum_publish_icons6_n"));
                    switch (visibleList.get(i).getId()) {
                    case ISHIDDEN:
                        isCheckedSettingModel.setIsHidden(0);
                        break;
                    case ISANONYMOUS:
                        isCheckedSettingModel.setIsAnonymous(0);
                        break;
                    case ISONLYAUTHOR:
                        isCheckedSettingModel.setIsOnlyAuthor(0);
                        break;
                    }
                }
            }
        }
    }

}
