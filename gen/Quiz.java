import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

/**
 * The quizzes' sounds and flower marks: res/raw nzb0-nzb3 (praise), jy (try again), and
 * res/drawable quiz_back, quiz_speak, quiz_table (buttons), flower_red (right), flower_red_1 (not answered yet), flower_red_2 (wrong).
 */
public class Quiz {
	static void make() throws Exception {
		String[] praise = {"真棒", "你真棒", "答对了", "太好了"};
		for (int i = 0; i < praise.length; i++)
			Gen.write("src/main/res/raw/nzb" + i + ".mp3", Gen.mp3(praise[i]));
		Gen.write("src/main/res/raw/jy.mp3", Gen.mp3("再想一想"));
		Gen.write("src/main/res/drawable/quiz_back.png", Gen.label("返回", 0x2E7D32));
		Gen.write("src/main/res/drawable/quiz_speak.png", Gen.label("听", 0x1565C0));
		Gen.write("src/main/res/drawable/quiz_table.png", Gen.label("Aa", 0xFB8C00));
		Gen.write("src/main/res/drawable/flower_red.png", dot(0xE53935));
		Gen.write("src/main/res/drawable/flower_red_1.png", dot(0xD0D0D0));
		Gen.write("src/main/res/drawable/flower_red_2.png", dot(0x37474F));
	}

	/** One solid disc on a clear ground. */
	static byte[] dot(int rgb) throws Exception {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillOval(4, 4, 40, 40);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
