/*
 * Opens the app's pinyin library with LinkLibClass, which finds sub-libraries inside one file, and
 * reads sub-library 0 with BaseLibClass, a reader that walks a tree of items level by level.
 * GoNextPath enters an item, GoPrePath climbs one level, GoRoot returns to the top, and GetMaxItem
 * counts the items at the current level. Each test starts at the root of sub-library 0. The tests
 * cover navigation, reading fields and writing them to files, all four sub-libraries, readers with
 * no open file, and fs_getc on a byte above 0x7F.
 */
package com.alvonex.zuokufunc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvonex.cataloguefunc.CatalogueShowClass;
import com.alvonex.commonfunc.FileSystemClass;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * The LinkLib and BaseLib readers on the app's own library file.
 */
public class LibReadersTest {
	FileSystemClass fp = new FileSystemClass();
	LinkLibClass link = new LinkLibClass();
	BaseLibClass base = new BaseLibClass();

	@Before
	public void open() {
		fp.fs_open("src/main/assets/py_learn_lib.bin", 0);
		assertEquals(0, link.Open(fp, 0));
		// A sub-library is given as a file handle and an offset, and the base reader opens at that
		// offset, not at the start of the file.
		LinkLibClass.struLinkLibContentInfo info = link.GetSubLibAddr(0);
		assertEquals(0, base.Open(info.fp, info.Addr));
	}

	@Test
	public void navigatesTheTree() {
		assertEquals(5, base.GetMaxItem());
		assertEquals("声母", base.ReadContentExByPosition(1, 0));
		// GoNextPath returns 0 when it has entered the item, and GetMaxItem then counts that
		// item's children.
		assertEquals(0, base.GoNextPath(1));
		assertEquals(23, base.GetMaxItem());
		assertEquals("zh", base.ReadContentExByPosition(14, 0));
		// the same field by record number
		assertEquals("zh", base.ReadContentEx(base.GetData(14), 0));
		assertEquals(0, base.GoNextPath(14));
		assertEquals(2, base.GetMaxItem());
		assertEquals("知了", base.ReadContentExByPosition(0, 0));
		base.GoPrePath();
		base.GoPrePath();
		assertEquals(5, base.GetMaxItem());
		// a missing item leaves the reader where it was
		assertEquals(-1, base.GoNextPath(5));
		assertEquals(-1, base.GetData(5));
		// After the failed descent, a GoPrePath here still leaves the reader on the 5 root items.
		base.GoPrePath();
		assertEquals(5, base.GetMaxItem());
		// GoRoot returns to the top level from any depth.
		base.GoNextPath(0);
		base.GoRoot();
		assertEquals(5, base.GetMaxItem());
	}

	@Test
	public void readsFields() throws Exception {
		base.GoNextPath(0);
		// an absent field, and one past the record's last
		assertNull(base.ReadContentExByPosition(0, 5));
		assertNull(base.ReadContentExByPosition(0, 40));
		assertFalse(base.ReadContentToFileByPosition(0, 5, "target/absent.bin"));
		// ReadContentInfo gives the field's length, which the written file must match byte for
		// byte in size.
		CatalogueShowClass.struCatalogueShowContentInfo info = base.ReadContentInfo(0, 3);
		File out = new File("target/picture.jpg");
		assertTrue(base.ReadContentToFileByPosition(0, 3, out.getPath()));
		byte[] jpg = Files.readAllBytes(out.toPath());
		assertEquals(info.Len, jpg.length);
		// Field 3 of item 0 is a JPEG picture, so the file must start with the JPEG start marker
		// FF D8.
		assertEquals((byte) 0xFF, jpg[0]);
		assertEquals((byte) 0xD8, jpg[1]);
		// a second, shorter write replaces the file
		assertTrue(base.ReadContentToFileByPosition(0, 2, out.getPath()));
		assertEquals(base.ReadContentInfo(0, 2).Len, out.length());
	}

	@Test
	public void subLibraries() {
		// Each of the four sub-libraries gets its own reader on the shared file handle, and each
		// has five items at its root.
		int[] groups = new int[4];
		for (int i = 0; i < 4; i++) {
			BaseLibClass lib = new BaseLibClass();
			LinkLibClass.struLinkLibContentInfo info = link.GetSubLibAddr(i);
			assertEquals(0, lib.Open(info.fp, info.Addr));
			groups[i] = lib.GetMaxItem();
		}
		assertArrayEquals(new int[] {5, 5, 5, 5}, groups);
		// An index past the last sub-library gives address -1, and opening a base reader at -1
		// fails.
		assertEquals(-1, link.GetSubLibAddr(99).Addr);
		assertEquals(-1, new BaseLibClass().Open(fp, link.GetSubLibAddr(99).Addr));
	}

	@Test
	public void notOpen() {
		FileSystemClass closed = new FileSystemClass();
		LinkLibClass l = new LinkLibClass();
		assertEquals(-1, l.Open(closed, 0));
		assertEquals(-1, l.GetSubLibAddr(0).Addr);
		assertFalse(l.GetSubLibFile(0, "target/sub.bin"));
		BaseLibClass b = new BaseLibClass();
		assertEquals(-1, b.Open(closed, 0));
		assertEquals(0, b.GetMaxItem());
		assertEquals(-1, b.GoNextPath(0));
		assertEquals(-1, b.GetData(0));
		assertNull(b.ReadContentEx(0, 0));
		assertNull(b.ReadContentInfo(0, 0));
		// not a library: the tables would not fit in the file
		FileSystemClass text = new FileSystemClass();
		text.fs_open("README.md", 0);
		assertEquals(-1, b.Open(text, 0));
	}

	@Test
	public void getcReadsAHighByteAsItsValue() throws Exception {
		byte[] file = Files.readAllBytes(new File("src/main/assets/py_learn_lib.bin").toPath());
		// Scans for the first byte with its top bit set, which is negative as a Java byte. fs_getc
		// must return it as 0..255, not sign-extended, e.g. byte -1 must read as 255.
		int at = 0;
		while (file[at] >= 0)
			at++;
		fp.fs_seek(at, FileSystemClass.FS_SEEK_SET);
		assertEquals((char) (file[at] & 0xff), fp.fs_getc());
	}
}
