/*
 * Launches MainStartActivity and checks the consent dialog and the next screen it leads to.
 * Consent is read from the "config" preferences under "PrivacyPolicy", and next() returns the
 * class of the activity started after it. The linksOpenTheAgreements test follows each clickable
 * span to PrivacyPolicyActivity. SplashActivity is checked on its own to show it leads on to the
 * main screen.
 */
package com.valtavo.pinyinlearn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.pinyinlearn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launch: the consent dialog, its links to the agreements, and the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * This holds the last launched activity, so disagreeLeaves can check that it finished.
	 */
	static Activity start;
	/**
	 * Each launch advances the clock by one more minute than the last: 1 minute, then 2, and so
	 * on.
	 */
	static int launches;

	static Dialog launch() {
		// a device has been up for a while, and longer at each launch: PrivateDialog keeps the
		// uptime of its last cancel, and the host's clock starts again at each test
		ShadowSystemClock.advanceBy(Duration.ofMinutes(++launches));
		start = Robolectric.buildActivity(MainStartActivity.class, new Intent()).setup().get();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	static int consent() {
		// The value is 0 until the user agrees and 1 afterwards.
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("PrivacyPolicy", 0);
	}

	static String next() {
		// getNextStartedActivity consumes the recorded intent and returns null when nothing was
		// started.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void agreeOnceThenStraightOn() {
		Dialog d = launch();
		assertTrue(d.isShowing());
		assertNull(next());
		// agree without the tick: a reminder, and the dialog stays
		d.findViewById(R.id.tv_sava_dialog_confirg).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_privacy_policy_click), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertEquals(0, consent());
		((CheckBox) d.findViewById(R.id.radio_private_yes)).setChecked(true);
		d.findViewById(R.id.tv_sava_dialog_confirg).performClick();
		assertFalse(d.isShowing());
		assertEquals(1, consent());
		// ads are on (ADFlag 1) until the server says otherwise: the splash screen comes next
		assertEquals(SplashActivity.class.getName(), next());
		// a second launch skips the dialog
		ShadowDialog.reset();
		assertNull(launch());
		assertEquals(SplashActivity.class.getName(), next());
	}

	@Test
	public void disagreeLeaves() {
		Dialog d = launch();
		// Cancelling finishes the start screen without starting anything and without storing
		// consent.
		d.findViewById(R.id.tv_sava_dialog_cancel).performClick();
		assertFalse(d.isShowing());
		assertEquals(0, consent());
		assertNull(next());
		assertTrue(start.isFinishing());
	}

	@Test
	public void linksOpenTheAgreements() {
		Dialog d = launch();
		TextView message = d.findViewById(R.id.tv_sava_dialog_message);
		TextView tick = d.findViewById(R.id.tv_sava_dialog_yes);
		String[] words = {"《用户服务协议》", "《隐私政策》", "《隐私政策》"};
		TextView[] views = {message, message, tick};
		// The three cases are the message's first span (the user agreement, mode 0), its second
		// span (the privacy policy, mode 1), and the first span in the tick label (the privacy
		// policy again).
		int[] modes = {0, 1, 1};
		for (int k = 0; k < 3; k++) {
			Spanned text = (Spanned) views[k].getText();
			ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[k == 2 ? 0 : k];
			assertEquals(words[k], text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
			link.onClick(views[k]);
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(modes[k], i.getIntExtra("mode", -1));
			// The agreement page is built from the intent the link produced, its text must start
			// with the matching heading, and its back icon must finish it.
			Activity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, i).setup().get();
			String body = ((TextView) page.findViewById(R.id.tv_my_privacy_policy)).getText().toString();
			assertTrue(body.startsWith(modes[k] == 0 ? "用户服务协议" : "隐私政策"));
			((ImageView) page.findViewById(R.id.actionbar_title_esc)).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void splashGoesToTheMainScreenWhenNoAdComes() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
		// Idling lets the splash time out, since no ad arrives here, and go on to the main screen.
		ShadowLooper.idleMainLooper();
		assertEquals(PinYinMainActivity.class.getName(), next());
		assertTrue(splash.isFinishing());
	}
}
