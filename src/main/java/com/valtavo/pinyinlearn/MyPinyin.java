/*
 * Opens catalogue data files and reads item entries from them: audio and video byte ranges are
 * copied into files under PyLearnPath, and text is decoded as UTF-16LE. The main catalogue is
 * always opened. The second is opened only when the story file exists and the Downloader for its
 * URL reports isFirst. Downloaders are kept in global.downloaders keyed by URL, so a later
 * construction reuses the existing one. The public Curr* and mp3playmode fields are shared state
 * that MusicService reads and writes.
 */
package com.valtavo.pinyinlearn;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvonex.cataloguefunc.CatalogueClass;
import com.alvonex.cataloguefunc.CatalogueShowClass;
import com.alvonex.filedownload.Downloader;
import com.alvonex.filedownload.LoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MyPinyin {
	public CatalogueShowClass mcdata;
	public CatalogueShowClass mcdata1;
	/**
	 * 1 only when the second catalogue was opened in the constructor; GetPyMp4 reads mcdata1,
	 * which is created only in that case.
	 */
	public int LibExFlag = 0;
	/**
	 * 1 while MusicService is playing, reset to 0 when it releases its player.
	 */
	public int mp3playmode = 0;
	/**
	 * -1 means no item is chosen; GetPyMp3 then returns null unless the read mode is 4.
	 */
	public int CurrMp3ListItem = -1;
	public int CurrMp3ReadMode = 0;
	public int CurrMp3Time = 0;
	private Context myContext;
	
	public MyPinyin(Context context){
		myContext = context;
		int ii;
		Global global = (Global)myContext.getApplicationContext();

		String[] fileName = new String[2];
		int[] fileNum = new int[2];
		
		fileName[0] = global.PyLearnPath + "/" + global.PyLearnName;
		fileNum[0] = 0x23;
		try {
			mcdata = new CatalogueShowClass();
			// A nonzero result only shows a toast; the language and path calls below still run.
			ii = mcdata.Open(1, fileNum, null, fileName);
			if(ii != 0){
				Toast.makeText(myContext, "Open Catalogue ERROR!!!", Toast.LENGTH_LONG).show();
			}
			mcdata.SetCurrLang(0, 0);
			mcdata.GoNextPath(0);		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String[] fileName1 = new String[2];
		int[] fileNum1 = new int[2];
		fileName1[0] = global.PyLearnPath + "/" + global.PyLearnName1;
		fileNum1[0] = 0x23;
		if(global.GetStoryFileExist() == 1){
			LibExFlag = 1;
			String CurrUrlAddr = global.ReadUrlAddr(0);
			String CurrFilePath = fileName1[0];
			
			int threadcount = 1;
			Downloader downloader = global.downloaders.get(CurrUrlAddr); 
			if(downloader == null){
				downloader = new Downloader(CurrUrlAddr, CurrFilePath, threadcount, myContext, mHandler, 0);
				global.downloaders.put(CurrUrlAddr, downloader);
			}

			// When isFirst is false the flag is cleared and mcdata1 stays null.
			if(downloader.isFirst() == false){
				LibExFlag = 0;	
			}
			else{
				try {
		    		mcdata1 = new CatalogueShowClass();
			    	ii = mcdata1.Open(1, fileNum1, null, fileName1);
			    	if(ii != 0){
			    		Toast.makeText(myContext, "Open Catalogue 1 ERROR!!!", Toast.LENGTH_LONG).show();
			    	}
			    	mcdata1.SetCurrLang(0, 0);
			    	mcdata1.GoNextPath(0);		
		    	} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		}
		else{
			LibExFlag = 0;
		}
		
	}

	
	/**
	 * Only read mode 0 reads an entry, using selector 0; any other mode returns null. If the read
	 * throws, the empty info object made just before is returned.
	 */
	public CatalogueShowClass.struCatalogueShowContentInfo GetPyInfo(int ItemIndex, int PyReadMode){
		int Data = 0;
		CatalogueShowClass.struCatalogueShowContentInfo voiceinfo =null;
		
		if(PyReadMode == 0){
			Data = mcdata.GetData(ItemIndex);
			
			voiceinfo = new CatalogueShowClass.struCatalogueShowContentInfo();
			
			try {
				voiceinfo = mcdata.ReadContentInfo(0, Data, 0);
			} catch (IOException e) {
				e.printStackTrace();
			}				
		}
		
		return voiceinfo;
	}
	/**
	 * The read mode picks the content selector: 1→2, 2→3, 3→8, 4→9, 5→7 and any other mode→1. Item
	 * -1 is accepted only with mode 4, which steps to the parent path and reads its item 0.
	 */
	public String GetPyMp3(int ItemIndex, int PyReadMode, String PicName){
		
		int Data = 0;
		int OrgItemIndex = ItemIndex;
		Global global = (Global)myContext.getApplicationContext();
		String PicPath = global.PyLearnPath; 
		
		if(ItemIndex == -1){
			if(PyReadMode == 4){
				try {
					mcdata.GoPrePath();
					ItemIndex = 0;
				} catch (IOException e1) {
					e1.printStackTrace();	
				}
			}
			else{
				return null;
			}
		}
		
		PicPath += ("/" + PicName);

		RandomAccessFile ff = null;
		try {
			Data = mcdata.GetData(ItemIndex);
			CatalogueShowClass.struCatalogueShowContentInfo voiceinfo =null;
			voiceinfo = new CatalogueShowClass.struCatalogueShowContentInfo();
			if(PyReadMode == 1){
				voiceinfo = mcdata.ReadContentInfo(0, Data, 2);
			}
			else if(PyReadMode == 2){
				voiceinfo = mcdata.ReadContentInfo(0, Data, 3);
			}
			else if(PyReadMode == 3){
				voiceinfo = mcdata.ReadContentInfo(0, Data, 8);
			}
			else if(PyReadMode == 4){
				voiceinfo = mcdata.ReadContentInfo(0, Data, 9);
			}
			else if(PyReadMode == 5){
				voiceinfo = mcdata.ReadContentInfo(0, Data, 7);
			}
			else{
				voiceinfo = mcdata.ReadContentInfo(0, Data, 1);
			}
			
			ff = new RandomAccessFile(PicPath, "rw");

			// Opening in "rw" mode keeps old contents, so presizing to Len cuts off the tail of a
			// longer clip written earlier.
			ff.setLength(voiceinfo.Len);
			int mm = 65536;
			byte[] buff = new byte[mm];
			voiceinfo.fp.fs_GetFileID().seek(voiceinfo.Addr);	
			
			// Copies in chunks of at most the buffer size; for Len 150000 the chunks are 65536,
			// 65536 and then 150000−131072 = 18928.
			for (int ii = 0; ii < voiceinfo.Len; ii += mm) {
				if (ii + mm < voiceinfo.Len) {
					mm = 65536;
				} else {
					mm = voiceinfo.Len - ii;
				}
				
				voiceinfo.fp.fs_GetFileID().read(buff, 0, mm);
				ff.write(buff, 0, mm);
			}
			
			ff.close();
			// restore the path left by GoPrePath above
			if ((OrgItemIndex == -1) && (PyReadMode == 4)){
				mcdata.GoNextPath(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A file not copied whole is closed and removed: the caller then finds no file, not a
			// cut one or the one of an earlier item.
			try {
				if (ff != null) ff.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			new File(PicPath).delete();
		}
		
		return PicPath;
	}
	/**
	 * Performs the same copy as GetPyMp3 from the second catalogue, always with selector 9 and
	 * with no handling of item -1, so it needs LibExFlag to be 1.
	 */
	public String GetPyMp4(int ItemIndex, int PyReadMode, String PicName){
		
		int Data = 0;
		Global global = (Global)myContext.getApplicationContext();
		String PicPath = global.PyLearnPath; 
		
		PicPath += ("/" + PicName);

		RandomAccessFile ff = null;
		try {
			Data = mcdata1.GetData(ItemIndex);
			CatalogueShowClass.struCatalogueShowContentInfo voiceinfo =null;
			voiceinfo = new CatalogueShowClass.struCatalogueShowContentInfo();
			voiceinfo = mcdata1.ReadContentInfo(0, Data, 9);
			
			ff = new RandomAccessFile(PicPath, "rw");

			ff.setLength(voiceinfo.Len);
			int mm = 65536;
			byte[] buff = new byte[mm];
			voiceinfo.fp.fs_GetFileID().seek(voiceinfo.Addr);	
			
			for (int ii = 0; ii < voiceinfo.Len; ii += mm) {
				if (ii + mm < voiceinfo.Len) {
					mm = 65536;
				} else {
					mm = voiceinfo.Len - ii;
				}
				
				voiceinfo.fp.fs_GetFileID().read(buff, 0, mm);
				ff.write(buff, 0, mm);
			}
			
			ff.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (ff != null) ff.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			new File(PicPath).delete();
		}
		
		return PicPath;
	}	
	
	/**
	 * Read modes 0–3 decode one of two strings: modes 0 and 1 use selector 4, modes 2 and 3 use
	 * selector 5. Modes 0 and 2 return the first string, modes 1 and 3 the second. Mode 4 decodes
	 * selector 6 whole. Other modes and item -1 give null.
	 */
	public String GetPyString(int ItemIndex, int PyReadMode){
		byte[] contentstr = new byte[100];
		int contnetlen = 100;
		CatalogueClass.struCatalogueNodeAttr nodeattr = new CatalogueClass.struCatalogueNodeAttr();
		String contentstr1;
		
		if(ItemIndex == -1){
			return null;
		}
		
		try {
			
			nodeattr = mcdata.GetCurrItemData(ItemIndex);
			
			if((PyReadMode == 0) || (PyReadMode == 1) || (PyReadMode == 2) || (PyReadMode == 3)){
				if((PyReadMode == 0) || (PyReadMode == 1)){
					contnetlen = mcdata.ReadContent(0, nodeattr.Data, contentstr, contnetlen,4);
				}
				else{
					contnetlen = mcdata.ReadContent(0, nodeattr.Data, contentstr, contnetlen,5);
				}
				
				// the content holds two UTF-16LE strings separated by a null character
				int ii, jj;
				// Steps one UTF-16 unit at a time, so ii ends at the separator or at contnetlen.
				// For bytes 61 00 62 00 00 00 63 00, ii stops at 4, giving "ab" and then "c" from
				// offset 6.
				for(ii = 0; ii < contnetlen; ){
					if((contentstr[ii] == 0 ) && (contentstr[ii + 1] == 0)){
						break;
					}
					ii += 2;
				}
				
				if((PyReadMode == 0) || (PyReadMode == 2)){
					contentstr1 = new String(contentstr, 0, ii, "UTF-16LE");
				}
				else{
					byte[] contentstr2 = new byte[100];
					jj = 0;
					// Starts two bytes past the separator to skip the null unit.
					for(ii += 2; ii < contnetlen; ){
						contentstr2[jj++] = contentstr[ii];
						contentstr2[jj++] = contentstr[ii + 1];
					
						ii += 2;
					}
					contentstr1 = new String(contentstr2, 0, jj, "UTF-16LE");	
				}
				
				return contentstr1;
			}
			else if(PyReadMode == 4){
				contnetlen = mcdata.ReadContent(0, nodeattr.Data, contentstr, contnetlen,6);
				contentstr1 = new String(contentstr, 0, contnetlen, "UTF-16LE");
				
				return contentstr1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Passed to every Downloader created here; messages 1 and 2 carry a URL key of
	 * global.downloaders in obj, with arg1 as the length and arg2 as the completed size, and the
	 * handler reads that downloader's progress.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:	
		case 1:	
			Global global = (Global)myContext.getApplicationContext();
			
			String url = (String) msg.obj;
			int length = msg.arg1;
			int compeleteSize = msg.arg2;
			Downloader downloader = global.downloaders.get(url);
			if (downloader != null) {
				LoadInfo loadInfo = downloader.getDownloaderInfors();
				int fileSize = loadInfo.getFileSize();
				int complete = loadInfo.getComplete();
			}
		}
		}
	};
					
}
