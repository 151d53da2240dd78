package com.alvonex.zuokufunc;

import com.alvonex.cataloguefunc.CatalogueShowClass;
import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A directory tree over records with numbered content fields. Numbers are little-endian; offsets
 * are relative to the library's base address. Layout:
 *   int NodeNum, int RecordNum
 *   NodeNum x { int data (record number, -1 for the root), int firstChild (node), int childNum }
 *     node 0 is the root; the children of a node are consecutive nodes
 *   RecordNum x int recordOffset
 *   record: int FieldNum, FieldNum x { int offset (-1 = absent), int length }
 * Text fields are UTF-16LE without terminator; numbers are stored as decimal text; other fields
 * (jpg, mp3, mp4, stroke data) are raw bytes. The tree is read into memory by Open; content is read
 * from the shared file on each call, seeking first.
 */
public class BaseLibClass {
	FileSystemClass basefp;
	int BaseAddr;
	int NodeNum;
	int RecordNum;
	int[] NodeData;
	int[] NodeFirstChild;
	int[] NodeChildNum;
	int[] PathStack = new int[16];
	int PathDepth = 0;
	int CurrNode = 0;
	int XHP_OpenFlag = 0;

	/**
	 * Returns -1 when the file is not open or the tables do not fit in it, 0 otherwise.
	 */
	public int Open(FileSystemClass fp, int Addr) {
		XHP_OpenFlag = 0;
		if (fp == null || fp.fs_isopen() != FileSystemClass.FILESYSTEM_OK || Addr < 0)
			return -1;
		try {
			int filelen = fp.fs_filelength();
			fp.fs_seek(Addr, FileSystemClass.FS_SEEK_SET);
			NodeNum = fp.fs_readInt();
			RecordNum = fp.fs_readInt();
			if (NodeNum < 1 || RecordNum < 0 || Addr + 8 + NodeNum * 12 + RecordNum * 4 > filelen)
				return -1;
			NodeData = new int[NodeNum];
			NodeFirstChild = new int[NodeNum];
			NodeChildNum = new int[NodeNum];
			for (int i = 0; i < NodeNum; i++) {
				NodeData[i] = fp.fs_readInt();
				NodeFirstChild[i] = fp.fs_readInt();
				NodeChildNum[i] = fp.fs_readInt();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		basefp = fp;
		BaseAddr = Addr;
		XHP_OpenFlag = 1;
		GoRoot();
		return 0;
	}

	public void GoRoot() {
		PathDepth = 0;
		CurrNode = 0;
	}

	/**
	 * Descends into item ItemNo of the current directory. Returns 0, or -1 (staying put) when there
	 * is no such item.
	 */
	public int GoNextPath(int ItemNo) {
		if (XHP_OpenFlag == 0 || ItemNo < 0 || ItemNo >= NodeChildNum[CurrNode] || PathDepth >= PathStack.length)
			return -1;
		PathStack[PathDepth++] = CurrNode;
		CurrNode = NodeFirstChild[CurrNode] + ItemNo;
		return 0;
	}

	public void GoPrePath() {
		if (PathDepth > 0)
			CurrNode = PathStack[--PathDepth];
	}

	public int GetMaxItem() {
		if (XHP_OpenFlag == 0)
			return 0;
		return NodeChildNum[CurrNode];
	}

	/**
	 * The record number of item ItemNo of the current directory, or -1.
	 */
	public int GetData(int ItemNo) {
		if (XHP_OpenFlag == 0 || ItemNo < 0 || ItemNo >= NodeChildNum[CurrNode])
			return -1;
		return NodeData[NodeFirstChild[CurrNode] + ItemNo];
	}

	/**
	 * Field Field of record RecordNo as text, or null when the record or the field is absent.
	 */
	public String ReadContentEx(int RecordNo, int Field) {
		CatalogueShowClass.struCatalogueShowContentInfo info = GetFieldInfo(RecordNo, Field);
		if (info == null)
			return null;
		try {
			byte[] buf = new byte[info.Len];
			basefp.fs_seek(info.Addr, FileSystemClass.FS_SEEK_SET);
			basefp.fs_read(buf, info.Len);
			return new String(buf, "UTF-16LE");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String ReadContentExByPosition(int ItemNo, int Field) {
		return ReadContentEx(GetData(ItemNo), Field);
	}

	/**
	 * Writes field Field of item ItemNo of the current directory to FileName, replacing it. Returns
	 * false when the field is absent or the write fails.
	 */
	public boolean ReadContentToFileByPosition(int ItemNo, int Field, String FileName) {
		CatalogueShowClass.struCatalogueShowContentInfo info = ReadContentInfo(ItemNo, Field);
		if (info == null)
			return false;
		return CopyToFile(basefp, info.Addr, info.Len, FileName);
	}

	/**
	 * Where field Field of item ItemNo of the current directory lies (absolute address), or null.
	 */
	public CatalogueShowClass.struCatalogueShowContentInfo ReadContentInfo(int ItemNo, int Field) {
		return GetFieldInfo(GetData(ItemNo), Field);
	}

	CatalogueShowClass.struCatalogueShowContentInfo GetFieldInfo(int RecordNo, int Field) {
		if (XHP_OpenFlag == 0 || RecordNo < 0 || RecordNo >= RecordNum || Field < 0)
			return null;
		try {
			basefp.fs_seek(BaseAddr + 8 + NodeNum * 12 + RecordNo * 4, FileSystemClass.FS_SEEK_SET);
			int recaddr = BaseAddr + basefp.fs_readInt();
			basefp.fs_seek(recaddr, FileSystemClass.FS_SEEK_SET);
			if (Field >= basefp.fs_readInt())
				return null;
			basefp.fs_seek(recaddr + 4 + Field * 8, FileSystemClass.FS_SEEK_SET);
			int offset = basefp.fs_readInt();
			int len = basefp.fs_readInt();
			if (offset == -1)
				return null;
			CatalogueShowClass.struCatalogueShowContentInfo info = new CatalogueShowClass.struCatalogueShowContentInfo();
			info.fp = basefp;
			info.Addr = BaseAddr + offset;
			info.Len = len;
			return info;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	static boolean CopyToFile(FileSystemClass fp, int Addr, int Len, String FileName) {
		try {
			RandomAccessFile out = new RandomAccessFile(FileName, "rw");
			out.setLength(0);
			byte[] buf = new byte[65536];
			fp.fs_seek(Addr, FileSystemClass.FS_SEEK_SET);
			while (Len > 0) {
				int n = fp.fs_read(buf, Math.min(Len, buf.length));
				if (n <= 0)
					break;
				out.write(buf, 0, n);
				Len -= n;
			}
			out.close();
			return Len == 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
