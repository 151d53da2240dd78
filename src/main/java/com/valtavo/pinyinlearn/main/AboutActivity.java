/*
 * Shows the app's About screen: a version line plus clickable rows that open a website, a feedback
 * message, the user agreement, the privacy policy and a child-report page. onCreate looks up each
 * view and gives all of them one shared click listener. That listener branches on the view id. It
 * either closes the screen or starts another activity through an intent. Both in-app documents
 * open PrivacyPolicyActivity, and the "mode" extra tells it which document to show.
 */
package com.valtavo.pinyinlearn.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;

public class AboutActivity extends AppCompatActivity {
    Global global;
    //顶部标题按钮
    ImageView kjEsc;
    //显示
    TextView tvVersion;
    RelativeLayout rlMywww;
    RelativeLayout rlFeedback;
    RelativeLayout rlUserAgreement;
    RelativeLayout rlPrivacyPolicy;
    TextView tvUserAgreement;
    TextView tvPrivacyPolicy;
    RelativeLayout rlChildReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The title bar is replaced by a custom layout that holds the back button, so the button
        // is found and wired only when an action bar exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_about);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            kjEsc = findViewById(R.id.actionbar_title_about_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        // The application context is cast to Global, so the manifest's application class must be
        // Global or this line throws ClassCastException.
        global = (Global) getApplicationContext();

        tvVersion = findViewById(R.id.tv_about_version);
        // A null version selects the "not found" text; otherwise the label prefix is joined to it,
        // so a version of 2.1 shows as the prefix followed by 2.1.
        String AboutVer = global.getVersion();
        if (AboutVer == null)
            AboutVer = getString(R.string.str_can_not_find_version_name);
        else AboutVer = getString(R.string.str_version_name) + AboutVer;
        tvVersion.setText(AboutVer);
        rlMywww = findViewById(R.id.rl_about_www);
        rlMywww.setOnClickListener(myClickListener);
        rlFeedback = findViewById(R.id.rl_about_feedback);
        rlFeedback.setOnClickListener(myClickListener);

        rlUserAgreement=findViewById(R.id.rl_about_user_agreement);
        rlUserAgreement.setOnClickListener(myClickListener);
        rlPrivacyPolicy=findViewById(R.id.rl_about_privacy_policy);
        rlPrivacyPolicy.setOnClickListener(myClickListener);
        tvUserAgreement=findViewById(R.id.tv_about_user_agreement);
        tvUserAgreement.setOnClickListener(myClickListener);
        // setFlags replaces every paint flag with the underline flag alone, which also clears
        // anti-aliasing, so the next line turns it back on.
        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        tvUserAgreement.getPaint().setAntiAlias(true);//抗锯齿
        tvPrivacyPolicy=findViewById(R.id.tv_about_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(myClickListener);
        tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
        tvPrivacyPolicy.getPaint().setAntiAlias(true);//抗锯齿

        rlChildReport = findViewById(R.id.rl_about_child_report);
        rlChildReport.setOnClickListener(myClickListener);
    }
    //定义一个按钮事件
    private View.OnClickListener myClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId=v.getId();

            if (viewId==R.id.actionbar_title_about_esc)
            {
                finish();
                // Called right after finish() so that closing plays the back animations instead of
                // the default transition.
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
            else if(viewId==R.id.rl_about_www)
            {
                // Opens the address held in a string resource with whichever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(getString(R.string.str_www_no));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
            else if(viewId==R.id.rl_about_feedback)
            {
                // ACTION_SENDTO only reaches apps that handle the URI from the string resource, so
                // with no such app startActivity throws, and that is caught below.
                Uri uri = Uri.parse(getString(R.string.str_email_no));
                Intent it = new Intent(Intent.ACTION_SENDTO,uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    // No email app on this device: the row does nothing.
                }
            }
            else if(viewId==R.id.rl_about_user_agreement)
            {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                // mode 0 is sent for the user-agreement row and text, and mode 1 for the
                // privacy-policy row and text.
                intent.putExtra("mode", 0);
                startActivity(intent);
            }
            else if(viewId==R.id.rl_about_privacy_policy)
            {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            }
            else if(viewId==R.id.tv_about_user_agreement)
            {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("mode", 0);
                startActivity(intent);
            }
            else if(viewId==R.id.tv_about_privacy_policy)
            {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            }
            else if(viewId==R.id.rl_about_child_report)
            {
                Uri uri = Uri.parse(getString(R.string.str_www_child_reporto));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        }
    };
}
