/*
 * Shows a splash ad in the layout's splash container, then opens the main pinyin screen. The no-ad
 * callback and the ad's dismissal both make the same hand-over, so the user reaches the main
 * screen whether or not an ad was shown.
 */
package com.valtavo.pinyinlearn.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Constants;

/**
 * Shown when ads are on (ADFlag 1): the splash ad, then the main screen, also when no ad comes.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new SplashAD(this, Constants.Tencent_SplashPosID, new SplashADListener() {
            @Override
            public void onNoAD(AdError error) {
                GotoMain();
            }

            @Override
            public void onADDismissed() {
                GotoMain();
            }
        }).fetchAndShowIn(findViewById(R.id.splash_container));
    }

    /**
     * Starts the main screen and finishes this activity, so pressing Back on the main screen does
     * not return to the splash.
     */
    private void GotoMain() {
        startActivity(new Intent(this, PinYinMainActivity.class));
        finish();
    }
}
