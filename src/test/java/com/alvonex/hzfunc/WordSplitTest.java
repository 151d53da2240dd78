/*
 * Runs the word-search library and the sentence splitter on one dictionary file. Before each test
 * fp opens the file, and lib and split both read through that same handle from offset 0. The tests
 * check exact word lookup, the results when nothing is found or no file is open, and longest-match
 * splitting into words and their pinyin. They also check how SplitWordClass cuts a text separated
 * by spaces and commas into a fixed number of rows.
 */
package com.alvonex.hzfunc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alvonex.commonfunc.CodeConvertClass;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.commonfunc.SplitWordClass;
import com.alvonex.zuokufunc.SearchLibClass;

import org.junit.Before;
import org.junit.Test;

/** SearchLibClass and HZSplitClass rules, on the served hz_splitpy.bin; SplitWordClass. */
public class WordSplitTest {
	FileSystemClass fp = new FileSystemClass();
	SearchLibClass lib = new SearchLibClass();
	HZSplitClass split = new HZSplitClass();

	@Before
	public void open() {
		// Both readers take fp, so the file must be open before either Open call.
		assertEquals(0, fp.fs_open("stubs/uploads/hzlearn/hzsplit/hz_splitpy.bin", 0));
		assertEquals(0, lib.Open(fp, 0));
		split.Open(fp, 0);
	}

	/**
	 * Builds the zero-terminated short array that the library calls take: one slot per char plus a
	 * trailing 0, e.g. "中国" becomes {中, 国, 0}.
	 */
	static short[] w(String s) {
		short[] r = new short[s.length() + 1];
		for (int i = 0; i < s.length(); i++)
			r[i] = (short) s.charAt(i);
		return r;
	}

	@Test
	public void exactSearch() {
		assertEquals("Zhōngguórén", lib.ReadContentEx(lib.SearchWord(w("中国人"), 1), 0));
		assertEquals("中国", lib.ReadMainWordEx(lib.SearchWord(w("中国"), 1), 0));
		// Only whole entries match: reversed characters, a longer string and the empty string all
		// give -1.
		assertEquals(-1, lib.SearchWord(w("国中"), 1));
		assertEquals(-1, lib.SearchWord(w("中国人民"), 1));
		assertEquals(-1, lib.SearchWord(w(""), 1));
	}

	@Test
	public void noWordReadsEmpty() {
		short[] buf = {1, 1};
		assertEquals(0, lib.ReadContent(-1, buf, 0));
		assertEquals(0, buf[0]);
		assertEquals("", lib.ReadContentEx(-1, 0));
		assertEquals("", lib.ReadMainWordEx(-1, 0));
		SearchLibClass closed = new SearchLibClass();
		assertEquals(-1, closed.Open(new FileSystemClass(), 0));
		assertEquals(0, closed.GetMaxWordNum());
		assertEquals(-1, closed.SearchWord(w("中国"), 1));
		assertEquals("", closed.ReadContentEx(0, 0));
	}

	@Test
	public void longestMatch() {
		// The argument to SplitGetAllWordEx picks the output: 1 for the words' pinyin, 0 for the
		// characters, with a space between words and punctuation kept in place.
		split.SplitSentenceEx("今天天气很好，我们是中国人。", 0);
		assertEquals("jīntiān tiānqì hěn hǎo， wǒmen shì Zhōngguórén。", split.SplitGetAllWordEx(1));
		assertEquals("今天 天气 很 好， 我们 是 中国人。", split.SplitGetAllWordEx(0));
	}

	@Test
	public void mixedInput() {
		split.SplitSentenceEx("我有3本书,abc!", 0);
		assertEquals("wǒ yǒu3 běn shū,abc!", split.SplitGetAllWordEx(1));
	}

	@Test
	public void unknownCharacterKeepsItsPlace() {
		// An unknown character still takes a place of its own: StartPos and EndPos show each of
		// the three characters as a one-character word.
		assertEquals(4, split.SplitSentenceEx("我\u3400好", 0));
		assertEquals("wǒ \u3400 hǎo", split.SplitGetAllWordEx(1));
		assertArrayEquals(new int[] {0, 1, 2}, java.util.Arrays.copyOf(split.onesplitinfo.StartPos, 3));
		assertArrayEquals(new int[] {0, 1, 2}, java.util.Arrays.copyOf(split.onesplitinfo.EndPos, 3));
	}

	@Test
	public void allWordsFillTheRowsGivenAndTakeALongWord() {
		SplitWordClass words = new SplitWordClass();
		words.SetParameter(0, 0, w("one two, three four"));
		short[][] rows = new short[3][10];
		// Only three rows are given, so only the first three of the four words are returned, and
		// rows[2] holds "three" with its terminator.
		assertEquals(3, words.GetAllWord(rows, 3, 0));
		assertArrayEquals(w("three"), java.util.Arrays.copyOf(rows[2], 6));
		String longWord = new String(new char[150]).replace('\0', 'a');
		words.SetParameter(0, 0, w(longWord + " b"));
		rows = new short[2][160];
		assertEquals(2, words.GetAllWord(rows, 2, 0));
		// The 150-character word is kept whole in a 160-short row.
		assertEquals(150, new CodeConvertClass().v_wcslen(rows[0]));
	}
}
