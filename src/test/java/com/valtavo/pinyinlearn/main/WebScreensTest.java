/*
 * Checks that ShowHTMLActivity shows its title and loads the URL passed in HtmlName into its
 * WebView. It also checks that ShowMuluActivity builds its list from a file on the server and
 * opens the chosen page. Finally it checks that AboutActivity's rows start the intents for the
 * site, feedback mail, the agreements and the child report. click performs a click and returns the
 * activity intent it produced, or null.
 */
package com.valtavo.pinyinlearn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavo.pinyinlearn.Host;
import com.valtavo.pinyinlearn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About, and the web-page screens that More opens: a page, and a list of pages read from the server. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	static final String BASE = "http://www.pinyinapp.example/uploads/androidapp/pinyinlearn/";

	static Intent click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		// This returns null when the click started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void pageShowsTitleAndLoadsUrl() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowHTMLActivity.class)
				.putExtra("ShowMode", 0).putExtra("TitleName", "拼音练习").putExtra("HtmlName", BASE + "pylianxi/pylx.html");
		ShowHTMLActivity a = Robolectric.buildActivity(ShowHTMLActivity.class, in).setup().get();
		assertEquals("拼音练习", ((TextView) a.findViewById(R.id.actionbar_title_name)).getText().toString());
		assertEquals(BASE + "pylianxi/pylx.html", shadowOf((WebView) a.findViewById(R.id.wv_show_html)).getLastLoadedUrl());
		a.findViewById(R.id.actionbar_title_esc).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void listReadFromServerOpensPage() throws Exception {
		// Host is started only here, because only this screen reads its list from the server.
		Host.start();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowMuluActivity.class).putExtra("ShowMode", 1)
				.putExtra("TitleName", "拼音知识").putExtra("HtmlMulu", BASE + "pyknowledge/").putExtra("HtmlName", "ml_pinyinlearn.txt");
		ShowMuluActivity a = Robolectric.buildActivity(ShowMuluActivity.class, in).setup().get();
		ListView lv = a.findViewById(R.id.lv_show_mulu);
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("声母", lv.getAdapter().getItem(0));
		// Position 4 maps to the page file 0005.html, numbered from 1 with four digits, in the
		// HtmlMulu folder.
		lv.performItemClick(null, 4, 4);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowHTMLActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("字母大小写对照表", page.getStringExtra("TitleName"));
		assertEquals(BASE + "pyknowledge/0005.html", page.getStringExtra("HtmlName"));
	}

	@Test
	public void aboutShowsVersionAndOpensLinks() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本：1.0", ((TextView) a.findViewById(R.id.tv_about_version)).getText().toString());
		assertEquals(a.getString(R.string.str_www_no), click(a, R.id.rl_about_www).getDataString());
		Intent mail = click(a, R.id.rl_about_feedback);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:"));
		// The mode values match StartTest: 0 opens the user agreement and 1 the privacy policy.
		assertEquals(0, click(a, R.id.rl_about_user_agreement).getIntExtra("mode", -1));
		assertEquals(1, click(a, R.id.tv_about_privacy_policy).getIntExtra("mode", -1));
		assertEquals(a.getString(R.string.str_www_child_reporto), click(a, R.id.rl_about_child_report).getDataString());
	}

	@Test
	public void feedbackWithoutAnEmailApp() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException. The test expects no started intent and an open screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a device: no app takes mailto:
		assertNull(click(a, R.id.rl_about_feedback));
		assertFalse(a.isFinishing());
	}
}
