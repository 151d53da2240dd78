/*
 * Drives three ten-question quizzes, sound to picture, sound to letter and upper to lower case,
 * through their answer buttons, and checks the flowers, the score dialog and what happens on
 * leaving early. tap() clicks a button, then idles the main looper past the answer's sound and
 * checks that the player in the private field mymp has ended. currResult is the index of the right
 * button for the current question, so tests answer by indexing their own id arrays with it.
 * flower() reads the drawable resource a flower's background was made from, and score() reads the
 * latest alert dialog's message.
 */
package com.valtavo.pinyinlearn.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.main.ShowHTMLActivity;
import com.valtavo.pinyinlearn.system.MusicServiceOne;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;


@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// mymp is private, so reflection reads the player that holds this answer's sound.
		MediaPlayer feedback = ReflectionHelpers.getField(a, "mymp");
		// Waits Host.SOUND_MS plus 100 ms so the sound can run to its end before its state is
		// checked.
		ShadowLooper.idleMainLooper(Host.SOUND_MS + 100, TimeUnit.MILLISECONDS);
		// the answer's sound, once ended, is released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(feedback).getState());
	}

	static int flower(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource id, so a flower's state is compared by
		// resource.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static String score() {
		// Only the newest alert dialog is read; the score is expected as its message.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void soundToPicture() {
		PyTestActivity a = Robolectric.buildActivity(PyTestActivity.class, new Intent()).setup().get();
		// Opening the screen asks MusicServiceOne to play the question with play_mode 40.
		Intent played = shadowOf(a).getNextStartedService();
		assertEquals(MusicServiceOne.class.getName(), played.getComponent().getClassName());
		assertEquals(40, played.getIntExtra("play_mode", 0));
		int[] pics = {R.id.py_pic1, R.id.py_pic2, R.id.py_pic3, R.id.py_pic4};
		assertNotNull(((ImageView) a.findViewById(pics[0])).getDrawable());
		// a wrong first tap marks the flower and keeps the question
		tap(a, pics[(a.currResult + 1) % 4]);
		// The missed question gets the flower_red_2 mark while currAnswer stays 0, so the same
		// question is asked again.
		assertEquals(R.drawable.flower_red_2, flower(a, R.id.btn_flower0));
		assertEquals(0, a.currAnswer);
		// The ten right taps answer the missed question and the nine after it; the expected 90
		// points reflect that one question was missed once.
		for (int q = 0; q < 10; q++)
			tap(a, pics[a.currResult]);
		assertEquals(R.drawable.flower_red, flower(a, R.id.btn_flower1));
		assertEquals("你得了 90 分", score());
	}

	@Test
	public void soundToLetter() {
		PyChallengeActivity a = Robolectric.buildActivity(PyChallengeActivity.class, new Intent()).setup().get();
		int[] buttons = {R.id.tv_challenge_py_py1, R.id.tv_challenge_py_py2, R.id.tv_challenge_py_py3, R.id.tv_challenge_py_py4};
		for (int q = 0; q < 10; q++) {
			// TiMuList maps the current question to a row of all_data, whose "Eng" value must be
			// the label on the right button.
			String asked = a.global.mypinyin.all_data.get(a.TiMuList[a.currAnswer]).get("Eng").toString();
			assertEquals(asked, ((Button) a.findViewById(buttons[a.currResult])).getText().toString());
			tap(a, buttons[a.currResult]);
		}
		// The tenth flower is red and no miss means a score of 100.
		assertEquals(R.drawable.flower_red, flower(a, R.id.btn_flower9));
		assertEquals("你得了 100 分", score());
	}

	@Test
	public void upperAndLowerCase() {
		PyDaXiaoActivity a = Robolectric.buildActivity(PyDaXiaoActivity.class, new Intent()).setup().get();
		int[] buttons = {R.id.tv_daxiao_py_py1, R.id.tv_daxiao_py_py2, R.id.tv_daxiao_py_py3, R.id.tv_daxiao_py_py4};
		for (int q = 0; q < 10; q++) {
			String asked = ((TextView) a.findViewById(R.id.tv_daxiao_py)).getText().toString();
			String right = ((Button) a.findViewById(buttons[a.currResult])).getText().toString();
			// The right button shows the asked letters in the other case: not equal, but equal
			// when case is ignored.
			assertTrue(!asked.equals(right) && asked.equalsIgnoreCase(right));
			tap(a, buttons[a.currResult]);
		}
		assertEquals("你得了 100 分", score());
		// The read button opens ShowHTMLActivity on the pinyin knowledge page ending in 0005.html.
		a.findViewById(R.id.btn_daxiao_read).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowHTMLActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("HtmlName").endsWith("/pyknowledge/0005.html"));
	}

	// the last answer's sound still plays when the child leaves by the back key: no score over the closed screen
	static void leaveDuringTheLastSound(ActivityController<? extends Activity> c, IntSupplier right) {
		// The controller comes in unbuilt and the supplier reads currResult afresh on each call,
		// so it always names the right button of the current question.
		Activity a = c.setup().get();
		for (int q = 0; q < 9; q++)
			tap(a, right.getAsInt());
		a.findViewById(right.getAsInt()).performClick();
		MediaPlayer feedback = ReflectionHelpers.getField(a, "mymp");
		// The back key brings up a confirm dialog; its negative button is the one that leaves.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 是
		// Runs the click's posted work so the activity starts finishing.
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// After destroy the sound is allowed to run out, which is when a score dialog could
		// otherwise appear.
		ShadowLooper.idleMainLooper(Host.SOUND_MS + 100, TimeUnit.MILLISECONDS);
		// The newest dialog is still the back-key one, so no score was shown, and the player still
		// reaches END.
		assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(feedback).getState());
	}

	@Test
	public void leavingDuringTheLastSoundShowsNoScore() {
		int[] pics = {R.id.py_pic1, R.id.py_pic2, R.id.py_pic3, R.id.py_pic4};
		ActivityController<PyTestActivity> t = Robolectric.buildActivity(PyTestActivity.class, new Intent());
		// Each lambda reads currResult from its own controller's activity, built inside the
		// helper.
		leaveDuringTheLastSound(t, () -> pics[t.get().currResult]);
		int[] letters = {R.id.tv_challenge_py_py1, R.id.tv_challenge_py_py2, R.id.tv_challenge_py_py3, R.id.tv_challenge_py_py4};
		ActivityController<PyChallengeActivity> c = Robolectric.buildActivity(PyChallengeActivity.class, new Intent());
		leaveDuringTheLastSound(c, () -> letters[c.get().currResult]);
		int[] cases = {R.id.tv_daxiao_py_py1, R.id.tv_daxiao_py_py2, R.id.tv_daxiao_py_py3, R.id.tv_daxiao_py_py4};
		ActivityController<PyDaXiaoActivity> d = Robolectric.buildActivity(PyDaXiaoActivity.class, new Intent());
		leaveDuringTheLastSound(d, () -> cases[d.get().currResult]);
	}
}
