/*
 * Tests the character-hitting game reached from its menu, plus the idiom riddle and brain-teaser
 * screens, which reveal an answer on demand. The game test moves time forward with ShadowLooper to
 * step through questions and the countdown, reading the labels after each tap. The other two tap
 * the reveal button twice and check the answer's visibility and the button's text. text() reads
 * any TextView's text by id.
 */
package com.valtavo.pinyinlearn.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WordGamesTest {
	@Before
	public void host() throws Exception {
		Host.start();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void daJiaScoresWithTheCountdown() {
		HzDaJiaMenuActivity menu = Robolectric.buildActivity(HzDaJiaMenuActivity.class).setup().get();
		menu.findViewById(R.id.iv_hzdajia_menu_start).performClick();
		// The game is built from the intent the menu started, so whatever the menu puts in it
		// reaches the game.
		Intent next = shadowOf(menu).getNextStartedActivity();
		HzDaJiaActivity a = Robolectric.buildActivity(HzDaJiaActivity.class, next).setup().get();
		// More than 30 words must be loaded for a round.
		assertTrue(a.MaxWordNum > 30);
		// Right after start the countdown shows 10 or 11 seconds.
		assertTrue(text(a, R.id.tv_hzdajia_remain_time).matches("剩余时间： 1[01] 秒"));
		Spanned s = (Spanned) ((TextView) a.findViewById(R.id.tv_hzdajia_tx1)).getText();
		// Exactly one coloured span in the first option's text marks part of it.
		assertEquals(1, s.getSpans(0, s.length(), ForegroundColorSpan.class).length);
		// right within the time: +100, once however often it is tapped before the next question
		a.findViewById(a.DaAn == 0 ? R.id.iv_hzdajia_pic1 : R.id.iv_hzdajia_pic2).performClick();
		a.findViewById(a.DaAn == 0 ? R.id.iv_hzdajia_pic1 : R.id.iv_hzdajia_pic2).performClick();
		// Three seconds let the game take the answer and move to the next question.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("正确：1", text(a, R.id.tv_hzdajia_correct));
		assertEquals("得分： 100", text(a, R.id.tv_hzdajia_score));
		// wrong: counted, no points
		a.findViewById(a.DaAn == 0 ? R.id.iv_hzdajia_pic2 : R.id.iv_hzdajia_pic1).performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("错误：1", text(a, R.id.tv_hzdajia_error));
		// right after the countdown: +50
		ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
		assertEquals("剩余时间： 0 秒", text(a, R.id.tv_hzdajia_remain_time));
		// DaAn is read again for the current question; a right answer after time is up adds 50, so
		// 100 + 50 gives 150.
		a.findViewById(a.DaAn == 0 ? R.id.iv_hzdajia_pic1 : R.id.iv_hzdajia_pic2).performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("得分： 150", text(a, R.id.tv_hzdajia_score));
	}

	@Test
	public void miYuRevealsTheIdiomWithItsPinyin() {
		MiYuCYActivity a = Robolectric.buildActivity(MiYuCYActivity.class).setup().get();
		View answer = a.findViewById(R.id.ll_miyu_answer);
		Button bt = a.findViewById(R.id.bt_miyu_look_answer);
		assertTrue(text(a, R.id.tv_miyu_question).startsWith("\u261e "));
		assertEquals(View.INVISIBLE, answer.getVisibility());
		bt.performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		// While the answer shows, the button reads "下一题"; after the next tap the answer hides and
		// it reads "看答案" again.
		assertEquals("下一题", bt.getText().toString());
		int[] hz = {R.id.tv_miyu_answer_hz1, R.id.tv_miyu_answer_hz2, R.id.tv_miyu_answer_hz3, R.id.tv_miyu_answer_hz4};
		int[] py = {R.id.tv_miyu_answer_py1, R.id.tv_miyu_answer_py2, R.id.tv_miyu_answer_py3, R.id.tv_miyu_answer_py4};
		// Each of the four idiom characters is a single character paired with a non-empty pinyin
		// holding no whitespace.
		for (int i = 0; i < 4; i++) {
			assertEquals(1, text(a, hz[i]).length());
			assertTrue(text(a, py[i]).matches("\\S+"));
		}
		bt.performClick();
		assertEquals(View.INVISIBLE, answer.getVisibility());
		assertEquals("看答案", bt.getText().toString());
	}

	@Test
	public void naoJinRevealsAndGoesOn() {
		NaoJinActivity a = Robolectric.buildActivity(NaoJinActivity.class).setup().get();
		View answer = a.findViewById(R.id.ll_naojin_answer);
		Button bt = a.findViewById(R.id.bt_naojin_look_answer);
		// The question text is passed as the failure message; it must start with the marker and
		// end in a full-width question mark.
		assertTrue(text(a, R.id.tv_naojin_question), text(a, R.id.tv_naojin_question).matches("\u261e .+？"));
		assertEquals(View.INVISIBLE, answer.getVisibility());
		bt.performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		// Revealing shows a non-empty answer, and the next tap hides it for a new question.
		assertTrue(text(a, R.id.tv_naojin_answer).length() > 0);
		bt.performClick();
		assertEquals(View.INVISIBLE, answer.getVisibility());
	}
}
