/*
 * Tests the More screen: each tile must start a given activity with given extras, and each setting
 * dialog must store its choice in the "config" preferences and, for the colour, in the Global
 * application. click(), imported from WebScreensTest, taps a view by id and returns the intent it
 * started, as its use here shows. saved() reads an int setting with -1 when absent, so a missing
 * key cannot pass as a stored 0. Every test builds a fresh screen with more() and reaches dialogs
 * through ShadowAlertDialog or ShadowDialog.
 */
package com.valtavo.pinyinlearn.main;

import static com.valtavo.pinyinlearn.main.WebScreensTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.diandu.DianDuActivity;
import com.valtavo.pinyinlearn.hzinput.HzSearchByPyActivity;
import com.valtavo.pinyinlearn.learn.HzDaJiaMenuActivity;
import com.valtavo.pinyinlearn.learn.HzToPyActivity;
import com.valtavo.pinyinlearn.learn.MiYuCYActivity;
import com.valtavo.pinyinlearn.learn.NaoJinActivity;
import com.valtavo.pinyinlearn.learn.PyChallengeActivity;
import com.valtavo.pinyinlearn.learn.PyDaXiaoActivity;
import com.valtavo.pinyinlearn.learn.PyTestActivity;
import com.valtavo.pinyinlearn.learn.PyYinDiaoActivity;
import com.valtavo.pinyinlearn.system.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The More screen's tiles and settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	/**
	 * The store address the rate, share and update tiles must open.
	 */
	static final String MARKET = "market://details?id=com.valtavo.pinyinlearn";
	/**
	 * Prefix of the pages the HTML tiles point to, joined with their paths below.
	 */
	static final String WEB = "http://www.pinyinapp.example/uploads/androidapp/pinyinlearn/";

	Global global() {
		// The application object is the app's Global, which holds the settings in memory.
		return (Global) RuntimeEnvironment.getApplication();
	}

	MoreActivity more() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	int saved(String key) {
		return global().getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, -1);
	}

	@Test
	public void tilesOpenTheirScreens() {
		MoreActivity a = more();
		// Each entry pairs a tile id with the activity it must start; several tiles share
		// ShowMuluActivity or ShowHTMLActivity and are told apart by their extras, checked below
		// for two of them.
		Object[][] tiles = {{R.id.rl_main_py_video, PinYinVideoMainActivity.class},
				{R.id.rl_main_write_video, PinYinWriteMainActivity.class}, {R.id.rl_main_kx_video, PinYinKXMainActivity.class},
				{R.id.rl_main_kb_dd, DianDuActivity.class}, {R.id.rl_main_search_hz, HzSearchByPyActivity.class},
				{R.id.rl_learn_pinyin_song, PlayNetMP4Activity.class}, {R.id.rl_learn_hz_to_py, HzToPyActivity.class},
				{R.id.rl_learn_py_yd, PyYinDiaoActivity.class}, {R.id.rl_learn_py_test, PyTestActivity.class},
				{R.id.rl_learn_py_challenge, PyChallengeActivity.class}, {R.id.rl_learn_py_daxiao, PyDaXiaoActivity.class},
				{R.id.rl_learn_dajia, HzDaJiaMenuActivity.class}, {R.id.rl_learn_miyu_cy, MiYuCYActivity.class},
				{R.id.rl_learn_nao_jin, NaoJinActivity.class}, {R.id.settings_rl_about, AboutActivity.class},
				{R.id.rl_learn_py_knowledge, ShowMuluActivity.class}, {R.id.rl_learn_pinyin_ten, ShowMuluActivity.class},
				{R.id.rl_learn_pinyin_kj, ShowHTMLActivity.class}, {R.id.rl_learn_kb_read, ShowHTMLActivity.class},
				{R.id.rl_learn_py_lianxi, ShowHTMLActivity.class}, {R.id.rl_learn_py_pic, ShowHTMLActivity.class}};
		for (Object[] t : tiles)
			assertEquals(((Class<?>) t[1]).getName(), click(a, (Integer) t[0]).getComponent().getClassName());
		// The courseware tile passes a page title and a full page address, while the ten-lesson
		// tile passes a folder in HtmlMulu and a list file name in HtmlName.
		Intent kj = click(a, R.id.rl_learn_pinyin_kj);
		assertEquals("小学课件", kj.getStringExtra("TitleName"));
		assertEquals(WEB + "xiaoxuekj/mulu_kj.html", kj.getStringExtra("HtmlName"));
		Intent ten = click(a, R.id.rl_learn_pinyin_ten);
		assertEquals(WEB + "pytenjiaoxue/", ten.getStringExtra("HtmlMulu"));
		assertEquals("pytenjiaoxue.txt", ten.getStringExtra("HtmlName"));
	}

	@Test
	public void fontSizeIsSaved() {
		MoreActivity a = more();
		a.findViewById(R.id.settings_rl_fontsize).performClick();
		// Picking item 3, the fourth size, stores 3 and shows "特大".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(3, saved("FontSize"));
		assertEquals("特大", ((TextView) a.findViewById(R.id.settings_tv_fontsize)).getText().toString());
	}

	@Test
	public void pickedColourIsSaved() {
		MoreActivity a = more();
		a.findViewById(R.id.settings_rl_fontcolor).performClick();
		AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
		// The pinyin colour entry opens a picker; red 0, green 0 and blue 255 with full alpha make
		// 0xff0000ff.
		colours.findViewById(R.id.setting_py_color).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((SeekBar) picker.findViewById(R.id.sb_color_picker_red)).setProgress(0);
		((SeekBar) picker.findViewById(R.id.sb_color_picker_green)).setProgress(0);
		((SeekBar) picker.findViewById(R.id.sb_color_picker_blue)).setProgress(255);
		picker.findViewById(R.id.btn_color_picker_ok).performClick();
		// The neutral button confirms; idling runs its posted work before the preference and
		// Global are checked.
		colours.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0xff0000ff, saved("PyColor"));
		assertEquals(0xff0000ff, global().PyColor);
	}

	@Test
	public void pointReadingAndStrokeSpeedAreSaved() {
		MoreActivity a = more();
		a.findViewById(R.id.settings_rl_dd).performClick();
		AlertDialog dd = ShadowAlertDialog.getLatestAlertDialog();
		// Toggling the box stores ShowDDBox as 0, while ShowTranslate is stored as 1.
		dd.findViewById(R.id.iv_dd_setting_box_onoff).performClick();
		dd.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, saved("ShowDDBox"));
		assertEquals(1, saved("ShowTranslate"));
		// The first broadcast sent carries the app's global action, telling other screens that the
		// settings changed.
		assertEquals("com.valtavo.pinyinlearn.global",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		a.findViewById(R.id.settings_rl_bs_speed).performClick();
		// Picking item 3 for stroke speed stores 3 and shows "特快".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(3, saved("StrokesSpeed"));
		assertEquals("特快", ((TextView) a.findViewById(R.id.settings_tv_bs_speed)).getText().toString());
	}

	@Test
	public void rateShareAndNewVersionOpenTheStore() {
		// URLVersion is set before the screen is built, so the update row reads it on creation and
		// shows V9.9 as a new version.
		global().URLVersion = "9.9";
		MoreActivity a = more();
		assertEquals(MARKET, click(a, R.id.settings_rl_comment_app).getDataString());
		assertEquals(MARKET, click(a, R.id.settings_rl_share_app).getDataString());
		assertEquals("发现新版本：V9.9", ((TextView) a.findViewById(R.id.settings_tv_check_update)).getText().toString());
		assertEquals(MARKET, click(a, R.id.settings_rl_check_update).getDataString());
	}
}
