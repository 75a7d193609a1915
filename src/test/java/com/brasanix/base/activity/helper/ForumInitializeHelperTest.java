package com.brasanix.base.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brasanix.base.activity.Screens;
import com.brasanix.base.activity.application.ForumApplication;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.SettingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import forumserver.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class ForumInitializeHelperTest {

	@Test
	public void initKeepsTheServersSettingsAndReportsBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> done = new ArrayList<String>();
		ForumServer server = ForumServer.start(18080);
		try {
			ForumInitializeHelper.getInstance().init(context, new ForumInitializeHelper.ForumInitializeListener() {
				public void onPostExecute(String errorInfo) {
					done.add("done");
				}
			});
			// Only onPostExecute fills done, so this condition turns true once init has reported
			// back, whatever errorInfo holds.
			Screens.waitFor(() -> !done.isEmpty());
		} finally {
			server.stop();
		}
		// One entry means the listener was called exactly once.
		assertEquals(1, done.size());
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
		assertEquals(1, db.getConfigOfPowerModelPlugCheck());
		assertEquals(1767225600000L, db.getStartTime());
		ForumApplication application = ForumApplication.getInstance();
		assertTrue(application.getConfigModel().isHasPortal());
		assertEquals(2, application.getConfigModel().getModuleList().size());
		SettingModel photos = application.getForumCacheData().getSettingModel().getSettingModelHash().get(2);
		assertEquals(0, photos.getPostSettingModel().getAllowPostAttachment());
		assertEquals(1, photos.getTopicSettingModel().getIsHidden());
	}
}
