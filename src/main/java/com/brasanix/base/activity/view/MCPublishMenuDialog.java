/*
 * Shows a menu dialog of publishing actions. The text, picture and photo buttons dismiss the
 * dialog and, if LoginInterceptor allows, open RapidPublishTopicActivity. The picture and photo
 * buttons also pass a RapidPublishType extra of 1 or 2. The sign button starts a PlugSignAsyncTask
 * only when the stored plug-check setting equals 1, and shows a toast otherwise. show and dismiss
 * mirror the dialog's visibility in the selected state of the button that opened it.
 */
package com.brasanix.base.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brasanix.base.activity.RapidPublishTopicActivity;
import com.brasanix.base.activity.asyncTaskLoader.PlugSignAsyncTask;
import com.brasanix.base.activity.constant.MCConstant;
import com.brasanix.base.activity.service.LoginInterceptor;
import com.brasanix.base.activity.utils.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;

public class MCPublishMenuDialog extends Dialog implements MCConstant {
	private MCResource mcResource;
	private Button cancelBtn;
	private Button signBtn;
	private Button publicBtn;
	private Button picBtn;
	private Button takePhotoBtn;
	private Context context; 
	private View mainPublishBtn;
	private PlugSignAsyncTask plugSignAsyncTask;

	public MCPublishMenuDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The view passed here is the button whose selected state follows the dialog. With the
	 * one-argument constructor it stays null and no toggling happens.
	 */
	public MCPublishMenuDialog(Context context, int theme, View view) {
		super(context, theme);
		this.context = context;
		this.mainPublishBtn = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcResource = MCResource.getInstance(context);
		// The layout and button ids are resolved by name through MCResource at runtime.
		setContentView(mcResource.getLayoutId("mc_forum_publish_dialog"));
		
		publicBtn = (Button) findViewById(mcResource.getViewId("mc_forum_publish_topic_btn"));
		picBtn = (Button) findViewById(mcResource.getViewId("mc_forum_publish_pic_btn"));
		takePhotoBtn = (Button) findViewById(mcResource.getViewId("mc_forum_take_photos_btn"));
		signBtn = (Button) findViewById(mcResource.getViewId("mc_forum_sign_btn"));
		cancelBtn = (Button) findViewById(mcResource.getViewId("mc_forum_cancle_btn"));
		
		setCanceledOnTouchOutside(true);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		  
		publicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each action dismisses first, so the main button is deselected before any new
				// Activity starts.
				dismiss();
				if(LoginInterceptor.doInterceptor(context, RapidPublishTopicActivity.class, null)){
					context.startActivity(new Intent(context, RapidPublishTopicActivity.class));	
				}
			}
		});
		
		picBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(LoginInterceptor.doInterceptor(context, RapidPublishTopicActivity.class, null)){
					Intent intent = new Intent(context, RapidPublishTopicActivity.class);
					// Type 1 is used for the picture button and type 2 for the photo button. The
					// plain topic button sends no extra.
					intent.putExtra("RapidPublishType", 1);
					context.startActivity(intent);
				}
			}
		});
		
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {    
				dismiss();
				if(LoginInterceptor.doInterceptor(context, RapidPublishTopicActivity.class, null)){
					Intent intent = new Intent(context, RapidPublishTopicActivity.class);
					intent.putExtra("RapidPublishType", 2);
					context.startActivity(intent);
				}
			}
		});
		
		signBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Signing is offered only when the stored plug-check value is exactly 1.
				if(SharedPreferencesDB.getInstance(context).getConfigOfPowerModelPlugCheck() == 1){
					if (LoginInterceptor.doInterceptor(context, null)) {
						// Kept in a field so that a later dismiss can cancel it. The dismiss just
						// above runs before the task exists.
						plugSignAsyncTask = new PlugSignAsyncTask(context, signBtn);
						plugSignAsyncTask.execute();
					}
				}else{
					Toast.makeText(context, mcResource.getString("mc_forum_error_sign_none"), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	@Override
	public void show() {
		super.show();
		if (null != mainPublishBtn) {
			mainPublishBtn.setSelected(true);
		}
	}

	@Override
	public void dismiss() { 
		super.dismiss();
		if (null != mainPublishBtn) {
			mainPublishBtn.setSelected(false);
			// Cancellation sits inside the mainPublishBtn check, so dialogs built with the
			// one-argument constructor never cancel a running sign task.
			if(plugSignAsyncTask!=null){
				plugSignAsyncTask.cancel(true);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
