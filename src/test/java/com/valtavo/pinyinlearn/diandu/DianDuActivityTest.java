/*
 * Drives the read-along book screen end to end. Each test starts the host and copies the served
 * book and version file into the app's KeBei folder, or leaves a file out, then builds the
 * activity and runs the main looper. Helpers turn pages, map a box's page-pixel rectangle through
 * the page view's matrix, and send synthetic touches. Box colours are checked by sampling the page
 * bitmap on a box's left edge: red while a box is only shown, yellow while it plays. The tests
 * cover downloading on first open, the restored page, missing files, tapping, unreadable sounds,
 * zoom, reading aloud and the contents list.
 */
package com.valtavo.pinyinlearn.diandu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DianDuActivityTest {
	/**
	 * The app's private folder for the book, where the tests put the files directly.
	 */
	static final File DIR = new File("/data/data/com.valtavo.pinyinlearn/KeBei");
	/**
	 * c drives the lifecycle (pause, stop, destroy) and a is the activity it built; reopen
	 * replaces both.
	 */
	ActivityController<DianDuActivity> c;
	DianDuActivity a;

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** Opens the screen on the files as a finished download leaves them. */
	void open() throws Exception {
		DIR.mkdirs();
		for (String f : new String[] {"py_kebei.bin", "version.txt"})
			Files.copy(new File("stubs/uploads/pinyinlearn/kebeidiandu", f).toPath(), new File(DIR, f).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		reopen();
	}

	void reopen() {
		// Each reopen builds a fresh activity, so it reads what the last one saved, such as the
		// current page.
		c = Robolectric.buildActivity(DianDuActivity.class, new Intent()).setup().visible();
		a = c.get();
		idle(0);
	}

	void idle(int ms) {
		// Advances the main looper's clock by ms and runs whatever falls due; idle(0) runs only
		// what is already pending, and SOUND_MS plus a margin lets a sound finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void turnTo(int page) {
		// Without smooth scrolling the page is current at once, and idle(0) then runs the
		// page-change work that was posted.
		a.mPager.setCurrentItem(page, false);
		idle(0);
	}

	Map<String, Object> box(int page, int i) {
		// OnePageDDInfo[page] holds one map per box, with the page-pixel corners x1, y1, x2, y2
		// and fields such as Page.
		return a.OnePageDDInfo[page].get(i);
	}

	/** Box i of the page, in page pixels: x1, y1, x2, y2. */
	float[] rect(int page, int i) {
		Map<String, Object> m = box(page, i);
		return new float[] {(Integer) m.get("x1"), (Integer) m.get("y1"), (Integer) m.get("x2"), (Integer) m.get("y2")};
	}

	/** The colour of the page's picture on the left edge of box i. */
	int edge(int page, int i) {
		float[] r = rect(page, i);
		// Samples x at the box's left side and y at its vertical middle, e.g. a box from (100, 40)
		// to (300, 80) reads pixel (100, 60).
		return ((BitmapDrawable) a.AllZoomImageView[page].getDrawable()).getBitmap().getPixel((int) r[0], (int) (r[1] + r[3]) / 2);
	}

	void touch(ZoomImageView v, int action, float... xy) {
		// xy holds one x, y pair per pointer, so pointer i sits at xy[2i], xy[2i+1] and keeps id i
		// across the gesture.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the arguments after the coordinates are
		// metaState 0, buttonState 0, x and y precision 1, deviceId 0, edgeFlags 0, source 0 and
		// flags 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Taps the page at the middle of box i as the page shows it now. */
	void tap(int page, int i) {
		// GetMatrixPoints maps the page-pixel rectangle to view coordinates under the current
		// zoom, so the tap lands inside the box at any scale.
		float[] p = a.AllZoomImageView[page].GetMatrixPoints(rect(page, i));
		touch(a.AllZoomImageView[page], MotionEvent.ACTION_DOWN, (p[0] + p[2]) / 2, (p[1] + p[3]) / 2);
		touch(a.AllZoomImageView[page], MotionEvent.ACTION_UP, (p[0] + p[2]) / 2, (p[1] + p[3]) / 2);
	}

	@Test
	public void firstOpenDownloadsThenPagesTurnAndReopenOnTheLastPageRead() throws Exception {
		// The folder is emptied so the screen finds no book and downloads it; Host.until runs the
		// download service until the pager has an adapter.
		File[] old = DIR.listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		reopen();
		assertTrue(Host.until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return a.mPager != null && a.mPager.getAdapter() != null;
			}
		}));
		idle(0);
		assertEquals(5, a.mPager.getAdapter().getCount());
		assertEquals(0, a.mPager.getCurrentItem());
		// A smooth scroll to page 3; idle(1000) lets it settle before the activity is torn down,
		// and the reopened screen then starts on page 3.
		a.mPager.setCurrentItem(3, true);
		idle(1000);
		c.pause().stop().destroy();
		reopen();
		assertEquals(3, a.mPager.getCurrentItem());
		// The box's Page field is one less than its shown number: page item 3 holds Page 2, shown
		// as "3".
		assertEquals("3", "" + ((Integer) box(3, 0).get("Page") + 1));
	}

	/** A book without its version file opens as it is; a version file without its book fetches the book again. */
	@Test
	public void aMissingVersionOrBookFileIsMadeGood() throws Exception {
		open();
		c.pause().stop().destroy();
		// Version file gone, book present: the book opens with no download, so the pager is there
		// at once.
		new File(DIR, "version.txt").delete();
		reopen();
		assertNotNull(a.mPager);
		assertEquals(5, a.mPager.getAdapter().getCount());
		c.pause().stop().destroy();
		open();
		c.pause().stop().destroy();
		// Book gone, version file present: the screen fetches the book again, and the new file
		// must be as long as the served one.
		new File(DIR, "py_kebei.bin").delete();
		reopen();
		assertTrue(Host.until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return a.mPager != null;
			}
		}));
		idle(0);
		assertEquals(new File("stubs/uploads/pinyinlearn/kebeidiandu/py_kebei.bin").length(), new File(DIR, "py_kebei.bin").length());
		assertEquals(5, a.mPager.getAdapter().getCount());
	}

	@Test
	public void tapInABoxPlaysItAndHighlightsIt() throws Exception {
		open();
		turnTo(2);
		// Before any tap, box 1's frame is red.
		assertEquals(Color.RED, edge(2, 1));
		tap(2, 1);
		assertNotNull(a.mp);
		assertEquals(Color.YELLOW, edge(2, 1));
		assertEquals(Color.RED, edge(2, 0));
		// After the sound's length plus a margin, playback has ended and mp is released to null.
		idle(Host.SOUND_MS + 50);
		assertNull(a.mp);
		// Turning box display off and saving the settings takes effect on the open page once the
		// looper runs.
		a.global.iShowDDBox = 0;
		a.global.SaveSystemSettingData();
		idle(0);
		assertNotEquals(Color.RED, edge(2, 0));
	}

	/** A sound that the player can't read is not started; the player is let go. */
	@Test
	public void aSoundThatCannotBeReadIsNotStarted() throws Exception {
		// With ASSERT behaviour, any call in a wrong player state throws, so starting a player
		// whose data source failed would fail the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT)); // as a device does
		// Setting the book's dd.mp3 as a data source now throws an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(DIR + "/dd.mp3"), new IOException("unreadable"));
		open();
		turnTo(2);
		tap(2, 1);
		assertNull(a.mp);
		c.pause().stop().destroy();
	}

	@Test
	public void aZoomedPageMapsItsBoxesThroughItsMatrix() throws Exception {
		open();
		turnTo(1);
		ZoomImageView v = a.AllZoomImageView[1];
		float[] fit = v.GetMatrixPoints(rect(1, 1));
		float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
		// Two fingers 100 px apart about the centre spread to 200 px, a pinch that doubles the
		// scale with the centre fixed and plays nothing.
		touch(v, MotionEvent.ACTION_DOWN, cx - 50, cy);
		touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy);
		touch(v, MotionEvent.ACTION_MOVE, cx - 100, cy, cx + 100, cy);
		touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy);
		touch(v, MotionEvent.ACTION_UP, cx - 100, cy);
		assertNull(a.mp);
		// Each mapped point moves twice as far from the centre, e.g. x 130 with centre 180 goes to
		// 80.
		float[] zoomed = {cx + 2 * (fit[0] - cx), cy + 2 * (fit[1] - cy), cx + 2 * (fit[2] - cx), cy + 2 * (fit[3] - cy)};
		assertArrayEquals(zoomed, v.GetMatrixPoints(rect(1, 1)), 0.01f);
		tap(1, 1);
		assertNotNull(a.mp);
		// iCurrVoicePosition is the index of the tapped box.
		assertEquals(1, a.iCurrVoicePosition);
	}

	@Test
	public void readAloudTurnsPagesAndStopsAtTheUnitEnd() throws Exception {
		open();
		a.kjPlay.performClick(); // the cover has nothing to read
		assertNull(a.mp);
		turnTo(1);
		a.kjPlay.performClick();
		// Reading starts at box 0 of the current page. Each sound's end moves to the next box, and
		// after page 1's last box the pager turns to page 2.
		assertEquals(Color.YELLOW, edge(1, 0));
		idle(Host.SOUND_MS + 50);
		assertEquals(Color.YELLOW, edge(1, 1));
		idle(Host.SOUND_MS + 50);
		assertEquals(2, a.mPager.getCurrentItem());
		assertEquals(Color.YELLOW, edge(2, 0));
		// This is enough time for the rest of the unit: reading stops on page 2 with play mode
		// back at 0 and no player left.
		idle(3 * (Host.SOUND_MS + 50));
		assertNull(a.mp);
		assertEquals(0, a.iCurrVoicePlayMode);
		assertEquals(2, a.mPager.getCurrentItem());
		// kjPlay toggles reading: one press starts it again and the next stops it.
		a.kjPlay.performClick();
		assertNotNull(a.mp);
		a.kjPlay.performClick();
		assertNull(a.mp);
	}

	@Test
	public void contentsJumpToAUnitsFirstPage() throws Exception {
		open();
		a.kjMulu.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.lv_show_contents);
		// The contents list has one row per unit. Row 1's start page shows as "3", and choosing it
		// moves the pager to item 3.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("3", ((HashMap<?, ?>) list.getAdapter().getItem(1)).get("StartPageStr"));
		list.performItemClick(null, 1, 1);
		assertEquals(3, a.mPager.getCurrentItem());
	}
}
