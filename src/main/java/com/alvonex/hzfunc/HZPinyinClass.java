/*
 * Reads a pinyin dictionary stored at a base offset inside a container file, and holds fixed
 * tables of pinyin letters and syllable parts. Open must succeed before any reader is used: it
 * checks two tag integers and stores the entry count, the file handle and two offset tables (text
 * records and voice clips), all relative to the base offset. Lookups by key scan every entry and
 * compare its key string, then read the entry's display pinyin, its characters or its voice bytes.
 * The voice methods copy clip bytes straight from the underlying file into a new output file.
 */
package com.alvonex.hzfunc;

import com.alvonex.commonfunc.CodeConvertClass;
import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;
import java.io.RandomAccessFile;

public class HZPinyinClass {

    /**
     * Mode selectors for ReadPinyinString; only the values 0 to 6 pick a table, and any other
     * value makes it return null.
     */
    public final static int PINYIN_STRING_MODE_SEARCH = 0;
    public final static int PINYIN_STRING_MODE_DAN_YUN_MU = 1;
    public final static int PINYIN_STRING_MODE_FU_YUN_MU = 2;
    public final static int PINYIN_STRING_MODE_SHENG_MU = 3;
    public final static int PINYIN_STRING_MODE_ZHENG_TI = 4;
    public final static int PINYIN_STRING_MODE_DA_XIE = 5;
    public final static int PINYIN_STRING_MODE_XIAO_XIE = 6;

    /**
     * 23 search headings, one per initial letter; the letters i, u and v have no heading.
     */
    private static final String[] pySearchWordsStr = {
            "a", "b", "c", "d", "e", "f", "g",
            "h", "j", "k", "l", "m", "n", "o",
            "p", "q", "r", "s", "t", "w",
            "x", "y", "z"
    };

    /**
     * 24 ascending boundaries, one more than the 23 headings: heading i covers entry numbers from
     * pySearchWordsPos[i] up to, but not including, pySearchWordsPos[i+1].
     */
    private static int pySearchWordsPos[] =
            {
                    0, 25, 105, 280, 395, 420, 465,
                    560, 660, 730, 825, 955, 1050, 1175,
                    1185, 1270, 1340, 1410, 1585, 1685,
                    1730, 1800, 1875, 2060
            };

    private static final String[] pyDanYunMuStr = {
            "a", "o", "e", "i", "u", "ü"
    };

    private static final String[] pyFuYunMuStr = {
            "ai", "ei", "ui", "ao", "ou", "iu", "ie", "üe", "er", "an", "en", "in", "un", "ün", "ang", "eng", "ing", "ong"
    };

    private static final String[] pyShengMuStr = {
            "b", "p", "m", "f", "d", "t", "n", "l", "g", "k", "h", "j", "q", "x", "zh", "ch", "sh", "r", "z", "c", "s", "y", "w"
    };

    private static final String[] pyZhengTiStr = {
            "zhi", "chi", "shi", "ri", "zi", "ci", "si",
            "yi", "wu", "yu", "ye", "yue", "yuan", "yin", "yun", "ying"
    };


    private static final String[] pyDaXieStr = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    private static final String[] pyXiaoXieStr = {
            "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
    };


    /**
     * Returns the static array itself, not a copy, so a caller that changes an element changes it
     * for every instance.
     */
    public String[] ReadPinyinString(int iMode){
        if(iMode == PINYIN_STRING_MODE_SEARCH){
            return pySearchWordsStr;
        }else if(iMode == PINYIN_STRING_MODE_DAN_YUN_MU){
            return pyDanYunMuStr;
        }else if(iMode == PINYIN_STRING_MODE_FU_YUN_MU){
            return pyFuYunMuStr;
        }else if(iMode == PINYIN_STRING_MODE_SHENG_MU){
            return pyShengMuStr;
        }else if(iMode == PINYIN_STRING_MODE_ZHENG_TI){
            return pyZhengTiStr;
        }else if(iMode == PINYIN_STRING_MODE_DA_XIE){
            return pyDaXieStr;
        }else if(iMode == PINYIN_STRING_MODE_XIAO_XIE){
            return pyXiaoXieStr;
        }
        return  null;
    }

    /**
     * Index 0 to 22 gives a heading's first entry number; index 23 gives the closing bound 2060.
     */
    public int GetPinyinSearchPos(int iWordNo){
        return pySearchWordsPos[iWordNo];
    }

    /**
     * Finds the heading range that holds the entry number and returns its first entry. For
     * example, 30 satisfies 25 <= 30 < 105 at i = 1, so the result is 25.
     */
    public int GetPinyinStartPos(int iPyWordNo){
        int i = 0;
        for(i=0;i<pySearchWordsPos.length;i++)if( (iPyWordNo >= pySearchWordsPos[i]) && (iPyWordNo < pySearchWordsPos[i+1]) )break;
        return pySearchWordsPos[i];
    }

    /**
     * Uses the same range search as GetPinyinStartPos, but returns the next boundary minus 5. For
     * example, 30 falls in range i = 1, so the result is 105 - 5 = 100.
     */
    public int GetPinyinEndPos(int iPyWordNo){
        int i = 0;
        for(i=0;i<pySearchWordsPos.length;i++)if( (iPyWordNo >= pySearchWordsPos[i]) && (iPyWordNo < pySearchWordsPos[i+1]) )break;
        return pySearchWordsPos[i+1]-5;
    }


















    /**
     * Set to 1 only after Open has matched both tags. Every reader returns 0, null or -1 while it
     * is anything else.
     */
    int XHP_OpenFlag;

    FileSystemClass hzfp;
    /**
     * Base offset of the dictionary; every offset stored in the file is relative to it.
     */
    int BaseAddr;
    int MaxPyNum;
    /**
     * Absolute position of a table of 4-byte record offsets, one per entry.
     */
    int PyAddr;
    /**
     * Absolute position of a table of 4-byte voice-clip offsets, indexed like PyAddr.
     */
    int PyVoiceAddr;


    public HZPinyinClass(){
        XHP_OpenFlag = 0;
    }

    /**
     * Returns -1 when the tags do not match, and 0 otherwise. That includes an IOException, in
     * which case the error is printed and the object stays unopened.
     */
    public int Open(FileSystemClass fp,int BaseAddress){
        try{
            fp.fs_seek(BaseAddress,FileSystemClass.FS_SEEK_SET);
            int FileTag;
            FileTag = fp.fs_readInt();
            int MaxFileTag;
            MaxFileTag = fp.fs_readInt();
            if( (FileTag==0x49505A48) && (MaxFileTag==0x4E49594E) ){
                hzfp = fp;
                BaseAddr = BaseAddress;
                MaxPyNum = fp.fs_readInt();
                // The two table positions are stored relative to the base offset and are made
                // absolute here, so later seeks need no base arithmetic.
                PyAddr = fp.fs_readInt() + BaseAddr;
                PyVoiceAddr = fp.fs_readInt() + BaseAddr;
                XHP_OpenFlag = 1;
            }  else {
                return -1;
            }
        }catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int GetPinyinTotalNum(){
        if(XHP_OpenFlag != 1)return 0;
        return MaxPyNum;
    }

    /**
     * Each record holds a 20-byte UTF-16LE string at offset 0 and another at offset 20, selected
     * when iPyOrPdPy is 1. GetPyPosition matches keys against the offset-20 string, and GetPinduPy
     * returns the offset-0 one.
     */
    public String ReadPy(int iWordNo,int iPyOrPdPy){
        if(XHP_OpenFlag != 1)return null;
        if(iWordNo >= MaxPyNum)return null;

        try{
            int XHPAddr = PyAddr;
            // The record offset for entry n lies at PyAddr + 4n; for example, entry 3 reads the
            // integer at PyAddr + 12.
            hzfp.fs_seek(XHPAddr + iWordNo*4, FileSystemClass.FS_SEEK_SET);
            int XHPDetailInfoAddr;
            XHPDetailInfoAddr = hzfp.fs_readInt() + BaseAddr;
            if(iPyOrPdPy == 1)XHPDetailInfoAddr += 20;

            // The buffer is twice the 20 bytes read, so bytes 20 and 21 stay zero. The terminator
            // scan therefore stops by byte 20, giving at most 10 characters.
            byte[] ReadLine = new byte[20*2];
            hzfp.fs_seek(XHPDetailInfoAddr, FileSystemClass.FS_SEEK_SET);
            hzfp.fs_read(ReadLine,20);

            // Scans in 2-byte steps for a zero UTF-16 unit; iLen ends as the byte count of the
            // string.
            int iLen = 0;
            while( (ReadLine[iLen] != 0x00) || (ReadLine[iLen+1] != 0x00) )iLen+=2;
            return new String(ReadLine, 0, iLen, "UTF-16LE");

        }catch(IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The character text starts 40 bytes into the record, after both 20-byte pinyin strings. It is
     * a 4-byte count of UTF-16 units followed by that many units.
     */
    public String ReadHz(int iWordNo){
        if(XHP_OpenFlag != 1)return null;
        if(iWordNo >= MaxPyNum)return null;

        try{
            int XHPAddr = PyAddr + iWordNo*4;
            hzfp.fs_seek(XHPAddr, FileSystemClass.FS_SEEK_SET);
            int XHPDetailInfoAddr;
            XHPDetailInfoAddr = hzfp.fs_readInt() + BaseAddr + 40;

            hzfp.fs_seek(XHPDetailInfoAddr, FileSystemClass.FS_SEEK_SET);
            int StrLen = hzfp.fs_readInt();

            byte[] ReadLine = new byte[StrLen*2];
            hzfp.fs_read(ReadLine,StrLen*2);

            return new String(ReadLine, 0, StrLen*2, "UTF-16LE");

        }catch(IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Linear scan that reads the offset-20 key of every entry, so each call costs up to MaxPyNum
     * record reads. It returns the first index whose key equals PdPy exactly, or -1.
     */
    public int GetPyPosition(String PdPy){
        if(XHP_OpenFlag != 1)return -1;

        for(int k=0;k<MaxPyNum;k++) {
            String rdpdpy = ReadPy(k,1);
            if(rdpdpy.compareTo(PdPy) == 0){
                return k;
            }
        }

        return -1;
    }

    public String GetHZ(String PdPy){
        if(XHP_OpenFlag != 1)return null;
        int wnopos = GetPyPosition(PdPy);
        if(wnopos == -1)return null;

        return ReadHz(wnopos);
    }

    /**
     * Looks up the entry by its offset-20 key and returns that entry's offset-0 string.
     */
    public String GetPinduPy(String PdPy){
        if(XHP_OpenFlag != 1)return null;
        int wnopos = GetPyPosition(PdPy);
        if(wnopos == -1)return null;

        return ReadPy(wnopos,0);
    }

    /**
     * A voice record is a 4-byte byte count followed by the clip bytes. The clip is copied into
     * FileName, replacing any earlier content. The method returns FileName on success, and null on
     * a missing key or an I/O error.
     */
    public String GetPyVoice(String PdPy,String FileName){
        if(XHP_OpenFlag != 1)return null;
        int wnopos = GetPyPosition(PdPy);
        if(wnopos == -1)return null;

        try{
            int XHPAddr = PyVoiceAddr + wnopos*4;
            hzfp.fs_seek(XHPAddr, FileSystemClass.FS_SEEK_SET);
            int XHPDetailInfoAddr;
            XHPDetailInfoAddr = hzfp.fs_readInt() + BaseAddr;

            hzfp.fs_seek(XHPDetailInfoAddr, FileSystemClass.FS_SEEK_SET);
            int DataLen = hzfp.fs_readInt();
            RandomAccessFile WNewFile;
            WNewFile = new RandomAccessFile(FileName,"rw");
            // Sizes the output file to exactly the clip length, so a longer file left at that path
            // is cut short.
            WNewFile.setLength(DataLen);

            byte[] ReadLine = new byte[64*1024];
            // Reads go through the underlying file directly, 4 bytes past the record start so the
            // length field is skipped.
            hzfp.fs_GetFileID().seek(XHPDetailInfoAddr + 4);
            for(int CpyLen=0;CpyLen<DataLen;){
                int ReadLen;
                // Copies in 64 KiB chunks. For example, 150000 bytes are copied as 65536, 65536
                // and then 18928.
                if( (CpyLen + 64*1024) < DataLen ){
                    ReadLen = 64*1024;
                }else {
                    ReadLen = DataLen - CpyLen;
                }
                hzfp.fs_GetFileID().read(ReadLine,0,ReadLen);
                WNewFile.write(ReadLine,0,ReadLen);
                CpyLen += ReadLen;
            }
            WNewFile.close();

            return FileName;

        }catch(IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Splits PdPy into runs of characters that the converter reports as pinyin. It looks up each
     * run as a key and appends each found clip, in order, to one output file. Runs with no
     * matching key are skipped without error.
     */
    public String GetPyVoiceEx(String PdPy,String FileName){
        CodeConvertClass codeconvert;
        codeconvert = new CodeConvertClass();

        if(XHP_OpenFlag != 1)return null;

        try {
            RandomAccessFile WNewFile;
            WNewFile = new RandomAccessFile(FileName,"rw");
            // Empties the output file first, because each clip is appended to the end of what has
            // been written so far.
            WNewFile.setLength(0);

            int QueryPos = 0;
            // A space is appended so that, when the converter reports it as non-pinyin, the last
            // run is closed and looked up like the others. For example, "ni hao " yields the runs
            // "ni" and "hao".
            PdPy = PdPy+" ";
            for(int k=0;k<PdPy.length();k++){
                if(codeconvert.IsPinyinUnicode((short)PdPy.charAt(k)) == 0){//is not PdPyUnicode
                    String PdPyStr2 = new String(PdPy.substring(QueryPos,k) );
                    int wnopos = GetPyPosition(PdPyStr2);
                    // An unknown run is dropped; the next run starts after the current separator.
                    if(wnopos == -1){
                        QueryPos = k+1;
                        continue;
                    }

                    int XHPAddr = PyVoiceAddr + wnopos*4;
                    hzfp.fs_seek(XHPAddr, FileSystemClass.FS_SEEK_SET);
                    int XHPDetailInfoAddr;
                    XHPDetailInfoAddr = hzfp.fs_readInt() + BaseAddr;

                    hzfp.fs_seek(XHPDetailInfoAddr, FileSystemClass.FS_SEEK_SET);
                    int DataLen = hzfp.fs_readInt();

                    byte[] ReadLine = new byte[64*1024];
                    hzfp.fs_GetFileID().seek(XHPDetailInfoAddr + 4);
                    for(int CpyLen=0;CpyLen<DataLen;){
                        int ReadLen;
                        if( (CpyLen + 64*1024) < DataLen ){
                            ReadLen = 64*1024;
                        }else {
                            ReadLen = DataLen - CpyLen;
                        }
                        hzfp.fs_GetFileID().read(ReadLine,0,ReadLen);
                        WNewFile.write(ReadLine,0,ReadLen);
                        CpyLen += ReadLen;
                    }

                    // The next run begins just past the separator at k.
                    QueryPos = k+1;
                }
            }
            WNewFile.close();
            return FileName;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
