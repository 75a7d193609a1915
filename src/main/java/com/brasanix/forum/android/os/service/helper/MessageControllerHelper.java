/*
 * A single shared object that passes message counts and status changes to whichever screen
 * listeners have been registered. Screens register through the setters. Each of the five slots
 * holds one listener, so a later set replaces the earlier one, and while a slot is null the calls
 * that use it do nothing. updateMsgNum sends a count to the message-list listener by type, then
 * rebuilds the home-tab badge from stored counts. The skip and chat listeners are only stored and
 * handed back through their getters for callers to invoke.
 */
package com.brasanix.forum.android.os.service.helper;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

public class MessageControllerHelper {

	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares the
	 * same listener slots.
	 */
	private static MessageControllerHelper instance = new MessageControllerHelper();
	private MessageControllerMsgListListener messageControllerMsgListListener;
	private MessageControllerHomeListener messageControllerHomeListener;
	private MessageControllerSkipListener messageControllerSkipListener;
	private MessageControllerChatListener messageControllerChatListener;
	private MessageControllerBlackListener messageControllerBlackListener;

	private MessageControllerHelper() {
	}

	public static MessageControllerHelper getInstance() {
		return instance;
	}

	/**
	 * Type codes for updateMsgNum. Any other value skips the list update but still refreshes the
	 * home badge.
	 */
	public static final  int MSG_AT=1;
	public static final  int MSG_REPLY=2;
	public static final  int MSG_CHAT=3;
	/**
	 * num is passed on unchanged, and userId only matters for MSG_CHAT. The badge ignores both num
	 * and the userId argument: it sums the at, reply and heart counts for the user id kept in
	 * SharedPreferencesDB, so 2 at, 3 reply and 1 heart show as 6.
	 */
	public void updateMsgNum(Context context, int type, int num,long userId) {
		
		switch (type) {
		case MSG_AT:
			if (messageControllerMsgListListener != null) {
				messageControllerMsgListListener.updateAtNum(num);
			}
			break;
		case MSG_REPLY:
			if (messageControllerMsgListListener != null) {
				messageControllerMsgListListener.updateReplyNum(num);
			}
			break;
		case MSG_CHAT:
			if (messageControllerMsgListListener != null) {
				messageControllerMsgListListener.updateChatNum(userId,num);
			}
			break;
		default:
			break;
		}
		if (messageControllerHomeListener != null) {
			SharedPreferencesDB sharedPreferencesDB =SharedPreferencesDB.getInstance(context);
			int atNum = sharedPreferencesDB.getAtMeCount(sharedPreferencesDB.getUserId());
			int replyNum = sharedPreferencesDB.getReplyCount(sharedPreferencesDB.getUserId());
			// A new service object is built on every call while a home listener is registered.
			HeartMsgServiceImpl heartMsgService=new HeartMsgServiceImpl(context);
			int heartNum=heartMsgService.getTotalCount(sharedPreferencesDB.getUserId());
			int msgNum = atNum + replyNum+heartNum;
			messageControllerHomeListener.updateHomeTabNum(msgNum);
		}

	}

	/**
	 * Forwards a refresh request to the message-list listener only.
	 */
	public void onRefreshMessage(){
		
		if (messageControllerMsgListListener != null) {
			messageControllerMsgListListener.onRefreshMessage();
		}
	
	}
	
	
	/**
	 * 修改好友关注状态
	 */
	public void changeBlackStatus(long userId,int status){
		// If no listener is registered, the status change is dropped without error.
		if (messageControllerBlackListener != null) {
			messageControllerBlackListener.changeBlackStatus(userId, status);
		}
	}
	public void setMessageControllerHomeListener(MessageControllerHomeListener messageControllerHomeListener) {
		this.messageControllerHomeListener = messageControllerHomeListener;
	}

	public void setMessageControllerMsgListListener(
			MessageControllerMsgListListener messageControllerMsgListListener) {
		this.messageControllerMsgListListener = messageControllerMsgListListener;
	}
	
	public void setMessageControllerSkipListener(MessageControllerSkipListener messageControllerSkipListener) {
		this.messageControllerSkipListener = messageControllerSkipListener;
	}
	
	public void setMessageControllerChatListener(
			MessageControllerChatListener messageControllerChatListener) {
		this.messageControllerChatListener = messageControllerChatListener;
	}

	  public MessageControllerSkipListener getMessageControllerSkipListener() {
		return messageControllerSkipListener;
	}

	public MessageControllerChatListener getMessageControllerChatListener() {
		return messageControllerChatListener;
	}

	public interface MessageControllerMsgListListener {

		public void updateReplyNum(int num);

		public void updateAtNum(int num);
		
		public void updateChatNum(long touserId,int num);
		
		public void onRefreshMessage();
	}

	public interface MessageControllerHomeListener {

		void updateHomeTabNum(int num);
	}

	public interface MessageControllerSkipListener {
		void skipMessageActivity();
	}
	/**
	 * This class never calls the chat listener itself. Callers fetch it with
	 * getMessageControllerChatListener and call it directly.
	 */
	public interface MessageControllerChatListener {
		//展示某个用户的聊天室
		void showChatRoomData(long userId);

		long getCurrentChatUserId();
	}
	public interface MessageControllerBlackListener {
		void changeBlackStatus(long userId,int status);
	}

	public MessageControllerBlackListener getMessageControllerBlackListener() {
		return messageControllerBlackListener;
	}

	public void setMessageControllerBlackListener(
			MessageControllerBlackListener messageControllerBlackListener) {
		this.messageControllerBlackListener = messageControllerBlackListener;
	}

	
}
