/*
 * Home screen in fixed portrait: it creates the MyPinyin object and stores it in Global so the
 * other screens reach the same instance, then shows Global's three pinyin tables as three grids.
 * Tapping a cell turns its grid position into the shared 0..46 index, restarts MusicService with
 * that index set in MyPinyin, and opens ShowPyActivity. The song, test and game buttons open
 * PlayPyActivity, TestActivity and BalloonActivity. A banner ad is added to the main layout, and a
 * silent update check runs at the end of onCreate.
 */
package com.valtavo.pinyinlearn;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends Activity {
	Button kjPyTest, kjPySong, kjAbout, kjPyGame;
	NoScrollGridView kjGridViewShowPy1, kjGridViewShowPy2, kjGridViewShowPy3;
	TextView kjTitleName1, kjTitleName2, kjTitleName3;
	Global global;
	MyPinyin mypinyin;
	AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置不能横屏只能竖屏
		this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		global = (Global) getApplication();
		mypinyin = new MyPinyin(this);
		// Global holds whatever is set here; BalloonActivity reads and writes the same object
		// through GetMyPinyin.
		global.SetMyPinyin(mypinyin);
		// 获取控件
		kjGridViewShowPy1 = (NoScrollGridView) findViewById(R.id.gridview_py1);
		kjGridViewShowPy2 = (NoScrollGridView) findViewById(R.id.gridview_py2);
		kjGridViewShowPy3 = (NoScrollGridView) findViewById(R.id.gridview_py3);
		kjPyTest = (Button) findViewById(R.id.btn_pytest);
		kjPySong = (Button) findViewById(R.id.btn_pysong);
		kjPyGame = (Button) findViewById(R.id.btn_pygame);
		kjAbout = (Button) findViewById(R.id.btn_about);
		kjTitleName1 = (TextView) findViewById(R.id.tv_py_titlename1);
		kjTitleName2 = (TextView) findViewById(R.id.tv_py_titlename2);
		kjTitleName3 = (TextView) findViewById(R.id.tv_py_titlename3);
		
		AssetManager mgr = getAssets();        
        // The same pinyin.ttf asset that BalloonActivity loads for its balloon labels is applied
        // to the three section titles.
        Typeface tf = Typeface.createFromAsset(mgr, "font/pinyin.ttf");
        kjTitleName1.setTypeface(tf);
        kjTitleName2.setTypeface(tf);
        kjTitleName3.setTypeface(tf);
		List<HashMap<String,Object>> list1 = new ArrayList<HashMap<String, Object>>(); 
		for(int ii=0;ii<global.PinyinName1.length;ii++){
			HashMap<String,Object> map=new HashMap<String, Object>();
			// Each grid cell maps "PyPic" to the shared background selector and "PyTxt" to the
			// syllable, bound in that order to the image and text views of item_pinyin.
			map.put("PyPic", R.drawable.selector_pinyin_background);
			map.put("PyTxt", global.PinyinName1[ii]);  
			list1.add(map);
		}
		SimpleAdapter adapter1 = new SimpleAdapter(this, list1, 
				R.layout.item_pinyin,								
				new String[]{"PyPic","PyTxt"},
				new int[]{R.id.gridview_py_pic, R.id.gridview_py_txt});
		kjGridViewShowPy1.setAdapter(adapter1);
		List<HashMap<String,Object>> list2 = new ArrayList<HashMap<String, Object>>(); 
		for(int ii=0;ii<global.PinyinName2.length;ii++){
			HashMap<String,Object> map=new HashMap<String, Object>();
			map.put("PyPic", R.drawable.selector_pinyin_background);
			map.put("PyTxt", global.PinyinName2[ii]);  
			list2.add(map);
		}
		SimpleAdapter adapter2 = new SimpleAdapter(this, list2, 
				R.layout.item_pinyin,								
				new String[]{"PyPic","PyTxt"},
				new int[]{R.id.gridview_py_pic, R.id.gridview_py_txt});
		kjGridViewShowPy2.setAdapter(adapter2);
		List<HashMap<String,Object>> list3 = new ArrayList<HashMap<String, Object>>(); 
		for(int ii=0;ii<global.PinyinName3.length;ii++){
			HashMap<String,Object> map=new HashMap<String, Object>();
			map.put("PyPic", R.drawable.selector_pinyin_background);
			map.put("PyTxt", global.PinyinName3[ii]);  
			list3.add(map);
		}
		SimpleAdapter adapter3 = new SimpleAdapter(this, list3, 
				R.layout.item_pinyin,								
				new String[]{"PyPic","PyTxt"},
				new int[]{R.id.gridview_py_pic, R.id.gridview_py_txt});
		kjGridViewShowPy3.setAdapter(adapter3);
		// All three grids share one listener, which tells them apart by the parent's view id.
		kjGridViewShowPy1.setOnItemClickListener(clickListener);
		kjGridViewShowPy2.setOnItemClickListener(clickListener);
		kjGridViewShowPy3.setOnItemClickListener(clickListener);
		
		kjPySong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the shared index to -1, outside the 0..46 range that grid taps write,
				// before PlayPyActivity opens.
				mypinyin.CurrMp3ListItem = -1;
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PlayPyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
		kjPyTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, TestActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
		kjPyGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, BalloonActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
		
		kjAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
			}
		});
		LinearLayout mainLinearLayout = (LinearLayout) findViewById(R.id.ll_main);
		
		/*
		 * 广告设置
		 */	
		AdSettings.setKey(new String[]{
				"baidu", "中国"
		});
		String adPlaceId = "YOUR_AD_PLACE_ID";
		adView = new AdView(this, adPlaceId);
		// Every callback only logs a warning with an empty tag; none changes the screen.
		adView.setListener(new AdViewListener() {
			/**
			 * 广告已经切换的回调
			 */
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			/**
			 * 广告展示成功的回调
			 */
			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());
			}

			/**
			 * 广告被点击的回调
			 */
			public void onAdClick(JSONObject info) {
				Log.w("", "onAdClick " + info.toString());
			}

			/**
			 * 广告展示失败的回调
			 */
			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);
			}

			/**
			 * 广告数据加载成功的回调
			 */
			@Override
			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);
			}

			/**
			 * 视频开始时的回调
			 */
			public void onVideoStart() {
				Log.w("", "onVideoStart");
			}

			/**
			 * 视频结束时的回调
			 */
			public void onVideoFinish() {
				Log.w("", "onVideoFinish");
			}
		});

		// Full width, wrapped height and aligned to the parent's bottom; the view is appended
		// after the existing children of ll_main.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLinearLayout.addView(adView, rllp);
		// Runs the update check without prompting, after the layout and ad are in place.
		BDAutoUpdateSDK.silenceUpdateAction(MainActivity.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	private AdapterView.OnItemClickListener clickListener = 
			new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mypinyin.CurrMp3ReadMode = 0;
			// Positions restart at 0 in every grid, so offsets rebuild the Global index: tapping
			// "ei" at position 1 in the third grid gives 1 + 6 + 23 = 30, and GetPinyinName(30)
			// returns "ei" again.
			mypinyin.CurrMp3ListItem = position;
			
	        	if(parent.getId() == R.id.gridview_py2){
	        		mypinyin.CurrMp3ListItem += 6;
	        	}else if(parent.getId() == R.id.gridview_py3){
	        		mypinyin.CurrMp3ListItem += 6 + 23;
	        	}
	        	// Same stop-then-restart sequence as BalloonActivity.PlayPyMp3: the previous
	        	// service is stopped through the intent kept in Global only when mp3playmode is 1,
	        	// then a fresh intent replaces it.
	        	if(mypinyin.mp3playmode == 1){
	        		stopService(global.MusicIntent);
	        	}
	        	global.MusicIntent = new Intent();
	        	global.MusicIntent.setClass(MainActivity.this, MusicService.class);
	        	startService(global.MusicIntent);

			Intent intent = new Intent();
			intent.setClass(MainActivity.this, ShowPyActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
	};
	
	@Override
	protected void onDestroy() {
		// Destroys the banner before the activity itself is torn down, releasing what the ad view
		// holds.
		adView.destroy();
		super.onDestroy();
	}	
}
