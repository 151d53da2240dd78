/*
 * Checks the application's start: the library asset is copied to PyLearnPath, and an index of
 * MAX_PY_NUM items is built in GetPinyinName order. It also checks a clipboard round trip and that
 * sounds played from MyAppURLBasePath release their players whether they load or fail.
 */
package com.valtavo.pinyinlearn.system;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GlobalStartTest {
	@Test
	public void copiesTheLibraryAndIndexesThe47Pinyin() {
		Global global = (Global) RuntimeEnvironment.getApplication();
		File lib = new File(global.PyLearnPath + "/" + global.PyLearnName);
		// Equal lengths show the whole asset was copied.
		assertEquals(new File("src/main/assets/py_learn_lib.bin").length(), lib.length());
		assertEquals(Global.MAX_PY_NUM, global.mypinyin.all_data.size());
		for (int i = 0; i < Global.MAX_PY_NUM; i++)
			assertEquals(global.GetPinyinName(i), global.mypinyin.all_data.get(i).get("Eng"));
		// Item 6 sits in folder 1 at position 0.
		assertEquals(1, global.mypinyin.all_data.get(6).get("Mulu0"));
		assertEquals(0, global.mypinyin.all_data.get(6).get("Mulu1"));
		// a second start with the same asset keeps the copy as it is
		lib.setLastModified(1000);
		global.onCreate();
		assertEquals(1000, lib.lastModified());
		assertEquals(Global.MAX_PY_NUM, global.mypinyin.all_data.size());
	}

	@Test
	public void copiedTextReadsBack() {
		Global global = (Global) RuntimeEnvironment.getApplication();
		// Text with tone marks must come back unchanged.
		Global.copyTextToSystem(global, "nǐ hǎo");
		assertEquals("nǐ hǎo", Global.getSystemCopyText(global));
	}

	@Test
	public void aSoundFromTheNetReleasesItsPlayer() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Records each player's shadow in the order the players are created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		String played = Global.MyAppURLBasePath + "a.mp3", absent = Global.MyAppURLBasePath + "b.mp3";
		// The clip lasts 500 ms with no preparation delay; the second URL throws when set as a
		// source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.addException(DataSource.toDataSource(absent), new IOException("not found"));
		Global global = (Global) RuntimeEnvironment.getApplication();
		global.PlayUrlVoice(played);
		global.PlayUrlVoice(absent);
		// 600 ms passes the 500 ms clip, so it plays to the end.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(2, players.size());
		// END is the state after release, for the clip that played and for the one that failed.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}
}
