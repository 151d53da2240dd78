/*
 * Runs MusicServiceOne, MusicService and DownloadFileService through Robolectric after Host.start,
 * and checks what they report: broadcasts recorded by the application's shadow, the play-mode
 * fields in Global, the START_NOT_STICKY return and whether a service stopped itself.
 */
package com.valtavo.pinyinlearn.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.valtavo.pinyinlearn.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The sound services and the download service as the system runs them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SystemServicesTest {
	Global global;

	@Before
	public void setUp() throws Exception {
		Host.start();
		global = (Global) RuntimeEnvironment.getApplication();
	}

	/** The values of extra of the broadcasts sent with action, in order. */
	List<Integer> sent(String action, String extra) {
		List<Integer> r = new ArrayList<>();
		for (Intent i : shadowOf(global).getBroadcastIntents())
			if (action.equals(i.getAction()))
				r.add(i.getIntExtra(extra, -1));
		return r;
	}

	static void unreadable(String path) {
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("no such clip"));
	}

	@Test
	public void aClipThatCannotBeReadEndsWithTheErrorUnstarted() throws Exception {
		// The first clip entry is swapped for a path that cannot be read.
		global.MusicPlayNameOne[0] = global.PyLearnPath + "/absent.mp3";
		unreadable(global.MusicPlayNameOne[0]);
		Intent i = new Intent(global, MusicServiceOne.class).putExtra("play_mode", 3);
		// The service is only created; onStartCommand is called directly so its return value can
		// be checked.
		MusicServiceOne one = Robolectric.buildService(MusicServiceOne.class, i).create().get();
		// a killed process does not bring it back without its intent
		assertEquals(Service.START_NOT_STICKY, one.onStartCommand(i, 0, 1));
		// The failure resets MusicPlayMode to 0 and sends one broadcast with music 2, echoing
		// play_mode 3.
		assertEquals(0, global.MusicPlayMode);
		assertEquals("[2]", sent("com.valtavo.pinyinlearn.musicserviceone", "music").toString());
		assertEquals("[3]", sent("com.valtavo.pinyinlearn.musicserviceone", "play_mode").toString());
		assertTrue(shadowOf(one).isStoppedBySelf());

		// This test has MusicService play PyLearnPath/1.mp3, so that clip is made unreadable
		// before the start.
		unreadable(global.PyLearnPath + "/1.mp3");
		ServiceController<MusicService> c = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		assertEquals(0, global.mypinyin.mp3playmode);
		assertEquals("[2]", sent("com.valtavo.pinyinlearn.musicservice", "music").toString());
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
	}

	@Test
	public void aPlayerErrorIsReported() {
		// With a readable clip, MusicService starts playing and sets mp3playmode to 1.
		MusicService s = Robolectric.buildService(MusicService.class).create().startCommand(0, 1).get();
		assertEquals(1, global.mypinyin.mp3playmode);
		ShadowMediaPlayer player = shadowOf(s.mp);
		// a call that the player's state does not allow fails
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Error what 1, extra 0, is raised while the player is playing.
		player.invokeErrorListener(1, 0);
		assertEquals(0, global.mypinyin.mp3playmode);
		// Playing had sent music 0; the error adds 2 after it and sets mp3playmode back to 0.
		assertEquals("[0, 2]", sent("com.valtavo.pinyinlearn.musicservice", "music").toString());
	}

	@Test
	public void aKilledDownloadIsNotRestartedWithoutItsIntent() throws Exception {
		File out = new File("target/version-download.txt");
		// The service is told to fetch version.txt from MyAppURLBasePath into a file under target.
		Intent i = new Intent(global, DownloadFileService.class).putExtra("user_mode", 20)
				.putExtra("in_file", Global.MyAppURLBasePath + "version.txt").putExtra("out_file", out.getPath());
		DownloadFileService d = Robolectric.buildService(DownloadFileService.class, i).create().get();
		assertEquals(Service.START_NOT_STICKY, d.onStartCommand(i, 0, 1));
		// The test passes once a downloadfileservice broadcast carries mode 4 within the
		// Host.until limit.
		assertTrue(Host.until(10000, () -> sent("com.valtavo.pinyinlearn.downloadfileservice", "mode").contains(4)));
	}
}
