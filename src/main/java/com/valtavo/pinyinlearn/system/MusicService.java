package com.valtavo.pinyinlearn.system;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one clip from the pinyin library per service run. onCreate prepares it, onStartCommand
 * starts it, and completion, error or destroy releases it; a clip that cannot be read is released
 * at once with kind 2 and never started. The "music" broadcast extra means 0 started, 1 finished
 * normally, 2 error or destroyed.
 */
public class MusicService extends Service {
	MediaPlayer mp; //定义多媒体对象  
	
	private static String TAG="MusicService";
	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "MusicSerice onBind()");
		return null;
	}
	public void onCreate() {
		Log.e(TAG, "MusicSerice onCreate()");
		OpenSpeak();
		super.onCreate();
	}
	public int onStartCommand(Intent intent, int flags, int startId) {  
		Log.e(TAG, "MusicSerice onStartCommand()");
		StartSpeak();
		return super.onStartCommand(intent, flags, startId);  
	}   
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "MusicSerice onUnbind()");  
		return super.onUnbind(intent);  
	}  
	public void onDestroy() {
		Log.e(TAG, "MusicSerice onDestroy()");  
		// If the player is still alive at destroy time, this is reported as kind 2.
		ClearSpeak(1);
		super.onDestroy();
	}

	
	private void OpenSpeak() {
		Global myApp=(Global)getApplication();

		// The clip for the current item and read mode is written to PyLearnPath/1.mp3, so every
		// playback overwrites the same file.
		String pathname=myApp.mypinyin.GetPyMp3(myApp.mypinyin.CurrMp3ListItem,myApp.mypinyin.CurrMp3ReadMode,"1.mp3");
		
		try {
			Runtime.getRuntime().exec("chmod 777 " + pathname);
        } catch (IOException e) {
            e.printStackTrace();
        }
          
		mp=new MediaPlayer();

		mp.reset();
		try {
			mp.setDataSource(pathname);
			mp.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// The clip is missing or unreadable: reported as an error, nothing is played.
			ClearSpeak(1);
			return;
		}
		// Duration is in milliseconds.
		myApp.mypinyin.CurrMp3Time=mp.getDuration();

		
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
				// Returning false makes MediaPlayer also call onCompletion. By then mp is already
				// null, so that second call does nothing.
				return false;
			}
		});

	}
	private void StartSpeak() {
		Global myApp=(Global)getApplication();
		if(mp == null)
			return;
		mp.start();
		myApp.mypinyin.mp3playmode=1;//播放  0:停止 1:播放
	    sendbroadcast(0); 
	}	
	/**
	 * The null check makes repeated calls harmless (error then completion, then onDestroy after
	 * stopSelf), so only one end broadcast is sent.
	 */
	private void ClearSpeak(int mode) { //mode:0:正常清空；1:播放出错，清空，停止service
		if(mp != null){
			Global myApp=(Global)getApplication();
            if(mode == 0)
            	mp.stop();       //删除资源句柄，停止播放（出错的播放器不能stop，reset也会停止播放）
            mp.reset();		
            mp.release();		
            mp=null;
            myApp.mypinyin.mp3playmode=0;//播放  0:停止 1:播放
            if(mode==1)
            	sendbroadcast(2); 
            else
            	sendbroadcast(1);   
            stopSelf();
        }
	}
	private void sendbroadcast(int kind){
		  Intent intent = new Intent();  
	      intent.putExtra("music", kind);  
	      intent.setAction("com.valtavo.pinyinlearn.musicservice");  
	      sendBroadcast(intent);   
	}
	
	
}
