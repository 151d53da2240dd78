package com.alvonex.zuokufunc;

import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A container of sub-libraries. Numbers are little-endian; offsets are relative to the container.
 * Layout at the base address:
 *   int version      (a stamp: Global compares the first 4 bytes of the file to decide to copy it)
 *   int SubLibNum
 *   SubLibNum x { int offset, int length }
 */
public class LinkLibClass {
	FileSystemClass linkfp;
	int BaseAddr;
	int SubLibNum;
	int[] SubLibOffset;
	int[] SubLibLen;
	int XHP_OpenFlag = 0;

	public static class struLinkLibContentInfo {
		public FileSystemClass fp;
		public int Addr;
	}

	/**
	 * Returns -1 when the file is not open or the header does not fit in it, 0 otherwise.
	 */
	public int Open(FileSystemClass fp, int Addr) {
		XHP_OpenFlag = 0;
		linkfp = fp;
		BaseAddr = Addr;
		if (fp == null || fp.fs_isopen() != FileSystemClass.FILESYSTEM_OK)
			return -1;
		try {
			int filelen = fp.fs_filelength();
			fp.fs_seek(Addr + 4, FileSystemClass.FS_SEEK_SET);
			SubLibNum = fp.fs_readInt();
			if (SubLibNum < 0 || Addr + 8 + SubLibNum * 8 > filelen)
				return -1;
			SubLibOffset = new int[SubLibNum];
			SubLibLen = new int[SubLibNum];
			for (int i = 0; i < SubLibNum; i++) {
				SubLibOffset[i] = fp.fs_readInt();
				SubLibLen[i] = fp.fs_readInt();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		XHP_OpenFlag = 1;
		return 0;
	}

	/**
	 * Never null: for a sub-library that is not there, Addr is -1, which BaseLibClass.Open refuses.
	 */
	public struLinkLibContentInfo GetSubLibAddr(int SubLibNo) {
		struLinkLibContentInfo info = new struLinkLibContentInfo();
		info.fp = linkfp;
		info.Addr = -1;
		if (XHP_OpenFlag == 1 && SubLibNo >= 0 && SubLibNo < SubLibNum)
			info.Addr = BaseAddr + SubLibOffset[SubLibNo];
		return info;
	}

	/**
	 * Copies the bytes of one sub-library to a file, replacing it.
	 */
	public boolean GetSubLibFile(int SubLibNo, String FileName) {
		if (XHP_OpenFlag == 0 || SubLibNo < 0 || SubLibNo >= SubLibNum)
			return false;
		return BaseLibClass.CopyToFile(linkfp, BaseAddr + SubLibOffset[SubLibNo], SubLibLen[SubLibNo], FileName);
	}
}
