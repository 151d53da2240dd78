/*
 * Application object shared by every screen: it holds the MyPinyin instance that MainActivity
 * sets, the intent of the running MusicService, and the 47 pinyin syllables split across three
 * tables. At start-up it copies the asset pylearnlib.bin into the app's data directory unless a
 * file there already begins with the same 4 bytes. It also offers a network check and a
 * file-presence check.
 */
package com.valtavo.pinyinlearn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvonex.filedownload.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class Global extends Application {
	public static final int MAX_PY_NUM = 47;
	MyPinyin mypinyin;
	Intent MusicIntent;
	public String PyLearnPath = "/data/data/com.valtavo.pinyinlearn";
	public String PyLearnName = "pylearnlib.bin";
	public String PyLearnName1 = "pylearnlib1.bin";
	public int CurrDownloadingNum = 0;
	public Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	@Override
	public void onCreate() {

		super.onCreate();

		try {
			String name = PyLearnPath + "/" + PyLearnName;
			// CompareFileExist returns false when the file is missing or its first 4 bytes differ
			// from the asset's, and only then is the asset copied over; any IOException is printed
			// and start-up carries on.
			if (CompareFileExist(PyLearnName, name) == false) {
				CopyFileToSD(PyLearnName, name);
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	private boolean CompareFileExist(String name, String name1)
			throws IOException {

		File fp = new File(name1);

		if (fp.exists()) {
			InputStream inputname = getAssets().open(name);
			byte[] buffer = new byte[4];
			inputname.read(buffer);
			inputname.close();

			RandomAccessFile accessFile = new RandomAccessFile(name1, "r");
			byte[] buffer1 = new byte[4];
			accessFile.read(buffer1);
			accessFile.close();
			if (buffer[0] == buffer1[0] && buffer[1] == buffer1[1]
					&& buffer[2] == buffer1[2] && buffer[3] == buffer1[3])
				return true;
		}
		return false;
	}

	private void CopyFileToSD(String name, String strOutFileName)
			throws IOException {
		OutputStream myOutput = new FileOutputStream(strOutFileName);
		InputStream myInput = getAssets().open(name);
		byte[] buffer = new byte[1024];
		int length = myInput.read(buffer);
		// read returns -1 at end of stream, which ends the loop; each write covers only length
		// bytes, so a short last block is not padded.
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}
		myOutput.flush();
		myInput.close();
		myOutput.close();
	}

	public void SetMyPinyin(MyPinyin ss) {
		mypinyin = ss;
	}

	public MyPinyin GetMyPinyin() {
		return mypinyin;
	}

	/**
	 * The three tables form one index space used by GetPinyinName, GetPinyinPosition and the grids
	 * in MainActivity: 6 single vowels at 0..5, 23 initials at 6..28 and 18 finals at 29..46,
	 * adding up to MAX_PY_NUM.
	 */
	public String PinyinName1[] = { "a", "o", "e", "i", "u", "ü" };
	public String PinyinName2[] = { "b", "p", "m", "f", "d", "t", "n", "l",
			"g", "k", "h", "j", "q", "x", "zh", "ch", "sh", "r", "z", "c", "s",
			"y", "w" };
	public String PinyinName3[] = { "ai", "ei", "ui", "ao", "ou", "iu", "ie",
			"üe", "er", "an", "en", "in", "un", "ün", "ang", "eng", "ing",
			"ong" };

	public String GetPinyinName(int num) {
		String ss = null;
		// Example: num = 30 is past 29, so it reads PinyinName3[30 - 29] = "ei". A value of 47 or
		// more returns null, while a negative value throws ArrayIndexOutOfBoundsException from the
		// first table.
		if (num < 6) {
			ss = PinyinName1[num];
		} else if (num < 29) {
			ss = PinyinName2[num - 6];
		} else if (num < MAX_PY_NUM) {
			ss = PinyinName3[num - 6 - 23];
		}
		return ss;
	}

	public int GetPinyinPosition(String ss) {
		int num = -1;
		// Linear scan over the same 0..46 numbering, returning the first match or -1; "zh" is
		// entry 14 of PinyinName2 and so yields 20. A null ss throws NullPointerException.
		for (int ii = 0; ii < MAX_PY_NUM; ii++) {
			if (ii < 6) {
				if (ss.equals(PinyinName1[ii])) {
					num = ii;
					break;
				}
			} else if (ii < 29) {
				if (ss.equals(PinyinName2[ii - 6])) {
					num = ii;
					break;
				}
			} else if (ii < MAX_PY_NUM) {
				if (ss.equals(PinyinName3[ii - 6 - 23])) {
					num = ii;
					break;
				}
			}
		}
		return num;

	}

	// 检测当前手机是否联网或者连接上WiFi啦
	public boolean isNetworkAvailable(Context context) {

		// 连接管理对象
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cwjManager != null) {

			// 调用getAllNetworkInfo方法，返回一个NetworkInfo数组，保存了所有的网络信息
			NetworkInfo[] info = cwjManager.getAllNetworkInfo();

			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					System.out.println(i + "===状态===" + info[i].getState());
					System.out.println(i + "===类型===" + info[i].getTypeName());
					// Returns true as soon as any listed network reports CONNECTED, after printing
					// each entry's state and type along the way.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	//读取网络地址
	public String ReadUrlAddr(int num){
		String ur = "http://www.downloads.example/uploads/androidapp/pinyinlearn/" + PyLearnName1;
		return ur;
	}
	//读取目录下文件是否存在
	public int GetStoryFileExist(){
		String name = PyLearnPath + "/" + PyLearnName1;
		File fp = new File(name);
		// Returns 1 when pylearnlib1.bin is in the data directory and 0 otherwise.
		if(fp.exists()){
			return 1;
		}
		return 0;
	}

}
