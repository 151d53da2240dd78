/*
 * Shows one entry from a list passed in by intent, lets the user step to neighbouring entries, and
 * drives a StrokesShow view plus two kinds of media for the current entry. onCreate reads the
 * "position" index and the "all_data" list, registers two broadcast receivers, binds the buttons
 * and loads a banner. Button clicks and the receivers share iCurrItem, which picks the entry whose
 * Mulu0 and Mulu1 hashCodes are stored in global.mypinyin and used to extract an mp4 for the video
 * dialog or an mp3 that MusicServiceOne plays. onDestroy reports the final index by broadcast and
 * unregisters both receivers.
 */
package com.valtavo.pinyinlearn.strokes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MusicServiceOne;
import com.valtavo.pinyinlearn.system.MyDensityUtil;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class StrokesActivity extends Activity {

	/**
	 * The value returned by its GetShowMode gates the back key, the back button, the demo button
	 * and stepping. A value of 1 makes these stop the demo, and stepping works only at -1.
	 */
	StrokesShow		kjStrokesShow;
	
	ImageView		kjBack;
	ImageView		kjVideo;
	ImageView		kjDemo;
	ImageView		kjEraser;
	ImageView		kjSpeak;
	ImageView		kjLeft;
	ImageView		kjRight;
	TextView		kjLeftHz;
	TextView		kjRightHz;

	SurfaceView		surfaceKx;

	SurfaceHolder 	surfaceKxHolder;
	/**
	 * Null when no player exists. After a failed InitKxPlay it may still hold an unprepared
	 * player, which the next CloseKxPlay releases.
	 */
	MediaPlayer 	mp;
	
	Global			global;

	/**
	 * Each map must hold "Eng", "Mulu0" and "Mulu1" values for the index code to work. onCreate
	 * replaces this empty list with the intent's list.
	 */
	ArrayList<HashMap<String,Object>> myListData = new ArrayList<HashMap<String,Object>>();
	/**
	 * iMaxItem is fixed at the list size in onCreate. iCurrItem stays within 0..iMaxItem-1 because
	 * the step buttons clamp it, provided the incoming position is already in range.
	 */
	int				iMaxItem=0,iCurrItem = 0;
	private  MyMusicReceiver    	receiverMusic = null; //广播接收器
	private  MyReceiver    			receiver = null; //广播接收器
	/**
	 * Holds the dialog last shown by the video button.
	 */
	Dialog			KxDialog;
	
    UnifiedBannerView bv;
    ViewGroup			myBannerView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_strokes);

		global = (Global)getApplication();
		
		// A missing position extra falls back to 0. A missing all_data extra leaves the list null,
		// and size() below throws.
		iCurrItem = getIntent().getIntExtra("position", 0);
		this.myListData =(ArrayList<HashMap<String,Object>>) getIntent().getSerializableExtra("all_data");
		iMaxItem =  this.myListData.size();
		
		receiverMusic = new MyMusicReceiver();
		IntentFilter filtermusic = new IntentFilter();
		filtermusic.addAction("com.valtavo.pinyinlearn.musicserviceone"); //只有持有相同的action的接受者才能接收此广播
		registerReceiver(receiverMusic, filtermusic);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Broadcasts on this action carry "btnshow" codes, which MyReceiver turns into button
		// changes.
		filter.addAction("com.valtavo.pinyinlearn.strokesshow"); 
		registerReceiver(receiver, filter);

		InitKj();
		// 从布局文件中获取运行 Banner 广告条的容器
        myBannerView = (ViewGroup) this.findViewById(R.id.banner_strokes);
        // 展示 Banner 广告
        bv = global.Tencent_ShowBanner2AD(this,myBannerView, bv,1);

	}

	
	/**
	 * Binds every button to the one shared myClickListener, which tells the buttons apart by view
	 * id. It sets global.tf_py on the two neighbour labels before ShowButtonText fills them.
	 */
	private void InitKj( ) {

		kjBack = (ImageView)this.findViewById(R.id.btn_strokes_back);
        kjBack.setOnClickListener(myClickListener);

        kjVideo = (ImageView)this.findViewById(R.id.btn_strokes_video);
        kjVideo.setOnClickListener(myClickListener);
        kjDemo = (ImageView)this.findViewById(R.id.btn_strokes_demo);
        kjDemo.setOnClickListener(myClickListener);
        kjEraser = (ImageView)this.findViewById(R.id.btn_strokes_eraser);
        kjEraser.setOnClickListener(myClickListener);
        kjSpeak = (ImageView)this.findViewById(R.id.btn_strokes_speak);
        kjSpeak.setOnClickListener(myClickListener);
        
        kjLeft = (ImageView)this.findViewById(R.id.btn_strokes_left);
        kjLeft.setOnClickListener(myClickListener);
        kjRight = (ImageView)this.findViewById(R.id.btn_strokes_right);
        kjRight.setOnClickListener(myClickListener);
        
        kjLeftHz = (TextView)this.findViewById(R.id.tv_left_hz);  
        kjLeftHz.setTypeface(global.tf_py);  
        kjRightHz = (TextView)this.findViewById(R.id.tv_right_hz);
        kjRightHz.setTypeface(global.tf_py);
        
        ShowButtonText();
        
		kjStrokesShow =(StrokesShow)this.findViewById(R.id.bihuaShow);
	}

	/**
	 * Shows the Eng of the previous and next entries, blank at either end. With 5 entries and
	 * iCurrItem 0, the left label is empty and the right one shows entry 1; at iCurrItem 4 only
	 * the left label (entry 3) is filled. It then stores the current entry's Mulu0 and Mulu1
	 * hashCodes in global.mypinyin; the step handler calls it before ChangeCurrShowZM.
	 */
	private void ShowButtonText() {

        if (iCurrItem > 0) {
        	kjLeftHz.setText(myListData.get(iCurrItem - 1).get("Eng").toString());  
        } else {
        	kjLeftHz.setText(""); 
        }
        
        if (iCurrItem < iMaxItem - 1) {
        	kjRightHz.setText(myListData.get(iCurrItem + 1).get("Eng").toString());  
        } else {
        	kjRightHz.setText(""); 
        }
        global.mypinyin.iCurrPinYinItem0 = myListData.get(iCurrItem).get("Mulu0").hashCode(); 
        global.mypinyin.iCurrPinYinItem1 = myListData.get(iCurrItem).get("Mulu1").hashCode(); 
	}
	
	// 播放书写视频
		private void InitKxPlay() {
			
			// Releasing any earlier player first keeps a single MediaPlayer when the Play button
			// or a new surface calls this again.
			CloseKxPlay();
			
			try {

				// The mp4 goes to a fixed file name, so each call overwrites the previous entry's
				// video.
				String  myPath = global.PinYinLocalBaseAddr+"/"+"PinYin0.mp4";

				// GoRoot then GoNextPath moves myBaseWriteLib by the Mulu0 hashCode, and then the
				// Mulu1 hashCode picks the content written to myPath.
				global.mypinyin.myBaseWriteLib.GoRoot();
				global.mypinyin.myBaseWriteLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode()); 
				global.mypinyin.myBaseWriteLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 5, myPath);
				Runtime.getRuntime().exec("chmod 777 " + myPath);
				
				mp = new MediaPlayer();
				mp.reset();

				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				
				// setDisplay needs a live surfaceKxHolder. This method is reached only from
				// surfaceCreated or from the dialog's Play button.
				mp.setDisplay(surfaceKxHolder);
				mp.setDataSource(myPath);

				// prepare is synchronous, so start can follow directly. Any exception returns
				// before the listeners are set and before start.
				mp.prepare();
			
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return;
			} catch (SecurityException e) {
				e.printStackTrace();
				return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
			mp.setOnCompletionListener(new OnCompletionListener(){
	            @Override
	            public void onCompletion(MediaPlayer mp)     {
	            }
	     }); 

			mp.setOnErrorListener(new OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false makes MediaPlayer also call the completion listener after an
					// error.
					return false;
				}
			});

			mp.start();
		}
		
		
		private void CloseKxPlay() {
			if (mp != null) {
				// Nulling mp lets CloseKxPlay be called again safely, as both dialog buttons,
				// InitKxPlay and the end of the video surface do.
				mp.release();
				mp = null;
			}
		}

	// 监听返回键是否被触发
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While GetShowMode is 1, the back key only stops the demo and is consumed. Otherwise the
		// default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (kjStrokesShow.GetShowMode() == 1) {
				kjStrokesShow.StopBiHuaDemo();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    /** 接收来自MusicServiceOne的广播消息，停止拼音播放 */
	public class MyMusicReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Bundle bundle = intent.getExtras();
	    	// getInt returns 0 for a missing key, so a broadcast without "music" is ignored.
	    	int setplayover1 = bundle.getInt("music");
	    	if (setplayover1 != 0)
	    	{
	    		if (setplayover1 == 1)
	    		{
	    			int iPlayMode = bundle.getInt("play_mode");	    		
	    			// Only a play_mode equal to MP3_PLAY_MODE_Pin_Yin_Strokes, the value PlayPyMp3
	    			// puts on its service intent, stops playback here.
	    			if (iPlayMode == Constants.MP3_PLAY_MODE_Pin_Yin_Strokes) {
	    				StopPyMp3();//单独读单个拼音按钮
	    			} 
	    		} 
	    	}   	
	    }
	}
	
	/** 接收笔画显示控件的广播消息，更新按钮状态 */
	public class MyReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Bundle bundle = intent.getExtras();
	    	// A missing btnshow reads as 0 and is ignored. Codes 1, 2 and 3 map to the branches
	    	// below, and other values do nothing.
	    	int i = bundle.getInt("btnshow");
	    	if (i != 0)
	    	{
	      		// 显示擦除按钮
	    		if (i == 1)
	    		{
	    			if(!kjEraser.isShown()) {
	    				kjEraser.setVisibility(View.VISIBLE);
	    			}
	    		// 演示按钮恢复为播放
	    		} else
	    		if (i == 2)
	    		{
	    			kjDemo.setImageResource(R.drawable.selector_video_play);
	    		// 单独读单个拼音按钮
	    		} else
	    		if (i == 3)
	    		{
	    			// Code 3 replays the current entry's audio, just as the speak button does.
	    			PlayPyMp3(0);
	    		}
	    	} 
	    }
	}
	
    /** 按钮点击监听 */
	private OnClickListener myClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			final int btn_id = v.getId();
			if (btn_id == R.id.btn_strokes_back) {
	    		if (kjStrokesShow.GetShowMode() == 1) {
	    			kjStrokesShow.StopBiHuaDemo();
	    		} else {
						finish();
						overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
	    		}
			} else if (btn_id == R.id.btn_strokes_video) {

				//SurfaceView
				LayoutInflater inflater = getLayoutInflater();
				
				LinearLayout kxLayout = (LinearLayout) inflater.inflate(
						R.layout.item_show_kx, null);
				final android.app.AlertDialog.Builder kxDialog = new AlertDialog.Builder(
						StrokesActivity.this,AlertDialog.THEME_HOLO_LIGHT);

				TextView kxEngTv =(TextView)kxLayout.findViewById(R.id.tv_kx);
				kxEngTv.setVisibility(View.GONE);
				
				// surfaceKx and its holder are replaced on each video click, so InitKxPlay always
				// draws on the newest dialog's surface.
				surfaceKx = (SurfaceView)kxLayout.findViewById(R.id.surface_Kx); 
				LayoutParams params = (LayoutParams) surfaceKx.getLayoutParams();

				MyDensityUtil util = new MyDensityUtil();
				params.width = util.getDialogWidth(StrokesActivity.this);
				params.height = util.getDialogHeight(StrokesActivity.this);  

				// Places the surface above the dialog window so the video shows over it.
				surfaceKx.setZOrderOnTop(true);
				
				surfaceKx.setLayoutParams(params);

				surfaceKxHolder = surfaceKx.getHolder();
				// Playback starts only once the surface exists, because setDisplay needs a live
				// surface holder, and the player is released when the surface goes (the dialog
				// closed by the back key, or the screen left).
				surfaceKxHolder.addCallback(new Callback() {
					public void surfaceCreated(SurfaceHolder holder) {
						InitKxPlay();
					}

					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height) {
					}

					public void surfaceDestroyed(SurfaceHolder holder) {
						CloseKxPlay();
					}
				});
				// The buffer is fixed at 320x240 whatever the laid-out size, and the screen stays
				// on while the surface is shown.
				surfaceKxHolder.setFixedSize(320, 240);
				surfaceKxHolder.setKeepScreenOn(true);
				surfaceKxHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

				kxDialog.setTitle(R.string.str_py_write);
				kxDialog.setIcon(R.drawable.icon_music);
	
				kxDialog.setView(kxLayout);
				// The positive button closes the dialog. Setting Dialog's private mShowing back to
				// true lets the dismiss that follows a button click go through, and then the
				// player is released.
				kxDialog.setPositiveButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
					            try {
					                Field field = dialog.getClass().getSuperclass()
					                        .getDeclaredField("mShowing");
					                field.setAccessible(true);
					                field.set(dialog, true);
					            } catch (Exception e) {
					                e.printStackTrace();
					            }
					            
					            CloseKxPlay();
							}
						});
				// Setting mShowing to false makes the automatic dismiss after the click do
				// nothing. The dialog stays open while InitKxPlay restarts the video on the same
				// surface.
				kxDialog.setNegativeButton(R.string.str_play,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
					                Field field = dialog.getClass().getSuperclass()
				                        .getDeclaredField("mShowing");
					                field.setAccessible(true);
					                field.set(dialog, false);
					            } catch (Exception e) {
					                e.printStackTrace();
					            }
								InitKxPlay();	
							}
						});
				KxDialog = kxDialog.create();


				KxDialog = kxDialog.show();
		        //必须放在show方法执行后面，否则宽度高度会按照系统默认的 布局参数设置
		        KxDialog.setCanceledOnTouchOutside(false); // 点击对话框外部时不关闭
	
		        //设置背景变暗程度：
		        WindowManager.LayoutParams attrs = KxDialog.getWindow().getAttributes();  
		        // 0.5 dims the activity halfway behind the dialog.
		        attrs.dimAmount = 0.5f;  
		        KxDialog.getWindow().setAttributes(attrs);

			} else if (btn_id == R.id.btn_strokes_demo) {
				// The icon swap here matches MyReceiver's code 2, which resets the icon to play
				// when the view itself reports the change.
				if (kjStrokesShow.GetShowMode() == 1) {
					kjStrokesShow.StopBiHuaDemo();
			    	kjDemo.setImageResource(R.drawable.selector_video_play);
				} else {
					kjStrokesShow.BiHuaDemo();
			    	kjDemo.setImageResource(R.drawable.selector_video_stop);
			    	kjEraser.setVisibility(View.GONE);
				}
			} else if (btn_id == R.id.btn_strokes_eraser) {
		    		kjStrokesShow.BiHuaClear();
		    		// MyReceiver's code 1 shows the eraser again.
		    		kjEraser.setVisibility(View.GONE);
			} else if (btn_id == R.id.btn_strokes_speak) {//单独播放
				PlayPyMp3(0);
			} else if ((btn_id == R.id.btn_strokes_left) || (btn_id == R.id.btn_strokes_right)) {//练习模式才可以前后选字
				// Stepping works only when GetShowMode is -1, and the drawing is cleared first
				// even if the index ends up unchanged. For example, at iCurrItem 0 a left press
				// keeps it at 0, oldItem equals it, and neither the labels nor the view refresh.
				if (kjStrokesShow.GetShowMode() == -1) {
					kjStrokesShow.BiHuaClear();
			    	kjEraser.setVisibility(View.GONE);
			    	
					int oldItem = iCurrItem;
					if (btn_id == R.id.btn_strokes_left) {//向上
	        	    	if (iCurrItem > 0) {
	        	    		iCurrItem --;
	        			}
	        		} else {//向下
		        	    	if (iCurrItem < iMaxItem - 1) {
		        	    		iCurrItem ++;
		        			}
	        		}
					if (oldItem != iCurrItem) {
						ShowButtonText();
						kjStrokesShow.ChangeCurrShowZM();
					}
				}
			}   
		}
	};

	// 开始播放
	private void PlayPyMp3(int playMode) {

    	// When MusicPlayMode is 1, stops the service started from the current MusicIntentOne. It
    	// then writes the current entry's mp3 to a fixed path, sets it as name 0 of
    	// MusicPlayNameOne with position 0, and starts a new service intent.
    	if (global.MusicPlayMode == 1)
    	{
    		stopService(global.MusicIntentOne);
    	}
    	global.MusicCurrPlayPosition = 0;
    	// The fixed file name means each call overwrites the previous audio. Audio is read through
    	// myBaseLib, not the myBaseWriteLib used for video.
    	String myMusicPath = global.PinYinLocalBaseAddr+"/"+"PinYin0.mp3";
    	global.MusicPlayNameOne[0] = myMusicPath;
    	global.mypinyin.myBaseLib.GoRoot();
    	global.mypinyin.myBaseLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode()); 
    	global.mypinyin.myBaseLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 4, myMusicPath);
        	
    	if (global.MusicPlayNameOne != null) {

        	global.MusicIntentOne = new Intent(); 
        	// MyMusicReceiver acts only on broadcasts that carry this same play_mode value.
        	global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Strokes); // 播放单个拼音
	        global.MusicIntentOne.setClass(StrokesActivity.this, MusicServiceOne.class); 
	        startService(global.MusicIntentOne); 
    	}
	}
	
	// 停止拼音
	private void StopPyMp3() {
    	// Same guard as PlayPyMp3: the service is stopped only when MusicPlayMode is 1.
    	if (global.MusicPlayMode == 1)
    	{
    		stopService(global.MusicIntentOne);
    	}
	}
	
	@Override
	protected void onDestroy() {
		
		// Broadcasts refresh=1 with the final iCurrItem on the strokesactivity action, so a
		// receiver of that action learns which entry was last shown.
		Intent it = new Intent();
		it.putExtra("refresh",1);
		it.putExtra("item",iCurrItem);
		it.setAction("com.valtavo.pinyinlearn.strokesactivity"); //发出广播
		this.sendBroadcast(it);
		
		// Both receivers were registered in onCreate. Unregistering them here stops them from
		// touching views of a destroyed activity.
		unregisterReceiver(receiverMusic); //取消注册
		unregisterReceiver(receiver); //取消注册

		// bv stays null if the banner call returned none.
		if (bv != null) {
	         bv.destroy();
	      }
		
		super.onDestroy();
	}
}
