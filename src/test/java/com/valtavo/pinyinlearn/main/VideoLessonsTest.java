/*
 * Runs the same two checks over three pairs of list and lesson screens. View ids and string names
 * are built from an area word ("video", "kx" or "write") and looked up with getIdentifier, so one
 * helper serves all three pairs. list checks group selection and the extras a grid click sends.
 * show checks a lesson's title, coloured heading, local clip, playback and stepping.
 */
package com.valtavo.pinyinlearn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.valtavo.pinyinlearn.system.Global;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

/** The three video lessons: each list shows the group chosen and opens its lesson; each lesson shows, plays and steps. */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonsTest {
	/** What a device gives: the app's data folder, where Global copies its library. */
	@BeforeClass
	public static void dataFolder() {
		// The app's data folder is created before any activity, so Global has a folder to copy
		// into.
		new File("/data/data/com.valtavo.pinyinlearn").mkdirs();
	}

	private static View view(Activity a, String name) {
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	private static String text(Activity a, String name) {
		return ((TextView) view(a, name)).getText().toString();
	}

	/** Entry 2 of the category dialog is directory 1 (声母: 23 items from b); entry 0 is all 47. */
	private void list(Class<? extends Activity> cls, String area, Class<?> show) {
		Global global = (Global) RuntimeEnvironment.getApplication();
		// The group is set before the screen is built so it opens on group 2, the 23 initials
		// starting with "b".
		global.PinYinSelectMulu = 2;
		Activity a = Robolectric.buildActivity(cls).setup().get();
		GridView grid = (GridView) view(a, "gridview_pin_yin_" + area + "_main_list_content");
		assertEquals(23, grid.getAdapter().getCount());
		assertEquals("b", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("Eng"));
		view(a, "ll_pin_yin_" + area + "_main_mulu").performClick();
		ListView groups = ShadowDialog.getLatestDialog().findViewById(com.valtavo.pinyinlearn.R.id.lv_show_pin_yin_mulu_contents);
		// Position 0 of the group dialog is "all", which restores 47 items and stores 0 as the
		// choice.
		groups.performItemClick(null, 0, 0);
		assertEquals(47, grid.getAdapter().getCount());
		assertEquals(0, global.PinYinSelectMulu);
		// In the full list, group 1 covers indexes 6 to 28, so group 2 starts at 29 and index 30
		// is its item 1, giving the extras (2, 1).
		grid.performItemClick(null, 30, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(show.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("Mulu0", -1));
		assertEquals(1, next.getIntExtra("Mulu1", -1));
	}

	/** Opens lesson (1, 0), "b", 7th of 47: title, coloured heading, clip file, play, next and previous. */
	private void show(Class<? extends Activity> cls, String area, String heading, String clip) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("Mulu0", 1).putExtra("Mulu1", 0);
		Activity a = Robolectric.buildActivity(cls, i).setup().get();
		Global global = (Global) a.getApplication();
		String s = "_pin_yin_" + area + "_show_";
		// The title comes from string str_main_<area>1 followed by " - b".
		String title = a.getString(a.getResources().getIdentifier("str_main_" + area + "1", "string", a.getPackageName()));
		assertEquals(title + " - b", text(a, "actionbar_title" + s + "name"));
		Spanned content = (Spanned) ((TextView) view(a, "tv" + s + "content")).getText();
		int at = content.toString().indexOf(heading);
		// The first character of the heading must carry a ForegroundColorSpan in
		// DefaultHzSelectColor.
		assertEquals(global.DefaultHzSelectColor, content.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor());
		// The left label shows the letter before "b" in the full order, "ü".
		assertEquals("ü", text(a, "tv" + s + "left"));
		assertEquals("7/47", text(a, "tv" + s + "num"));

		ViewGroup player = (ViewGroup) view(a, "video" + s + "player");
		VideoView video = (VideoView) player.getChildAt(0);
		View thumb = player.getChildAt(1);
		File f = new File(global.PinYinLocalBaseAddr, clip);
		// The clip must already exist in PinYinLocalBaseAddr and be larger than 1000 bytes.
		assertTrue(f.length() > 1000);
		// Clicking the thumbnail sets the local clip path on the VideoView, starts it and hides
		// the thumbnail.
		thumb.performClick();
		assertEquals(f.getPath(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, thumb.getVisibility());

		// Stepping right moves to "p", 8/47, and shows the thumbnail again. Stepping left twice
		// then reaches 6/47.
		view(a, "fl" + s + "right").performClick();
		assertEquals(title + " - p", text(a, "actionbar_title" + s + "name"));
		assertEquals("8/47", text(a, "tv" + s + "num"));
		assertEquals(View.VISIBLE, thumb.getVisibility());
		view(a, "fl" + s + "left").performClick();
		view(a, "fl" + s + "left").performClick();
		assertEquals("6/47", text(a, "tv" + s + "num"));
	}

	@Test
	public void videoList() {
		list(PinYinVideoMainActivity.class, "video", PinYinVideoShowActivity.class);
	}

	@Test
	public void kxList() {
		list(PinYinKXMainActivity.class, "kx", PinYinKXShowActivity.class);
	}

	@Test
	public void writeList() {
		list(PinYinWriteMainActivity.class, "write", PinYinWriteShowActivity.class);
	}

	@Test
	public void videoShow() {
		show(PinYinVideoShowActivity.class, "video", "发音要领：", "video_0.mp4");
	}

	@Test
	public void kxShow() {
		show(PinYinKXShowActivity.class, "kx", "口型：", "kx_0.mp4");
	}

	@Test
	public void writeShow() {
		show(PinYinWriteShowActivity.class, "write", "大写：", "write_0.mp4");
	}
}
