/*
 * Application object that the rest of the app reaches for shared state: it holds the pinyin
 * tables, display settings, ad switches and a set of file, network, clipboard and broadcast
 * helpers. At startup onCreate restores the bundled library file if needed, loads the pinyin font,
 * sets up FileDownloader, builds the pinyin and book helpers, and then reads a remote version file
 * that decides URLVersion, URLApkName and ADFlag. Display settings live in public fields that
 * GetSystemSettingData fills from the "config" preferences and SaveSystemSettingData writes back
 * and announces by broadcast. The ad methods read ADFlag, so their result depends on
 * getURLVersionInfo having run first.
 */
package com.valtavo.pinyinlearn.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valtavo.pinyinlearn.mydb.DBMyBooks;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Global extends Application {
	public final static String MyAppURLBasePath = "http://www.appvendor.example/uploads/MyAndroidApp/ChinesePinYinLearn/";

	/**
	 * Static copy of the application, set first thing in onCreate so getAppContext works from
	 * anywhere once the application exists.
	 */
	private static Context context;
	public int SystemVerNo = 0;
	/**
	 * getURLVersionInfo maps a remote value of 2 to 0 or 1, so the ad methods only ever compare
	 * against 1.
	 */
	public int ADFlag = 1; //0=不显示  1=显示广告
	public int ADPayFlag = 0;
	/**
	 * Colours are ARGB ints; these four defaults are what GetSystemSettingData falls back to when
	 * a colour was never saved.
	 */
	public int DefaultPyColor = 0xff000000;
	public int DefaultHzColor = 0xff333399;
	public int DefaultPySelectColor = 0xffff0000;
	public int DefaultHzSelectColor = 0xffdaa520;
	public int PinYinSelectMulu = 0;

	public String URLVersion = null;
	public String URLApkName = null;

	/**
	 * The bundled library asset is copied to PyLearnPath + "/" + PyLearnName inside the app's
	 * private data directory.
	 */
	public String PyLearnPath = "/data/data/com.valtavo.pinyinlearn";
	public String PyLearnName = "py_learn_lib.bin";
	public String PinYinLocalBaseAddr = "/data/data/com.valtavo.pinyinlearn/PinYinMain";

	public Typeface tf_py;
	public Intent MusicIntentOne = null;
	public int MusicPlayMode = 0;
	public int MusicCurrPlayPosition = 0;
	public String MusicPlayNameOne[] = new String[5];

	public String PinyinName1[] = {"a","o","e","i","u","ü"};
	public String PinyinName2[] = {"b","p","m","f","d","t","n","l","g","k","h","j","q","x","zh","ch","sh","r","z","c","s","y","w"};
	public String PinyinName3[] = {"ai","ei","ui","ao","ou","iu","ie","üe","er"};
	public String PinyinName4[] = {"an","en","in","un","ün"};
	public String PinyinName5[] = {"ang","eng","ing","ong"};

	public int FontMode = 0;
	public int FontSize = 1;      //FontSizePx/FontSizePy/FontSizeHz 的下标
	/**
	 * The three size arrays are read in parallel through FontSize; for example FontSize 1 gives 60
	 * px, pinyin size 14 and hanzi size 28.
	 */
	public float FontSizePx[] = {50,60,70,80};
	public int FontSizePy[] = {12,14,16,18};
	public int FontSizeHz[] = {24,28,32,36};
	public int PyColor = 0xff000000;
	public int HzColor = 0xff333399;
	public int PySelectColor = 0xffff0000;
	public int HzSelectColor = 0xffdaa520;
	public int iShowTranslate = 1;
	public int iShowDDBox = 1;
	public int PrivacyPolicyFlag = 0;

	public int StrokesSpeed = 1;

	/**
	 * Equals 6 + 23 + 9 + 5 + 4, the combined length of PinyinName1 to PinyinName5, which together
	 * form one index space.
	 */
	public final static int MAX_PY_NUM = 47;

	/**
	 * Maps a flat index to its pinyin: 0-5 first table, 6-28 second, 29-37 third, 38-42 fourth,
	 * 43-46 fifth. For example idx 30 gives PinyinName3[1], "ei". Indexes of 47 or more return
	 * null, while a negative index takes the first branch and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String GetPinyinName(int idx){
		if(idx < 6)
			return PinyinName1[idx];
		else if(idx < 6+23) {
			return PinyinName2[idx - 6];
		} else if(idx < 6+23+9){
			return PinyinName3[idx - (6+23)];
		} else if(idx < 6+23+9+5){
			return PinyinName4[idx - (6+23+9)];
		} else if(idx < MAX_PY_NUM){
			return PinyinName5[idx - (6+23+9+5)];
		}
		return null;
	}

	/**
	 * Inverse of GetPinyinName, scanning the same ranges in order; for example "zh" is
	 * PinyinName2[14], so it returns 6 + 14 = 20. Returns -1 when nothing matches; a null pystr
	 * throws NullPointerException on the first equals call.
	 */
	public int GetPinyinPosition(String pystr){
		for(int i = 0;i < MAX_PY_NUM;i++){
			if(i < 6){
				if(pystr.equals(PinyinName1[i])) return i;
			} else if(i < 6+23) {
				if(pystr.equals(PinyinName2[i - 6])) return i;
			} else if(i < 6+23+9){
				if(pystr.equals(PinyinName3[i - (6+23)])) return i;
			} else if(i < 6+23+9+5){
				if(pystr.equals(PinyinName4[i - (6+23+9)])) return i;
			} else if(i < MAX_PY_NUM){
				if(pystr.equals(PinyinName5[i - (6+23+9+5)])) return i;
			}
		}
		return -1;
	}

	/**
	 * Builds 47 maps, each holding one pinyin under the key "PyTxt", in the same order as the flat
	 * index, so list position i holds GetPinyinName(i).
	 */
	public ArrayList<HashMap<String, Object>> GetAllPinyin(){
		ArrayList<HashMap<String, Object>> AllPyList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < PinyinName1.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PyTxt", PinyinName1[i]);
			AllPyList.add(map);
		}

		for (int i = 0; i < PinyinName2.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PyTxt", PinyinName2[i]);
			AllPyList.add(map);
		}

		for (int i = 0; i < PinyinName3.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PyTxt", PinyinName3[i]);
			AllPyList.add(map);
		}

		for (int i = 0; i < PinyinName4.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PyTxt", PinyinName4[i]);
			AllPyList.add(map);
		}

		for (int i = 0; i < PinyinName5.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PyTxt", PinyinName5[i]);
			AllPyList.add(map);
		}

		return AllPyList;
	}

	public MyPinyin mypinyin;
	public DBMyBooks books_dao;
	public final static Context getAppContext(){
		return context;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before anything that calls getAppContext, including the helpers built below.
		context = this;

		// The asset is copied when the local file is missing or its first four bytes differ from
		// the asset's, so a changed asset replaces the old copy on the next start.
		if(!CompareFileExist(PyLearnName,PyLearnPath + "/" + PyLearnName)) {
			CopyFileToSD(PyLearnName,PyLearnPath + "/" + PyLearnName);
		}
		tf_py = Typeface.createFromAsset(getAssets(), "pinyin.ttf");

		SystemVerNo = MySystemUtil.getSystemVersionNo();

		// FileDownloader needs this setup before DownloadUrlFile can create tasks.
		FileDownloader.setup(this);

		mypinyin = new MyPinyin(context);
		books_dao = new DBMyBooks(this);

        // Runs the remote version check on the thread that runs onCreate, and each line it reads
        // can wait up to two seconds to connect and two more to read.
        getURLVersionInfo();
	}
	
	//比较资源文件与本地文件的前4个字节
	private boolean CompareFileExist(String asset, String filepath) {
		// Returns true only when both files exist and their first four bytes match; a missing
		// local file or any IOException gives false. Files with equal headers but different bodies
		// count as the same.
		boolean comp = false;
		File file = new File(filepath);
		if(file.exists()) {
			InputStream is = null;
			try {
				is = getAssets().open(asset);
				byte[] buffer = new byte[4];
				is.read(buffer);
				is.close();
				
				RandomAccessFile rf = new RandomAccessFile(filepath,"r");
				byte[] buff = new byte[4];
				rf.read(buff);
				rf.close();
				
				if(buffer[0] == buff[0] && buffer[1] == buff[1] && buffer[2] == buff[2] && buffer[3] == buff[3]) {
					comp = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return comp;
	}
	
	/**
	 * Copies in 1 KB chunks and overwrites filepath; an IOException is only printed, so a failed
	 * copy can leave a partial file that the next header check may or may not accept.
	 */
	private void CopyFileToSD(String asset, String filepath) {
		OutputStream out;
		try {
			out = new FileOutputStream(new File(filepath));
			InputStream in = getAssets().open(asset);
			byte[] buffer = new byte[1024];
			int readBytes = 0;
			while ((readBytes = in.read(buffer)) > 0) {
				out.write(buffer, 0, readBytes);
			}
			out.flush();
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * versionName of the installed package, or null if the lookup throws; getURLVersionInfo
	 * compares this against the remote Version value.
	 */
	public String getVersion(){
		try{
			PackageInfo packinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return packinfo.versionName;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public int getVersionCode(){
		try{
			PackageInfo packinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return packinfo.versionCode;
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Reads version.txt one line at a time through ReadUrlLineContent, which reopens the URL and
	 * rereads from the start for every line. The loop stops at end of file, on a non-200 response
	 * or error (all give null), or at a line reading END. Each line is name=value; a line with no
	 * "=" gets sidx -1, so cmd becomes "" and matches nothing.
	 */
	public void getURLVersionInfo(){
		int i=0;
		for(;;){
			String strline = ReadUrlLineContent(MyAppURLBasePath+"version.txt",i);
			if(strline==null || strline.equals("END")){
				break;
			}
			int sidx = strline.indexOf("=");
			String cmd = strline.substring(0, Math.max(sidx, 0));	//空行或无"="的行不是命令
			if(cmd.equals("Version")) {
				URLVersion = strline.substring(sidx+1, strline.length());
			}else if(cmd.equals("Ads")){
				// The Version line must come before the Ads line: with Version=2.1, Ads=2 and a
				// local versionName of 2.1, ADFlag becomes 0, but if Version has not been read yet
				// ADFlag stays 1.
				ADFlag = Integer.parseInt(strline.substring(sidx+1, strline.length()));
				//ADFlag=2：与服务器版本相同时不显示广告，否则显示
				if(ADFlag==2){
					ADFlag = 1;
					String lver = getVersion();
					if(URLVersion!=null && lver!=null && lver.equals(URLVersion)){
						ADFlag = 0;
					}
				}
			}else if(cmd.equals("ApkName")){
				URLApkName = strline.substring(sidx+1, strline.length());
			}
			i++;
		}
	}
	/**
	 * Not called from onCreate, so callers load settings themselves. Some fallbacks differ from
	 * the field initialisers: FontMode falls back to 2 (field starts at 0) and ADPayFlag to -1
	 * (field starts at 0), so -1 marks a value that was never saved.
	 */
	public void GetSystemSettingData(){
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		PrivacyPolicyFlag = sp.getInt("PrivacyPolicy", 0);
		FontMode = sp.getInt("FontMode", 2);
		FontSize = sp.getInt("FontSize", 1);
		PyColor = sp.getInt("PyColor", DefaultPyColor);
		HzColor = sp.getInt("HzColor", DefaultHzColor);
		PySelectColor = sp.getInt("PySelectColor", DefaultPySelectColor);
		HzSelectColor = sp.getInt("HzSelectColor", DefaultHzSelectColor);
		PinYinSelectMulu = sp.getInt("PinYinSelectMulu", 0);
		StrokesSpeed = sp.getInt("StrokesSpeed", 1);
		iShowTranslate = sp.getInt("ShowTranslate", 1);
		iShowDDBox = sp.getInt("ShowDDBox", 1);
		ADPayFlag = sp.getInt("ADPayFlag", -1);
	}

	/**
	 * commit writes synchronously before the broadcast, so receivers that reload settings on the
	 * "setting" extra see the new values.
	 */
	public void SaveSystemSettingData(){
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("PrivacyPolicy",PrivacyPolicyFlag);
		editor.putInt("FontMode", FontMode);
		editor.putInt("FontSize", FontSize);
		editor.putInt("PyColor", PyColor);
		editor.putInt("HzColor", HzColor);
		editor.putInt("PySelectColor", PySelectColor);
		editor.putInt("HzSelectColor", HzSelectColor);
		editor.putInt("PinYinSelectMulu", PinYinSelectMulu);
		editor.putInt("StrokesSpeed", StrokesSpeed);
		editor.putInt("ShowTranslate", iShowTranslate);
		editor.putInt("ShowDDBox", iShowDDBox);
		editor.putInt("ADPayFlag", ADPayFlag);
		editor.commit();

		Intent intent = new Intent();
		intent.putExtra("setting", 1);
		intent.setAction("com.valtavo.pinyinlearn.global");
		sendBroadcast(intent);
	}

	/**
	 * Shows a banner only when ADFlag is 1, otherwise hides the container. closemode 1 uses
	 * INVISIBLE, which keeps the space, and any other value uses GONE, which collapses it. A
	 * passed-in bv is reused; the listener is attached only when a new view is built. The returned
	 * view is what the caller should pass back next time.
	 */
	public UnifiedBannerView Tencent_ShowBanner2AD(Activity activity, final ViewGroup myBannerView, UnifiedBannerView bv, final int closemode){
		if(ADFlag == 1) {
			final UnifiedBannerADListener bdlistener = new UnifiedBannerADListener() {
				@Override
				public void onNoAD(AdError error) {
					if(closemode==1){
						myBannerView.setVisibility(View.INVISIBLE);
					}else{
						myBannerView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onADReceive() {
				}

				@Override
				public void onADExposure() {
				}

				@Override
				public void onADClosed() {
					if(closemode==1){
						myBannerView.setVisibility(View.INVISIBLE);
					}else{
						myBannerView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onADClicked() {
				}

				@Override
				public void onADLeftApplication() {
				}
			};
			if (bv == null) {
				if (bv != null) {
					bv.destroy();
				}
				bv = new UnifiedBannerView(activity, "YOUR_BANNER_POS_ID", bdlistener);
			}
			myBannerView.addView(bv, getUnifiedBannerLayoutParams(activity));
			bv.loadAD();
		}else{
			if(closemode==1){
				myBannerView.setVisibility(View.INVISIBLE);
			}else{
				myBannerView.setVisibility(View.GONE);
			}
		}
		return bv;
	}

	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
		Point screenSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
		// Full screen width with a 6.4:1 aspect ratio; a 1080 px wide screen gives a height of
		// Math.round(168.75) = 169.
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
	}

	//计算广告尺寸
	public ADSize getMyADSize() {
		// 全屏宽，高自适应
		ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
		return adSize;
	}
	//加载原生模板广告
	//bedx_flag：选择广告位
	public void Tencent_ShowNativeAD(final ViewGroup myBanner, NativeExpressAD ad, NativeExpressADView bv, int bedx_flag){
		NativeExpressAD nativeExpressAD;
		String posId = null;

		if(bedx_flag == 1){
			posId = "YOUR_NATIVE_POS_ID_1";
		}else if(bedx_flag == 2){
			posId = "YOUR_NATIVE_POS_ID_2";
		}else{
			posId = "YOUR_NATIVE_POS_ID_3";
		}

		// A one-element array lets the anonymous listener replace the captured view, since a
		// captured local variable itself cannot be reassigned.
		NativeExpressADView bvView[] = new NativeExpressADView[1];
		bvView[0] = bv;
		if(ADFlag == 1){
			nativeExpressAD = new NativeExpressAD(this, getMyADSize(), posId, new NativeExpressAD.NativeExpressADListener() {
				@Override
				public void onNoAD(AdError error) {
					myBanner.setVisibility(View.GONE);
				}

				@Override
				public void onADLoaded(List<NativeExpressADView> ads) {
					if (bvView[0] != null) {
						bvView[0].destroy();
					}
					bvView[0] = ads.get(0);
					bvView[0].render();
					if (myBanner.getChildCount() > 0) {
						myBanner.removeAllViews();
					}
					myBanner.addView(bvView[0]);
				}

				@Override
				public void onRenderFail(NativeExpressADView adView) {
				}

				@Override
				public void onRenderSuccess(NativeExpressADView adView) {
				}

				@Override
				public void onADExposure(NativeExpressADView adView) {
				}

				@Override
				public void onADClicked(NativeExpressADView adView) {
				}

				@Override
				public void onADClosed(NativeExpressADView adView) {
					myBanner.setVisibility(View.GONE);
				}

				@Override
				public void onADLeftApplication(NativeExpressADView adView) {
				}
			});
			nativeExpressAD.loadAD(1);
		}else{
			myBanner.setVisibility(View.GONE);
		}
	}

	//判断文件是否存在
	public boolean fileIsExists(String strFile)
	{
		File f=new File(strFile);
		if(!f.exists())
		{
			return false;
		}
		return true;
	}

	//新建目录
	public boolean fileMkDir(String filePath)
	{
		File dirs=new File(filePath);
		// make directory when it's not exists
		if(!dirs.exists())
		{
			dirs.mkdirs();
			return true;
		}
		return false;
	}

	@Override
	public boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 删除文件夹以及目录下的文件
	 * @param filePath
	 * 被删除目录的文件路径
	 * @return
	 * 目录删除成功返回true，否则返回false
	 */
	public boolean deleteDirectory(String filePath) {
		boolean flag = false;
		//如果filePath不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		//遍历删除文件夹下的所有文件(包括子目录)
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				//删除子文件
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) break;
			} else {
				//删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) break;
			}
		}
		if (!flag) return false;
		//删除当前空目录
		return dirFile.delete();
	}

	//删除文件或文件夹
	public boolean DeleteFolder(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		} else {
			if (file.isFile()) {
				// 为文件时调用删除文件方法
				return deleteFile(filePath);
			} else {
				// 为目录时调用删除目录方法
				return deleteDirectory(filePath);
			}
		}
	}

	//发送DB数据更新广播(用于广播刷新数据)
	public void myDBSendBroadcast(int mode){
		// Receivers tell updates apart by the "mode" extra under the "com.valtavo.pinyinlearn.db"
		// action.
		Intent intent = new Intent();
		intent.putExtra("mode", mode);
		intent.setAction("com.valtavo.pinyinlearn.db");
		sendBroadcast(intent);
	}

	//判断服务是否开启
	public boolean isServiceRunning(Context mContext, String ServiceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(200);
		if(myList.size()<=0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName();
			if (mName.equals(ServiceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	//判断是否有网络
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm==null){
			return false;
		}else{
			NetworkInfo[] ni = cm.getAllNetworkInfo();
			if (ni != null && ni.length>0) {
				for (int i = 0; i <ni.length ; i++) {
					if (ni[i].getState() ==NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	//获取网络图片
	public Bitmap GetUrlImageBitmap(String url){
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	//播放网络语音
	public void PlayUrlVoice(String url){
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try{
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();	//播放结束(或出错)后释放播放器
				}
			});
			mediaPlayer.start();
		}catch(IOException e){
			e.printStackTrace();
			mediaPlayer.release();
		}
	}

	/**
	 * Uses 30-second timeouts. The result is 0 when an IOException occurs and -1 when the server
	 * sends no usable length, as getContentLength reports.
	 */
	public int GetUrlFileSize(String urlstr){
		int fileLength = 0;
		try {
			URL url2 = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
			conn.setConnectTimeout(1000*30);
			conn.setReadTimeout(1000*30);
			conn.setRequestMethod("GET");
			conn.connect();
			fileLength = conn.getContentLength();
		} catch(IOException e){
			e.printStackTrace();
		}
		return fileLength;
	}

	//下载网络文件
	public void DownloadUrlFile(String urlpath,String savepath){
		FileDownloader.getImpl().create(urlpath)
				.setPath(savepath).setForceReDownload(true)
				.setListener(new FileDownloadListener() {
					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					}
					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					}
					@Override
					protected void completed(BaseDownloadTask task) {
					}
					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					}
					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
					}
					@Override
					protected void warn(BaseDownloadTask task) {
					}
				}).start();
	}

	//读取本地文本行内容
	public String ReadLocalLineContent(String filepath,int getline){
		String lineinfo = null, tempString = null;
		File file = new File(filepath);
		InputStream inputStream;
		if(!file.isDirectory()){
			try {
				inputStream = new FileInputStream(file);
				InputStreamReader inputStreamReader = null;
				inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				int line = 0;
				while((tempString = reader.readLine()) != null) {
					if(getline==line){
						lineinfo = tempString;
						break;
					}
					line++;
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return lineinfo;
	}

	//读取网络文本行内容
	public String ReadUrlLineContent(String url,int getline){
		// Replaces this thread's StrictMode policy with one whose only penalty is logging, so disk
		// and network access here is logged, not stopped; the policy stays in force on this thread
		// after the method returns.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		String lineinfo = null, tempString = null;
		try {
			URL myurl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
			conn.setConnectTimeout(2*1000);
			conn.setReadTimeout(2*1000);
			conn.setRequestMethod("GET");
			conn.connect();
			// Any status other than 200 leaves lineinfo null, which getURLVersionInfo treats as
			// end of file.
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				InputStream inputStream = conn.getInputStream();
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				int line = 0;
				while((tempString = reader.readLine()) != null) {
					if(getline==line){
						lineinfo = tempString;
						break;
					}
					line++;
				}
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lineinfo;
	}

	//复制文本到系统剪切板
	public static void copyTextToSystem(Context context, String text) {
		ClipboardManager systemService = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("Label", text);
		systemService.setPrimaryClip(clipData);
	}

	//获得系统剪切板文本
	public static String getSystemCopyText(Context context) {
		ClipboardManager systemService = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
		ClipData primaryClip = systemService.getPrimaryClip();
		if (primaryClip == null) {
			return null;
		}
		String text = primaryClip.getItemAt(0).coerceToText(context).toString();
		return text;
	}

	//显示信息
	public final static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
