import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * The data generator: makes the app's .bin files from the plain-text sources in gen/data, in the
 * formats that com.alvonex.zuokufunc reads. Run from the repository root: bash gen/run.sh
 * Sounds are spoken by espeak-ng and encoded by lame; videos are made by ffmpeg.
 */
public class Gen {
	public static void main(String[] args) throws Exception {
		PinyinLib.make();
		Quiz.make();
		HzLib.make();
		Song.make();
		Reading.make();
		Words.make();
	}

	// ---- little-endian output ----
	static class Out {
		ByteArrayOutputStream b = new ByteArrayOutputStream();

		Out i(int v) {
			b.write(v);
			b.write(v >> 8);
			b.write(v >> 16);
			b.write(v >> 24);
			return this;
		}

		Out bytes(byte[] d) {
			b.write(d, 0, d.length);
			return this;
		}

		int size() {
			return b.size();
		}
	}

	static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}

	static List<String> lines(String name) throws Exception {
		List<String> r = new ArrayList<>();
		for (String l : Files.readAllLines(new File("gen/data/" + name).toPath(), StandardCharsets.UTF_8))
			if (!l.isEmpty() && !l.startsWith("#"))
				r.add(l);
		return r;
	}

	static void write(String path, byte[] data) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		System.out.println(path + " " + data.length);
	}

	/** LinkLib: int version, int count, count x {offset, length}, then the sub-libraries. */
	static byte[] linkLib(int version, byte[]... subs) {
		Out o = new Out().i(version).i(subs.length);
		int off = 8 + subs.length * 8;
		for (byte[] s : subs) {
			o.i(off).i(s.length);
			off += s.length;
		}
		for (byte[] s : subs)
			o.bytes(s);
		return o.b.toByteArray();
	}

	/** A BaseLib tree: each node but the root names a record, a list of fields (null = absent). */
	static class BaseLib {
		static class Node {
			int data;
			List<Node> kids = new ArrayList<>();
		}

		Node root = new Node();
		List<byte[][]> records = new ArrayList<>();

		BaseLib() {
			root.data = -1;
		}

		Node add(Node parent, byte[]... fields) {
			Node n = new Node();
			n.data = records.size();
			records.add(fields);
			parent.kids.add(n);
			return n;
		}

		byte[] build() {
			List<Node> order = new ArrayList<>();
			order.add(root);
			for (int i = 0; i < order.size(); i++)
				order.addAll(order.get(i).kids);
			Map<Node, Integer> index = new HashMap<>();
			for (int i = 0; i < order.size(); i++)
				index.put(order.get(i), i);
			Out o = new Out().i(order.size()).i(records.size());
			for (Node n : order)
				o.i(n.data).i(n.kids.isEmpty() ? 0 : index.get(n.kids.get(0))).i(n.kids.size());
			int off = o.size() + records.size() * 4;
			for (byte[][] r : records) {
				o.i(off);
				off += 4 + r.length * 8;
			}
			// identical contents (a shared clip) are stored once
			Map<String, Integer> stored = new HashMap<>();
			Out data = new Out();
			for (byte[][] r : records) {
				o.i(r.length);
				for (byte[] f : r) {
					if (f == null) {
						o.i(-1).i(0);
						continue;
					}
					String key = java.util.Base64.getEncoder().encodeToString(f);
					Integer at = stored.get(key);
					if (at == null) {
						at = off + data.size();
						stored.put(key, at);
						data.bytes(f);
					}
					o.i(at).i(f.length);
				}
			}
			return o.bytes(data.b.toByteArray()).b.toByteArray();
		}
	}

	// ---- placeholders ----
	/** A white picture with one solid oval of the given colour. */
	static byte[] jpg(int w, int h, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(rgb));
		g.fillOval(w / 8, h / 8, w * 3 / 4, h * 3 / 4);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", b);
		return b.toByteArray();
	}

	/** A button face: one solid rounded square of the given colour with a word in white. */
	static byte[] label(String word, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(new Color(rgb));
		g.fillRoundRect(0, 0, 96, 96, 24, 24);
		g.setColor(Color.WHITE);
		g.setFont(new java.awt.Font("Noto Sans CJK SC", java.awt.Font.BOLD, word.length() > 1 ? 34 : 56));
		java.awt.FontMetrics m = g.getFontMetrics();
		g.drawString(word, (96 - m.stringWidth(word)) / 2, (96 - m.getHeight()) / 2 + m.getAscent());
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	/** A colour of its own for item i of n. */
	static int colour(int i, int n) {
		return Color.HSBtoRGB((float) i / n, 0.7f, 0.85f) & 0xFFFFFF;
	}

	static Map<String, byte[]> made = new HashMap<>();

	static final File TMP;
	static {
		try {
			TMP = Files.createTempDirectory("gen").toFile();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static byte[] run(String key, String... cmd) throws Exception {
		if (made.containsKey(key))
			return made.get(key);
		File out = new File(cmd[cmd.length - 1]);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0)
			throw new RuntimeException("failed: " + String.join(" ", cmd));
		byte[] d = Files.readAllBytes(out.toPath());
		out.delete();
		made.put(key, d);
		return d;
	}

	/** A short mp3 of Mandarin speech (hanzi or pinyin; the pinyin voice says the tones rather than their numbers in English). */
	static byte[] mp3(String words) throws Exception {
		if (made.containsKey("mp3:" + words))
			return made.get("mp3:" + words);
		String wav = TMP + "/gen.wav";
		new ProcessBuilder("espeak-ng", "-v", "cmn-latn-pinyin", "-w", wav, words).start().waitFor();
		return run("mp3:" + words, "lame", "--quiet", "-m", "m", "-b", "32", wav, TMP + "/gen.mp3");
	}

	/** A one-second silent mp4 of one solid colour. */
	static byte[] mp4(int rgb) throws Exception {
		return run("mp4:" + rgb, "ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
				String.format("color=c=0x%06X:s=320x240:d=1:r=10", rgb), "-pix_fmt", "yuv420p",
				"-movflags", "+faststart", TMP + "/gen.mp4");
	}
}
