/*
 * Splits a zero-terminated UTF-16 sentence into separator entries and dictionary words, keeping
 * the result in one shared split record. Open must be called first so that the dictionary search
 * library has a file and base offset. SplitSentence walks the characters, ends a run at each
 * separator and passes the run to SplitSentenceNoSymbol. That method keeps the run whole if it is
 * a dictionary word, and otherwise segments it by forward and backward maximum matching. The
 * getter methods then rebuild text for one entry or for all entries from that record and the
 * copied sentence, so they only reflect the most recent split.
 */
package com.alvonex.hzfunc;

import com.alvonex.commonfunc.CodeConvertClass;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.zuokufunc.SearchLibClass;

import java.io.UnsupportedEncodingException;

public class HZSplitClass {

    public final static int HZ_SPLIT_MAX_WORD_NUM = 100;
    public final static int HZ_SPLIT_MAX_WORD_LEN = 1000;



    /**
     * One split result: parallel arrays of entries, each with an inclusive start and end character
     * index. At most HZ_SPLIT_MAX_WORD_NUM entries fit.
     */
    static class struHZOneSplitInfo{
        /**
         * Set to 1 only when SplitSentence reaches the terminator; each getter returns empty
         * output while it is 0.
         */
        int SplitFlag;//wether it is a valid split
        int[] StartPos;
        int[] EndPos;
        int[] WordFlag;//1 sign 0 text
        /**
         * Dictionary index from SearchWord for text entries, where -1 means no match and the
         * single character is read back from the sentence. Separator entries hold 0.
         */
        int[] WordNo;
        int WordNum;

        public struHZOneSplitInfo(){
            SplitFlag = 0;
            StartPos = new int[HZ_SPLIT_MAX_WORD_NUM];
            EndPos = new int[HZ_SPLIT_MAX_WORD_NUM];
            WordFlag = new int[HZ_SPLIT_MAX_WORD_NUM];
            WordNo = new int[HZ_SPLIT_MAX_WORD_NUM];
        }
    };

    int XHP_OpenFlag;

    SearchLibClass hzsearchlib;
    FileSystemClass hzsplitfp;
    int BaseAddr;
    struHZOneSplitInfo onesplitinfo;
    /**
     * Copy of the last split sentence; the getters read separator and unmatched characters from it
     * by StartPos.
     */
    short[] SourWord;
    CodeConvertClass codeconvert;

    public HZSplitClass(){
        XHP_OpenFlag = 0;

        hzsearchlib = new SearchLibClass();
        hzsplitfp = new FileSystemClass();
        SourWord = new short[HZ_SPLIT_MAX_WORD_LEN];
        codeconvert = new CodeConvertClass();
        onesplitinfo = new struHZOneSplitInfo();
    }

    /**
     * Sets the open flag and returns 0 without checking the result of the search library's Open.
     */
    public int Open(FileSystemClass fp,int BaseAddress){
        hzsplitfp = fp;
        BaseAddr = BaseAddress;

        hzsearchlib.Open(fp, BaseAddress);

        XHP_OpenFlag = 1;
        return 0;
    }


    /**
     * Returns 1 for a character that ends a word run. U+00B7, U+0027 and U+002D never do, so they
     * stay inside words. Control characters below 0x20 always do, and so does anything the
     * converter reports as a digit or letter. Any other character is classified by IsUnicodeSign.
     */
    public int IsSplitWordEndSymbol(short ss){
        if( ((ss&0xFFFF) == 0x00B7) || ((ss&0xFFFF) == 0x0027) || ((ss&0xFFFF) == 0x002D) )return 0;
        if( ((ss&0xFFFF) < 0x20)||(codeconvert.IsDigital(ss,1,0) == 1) || (codeconvert.IsAlphabet(ss,1,0) == 1) ) {
            return 1;
        }else {
            return codeconvert.IsUnicodeSign(ss);
        }
    }

    /**
     * Walks ss up to its first 0. Each separator first flushes the pending run to
     * SplitSentenceNoSymbol and then adds itself as a one-character entry with WordFlag 1. The
     * terminating 0 is recorded as a final separator entry as well, which is why the all-word
     * getters stop one entry short. The return value counts every entry, the terminator included.
     */
    public int SplitSentence(short[] ss,int SentenceBasePos){
        onesplitinfo.SplitFlag = 0;
        onesplitinfo.WordNum = 0;

        // Copies the sentence so the getters can read characters back after the caller's buffer
        // changes.
        codeconvert.v_wcscpy(SourWord,ss);

        int OneWordLen = 0;
        short[] OneWord = new short[HZ_SPLIT_MAX_WORD_LEN];
        int WordStartPos = 0;

        int i = 0;
        while(true){
            if(IsSplitWordEndSymbol(ss[i]) == 1 || ss[i] == 0){
                if(OneWordLen > 0){
                    OneWord[OneWordLen] = 0;
                    // WordStartPos marks where the run began in the sentence, so the entries added
                    // for it carry sentence indices.
                    SplitSentenceNoSymbol(OneWord, WordStartPos, SentenceBasePos);
                }

                onesplitinfo.StartPos[onesplitinfo.WordNum] = i;
                onesplitinfo.EndPos[onesplitinfo.WordNum] = i;
                onesplitinfo.WordFlag[onesplitinfo.WordNum] = 1;
                onesplitinfo.WordNo[onesplitinfo.WordNum] = 0;
                onesplitinfo.WordNum++;

                WordStartPos = i+1;
                OneWordLen = 0;
                if(ss[i] == 0)break;
            }else {
                OneWord[OneWordLen] = ss[i];
                OneWordLen++;
            }
            i++;
        }

        onesplitinfo.SplitFlag = 1;

        return onesplitinfo.WordNum;
    }

    /**
     * Converts the string to UTF-16LE shorts and splits them. The first array allocation is
     * replaced by the result of getBytes, and SplitSentence stops at the first 0 value.
     */
    public int SplitSentenceEx(String ss,int SentenceBasePos){
        byte[] ByteWord = new byte[ HZ_SPLIT_MAX_WORD_LEN*2 ];
        try {
            ByteWord = ss.getBytes("UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        short[] ShortWord = codeconvert.Bytes2Shorts(ByteWord);

        return SplitSentence(ShortWord, SentenceBasePos);
    }

    /**
     * Adds entries for one run without separators. A run found whole in the dictionary becomes a
     * single entry. Otherwise both forward and backward maximum matching are computed, and the one
     * with fewer words wins, with backward winning ties. Returns the number of entries added.
     */
    public int SplitSentenceNoSymbol(short[] ss,int WordStartPos,int SentenceBasePos){
        int WordLen = codeconvert.v_wcslen(ss);
        int TempWordNo = hzsearchlib.SearchWord(ss,1);
        if(TempWordNo == -1){
            //fenci
            int[] MaxFWordPos = new int[HZ_SPLIT_MAX_WORD_NUM];
            int[] MaxBWordPos = new int[HZ_SPLIT_MAX_WORD_NUM];
            int[] MaxFWordNo = new int[HZ_SPLIT_MAX_WORD_NUM];
            int[] MaxBWordNo = new int[HZ_SPLIT_MAX_WORD_NUM];
            short[] pcDesBuffer = new short[ HZ_SPLIT_MAX_WORD_LEN ];

            int nWord = 0;
            int nCurWord = 0;
            // Forward pass: from nCurWord it tries the longest prefix first, shrinking the end k
            // until SearchWord finds it or only one character is left. MaxFWordPos records each
            // word's exclusive end.
            while( nCurWord < WordLen){ //fenci 1
                for(int k = WordLen; ;k--){
                    short TempCharSave = ss[k];

                    int TempWordLen = 0;
                    // Temporarily ends the string at k so the copy loop stops there; the saved
                    // character is restored on both branches.
                    ss[k] = 0;
                    for(;ss[TempWordLen + nCurWord]!=0;TempWordLen++){
                        pcDesBuffer[TempWordLen] = ss[TempWordLen + nCurWord];
                    }
                    pcDesBuffer[TempWordLen] = 0;

                    int WordNo = hzsearchlib.SearchWord(pcDesBuffer,1);//find the word
                    if( (k == nCurWord + 1) || (WordNo != -1) ){
                        MaxFWordNo[nWord] = WordNo;
                        MaxFWordPos[nWord] = k;
                        nWord++;
                        ss[k] = TempCharSave;
                        nCurWord = k;
                        break;
                    }
                    ss[k] = TempCharSave;
                }
            }

            int nFWord = nWord;
            nWord = 0;
            int nCurBWord = WordLen;
            // Backward pass: for the current end nCurBWord it tries start j = 0 first, the longest
            // suffix, and moves j right until SearchWord finds it. When j reaches the end, the
            // word shrinks to one character. Words are collected from the right, so MaxBWordPos
            // holds exclusive ends in reverse order.
            while(nCurBWord > 0){ //fenci 2
                short TempCharSave = ss[nCurBWord];

                int TempWordLen = 0;
                int j = 0;
                ss[nCurBWord] = 0;
                while(true){
                    TempWordLen = 0;
                    for(;ss[TempWordLen + j]!=0;TempWordLen++){
                        pcDesBuffer[TempWordLen] = ss[TempWordLen + j];
                    }
                    pcDesBuffer[TempWordLen] = 0;


                    int WordNo = hzsearchlib.SearchWord(pcDesBuffer,1);
                    // Accepts a match, a run of at most one character, or an exhausted start. Take
                    // "ABC" with only "BC" in the dictionary: "BC" matches at j = 1 with end 3,
                    // then the run is down to one character and "A" is taken with end 1.
                    if( (nCurBWord <= 1) || (j >= nCurBWord) || (WordNo != -1) ){
                        ss[nCurBWord] = TempCharSave;
                        if(j >= nCurBWord){
                            MaxBWordPos[nWord] = nCurBWord;
                            nCurBWord--;
                        }else {
                            MaxBWordPos[nWord] = nCurBWord;
                            nCurBWord = j;
                        }
                        MaxBWordNo[nWord] = WordNo;
                        nWord++;
                        break;
                    }
                    j++;
                }
            }

            // positions are stored relative to WordStartPos only
            if(nWord <= nFWord){
                // Backward words are stored last-to-first, so emitting from the highest index
                // restores sentence order. Continuing the "ABC" example, the entries are "A" at
                // 0..0 and "BC" at 1..2.
                int nLastWord = nWord-1;
                for(int i=nLastWord;i>=0;i--){
                    if(i == nLastWord){
                        onesplitinfo.StartPos[onesplitinfo.WordNum] = WordStartPos;
                    }else {
                        onesplitinfo.StartPos[onesplitinfo.WordNum] = WordStartPos +  MaxBWordPos[i+1];
                    }
                    onesplitinfo.EndPos[onesplitinfo.WordNum] = WordStartPos +  MaxBWordPos[i] - 1;
                    onesplitinfo.WordFlag[onesplitinfo.WordNum] = 0;
                    onesplitinfo.WordNo[onesplitinfo.WordNum] = MaxBWordNo[i];
                    onesplitinfo.WordNum++;
                }

                return nWord;
            }else {
                // Forward words are already in order; each starts at the previous word's exclusive
                // end.
                for(int i=0;i<nFWord;i++){
                    if(i == 0){
                        onesplitinfo.StartPos[onesplitinfo.WordNum] = WordStartPos;
                    }else {
                        onesplitinfo.StartPos[onesplitinfo.WordNum] = WordStartPos + MaxFWordPos[i-1];
                    }
                    onesplitinfo.EndPos[onesplitinfo.WordNum] = WordStartPos +  MaxFWordPos[i] - 1;
                    onesplitinfo.WordFlag[onesplitinfo.WordNum] = 0;
                    onesplitinfo.WordNo[onesplitinfo.WordNum] = MaxFWordNo[i];
                    onesplitinfo.WordNum++;
                }

                return nFWord;
            }

        }else {
            onesplitinfo.StartPos[onesplitinfo.WordNum] = WordStartPos;
            onesplitinfo.EndPos[onesplitinfo.WordNum] = WordStartPos + WordLen - 1;
            onesplitinfo.WordFlag[onesplitinfo.WordNum] = 0;
            onesplitinfo.WordNo[onesplitinfo.WordNum] = TempWordNo;
            onesplitinfo.WordNum++;

        }

        return 1;
    }


    public int SplitGetOneWord(short[] OneWord,int OneWordNo,int iModeMainOrContent) {
        // The buffer is cleared first, so a call before splitting or with an out-of-range index
        // yields an empty string. A separator entry, or a character found in no dictionary word
        // (word number -1), is read back from the sentence and needs room for 2 shorts.
        OneWord[0] = 0;
        if(onesplitinfo.SplitFlag != 1)return 0;
        if(OneWordNo >= onesplitinfo.WordNum)return 0;

        if(onesplitinfo.WordFlag[OneWordNo] == 1 || onesplitinfo.WordNo[OneWordNo] == -1){
            OneWord[0] = SourWord[ onesplitinfo.StartPos[OneWordNo] ];
            OneWord[1] = 0;
        }else {
            // Mode 1 fills the buffer through ReadContent, and any other value through
            // ReadMainWord.
            if(iModeMainOrContent == 1){
                hzsearchlib.ReadContent( onesplitinfo.WordNo[OneWordNo],OneWord,0 );
            }else {
                hzsearchlib.ReadMainWord( onesplitinfo.WordNo[OneWordNo],OneWord,0 );
            }
        }

        return 0;
    }

    /**
     * String form of SplitGetOneWord; returns an empty string before a split or for an
     * out-of-range index.
     */
    public String SplitGetOneWordEx(int OneWordNo,int iModeMainOrContent) {
        String OneWord = new String();
        if(onesplitinfo.SplitFlag != 1)return OneWord;
        if(OneWordNo >= onesplitinfo.WordNum)return OneWord;

        if(onesplitinfo.WordFlag[OneWordNo] == 1 || onesplitinfo.WordNo[OneWordNo] == -1){
            OneWord = codeconvert.Short2String( SourWord[ onesplitinfo.StartPos[OneWordNo] ] );
        }else {
            if(iModeMainOrContent == 1){
                OneWord = hzsearchlib.ReadContentEx( onesplitinfo.WordNo[OneWordNo],0 );
            }else {
                OneWord = hzsearchlib.ReadMainWordEx( onesplitinfo.WordNo[OneWordNo],0 );
            }
        }

        return OneWord;
    }

    /**
     * Joins entries 0 to WordNum - 2, leaving out the terminator entry, into AllWord. A space goes
     * before each text entry except the first, and separators are appended directly, so entries
     * "A", "BC", terminator give "A BC". AllWord must have room for the whole result.
     */
    public int SplitGetAllWord(short[] AllWord,int iModeMainOrContent) {
        if(onesplitinfo.SplitFlag != 1)return 0;

        short[] OneWord = new short[HZ_SPLIT_MAX_WORD_LEN];

        AllWord[0] = 0;
        for(int i=0;i<onesplitinfo.WordNum-1;i++){
            SplitGetOneWord(OneWord,i,iModeMainOrContent);
            if(i>0 && onesplitinfo.WordFlag[i] == 0){
                short[] TempWordBuffer = {0x20};
                codeconvert.v_wcscat(AllWord,TempWordBuffer);
            }
            codeconvert.v_wcscat(AllWord,OneWord);
        }

        return 0;
    }

    /**
     * String form of SplitGetAllWord with the same spacing rule; returns an empty string before a
     * split.
     */
    public String SplitGetAllWordEx(int iModeMainOrContent) {
        int i;
        String AllWord = new String();
        if(onesplitinfo.SplitFlag != 1)return AllWord;

        String OneWord = new String();
        for(i=0;i<onesplitinfo.WordNum-1;i++){
            OneWord = SplitGetOneWordEx(i,iModeMainOrContent);
            if(i>0 && onesplitinfo.WordFlag[i] == 0){
                AllWord = AllWord + " ";
            }
            AllWord = AllWord + OneWord;
        }

        return AllWord;
    }

}
