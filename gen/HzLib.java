import com.ibm.icu.text.Transliterator;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * stubs/uploads/pinyinlearn/hzsearch/py_learn_hz.bin and its version.txt, the file that 拼音查字 downloads:
 * a LinkLib of 0 character info (an 8-byte (length, offset) slot per code point from U+4E00 to U+FAD9,
 * offset -1 = none, pointing at HZInfoClass records), 1 the pinyin table and 2 the spelled-reading (拼读)
 * table, both in HZPinyinClass's layout: each syllable of its letter buckets as 5 entries (tones 1-4, then
 * toneless) with its characters and a sound. The characters are ICU4J's Han-Latin readings of the GB2312
 * characters (of all CJK ones for a syllable that GB2312 lacks), with data/hz_py.txt.
 * Also the two speaker buttons of step 2, res/drawable hz_speak (the reading) and hz_speak_pd (the spelled reading).
 */
public class HzLib {
	static final int VERSION = 20261218;
	static final String DIR = "stubs/uploads/pinyinlearn/hzsearch/";
	static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	/** Syllables per letter: HZPinyinClass.pySearchWordsPos / 5. */
	static final int[] COUNT = {5, 16, 35, 23, 5, 9, 19, 20, 14, 19, 26, 19, 25, 2, 17, 14, 14, 35, 20, 9, 14, 15, 37};
	static final String[] INITIALS = {"zh", "ch", "sh", "b", "p", "m", "f", "d", "t", "n", "l", "g", "k", "h", "j", "q",
			"x", "r", "z", "c", "s", "y", "w"};
	static final String MARKS = "\u0304\u0301\u030C\u0300";

	static void make() throws Exception {
		Transliterator han = Transliterator.getInstance("Han-Latin");
		List<Character> order = new ArrayList<>();
		Set<Character> inGb = new HashSet<>();
		for (int hi = 0xB0; hi <= 0xF7; hi++)
			for (int lo = 0xA1; lo <= 0xFE; lo++) {
				char c = new String(new byte[] {(byte) hi, (byte) lo}, "GB2312").charAt(0);
				if (c >= 0x4E00 && c <= 0x9FA5 && inGb.add(c))
					order.add(c);
			}
		for (char c = 0x4E00; c <= 0x9FA5; c++)
			if (!inGb.contains(c))
				order.add(c);
		// toned syllable ("lü4") -> its characters
		Map<String, StringBuilder> gbHz = new HashMap<>(), moreHz = new HashMap<>();
		for (char c : order) {
			String py = han.transliterate(String.valueOf(c));
			if (py.charAt(0) < 0x3000)
				(inGb.contains(c) ? gbHz : moreHz).computeIfAbsent(key(py), k -> new StringBuilder()).append(c);
		}
		Set<String> dropped = new HashSet<>();
		for (String l : Gen.lines("hz_py.txt")) {
			if (l.startsWith("-"))
				dropped.add(l.substring(1));
			else
				gbHz.computeIfAbsent(key(l.substring(2)), k -> new StringBuilder()).append(l.charAt(0));
		}
		TreeMap<String, String> syllables = new TreeMap<>(); // sort key (ü as v) -> syllable
		for (Map<String, StringBuilder> m : List.of(gbHz, moreHz))
			for (String k : m.keySet()) {
				String s = k.substring(0, k.length() - 1);
				if (!dropped.contains(s))
					syllables.put(s.replace('ü', 'v'), s);
			}
		for (int i = 0; i < LETTERS.length(); i++) {
			String letter = LETTERS.substring(i, i + 1);
			if (syllables.subMap(letter, letter + "~").size() != COUNT[i])
				throw new RuntimeException(letter + ": " + syllables.subMap(letter, letter + "~").values());
		}

		List<String[]> rows = new ArrayList<>(); // 拼读 form, toned pinyin, characters
		List<String> said = new ArrayList<>(), spelled = new ArrayList<>(); // what the clips say
		for (String s : syllables.values()) {
			boolean gb = false;
			for (int t = 1; t <= 5; t++)
				gb |= gbHz.containsKey(s + t);
			String ini = "", fin = s;
			for (String i : INITIALS)
				if (s.startsWith(i) && s.length() > i.length()) {
					ini = i;
					fin = s.substring(i.length());
					break;
				}
			if ("jqxy".contains(ini) && fin.startsWith("u"))
				fin = "ü" + fin.substring(1);
			int first = said.size();
			for (int t = 1; t <= 5; t++) {
				StringBuilder hz = (gb ? gbHz : moreHz).get(s + t);
				rows.add(new String[] {ini.isEmpty() ? mark(s, t) : ini + "-" + mark(fin, t), mark(s, t),
						hz == null ? "" : hz.toString()});
				String one = s.replace('ü', 'v') + t;
				boolean whole = ini.isEmpty() || ("zhchshrzcs".contains(ini) && fin.equals("i"));
				said.add(hz == null ? null : one);
				spelled.add(hz == null ? null : whole ? one : alone(ini) + "1, " + alone(fin).replace('ü', 'v') + t + ", " + one);
			}
			// an entry with no characters can't be chosen: it points at a clip of its syllable
			for (int e = first; e < first + 5; e++)
				for (int k = first; said.get(e) == null; k++) {
					said.set(e, said.get(k));
					spelled.set(e, spelled.get(k));
				}
		}

		Map<Character, List<String>> readings = new TreeMap<>();
		for (String[] r : rows)
			for (char c : r[2].toCharArray())
				readings.computeIfAbsent(c, k -> new ArrayList<>()).add(r[1]);
		int slots = 0xFAD9 - 0x4E00 + 1;
		Gen.Out index = new Gen.Out(), data = new Gen.Out();
		for (int c = 0x4E00; c < 0x4E00 + slots; c++) {
			List<String> pys = readings.get((char) c);
			if (pys == null) {
				index.i(0).i(-1);
				continue;
			}
			byte[] rec = info((char) c, pys);
			index.i(rec.length).i(slots * 8 + data.size());
			data.bytes(rec);
		}
		Set<String> texts = new TreeSet<>(said);
		texts.addAll(spelled);
		Map<String, byte[]> clips = say(new ArrayList<>(texts));
		byte[] bin = Gen.linkLib(VERSION, index.bytes(data.b.toByteArray()).b.toByteArray(),
				table(rows, said, clips), table(rows, spelled, clips));
		Gen.write(DIR + "py_learn_hz.bin", bin);
		Gen.write(DIR + "version.txt", (VERSION + "\n").getBytes(StandardCharsets.UTF_8));
		Gen.write("src/main/res/drawable/hz_speak.png", Gen.label("读", 0x1565C0));
		Gen.write("src/main/res/drawable/hz_speak_pd.png", Gen.label("拼读", 0x6A1B9A));
	}

	/** "lǜ" -> "lü4"; a reading with no mark gets tone 5. */
	static String key(String py) {
		int tone = 5;
		StringBuilder b = new StringBuilder();
		for (char c : Normalizer.normalize(py, Normalizer.Form.NFD).toCharArray()) {
			if (MARKS.indexOf(c) >= 0)
				tone = MARKS.indexOf(c) + 1;
			else
				b.append(c);
		}
		return Normalizer.normalize(b, Normalizer.Form.NFC) + tone;
	}

	/** "lü", 4 -> "lǜ": the mark goes on a or e, on the o of ou, else on the last vowel (or on m). */
	static String mark(String s, int tone) {
		if (tone == 5)
			return s;
		int at = s.indexOf('a');
		if (at < 0)
			at = s.indexOf('e');
		if (at < 0)
			at = s.indexOf("ou");
		for (int i = 0; at < 0 && i < s.length(); i++)
			if ("iouü".indexOf(s.charAt(s.length() - 1 - i)) >= 0)
				at = s.length() - 1 - i;
		if (at < 0)
			at = s.indexOf('m');
		return Normalizer.normalize(s.substring(0, at + 1) + MARKS.charAt(tone - 1) + s.substring(at + 1),
				Normalizer.Form.NFC);
	}

	/** How an initial or a final is said alone: b -> bo, uang -> wang, ü -> yu. */
	static String alone(String f) {
		if (f.equals("w"))
			return "wu";
		if (f.length() == 1 && "bpmf".contains(f))
			return f + "o";
		if (f.length() == 1 && "dtnlgkh".contains(f))
			return f + "e";
		if (List.of(INITIALS).contains(f))
			return f + "i";
		Map<String, String> odd = Map.of("iu", "you", "ui", "wei", "un", "wen", "u", "wu", "i", "yi", "in", "yin",
				"ing", "ying");
		if (odd.containsKey(f))
			return odd.get(f);
		if (f.startsWith("ü"))
			return "yu" + f.substring(1);
		if (f.startsWith("i") || f.startsWith("u"))
			return (f.startsWith("i") ? "y" : "w") + f.substring(1);
		return f;
	}

	/**
	 * Short mp3s of pinyin with tone digits ("lv4"), in espeak-ng's pinyin voice, small as thousands go in;
	 * made by one shell, two at a time.
	 */
	static Map<String, byte[]> say(List<String> texts) throws Exception {
		StringBuilder sh = new StringBuilder();
		for (int i = 0; i < texts.size(); i++)
			sh.append(String.format("%d '%s'%n", i, texts.get(i)));
		java.io.File list = new java.io.File(Gen.TMP, "hz.txt");
		java.nio.file.Files.write(list.toPath(), sh.toString().getBytes(StandardCharsets.UTF_8));
		Process p = new ProcessBuilder("sh", "-c", "cd " + Gen.TMP + " && xargs -P 2 -L 1 sh -c "
				+ "'espeak-ng -v cmn-latn-pinyin -w $0.wav \"$1\" && lame --quiet -m m -b 8 --resample 8 $0.wav $0.mp3"
				+ " && rm $0.wav' < hz.txt").inheritIO().start();
		if (p.waitFor() != 0)
			throw new RuntimeException("espeak-ng/lame failed");
		Map<String, byte[]> r = new HashMap<>();
		for (int i = 0; i < texts.size(); i++) {
			java.io.File f = new java.io.File(Gen.TMP, i + ".mp3");
			r.put(texts.get(i), java.nio.file.Files.readAllBytes(f.toPath()));
			f.delete();
		}
		list.delete();
		return r;
	}

	/** An HZPinyinClass table: header, entry index, voice index, entries (field 0, field 1, characters), clips. */
	static byte[] table(List<String[]> rows, List<String> said, Map<String, byte[]> clips) {
		int n = rows.size(), off = 20 + n * 8;
		Gen.Out o = new Gen.Out().i(0x49505A48).i(0x4E49594E).i(n).i(20).i(20 + n * 4), data = new Gen.Out();
		for (String[] r : rows) {
			o.i(off + data.size());
			data.bytes(slot(r[0])).bytes(slot(r[1])).i(r[2].length()).bytes(Gen.text(r[2]));
		}
		Map<byte[], Integer> stored = new IdentityHashMap<>();
		for (String t : said) {
			byte[] c = clips.get(t);
			if (!stored.containsKey(c)) {
				stored.put(c, off + data.size());
				data.i(c.length).bytes(c);
			}
			o.i(stored.get(c));
		}
		return o.bytes(data.b.toByteArray()).b.toByteArray();
	}

	/** HZInfoClass's record: the fixed block of 80 bytes, then the pinyin table. */
	static byte[] info(char c, List<String> pys) {
		Gen.Out o = new Gen.Out().i(0x4E495A48).i(0x00004F46).bytes(Gen.text(String.valueOf(c)))
				.bytes(new byte[] {-1, -1}) // radical: none
				.i(-1).i(-1) // strokes, structure: none
				.i(80).i(-1).i(-1).i(-1) // pinyin table at 80; stroke order, traditional, zhuyin: none
				.bytes(new byte[] {-1, -1, -1, -1}) // level, five elements: none
				.i(0).i(-1); // no glyph
		o.bytes(new byte[80 - o.size()]).i(pys.size());
		for (String p : pys)
			o.bytes(slot(p));
		return o.b.toByteArray();
	}

	/** A 20-byte UTF-16LE slot, NUL-padded. */
	static byte[] slot(String s) {
		byte[] b = new byte[20], t = Gen.text(s);
		if (t.length > 20)
			throw new RuntimeException("too long: " + s);
		System.arraycopy(t, 0, b, 0, t.length);
		return b;
	}
}
