import java.nio.charset.StandardCharsets;

/**
 * The pinyin song (PlayNetMP4Activity): its video and version.txt on the server stand-in, at the path
 * that the screen's URL names.
 */
public class Song {
	static void make() throws Exception {
		String dir = "stubs/uploads/pinyinlearn/mp4/songs/";
		Gen.write(dir + "version.txt", "1\n".getBytes(StandardCharsets.UTF_8));
		Gen.write(dir + "py_song.mp4", Gen.mp4(0x8E24AA));
	}
}
