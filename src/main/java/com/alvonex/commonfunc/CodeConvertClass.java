package com.alvonex.commonfunc;

/**
 * Helpers for 0-terminated UTF-16 "wide strings" held in short arrays, and character classes.
 * A string ends at its first 0 or at the end of its array.
 */
public class CodeConvertClass {
	static final String PINYIN_MARKS = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜüÜêÊĀÁǍÀĒÉĚÈĪÍǏÌŌÓǑÒŪÚǓÙǕǗǙǛ";
	static final String CHINESE_NUMBERS = "〇零一二三四五六七八九十百千万亿";

	public int v_wcslen(short[] s) {
		int i = 0;
		while (i < s.length && s[i] != 0)
			i++;
		return i;
	}

	public int v_wcscpy(short[] dest, short[] sour) {
		int len = v_wcslen(sour);
		System.arraycopy(sour, 0, dest, 0, len);
		if (len < dest.length)
			dest[len] = 0;
		return len;
	}

	/**
	 * Compares code unit by code unit: negative, 0 or positive as a sorts before, equal to or after b.
	 */
	public int v_wcscmp(short[] a, short[] b) {
		int la = v_wcslen(a), lb = v_wcslen(b);
		for (int i = 0; i < la && i < lb; i++) {
			if (a[i] != b[i])
				return (a[i] & 0xFFFF) - (b[i] & 0xFFFF);
		}
		return la - lb;
	}

	public int v_wcscat(short[] dest, short[] sour) {
		int start = v_wcslen(dest);
		int len = Math.min(v_wcslen(sour), dest.length - start);
		System.arraycopy(sour, 0, dest, start, len);
		if (start + len < dest.length)
			dest[start + len] = 0;
		return start + len;
	}

	/**
	 * 1 for 0-9; with FullWidth 1 also for the full-width digits, with Chinese 1 also for Chinese
	 * numerals.
	 */
	public int IsDigital(short ch, int FullWidth, int Chinese) {
		char c = (char) ch;
		if (c >= '0' && c <= '9')
			return 1;
		if (FullWidth == 1 && c >= '０' && c <= '９')
			return 1;
		if (Chinese == 1 && CHINESE_NUMBERS.indexOf(c) >= 0)
			return 1;
		return 0;
	}

	/**
	 * 1 for a-z and A-Z; with FullWidth 1 also for the full-width letters, with Accented 1 also for
	 * other Latin letters.
	 */
	public int IsAlphabet(short ch, int FullWidth, int Accented) {
		char c = (char) ch;
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			return 1;
		if (FullWidth == 1 && ((c >= 'ａ' && c <= 'ｚ') || (c >= 'Ａ' && c <= 'Ｚ')))
			return 1;
		if (Accented == 1 && c >= 0xC0 && c < 0x250 && Character.isLetter(c))
			return 1;
		return 0;
	}

	/**
	 * 1 for spaces, punctuation and symbols, half or full width.
	 */
	public int IsUnicodeSign(short ch) {
		switch (Character.getType((char) ch)) {
			case Character.SPACE_SEPARATOR:
			case Character.CONNECTOR_PUNCTUATION:
			case Character.DASH_PUNCTUATION:
			case Character.START_PUNCTUATION:
			case Character.END_PUNCTUATION:
			case Character.INITIAL_QUOTE_PUNCTUATION:
			case Character.FINAL_QUOTE_PUNCTUATION:
			case Character.OTHER_PUNCTUATION:
			case Character.MATH_SYMBOL:
			case Character.CURRENCY_SYMBOL:
			case Character.MODIFIER_SYMBOL:
			case Character.OTHER_SYMBOL:
				return 1;
		}
		return 0;
	}

	/**
	 * 1 when ch belongs to the script of language Lang (LangClass numbers): the CJK ideographs for
	 * CHI, kana for JAP.
	 */
	public int IsCountryChar(int Lang, short ch, int mode) {
		char c = (char) ch;
		if (Lang == LangClass.CHI)
			return ((c >= 0x4E00 && c <= 0x9FFF) || (c >= 0x3400 && c <= 0x4DBF)) ? 1 : 0;
		if (Lang == LangClass.JAP)
			return (c >= 0x3040 && c <= 0x30FF) ? 1 : 0;
		return 0;
	}

	/**
	 * 1 for a character that may stand in a pinyin syllable: a Latin letter, ü or a toned vowel.
	 */
	public int IsPinyinUnicode(short ch) {
		char c = (char) ch;
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || PINYIN_MARKS.indexOf(c) >= 0)
			return 1;
		return 0;
	}

	/**
	 * Pairs UTF-16LE bytes into code units and appends a terminating 0.
	 */
	public short[] Bytes2Shorts(byte[] buf) {
		short[] s = new short[buf.length / 2 + 1];
		for (int i = 0; i < buf.length / 2; i++)
			s[i] = (short) ((buf[2 * i] & 0xFF) | ((buf[2 * i + 1] & 0xFF) << 8));
		return s;
	}

	public String Short2String(short ch) {
		return String.valueOf((char) ch);
	}

	/**
	 * The label put before item Index (from 0) of a list: ① to ⑳, then the number in brackets.
	 */
	public String GetNumberSymbol(int Index, int mode) {
		if (Index >= 0 && Index < 20)
			return String.valueOf((char) (0x2460 + Index));
		return "(" + (Index + 1) + ")";
	}
}
