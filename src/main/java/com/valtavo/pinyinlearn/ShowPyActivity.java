/*
 * Shows one pinyin card at a time from the shared MyPinyin list, whose current position is
 * CurrMp3ListItem. The user can step through the list with the arrow buttons or horizontal flings,
 * hear the sound through MusicService, open the stroke or video screens, or watch a short clip in
 * a dialog. A touch on the card is first mapped by onTouch to coordinates in the source image, and
 * the click handler then uses those coordinates to decide which half of the card was hit. A
 * broadcast from the music service closes the word dialog that this click opens. The clip player
 * is held in mp and released when its dialog closes or the activity is destroyed.
 */
package com.valtavo.pinyinlearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.IconsAd;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Registered as the card image's touch listener so that onTouch can record where the finger landed
 * before the click is handled.
 */
public class ShowPyActivity extends Activity implements OnTouchListener{
	Global global;
	MyPinyin mypinyin;
	ImageView kjBack;
	ImageView kjVideo;
	ImageView kjPen;
	ImageView kjPyPic;
	ImageView kjSpeak;
	ImageView kjLeft;
	ImageView kjRight;
	ImageView kjKx;
	
	Dialog KxDialog;
	/**
	 * The word dialog most recently opened from the card, kept so the broadcast receiver can
	 * dismiss it; it stays null until the first hit on a word region.
	 */
	AlertDialog PyDialog=null;
	SurfaceView surfaceKx;
	SurfaceHolder surfaceKxHolder;
	/**
	 * Player for the clip dialog, null when no clip is loaded; only InitKxPlay and CloseKxPlay
	 * assign it.
	 */
	MediaPlayer mp;
	
	private MyReceiver receiver=null;

	MyProgress currPyProgress;
	int ScreenWidth;
	GestureDetector mGesture=null;
	/**
	 * Last touch position in source-image pixels, written by onTouch and read by the card's click
	 * branch; the values keep the previous touch until the next one arrives.
	 */
	int originalImageOffsetX;
	int originalImageOffsetY;
	
	private OnClickListener listener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			int currID = v.getId();
			if(currID==R.id.btn_showpy_back){ //返回
				ShowPyActivity.this.finish(); //关闭当前窗口
				overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
			}else if(currID==R.id.btn_showpy_video){ //视频
				// The video screen opens only when LibExFlag is 1; otherwise the press is ignored.
				if(mypinyin.LibExFlag==1){
					Intent intent = new Intent();
					intent.setClass(ShowPyActivity.this, PlayPyActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}else if(currID==R.id.btn_showpy_pen){ //笔画
				Intent intent = new Intent();
				intent.setClass(ShowPyActivity.this, StrokesActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}else if((currID==R.id.btn_showpy_left)||(currID==R.id.btn_showpy_right)){
				// Stepping back from index 0 wraps to index 46, while stepping forward wraps to 0
				// once the index reaches Global.MAX_PY_NUM; the progress bar shows the index plus
				// one, so index 0 appears as 1.
				if(currID==R.id.btn_showpy_left){ //向左
					if(mypinyin.CurrMp3ListItem==0){
						mypinyin.CurrMp3ListItem=46;
					}else mypinyin.CurrMp3ListItem--;
				}else{ //向右
					mypinyin.CurrMp3ListItem++;
					if(mypinyin.CurrMp3ListItem>=Global.MAX_PY_NUM){
						mypinyin.CurrMp3ListItem=0;
					}
				}
				// Each step redraws the card and replays its plain sound, mode 0.
				currPyProgress.setProgress(mypinyin.CurrMp3ListItem+1);
				ShowPyPic();		
				PlayPyMp3(0);
			}else if(currID==R.id.py_pic){
				// Hit regions are in source-image pixels: x 60 to 383 with y 410 to 509 gives mode
				// 1, and x 384 to 707 with the same y gives mode 2. A touch mapped to (400, 450)
				// gives mode 2; anything outside both regions gives 0, which only replays the
				// plain sound and opens no dialog.
				int pic_mode=0;
				if(originalImageOffsetX>=60&&originalImageOffsetX<384
				&&originalImageOffsetY>=410&&originalImageOffsetY<510){
					pic_mode=1;
				}
				else if(originalImageOffsetX>=384&&originalImageOffsetX<708
				&&originalImageOffsetY>=410&&originalImageOffsetY<510){
					pic_mode=2;
				}	
				PlayPyMp3(pic_mode);
				
				String py=new String();
				String hz=new String();
				// Mode 1 shows strings 0 and 2 of the current item, and mode 2 shows strings 1 and
				// 3.
				if(pic_mode==1){
					py = mypinyin.GetPyString(mypinyin.CurrMp3ListItem, 0);
					hz = mypinyin.GetPyString(mypinyin.CurrMp3ListItem, 2);
				}else if(pic_mode==2){
					py = mypinyin.GetPyString(mypinyin.CurrMp3ListItem, 1);
					hz = mypinyin.GetPyString(mypinyin.CurrMp3ListItem, 3);
				}
				
				if(pic_mode>0){
					Typeface fontFace = Typeface.createFromAsset(getAssets(), "font/pinyin.ttf");
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.show_select_py, (ViewGroup) findViewById(R.id.llToast));
					TextView pyTextView = (TextView) layout.findViewById(R.id.tvToastPy);
					pyTextView.setText(py);
					pyTextView.setTypeface(fontFace);
					TextView hzTextView = (TextView) layout.findViewById(R.id.tvToastHz);
					hzTextView.setText(hz);
					hzTextView.setTypeface(fontFace);
					AlertDialog.Builder builder = new AlertDialog.Builder(ShowPyActivity.this);
					builder.setView(layout);
					PyDialog = builder.create();
					// The dialog can't be closed by a touch outside it, and the key listener
					// swallows the first Back press, so in this file it is closed by the receiver
					// when the music service broadcasts value 1.
					PyDialog.setCanceledOnTouchOutside(false);
					PyDialog.setOnKeyListener(new OnKeyListener(){
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
								return true;
							}
							return false;
						}
					});
					PyDialog.show();
				}					
			}
			else if(currID==R.id.btn_showpy_speak){
				PlayPyMp3(0);
			}
			else if(currID==R.id.btn_showpy_kx){
				// Builds the clip dialog: the text from string 4 of the current item, placed above
				// a surface that the player draws into.
				LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.item_show_kx , null );
				TextView kjKx = (TextView) view.findViewById(R.id.tv_kx);
				String textkx=mypinyin.GetPyString(mypinyin.CurrMp3ListItem, 4);
				kjKx.setText(textkx);
				
				surfaceKx=(SurfaceView)view.findViewById(R.id.surface_Kx);
				LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) surfaceKx.getLayoutParams();
				// On screens wider than 640 pixels the surface is set to 640x480; narrower screens
				// keep the layout's own size.
				if(ScreenWidth>640){
					linearParams.width=640;
					linearParams.height=480;
				}
				// Placing the surface on top keeps the video visible over the dialog window.
				surfaceKx.setZOrderOnTop(true);
				surfaceKx.setLayoutParams(linearParams);
				surfaceKxHolder=surfaceKx.getHolder();
				// Playback starts as soon as the surface exists, because the player needs this
				// holder for setDisplay.
				surfaceKxHolder.addCallback(new Callback(){	
					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
					}			
					@Override
					public void surfaceCreated(SurfaceHolder holder) {
						InitKxPlay();
					}
					@Override
					public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {
					}						
				});
				
				// The buffer stays 320x240 whatever the view size, so frames are scaled to fit the
				// surface.
				surfaceKxHolder.setFixedSize(320, 240);
				surfaceKxHolder.setKeepScreenOn(true);
				surfaceKxHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				
				AlertDialog.Builder Builder1=new AlertDialog.Builder(ShowPyActivity.this);
				Builder1.setTitle(R.string.str_kx);
				Builder1.setView(view);
				Builder1.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {										
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sets the dialog's showing flag back to true, since Play may have cleared
						// it, so that this button click closes the dialog as usual before the clip
						// is released.
						try {    
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");  
							field.setAccessible(true);  
							field.set(dialog, true);                  
					    } catch (Exception e) {    
					        e.printStackTrace();    
					    }
						CloseKxPlay();
					}
				});
				Builder1.setNegativeButton(R.string.str_play, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 标记对话框未显示，点击后不关闭
						try {    
							// With the flag false, the dialog counts as already hidden, so the
							// automatic dismiss after a button click has no effect and Play can be
							// pressed again.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");  
							field.setAccessible(true);  
							field.set(dialog, false);                  
					     } catch (Exception e) {    
					        e.printStackTrace();    
					     }
						// Each Play press reloads the clip from the start, because InitKxPlay
						// first releases the previous player.
						InitKxPlay();
					}
				});	
				
				KxDialog=Builder1.create();
				KxDialog=Builder1.show();
				// Back or a touch outside also closes the dialog (before Play is pressed): the clip is
				// released then too.
				KxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						CloseKxPlay();
					}
				});
				WindowManager.LayoutParams lp=KxDialog.getWindow().getAttributes();
				// Half-strength dimming of whatever lies behind the dialog, on the 0 (none) to 1
				// (black) scale.
				lp.dimAmount=0.5f;
				KxDialog.getWindow().setAttributes(lp);
			}
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置窗口竖屏幕模式	
		// 设置view窗口

		this.setContentView(R.layout.activity_showpy);
		
	    // The MyPinyin object is shared through the Application, so this screen and
	    // StrokesActivity work on the same current item and play settings.
	    global = (Global)getApplication(); //获取系统全局变量
	    mypinyin = global.GetMyPinyin();
	    
	    // 获取屏幕宽度
	    DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    // Read once here; only the clip dialog uses it, to size its surface.
	    ScreenWidth = metric.widthPixels;
	    
		kjPyPic=(ImageView)findViewById(R.id.py_pic);
		kjBack = (ImageView)findViewById(R.id.btn_showpy_back);
		kjVideo=(ImageView)findViewById(R.id.btn_showpy_video);
		kjPen=(ImageView)findViewById(R.id.btn_showpy_pen);
		kjSpeak=(ImageView)findViewById(R.id.btn_showpy_speak);
		kjLeft=(ImageView)findViewById(R.id.btn_showpy_left);
		kjRight=(ImageView)findViewById(R.id.btn_showpy_right);
		kjKx=(ImageView)findViewById(R.id.btn_showpy_kx);
		currPyProgress=(MyProgress)findViewById(R.id.progress_currpy);
		currPyProgress.setProgress(mypinyin.CurrMp3ListItem+1);
		
		mGesture = new GestureDetector(ShowPyActivity.this, new GestureListener());
		
		// Registered here and unregistered in onDestroy, so the receiver stays active as long as
		// the activity exists, even while other screens cover it.
		receiver=new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valtavo.pinyinlearn.musicservice"); 
		registerReceiver(receiver,filter);
		
		ShowPyPic();
		
		// The touch listener is needed alongside the click listener because it stores the mapped
		// coordinates that the click branch reads.
		kjPyPic.setOnClickListener(listener);
		kjPyPic.setOnTouchListener(this);
		kjPyPic.setLongClickable(true);
		
		kjBack.setOnClickListener(listener);
		kjVideo.setOnClickListener(listener);
		kjPen.setOnClickListener(listener);
		kjSpeak.setOnClickListener(listener);
		kjLeft.setOnClickListener(listener);
		kjRight.setOnClickListener(listener);
		kjKx.setOnClickListener(listener);
		
		String adPlaceId = "YOUR_AD_PLACE_ID"; // 广告位ID
		IconsAd iconsAd = new IconsAd(this, adPlaceId, new int[] {R.drawable.music, R.drawable.music_close});
		iconsAd.loadAd(this);
	}


	//初始化播放视频
	private void InitKxPlay(){
		// Releasing first means repeated calls, from surfaceCreated and from Play, never leave an
		// older player running.
		CloseKxPlay();
		// The clip path comes from GetPyMp3 for the current item, with selector 5 and the name
		// 1.mp4.
		String videoname=mypinyin.GetPyMp3(mypinyin.CurrMp3ListItem, 5, "1.mp4");
		try {
			Runtime.getRuntime().exec("chmod 777 "+videoname);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			mp = new MediaPlayer();
			mp.reset();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDisplay(surfaceKxHolder);
			mp.setDataSource(videoname);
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
			public void onCompletion(MediaPlayer mp) {
			}
			});
		
		mp.setOnErrorListener(new OnErrorListener(){
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
			});
		mp.start();
	}
	
	//关闭视频
	private void CloseKxPlay(){
		// Setting mp to null after release lets later calls skip it, so Cancel, the dismiss
		// listener and onDestroy can all call this one after another.
		if(mp!=null) {
			mp.release();
			mp=null;
		}
	}
	
	// 显示拼音图片
	private void ShowPyPic(){
		// GetPyMp3 is called only for its effect, with selector 3 and the name 1.jpg, and its
		// return value is ignored. The image is then read from that fixed name under PyLearnPath;
		// if decoding fails, the bitmap is null and the view is cleared.
		mypinyin.GetPyMp3(mypinyin.CurrMp3ListItem, 3, "1.jpg");
		String picName=global.PyLearnPath+"/1.jpg";
		Bitmap bm = BitmapFactory.decodeFile(picName);
		kjPyPic.setImageBitmap(bm); //设置图片
		kjPyPic.setScaleType(ImageView.ScaleType.FIT_XY); // 按图片控件放大
	}
	
	// 播放拼音文件
	private void PlayPyMp3(int mode){
		// The mode is stored on the shared object before the service starts. If mp3playmode is 1,
		// the running service is stopped first, then a fresh intent starts it again, so each call
		// restarts playback.
		mypinyin.CurrMp3ReadMode=mode;
		if(mypinyin.mp3playmode==1) stopService(global.MusicIntent); //停止播放
		global.MusicIntent = new Intent(); //实例化Intent
		global.MusicIntent.setClass(ShowPyActivity.this, MusicService.class); //设置关联类
		startService(global.MusicIntent); //启动
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable drawable = kjPyPic.getDrawable();
		Rect imageBounds = drawable.getBounds();
		//原始图片宽、高
		int intrinsicHeight = drawable.getIntrinsicHeight();
		int intrinsicWidth = drawable.getIntrinsicWidth();
		//scaled图片宽、高
		int scaledHeight = imageBounds.height();
		int scaledWidth = imageBounds.width();
		// The ratios turn view coordinates back into bitmap pixels: with a 768-pixel-wide image
		// drawn 384 wide, widthRatio is 2, so a touch 200 pixels from the left edge becomes x 400.
		float heightRatio = (float) intrinsicHeight / (float) scaledHeight; 
		float widthRatio = (float) intrinsicWidth / (float) scaledWidth;
		//获取触摸的x、y
		int imageTmpX = (int) (event.getX() - imageBounds.left);
		int imageTmpY = (int) (event.getY() - imageBounds.top);
		//计算原始图片点击点x、y
		originalImageOffsetX = (int) (imageTmpX * widthRatio);
		originalImageOffsetY = (int) (imageTmpY * heightRatio);
		// When the detector reports the event as handled, the view's own handling, including the
		// click, does not run for that event.
		return mGesture.onTouchEvent(event);
	}
	
    /**
     * Only onFling adds behaviour; the other overrides just pass to the defaults.
     */
    class GestureListener extends SimpleOnGestureListener{


		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling that ends more than 100 pixels left of its start moves to the next item, and
			// one ending more than 100 pixels to the right moves back, with the same wrap as the
			// arrow buttons. Shorter flings change nothing, but true is still returned.
			if(e1.getX()-e2.getX()>100 && Math.abs(velocityX)>0){
				mypinyin.CurrMp3ListItem++;
				if(mypinyin.CurrMp3ListItem>=Global.MAX_PY_NUM){
					mypinyin.CurrMp3ListItem=0;
				}
				currPyProgress.setProgress(mypinyin.CurrMp3ListItem+1);
				ShowPyPic();		
				PlayPyMp3(0);
			}
			else if(e2.getX()-e1.getX()>100 && Math.abs(velocityX)>0){
				if(mypinyin.CurrMp3ListItem==0){
					mypinyin.CurrMp3ListItem=46;
				}else mypinyin.CurrMp3ListItem--;
				currPyProgress.setProgress(mypinyin.CurrMp3ListItem+1);
				ShowPyPic();		
				PlayPyMp3(0);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
    }
    
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Any value of the music extra other than 1 is ignored.
			int count = bundle.getInt("music");
			if(count!=0){
				if(count==1){ // 关闭拼音对话框
					if(PyDialog!=null){
						if(PyDialog.isShowing()) PyDialog.dismiss(); //关闭
					}
				}
			}
	    }
    }    
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the clip player is released here as well.
		this.unregisterReceiver(this.receiver);
		CloseKxPlay();
		super.onDestroy();
	}
	
	
}
