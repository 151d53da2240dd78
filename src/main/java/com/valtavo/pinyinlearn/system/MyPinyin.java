/*
 * Opens the pinyin learning library file and answers lookups from it. The constructor opens
 * PyLearnPath/PyLearnName, finds sub-libraries 0 to 6 through the link library and indexes every
 * base-library item into all_data. Each item then owns five consecutive content positions, which
 * GetPyString reads as text and GetPyMp3 extracts to a file. The Curr and mp3playmode fields are
 * shared playback state that MusicService reads and writes.
 */
package com.valtavo.pinyinlearn.system;

import android.content.Context;

import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.zuokufunc.BaseLibClass;
import com.alvonex.zuokufunc.LinkLibClass;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPinyin {
	private Context myContext;
    /**
     * One map per base-library item, in directory order: Eng holds its text, and Mulu0 and Mulu1
     * hold the top-level and inner index where it was found.
     */
    public ArrayList<HashMap<String, Object>> all_data=new ArrayList<HashMap<String, Object>>();

	FileSystemClass fslib=new FileSystemClass();
	LinkLibClass linklib=new LinkLibClass();
	
	public LinkLibClass.struLinkLibContentInfo linkinfo_base=new LinkLibClass.struLinkLibContentInfo();
	public BaseLibClass myBaseLib = new BaseLibClass();

	public LinkLibClass.struLinkLibContentInfo linkinfo_video=new LinkLibClass.struLinkLibContentInfo();
	public BaseLibClass myBaseVideoLib = new BaseLibClass();
	
	public LinkLibClass.struLinkLibContentInfo linkinfo_kx=new LinkLibClass.struLinkLibContentInfo();
	public BaseLibClass myBaseKXLib = new BaseLibClass();

	public LinkLibClass.struLinkLibContentInfo linkinfo_write=new LinkLibClass.struLinkLibContentInfo();
	public BaseLibClass myBaseWriteLib = new BaseLibClass();
	
	public LinkLibClass.struLinkLibContentInfo linkinfo_hzdajia=new LinkLibClass.struLinkLibContentInfo();
	public LinkLibClass.struLinkLibContentInfo linkinfo_miyu_cy=new LinkLibClass.struLinkLibContentInfo();
	public LinkLibClass.struLinkLibContentInfo linkinfo_naojin=new LinkLibClass.struLinkLibContentInfo();
	
	public int mp3playmode=0; //播放  0:停止 1:播放
	public int CurrMp3ListItem=0;
	public int CurrMp3ListItemWrite=0;
	public int CurrMp3ReadMode=0;
	public int CurrMp3Time=0;
	public int iCurrPinYinItem0=0;
	public int iCurrPinYinItem1=0;
	Global global;
	/**
	 * Needs Global as application context with PyLearnPath and PyLearnName set. Sub-libraries 0 to
	 * 3 are opened as base, video, kx and write; 4 to 6 (the word games) are located for their screens.
	 */
	public MyPinyin(Context myContext) {
		super();
		this.myContext = myContext;
		global=(Global)myContext.getApplicationContext();
		String pathname=global.PyLearnPath+"/"+global.PyLearnName;
		fslib.fs_open(pathname,FileSystemClass.FS_OPENMODE_READ);
		linklib.Open(fslib,0);


		linkinfo_base=linklib.GetSubLibAddr(0);
		myBaseLib.Open(linkinfo_base.fp,linkinfo_base.Addr);

		linkinfo_video=linklib.GetSubLibAddr(1);
		myBaseVideoLib.Open(linkinfo_video.fp,linkinfo_video.Addr);

		linkinfo_kx=linklib.GetSubLibAddr(2);
		myBaseKXLib.Open(linkinfo_kx.fp,linkinfo_kx.Addr);

		linkinfo_write=linklib.GetSubLibAddr(3);
		myBaseWriteLib.Open(linkinfo_write.fp,linkinfo_write.Addr);

		linkinfo_hzdajia=linklib.GetSubLibAddr(4);
		linkinfo_miyu_cy=linklib.GetSubLibAddr(5);
		linkinfo_naojin=linklib.GetSubLibAddr(6);
		
		int iCount0,iCount1;
		int iPos;
		String sItem;

		myBaseLib.GoRoot();				//转到目录根目录下
		iCount0=myBaseLib.GetMaxItem();	//获取目录下的项目数
		
		for(int i=0;i<iCount0;i++){
			// Each inner directory is left again with GoPrePath, so the next GoNextPath(i) starts
			// from the root rather than from the previous directory.
			myBaseLib.GoNextPath(i);		//转到路径
			iCount1=myBaseLib.GetMaxItem();
			for(int j=0;j<iCount1;j++){
				// GetData maps the j-th entry to a content position, which ReadContentEx reads as
				// text in mode 0.
				iPos=myBaseLib.GetData(j);
				sItem=myBaseLib.ReadContentEx(iPos, 0);

				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("Eng",sItem);
				map.put("Mulu0",i);
				map.put("Mulu1",j);
				all_data.add(map);
			}			
			myBaseLib.GoPrePath();
		}
		
	}	
	
	
	
    public int GetPinyinPosition(String sItemEng){
    	int posi=-1;    	
    	// A linear scan returns the first exact, case-sensitive match, or -1 when the text is
    	// absent; that -1 makes GetPyString return null.
    	for(int i=0;i<all_data.size();i++){
    		String sItem =all_data.get(i).get("Eng").toString();
    		if(sItem.equals(sItemEng)){
    			posi=i;
    			break;
    		}
    	}
    	return posi;
    }

    
    
	public boolean GetLinkLibFile(int linkid, String filename){
		return linklib.GetSubLibFile(linkid, filename);
	}

	public String GetPyString(int PinyinItem,int kind){	//kind:0,2:拼音 1,3:汉字 4:竖线拼音 5:竖线英文 6:竖线汉字
		int pos=PinyinItem;
		int mode;
 
		if(pos==-1)
			return null;
		// The position is item*5 plus a slot; for item 3, kind 1 reads position 17 in mode 1, and
		// kind 5 reads position 15 in mode 5.
		switch(kind){
		case 0:pos=pos*5+1;		//拼音
			   mode=1;
			   break;
		case 1:pos=pos*5+2;		//汉字
			   mode=1;
			   break;
		case 2:pos=pos*5+1;		//拼音
			   mode=0;
			   break;
		case 3:pos=pos*5+2;		//汉字
			   mode=0;
			   break;
		case 4:pos=pos*5+3;		//竖线拼音
			   mode=5;
			   break;
		case 5:pos=pos*5;		//竖线英文
			   mode=5;
			   break;
		case 6:pos=pos*5+4;		//竖线汉字
			   mode=5;
			   break;
		// Any other kind reads PinyinItem itself as the position, with kind as the mode.
		default:mode=kind;		//其他的按原位置和原类型读取
		}	
		return myBaseLib.ReadContentExByPosition(pos, mode);
	}
	
	public int GetAdditionalInfo(int PinyinItem,int kind,String fileName){
		if(PinyinItem==-1)
			return 0;
		
		// The write's outcome is not checked; 1 is returned whenever the position is not -1.
		myBaseLib.ReadContentToFileByPosition(PinyinItem, kind, fileName);
		return 1;
	}
	
	public String GetPyMp3(int PinyinItem,int kind,String fileName) {
		
		global=(Global)myContext.getApplicationContext();
		
		// The clip is written to fileName under PyLearnPath, replacing any earlier clip of that
		// name, and this path is returned whatever the extraction did.
		String sname=global.PyLearnPath+"/"+fileName;

		// For item 3, kind 2 extracts position 17 with kind 3; kinds outside 1 to 6 fall back to
		// position 15 with kind 3.
		if(kind==1)
			GetAdditionalInfo(PinyinItem*5+1,3,sname);		//拼音mp3
		else if(kind==2)
			GetAdditionalInfo(PinyinItem*5+2,3,sname);		//汉字mp3
		else if(kind==3)
			GetAdditionalInfo(PinyinItem*5,2,sname);		//英文标准发音	
		else if(kind==4)
			GetAdditionalInfo(PinyinItem*5,4,sname);		//自由拼音
		else if(kind==5)
			GetAdditionalInfo(PinyinItem*5+3,4,sname);		//竖线拼音
		else if(kind==6)
			GetAdditionalInfo(PinyinItem*5+4,4,sname);		//竖线汉字
		else
			GetAdditionalInfo(PinyinItem*5,3,sname);		//其他的，读拼音mp3

		return sname;
	}	
	
}
