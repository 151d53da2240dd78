import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stroke data of the single letters (field 7 of their items in py_learn_lib.bin sub-library 0),
 * from data/strokes.txt, in the layout that com.alvonex.strokesfunc.StrokesClass reads. Each stroke
 * is cut into segments where its main direction (down, right, left, up) changes; each segment is
 * drawn with a round pen into its own 1-bit bitmap, which the app reveals in that direction.
 */
public class Strokes {
	static final int PEN = 20, SIDE = 10;
	static Map<String, byte[]> letters;

	/** The stroke data of letter, or null when it has none. */
	static byte[] of(String letter) throws Exception {
		if (letters == null) {
			letters = new HashMap<>();
			for (String l : Gen.lines("strokes.txt")) {
				int c = l.indexOf(':');
				letters.put(l.substring(0, c).trim(), letter(l.substring(c + 1)));
			}
		}
		return letters.get(letter);
	}

	static byte[] letter(String src) {
		// each stroke: its segments, each a list of points and a direction
		List<List<List<double[]>>> strokes = new ArrayList<>();
		List<List<Integer>> dirs = new ArrayList<>();
		double minX = Double.MAX_VALUE;
		for (String s : src.split("\\|")) {
			List<List<double[]>> segs = new ArrayList<>();
			List<Integer> sd = new ArrayList<>();
			double[] last = null;
			for (String t : s.trim().split("\\s+")) {
				List<double[]> pts = new ArrayList<>();
				if (t.startsWith("(")) {
					String[] a = t.substring(1, t.length() - 1).split(",");
					double cx = Double.parseDouble(a[0]), cy = Double.parseDouble(a[1]);
					double rx = Double.parseDouble(a[2]), ry = Double.parseDouble(a[3]);
					double from = Double.parseDouble(a[4]), to = Double.parseDouble(a[5]);
					int n = (int) Math.abs(to - from);
					for (int i = 0; i <= n; i++) {
						double r = Math.toRadians(from + (to - from) * i / n);
						pts.add(new double[] { cx + rx * Math.cos(r), cy + ry * Math.sin(r) });
					}
				} else {
					String[] a = t.split(",");
					pts.add(new double[] { Double.parseDouble(a[0]), Double.parseDouble(a[1]) });
				}
				for (double[] p : pts) {
					minX = Math.min(minX, p[0]);
					if (last != null && (p[0] != last[0] || p[1] != last[1])) {
						int d = direction(p[0] - last[0], p[1] - last[1]);
						if (sd.isEmpty() || sd.get(sd.size() - 1) != d) {
							List<double[]> seg = new ArrayList<>();
							seg.add(last);
							segs.add(seg);
							sd.add(d);
						}
						segs.get(segs.size() - 1).add(p);
					}
					last = p;
				}
			}
			strokes.add(segs);
			dirs.add(sd);
		}
		// the letter's left edge goes to x SIDE, and as much is left blank on its right
		double dx = SIDE + PEN / 2.0 - minX;
		Gen.Out body = new Gen.Out();
		int width = 0, height = 0;
		for (int i = 0; i < strokes.size(); i++) {
			body.i(strokes.get(i).size());
			for (int j = 0; j < strokes.get(i).size(); j++) {
				int[] box = new int[4];
				byte[] bits = bitmap(strokes.get(i).get(j), dx, box);
				body.i(dirs.get(i).get(j)).i(box[0]).i(box[1]).i(box[2]).i(box[3]).bytes(bits);
				width = Math.max(width, box[0] + box[2]);
				height = Math.max(height, box[1] + box[3]);
			}
		}
		return new Gen.Out().i(width + SIDE).i(height).i(strokes.size()).bytes(body.b.toByteArray()).b.toByteArray();
	}

	/** 0 down, 1 right, 2 left, 3 up: the main direction of a move. */
	static int direction(double dx, double dy) {
		if (Math.abs(dx) > Math.abs(dy))
			return dx > 0 ? 1 : 2;
		return dy > 0 ? 0 : 3;
	}

	/** The segment drawn with the pen, cut to its ink: box gets x, y, w, h; rows of (w+7)/8 bytes. */
	static byte[] bitmap(List<double[]> pts, double dx, int[] box) {
		BufferedImage img = new BufferedImage(420, 410, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(PEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		Path2D.Double path = new Path2D.Double();
		path.moveTo(pts.get(0)[0] + dx, pts.get(0)[1]);
		for (double[] p : pts)
			path.lineTo(p[0] + dx, p[1]);
		g.draw(path);
		g.dispose();
		int x0 = 420, y0 = 410, x1 = -1, y1 = -1;
		for (int y = 0; y < 410; y++)
			for (int x = 0; x < 420; x++)
				if ((img.getRGB(x, y) & 0xFF) > 127) {
					x0 = Math.min(x0, x);
					y0 = Math.min(y0, y);
					x1 = Math.max(x1, x);
					y1 = Math.max(y1, y);
				}
		int w = x1 - x0 + 1, h = y1 - y0 + 1, bpl = (w + 7) / 8;
		byte[] bits = new byte[bpl * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if ((img.getRGB(x0 + x, y0 + y) & 0xFF) > 127)
					bits[y * bpl + x / 8] |= 0x80 >> (x % 8);
		box[0] = x0;
		box[1] = y0;
		box[2] = w;
		box[3] = h;
		return bits;
	}
}
