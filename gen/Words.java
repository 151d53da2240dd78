import java.util.List;
import java.util.TreeMap;

/**
 * The word data: the downloaded stubs/uploads/hzlearn/hzsplit/hz_splitpy.bin (a SearchLib at
 * offset 0, Chinese word -> pinyin, from data/hz_splitpy.txt) with its version.txt, and the word
 * games' sub-libraries 4-6 of py_learn_lib.bin (PinyinLib): 4 HzDaJia, a SearchLib of right ->
 * wrong writing (data/hzdajia.txt); 5 idiom riddles and 6 brain teasers, BaseLibs whose root item 0
 * holds the items: 0 riddle or question, 1 answer, 2 the idiom's pinyin, each syllable followed
 * by a space (data/miyu_cy.txt, data/naojin.txt).
 */
public class Words {
	static final String DIR = "stubs/uploads/hzlearn/hzsplit/";

	static void make() throws Exception {
		Gen.write(DIR + "hz_splitpy.bin", searchLib(Gen.lines("hz_splitpy.txt")));
		Gen.write(DIR + "version.txt", "1\n".getBytes("UTF-8"));
	}

	static byte[] daJia() throws Exception {
		return searchLib(Gen.lines("hzdajia.txt"));
	}

	static byte[] miYu() throws Exception {
		Gen.BaseLib lib = new Gen.BaseLib();
		Gen.BaseLib.Node dir = lib.add(lib.root, Gen.text("成语谜语"));
		for (String l : Gen.lines("miyu_cy.txt")) {
			String[] f = l.split("\\|");
			lib.add(dir, Gen.text(f[0]), Gen.text(f[1]), Gen.text(f[2] + " "));
		}
		return lib.build();
	}

	static byte[] naoJin() throws Exception {
		Gen.BaseLib lib = new Gen.BaseLib();
		Gen.BaseLib.Node dir = lib.add(lib.root, Gen.text("脑筋急转弯"));
		for (String l : Gen.lines("naojin.txt")) {
			String[] f = l.split("\\|");
			lib.add(dir, Gen.text(f[0]), Gen.text(f[1]));
		}
		return lib.build();
	}

	/** SearchLib: int count, count x {mainOffset, mainLen, contentOffset, contentLen}, then the texts (UTF-16LE); sorted by main word. */
	static byte[] searchLib(List<String> lines) {
		TreeMap<String, String> words = new TreeMap<>();
		for (String l : lines) {
			String[] f = l.split("\\|");
			if (words.put(f[0], f[1]) != null)
				throw new RuntimeException("twice: " + f[0]);
		}
		Gen.Out o = new Gen.Out().i(words.size());
		int off = 4 + words.size() * 16;
		for (String w : words.keySet()) {
			o.i(off).i(w.length()).i(off + w.length() * 2).i(words.get(w).length());
			off += (w.length() + words.get(w).length()) * 2;
		}
		for (String w : words.keySet())
			o.bytes(Gen.text(w)).bytes(Gen.text(words.get(w)));
		return o.b.toByteArray();
	}
}
