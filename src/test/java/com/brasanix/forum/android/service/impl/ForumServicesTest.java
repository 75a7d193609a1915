package com.brasanix.forum.android.service.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import forumserver.ForumServer;

/** The one service rule no screen test reaches: a refused voice upload answers "#" and the server's code. */
@RunWith(RobolectricTestRunner.class)
public class ForumServicesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ForumServer server;

	@Before
	public void startServer() throws Exception {
		server = ForumServer.start(18080);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aRefusedVoiceUploadCarriesTheServersCode() throws Exception {
		new UserServiceImpl(context).login("alice", "alice123");
		File file = new File(context.getCacheDir(), "voice.mp3");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		PostsServiceImpl posts = new PostsServiceImpl(context);
		String path = file.getPath();
		assertEquals("#Attachments are not allowed in this board",
				posts.uploadAttachment(posts.createUploadJson("audio", path, 2, 0), path).getPicPath());
	}
}
