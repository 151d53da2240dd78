package com.valtavo.pinyinlearn.system;

import static org.junit.Assert.assertEquals;

import com.valtavo.pinyinlearn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** At start the app reads the served version.txt (stubs/uploads/MyAndroidApp/ChinesePinYinLearn). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServerVersionTest {
	@Test
	public void startReadsTheServedVersionAndAds() throws Exception {
		Host.start();
		Global global = (Global) RuntimeEnvironment.getApplication();
		assertEquals("1.0", global.URLVersion);
		assertEquals("pinyinlearn.apk", global.URLApkName);
		assertEquals(1, global.ADFlag);
	}
}
