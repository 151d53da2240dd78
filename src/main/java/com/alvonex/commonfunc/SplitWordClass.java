/*
 * Breaks a zero-terminated array of 16-bit characters into words, one per GetWord call, keeping
 * the read position and an end flag in fields between calls. SetParameter must run first, since it
 * stores the text, measures it and sets the flag GetWord checks. Each word is written
 * zero-terminated into the caller's buffer, and its language and end flag are kept for
 * GetWordInfo. GetAllWord restarts the position and calls GetWord repeatedly, optionally dropping
 * repeats.
 */
package com.alvonex.commonfunc;

public class SplitWordClass
{
    int XHP_SplitFlag=0;			//Split Flag, only run after call setparameter function with seccess flag

    int XHP_Flag;				    //non-zero: no splitting when the default language is 35 or 36
    int XHP_DefaultLang;			//default language
    short []XHP_SplitWordContent;
    int XHP_WordBuffLen;				//word buff length
    int XHP_CurrPos;					//split word position
    int XHP_EndFlag;					//split word end flag
    int XHP_CurrLang;				//current split word language

    public static class struSplitWordInfo
    {
        public int Lang;		//word language
        public int EndFlag;		//Split Word Flag
    };
    struSplitWordInfo XHP_CurrWordInfo=new struSplitWordInfo();	//info of the last word

    /**
     * Always returns 1; it resets the position and end flag, so calling it again restarts
     * splitting on new text.
     */
    public int SetParameter(int Flag,int DefaultLang,short [] SplitWordContent)
    {
        CodeConvertClass codeconvert=new CodeConvertClass();
        XHP_Flag=Flag;
        XHP_DefaultLang=DefaultLang;
        XHP_SplitWordContent=SplitWordContent;
        XHP_CurrLang=XHP_DefaultLang;
        XHP_EndFlag=0;
        XHP_CurrPos=0;
        XHP_WordBuffLen=codeconvert.v_wcslen(SplitWordContent);
        XHP_SplitFlag=1;

        return 1;
    }

    /**
     * Gives 1 for control characters below space and for characters IsDigital accepts, otherwise
     * the IsUnicodeSign result; middle dot, apostrophe and hyphen always give 0.
     */
    public int IsEndSymbol(short ch)
    {
        CodeConvertClass codeconvert=new CodeConvertClass();
        int flag=0;
        if(ch!=0x00b7 && ch!=0x0027 && ch!=0x002d)
        {
            if(ch<' ')
                flag=1;
            else if(codeconvert.IsDigital(ch,1,1)==1)
                flag=1;
            else
                flag=codeconvert.IsUnicodeSign(ch);
        }

        return flag;
    }

    /**
     * Returns the word length, or 0 when not set up, already ended, empty or blocked by the
     * language rule; pword must hold the word plus its terminating 0.
     */
    public int GetWord(short[] pword)
    {
        int i=0;
        if(XHP_SplitFlag==0 || XHP_EndFlag==1 || XHP_WordBuffLen==0)
            return 0;
        CodeConvertClass codeconvert=new CodeConvertClass();

        if(XHP_Flag != 0 && (XHP_DefaultLang==LangClass.CHI || XHP_DefaultLang==LangClass.JAP))
        {
            return 0;
        }

        while(XHP_SplitWordContent[XHP_CurrPos]!=0)
        {
            // A sign character separates words: leading signs are skipped, and one after a word is
            // consumed so the next call starts past it.
            if(codeconvert.IsUnicodeSign(XHP_SplitWordContent[XHP_CurrPos])== 1)
            {
                if(i>0)
                {
                    pword[i]=0;
                    XHP_CurrPos++;
                    XHP_CurrWordInfo.Lang=XHP_CurrLang;
                    XHP_CurrWordInfo.EndFlag=XHP_EndFlag;
                    return i;
                }
                XHP_CurrPos++;
                continue;
            }

            if(codeconvert.IsCountryChar(LangClass.CHI,XHP_SplitWordContent[XHP_CurrPos],1)==1 ||
                    codeconvert.IsCountryChar(LangClass.JAP,XHP_SplitWordContent[XHP_CurrPos],1)==1)
            {
                //a character of language 35 or 36 ends the current word
                pword[i++]=XHP_SplitWordContent[XHP_CurrPos++];
                pword[i]=0;
                XHP_CurrWordInfo.Lang=XHP_CurrLang;
                XHP_CurrWordInfo.EndFlag=XHP_EndFlag;
                return i;
            }

            pword[i++]=XHP_SplitWordContent[XHP_CurrPos++];
        }
        // The terminator sets the end flag, so later calls return 0 until SetParameter runs again,
        // while this call still returns the last word, e.g. "ab" gives 2, then 0.
        if(XHP_SplitWordContent[XHP_CurrPos]==0)
        {
            pword[i]=0;
            XHP_EndFlag=1;
            XHP_CurrWordInfo.Lang=XHP_CurrLang;
            XHP_CurrWordInfo.EndFlag=XHP_EndFlag;
        }
        return i;
    }
    public struSplitWordInfo GetWordInfo()
    {
        return XHP_CurrWordInfo;
    }
    //mode != 0: skip words already collected
    public int GetAllWord(short [][]pword,int MaxWordSum,int mode)
    {
        int i;
        int k=0;
        CodeConvertClass codeconvert=new CodeConvertClass();

        XHP_CurrPos=0;
        // A word can be as long as the whole text, plus its terminating 0.
        short [] tempword =new short[XHP_WordBuffLen+1];
        while(k < MaxWordSum && GetWord(tempword) > 0)
        {
            if(mode==0 || k==0)
            {
                codeconvert.v_wcscpy(pword[k],tempword);
                k++;
                continue;
            }
            // With mode nonzero each new word is compared with every stored one, so words x, y, x
            // store only two.
            for(i=0;i<k;i++)
            {
                if(codeconvert.v_wcscmp(pword[i],tempword)==0)
                    break;
            }
            if(i<k)
                continue;
            codeconvert.v_wcscpy(pword[k],tempword);
            k++;
        }
        return k;
    }


}
