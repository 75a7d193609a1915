/*
 * Boots the local forum server on port 18080 and builds the home screen under Robolectric with
 * native graphics. Once the board list shows rows, it prints the visible text of the whole window
 * and draws the window into target/forum-start.png. The server is stopped in finally, so a failure
 * anywhere still frees the port.
 */
package com.brasanix.base.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program: the server stand-in, then the launcher under Robolectric; prints the text on
 * the screen and writes target/forum-start.png. Run: mvn -q test -Dtest=ForumStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumStart {

	@Test
	public void start() throws Exception {
		forumserver.ForumServer server = forumserver.ForumServer.start(18080);
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			final ListView boards = Screens.view(home, "mc_forum_home_board_lv");
			Screens.waitFor(() -> boards.getChildCount() > 0);
			View decor = home.getWindow().getDecorView();
			System.out.println(Screens.text(decor));
			// The bitmap takes the decor view's laid-out size, so it can only be made after setup
			// has measured the window and the board rows are in.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/forum-start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			server.stop();
		}
	}
}
