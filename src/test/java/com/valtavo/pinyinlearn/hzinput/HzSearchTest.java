/*
 * Tests the two-step search for characters by pinyin. The first screen lists syllables in 23
 * groups by initial letter, read from the downloaded data file. Tapping a syllable opens the
 * second screen with its five entries, their characters, the speakers and moves to neighbouring
 * syllables; a character opens a dictionary page in a web view. seed copies the served version and
 * data files into the app's HZ folder, as a finished download leaves them, while the first two
 * tests remove files to make the screen download. Each test starts the host first, so downloads
 * and services can run.
 */
package com.valtavo.pinyinlearn.hzinput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.zuokufunc.LinkLibClass;
import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.main.BaiduDictActivity;
import com.valtavo.pinyinlearn.system.Global;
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
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HzSearchTest {
	/**
	 * SERVED is the folder of the served copies, and HZ is the app's private folder that the
	 * screens read.
	 */
	static final String SERVED = "stubs/uploads/pinyinlearn/hzsearch/", HZ = "/data/data/com.valtavo.pinyinlearn/HZ/";

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** The files as a finished download leaves them. */
	static void seed() throws Exception {
		new File(HZ).mkdirs();
		for (String f : new String[] {"version.txt", "py_learn_hz.bin"})
			Files.copy(new File(SERVED + f).toPath(), new File(HZ + f).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A GridView has no children until it is measured and laid out, so it gets a 1000 px square
	 * first; the activity its click starts is then taken from the shadow.
	 */
	static Intent tapItem(Activity a, GridView g, int i) {
		g.measure(0, 0);
		g.layout(0, 0, 1000, 1000);
		g.performItemClick(g.getChildAt(i), i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Finds the syllable in the first screen's 23 letter groups and opens the second screen with
	 * the intent its tap starts; a syllable not found fails the test.
	 */
	static HzSearchByPy2Activity step2(String syllable) throws Exception {
		seed();
		HzSearchByPyActivity a = Robolectric.buildActivity(HzSearchByPyActivity.class, new Intent()).setup().get();
		for (int i = 0; i < 23; i++)
			for (int j = 0; j < a.listdata[i].size(); j++)
				if (a.listdata[i].get(j).get("py").equals(syllable))
					return Robolectric.buildActivity(HzSearchByPy2Activity.class, tapItem(a, a.gvShowContent[i], j)).setup().get();
		throw new AssertionError(syllable);
	}

	@Test
	public void opensAfterDownloadingItsData() throws Exception {
		// HZ is emptied so the screen must download; the wait ends once the last letter's title
		// exists and the version file has content.
		File[] old = new File(HZ).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		final HzSearchByPyActivity a = Robolectric.buildActivity(HzSearchByPyActivity.class, new Intent()).setup().get();
		assertTrue(Host.until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return a.tvtitle[22] != null && new File(HZ + "version.txt").length() > 0;
			}
		}));
		assertEquals(new File(SERVED + "py_learn_hz.bin").length(), new File(HZ + "py_learn_hz.bin").length());
		// tvtitle[22] is the row for "z", whose count label reads 37 syllables.
		assertEquals("共37个", ((TextView) ((View) a.tvtitle[22].getParent()).findViewById(R.id.tv_list_title_py_num)).getText());
	}

	/** Data without its version file opens as it is; a version file without its data fetches the data again. */
	@Test
	public void aMissingVersionOrDataFileIsMadeGood() throws Exception {
		seed();
		// Data without its version file opens with no download, so the titles are there at once.
		new File(HZ + "version.txt").delete();
		ActivityController<HzSearchByPyActivity> c = Robolectric.buildActivity(HzSearchByPyActivity.class, new Intent()).setup();
		assertNotNull(c.get().tvtitle[22]);
		c.pause().stop().destroy();
		seed();
		// Without the data file the screen downloads it again, and its length must match the
		// served one.
		new File(HZ + "py_learn_hz.bin").delete();
		final HzSearchByPyActivity b = Robolectric.buildActivity(HzSearchByPyActivity.class, new Intent()).setup().get();
		assertTrue(Host.until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return b.tvtitle[22] != null;
			}
		}));
		assertEquals(new File(SERVED + "py_learn_hz.bin").length(), new File(HZ + "py_learn_hz.bin").length());
		assertEquals("共37个", ((TextView) ((View) b.tvtitle[22].getParent()).findViewById(R.id.tv_list_title_py_num)).getText());
	}

	@Test
	public void lettersOpenAndCloseTheirSyllables() throws Exception {
		seed();
		HzSearchByPyActivity a = Robolectric.buildActivity(HzSearchByPyActivity.class, new Intent()).setup().get();
		assertEquals("z", a.tvtitle[22].getText().toString());
		assertEquals("共37个", ((TextView) ((View) a.tvtitle[22].getParent()).findViewById(R.id.tv_list_title_py_num)).getText());
		assertEquals("zuo", a.listdata[22].get(36).get("py"));
		// Clicking a letter row opens its grid and turns its title red. Opening another row closes
		// the first, and clicking an open row closes it and turns its title black.
		View b = (View) a.tvtitle[1].getParent(), c = (View) a.tvtitle[2].getParent();
		b.performClick();
		assertEquals(View.VISIBLE, a.gvShowContent[1].getVisibility());
		assertEquals(0xFFFF0000, a.tvtitle[1].getCurrentTextColor());
		c.performClick();
		assertEquals(View.GONE, a.gvShowContent[1].getVisibility());
		assertEquals(View.VISIBLE, a.gvShowContent[2].getVisibility());
		c.performClick();
		assertEquals(View.GONE, a.gvShowContent[2].getVisibility());
		assertEquals(0xFF000000, a.tvtitle[2].getCurrentTextColor());
	}

	@Test
	public void aSyllableShowsItsTonesAndCharactersAndMovesOn() throws Exception {
		Global global = (Global) RuntimeEnvironment.getApplication();
		// The font size index and the character colour are set on the application before the
		// screen is built, so the grid's characters must show them.
		global.FontSize = 3;
		global.HzColor = 0xFF00AA00;
		HzSearchByPy2Activity a = step2("ba");
		assertEquals("拼音查字 - ba", a.kjTitleName.getText().toString());
		// Five entries: the four tones and the neutral tone.
		assertArrayEquals(new String[] {"bā", "bá", "bǎ", "bà", "ba"}, a.currPy);
		assertEquals(R.id.rb_py2_1, ((RadioGroup) a.findViewById(R.id.rg_selectpg_py2)).getCheckedRadioButtonId());
		// The spelled reading of the first tone: the initial and the final joined by a hyphen.
		assertEquals("b-ā", text(a, R.id.tv_search_hz_py2_pd));
		assertTrue(a.strAllHz[0].contains("八"));
		GridView g = a.findViewById(R.id.gv_search_py_list);
		assertEquals(a.strAllHz[0].length(), g.getAdapter().getCount());
		TextView hz = g.getAdapter().getView(0, null, g).findViewById(R.id.pyhz_hz);
		assertEquals(0xFF00AA00, hz.getCurrentTextColor());
		// The text size is FontSizeHz[3] in sp, converted to pixels with scaledDensity.
		assertEquals(global.FontSizeHz[3] * a.getResources().getDisplayMetrics().scaledDensity, hz.getTextSize(), 0.01);
		// The third tone's button swaps the grid to strAllHz[2], and the first row's py becomes
		// the third-tone spelling.
		a.findViewById(R.id.rb_py2_3).performClick();
		assertEquals(a.strAllHz[2].length(), g.getAdapter().getCount());
		assertEquals("bǎ", a.listdata.get(0).get("py"));
		// Right moves to the next syllable, bai, shown as 2 of 16. The first left returns to ba;
		// the second, at the first syllable, stays on ba and its label reads "-".
		a.findViewById(R.id.fl_hz_search_by_py2_right).performClick();
		assertEquals("拼音查字 - bai", a.kjTitleName.getText().toString());
		assertEquals("2/16", text(a, R.id.tv_search_hz_py2_num));
		a.findViewById(R.id.fl_hz_search_by_py2_left).performClick();
		a.findViewById(R.id.fl_hz_search_by_py2_left).performClick();
		assertEquals("拼音查字 - ba", a.kjTitleName.getText().toString());
		assertEquals("-", text(a, R.id.tv_hz_search_by_py2_left));
	}

	/** A syllable none of whose five entries has characters: no entry is chosen, the speaker says nothing. */
	@Test
	public void aSyllableWithoutCharactersShowsNone() throws Exception {
		seed();
		HzSearchByPyActivity a = Robolectric.buildActivity(HzSearchByPyActivity.class, new Intent()).setup().get();
		FileSystemClass fs = new FileSystemClass();
		fs.fs_open(HZ + "py_learn_hz.bin", FileSystemClass.FS_OPENMODE_RDWR);
		LinkLibClass link = new LinkLibClass();
		link.Open(fs, 0);
		// Reopens the data file for writing and finds sub-library 1, the b group, and the list
		// position of bai's first entry.
		int base = link.GetSubLibAddr(1).Addr, bai = (Integer) a.listdata[1].get(1).get("position");
		fs.fs_seek(base + 12, FileSystemClass.FS_SEEK_SET);
		// The int at base + 12, added to base, gives the index table; entry n's record offset is
		// the int at index + 4n.
		int index = base + fs.fs_readInt();
		for (int n = bai; n < bai + 5; n++) { // the character count of each entry of "bai" becomes 0
			fs.fs_seek(index + 4 * n, FileSystemClass.FS_SEEK_SET);
			fs.fs_seek(base + fs.fs_readInt() + 40, FileSystemClass.FS_SEEK_SET);
			// Writes four zero bytes at the sought position through the underlying file.
			fs.fs_GetFileID().write(new byte[4]);
		}
		fs.fs_close();
		// The second screen opens on bai only after the file is changed, so it reads the zeroed
		// counts.
		HzSearchByPy2Activity b = Robolectric.buildActivity(HzSearchByPy2Activity.class, tapItem(a, a.gvShowContent[1], 1)).setup().get();
		RadioGroup tones = b.findViewById(R.id.rg_selectpg_py2);
		GridView g = b.findViewById(R.id.gv_search_py_list);
		assertEquals("拼音查字 - bai", b.kjTitleName.getText().toString());
		// No tone button is checked and the grid is empty, and the speaker starts no service.
		assertEquals(-1, tones.getCheckedRadioButtonId());
		assertEquals(0, g.getAdapter().getCount());
		b.findViewById(R.id.iv_search_hz_py2_speak).performClick();
		assertNull(shadowOf(b).getNextStartedService());
		// Moving left to ba checks its first tone because ba has characters; moving right to bai
		// again checks nothing and shows none.
		b.findViewById(R.id.fl_hz_search_by_py2_left).performClick();
		assertEquals(R.id.rb_py2_1, tones.getCheckedRadioButtonId());
		b.findViewById(R.id.fl_hz_search_by_py2_right).performClick();
		assertEquals("拼音查字 - bai", b.kjTitleName.getText().toString());
		assertEquals(-1, tones.getCheckedRadioButtonId());
		assertEquals(0, g.getAdapter().getCount());
	}

	@Test
	public void theSpeakersPlayTheReadingAndTheSpelledReading() throws Exception {
		HzSearchByPy2Activity a = step2("zhuang");
		a.findViewById(R.id.iv_search_hz_py2_speak).performClick();
		Intent played = shadowOf(a).getNextStartedService();
		assertEquals(MusicServiceOne.class.getName(), played.getComponent().getClassName());
		// The speaker starts the one-sound music service with play_mode 20, and the sound's path
		// is put in the shared MusicPlayNameOne.
		assertEquals(20, played.getIntExtra("play_mode", 0));
		assertEquals(HZ + "py0.mp3", a.global.MusicPlayNameOne[0]);
		// Running the service's start command by hand sets the global MusicPlayMode to 1.
		Robolectric.buildService(MusicServiceOne.class, played).create().startCommand(0, 1);
		assertEquals(1, a.global.MusicPlayMode);
		long said = new File(HZ + "py0.mp3").length();
		a.findViewById(R.id.iv_search_hz_py2_speak_pd).performClick();
		assertEquals(MusicServiceOne.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(HZ + "pypd0.mp3", a.global.MusicPlayNameOne[0]);
		// The spelled reading's file pypd0.mp3 must be longer than the plain reading's file, which
		// itself is over 100 bytes.
		assertTrue(said > 100 && new File(HZ + "pypd0.mp3").length() > said);
	}

	@Test
	public void aCharacterOpensItsDictionaryPageAndLinksOpen() throws Exception {
		HzSearchByPy2Activity a = step2("ba");
		// Tapping the first character starts the dictionary activity with that character in the
		// "hz" extra.
		Intent dict = tapItem(a, (GridView) a.findViewById(R.id.gv_search_py_list), 0);
		String hz = a.strAllHz[0].substring(0, 1);
		assertEquals(hz, dict.getStringExtra("hz"));
		BaiduDictActivity d = Robolectric.buildActivity(BaiduDictActivity.class, dict).setup().get();
		WebView web = d.findViewById(R.id.wv_baidu_dict);
		// The dictionary screen loads the page for that character in its web view.
		assertEquals("https://www.zdic.net/hans/" + hz, shadowOf(web).getLastLoadedUrl());
		final Uri link = Uri.parse("https://www.zdic.net/hans/八");
		// A link followed inside the page is loaded in the same web view, so it becomes the last
		// loaded URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
			public Uri getUrl() { return link; }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		});
		assertEquals(link.toString(), shadowOf(web).getLastLoadedUrl());
	}
}
