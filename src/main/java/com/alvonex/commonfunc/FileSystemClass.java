/*
 * Wraps one RandomAccessFile in C stdio-style calls. fs_open picks an access mode and replaces any
 * file already held. The seek, tell, read and write methods then act on that one handle until
 * fs_close sets it back to null. Most methods first check for a held file and, if there is none,
 * return 0 or null, or do nothing, instead of throwing. Multi-byte reads put the low byte first,
 * and positions and lengths are narrowed to int; IO errors propagate as IOException except in
 * fs_open.
 */
package com.alvonex.commonfunc;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSystemClass {
	/**
	 * Origins for fs_seek; any mode other than FS_SEEK_END or FS_SEEK_CUR is handled like
	 * FS_SEEK_SET.
	 */
	public final static int FS_SEEK_SET = 0;
	public final static int FS_SEEK_CUR = 1;
	public final static int FS_SEEK_END = 2;

	/**
	 * Modes for fs_open, mapped to the RandomAccessFile modes r, rw and rwd.
	 */
	public final static int FS_OPENMODE_READ = 0;
	public final static int FS_OPENMODE_WRITE = 1;
	public final static int FS_OPENMODE_RDWR = 2;

	/**
	 * Status codes returned by fs_isopen and fs_open.
	 */
	public final static int FILESYSTEM_OK = 0;
	public final static int FILESYSTEM_ERROR = 1;

	int XHP_OpenFlag = 0;
	/**
	 * The one open file; null means closed, and the guarded methods then return 0 or null, or do
	 * nothing.
	 */
	RandomAccessFile XHP_file = null;

	public int fs_isopen() {
		if(XHP_file != null)
			return FILESYSTEM_OK;
		else
			return FILESYSTEM_ERROR;
	}
	
	public RandomAccessFile fs_GetFileID() {
		return XHP_file;
	}

	/**
	 * Any other mode value opens read-only. "rwd" also forces each content write to the device. An
	 * open failure is printed and reported as FILESYSTEM_ERROR, not thrown. A file still open is
	 * closed first.
	 */
	public int fs_open(String filename, int mode) {
		String filemode = "r";
		if (mode == FS_OPENMODE_WRITE)
			filemode = "rw";
		else if (mode == FS_OPENMODE_RDWR)
			filemode = "rwd";
		try {
			fs_close();
			XHP_file = new RandomAccessFile(filename, filemode);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (XHP_file == null)
			return FILESYSTEM_ERROR;
		else
			return FILESYSTEM_OK;
	}

	/**
	 * Returns 0 whether or not a file was open; setting the field to null afterwards makes a
	 * second call do nothing.
	 */
	public int fs_close() throws IOException {
		if (XHP_file == null)
			return 0;

		XHP_file.close();
		XHP_file = null;
		return 0;
	}

	/**
	 * FS_SEEK_END counts the offset back from the end, so length 100 and offset 4 give position
	 * 96. FS_SEEK_CUR adds the offset to the current position. Length and position are cast to int
	 * before the arithmetic.
	 */
	public void fs_seek(int offset, int mode) throws IOException {
		int offset_set;
		if (XHP_file == null)
			return;
		if (mode == FS_SEEK_END)
			offset_set = (int) XHP_file.length() - offset;
		else if (mode == FS_SEEK_CUR)
			offset_set = offset + (int) XHP_file.getFilePointer();
		else
			offset_set = offset;

		XHP_file.seek(offset_set);
	}

	public void fs_rewind() throws IOException {
		if (XHP_file == null)
			return;
		fs_seek(0, FS_SEEK_SET);
	}

	public int fs_tell() throws IOException {
		if (XHP_file == null)
			return 0;
		return (int) XHP_file.getFilePointer();
	}

	public int fs_filelength() throws IOException {
		if (XHP_file == null)
			return 0;
		return (int) XHP_file.length();
	}

	public void fs_setLength(long newLength) throws IOException {
		if (XHP_file == null)
			return;
		XHP_file.setLength(newLength);
	}

	/**
	 * Returns the byte count that RandomAccessFile.read reports, which may be less than count, or
	 * -1 at end of file.
	 */
	public int fs_read(byte[] buf, int count) throws IOException {
		if (XHP_file == null)
			return 0;
		return XHP_file.read(buf, 0, count);
	}

	public int fs_readInt() throws IOException {
		if (XHP_file == null)
			return 0;
		int d0 = XHP_file.readByte();
		int d1 = XHP_file.readByte();
		int d2 = XHP_file.readByte();
		int d3 = XHP_file.readByte();
		// Bytes are taken low byte first. Each byte is masked because readByte sign-extends, so a
		// byte 0xFF would otherwise fill the upper bits; bytes 01 02 03 04 give 0x04030201.
		return ((d3 << 24) & 0xff000000 | (d2 << 16) & 0x00ff0000
				| (d1 << 8) & 0x0000ff00 | d0 & 0x000000ff);
	}

	public short fs_readShort() throws IOException {
		if (XHP_file == null)
			return 0;
		int d0 = XHP_file.readByte();
		int d1 = XHP_file.readByte();

		// Same low-byte-first order: bytes 0x34 0x12 give 0x1234.
		short nRet = (short) ((d1 << 8 & 0x0000ff00) | (d0 & 0x000000ff));
		return nRet;
	}

	public char fs_getc() throws IOException {
		if (XHP_file == null)
			return 0;
		// Masking keeps the char in 0..255, so byte 0xE9 gives 233 rather than 65513.
		return (char) (fs_readByte() & 0xff);
	}

	public short fs_getwc() throws IOException {
		if (XHP_file == null)
			return 0;
		return fs_readShort();
	}

	public byte fs_readByte() throws IOException {
		if (XHP_file == null)
			return 0;
		return XHP_file.readByte();
	}

	/**
	 * Decodes count little-endian shorts into buff, which must hold at least count entries.
	 * Returns the number of bytes read, not shorts: up to 2*count, or -1 at end of file. Entries
	 * past the bytes actually read come from the zero-filled buffer and become 0.
	 */
	public int fs_readShort(short[] buff, int count) throws IOException {
		if (XHP_file == null)
			return 0;
		byte[] bytebuff = new byte[count * 2];
		int nRet = XHP_file.read(bytebuff, 0, count * 2);
		for (int i = 0, j = 0; i < count; i++, j++) {
			int d0 = (bytebuff[2 * i + 1] << 8) & 0xff00;
			short nRetTmp = (short) (d0 | (bytebuff[2 * i] & 0xff));
			buff[j] = nRetTmp;
		}
		return nRet;
	}

	/**
	 * RandomAccessFile.readLine takes each byte as one char, stops at \n, \r or \r\n, and returns
	 * null at end of file.
	 */
	public String fs_gets() throws IOException {
		if (XHP_file == null)
			return null;
		return XHP_file.readLine();
	}

	public int fs_putwc(short ch) throws IOException {
		if (XHP_file == null)
			return 0;
		return fs_writeShort(ch);
	}

	/**
	 * Same byte-per-char line read as fs_gets.
	 */
	public String fs_getws() throws IOException {
		if (XHP_file == null)
			return null;
		return XHP_file.readLine();

	}

	public int fs_putc(char ch) throws IOException {
		if (XHP_file == null)
			return 0;
		// The cast keeps only the low 8 bits of ch.
		return fs_writeByte((byte) ch);
	}

	/**
	 * RandomAccessFile.writeInt stores the high byte first, the opposite of the order fs_readInt
	 * assembles; writeChar in fs_writeShort does the same for 2 bytes.
	 */
	public int fs_writeInt(int value) throws IOException {
		if (XHP_file == null)
			return 0;
		XHP_file.writeInt(value);
		return 1;
	}

	public int fs_writeShort(short value) throws IOException {
		if (XHP_file == null)
			return 0;
		XHP_file.writeChar(value);
		return 1;
	}

	public int fs_writeByte(byte value) throws IOException {
		if (XHP_file == null)
			return 0;
		XHP_file.writeByte(value);
		return 1;
	}

	/**
	 * Returns count as given rather than a measured total; a write failure surfaces as
	 * IOException.
	 */
	public int fs_write(byte[] buf, int count) throws IOException {
		if (XHP_file == null)
			return 0;
		XHP_file.write(buf, 0, count);
		return count;
	}

	public int fs_putws(short[] buff) throws IOException {
		if (XHP_file == null)
			return 0;
		return 1;
	}

	public int fs_puts(char[] buff) throws IOException {
		if (XHP_file == null)
			return 0;
		return 1;
	}

}
