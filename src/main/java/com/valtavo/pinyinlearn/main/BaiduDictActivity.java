/*
 * Shows a web page for a character passed in by the caller, with an ad banner underneath. onCreate
 * builds the address from the "hz" extra and sets up a WebView with JavaScript enabled and its own
 * client. It loads the page, then asks Global for a banner and keeps the returned view so
 * onDestroy can destroy it.
 */
package com.valtavo.pinyinlearn.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;
import com.qq.e.ads.banner2.UnifiedBannerView;

public class BaiduDictActivity extends Activity {
    Global global;
    ViewGroup myBanner;
    UnifiedBannerView bannerView;

    private WebView webView;
    String url = new String();
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_baidu_dict);
        global = (Global) getApplicationContext();
        // The hz extra is appended unchanged to a fixed address; the URL is fixed once here and
        // loaded further down.
        String hz=getIntent().getStringExtra("hz");
        url="https://www.zdic.net/hans/"+hz;
        //=================加载
        webView = findViewById(R.id.wv_baidu_dict);
        // Enabled so the loaded pages can run their scripts.
        webView.getSettings().setJavaScriptEnabled(true);// 开启js支持
        // 打开Activity中对象为WebViewClient的内部类的对象
        webView.setWebViewClient(new WebViewClient() {
            // 关键代码在这里需要复写shouldOverrideUrlLoading,然后通过webview.loadurl的方式进行网址加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {//当一个新的url加载时，用webview内部加载，而不用android自带的浏览器加载
                // Returning true keeps navigation inside this WebView, which loads the tapped link.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);//页面开始加载
            }

            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);//出错誉文报警什么的
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);//页面正常加载完成；
            }
        });
        webView.loadUrl(url);//启动时加载
        myBanner = findViewById(R.id.banner_baidudict);
        // The helper receives the current field, which is still null here, and returns the banner
        // it shows; the result is stored so onDestroy can release it.
        bannerView = global.Tencent_ShowBanner2AD(BaiduDictActivity.this, myBanner, bannerView, 0);
    }

    @Override
    protected void onDestroy() {
        // The field stays null when the helper returned no banner.
        if (bannerView != null)
            bannerView.destroy();
        super.onDestroy();
    }
    //定义一个按钮事件
    private View.OnClickListener listener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 按钮点击事件处理
                default:
                    break;
            }
        }
    };
}
