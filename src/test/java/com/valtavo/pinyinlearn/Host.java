package com.valtavo.pinyinlearn;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import makerserver.MakerServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a device gives the app: the maker's server (its stand-in, reached as the HTTP
 * proxy), media info for MediaPlayer so that a sound plays to its end, the binder of FileDownloader's
 * service when bound, and (until) running the services the app starts.
 */
public class Host {
	public static final int SOUND_MS = 500;
	private static Application lastApp;
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	public static void start() throws Exception {
		MakerServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0);
			}
		});
		// FileDownloader binds its service (in its own process on a device): Robolectric hands over its binder.
		// The library keeps its binding and database in static fields: the last test's go first.
		Application app = RuntimeEnvironment.getApplication();
		if (lastApp != null) {
			FileDownloadHelper.holdContext(lastApp);
			FileDownloader.getImpl().unBindService();
			FileDownloadHelper.holdContext(app);
			while (shadowOf(app).getNextStoppedService() != null)
				; // that unbinding's stop, not this test's
		}
		lastApp = app;
		// A device runs the app in a new process; here the library's statics outlive the last test's main
		// looper, which was to deliver the messages they still hold: drop them, or none are delivered again.
		clear(FileDownloadMessageStation.getImpl(), "waitingQueue");
		clear(FileDownloadMessageStation.getImpl(), "disposingList");
		clear(FileDownloadList.getImpl(), "mList");
		for (ServiceController<? extends Service> c : services.values())
			c.destroy();
		services.clear();
		CustomComponentHolder.getImpl().setInitCustomMaker(null);
		Intent fd = new Intent(app, FileDownloadService.SeparateProcessService.class);
		services.put(fd.getComponent().getClassName(), Robolectric.buildService(FileDownloadService.SeparateProcessService.class, fd).create());
		IBinder binder = services.get(fd.getComponent().getClassName()).get().onBind(fd);
		// Being in the app's process here, the service took over the app side's context and message
		// receiver: give them back (the service's messages then reach the app side directly).
		FileDownloadHelper.holdContext(app);
		MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(fd, fd.getComponent(), binder);
	}

	private static void clear(Object owner, String field) throws Exception {
		Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		((Collection<?>) f.get(owner)).clear();
	}

	/**
	 * Lets time pass on the main looper and, as a device would, runs the services the app starts and
	 * stops, until done says true or ms have passed; returns done's last answer.
	 */
	public static boolean until(long ms, Callable<Boolean> done) throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(10)) {
			for (Intent i; (i = app.getNextStoppedService()) != null; ) {
				ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
				if (c != null)
					c.destroy();
			}
			for (Intent i; (i = app.getNextStartedService()) != null; ) {
				String name = i.getComponent().getClassName();
				ServiceController<? extends Service> c = services.get(name);
				if (c != null && shadowOf(c.get()).isStoppedBySelf()) { // a device has destroyed it
					c.destroy();
					c = null;
				}
				if (c == null)
					services.put(name, c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
				c.withIntent(i).startCommand(0, 1);
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (done.call() || System.currentTimeMillis() > end)
				return done.call();
		}
	}
}
