import java.util.ArrayList;
import java.util.List;

/**
 * src/main/assets/py_learn_lib.bin, from data/pinyin.txt: a LinkLib whose sub-libraries are
 * 0 base (groups, then one item per pinyin: 0 text, 1 Chinese, 2 thumbnail, 3 picture, 4 sound,
 * 7 strokes; under each item the two example words: 0 hanzi, 1 pinyin, 4 sound),
 * 1 pronunciation video, 2 mouth shape (kx) and 3 writing, each over the same groups and items;
 * 4-6 the word games (Words).
 */
public class PinyinLib {
	static final int VERSION = 20270102;

	static void make() throws Exception {
		List<String> groups = new ArrayList<>();
		List<List<String[]>> items = new ArrayList<>();
		for (String l : Gen.lines("pinyin.txt")) {
			if (l.startsWith("=")) {
				groups.add(l.substring(1));
				items.add(new ArrayList<>());
			} else
				items.get(items.size() - 1).add(l.split("\\|"));
		}
		Gen.BaseLib base = new Gen.BaseLib(), video = new Gen.BaseLib(), kx = new Gen.BaseLib(), write = new Gen.BaseLib();
		int n = 0;
		for (int g = 0; g < groups.size(); g++) {
			byte[] name = Gen.text(groups.get(g));
			Gen.BaseLib.Node g0 = base.add(base.root, name), g1 = video.add(video.root, name),
					g2 = kx.add(kx.root, name), g3 = write.add(write.root, name);
			for (String[] it : items.get(g)) {
				int c = Gen.colour(n++, 47);
				byte[] thumb = Gen.jpg(160, 160, c);
				String letter = it[0];
				Gen.BaseLib.Node item = base.add(g0, Gen.text(letter), Gen.text(it[1]), thumb, Gen.jpg(768, 520, c),
						Gen.mp3(it[1]), null, null, Strokes.of(letter));
				base.add(item, Gen.text(it[2]), Gen.text(it[3]), null, null, Gen.mp3(it[2]));
				base.add(item, Gen.text(it[4]), Gen.text(it[5]), null, null, Gen.mp3(it[4]));
				video.add(g1, Gen.text(letter), Gen.text(groups.get(g) + "：" + letter + "\n发音要领：" + it[6]
						+ "。\n记忆方法：" + it[1] + "的" + letter + "。\n四声读法：" + letter), thumb, null, null, Gen.mp4(c));
				kx.add(g2, Gen.text(letter), Gen.text("口型：" + it[6] + "。"), thumb, null, null, null, Gen.mp4(c));
				write.add(g3, Gen.text(letter), Gen.text("书写：" + letter + " 写在四线格的中格。大写：" + letter.toUpperCase()),
						thumb, null, null, Gen.mp4(c));
			}
		}
		Gen.write("src/main/assets/py_learn_lib.bin",
				Gen.linkLib(VERSION, base.build(), video.build(), kx.build(), write.build(), Words.daJia(), Words.miYu(), Words.naoJin()));
	}
}
