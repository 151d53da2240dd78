/*
 * Builds the settings and more screen, which opens learning screens and edits shared display
 * settings. onCreate copies the current settings from the application-wide Global object into
 * working fields, fills the font-size, stroke-speed and update labels, and attaches one click
 * listener to every row. That listener branches on the view id: most rows start another activity,
 * while settings rows open a dialog. The font-size and stroke-speed dialogs write to Global and
 * save at once. The color and DD dialogs edit only the working fields until their confirm or
 * default button copies values back and saves. onDestroy releases the ad view if this activity
 * holds one.
 */
package com.valtavo.pinyinlearn.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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
import com.valtavo.pinyinlearn.system.ColorPickerDialog;
import com.valtavo.pinyinlearn.system.Global;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

public class MoreActivity extends AppCompatActivity {
    /**
     * Back button in the custom action bar; it stays null when there is no support action bar,
     * since it is only looked up inside that check.
     */
    ImageView kjEsc;
    Global global;
    RelativeLayout rlChildReport;
    RelativeLayout rlFontSize, rlFontColor, rlDianDu, rlStrokesSpeed, rlCommentApp, rlShareApp,
            rlAbout, rlCheckVersionUpdate;
    RelativeLayout rlPyVideo, rlWriteVideo, rlKXVideo, rlPyKbDD, rlSearchPy;
    RelativeLayout rlPySong, rlPyKnowledge, rlHzToPy, rlPyKj, rlPyKb, rlHzDiaJia, rlCYMiyu, rlNaoJin, rlPyDaXiao,
            rlPyPicture,
            rlPyYd, rlPyTest, rlPyChallenge, rlPyLearnTen, rlPyLianxi;
    LinearLayout llPyLearnLine2;
    TextView tvFontSize, tvStrokesSpeed, tvVersionUpdate;
    AlertDialog.Builder FontModeBuilder, FontColorBuilder, DDSettingBuilder;
    Dialog FontModeDialog, FontColorDialog, DDSettingDialog;
    /**
     * Working copies of the two colors, loaded from Global in onCreate; the color dialog and the
     * picker change only these until confirm or default writes them back to Global.
     */
    int PyColor, PySelectColor;
    /**
     * Swatch views inside the color dialog; they are bound only when that dialog's layout is
     * inflated, so SetFontTextView(2) must not run before the color row has been clicked.
     */
    ImageView ivPy, ivHz;
    ImageView kjShowTranslateOnOff, kjShowDDBoxOnOff;

    /**
     * Set in onCreate when the installed and server version names differ; it chooses the update
     * label text and decides whether the update row opens the store.
     */
    Boolean CheckVersionUpdate = false;
    /**
     * Working copies of Global.iShowTranslate and Global.iShowDDBox for the DD dialog; 0 is drawn
     * as off and any other value as on.
     */
    int iCurrShowTranslate = 1, iCurrShowDDBox = 1;
    ViewGroup myBanner;
    RelativeLayout rlAd;
    /**
     * Ad object and view handed to the shared ad helper in onCreate; onDestroy destroys the view
     * when it is not null.
     */
    NativeExpressAD bv;
    NativeExpressADView bvView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // The application context is cast to Global, the shared settings holder; if the manifest's
        // application class were anything else this cast would throw ClassCastException.
        global = (Global) getApplicationContext();
        PyColor = global.PyColor;
        PySelectColor = global.PySelectColor;
        iCurrShowTranslate = global.iShowTranslate;
        iCurrShowDDBox = global.iShowDDBox;
        // 设置 Action Bar
        ActionBar mActionBar = getSupportActionBar();
        // The custom title bar and its back button are set up only when a support action bar
        // exists; without one the back button is never bound or wired.
        if (null != mActionBar) {
            // 自定义View
            mActionBar.setCustomView(R.layout.actionbar_title_more);
            // 显示自定义View
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView mTitleName = findViewById(R.id.actionbar_title_more_name);
            // 上一页
            kjEsc = findViewById(R.id.actionbar_title_more_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        rlPyVideo = findViewById(R.id.rl_main_py_video);
        rlPyVideo.setOnClickListener(myClickListener);
        rlWriteVideo = findViewById(R.id.rl_main_write_video);
        rlWriteVideo.setOnClickListener(myClickListener);
        rlKXVideo = findViewById(R.id.rl_main_kx_video);
        rlKXVideo.setOnClickListener(myClickListener);
        rlPyKbDD = findViewById(R.id.rl_main_kb_dd);
        rlPyKbDD.setOnClickListener(myClickListener);
        rlSearchPy = findViewById(R.id.rl_main_search_hz);
        rlSearchPy.setOnClickListener(myClickListener);
        rlPySong = findViewById(R.id.rl_learn_pinyin_song);
        rlPySong.setOnClickListener(myClickListener);
        rlPyKnowledge = findViewById(R.id.rl_learn_py_knowledge);
        rlPyKnowledge.setOnClickListener(myClickListener);
        rlHzToPy = findViewById(R.id.rl_learn_hz_to_py);
        rlHzToPy.setOnClickListener(myClickListener);
        rlPyYd = findViewById(R.id.rl_learn_py_yd);
        rlPyYd.setOnClickListener(myClickListener);
        rlPyTest = findViewById(R.id.rl_learn_py_test);
        rlPyTest.setOnClickListener(myClickListener);
        rlPyChallenge = findViewById(R.id.rl_learn_py_challenge);
        rlPyChallenge.setOnClickListener(myClickListener);
        rlPyDaXiao = findViewById(R.id.rl_learn_py_daxiao);
        rlPyDaXiao.setOnClickListener(myClickListener);
        rlPyPicture = findViewById(R.id.rl_learn_py_pic);
        rlPyPicture.setOnClickListener(myClickListener);
        rlHzDiaJia = findViewById(R.id.rl_learn_dajia);
        rlHzDiaJia.setOnClickListener(myClickListener);
        rlCYMiyu = findViewById(R.id.rl_learn_miyu_cy);
        rlCYMiyu.setOnClickListener(myClickListener);
        rlNaoJin = findViewById(R.id.rl_learn_nao_jin);
        rlNaoJin.setOnClickListener(myClickListener);
        rlPyKj = findViewById(R.id.rl_learn_pinyin_kj);
        rlPyKj.setOnClickListener(myClickListener);
        rlPyKb = findViewById(R.id.rl_learn_kb_read);
        rlPyKb.setOnClickListener(myClickListener);
        rlPyLearnTen = findViewById(R.id.rl_learn_pinyin_ten);
        rlPyLearnTen.setOnClickListener(myClickListener);
        rlPyLianxi = findViewById(R.id.rl_learn_py_lianxi);
        rlPyLianxi.setOnClickListener(myClickListener);
        llPyLearnLine2 = findViewById(R.id.ll_py_learn_line_2);
        // ADFlag 0 hides the whole second row of learning entries; the rows inside it still get
        // listeners above but cannot be tapped while hidden.
        if (global.ADFlag == 0) {
            llPyLearnLine2.setVisibility(View.GONE);
        } else {
            llPyLearnLine2.setVisibility(View.VISIBLE);
        }
        rlFontSize = findViewById(R.id.settings_rl_fontsize);
        tvFontSize = findViewById(R.id.settings_tv_fontsize);
        // Mode 1 fills the font-size label from Global.FontSize, so tvFontSize must be found
        // before this call.
        SetFontTextView(1);
        rlFontSize.setOnClickListener(myClickListener);
        rlFontColor = findViewById(R.id.settings_rl_fontcolor);
        rlFontColor.setOnClickListener(myClickListener);
        rlDianDu = findViewById(R.id.settings_rl_dd);
        rlDianDu.setOnClickListener(myClickListener);
        rlStrokesSpeed = findViewById(R.id.settings_rl_bs_speed);
        tvStrokesSpeed = findViewById(R.id.settings_tv_bs_speed);
        // Mode 3 fills the stroke-speed label; like mode 1 it needs its TextView looked up first.
        SetFontTextView(3);
        rlStrokesSpeed.setOnClickListener(myClickListener);
        rlCommentApp = findViewById(R.id.settings_rl_comment_app);
        rlCommentApp.setOnClickListener(myClickListener);
        rlShareApp = findViewById(R.id.settings_rl_share_app);
        rlShareApp.setOnClickListener(myClickListener);
        rlAbout = findViewById(R.id.settings_rl_about);
        rlAbout.setOnClickListener(myClickListener);
        rlCheckVersionUpdate = findViewById(R.id.settings_rl_check_update);
        rlCheckVersionUpdate.setOnClickListener(myClickListener);
        rlCheckVersionUpdate = findViewById(R.id.settings_rl_check_update);
        rlCheckVersionUpdate.setOnClickListener(myClickListener);
        tvVersionUpdate = findViewById(R.id.settings_tv_check_update);
        String VName = global.getVersion();
        // Differing versions set the flag. Both sides are null-checked because either may be unset.
        // The label then shows the generic text, or the prefix string plus "V" and the server
        // version when the flag is true.
        if (global.URLVersion != null && VName != null && !VName.equals(global.URLVersion)) {
            CheckVersionUpdate = true;
        }
        if (CheckVersionUpdate) {
            tvVersionUpdate.setText(getString(R.string.str_check_update_new1) + "V" + global.URLVersion);
        } else {
            tvVersionUpdate.setText(R.string.str_check_update_new);
        }
        rlChildReport = findViewById(R.id.settings_rl_child_report);
        rlChildReport.setOnClickListener(myClickListener);
        myBanner = findViewById(R.id.banner_main_learn);
        // The banner container is handed to the shared Global ad helper together with the ad
        // fields of this activity.
        global.Tencent_ShowNativeAD(myBanner, bv, bvView, 0);
    }

    // 设置 TextView 的值
    private void SetFontTextView(int iMode) {
        // Refreshes one part of the UI chosen by iMode: 1 sets the font-size label, 2 repaints
        // both color swatches, 3 sets the stroke-speed label, and 0 or any other value changes
        // nothing.
        if (iMode != 0) {
            if (iMode == 1) {
                // FontSize 0, 2 and 3 have their own strings; 1 and any out-of-range value fall to
                // the last branch and show the medium string, so a stored 7 displays as medium.
                if (global.FontSize == 0) {
                    tvFontSize.setText(R.string.str_fontsize_xiao);
                } else if (global.FontSize == 2) {
                    tvFontSize.setText(R.string.str_fontsize_da);
                } else if (global.FontSize == 3) {
                    tvFontSize.setText(R.string.str_fontsize_teda);
                } else {
                    tvFontSize.setText(R.string.str_fontsize_zhong);
                }
            } else if (iMode == 2) {
                // 为拼音颜色和汉字颜色各绘制一个色块
                for (int i = 0; i < 2; i++) {
                    // Each pass creates a fresh 40 by 40 ARGB bitmap and fills it completely with
                    // one color: pass 0 uses PyColor for ivPy, pass 1 uses PySelectColor for ivHz.
                    Paint paint = new Paint();
                    Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(bitmap);
                    if (i == 0) {
                        paint.setColor(PyColor);
                    } else if (i == 1) {
                        paint.setColor(PySelectColor);
                    }
                    canvas.drawRect(new Rect(0, 0, 40, 40), paint);
                    if (i == 0) {
                        ivPy.setImageBitmap(bitmap);
                    } else if (i == 1) {
                        ivHz.setImageBitmap(bitmap);
                    }
                }
            } else if (iMode == 3) {
                // StrokesSpeed 3, 2 and 1 map to their own labels; 0 and any other value, negative
                // ones included, show the slow label.
                if (global.StrokesSpeed == 3) {
                    tvStrokesSpeed.setText(R.string.str_bs_speed_tekuai);
                } else if (global.StrokesSpeed == 2) {
                    tvStrokesSpeed.setText(R.string.str_bs_speed_kuai);
                } else if (global.StrokesSpeed == 1) {
                    tvStrokesSpeed.setText(R.string.str_bs_speed_zhong);
                } else {
                    tvStrokesSpeed.setText(R.string.str_bs_speed_man);
                }
            }
        }
    }

    /**
     * One listener serves every clickable view on the screen and in the two custom dialogs; adding
     * a row needs both a setOnClickListener call and a matching id branch here, or the click does
     * nothing.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int currID = view.getId();
            // 上一页
            if (currID == R.id.actionbar_title_more_esc) {
                // The exit animation is set right after finish so it applies to this activity's
                // closing transition.
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (currID == R.id.settings_rl_child_report) {
                // The report address comes from a string resource and is opened with ACTION_VIEW;
                // if no installed app can handle it, startActivity throws
                // ActivityNotFoundException.
                Uri uri = Uri.parse(getString(R.string.str_www_child_reporto));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (currID == R.id.settings_rl_fontsize) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(R.string.str_fontsize_setting);
                builder.setIcon(R.drawable.ic_font_setting);
                // The list index is stored directly as FontSize, so the option order must stay in
                // step with SetFontTextView mode 1: index 0 is the smallest and 3 the largest. The
                // current value is pre-checked, and picking it again only closes the dialog
                // without saving.
                builder.setSingleChoiceItems(new String[]{"小", "中", "大", "特大"}, global.FontSize,
                        new DialogInterface.OnClickListener() {
                            // 点击列表项后，java回调该方法，参数i是点击的选项索引
                            public void onClick(DialogInterface dialog, int i) {
                                if (i != global.FontSize) {
                                    global.FontSize = i;
                                    SetFontTextView(1);
                                    global.SaveSystemSettingData();
                                }
                                dialog.dismiss();
                            }
                        });
                // A null listener on the cancel button just lets the dialog close without changing
                // anything.
                builder.setNegativeButton(R.string.str_cancel, null);
                builder.show();
            } else if (currID == R.id.settings_rl_fontcolor) {
                // Each open inflates a fresh layout and rebinds ivPy and ivHz, then draws the
                // swatches from the working colors before the dialog is built.
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_font_color, null);
                ivPy = layout.findViewById(R.id.setting_py_color);
                ivPy.setOnClickListener(myClickListener);
                ivHz = layout.findViewById(R.id.setting_hz_color);
                ivHz.setOnClickListener(myClickListener);
                SetFontTextView(2);
                FontColorBuilder = new AlertDialog.Builder(MoreActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                FontColorBuilder.setTitle(R.string.str_fontcolor_setting);
                FontColorBuilder.setIcon(R.drawable.ic_font_setting);
                FontColorBuilder.setView(layout);
                // The positive slot carries the cancel label: it throws away picker edits by
                // reloading the working colors from Global and saves nothing.
                FontColorBuilder.setPositiveButton(R.string.str_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                PyColor = global.PyColor;
                                PySelectColor = global.PySelectColor;
                            }
                        });
                // The confirm button sits in the neutral slot and is the only one that copies the
                // picked working colors into Global before saving.
                FontColorBuilder.setNeutralButton(R.string.str_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // 保存设置
                                global.PyColor = PyColor;
                                global.PySelectColor = PySelectColor;
                                global.SaveSystemSettingData();
                            }
                        });
                // The default button resets Global to its default colors, syncs the working copies
                // to match and saves, so the next open starts from the defaults.
                FontColorBuilder.setNegativeButton(R.string.str_default,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                global.PyColor = global.DefaultPyColor;
                                global.PySelectColor = global.DefaultPySelectColor;
                                PyColor = global.PyColor;
                                PySelectColor = global.PySelectColor;
                                global.SaveSystemSettingData();
                            }
                        });
                // The dialog is kept in FontColorDialog; AlertDialog closes itself after any of
                // the three button handlers runs.
                FontColorDialog = FontColorBuilder.show();
            } else if ((currID == R.id.setting_py_color) || (currID == R.id.setting_hz_color)) {
                // Both swatches open the same picker; the clicked id picks which working color
                // seeds it and which one the callback later overwrites. Only the working copy and
                // its swatch change here, and Global stays unchanged until the color dialog is
                // confirmed.
                int iColor;
                if (currID == R.id.setting_py_color) {
                    iColor = PyColor;
                } else {
                    iColor = PySelectColor;
                }
                ColorPickerDialog myColorDialog = new ColorPickerDialog(MoreActivity.this, iColor,
                        getResources().getString(R.string.str_color_select),
                        new ColorPickerDialog.OnColorChangedListener() {
                            @Override
                            public void colorChanged(int color) {
                                if (currID == R.id.setting_py_color) {
                                    PyColor = color;
                                } else if (currID == R.id.setting_hz_color) {
                                    PySelectColor = color;
                                }
                                // Both swatches are redrawn so the open color dialog shows the
                                // newly picked color at once.
                                SetFontTextView(2);
                            }
                        });
                myColorDialog.show();
            } else if (currID == R.id.settings_rl_bs_speed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(R.string.str_bs_speed);
                builder.setIcon(R.drawable.setting_pen);
                // Same index-as-value scheme as font size: index 0 is the slowest and 3 the
                // fastest, matching the branches of SetFontTextView mode 3.
                builder.setSingleChoiceItems(new String[]{"慢", "中", "快", "特快"}, global.StrokesSpeed,
                        new DialogInterface.OnClickListener() {
                            // 点击列表项后，java回调该方法，参数i是点击的选项索引
                            public void onClick(DialogInterface dialog, int i) {
                                if (i != global.StrokesSpeed) {
                                    global.StrokesSpeed = i;
                                    SetFontTextView(3);
                                    global.SaveSystemSettingData();
                                }
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.str_cancel, null);
                builder.show();
            } else if (currID == R.id.settings_rl_dd) {
                // The switches are drawn from the working values, not from Global; only the cancel
                // button reloads those values from Global.
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_dd_setting, null);
                kjShowTranslateOnOff = layout.findViewById(R.id.iv_dd_setting_translate_onoff);
                if (iCurrShowTranslate == 0) {
                    kjShowTranslateOnOff.setBackgroundResource(R.drawable.btn_off_normal);
                } else {
                    kjShowTranslateOnOff.setBackgroundResource(R.drawable.btn_on_normal);
                }
                // Passing this registers the same shared listener, so switch taps come back to the
                // toggle branches further down.
                kjShowTranslateOnOff.setOnClickListener(this);
                kjShowDDBoxOnOff = layout.findViewById(R.id.iv_dd_setting_box_onoff);
                if (iCurrShowDDBox == 0) {
                    kjShowDDBoxOnOff.setBackgroundResource(R.drawable.btn_off_normal);
                } else {
                    kjShowDDBoxOnOff.setBackgroundResource(R.drawable.btn_on_normal);
                }
                kjShowDDBoxOnOff.setOnClickListener(this);
                DDSettingBuilder = new AlertDialog.Builder(MoreActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                DDSettingBuilder.setTitle(R.string.str_dd_setting);
                DDSettingBuilder.setIcon(R.drawable.setting_set);
                DDSettingBuilder.setView(layout);
                // Cancel sits in the positive slot and restores both working values from Global
                // without saving.
                DDSettingBuilder.setPositiveButton(R.string.str_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                iCurrShowTranslate = global.iShowTranslate;
                                iCurrShowDDBox = global.iShowDDBox;
                            }
                        });
                // Confirm copies both working values into Global and persists them; until then
                // toggling changes only this activity's fields.
                DDSettingBuilder.setNeutralButton(R.string.str_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // 保存设置
                                global.iShowTranslate = iCurrShowTranslate;
                                global.iShowDDBox = iCurrShowDDBox;
                                global.SaveSystemSettingData();
                            }
                        });
                DDSettingBuilder.setNegativeButton(R.string.str_default,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // The default state is 1 for both settings, which the switches
                                // draw as on; Global and the working copies are both reset before
                                // saving.
                                global.iShowTranslate = 1;
                                global.iShowDDBox = 1;
                                iCurrShowTranslate = global.iShowTranslate;
                                iCurrShowDDBox = global.iShowDDBox;
                                global.SaveSystemSettingData();
                            }
                        });
                DDSettingDialog = DDSettingBuilder.show();
            } else if ((currID == R.id.iv_dd_setting_translate_onoff)) {
                // Each tap flips the working value between 0 and 1 and swaps the switch image; a
                // stored nonzero value other than 1 counts as on and becomes 0.
                if (iCurrShowTranslate == 0) {
                    kjShowTranslateOnOff.setBackgroundResource(R.drawable.btn_on_normal);
                    iCurrShowTranslate = 1;
                } else {
                    kjShowTranslateOnOff.setBackgroundResource(R.drawable.btn_off_normal);
                    iCurrShowTranslate = 0;
                }
            } else if ((currID == R.id.iv_dd_setting_box_onoff)) {
                // Same flip for the box setting, kept in iCurrShowDDBox and saved only by confirm
                // or default.
                if (iCurrShowDDBox == 0) {
                    kjShowDDBoxOnOff.setBackgroundResource(R.drawable.btn_on_normal);
                    iCurrShowDDBox = 1;
                } else {
                    kjShowDDBoxOnOff.setBackgroundResource(R.drawable.btn_off_normal);
                    iCurrShowDDBox = 0;
                }
            } else if (currID == R.id.settings_rl_comment_app) { // 五星级好评
                // 跳转链接
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.valtavo.pinyinlearn"));
                // Opens this app's store details page through a market URI; on a device where
                // nothing handles market links, startActivity throws ActivityNotFoundException.
                startActivity(intent);
            } else if (currID == R.id.settings_rl_share_app) { // 分享软件
                // 跳转链接
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.valtavo.pinyinlearn"));
                // The share row opens the same store page as the rating row.
                startActivity(intent);
            } else if (currID == R.id.settings_rl_about) { // 关于
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, AboutActivity.class);
                startActivity(intent);
            } else if (currID == R.id.settings_rl_check_update) {
                // Without a detected newer server version the click does nothing; with one it
                // opens the store page.
                if (CheckVersionUpdate) {
                    // 跳转链接
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.valtavo.pinyinlearn"));
                    startActivity(intent);
                }
            } else if (currID == R.id.rl_main_py_video) {
                // The feature rows from here on, apart from those below that add extras, start
                // their screen by explicit class with no extras.
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, PinYinVideoMainActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_main_write_video) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, PinYinWriteMainActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_main_kx_video) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, PinYinKXMainActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_main_kb_dd) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, DianDuActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_main_search_hz) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, HzSearchByPyActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_pinyin_song) {
                // The video row passes mode 1, a title, a remote directory, a local directory and
                // a file name to PlayNetMP4Activity under these extra keys, which must stay in
                // step with that screen.
                Intent intent = new Intent();
                intent.putExtra("mode", 1);
                intent.putExtra("TitleName", getResources().getString(R.string.str_pinyin_song));
                intent.putExtra("HtmlPath", "http://www.pinyinapp.example/uploads/pinyinlearn/mp4/songs/");
                intent.putExtra("LocalPath", "/data/data/com.valtavo.pinyinlearn/PySong");
                intent.putExtra("Name", "py_song.mp4");
                intent.setClass(MoreActivity.this, PlayNetMP4Activity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_py_knowledge) {
                // ShowMuluActivity receives ShowMode 1 with a directory in HtmlMulu and a list
                // file name in HtmlName, while the ShowHTMLActivity rows send ShowMode 0 and a
                // full page address in HtmlName.
                Intent intent = new Intent();
                intent.putExtra("ShowMode", 1);
                intent.putExtra("TitleName", getResources().getString(R.string.str_py_knowledge));
                intent.putExtra("HtmlMulu", "http://www.pinyinapp.example/uploads/androidapp/pinyinlearn/pyknowledge/");
                intent.putExtra("HtmlName", "ml_pinyinlearn.txt");
                intent.setClass(MoreActivity.this, ShowMuluActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_hz_to_py) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, HzToPyActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_py_yd) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, PyYinDiaoActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_py_test) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, PyTestActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_py_challenge) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, PyChallengeActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_py_daxiao) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, PyDaXiaoActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_pinyin_kj) {
                String str = getResources().getString(R.string.str_py_kj);
                // The title string may contain line breaks for the row layout; splitting on
                // newline and joining the non-empty pieces gives a one-line title, so "AB\nCD"
                // becomes "ABCD".
                String[] GetStrings = str.split("\n");
                str = "";
                for (int GI = 0; GI < GetStrings.length; GI++) {
                    if ((GetStrings[GI] != null) && (!GetStrings[GI].equals(""))) {
                        str = str + GetStrings[GI];
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("ShowMode", 0);
                intent.putExtra("TitleName", str);
                intent.putExtra("HtmlName", "http://www.pinyinapp.example/uploads/androidapp/pinyinlearn/xiaoxuekj/mulu_kj.html");
                intent.setClass(MoreActivity.this, ShowHTMLActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_kb_read) {
                String str = getResources().getString(R.string.str_py_kb_read);
                // Same newline removal as the row above, applied to the textbook reading title.
                String[] GetStrings = str.split("\n");
                str = "";
                for (int GI = 0; GI < GetStrings.length; GI++) {
                    if ((GetStrings[GI] != null) && (!GetStrings[GI].equals(""))) {
                        str = str + GetStrings[GI];
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("ShowMode", 0);
                intent.putExtra("TitleName", str);
                intent.putExtra("HtmlName", "http://www.pinyinapp.example/uploads/androidapp/pinyinlearn/rjkb/mulu_kb.html");
                intent.setClass(MoreActivity.this, ShowHTMLActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_pinyin_ten) {
                String str = getResources().getString(R.string.str_py_learn_ten);
                // Same newline removal again, and this title goes to ShowMuluActivity with
                // ShowMode 1 and a directory plus list file name.
                String[] GetStrings = str.split("\n");
                str = "";
                for (int GI = 0; GI < GetStrings.length; GI++) {
                    if ((GetStrings[GI] != null) && (!GetStrings[GI].equals(""))) {
                        str = str + GetStrings[GI];
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("ShowMode", 1);
                intent.putExtra("TitleName", str);
                intent.putExtra("HtmlMulu", "http://www.pinyinapp.example/uploads/androidapp/pinyinlearn/pytenjiaoxue/");
                intent.putExtra("HtmlName", "pytenjiaoxue.txt");
                intent.setClass(MoreActivity.this, ShowMuluActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_py_lianxi) {
                // This title and the picture row's title are passed as stored, with no newline
                // removal.
                String str = getResources().getString(R.string.str_py_lianxi);
                Intent intent = new Intent();
                intent.putExtra("ShowMode", 0);
                intent.putExtra("TitleName", str);
                intent.putExtra("HtmlName", "http://www.pinyinapp.example/uploads/androidapp/pinyinlearn/pylianxi/pylx.html");
                intent.setClass(MoreActivity.this, ShowHTMLActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_py_pic) {
                String str = getResources().getString(R.string.str_py_pic);
                Intent intent = new Intent();
                intent.putExtra("ShowMode", 0);
                intent.putExtra("TitleName", str);
                intent.putExtra("HtmlName", "http://www.pinyinapp.example/uploads/androidapp/pinyinlearn/py_zm/py_zm.html");
                intent.setClass(MoreActivity.this, ShowHTMLActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_dajia) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, HzDaJiaMenuActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_miyu_cy) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, MiYuCYActivity.class);
                startActivity(intent);
            } else if (currID == R.id.rl_learn_nao_jin) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, NaoJinActivity.class);
                startActivity(intent);
            }
        }
    };

    // 释放对象（释放广点通广告）
    @Override
    protected void onDestroy() {
        // The ad view is destroyed only when one is held, and this happens before the superclass
        // teardown runs.
        if (bvView != null) {
            bvView.destroy();
        }
        super.onDestroy();
    }
}
