/*
 * Runs the app's startup loading once per call to init and reports back through
 * ForumInitializeListener. init stores the context and listener in the shared singleton, then
 * starts a LoadDataAsyncTask. Its onPreExecute sets up the ad manager on the UI thread.
 * doInBackground fetches config, pay state and settings and stores them in ForumApplication.
 * onPostExecute persists the settings, registers the WeChat app when a key exists, and calls the
 * listener. The task's three phases share state through the singleton's fields, so a second init
 * call replaces the context and listener the earlier task still reads.
 */
package com.brasanix.base.activity.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ConfigModel;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.service.ConfigService;
import com.brasanix.forum.android.service.PayStateService;
import com.brasanix.forum.android.service.impl.ConfigServiceImpl;
import com.brasanix.forum.android.service.impl.PayStateServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ForumInitializeHelper {

	public interface ForumInitializeListener {
		void onPostExecute(String errorInfo);
	}
	
	
	private Context context;
	private SharedPreferencesDB sharedDB;
	private ConfigModel configModel;

	private ForumApplication application;
	
	private ForumInitializeListener forumInitializeListener;
	
	private SettingModel settingModel;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final ForumInitializeHelper instance = new ForumInitializeHelper();

	private ForumInitializeHelper() {

	}

	public static ForumInitializeHelper getInstance() {
		return instance;
	}

	public void init(Context context,
			ForumInitializeListener forumInitializeListener) {
		this.context = context;
		application = ForumApplication.getInstance();
		this.forumInitializeListener = forumInitializeListener;
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
		loadDataAsyncTask.execute();
	}

	private class LoadDataAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Assigned here, before doInBackground starts, because onPostExecute reads sharedDB
			// later.
			sharedDB = SharedPreferencesDB.getInstance(context);
			AdManager.getInstance().init(context, sharedDB.getForumKey(),
					"" + sharedDB.getChannelId(), sharedDB.getUserId());
		}

		@Override
		protected String doInBackground(Void... params) {
			ConfigService configService = new ConfigServiceImpl(context);
			
			configModel = configService.getConfigModel();
			// A null config is replaced by an empty ConfigModel, so saveConfigModel always
			// receives an object. The portal module list is only fetched when a real config
			// reports a portal.
			if(configModel != null){
				if (configModel.isHasPortal()) {
					new PostsServiceImpl(context).getModuleListByNet();
				}
			}else{
				configModel = new ConfigModel();
			}
			application.saveConfigModel(configModel);
			
			PayStateService payStateService = new PayStateServiceImpl(context);
			payStateService.controll(SharedPreferencesDB.getInstance(context).getForumKey());
			
			// May be null; it is still placed in the cache, and onPostExecute checks for null
			// before persisting it.
			settingModel = new PostsServiceImpl(context).getSettingModel("0");
			
			application.getForumCacheData().setSettingModel(settingModel);
			
			// The result is always null, so the listener's errorInfo argument is null on every
			// run.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null settingModel skips persisting, so the previously stored power config and
			// start time stay as they were.
			if (settingModel != null) {
				sharedDB.setConfigOfPowerModel(settingModel);
				sharedDB.setStartTime(settingModel.getStartTime());
				MCLogUtil.e("settting", "serverTime-->"+sharedDB.getStartTime());
			}
			
			// WeChat registration happens only when a non-empty app key is stored.
			if (!StringUtil.isEmpty(SharedPreferencesDB.getInstance(context).getWeiXinAppKey())) {
				IWXAPI api = WXAPIFactory.createWXAPI(context, SharedPreferencesDB.getInstance(context).getWeiXinAppKey());
				api.registerApp(SharedPreferencesDB.getInstance(context).getWeiXinAppKey());
			}
			
			if (forumInitializeListener != null) {
				forumInitializeListener.onPostExecute(result);
			}
		}
	}
}
