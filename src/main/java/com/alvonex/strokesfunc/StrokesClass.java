package com.alvonex.strokesfunc;

import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;

/**
 * The stroke order of one letter in the 420x410 writing grid. Numbers are little-endian ints.
 * Layout at the base address:
 *   int Width, int Height        the letter's size in grid units
 *   int BiHuaNum                 its strokes, in writing order
 *   BiHuaNum x {
 *     int SubBiHuaNum            the stroke's segments, in writing order
 *     SubBiHuaNum x {
 *       int Direction            how the segment is revealed: 0 top to bottom, 1 left to right,
 *                                2 right to left, 3 bottom to top
 *       int StartX, int StartY   the top-left corner of the segment's bitmap from the letter's
 *                                origin, whose y 0 is the grid's top line
 *       int w, int h             the bitmap's size
 *       h rows of (w+7)/8 bytes  1 bit a pixel, the most significant bit first
 *     }
 *   }
 * Open reads it all into memory, so the drawing thread never reads the shared file.
 */
public class StrokesClass {
	public static class struBiHuaAttr {
		public int Direction, StartX, StartY, w, h;
	}

	int Width;
	int Height;
	int BiHuaNum;
	int BytesPerBi;
	struBiHuaAttr[][] BiHuaAttr;
	byte[][][] BiHuaContent;
	int XHP_OpenFlag = 0;

	/**
	 * Returns -1 when the file is not open or the data does not fit in it, 0 otherwise.
	 */
	public int Open(FileSystemClass fp, int Addr) {
		XHP_OpenFlag = 0;
		if (fp == null || fp.fs_isopen() != FileSystemClass.FILESYSTEM_OK || Addr < 0)
			return -1;
		try {
			int left = fp.fs_filelength() - Addr - 12;
			fp.fs_seek(Addr, FileSystemClass.FS_SEEK_SET);
			Width = fp.fs_readInt();
			Height = fp.fs_readInt();
			BiHuaNum = fp.fs_readInt();
			if (left < 0 || BiHuaNum < 0 || BiHuaNum > left / 4)
				return -1;
			BiHuaAttr = new struBiHuaAttr[BiHuaNum][];
			BiHuaContent = new byte[BiHuaNum][][];
			BytesPerBi = 0;
			for (int i = 0; i < BiHuaNum; i++) {
				int sub = fp.fs_readInt();
				left -= 4;
				if (sub < 0 || sub > left / 20)
					return -1;
				BiHuaAttr[i] = new struBiHuaAttr[sub];
				BiHuaContent[i] = new byte[sub][];
				for (int j = 0; j < sub; j++) {
					struBiHuaAttr attr = new struBiHuaAttr();
					attr.Direction = fp.fs_readInt();
					attr.StartX = fp.fs_readInt();
					attr.StartY = fp.fs_readInt();
					attr.w = fp.fs_readInt();
					attr.h = fp.fs_readInt();
					left -= 20;
					if (attr.w < 0 || attr.h < 0 || (long) (attr.w + 7) / 8 * attr.h > left)
						return -1;
					int len = (attr.w + 7) / 8 * attr.h;
					byte[] content = new byte[len];
					if (len > 0 && fp.fs_read(content, len) != len)
						return -1;
					left -= len;
					BiHuaAttr[i][j] = attr;
					BiHuaContent[i][j] = content;
					if (len > BytesPerBi)
						BytesPerBi = len;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		XHP_OpenFlag = 1;
		return 0;
	}

	public int GetWidth() {
		if (XHP_OpenFlag == 0)
			return 0;
		return Width;
	}

	public int GetHeight() {
		if (XHP_OpenFlag == 0)
			return 0;
		return Height;
	}

	public int GetBiHuaNum() {
		if (XHP_OpenFlag == 0)
			return 0;
		return BiHuaNum;
	}

	/**
	 * The bytes of one row of a bitmap as wide as the letter.
	 */
	public int GetBytesPerLine() {
		if (XHP_OpenFlag == 0)
			return 0;
		return (Width + 7) / 8;
	}

	/**
	 * The size of the largest segment bitmap, so one buffer of it holds any of them.
	 */
	public int GetBytesPerBi() {
		if (XHP_OpenFlag == 0)
			return 0;
		return BytesPerBi;
	}

	public int GetSubBiHuaNum(int BiHua) {
		if (XHP_OpenFlag == 0 || BiHua < 0 || BiHua >= BiHuaNum)
			return 0;
		return BiHuaAttr[BiHua].length;
	}

	/**
	 * Copies the bitmap of segment SubBiHua of stroke BiHua into Content and returns its place and
	 * direction; an empty segment when there is no such segment.
	 */
	public struBiHuaAttr GetContent(int BiHua, int SubBiHua, byte[] Content) {
		if (XHP_OpenFlag == 0 || BiHua < 0 || BiHua >= BiHuaNum || SubBiHua < 0 || SubBiHua >= BiHuaAttr[BiHua].length)
			return new struBiHuaAttr();
		byte[] content = BiHuaContent[BiHua][SubBiHua];
		System.arraycopy(content, 0, Content, 0, Math.min(content.length, Content.length));
		return BiHuaAttr[BiHua][SubBiHua];
	}
}
