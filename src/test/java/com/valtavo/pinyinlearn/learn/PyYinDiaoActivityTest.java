/*
 * Tests the tone screen, which lists pinyin finals as rows, each row a grid of its toned forms,
 * built from the book file py_yd.bin and its version.txt. open() seeds both files as a finished
 * download leaves them, and colour() reads a cell's colour through its row adapter. playToEnd()
 * takes the next service request, checks play mode 30, runs MusicServiceOne on it and advances the
 * main looper past Host.SOUND_MS, so one request is finished per call. Tests tap cells or a row's
 * speaker and check the highlight colours from global and the order of sound requests.
 */
package com.valtavo.pinyinlearn.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.MusicServiceOne;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PyYinDiaoActivityTest {
	/**
	 * DIR is where the screen keeps its book and version file; SERVED holds the copies the stub
	 * host serves, used to seed DIR and to check a downloaded book by length.
	 */
	static final File DIR = new File("/data/data/com.valtavo.pinyinlearn/YinDiao"), SERVED = new File("stubs/uploads/pinyinlearn/yindiao");
	/**
	 * Set by open() or by a test, and read by colour().
	 */
	PyYinDiaoActivity a;

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** Opens the screen on the files as a finished download leaves them. */
	void open() throws Exception {
		DIR.mkdirs();
		for (String f : new String[] {"py_yd.bin", "version.txt"})
			Files.copy(new File("stubs/uploads/pinyinlearn/yindiao", f).toPath(), new File(DIR, f).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		a = Robolectric.buildActivity(PyYinDiaoActivity.class, new Intent()).setup().get();
		// Idling the main looper runs the work the screen posted during setup, so rows and
		// adapters are filled before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The colour of cell k of row r as the adapter draws it. */
	int colour(int r, int k) {
		// Passing null as the reused view makes the adapter build a fresh view, so the colour is
		// the one the adapter assigns now, whatever is on screen.
		return ((TextView) a.adapterpy[r].getView(k, null, a.gvShowContent[r])).getCurrentTextColor();
	}

	/** Runs the sound the screen asked MusicServiceOne for to its end; false when it asked for none. */
	boolean playToEnd() {
		// getNextStartedService removes the request it returns, so each call sees the following
		// one; null means nothing was asked for.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (i == null)
			return false;
		assertEquals(30, i.getIntExtra("play_mode", 0));
		// The service is created and given the intent with flags 0 and start id 1, as the system
		// would deliver it.
		Robolectric.buildService(MusicServiceOne.class, i).create().startCommand(0, 1);
		// The 50 ms beyond Host.SOUND_MS lets the sound's end and any follow-up posted work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SOUND_MS + 50));
		return true;
	}

	@Test
	public void firstOpenDownloadsAndShowsTheFinalsWithTheirTones() throws Exception {
		File[] old = DIR.listFiles();
		// listFiles returns null when the folder does not exist, hence the null check before
		// deleting.
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		a = Robolectric.buildActivity(PyYinDiaoActivity.class, new Intent()).setup().get();
		final LinearLayout rows = a.findViewById(R.id.ll_list_all_yd);
		// The rows are only added once the download finishes, so the first child appearing marks
		// the end of the fetch.
		assertTrue(Host.until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		}));
		// The book gives 24 rows; the first final is "a", and the last row, index 23, has four
		// cells with the third-tone form in cell 2.
		assertEquals(24, rows.getChildCount());
		assertEquals("a", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_py_yd_py)).getText().toString());
		assertEquals(4, a.gvShowContent[23].getAdapter().getCount());
		assertEquals("ǒng", ((TextView) a.adapterpy[23].getView(2, null, a.gvShowContent[23])).getText().toString());
		// A cell nobody has tapped is drawn in the normal PyColor.
		assertEquals(a.global.PyColor, colour(0, 0));
	}

	/** A book without its version file opens as it is; a version file without its book fetches the book again. */
	@Test
	public void aMissingVersionOrBookFileIsMadeGood() throws Exception {
		DIR.mkdirs();
		Files.copy(new File(SERVED, "py_yd.bin").toPath(), new File(DIR, "py_yd.bin").toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File(DIR, "version.txt").delete();
		ActivityController<PyYinDiaoActivity> c = Robolectric.buildActivity(PyYinDiaoActivity.class, new Intent()).setup();
		// With only the book on disk the 24 rows are there straight after setup, with no waiting.
		assertEquals(24, ((LinearLayout) c.get().findViewById(R.id.ll_list_all_yd)).getChildCount());
		c.pause().stop().destroy();
		Files.copy(new File(SERVED, "version.txt").toPath(), new File(DIR, "version.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File(DIR, "py_yd.bin").delete();
		a = Robolectric.buildActivity(PyYinDiaoActivity.class, new Intent()).setup().get();
		final LinearLayout rows = a.findViewById(R.id.ll_list_all_yd);
		assertTrue(Host.until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		}));
		// After the version-only case the book was fetched again in full, matching the served file
		// in length.
		assertEquals(new File(SERVED, "py_yd.bin").length(), new File(DIR, "py_yd.bin").length());
		assertEquals(24, rows.getChildCount());
	}

	@Test
	public void cellPlaysAndIsHighlighted() throws Exception {
		open();
		// Taps cell 3 of row 2; position and id are both 3.
		a.gvShowContent[2].performItemClick(null, 3, 3);
		// Only the tapped cell takes PySelectColor: its neighbour in the same row and the same
		// column in the next row keep PyColor.
		assertEquals(a.global.PySelectColor, colour(2, 3));
		assertEquals(a.global.PyColor, colour(2, 2));
		assertEquals(a.global.PyColor, colour(3, 3));
		// The tap leaves the cell's sound written to yd.mp3 before playback is requested.
		assertTrue(new File("/data/data/com.valtavo.pinyinlearn/YinDiao/yd.mp3").length() > 0);
		// A single sound is requested; once it ends MusicPlayMode is back to 0 and no further
		// request follows.
		assertEquals(true, playToEnd());
		assertEquals(0, a.global.MusicPlayMode);
		assertEquals(false, playToEnd());
	}

	@Test
	public void rowPlaysItsTonesInOrderAndStops() throws Exception {
		open();
		((LinearLayout) a.findViewById(R.id.ll_list_all_yd)).getChildAt(1).findViewById(R.id.iv_speak_py_yd).performClick();
		// Each of the row's four tones is highlighted while it plays, and playing it to its end
		// brings the request for the next one.
		for (int k = 0; k < 4; k++) {
			assertEquals(a.global.PySelectColor, colour(1, k));
			a.gvShowContent[0].performItemClick(null, 0, 0); // taps are ignored while the row plays
			assertEquals(true, playToEnd());
		}
		// After the fourth tone nothing more is requested and Mp3PlayMode returns to 0.
		assertEquals(false, playToEnd());
		assertEquals(0, a.Mp3PlayMode);
	}
}
