/*
 * Checks how StrokesClass reads one letter's strokes. ints and bytes append little-endian words
 * and raw bytes to a buffer, and file writes that buffer to a temporary file opened for reading.
 * One test builds a letter by hand and checks its sizes and segment bitmaps, one checks that a
 * failed open leaves every size at zero, and one opens the strokes of every letter of every item
 * in the bundled library.
 */
package com.valtavo.pinyinlearn.strokes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvonex.cataloguefunc.CatalogueShowClass;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.strokesfunc.StrokesClass;
import com.alvonex.zuokufunc.BaseLibClass;
import com.alvonex.zuokufunc.LinkLibClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StrokesClassTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty buffer.
	 */
	ByteArrayOutputStream data = new ByteArrayOutputStream();

	StrokesClassTest ints(int... v) {
		// Low byte first: 258 is written as 02 01 00 00, because write keeps only the low 8 bits
		// of its argument.
		for (int i : v)
			for (int k = 0; k < 4; k++)
				data.write(i >> (8 * k));
		return this;
	}

	StrokesClassTest bytes(int... v) {
		for (int i : v)
			data.write(i);
		return this;
	}

	FileSystemClass file() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), data.toByteArray());
		FileSystemClass fp = new FileSystemClass();
		// The file is open for reading and the caller closes it.
		fp.fs_open(f.getPath(), FileSystemClass.FS_OPENMODE_READ);
		return fp;
	}

	@Test
	public void readsTheSegmentBitmapsInOpen() throws Exception {
		// 4 bytes before the letter; 12x3, one stroke of two segments: 10x2 at (0,1) shown left to
		// right, then 1x3 at (4,0) shown top to bottom
		ints(7, 12, 3, 1, 2).ints(1, 0, 1, 10, 2).bytes(0xFF, 0x40, 0xC0, 0).ints(0, 4, 0, 1, 3).bytes(0x80, 0x80, 0x80);
		FileSystemClass fp = file();
		StrokesClass s = new StrokesClass();
		assertEquals(0, s.Open(fp, 4));
		fp.fs_close();
		// Bytes per line is (12+7)/8 = 2; the 4 bytes per stroke are room for the 10x2 segment's
		// two rows of two bytes.
		assertArrayEquals(new int[] { 12, 3, 1, 2, 2, 4 }, new int[] { s.GetWidth(), s.GetHeight(), s.GetBiHuaNum(),
				s.GetSubBiHuaNum(0), s.GetBytesPerLine(), s.GetBytesPerBi() });
		byte[] buf = new byte[s.GetBytesPerBi()];
		StrokesClass.struBiHuaAttr a = s.GetContent(0, 0, buf);
		assertArrayEquals(new int[] { 1, 0, 1, 10, 2 }, new int[] { a.Direction, a.StartX, a.StartY, a.w, a.h });
		assertArrayEquals(new byte[] { (byte) 0xFF, 0x40, (byte) 0xC0, 0 }, buf);
		// The same buffer is reused; the 1x3 bitmap fills three bytes and the fourth stays 0.
		a = s.GetContent(0, 1, buf);
		assertArrayEquals(new int[] { 0, 4, 0, 1, 3 }, new int[] { a.Direction, a.StartX, a.StartY, a.w, a.h });
		assertArrayEquals(new byte[] { (byte) 0x80, (byte) 0x80, (byte) 0x80, 0 }, buf);
	}

	@Test
	public void safeWhenNotOpen() throws Exception {
		StrokesClass s = new StrokesClass();
		// A FileSystemClass that was never opened gives -1.
		assertEquals(-1, s.Open(new FileSystemClass(), 0));
		// a bitmap that runs past the end of the file
		ints(12, 3, 1, 1).ints(0, 0, 0, 16, 4).bytes(0xFF, 0xFF);
		// The 16x4 header needs 2 x 4 = 8 bitmap bytes but only 2 follow, so Open gives -1 and
		// every size reads 0.
		assertEquals(-1, s.Open(file(), 0));
		assertArrayEquals(new int[6], new int[] { s.GetWidth(), s.GetHeight(), s.GetBiHuaNum(), s.GetSubBiHuaNum(0),
				s.GetBytesPerLine(), s.GetBytesPerBi() });
		// Asking for a segment of a letter that failed to open still returns an attribute, with
		// width 0.
		assertEquals(0, s.GetContent(0, 0, new byte[0]).w);
	}

	@Test
	public void everyLetterOfThe47HasItsStrokes() throws Exception {
		// what StrokesShow looks up: each letter of an item's text is an item with strokes (field 7)
		FileSystemClass fp = new FileSystemClass();
		// The path is relative to the working directory, the module root when the tests run.
		fp.fs_open("src/main/assets/py_learn_lib.bin", FileSystemClass.FS_OPENMODE_READ);
		LinkLibClass link = new LinkLibClass();
		link.Open(fp, 0);
		BaseLibClass base = new BaseLibClass();
		// The link library gives the address of sub-library 0, which is a base library inside the
		// same file.
		base.Open(fp, link.GetSubLibAddr(0).Addr);
		Map<String, int[]> items = new HashMap<>();
		// Top-level folders are walked one by one; each entry's field 0 text is mapped to its
		// folder and position, and GoPrePath goes back up before the next folder.
		for (int g = 0; g < base.GetMaxItem(); g++) {
			base.GoNextPath(g);
			for (int i = 0; i < base.GetMaxItem(); i++)
				items.put(base.ReadContentEx(base.GetData(i), 0), new int[] { g, i });
			base.GoPrePath();
		}
		assertEquals(47, items.size());
		for (String text : items.keySet())
			for (String letter : text.split("")) {
				int[] at = items.get(letter);
				assertNotNull(letter, at);
				base.GoRoot();
				base.GoNextPath(at[0]);
				CatalogueShowClass.struCatalogueShowContentInfo st = base.ReadContentInfo(at[1], 7);
				StrokesClass s = new StrokesClass();
				assertEquals(letter, 0, s.Open(st.fp, st.Addr));
				assertTrue(letter, s.GetBiHuaNum() > 0 && s.GetWidth() > 0);
			}
		fp.fs_close();
	}
}
