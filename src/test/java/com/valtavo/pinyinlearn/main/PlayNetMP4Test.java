package com.valtavo.pinyinlearn.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.system.DownloadFileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayNetMP4Test {
	int mode;

	int download(String url, String out) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				if (i.getIntExtra("mode", 0) != 6)
					mode = i.getIntExtra("mode", 0);
			}
		}, new IntentFilter("com.valtavo.pinyinlearn.downloadfileservice"));
		app.startService(new Intent(app, DownloadFileService.class).putExtra("in_file", url).putExtra("out_file", out));
		Host.until(10000, new Callable<Boolean>() {
			public Boolean call() {
				return mode != 0;
			}
		});
		return mode;
	}

	@Test
	public void done() throws Exception {
		Host.start();
		File out = File.createTempFile("dl-", ".txt");
		assertEquals(4, download("http://www.appvendor.example/uploads/MyAndroidApp/ChinesePinYinLearn/version.txt", out.getPath()));
		assertEquals(46, out.length());
	}

	@Test
	public void error() throws Exception {
		Host.start();
		File out = File.createTempFile("dl-", ".txt");
		assertEquals(5, download("http://www.appvendor.example/uploads/none.txt", out.getPath()));
	}
}
