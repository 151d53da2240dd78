/*
 * Reads one Chinese-character record from a file opened through FileSystemClass and exposes its
 * parts through getters. Open checks an 8-byte header at the given address. It then seeks to fixed
 * offsets within the record, and to offsets stored there that point to variable-length blocks,
 * decoding 2-byte units as UTF-16LE. Getters answer only while XHP_OpenFlag is 1, that is, after
 * an Open that ran to its last step; otherwise they return null, 0, an empty string or -1. Open
 * moves the shared file pointer, so callers reading the same file afterwards must seek first.
 */
package com.alvonex.hzfunc;

import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;

public class HZInfoClass 
{
	FileSystemClass hzfp;
	int BaseAddr;


	/**
	 * Offsets from the record start. Each adds the size of the field before it, 2 bytes for a
	 * UTF-16 unit and 4 for an int, so HZ_INFO_ADDR_BI_HUA_NUM is 10 + 2 = 12 and
	 * HZ_INFO_ADDR_JIE_GOU is 12 + 4 = 16.
	 */
	private static final int HZ_INFO_ADDR_HZ_CODE = 8;    //汉字编码
	private static final int HZ_INFO_ADDR_BU_SHOU_CODE = (HZ_INFO_ADDR_HZ_CODE + 2);//部首码
	private static final int HZ_INFO_ADDR_BI_HUA_NUM = (HZ_INFO_ADDR_BU_SHOU_CODE + 2);//笔画数
	private static final int HZ_INFO_ADDR_JIE_GOU = (HZ_INFO_ADDR_BI_HUA_NUM + 4);//结构码
	private static final int HZ_INFO_ADDR_PINYIN = (HZ_INFO_ADDR_JIE_GOU + 4);//拼音表偏移
	private static final int HZ_INFO_ADDR_BI_SHUN = (HZ_INFO_ADDR_PINYIN + 4);//笔顺偏移
	private static final int HZ_INFO_ADDR_FAN = (HZ_INFO_ADDR_BI_SHUN + 4);//繁体偏移

	private static final int HZ_INFO_ADDR_ZHU_YIN = (HZ_INFO_ADDR_FAN + 4);//注音模块偏移
	private static final int HZ_INFO_ADDR_LEVEL = (HZ_INFO_ADDR_ZHU_YIN + 4);//汉字级别
	private static final int HZ_INFO_ADDR_WU_XING = (HZ_INFO_ADDR_LEVEL + 2);//五行

	private static final int HZ_INFO_ADDR_ZM= 44;//字模偏移
	private static final int HZ_INFO_ADDR_END = 80;//块结束

	/**
	 * Open reads ZMLen at this offset and ZMAddr from the next 4 bytes, at offset 44.
	 */
	private static final int HZ_INFO_LEN_ZM = 40;//字模长度

	String HZCode;//汉字编码
	String BuShouCode;//部首码
	int BiHuaNum;//笔画数
	int JieGou;//结构码
	int PinYinNum;//拼音数量
	/**
	 * Open fills entries 0 to PinYinNum - 1, so a record may list at most 10 pinyin.
	 */
	String[] PYData=new String[10];
	int BiShunNum;//正常笔顺数量
	String BiShunData;
	int FanTiNum;//繁体数量
	String FanTiData;//繁体汉字
	String HZLevel;//汉字级别
	String WuXingCode;//五行码
	int ZMAddr;//字模偏移
	int ZMLen;//字模长度
	/**
	 * Set to 1 when Open completes; each getter checks it first.
	 */
	int XHP_OpenFlag;

	/**
	 * Returns -1 when the header does not match, leaving all fields from any earlier record as
	 * they were. An IOException partway also returns -1, and the getters then answer as when
	 * nothing is open. Otherwise returns 0.
	 */
	public int Open(FileSystemClass fp, int Addr)
	{
		// Scratch buffer reused for every string field. Reads of 2*BiHuaNum or 2*FanTiNum bytes
		// must fit in it, so those counts stay at or below 50.
		byte[] xhptmpchar=new byte[100];
		int tmpValue;	
		
		try
		{
			fp.fs_seek(Addr, FileSystemClass.FS_SEEK_SET);
			tmpValue=fp.fs_readInt();	
			int tmpValue2=fp.fs_readInt();	
			if (tmpValue!=0x4E495A48 || tmpValue2!=0x00004F46)  //"HZINFO"
				return -1;
				
			// Kept so GetZMAddr can turn the record-relative ZMAddr into a file position.
			hzfp=fp;
			BaseAddr=Addr;
	
	 		fp.fs_seek(Addr+HZ_INFO_ADDR_HZ_CODE, FileSystemClass.FS_SEEK_SET);
	 		tmpValue=fp.fs_read(xhptmpchar, 2);
	 		HZCode=new String(xhptmpchar,0,tmpValue,"UTF-16LE");
 
			fp.fs_seek(Addr+HZ_INFO_ADDR_BU_SHOU_CODE, FileSystemClass.FS_SEEK_SET);
		    tmpValue=fp.fs_read(xhptmpchar, 2);
		    // Two reserved byte pairs are not decoded: FF FF gives an empty string and FF FE gives
		    // a fixed label.
		    if(xhptmpchar[0]==(byte)0xFF && xhptmpchar[1]==(byte)0xFF )
		    	BuShouCode="";
			else if(xhptmpchar[0]==(byte)0xFF && xhptmpchar[1]==(byte)0xFE )
				BuShouCode="难检字";
		    else
		    {
		    	BuShouCode = new String(xhptmpchar, 0, tmpValue, "UTF-16LE");
		    }
	
			PinYinNum=0;
			fp.fs_seek(Addr + HZ_INFO_ADDR_PINYIN,FileSystemClass.FS_SEEK_SET);
			tmpValue=fp.fs_readInt();				
			// -1 means there is no pinyin block. Otherwise the value is an offset from Addr to an
			// int count, followed by one 20-byte slot per pinyin, read back to back.
			if(tmpValue!=-1)
			{
				fp.fs_seek(Addr + tmpValue,FileSystemClass.FS_SEEK_SET);
				PinYinNum=fp.fs_readInt();	
				
				for(int i=0;i<PinYinNum;i++)
				{
		 
					tmpValue=fp.fs_read(xhptmpchar, 20);
					// length of the pinyin up to the UTF-16 null terminator
					int xhpt;
					for(xhpt=0;xhpt<tmpValue; xhpt=xhpt+2)
					{
						if(xhptmpchar[xhpt]==0 && xhptmpchar[xhpt+1]==0)
						{
							break;
						}
					}
					// Example: slot bytes 6D 00 61 00 00 00 stop the scan at xhpt 4, giving a
					// 2-unit string; a slot with no terminator yields all 10 units.
					PYData[i] = new String(xhptmpchar,0,xhpt,"UTF-16LE");	
				}	
			}

			// Read before the stroke-order block because that block's length, 2*BiHuaNum bytes,
			// comes from this count.
			fp.fs_seek(Addr+HZ_INFO_ADDR_BI_HUA_NUM, FileSystemClass.FS_SEEK_SET);
			BiHuaNum=fp.fs_readInt();

			fp.fs_seek(Addr+HZ_INFO_ADDR_JIE_GOU, FileSystemClass.FS_SEEK_SET);
			JieGou=fp.fs_readInt();	
			

			BiShunNum=0;
			fp.fs_seek(Addr + HZ_INFO_ADDR_BI_SHUN,FileSystemClass.FS_SEEK_SET);
			tmpValue=fp.fs_readInt();				
			// When either value is -1, BiShunData is not assigned and keeps what an earlier Open
			// stored.
			if(tmpValue!=-1 && BiHuaNum != -1)
			{
				fp.fs_seek(Addr + tmpValue,FileSystemClass.FS_SEEK_SET);
				tmpValue=fp.fs_read(xhptmpchar, 2*BiHuaNum);
 
				BiShunData=new String(xhptmpchar,0,tmpValue,"UTF-16LE");
			}	

			FanTiNum=0;
			fp.fs_seek(Addr + HZ_INFO_ADDR_FAN,FileSystemClass.FS_SEEK_SET);
			tmpValue=fp.fs_readInt();				
			// The offset leads to an int count followed by that many UTF-16 units.
			if(tmpValue!=-1)
			{
				fp.fs_seek(Addr + tmpValue,FileSystemClass.FS_SEEK_SET);
				FanTiNum=fp.fs_readInt();	
 
				tmpValue=fp.fs_read(xhptmpchar, 2*FanTiNum);
 
				FanTiData=new String(xhptmpchar,0,tmpValue,"UTF-16LE");
			}	
			
	 		fp.fs_seek(Addr+HZ_INFO_ADDR_LEVEL, FileSystemClass.FS_SEEK_SET);
	 		tmpValue=fp.fs_read(xhptmpchar, 2);
	 		if(xhptmpchar[0]==(byte)0xFF && xhptmpchar[1]==(byte)0xFF )
	 		{
	 			HZLevel="";
	 		}
	 		else
	 		{
		 		HZLevel=new String(xhptmpchar,0,tmpValue,"UTF-16LE");
		 		// Any other level is the decoded 2 bytes followed by a fixed suffix character.
		 		HZLevel += "级";
	 		}	
	 		
	 		fp.fs_seek(Addr+HZ_INFO_ADDR_WU_XING, FileSystemClass.FS_SEEK_SET);
	 		tmpValue=fp.fs_read(xhptmpchar, 2);
	 		if(xhptmpchar[0]==(byte)0xFF && xhptmpchar[1]==(byte)0xFF )
	 			WuXingCode="";
	 		else
	 			WuXingCode=new String(xhptmpchar,0,tmpValue,"UTF-16LE");
	
			// ZMLen and ZMAddr are adjacent ints, so the second read continues at offset 44
			// without a seek.
			fp.fs_seek(Addr + HZ_INFO_LEN_ZM,FileSystemClass.FS_SEEK_SET);
			ZMLen = fp.fs_readInt();
			ZMAddr = fp.fs_readInt();
			// Set only as the last step; a read failure before here clears it below.
			XHP_OpenFlag = 1;
					
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
			XHP_OpenFlag = 0;
			return -1;
		}
		return 0;
	}
	
	public String GetHZCode()
	{
		if(XHP_OpenFlag != 1)
			return null;
		
		return HZCode;
	}
	
	public int GetPinyinNum()
	{
		if(XHP_OpenFlag != 1)
			return 0;
		
		return PinYinNum;
	}
	
	public String GetPinyin(int ID)
	{
		// An ID at or above PinYinNum gives null; a negative ID throws
		// ArrayIndexOutOfBoundsException.
		if(XHP_OpenFlag != 1 || ID >= PinYinNum || PinYinNum == 0)
			return null;
		
	 	return PYData[ID];
	}

	public int GetBiHuaNum()
	{
		if(XHP_OpenFlag != 1)
			return 0;
		
		return BiHuaNum;
	}
	
	public String GetBiHua()
	{
		if(XHP_OpenFlag != 1)
			return null;
		
		// Decimal text of the count: 12 gives "12", and an absent count of -1 gives "-1".
		return ""+BiHuaNum;
	}
	
	public String GetBuShou()
	{
		if(XHP_OpenFlag != 1)
			return null;
		
		return BuShouCode;
	}
	
	public String GetJieGou()
	{
		if(XHP_OpenFlag != 1)
			return "";
		
		int tmpJieGou = JieGou ; 
		if(tmpJieGou == -1)
		{
			return "";
		}
		else
		{
			// The structure code is stored as a character code, so subtracting '0' turns 50 into
			// 2. Values 2 to 7 pick the top-bottom, single-unit, left-middle-right, half-enclosed,
			// top-middle-bottom and fully-enclosed labels. Any other value, '1' included, gives
			// left-right.
			tmpJieGou -= '0';
			if (tmpJieGou == 2)
			{
				return "上下";
			}
			else if (tmpJieGou == 3)
			{
				return "整体";
			}
			else if (tmpJieGou == 4)
			{
				return "左中右";
			}
			else if (tmpJieGou == 5)
			{
				return "半包围";
			}
			else if (tmpJieGou == 6)
			{
				return "上中下";
			}
			else if (tmpJieGou == 7)
			{
				return "全包围";
			}
			else
			{
				return "左右";
			}
		}
	}
	
	
	
	public String GetFanTi()
	{
		if(XHP_OpenFlag != 1)
			return "";
		
		// Checks the count rather than the string, so a record without a traditional-form block
		// gives "" even if an earlier record stored one.
		if(FanTiNum < 1)
			return "";
		
	 	return FanTiData;
	}
	
	public String GetZLevel()
	{
		if(XHP_OpenFlag != 1)
			return null;
		
		return HZLevel;
	}
	
	
	public String GetWuXing()
	{
		if(XHP_OpenFlag != 1)
			return null;
		
		return WuXingCode;
	}
	
	public int GetZMLen()
	{
		if(XHP_OpenFlag != 1)
			return 0;
		
		return ZMLen;
	}
	
	
	public int GetZMAddr()
	{
		if(XHP_OpenFlag != 1)
			return -1;
		
		// ZMAddr is relative to the record, so BaseAddr 1000 and ZMAddr 80 give file position
		// 1080.
		return ZMAddr + BaseAddr;
	}
	
}
