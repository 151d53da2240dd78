package com.valtavo.pinyinlearn;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import makerserver.MakerServer;

/**
 * The host's part that a device gives the app: the maker's server (its stand-in, reached as the HTTP
 * proxy), media info for MediaPlayer so that a sound plays to its end.
 */
public class Host {
	public static final int SOUND_MS = 500;

	public static void start() throws Exception {
		MakerServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0);
			}
		});
	}
}
