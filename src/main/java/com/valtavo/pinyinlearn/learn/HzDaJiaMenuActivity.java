/*
 * Shows the entry screen of the quiz. A custom action bar carries a title and a back picture, a
 * start picture opens HzDaJiaActivity, and Global places a native ad in the banner container. The
 * back picture and the home item both finish this screen.
 */
package com.valtavo.pinyinlearn.learn;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyPinyin;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

public class HzDaJiaMenuActivity extends AppCompatActivity {
	Global global;
	ViewGroup myBanner;
	ImageView kjEsc,kjStart;//返回钮和开始钮
	MyPinyin mypinyin;
	NativeExpressADView bvView;
	NativeExpressAD bv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hz_da_jia_menu);
		global = (Global) getApplication();//取全局变量

		ActionBar actionBar = getSupportActionBar();//设置自定义action bar
		// Without a support action bar the title and back picture are never set up and kjEsc stays
		// null, but the start picture is still wired below.
		if (actionBar != null) {
			actionBar.setCustomView(R.layout.actionbar_title);
			actionBar.setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM);
			TextView kjtv = (TextView) findViewById(R.id.actionbar_title_name);
			kjtv.setText(R.string.str_dajia);
			kjEsc = (ImageView) findViewById(R.id.actionbar_title_esc);
			kjEsc.setOnClickListener(listener);
		}
		//初始化开始按钮
		kjStart = (ImageView)findViewById(R.id.iv_hzdajia_menu_start);
		kjStart.setOnClickListener(listener);
		myBanner = (ViewGroup)findViewById(R.id.banner_hzdajia_menu);
		// The ad objects are handed to Global together with the container to fill.
		global.Tencent_ShowNativeAD(myBanner,bv,bvView,1);
	}
	private View.OnClickListener listener=new View.OnClickListener(){
		public void onClick(View v){
			int x=v.getId();
			if (x==R.id.iv_hzdajia_menu_start) {
				Intent intent = new Intent();
				intent.setClass(HzDaJiaMenuActivity.this,HzDaJiaActivity.class);
				startActivity(intent);
			}
			else if(x==R.id.actionbar_title_esc)  {
				finish();
				// Called right after finish so the screen closes with the back slide animations
				// instead of the default transition.
				overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
			}
		}
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		// finish has already been requested for the home item; the superclass still gets the
		// event.
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected  void onDestroy() {
		// destroy bv
		if (bvView != null) {
			bvView.destroy();
		}
		super.onDestroy();
	}
}
