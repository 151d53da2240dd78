/*
 * Exercises the song screen's choice between downloading and playing a local copy kept in DIR,
 * where version.txt holds the version of the local mp4. Each test clears DIR after starting Host
 * and seeds the local state with local. Some tests then turn the network off with offline. Each
 * test then opens the screen through open and checks either a progress dialog that ends with
 * version "1" saved, or playback through assertPlays. SERVED is read from the working tree to
 * compare sizes and to seed local copies.
 */
package com.valtavo.pinyinlearn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The pinyin song and the download-on-open flow's branches, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayNetMP4Test {
	static final File DIR = new File("/data/data/com.valtavo.pinyinlearn/PySong");
	/**
	 * This is a relative path, resolved against the test's working directory. Its length is what a
	 * complete download must produce.
	 */
	static final File SERVED = new File("stubs/uploads/pinyinlearn/mp4/songs/py_song.mp4");
	Application app;

	@Before
	public void start() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		// The ternary avoids calling listFiles on a missing folder. Only the files are deleted and
		// DIR itself is kept.
		for (File f : DIR.exists() ? DIR.listFiles() : new File[0])
			f.delete();
	}

	/** Opens the screen with the extras that More's tile gives it. */
	PlayNetMP4Activity open(String name) {
		Intent i = new Intent(app, PlayNetMP4Activity.class).putExtra("mode", 1)
				.putExtra("TitleName", app.getString(R.string.str_pinyin_song))
				.putExtra("HtmlPath", "http://www.pinyinapp.example/uploads/pinyinlearn/mp4/songs/")
				.putExtra("LocalPath", DIR.getPath()).putExtra("Name", name);
		// The activity is set up but not made visible, and it is returned after setup has run.
		return Robolectric.buildActivity(PlayNetMP4Activity.class, i).setup().get();
	}

	/** A local copy of the given version. */
	void local(String version, byte[] video) throws Exception {
		DIR.mkdirs();
		Files.write(new File(DIR, "version.txt").toPath(), (version + "\n").getBytes());
		Files.write(new File(DIR, "py_song.mp4").toPath(), video);
	}

	String localVersion() throws Exception {
		File f = new File(DIR, "version.txt");
		// This returns null when version.txt is absent, so a comparison with "1" is false until
		// the file is written.
		return f.exists() ? Files.readAllLines(f.toPath()).get(0) : null;
	}

	void offline() {
		// Turning off the default network is how the screen is made to see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
	}

	void assertPlays(PlayNetMP4Activity a) {
		assertEquals(app.getString(R.string.str_pinyin_song), a.tvName.getText().toString());
		// Child 0 of the player is the VideoView and child 1 is the control that starts it.
		// Clicking child 1 should load the local mp4 and start playing.
		VideoView video = (VideoView) ((ViewGroup) a.myVideoPlayer).getChildAt(0);
		a.myVideoPlayer.getChildAt(1).performClick();
		assertEquals(new File(DIR, "py_song.mp4").getPath(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
	}

	@Test
	public void firstOpenDownloadsWithProgressThenPlays() throws Exception {
		PlayNetMP4Activity a = open("py_song.mp4");
		final Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d.findViewById(R.id.progress_file_dwonload));
		assertTrue(d.isShowing());
		// Both conditions must hold within 20000 ms, so the test does not pass while the dialog is
		// still open or before version "1" is written.
		assertTrue(Host.until(20000, () -> !d.isShowing() && "1".equals(localVersion())));
		assertEquals(SERVED.length(), new File(DIR, "py_song.mp4").length());
		assertPlays(a);
	}

	@Test
	public void fullscreenTurnsToLandscapeAndBackLeavesIt() throws Exception {
		local("1", Files.readAllBytes(SERVED.toPath()));
		PlayNetMP4Activity a = open("py_song.mp4");
		// Going fullscreen requests landscape. Back then returns to portrait and stays on the
		// screen rather than finishing it.
		a.myVideoPlayer.getFullscreenButton().performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		a.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertFalse(a.isFinishing());
	}

	@Test
	public void secondOpenUsesTheLocalCopy() throws Exception {
		local("1", Files.readAllBytes(SERVED.toPath()));
		PlayNetMP4Activity a = open("py_song.mp4");
		// With a local version matching the server's, there is no download dialog and no service
		// is started.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(app).getNextStartedService());
		assertPlays(a);
	}

	@Test
	public void aVideoWithoutItsVersionFilePlays() throws Exception {
		local("1", Files.readAllBytes(SERVED.toPath()));
		// Without version.txt, the existing video is played and no download starts.
		new File(DIR, "version.txt").delete();
		PlayNetMP4Activity a = open("py_song.mp4");
		assertNull(ShadowDialog.getLatestDialog());
		assertPlays(a);
	}

	@Test
	public void newServerVersionDownloadsAgain() throws Exception {
		// A local version of "0" with a three-byte video is replaced by the served file.
		local("0", new byte[] {1, 2, 3});
		open("py_song.mp4");
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(Host.until(20000, () -> !d.isShowing() && "1".equals(localVersion())));
		assertEquals(SERVED.length(), new File(DIR, "py_song.mp4").length());
	}

	@Test
	public void offlineWithoutLocalCopyTellsSoAndExits() {
		offline();
		PlayNetMP4Activity a = open("py_song.mp4");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_not_net), shadowOf(d).getTitle().toString());
		// The neutral button on the no-network alert closes the screen, and idling lets the finish
		// take effect.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void offlineWithLocalCopyPlays() throws Exception {
		// Even with a stale local version, going offline means the existing copy plays.
		local("0", Files.readAllBytes(SERVED.toPath()));
		offline();
		PlayNetMP4Activity a = open("py_song.mp4");
		assertNull(ShadowDialog.getLatestDialog());
		assertPlays(a);
	}

	/** A file the server doesn't have: error toast and the screen closes, each time it is opened. */
	@Test
	public void missingFileEndsInErrorAndExit() throws Exception {
		for (int n = 0; n < 2; n++) {
			final PlayNetMP4Activity a = open("none.mp4");
			// The test expects version "1" to be written even though the file is missing on the
			// server. The toast is reset so the second pass checks a fresh one.
			assertTrue(Host.until(20000, () -> a.isFinishing() && "1".equals(localVersion())));
			assertEquals("下载错误 = 0", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}
}
