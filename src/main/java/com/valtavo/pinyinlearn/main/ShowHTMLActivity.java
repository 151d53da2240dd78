/*
 * Shows one web page in a WebView under a custom action bar whose back image closes the screen.
 * The page's URL comes from the "HtmlName" extra as it stands, and the bar's title from the
 * "TitleName" extra.
 */
package com.valtavo.pinyinlearn.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;

/**
 * Shows a web page: extra "TitleName" in the action bar, extra "HtmlName" (the page's full URL) in a
 * WebView, which also opens the links of the page.
 */
public class ShowHTMLActivity extends AppCompatActivity {
    ImageView kjEsc;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_html);
        Intent iIntent = getIntent();
        //自定义标题栏
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, neither the title nor the back image is shown, and only the
        // system back key leaves the page.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView mytitle = findViewById(R.id.actionbar_title_name);
            mytitle.setText(iIntent.getStringExtra("TitleName"));
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(listener);
        }
        webView = findViewById(R.id.wv_show_html);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(iIntent.getStringExtra("HtmlName"));
    }

    /**
     * overridePendingTransition comes after finish so that the closing plays the back-sliding
     * animation.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        }
    };
}
