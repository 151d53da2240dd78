/*
 * Drives the pinyin grid screen and the picture card screen under Robolectric, covering group
 * choice and how it is kept, single and looping playback, card stepping with wrap-around, the
 * example-word popup, the mouth-shape and video dialogs with their MediaPlayer, and the
 * double-back exit. Screens are built through startMain and startCard, and touch input goes
 * through tap and swipe. Both touch helpers drain the main looper, so posted work has run before
 * the assertions. State passes from one screen to the next only through the Global application
 * object.
 */
package com.valtavo.pinyinlearn.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/**
 * The main course: the pinyin grid (PinYinMainActivity), the picture card (PinYinShowPictureActivity)
 * and their sounds through MusicServiceOne.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the server is up before the app reads its version.txt
public class PinYinMainTest {
	/**
	 * The same object is held twice, and the second copy is cast to Global so tests can set fields
	 * such as PinYinSelectMulu directly.
	 */
	Application app;
	Global global;

	@Before
	public void setUp() throws Exception {
		// Host.start runs before getApplication because LazyApplication is ON, which means the
		// application is only created on that first access.
		Host.start();
		app = RuntimeEnvironment.getApplication();
		global = (Global) app;
	}

	/**
	 * setup runs the create, start and resume steps, and visible attaches the views, so the list
	 * has real children for getChildAt in hearOnePinyin.
	 */
	PinYinMainActivity startMain() {
		return Robolectric.buildActivity(PinYinMainActivity.class, new Intent(app, PinYinMainActivity.class))
				.setup().visible().get();
	}

	/**
	 * Mulu0 picks the group and Mulu1 the item within it. For example, group 1 starts at overall
	 * index 6, so (1, 2) lands on index 6 + 2 = 8, and the progress bar shows 9 because it counts
	 * from 1.
	 */
	PinYinShowPictureActivity startCard(int mulu0, int mulu1) {
		Intent i = new Intent(app, PinYinShowPictureActivity.class).putExtra("Mulu0", mulu0).putExtra("Mulu1", mulu1);
		return Robolectric.buildActivity(PinYinShowPictureActivity.class, i).setup().visible().get();
	}

	@Test
	public void browseByGroupAndKeepTheChoice() {
		PinYinMainActivity a = startMain();
		// With no group chosen, the grid holds all 47 items and the title shows that count.
		assertEquals(47, a.myListBook.getAdapter().getCount());
		TextView title = a.findViewById(R.id.tv_title_pin_yin_show_mulu);
		assertEquals(" 47个汉语拼音", title.getText().toString());

		// Clicking the title bar opens the group dialog with six entries, and entry 2 narrows the
		// grid to the 23 initials.
		a.findViewById(R.id.ll_title_pin_yin_show_mulu).performClick();
		ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.lv_show_pin_yin_mulu_contents);
		assertEquals(6, groups.getAdapter().getCount());
		shadowOf(groups).performItemClick(2);
		// Idling applies the updates that the dialog's item click posts to the grid and title.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(23, a.myListBook.getAdapter().getCount());
		assertEquals("②  声母", title.getText().toString());
		// getView with a null convertView builds a fresh tile for position 0 without depending on
		// which children are laid out.
		View tile = a.myListBook.getAdapter().getView(0, null, a.myListBook);
		assertEquals("b", ((TextView) tile.findViewById(R.id.tv_pin_yin_main_list_phon)).getText().toString());
		assertEquals("播", ((TextView) tile.findViewById(R.id.tv_pin_yin_main_list_chi)).getText().toString());

		// The field is cleared and then reloaded by GetSystemSettingData, so when the new screen
		// shows 23 items, the choice came back from the reload and not from the value the first
		// screen left in memory.
		global.PinYinSelectMulu = 0;
		global.GetSystemSettingData();
		PinYinMainActivity b = startMain();
		assertEquals(23, b.myListBook.getAdapter().getCount());
		assertEquals("②  声母", ((TextView) b.findViewById(R.id.tv_title_pin_yin_show_mulu)).getText().toString());
	}

	@Test
	public void hearOnePinyin() throws Exception {
		PinYinMainActivity a = startMain();
		// Deleting the cached clip forces the click to fetch it again, and the length check right
		// after expects the file to exist as soon as performClick returns.
		new File(global.PinYinLocalBaseAddr + "/PinYin0.mp3").delete();
		// Child 1 is the second tile, which is why iCurrItem is then 1.
		a.myListBook.getChildAt(1).findViewById(R.id.iv_pin_yin_main_list_speak).performClick();
		assertTrue(new File(global.PinYinLocalBaseAddr + "/PinYin0.mp3").length() > 0);
		assertEquals(1, a.iCurrItem);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.frameAnimation.isRunning());

		// When the sound ends, the screen resets iCurrItem to -1, drops frameAnimation and sets
		// MusicPlayMode back to 0. The assertion fails if this does not happen within 5000 ms.
		assertTrue(Host.until(5000, () -> a.iCurrItem == -1));
		assertNull(a.frameAnimation);
		assertEquals(0, global.MusicPlayMode);
	}

	@Test
	public void autoReadWrapsAndStops() throws Exception {
		// In a four-item group, auto-read visits items 1, 2 and 3 and then wraps to 0 (n = 4 gives
		// 4 % 4 = 0). A second click on play turns it off.
		global.PinYinSelectMulu = 5; // the 4 of "ang eng ing ong"
		PinYinMainActivity a = startMain();
		View play = a.findViewById(R.id.actionbar_title_pin_yin_main_play);
		play.performClick();
		for (int n = 1; n <= 4; n++) {
			// The loop value is copied into next because the lambda can only capture an
			// effectively final local.
			int next = n % 4;
			assertTrue(Host.until(5000, () -> a.iCurrItem == next));
		}
		play.performClick();
		assertEquals(0, a.iPlayMode);
		assertEquals(-1, a.iCurrItem);
	}

	@Test
	public void pictureCardMovesWithWrapAround() {
		PinYinShowPictureActivity c = startCard(1, 2);
		assertEquals(8, c.iCurrItem);
		assertEquals(9, c.currPyProgress.getProgress());
		// A non-null started service shows the card starts its sound service as soon as it opens.
		assertNotNull(shadowOf(app).peekNextStartedService());

		c = startCard(0, 0);
		// Starting from item 0, left wraps to the last index, 46 (progress 47), and right then
		// wraps back to 0.
		c.findViewById(R.id.btn_showpy_left).performClick();
		assertEquals(46, c.iCurrItem);
		assertEquals(47, c.currPyProgress.getProgress());
		c.findViewById(R.id.btn_showpy_right).performClick();
		assertEquals(0, c.iCurrItem);
		// A right-to-left swipe, from 80% to 20% of the width, advances one item.
		swipe(c.kjPyPic, 0.8f, 0.2f);
		assertEquals(1, c.iCurrItem);
		assertEquals(2, c.currPyProgress.getProgress());
		// the strokes screen, closing on letter 6, says so: the card shows that letter
		app.sendBroadcast(new Intent("com.valtavo.pinyinlearn.strokesactivity").putExtra("refresh", 1).putExtra("item", 6));
		// Idling delivers the broadcast to the card's receiver before the assertions run.
		ShadowLooper.idleMainLooper();
		assertEquals(6, c.iCurrItem);
		assertEquals(7, c.currPyProgress.getProgress());
	}

	@Test
	public void exampleWordPopup() throws Exception {
		PinYinShowPictureActivity c = startCard(0, 0);
		// the picture is 768x520; hotspot 1 is x 60-383, y 410-509
		tap(c.kjPyPic, 200 / 768f, 450 / 520f);
		// The fractions 200/768 and 450/520 put the touch at picture point (200, 450), which lies
		// inside hotspot 1.
		AlertDialog pop = c.PyDialog;
		assertTrue(pop.isShowing());
		assertEquals("ā yí", ((TextView) pop.findViewById(R.id.tvToastPy)).getText().toString());
		assertEquals("阿姨", ((TextView) pop.findViewById(R.id.tvToastHz)).getText().toString());
		// The popup closes by itself, and the test fails if it is still showing after 5000 ms.
		assertTrue(Host.until(5000, () -> !pop.isShowing()));

		// The point (0.5, 0.2) maps to (384, 104), which is outside hotspot 1, so no popup opens.
		tap(c.kjPyPic, 0.5f, 0.2f);
		assertFalse(pop.isShowing());
	}

	@Test
	public void kxAndVideoDialogs() {
		PinYinShowPictureActivity c = startCard(0, 0);
		c.findViewById(R.id.btn_showpy_kx).performClick();
		AlertDialog d = (AlertDialog) c.KxDialog;
		assertTrue(d.isShowing());
		assertEquals("口型：嘴巴张大，舌头放低。", ((TextView) d.findViewById(R.id.tv_kx)).getText().toString());
		// The negative button starts the clip but leaves the dialog open. The positive button
		// closes the dialog and the card sets mp to null.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.isShowing());
		assertTrue(c.mp.isPlaying());
		assertTrue(new File(global.PinYinLocalBaseAddr + "/PinYin0.mp4").length() > 0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertNull(c.mp);

		c.findViewById(R.id.btn_showpy_video).performClick();
		d = (AlertDialog) c.KxDialog;
		// The video button reuses the same dialog layout with the mouth-shape text hidden.
		assertEquals(View.GONE, d.findViewById(R.id.tv_kx).getVisibility());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.mp.isPlaying());
	}

	@Test
	public void kxClipStopsWhenItsDialogOrTheCardCloses() {
		// The card is built with no extras, and the controller is kept so the test can later drive
		// pause, stop and destroy.
		ActivityController<PinYinShowPictureActivity> card = Robolectric.buildActivity(PinYinShowPictureActivity.class,
				new Intent(app, PinYinShowPictureActivity.class)).setup().visible();
		PinYinShowPictureActivity c = card.get();
		c.findViewById(R.id.btn_showpy_kx).performClick();
		AlertDialog d = (AlertDialog) c.KxDialog;
		// the device makes the dialog's surface, and the clip starts on it
		for (SurfaceHolder.Callback cb : shadowOf(c.surfaceKx).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(c.surfaceKxHolder);
		// The player is captured before it is closed so its final state can be checked after mp is
		// cleared.
		MediaPlayer clip = c.mp;
		assertTrue(clip.isPlaying());
		// Pressing back on the dialog must both stop the clip and release it, which leaves the
		// player in END.
		d.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertNull(c.mp);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());

		c.findViewById(R.id.btn_showpy_video).performClick();
		((AlertDialog) c.KxDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clip = c.mp;
		assertTrue(clip.isPlaying());
		// Destroying the card while the clip plays also takes the player to END.
		card.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
	}

	@Test
	public void kxClipThatCannotBeReadIsNotStarted() {
		PinYinShowPictureActivity c = startCard(0, 0);
		// as on a device: the player can't open the clip, and start() before prepare() throws
		ShadowMediaPlayer.addException(DataSource.toDataSource(global.PinYinLocalBaseAddr + "/PinYin0.mp4"), new IOException("unreadable"));
		// With ASSERT, any call made in an invalid state throws instead of being ignored, so the
		// test fails if the card calls start on a player that could not be prepared.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		c.findViewById(R.id.btn_showpy_kx).performClick();
		AlertDialog d = (AlertDialog) c.KxDialog;
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.isShowing());
		// The dialog stays open and mp exists but is not playing.
		assertFalse(c.mp.isPlaying());
	}

	@Test
	public void doubleBackLeaves() {
		PinYinMainActivity a = startMain();
		// The first back press only shows the exit toast and the second one finishes the screen,
		// with no delay between them in the test.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.str_main_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	/**
	 * The touch point is given as fractions of the view's size, and a down and an up event at the
	 * same point are sent 50 ms apart, which counts as a tap.
	 */
	static void tap(View v, float fx, float fy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() * fx, y = v.getHeight() * fy;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The three events run along the vertical middle, 20 ms apart, with a move at the midpoint. On
	 * a view 768 wide, going from 0.8 to 0.2 gives x values of 614.4, then 384, then 153.6.
	 */
	static void swipe(View v, float fx0, float fx1) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * fx0, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, v.getWidth() * (fx0 + fx1) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, v.getWidth() * fx1, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
