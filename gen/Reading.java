import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * The two downloaded reading libraries, each with its version.txt, under stubs/ at the URL path the app asks for:
 * - uploads/pinyinlearn/yindiao/py_yd.bin, from data/yindiao.txt: a BaseLib whose root items are the finals
 *   (0 text), each holding its toned forms (0 text, 1 sound).
 * - uploads/pinyinlearn/kebeidiandu/py_kebei.bin, from data/kebei.txt: a LinkLib of two BaseLibs.
 *   0 pages: root item 0 is the book (0 name, 2 first page after the cover, 1-based), under it one item per
 *   page (1 picture). 1 read-along: root item 0 is the book, under it the units (0 number and name, 2 Chinese,
 *   4/5 first/last page), under each its boxes (0 pinyin, 1 sound, 2 hanzi, 3 page, 8-11 x1 y1 x2 y2).
 *   Pages of units and boxes count from the first page after the cover.
 */
public class Reading {
	static final String VERSION = "20261218";
	static final int W = 480, H = 640;

	static void make() throws Exception {
		Gen.BaseLib yd = new Gen.BaseLib();
		for (String l : Gen.lines("yindiao.txt")) {
			String[] f = l.split("\\|");
			Gen.BaseLib.Node fin = yd.add(yd.root, Gen.text(f[0]));
			for (int t = 1; t < f.length; t++)
				yd.add(fin, Gen.text(f[t]), Gen.mp3(f[t]));
		}
		Gen.write("stubs/uploads/pinyinlearn/yindiao/py_yd.bin", yd.build());
		Gen.write("stubs/uploads/pinyinlearn/yindiao/version.txt", (VERSION + "\n").getBytes("UTF-8"));

		List<String> src = Gen.lines("kebei.txt");
		String[] book = src.get(0).split("\\|");
		Gen.BaseLib pages = new Gen.BaseLib(), dd = new Gen.BaseLib();
		Gen.BaseLib.Node pageBook = pages.add(pages.root, Gen.text(book[0]), null, Gen.text("2"));
		Gen.BaseLib.Node ddBook = dd.add(dd.root, Gen.text(book[0]));
		pages.add(pageBook, null, page(book[1], null));
		List<String[]> boxes = new ArrayList<>();
		Gen.BaseLib.Node unit = null;
		for (String l : src.subList(1, src.size())) {
			String[] f = l.substring(l.startsWith("=") ? 1 : 0).split("\\|");
			if (l.startsWith("=")) {
				unit = dd.add(ddBook, Gen.text(f[0]), null, Gen.text(f[1]), null, Gen.text(f[2]), Gen.text(f[3]));
				continue;
			}
			dd.add(unit, Gen.text(f[5]), Gen.mp3(f[6]), Gen.text(f[6]), Gen.text(f[0]), null, null, null, null,
					Gen.text(f[1]), Gen.text(f[2]), Gen.text(f[3]), Gen.text(f[4]));
			boxes.add(f);
		}
		int last = Integer.parseInt(boxes.get(boxes.size() - 1)[0]);
		for (int p = 1; p <= last; p++) {
			List<String[]> on = new ArrayList<>();
			for (String[] b : boxes)
				if (Integer.parseInt(b[0]) == p)
					on.add(b);
			pages.add(pageBook, null, page(String.valueOf(p), on));
		}
		Gen.write("stubs/uploads/pinyinlearn/kebeidiandu/py_kebei.bin", Gen.linkLib(0, pages.build(), dd.build()));
		Gen.write("stubs/uploads/pinyinlearn/kebeidiandu/version.txt", (VERSION + "\n").getBytes("UTF-8"));
	}

	/** A page picture: the cover (boxes null) is one solid colour with its text; a page shows each box's area
	 * in a light colour with its pinyin, and the page number at the foot. */
	static byte[] page(String text, List<String[]> boxes) throws Exception {
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(boxes == null ? new Color(0x3A7BD5) : Color.WHITE);
		g.fillRect(0, 0, W, H);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, boxes == null ? 64 : 36));
		if (boxes != null)
			for (int i = 0; i < boxes.size(); i++) {
				String[] b = boxes.get(i);
				int x1 = Integer.parseInt(b[1]), y1 = Integer.parseInt(b[2]), x2 = Integer.parseInt(b[3]), y2 = Integer.parseInt(b[4]);
				g.setColor(new Color(0xDDEEFF));
				g.fillRect(x1, y1, x2 - x1, y2 - y1);
				g.setColor(Color.DARK_GRAY);
				g.drawString(b[5], x1 + 30, (y1 + y2) / 2 + 12);
			}
		g.setColor(boxes == null ? Color.WHITE : Color.DARK_GRAY);
		g.drawString(text, (W - g.getFontMetrics().stringWidth(text)) / 2, boxes == null ? H / 2 : H - 20);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", b);
		return b.toByteArray();
	}
}
