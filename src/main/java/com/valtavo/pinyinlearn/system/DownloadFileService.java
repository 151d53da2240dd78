/*
 * Downloads one file from a URL to a local path with FileDownloader and reports its state through
 * broadcasts. Whether the service is started or bound, it reads the source URL, the target path
 * and a caller tag from the intent. It then builds and starts one task whose listener turns
 * progress, completion and error into broadcasts. Each broadcast carries a status code, the tag
 * and the last progress fraction. The task, its id, the paths and the progress live in instance
 * fields, so each new start overwrites them, and later pause or delete calls act on the newest
 * task.
 */
package com.valtavo.pinyinlearn.system;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.valtavo.pinyinlearn.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class DownloadFileService extends Service {
	private static String TAG = "DownloadService";
	int mode = 0;
	/**
	 * Caller-chosen tag sent back unchanged in every broadcast, so receivers can tell which
	 * request a message belongs to. It is 0 when the intent lacks it.
	 */
	int user_mode = 0;
	String DownloadInFileName = null;
	String DownloadOutFileName = null;
	/**
	 * Once progress starts this lies between 0.1 and 1. It stays 0 until the first progress
	 * callback, so a completion or error that arrives earlier broadcasts 0.
	 */
	float currProgress = 0f;

	BaseDownloadTask singleTask;
	/**
	 * Id returned by start(). DownloadPause and the library-record clear in DownloadDelete both
	 * use it, and it is 0 before any download starts.
	 */
	int singleTaskId = 0;
	
	public class MyBinder extends Binder{  
        public DownloadFileService getService(){  
            return DownloadFileService.this;  
        }  
    } 
	
	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate()");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		super.onDestroy();
		myComplete();
		this.stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 Log.e(TAG, "onStartCommand()");

		 // Same setup as onBind: every start command reads the extras again and launches a fresh
		 // download.
		 user_mode = intent.getIntExtra("user_mode", 0);
		 DownloadInFileName = intent.getStringExtra("in_file").toString();
		 DownloadOutFileName = intent.getStringExtra("out_file").toString();
		 myStart();

		 // Not restarted after the process is killed: without its intent there is nothing to fetch.
		 return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		 Log.e(TAG, "onBind()");

		 user_mode = intent.getIntExtra("user_mode", 0);
		 DownloadInFileName = intent.getStringExtra("in_file").toString();
		 DownloadOutFileName = intent.getStringExtra("out_file").toString();
		 myStart();

		 // The binder only hands back this service instance, so a bound caller can call
		 // DownloadPause or DownloadDelete on the current task.
		 return new MyBinder();
		 
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		 Log.e(TAG, "onUnbind()");

		 return super.onUnbind(intent);
	}
	

	public void myComplete() {
		
	}

	private void myStart() {
		// With setForceReDownload(true) the library fetches the file again even if the target
		// already exists, so an earlier copy is overwritten.
		singleTask = FileDownloader.getImpl().create(DownloadInFileName)
								.setPath(DownloadOutFileName)
								.setForceReDownload(true)
								.setListener(new FileDownloadListener() {

									@Override
									protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

									}

									@Override
									protected void progress(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
										// Fraction of bytes received. For example, 512 of 10240
										// bytes gives 0.05, which the next step raises to 0.1.
										currProgress = (float)(soFarBytes)/totalBytes;

										//进度最小按0.1上报：
										if(currProgress<0.1)
											currProgress = 0.1f;

										// Status 6 marks a progress update, 4 below marks
										// completion and 5 an error, so receivers switch on the
										// "mode" extra.
										mySendBroadcast(6);

									}

									@Override
									protected void completed(BaseDownloadTask task) {
										// 下载成功状态：
										Log.e(TAG,getString(R.string.str_download_complete));

										myComplete();

										mySendBroadcast(4);
									}

									@Override
									protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
										// 下载暂停：

									}

									@Override
									protected void error(BaseDownloadTask task, Throwable e) {
										// 下载出错状态：
										Log.e(TAG,getString(R.string.str_download_error));
										myComplete();

										mySendBroadcast(5);

										//删除可能下载了一部分的文件：
										DownloadDelete();

									}

									@Override
									protected void warn(BaseDownloadTask task) {
										// 在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务。

									}
								});

				singleTaskId = singleTask.start();
	}

	public void DownloadPause()
	{
		Log.d("DownloadFile", "pause_single task:"+singleTaskId);
		FileDownloader.getImpl().pause(singleTaskId);
	}

	public void DownloadDelete()
	{
		// Removes the library's stored record for this task under its default root, so a later
		// start does not pick it up. It then deletes the output file and its temporary sibling.
		final boolean deleteDataBase = FileDownloader.getImpl().clear(singleTaskId, FileDownloadUtils.getDefaultSaveRootPath());
		boolean delate = false;
		File file = new File(DownloadOutFileName);
		if(file.exists())
			delate = file.delete();
		Log.d("DownloadFile", "delete_single file,deleteDataBase:"+deleteDataBase+",strDownloadPath:"+DownloadOutFileName+",delate:"+delate);

		//以防万一，删除临时文件：
		File file1 = new File(FileDownloadUtils.getTempPath(DownloadOutFileName));
		file1.delete();
	}

	/**
	 * The intent names no target component, so it is delivered by its action string to every
	 * registered receiver that matches.
	 */
	private void mySendBroadcast(int mode) {
		Intent intent = new Intent();
		intent.putExtra("mode", mode);
		intent.putExtra("user_mode", user_mode);
		intent.putExtra("progress", currProgress);

		intent.setAction("com.valtavo.pinyinlearn.downloadfileservice");
		sendBroadcast(intent);		
	}

}
