/*
 * Exercises the Chinese-to-pinyin screen under Robolectric, with Host.start run before each test.
 * The tests either empty or seed the on-device dictionary folder from the served stub files, then
 * open the activity, type text into kjetHz, tap the convert button and compare what kjetPy shows.
 * open() is the shared entry point: it builds the activity and fails the test unless Host.until
 * reports kjetHz non-null within its 20000 limit, because input can only be typed once the screen
 * has its dictionary.
 */
package com.valtavo.pinyinlearn.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HzToPyTest {
	/**
	 * DIR is where the activity keeps its dictionary and version file; SERVED holds the copies the
	 * stub host serves, so a fetched file can be checked by comparing its length with the served
	 * one.
	 */
	static final File DIR = new File("/data/data/com.valtavo.pinyinlearn/HZToPy"), SERVED = new File("stubs/uploads/hzlearn/hzsplit");

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	HzToPyActivity open() throws Exception {
		final HzToPyActivity a = Robolectric.buildActivity(HzToPyActivity.class, new Intent()).setup().get();
		// Only kjetHz being non-null is polled, so this waits for the screen to be ready to take
		// input, not for any text.
		assertTrue(Host.until(20000, new Callable<Boolean>() {
			public Boolean call() {
				return a.kjetHz != null;
			}
		}));
		return a;
	}

	@Test
	public void convertsASentenceAfterDownloadingTheDictionary() throws Exception {
		// Emptying the folder, or skipping when it does not exist yet, makes the first open fetch
		// the dictionary from the stub host.
		for (File f : DIR.exists() ? DIR.listFiles() : new File[0])
			f.delete();
		HzToPyActivity a = open();
		// Equal lengths of the served and local dictionary show that the download ran to its end
		// before the field appeared.
		assertEquals(new File("stubs/uploads/hzlearn/hzsplit/hz_splitpy.bin").length(), new File(DIR, "hz_splitpy.bin").length());
		a.kjetHz.setText("春眠不觉晓，处处闻啼鸟。");
		a.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
		// The expected text groups the characters into words and keeps the full-width punctuation,
		// each punctuation mark inside the line followed by a space.
		assertEquals("chūnmián bùjué xiǎo， chùchù wén tíniǎo。", a.kjetPy.getText().toString());
	}

	/** A dictionary without its version file opens as it is; a version file without its dictionary fetches it again. */
	@Test
	public void aMissingVersionOrDictionaryFileIsMadeGood() throws Exception {
		// Seeds only the dictionary and removes version.txt, so the screen must open the
		// dictionary without a version record.
		DIR.mkdirs();
		Files.copy(new File(SERVED, "hz_splitpy.bin").toPath(), new File(DIR, "hz_splitpy.bin").toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File(DIR, "version.txt").delete();
		ActivityController<HzToPyActivity> c = Robolectric.buildActivity(HzToPyActivity.class, new Intent()).setup();
		// kjetHz is checked right after setup with no waiting, so with the dictionary on disk the
		// screen is ready without a fetch.
		assertNotNull(c.get().kjetHz);
		// The first activity is destroyed before the files are changed, so the second open starts
		// from scratch.
		c.pause().stop().destroy();
		Files.copy(new File(SERVED, "version.txt").toPath(), new File(DIR, "version.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The reverse case: a version file but no dictionary, which the second open must download
		// again.
		new File(DIR, "hz_splitpy.bin").delete();
		HzToPyActivity a = open();
		assertEquals(new File(SERVED, "hz_splitpy.bin").length(), new File(DIR, "hz_splitpy.bin").length());
		a.kjetHz.setText("你好");
		a.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
		assertEquals("nǐhǎo", a.kjetPy.getText().toString());
	}

	@Test
	public void emptyInputConvertsNothing() throws Exception {
		// Converts known text first, so an empty conversion that changed anything would show in
		// kjetPy.
		HzToPyActivity a = open();
		a.kjetHz.setText("你好");
		a.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
		a.kjetHz.setText("");
		a.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
		// The empty input leaves the earlier result in place.
		assertEquals("nǐhǎo", a.kjetPy.getText().toString());
		// No toast is expected, so empty input raises no message either.
		assertNull(ShadowToast.getLatestToast());
	}
}
