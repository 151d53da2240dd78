/*
 * Runs at launch as a full-screen page that decides where the app goes next. It loads the stored
 * settings from Global. While PrivacyPolicyFlag is 0 it shows the privacy dialog: agreeing stores
 * the flag and moves on, the two document links open PrivacyPolicyActivity, and refusing closes
 * the app. GotoMain picks the splash screen or the main screen by ADFlag, then finishes this
 * activity.
 */
package com.valtavo.pinyinlearn.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyPinyin;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Launch screen. It shows the privacy dialog until the user agrees, then opens the splash screen
 * or the main screen and closes.
 */
public class MainStartActivity extends Activity {
    Global global;
    MyPinyin mypinyin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //解决刘海屏全面屏显示问题，如果不加 ，全面屏手机画面无法全屏，状态栏会一直显示黑色，也就是非全面屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        //设置为主窗体
        setContentView(R.layout.activity_main_start);
        //获取全局定义变量
        global = (Global) getApplication();
        // Loads the stored settings before PrivacyPolicyFlag and ADFlag are read below.
        global.GetSystemSettingData();
        // 0 means the user has not agreed yet; any other value skips the dialog entirely.
        if (global.PrivacyPolicyFlag == 0) {
            PrivateDialog.getInstance()
                    .message("")
                    .sure("")
                    .cancel("")
                    .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                        @Override
                        public void sureClick() {  //同意按钮
                            // The flag is saved before leaving, so later launches take the else
                            // branch straight to GotoMain.
                            global.PrivacyPolicyFlag = 1;
                            global.SaveSystemSettingData();
                            GotoMain();
                        }

                        @Override
                        public void userClick() { //阅读协议一
                            Intent intent = new Intent();
                            intent.setClass(MainStartActivity.this, PrivacyPolicyActivity.class);
                            intent.putExtra("mode", 0);
                            startActivity(intent);
                        }

                        @Override
                        public void termsClick() { //阅读协议二
                            Intent intent = new Intent();
                            intent.setClass(MainStartActivity.this, PrivacyPolicyActivity.class);
                            intent.putExtra("mode", 1);
                            startActivity(intent);
                        }

                        @Override
                        public void cancelClick() { //不同意按钮
                            // Closes every activity in this task, so refusing ends the app.
                            finishAffinity();
                        }
                    }).create(MainStartActivity.this);
        } else
            GotoMain();
    }
    private void GotoMain() {
        // With ADFlag 1 the ad SDK is initialised and started, and the splash screen opens at once
        // without waiting for either start callback. Any other value goes straight to the main
        // screen.
        if (global.ADFlag == 1) {
            GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {

                }
                @Override
                public void onStartFailed(Exception e) {
                }
            });
            Intent it = new Intent(this, SplashActivity.class);
            startActivity(it);  //直接切换界面
        } else {
            Intent in = new Intent(MainStartActivity.this, PinYinMainActivity.class);
            startActivity(in);
        }
        // Back from the next screen leaves the app instead of coming back to this empty screen.
        finish();
    }
}
