/*
 * Plays one clip per service run, chosen by Global's MusicPlayNameOne at MusicCurrPlayPosition.
 * onCreate prepares the player once, and onStartCommand records the caller's play_mode and starts
 * playback. Completion, error or destroy releases the player, clears MusicPlayMode and stops the
 * service. Each broadcast carries a kind (0 started, 1 finished, 2 error or destroyed) and echoes
 * play_mode back.
 */
package com.valtavo.pinyinlearn.system;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class MusicServiceOne extends Service {
	
	MediaPlayer mp; //定义多媒体对象  
	/**
	 * Tag taken from the start intent and only echoed in every broadcast, so the receiver can
	 * match the reply to its request.
	 */
	int play_mode=0;
	Global global;
	private static String TAG="MusicServiceOne";
	int CurrMp3Time=0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		Log.e(TAG, "onCreate()");
		OpenSpeak();
		super.onCreate();
	}
	public int onStartCommand(Intent intent, int flags, int startId) {  
		Log.e(TAG, "onStartCommand()");
		play_mode=intent.getIntExtra("play_mode",0);
		
		StartSpeak();
		
		// Not restarted after the process is killed: without its intent there is nothing to play.
		return START_NOT_STICKY;  
	}   
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);  
	}  
	public void onDestroy() {
		Log.e(TAG,"onDestroy()");  
		// Kind 2 is sent here only while a clip is still held; after a normal finish mp is already
		// null and nothing more is sent.
		CloseSpeak(1);
		super.onDestroy();
	}

	
	public void OpenSpeak() {
		global=(Global)getApplication();
	
		String pathname=global.MusicPlayNameOne[global.MusicCurrPlayPosition];
		try {   
            Runtime.getRuntime().exec("chmod 777 " + pathname);  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
		mp=new MediaPlayer();

		try {
			mp.reset();
			mp.setDataSource(pathname);
			mp.prepare();
			// CurrMp3Time stays 0 when setDataSource or prepare throws, and StartSpeak then ends
			// with the error broadcast instead of starting.
			CurrMp3Time=mp.getDuration();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				CloseSpeak(0);
			}
		});
		
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CloseSpeak(1);
				return false;
			}
		});

	}	
	private void StartSpeak() {
		if(CurrMp3Time == 0){	//片段未能准备好：不播放，按出错结束
			CloseSpeak(1);
			return;
		}
		mp.start();  
		global.MusicPlayMode=1;//播放  0:停止 1:播放
	    mySendBroadcast(0);  
	}	
	
	
	private void CloseSpeak(int mode) { //0:正常关闭；1：播放器出错
		// The null check turns a second close, such as onDestroy after completion, into a no-op,
		// so each run broadcasts its end once.
		if(mp != null){
            // No stop() comes before release(): release works in any player state, including after
            // an error.
            mp.release();		
            mp=null;
            global.MusicPlayMode=0;//播放  0:停止 1:播放
            if(mode==1)
            	mySendBroadcast(2); 
            else
            	mySendBroadcast(1);   
            stopSelf();
        }
	}
	private void mySendBroadcast(int Kind) {
	      Intent intent = new Intent();  
	      intent.putExtra("music", Kind);  
	      intent.putExtra("play_mode",play_mode);
	      intent.setAction("com.valtavo.pinyinlearn.musicserviceone");  
	      sendBroadcast(intent);  
	}
	
	
}
