/*
 * Plays the audio clip of the item chosen in the shared MyPinyin and reports its state by
 * broadcast. onCreate runs OpenSpeak, which copies the clip to 1.mp3, prepares a MediaPlayer and
 * stores its duration in CurrMp3Time. A start command or a bind then starts playback, sets
 * mp3playmode to 1 and broadcasts "music" 0. Completion broadcasts 1, while an error, unbind or
 * destroy broadcasts 2, and each of these releases the player and stops the service.
 */
package com.valtavo.pinyinlearn;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class MusicService extends Service{
	
	private static String TAG = "MusicService";
	
	Global global;
	MyPinyin mypinyin;
	
	MediaPlayer mp; 
	
@Override
public void onCreate() {
	Log.e(TAG, "MusicSerice onCreate()");
	OpenSpeak();
	
	super.onCreate();
}

@Override
public void onDestroy() {
	Log.e(TAG, "MusicSerice onDestroy()");
	ClearSpeak(1);

	super.onDestroy();
}

@Override
public int onStartCommand(Intent intent, int flags,int startId) {
	Log.e(TAG, "MusicSerice onStartCommand()");
	StartSpeak();

	return super.onStartCommand(intent, flags, startId);
}

@Override
public IBinder onBind(Intent intent) {
	Log.e(TAG, "MusicSerice onBind()");
	StartSpeak();
	
	return null;
}
@Override
public boolean onUnbind(Intent intent) {
	Log.e(TAG, "MusicSerice onUnbind()");
	
	ClearSpeak(1);
	
	return super.onUnbind(intent);
}


private void OpenSpeak() {
	global = (Global)this.getApplication();// 获取gloabalparam
	mypinyin = global.GetMyPinyin();
	
	// The item and read mode come from MyPinyin, so callers must set CurrMp3ListItem and
	// CurrMp3ReadMode before starting the service.
	String name = mypinyin.GetPyMp3(mypinyin.CurrMp3ListItem, mypinyin.CurrMp3ReadMode,"1.mp3");

	try {
		Runtime.getRuntime().exec("chmod 777 " + name);
	} catch (IOException e1) {
		e1.printStackTrace();
	}	
	mp = new MediaPlayer();
	try {
		mp.reset();
		mp.setDataSource(name);
		// prepare() is synchronous, so getDuration already gives the length in milliseconds; any
		// failure goes through ClearSpeak(1), which leaves mp null.
		mp.prepare();
		
		mypinyin.CurrMp3Time = mp.getDuration();
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
		ClearSpeak(1);
		return;
	} catch (SecurityException e) {
		e.printStackTrace();
		ClearSpeak(1);
		return;
	} catch (IllegalStateException e) {
		e.printStackTrace();
		ClearSpeak(1);
		return;
	} catch (IOException e) {
		e.printStackTrace();
		ClearSpeak(1);
		return;
	}
	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			ClearSpeak(0);
		}
	});
	
	mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			ClearSpeak(1);
			return false;
		}
	});
	
}
	
private void StartSpeak() {
	
	// No player when the clip could not be prepared: OpenSpeak has released it and reported 2.
	if (mp == null) {
		return;
	}
	mp.start();
	
	mypinyin.mp3playmode = 1;

	Intent musicIntent = new Intent();
	
	musicIntent.putExtra("music", 0);
	musicIntent.setAction("com.valtavo.pinyinlearn.musicservice");
	sendBroadcast(musicIntent);
	
}

/**
 * Mode 1 marks an early stop and is broadcast as 2; any other mode is used only on normal
 * completion and is broadcast as 1. The null check lets later calls, such as onDestroy after
 * stopSelf, pass without a second broadcast.
 */
private void ClearSpeak(int mode) {

	if (mp != null) {
		mp.release();
		mp = null;
		
		mypinyin.mp3playmode = 0;
		
		Intent musicIntent = new Intent();
		if (mode == 1) {
			musicIntent.putExtra("music", 2);
		} else {
			musicIntent.putExtra("music", 1);
		}
		musicIntent.setAction("com.valtavo.pinyinlearn.musicservice");
		sendBroadcast(musicIntent);
		
		stopSelf();
		
	}

}

}
