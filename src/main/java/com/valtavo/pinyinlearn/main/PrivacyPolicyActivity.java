/*
 * Shows either the privacy policy or the user agreement, chosen by the intent's "mode" extra: 1
 * selects the policy, and any other value or a missing extra selects the agreement. The same test
 * picks both the custom title-bar text and the body. The body is an HTML string resource rendered
 * with Html.fromHtml into one TextView, and the title bar's back image finishes the screen with a
 * slide-back animation.
 */
package com.valtavo.pinyinlearn.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;

public class PrivacyPolicyActivity extends AppCompatActivity {
    Global global;
    TextView myPrivacyPolicy;
    ImageView  kjEsc;
    int showmode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Intent iIntent = getIntent();
        showmode = iIntent.getIntExtra("mode",0);
        global = (Global) getApplication();

        //自定义标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView       mytitle       = findViewById(R.id.actionbar_title_name);
            if (showmode == 1){
                mytitle.setText(R.string.str_privacy_policy);
            }
            else{
                mytitle.setText(R.string.str_user_agreement);
            }
            // The back image lives in the custom title layout, so its listener is attached only
            // when a support action bar exists.
            kjEsc  = findViewById(R.id.actionbar_title_esc);
            //设置监听器
            kjEsc.setOnClickListener(listener);
        }
        //设置显示内容
        myPrivacyPolicy = findViewById(R.id.tv_my_privacy_policy);
        if (showmode == 1) {
            // fromHtml turns the resource's markup into styled text, so the view shows formatting
            // rather than raw tags.
            myPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
        }
        else {
            myPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.user_agreement)));
        }

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.actionbar_title_esc){
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        }
    };
}
