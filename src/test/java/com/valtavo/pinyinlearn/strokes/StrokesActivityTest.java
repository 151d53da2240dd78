/*
 * Drives the strokes screen under Robolectric with native graphics, using the DeviceSurface shadow
 * so the SurfaceView gets a surface and a frame bitmap the test can read. Each test first calls
 * open, which writes the item pictures to local storage, starts the activity at a position with
 * the item list, reports the surface created and waits for show mode -1. Touches, clicks and frame
 * pixels then check ink, erasing, paging, the demo, the video dialog and the result broadcast sent
 * on close. Tear-down reports the surface destroyed so no drawing thread outlives a test.
 */
package com.valtavo.pinyinlearn.strokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alvonex.strokesfunc.StrokesClass;
import com.alvonex.zuokufunc.BaseLibClass;
import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mdpi qualifier gives a density of 1, so dp and pixel sizes are equal for the 480x800 screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = DeviceSurface.class)
public class StrokesActivityTest {
	Global global;
	ActivityController<StrokesActivity> controller;
	StrokesActivity a;
	/**
	 * Stays null until open has set it, which is what tear-down checks before destroying the
	 * surface.
	 */
	StrokesShow show;

	@Before
	public void setUp() throws Exception {
		Host.start();
		global = (Global) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Destroying the surface ends the drawing thread; leftInDemo shows the count of threads in
		// StrokesShow.run falling to 0 right after this call.
		if (show != null)
			DeviceSurface.of(show).destroyed();
	}

	/** The picture card's pen button: its pictures are out, the screen opens on item position. */
	void open(int position) throws Exception {
		// The folder has to exist before any picture file can be written into it.
		new File(global.PinYinLocalBaseAddr).mkdirs();
		BaseLibClass lib = global.mypinyin.myBaseLib;
		for (HashMap<String, Object> m : global.mypinyin.all_data) {
			// Each item is reached from the root: folder Mulu0, then entry Mulu1, and field 3 of
			// that entry is written out. The name pads both numbers to three digits, so item 6
			// (Mulu0 1, Mulu1 0) becomes /001000-1.jpg.
			lib.GoRoot();
			lib.GoNextPath((Integer) m.get("Mulu0"));
			lib.ReadContentToFileByPosition((Integer) m.get("Mulu1"), 3,
					global.PinYinLocalBaseAddr + String.format("/%03d%03d-1.jpg", m.get("Mulu0"), m.get("Mulu1")));
		}
		Intent it = new Intent(global, StrokesActivity.class).putExtra("position", position)
				.putExtra("all_data", global.mypinyin.all_data);
		// visible attaches the window so the view is laid out; DeviceSurface sizes the frame from
		// the view's width and height, and a zero size would make the bitmap fail.
		controller = Robolectric.buildActivity(StrokesActivity.class, it).setup().visible();
		a = controller.get();
		show = a.kjStrokesShow;
		// surfaceCreated goes to every callback the view registered on its holder, which starts
		// the drawing thread.
		DeviceSurface.of(show).created();
		idle();
	}

	void idle() throws InterruptedException {
		// Polls up to 1000 times at 5 ms, about 5 seconds, because drawing runs off the main
		// thread; then main-looper tasks posted by the drawing run.
		for (int i = 0; i < 1000 && show.GetShowMode() != -1; i++)
			Thread.sleep(5);
		assertEquals(-1, show.GetShowMode());
		ShadowLooper.idleMainLooper();
	}

	void touch(int x, int y) {
		// Down and up at the same point make a tap; the looper is then run so posted UI changes,
		// such as the eraser's visibility, take effect.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			show.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A screen pixel of the first letter's first segment. */
	int[] outline() {
		// The search uses segment 0 of stroke 0 of the first letter.
		StrokesClass o = show.mystroke[0];
		byte[] bits = new byte[o.GetBytesPerBi()];
		StrokesClass.struBiHuaAttr s = o.GetContent(0, 0, bits);
		// Rows hold (w+7)/8 bytes, with the leftmost pixel in the top bit. For w 10 there are 2
		// bytes a row, and column 9 is bits[row*2+1] & 0x40. The scan walks the middle row to its
		// first set pixel.
		int row = s.h / 2, col = 0;
		while ((bits[row * ((s.w + 7) / 8) + col / 8] & (0x80 >> (col % 8))) == 0)
			col++;
		// Letter units map to the screen as grid start plus (letter origin + segment start +
		// column) times zoomNum; the x goes four columns past the first set pixel.
		int z = show.zoomNum;
		return new int[] { show.BiHuaStartX + ((int) show.mypoint[0].x + s.StartX + col + 4) * z,
				show.BiHuaStartY + ((int) show.mypoint[0].y + s.StartY + row) * z };
	}

	@Test
	public void trace() throws Exception {
		open(46); // ong
		Bitmap frame = DeviceSurface.of(show).frame;
		// The item picture has been drawn where the centre of pyPicRect is.
		assertNotEquals(Color.WHITE, frame.getPixel(show.pyPicRect.centerX(), show.pyPicRect.centerY()));
		// a pixel of o's first segment, and a blank one left of the letters
		int[] p = outline();
		int x = p[0], y = p[1];
		int z = show.zoomNum;
		// The blank spot is 5 and 60 letter units past the grid start; with a zoom of 2 that would
		// be 10 and 120 pixels.
		int bx = show.BiHuaStartX + 5 * z, by = show.BiHuaStartY + 60 * z;
		// Before any touch, the outline pixel is drawn in COLOR_BK.
		assertEquals(StrokesShow.COLOR_BK, frame.getPixel(x, y));

		// A tap away from every outline leaves the pixel white and brings no eraser.
		touch(bx, by);
		assertEquals(Color.WHITE, frame.getPixel(bx, by));
		assertEquals(View.GONE, a.kjEraser.getVisibility());
		// A tap on the outline inks it in COLOR_WRITING and shows the eraser.
		touch(x, y);
		assertEquals(StrokesShow.COLOR_WRITING, frame.getPixel(x, y));
		assertEquals(View.VISIBLE, a.kjEraser.getVisibility());
		// Erasing puts back the outline colour and hides the eraser again.
		a.kjEraser.performClick();
		assertEquals(StrokesShow.COLOR_BK, frame.getPixel(x, y));
		assertEquals(View.GONE, a.kjEraser.getVisibility());

		idle();
		// Item 46 is the last of the 47, so the right button leaves the position unchanged.
		a.kjRight.performClick();
		assertEquals(46, a.iCurrItem);
		// After moving left to item 45, whose name is "ing", the label on the right reads the name
		// of item 46.
		a.kjLeft.performClick();
		assertEquals(45, a.iCurrItem);
		assertEquals("ong", ((TextView) a.findViewById(R.id.tv_right_hz)).getText().toString());
		assertEquals("ing", global.mypinyin.all_data.get(45).get("Eng"));
	}

	/** A landscape screen with room for the half-size picture only: the grid keeps its size and takes ink. */
	@Test
	@Config(qualifiers = "w1280dp-h920dp-mdpi")
	public void lowWideScreen() throws Exception {
		// The same tap check as in trace, now with this layout's grid start and zoom.
		open(46);
		int[] p = outline();
		Bitmap frame = DeviceSurface.of(show).frame;
		assertEquals(StrokesShow.COLOR_BK, frame.getPixel(p[0], p[1]));
		touch(p[0], p[1]);
		assertEquals(StrokesShow.COLOR_WRITING, frame.getPixel(p[0], p[1]));
	}

	int drawingThreads() {
		int n = 0;
		// Counts each thread at most once; the break stops at its first StrokesShow.run frame.
		for (StackTraceElement[] st : Thread.getAllStackTraces().values())
			for (StackTraceElement e : st)
				if (e.getClassName().equals(StrokesShow.class.getName()) && e.getMethodName().equals("run")) {
					n++;
					break;
				}
		return n;
	}

	/** The screen is left during a demo and comes back: the drawing thread ends with the surface, one draws again. */
	@Test
	public void leftInDemo() throws Exception {
		open(46);
		a.kjDemo.performClick();
		// After 100 ms the demo is under way, which shows as mode 1.
		Thread.sleep(100);
		assertEquals(1, show.GetShowMode());
		// The count is read right after this call with no wait, so the thread has to be over when
		// surfaceDestroyed returns.
		DeviceSurface.of(show).destroyed();
		assertEquals(0, drawingThreads());
		// A new surface gets exactly one thread, and the demo does not carry on: the mode returns
		// to -1 and the outline pixel is back in COLOR_BK.
		DeviceSurface.of(show).created();
		idle();
		assertEquals(1, drawingThreads());
		int[] p = outline();
		assertEquals(StrokesShow.COLOR_BK, DeviceSurface.of(show).frame.getPixel(p[0], p[1]));
	}

	@Test
	public void demo() throws Exception {
		// The speed is set before open, so the screen has it from the start.
		global.StrokesSpeed = 3;
		open(3); // i
		final List<Integer> shown = new ArrayList<>();
		// Records the btnshow extra of every strokesshow broadcast; the loop below takes 2 as the
		// end of the demo.
		a.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				shown.add(i.getIntExtra("btnshow", 0));
			}
		}, new IntentFilter("com.valtavo.pinyinlearn.strokesshow"));
		// a row or column of a segment a step
		StrokesClass i = show.mystroke[0];
		int steps = 0;
		for (int b = 0; b < i.GetBiHuaNum(); b++)
			for (int s = 0; s < i.GetSubBiHuaNum(b); s++) {
				StrokesClass.struBiHuaAttr at = i.GetContent(b, s, new byte[i.GetBytesPerBi()]);
				// Direction 0 and 3 count one step per row and the others one per column; a 10x2
				// segment with direction 1 gives 10 steps and a 1x3 with direction 0 gives 3.
				steps += at.Direction == 0 || at.Direction == 3 ? at.h : at.w;
			}
		long t = System.currentTimeMillis();
		a.kjDemo.performClick();
		// The main looper has to run for the broadcast to reach the receiver; the wait gives up
		// after 30 seconds.
		while (!shown.contains(2) && System.currentTimeMillis() - t < 30000) {
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(shown.contains(2));
		// At least 5 ms a step: 13 steps need at least 65 ms.
		assertTrue(System.currentTimeMillis() - t >= steps * 5);
		idle();
	}

	@Test
	public void video() throws Exception {
		open(0);
		File mp4 = new File(global.PinYinLocalBaseAddr + "/PinYin0.mp4");
		// Deleting the clip first shows that showing the video writes it out again.
		mp4.delete();
		a.kjVideo.performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog's surface appearing is what writes the clip and starts the player.
		DeviceSurface.of((SurfaceView) d.findViewById(R.id.surface_Kx)).created();
		assertTrue(mp4.length() > 0);
		assertTrue(a.mp.isPlaying());
		// The positive button closes the dialog and the player is released, leaving a.mp null.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(a.mp);
	}

	/** A video that the player cannot read: nothing is started, and cancel closes the player. */
	@Test
	public void videoUnreadable() throws Exception {
		open(0);
		// setDataSource on this path now throws an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(global.PinYinLocalBaseAddr + "/PinYin0.mp4"),
				new IOException("unsupported video"));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer s) {
				// ASSERT makes any call that the player's state does not allow fail, so a start on
				// the player that could not load fails the test.
				s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // as a device throws
			}
		});
		a.kjVideo.performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		DeviceSurface.of((SurfaceView) d.findViewById(R.id.surface_Kx)).created();
		// The failure leaves the dialog open for the user to cancel.
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(a.mp);
	}

	/** The video dialog is closed with the back key while it plays: the player goes with its surface. */
	@Test
	public void videoBack() throws Exception {
		open(0);
		a.kjVideo.performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		DeviceSurface surface = DeviceSurface.of((SurfaceView) d.findViewById(R.id.surface_Kx));
		surface.created();
		// A reference is kept because a.mp is cleared once the player is released.
		MediaPlayer mp = a.mp;
		assertTrue(mp.isPlaying());
		d.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		// The player survives the dialog closing and is released only when its surface goes; END
		// is the state reached after release.
		surface.destroyed(); // the window is gone
		assertNull(a.mp);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	@Test
	public void close() throws Exception {
		open(5);
		// Moving right from 5 makes 6 the current item.
		a.kjRight.performClick();
		a.kjBack.performClick();
		controller.pause().stop().destroy();
		List<Intent> sent = shadowOf(global).getBroadcastIntents();
		Intent last = null;
		// Keeps the last strokesactivity broadcast, the one sent when the screen closed.
		for (Intent i : sent)
			if ("com.valtavo.pinyinlearn.strokesactivity".equals(i.getAction()))
				last = i;
		assertEquals(1, last.getIntExtra("refresh", 0));
		// The broadcast hands back refresh 1 and item 6, the item current when the screen closed.
		assertEquals(6, last.getIntExtra("item", 0));
	}
}
