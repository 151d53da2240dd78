/*
 * Hosts the StrokesShow view, with buttons that start or stop its demo, clear it, play the current
 * item's sound through MusicService, or open the video screen. The demo state comes from
 * StrokesShow.GetShowMode, and mode 1 is treated as a demo in progress. While a demo is in
 * progress, Back, whether the on-screen button or the device key, stops the demo instead of
 * closing the screen. Broadcasts on the strokesshow action show the eraser, reset the demo icon or
 * trigger playback.
 */
package com.valtavo.pinyinlearn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mobads.IconsAd;

public class StrokesActivity extends Activity{
	Global global;
	ImageView kjBack;
	StrokesShow kjStrokesShow;
	MyPinyin mypinyin;
	ImageView kjVideo;
	ImageView kjDemo;
	ImageView kjEraser;
	ImageView kjSpeak;
	ImageView kjLeft;
	ImageView kjRight;
	
	private MyReceiver receiver=null;

	private OnClickListener listener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			int currID = v.getId();
			if(currID==R.id.btn_strokes_back){
				// While mode is 1, the on-screen back button only stops the demo and leaves the
				// screen open.
				if(kjStrokesShow.GetShowMode()==1){
					kjStrokesShow.StopBiHuaDemo();
				}else{
					finish(); //关闭当前窗口
					overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
				}
			}else if(currID==R.id.btn_strokes_video){
				Intent intent = new Intent();
				intent.setClass(StrokesActivity.this, PlayPyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}else if(currID==R.id.btn_strokes_demo){
				// The demo button toggles. In mode 1 it stops the demo and restores the play icon;
				// otherwise it starts the demo, shows the stop icon and hides the eraser.
				if(kjStrokesShow.GetShowMode()==1){
					kjStrokesShow.StopBiHuaDemo();
					kjDemo.setImageResource(R.drawable.selector_video_play); //演示按纽图片
				}else{
					kjStrokesShow.BiHuaDemo();
					kjDemo.setImageResource(R.drawable.selector_video_stop); //停止按纽图片
					kjEraser.setVisibility(View.GONE); //擦除按纽不显示
				}			
			}else if(currID==R.id.btn_strokes_eraser){
				kjStrokesShow.BiHuaClear(); //清除笔画
				// The eraser hides itself after clearing and returns only when a broadcast with
				// value 1 arrives.
				kjEraser.setVisibility(View.GONE); //隐藏擦除按纽
			}else if(currID==R.id.btn_strokes_speak){
				PlayPyMp3(0);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置窗口竖屏幕模式
		// 设置view窗口
		this.setContentView(R.layout.activity_strokes);	
		global = (Global)getApplication(); //获取系统全局变量
		mypinyin = global.GetMyPinyin();
		
		kjBack = (ImageView)findViewById(R.id.btn_strokes_back);
		kjBack.setOnClickListener(listener);
		kjVideo = (ImageView)findViewById(R.id.btn_strokes_video);
		kjVideo.setOnClickListener(listener);
		kjDemo = (ImageView)findViewById(R.id.btn_strokes_demo);
		kjDemo.setOnClickListener(listener);
		kjEraser = (ImageView)findViewById(R.id.btn_strokes_eraser);
		kjEraser.setOnClickListener(listener);
		kjSpeak = (ImageView)findViewById(R.id.btn_strokes_speak);
		kjSpeak.setOnClickListener(listener);
		
		kjStrokesShow = (StrokesShow)findViewById(R.id.bihuaShow);	
		
		String adPlaceId = "YOUR_AD_PLACE_ID"; // 广告位ID
		IconsAd iconsAd = new IconsAd(this, adPlaceId, new int[] {R.drawable.music, R.drawable.music_close});
		iconsAd.loadAd(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // 演示中按返回键只停止演示
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && kjStrokesShow.GetShowMode()==1) 
	    {
			kjStrokesShow.StopBiHuaDemo();
			return true;
	    }
		// Other keys, and Back when no demo is in progress, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	// 播放拼音文件
	private void PlayPyMp3(int mode){
		// Same hand-off as the card screen: the mode is stored on the shared object and the music
		// service is restarted.
		mypinyin.CurrMp3ReadMode=mode;
		if(mypinyin.mp3playmode==1) stopService(global.MusicIntent); //停止播放
		global.MusicIntent = new Intent(); //实例化Intent
		global.MusicIntent.setClass(StrokesActivity.this, MusicService.class); //设关联类
		startService(global.MusicIntent); //启动
	}
	
	@Override
	protected void onStart() {
		// onStart runs each time the screen becomes visible, so the null check keeps the receiver
		// from being registered twice; it is unregistered in onDestroy.
		if(receiver==null){
			receiver=new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.valtavo.pinyinlearn.strokesshow"); 
			registerReceiver(receiver,filter);
		}
		super.onStart();
	}
	
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Values of btnshow: 1 shows the eraser, 2 puts the play icon back on the demo button,
			// and 3 plays the plain sound; 0 and other values are ignored.
			int count = bundle.getInt("btnshow");
			if(count!=0){
				if(count==1){ // 显示擦除按纽
					if(!kjEraser.isShown()) kjEraser.setVisibility(View.VISIBLE);
				}else if(count==2){
					kjDemo.setImageResource(R.drawable.selector_video_play); //重置为演示按纽的图片
				}else if(count==3){
					PlayPyMp3(0);
				}
			}
	    }
    }   
	
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(this.receiver);
		super.onDestroy();
	}
}
