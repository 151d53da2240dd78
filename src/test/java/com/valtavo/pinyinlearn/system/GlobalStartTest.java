package com.valtavo.pinyinlearn.system;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GlobalStartTest {
	@Test
	public void copiesTheLibraryAndIndexesThe47Pinyin() {
		Global global = (Global) RuntimeEnvironment.getApplication();
		File lib = new File(global.PyLearnPath + "/" + global.PyLearnName);
		assertEquals(new File("src/main/assets/py_learn_lib.bin").length(), lib.length());
		assertEquals(Global.MAX_PY_NUM, global.mypinyin.all_data.size());
		for (int i = 0; i < Global.MAX_PY_NUM; i++)
			assertEquals(global.GetPinyinName(i), global.mypinyin.all_data.get(i).get("Eng"));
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
		Global.copyTextToSystem(global, "nǐ hǎo");
		assertEquals("nǐ hǎo", Global.getSystemCopyText(global));
	}
}
