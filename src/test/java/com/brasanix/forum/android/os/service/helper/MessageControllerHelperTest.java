/*
 * Checks how the shared MessageControllerHelper singleton hands unread counts and block-status
 * changes to the listeners set on it. The first test seeds counts for user 7 in
 * SharedPreferencesDB and chat messages through HeartMsgServiceImpl, then records each listener
 * call in calls. The second shows that calls made with no listener set pass without error and
 * record nothing. clearListeners nulls all three listeners after each test, because the singleton
 * outlives the test instance.
 */
package com.brasanix.forum.android.os.service.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageControllerHelperTest {

	private final List<String> calls = new ArrayList<String>();
	private final MessageControllerHelper helper = MessageControllerHelper.getInstance();

	@After
	public void clearListeners() {
		helper.setMessageControllerMsgListListener(null);
		helper.setMessageControllerHomeListener(null);
		helper.setMessageControllerBlackListener(null);
	}

	@Test
	public void countsReachTheListListenerByTypeAndTheHomeTotalIsReadFromTheStores() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
		// User 7's stored counts make the home total: 2 mentions plus 3 replies plus the 4
		// messages saved for user 7 gives 9. The message for user 9 is not counted.
		db.setUserId(7);
		db.setAtMeCount(7, 2);
		db.setReplyCount(7, 3);
		HeartMsgServiceImpl heart = new HeartMsgServiceImpl(context);
		for (int i = 0; i < 4; i++) {
			heart.saveHeartMsg(7, 8, "hello " + i);
		}
		heart.saveHeartMsg(9, 8, "for someone else");
		helper.setMessageControllerMsgListListener(new MessageControllerHelper.MessageControllerMsgListListener() {
			public void updateReplyNum(int num) {
				calls.add("reply " + num);
			}

			public void updateAtNum(int num) {
				calls.add("at " + num);
			}

			public void updateChatNum(long touserId, int num) {
				calls.add("chat " + touserId + " " + num);
			}

			public void onRefreshMessage() {
				calls.add("refresh");
			}
		});
		helper.setMessageControllerHomeListener(new MessageControllerHelper.MessageControllerHomeListener() {
			public void updateHomeTabNum(int num) {
				calls.add("home " + num);
			}
		});

		// Each count goes to the list listener by type, and every call, unknown type 99 included,
		// is followed by home 9. The numbers passed here (5, 6, 1) never change that total.
		helper.updateMsgNum(context, MessageControllerHelper.MSG_AT, 5, 0);
		helper.updateMsgNum(context, MessageControllerHelper.MSG_REPLY, 6, 0);
		helper.updateMsgNum(context, MessageControllerHelper.MSG_CHAT, 1, 42);
		helper.updateMsgNum(context, 99, 1, 0);
		helper.onRefreshMessage();

		assertEquals("[at 5, home 9, reply 6, home 9, chat 42 1, home 9, home 9, refresh]", calls.toString());
	}

	@Test
	public void blackStatusReachesItsListenerAndNothingHappensWithoutListeners() {
		// No listener is set for any of these three calls, so they must add nothing to calls.
		helper.changeBlackStatus(3, 1);
		helper.onRefreshMessage();
		helper.updateMsgNum(RuntimeEnvironment.getApplication(), MessageControllerHelper.MSG_AT, 1, 0);
		helper.setMessageControllerBlackListener(new MessageControllerHelper.MessageControllerBlackListener() {
			public void changeBlackStatus(long userId, int status) {
				calls.add(userId + ":" + status);
			}
		});
		helper.changeBlackStatus(3, 1);
		assertEquals("[3:1]", calls.toString());
	}
}
