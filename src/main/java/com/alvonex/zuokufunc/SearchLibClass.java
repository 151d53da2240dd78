package com.alvonex.zuokufunc;

import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;

/**
 * A word dictionary: main words, each with one content (e.g. a Chinese word and its pinyin). Numbers
 * are little-endian; offsets are relative to the library's base address. Layout:
 *   int WordNum
 *   WordNum x { int mainOffset, int mainLen, int contentOffset, int contentLen }
 *     sorted by main word, compared as unsigned UTF-16 code units; word numbers are 0..WordNum-1
 *   the texts: UTF-16LE without terminator, lengths in code units
 * The index is read into memory by Open; texts are read from the shared file on each call, seeking
 * first. Word number -1 (no word) reads as an empty text. The mode arguments are not used.
 */
public class SearchLibClass {
	FileSystemClass searchfp;
	int BaseAddr;
	int WordNum;
	int[] MainAddr;
	int[] MainLen;
	int[] ContentAddr;
	int[] ContentLen;
	int XHP_OpenFlag = 0;

	/**
	 * Returns -1 when the file is not open or the index does not fit in it, 0 otherwise.
	 */
	public int Open(FileSystemClass fp, int Addr) {
		XHP_OpenFlag = 0;
		if (fp == null || fp.fs_isopen() != FileSystemClass.FILESYSTEM_OK || Addr < 0)
			return -1;
		try {
			int filelen = fp.fs_filelength();
			fp.fs_seek(Addr, FileSystemClass.FS_SEEK_SET);
			WordNum = fp.fs_readInt();
			if (WordNum < 0 || Addr + 4 + WordNum * 16 > filelen)
				return -1;
			MainAddr = new int[WordNum];
			MainLen = new int[WordNum];
			ContentAddr = new int[WordNum];
			ContentLen = new int[WordNum];
			for (int i = 0; i < WordNum; i++) {
				MainAddr[i] = Addr + fp.fs_readInt();
				MainLen[i] = fp.fs_readInt();
				ContentAddr[i] = Addr + fp.fs_readInt();
				ContentLen[i] = fp.fs_readInt();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		searchfp = fp;
		BaseAddr = Addr;
		XHP_OpenFlag = 1;
		return 0;
	}

	public int GetMaxWordNum() {
		if (XHP_OpenFlag == 0)
			return 0;
		return WordNum;
	}

	/**
	 * The number of the main word equal to Word (0-terminated), or -1. Binary search.
	 */
	public int SearchWord(short[] Word, int mode) {
		if (XHP_OpenFlag == 0)
			return -1;
		int len = 0;
		while (len < Word.length && Word[len] != 0)
			len++;
		int low = 0, high = WordNum - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			short[] main = ReadText(MainAddr[mid], MainLen[mid]);
			if (main == null)
				return -1;
			int cmp = main.length - len;
			for (int i = 0; i < main.length && i < len; i++) {
				if (main[i] != Word[i]) {
					cmp = (main[i] & 0xFFFF) - (Word[i] & 0xFFFF);
					break;
				}
			}
			if (cmp == 0)
				return mid;
			if (cmp < 0)
				low = mid + 1;
			else
				high = mid - 1;
		}
		return -1;
	}

	/**
	 * Copies the main word into Out, 0-terminated and cut to fit. Returns its length.
	 */
	public int ReadMainWord(int WordNo, short[] Out, int mode) {
		return CopyText(WordNo < 0 || WordNo >= GetMaxWordNum() ? null : ReadText(MainAddr[WordNo], MainLen[WordNo]), Out);
	}

	public int ReadContent(int WordNo, short[] Out, int mode) {
		return CopyText(WordNo < 0 || WordNo >= GetMaxWordNum() ? null : ReadText(ContentAddr[WordNo], ContentLen[WordNo]), Out);
	}

	public String ReadMainWordEx(int WordNo, int mode) {
		if (WordNo < 0 || WordNo >= GetMaxWordNum())
			return "";
		return ToString(ReadText(MainAddr[WordNo], MainLen[WordNo]));
	}

	public String ReadContentEx(int WordNo, int mode) {
		if (WordNo < 0 || WordNo >= GetMaxWordNum())
			return "";
		return ToString(ReadText(ContentAddr[WordNo], ContentLen[WordNo]));
	}

	short[] ReadText(int Addr, int Len) {
		try {
			byte[] buf = new byte[Len * 2];
			searchfp.fs_seek(Addr, FileSystemClass.FS_SEEK_SET);
			if (searchfp.fs_read(buf, buf.length) != buf.length && Len > 0)
				return null;
			short[] s = new short[Len];
			for (int i = 0; i < Len; i++)
				s[i] = (short) ((buf[2 * i] & 0xFF) | ((buf[2 * i + 1] & 0xFF) << 8));
			return s;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	static int CopyText(short[] s, short[] Out) {
		int len = 0;
		if (s != null) {
			len = Math.min(s.length, Out.length - 1);
			System.arraycopy(s, 0, Out, 0, len);
		}
		Out[len] = 0;
		return len;
	}

	static String ToString(short[] s) {
		if (s == null)
			return "";
		char[] c = new char[s.length];
		for (int i = 0; i < s.length; i++)
			c[i] = (char) s[i];
		return new String(c);
	}
}
