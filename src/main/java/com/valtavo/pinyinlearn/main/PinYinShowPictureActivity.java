/*
 * Shows the entries of a two-level pinyin library one picture at a time, with paging by arrow
 * buttons or horizontal fling, and drives audio, video and ads around the current entry. LoadData
 * flattens the library into myListData and picks the starting index; InitKJ then shows that entry
 * and plays its audio. Every later action reads iCurrItem and walks the shared global library
 * cursors from the root before reading. Audio and clips are extracted to fixed files in
 * PinYinLocalBaseAddr, which each play overwrites. Two broadcast receivers link the screen to the
 * music service and to the strokes screen, which can move the current entry.
 */
package com.valtavo.pinyinlearn.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.strokes.StrokesActivity;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MusicServiceOne;
import com.valtavo.pinyinlearn.system.MyDensityUtil;
import com.valtavo.pinyinlearn.system.MyProgress;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class PinYinShowPictureActivity extends Activity implements View.OnTouchListener {
    Global global;

    /**
     * One map per second-level entry, in library order, with keys Eng, Chi, PicAddr, Mulu0 and
     * Mulu1; the whole list is handed to StrokesActivity.
     */
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<HashMap<String, Object>>();
    /**
     * iMaxItem is the entry count and iCurrItem the index into myListData; paging wraps so that
     * iCurrItem stays within 0..iMaxItem-1.
     */
    int iMaxItem = 0;
    int iCurrItem = 0;
    /**
     * Group and sub-entry indexes from the intent; LoadData turns the pair into the flat start
     * index.
     */
    int iCurrMulu0 = 0;
    int iCurrMulu1 = 0;
    ImageView kjPyPic, kjVideo, kjPen, kjSpeak, kjLeft, kjRight, kjKx, kjBack;
    MyProgress currPyProgress;
    /**
     * Popup for the last tapped sub-entry; StopPyMp3 dismisses it when the music service reports
     * the end.
     */
    AlertDialog PyDialog = null;
    private MyMusicReceiver receiverMusic = null;
    private MyReceiver1 receiver1 = null;
    GestureDetector mGesture = null;

    Dialog KxDialog;
    SurfaceView surfaceKx;
    SurfaceHolder surfaceKxHolder;
    MediaPlayer mp;
    /**
     * 1 when the dialog came from the Kx button, 0 for video; the surface callback reads it later
     * to pick the clip source.
     */
    int kxMode = 0;

    // tencent ad
    UnifiedBannerView bv;
    UnifiedInterstitialAD iad;
    ViewGroup myBannerView;
    /**
     * Page turns counted while ads are on; every fifth one may show the interstitial.
     */
    int iLearnNum=0;

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pin_yin_show_picture);
        global = (Global) getApplication();
        Intent i;
        i = this.getIntent();
        // Missing extras default to 0, which starts at the first entry.
        iCurrMulu0 = i.getIntExtra("Mulu0", 0);
        iCurrMulu1 = i.getIntExtra("Mulu1", 0);

        // Both receivers are registered here and unregistered in onDestroy, so the two must stay
        // paired.
        receiverMusic = new MyMusicReceiver();
        // 创建IntentFilter
        IntentFilter filter = new IntentFilter();
        // 指定BroadcastReceiver监听的Action
        filter.addAction("com.valtavo.pinyinlearn.musicserviceone");
        // 注册BroadcastReceiver
        registerReceiver(receiverMusic, filter);

        receiver1 = new MyReceiver1();
        // 创建IntentFilter
        IntentFilter filter1 = new IntentFilter();
        // 指定BroadcastReceiver监听的Action
        filter1.addAction("com.valtavo.pinyinlearn.strokesactivity");
        // 注册BroadcastReceiver
        registerReceiver(receiver1, filter1);

        // LoadData must come first: InitKJ shows the picture and plays audio for iCurrItem, which
        // LoadData fills in and points at the requested entry.
        LoadData();
        InitKJ();

        myBannerView = findViewById(R.id.banner_pin_yin_show_picture_showpy);
        // The banner returned by Global is kept in bv so onDestroy can destroy it.
        this.bv = this.global.Tencent_ShowBanner2AD(this,myBannerView,this.bv,0);
        //ad - interstitial
        Tencent_LoadIntersitialAD(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    private void InitKJ() {

        // 检测目录是否存在
        if (!global.fileIsExists(global.PinYinLocalBaseAddr)) {
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        kjPyPic = this.findViewById(R.id.iv_pin_yin_show_picture_pic);
        kjBack = this.findViewById(R.id.btn_showpy_back);
        kjVideo = this.findViewById(R.id.btn_showpy_video);
        kjPen = this.findViewById(R.id.btn_showpy_pen);
        kjSpeak = this.findViewById(R.id.btn_showpy_speak);
        kjLeft = this.findViewById(R.id.btn_showpy_left);
        kjRight = this.findViewById(R.id.btn_showpy_right);
        kjKx = this.findViewById(R.id.btn_showpy_kx);

        currPyProgress = this.findViewById(R.id.progress_pin_yin_show_picture_curr_py);
        // Progress is 1-based: item 0 shows as 1.
        currPyProgress.setProgress(iCurrItem + 1);

        mGesture = new GestureDetector(this, new GestureListener());
        ShowPyPic();
        // Mode 0 plays the audio of the whole entry rather than one of its two tap regions.
        PlayPyMp3(0);


        kjPyPic.setOnClickListener(myClickListener);
        // The touch listener runs before the view handles the click, so the offsets are already
        // updated when the picture branch of the click listener reads them.
        kjPyPic.setOnTouchListener(this);
        kjPyPic.setLongClickable(true);
        kjBack.setOnClickListener(myClickListener);
        kjVideo.setOnClickListener(myClickListener);
        kjPen.setOnClickListener(myClickListener);
        kjSpeak.setOnClickListener(myClickListener);
        kjLeft.setOnClickListener(myClickListener);
        kjRight.setOnClickListener(myClickListener);
        kjKx.setOnClickListener(myClickListener);
    }


    /**
     * One listener serves every button and the picture, branching on the view id.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @SuppressLint("InflateParams")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            {
                if (id == R.id.btn_showpy_back) {
                    PinYinShowPictureActivity.this.finish();
                    overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
                } else if (id == R.id.btn_showpy_pen) {   //====pen=========
                    Intent intent = new Intent();
                    intent.setClass(PinYinShowPictureActivity.this, StrokesActivity.class);
                    // StrokesActivity gets the index and the full list; it may broadcast a new
                    // index back, which MyReceiver1 applies.
                    intent.putExtra("position", iCurrItem);
                    intent.putExtra("all_data", myListData);
                    PinYinShowPictureActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                } else if (id == R.id.btn_showpy_left || id == R.id.btn_showpy_right) {    //=====left/right=======================
                    // Both directions wrap: with 12 entries, left at 0 gives 11 and right at 11
                    // gives 0.
                    if (id == R.id.btn_showpy_left) {
                        if (iCurrItem == 0) {
                            iCurrItem = iMaxItem - 1;
                        } else iCurrItem--;
                    } else {
                        iCurrItem++;
                        if (iCurrItem >= iMaxItem) {
                            iCurrItem = 0;
                        }
                    }
                    currPyProgress.setProgress(iCurrItem + 1);
                    ShowPyPic();
                    PlayPyMp3(0);
                    // Each page turn counts toward the interstitial.
                    Tencent_ShowIntersitialAD();
                } else if (id == R.id.iv_pin_yin_show_picture_pic) {  //===pic===============
                    int iRet = 0;
                    // Offsets are in the picture's own pixels, as computed in onTouch, so these
                    // regions do not depend on screen size. Two bands sit side by side with y in
                    // 410..509: x 60..383 gives 1 and x 384..707 gives 2. For example, a tap
                    // mapped to (400, 450) gives 2; any tap outside both bands gives 0 and replays
                    // the whole entry.
                    if (originalImageOffsetX >= 60 && originalImageOffsetX < 384 && originalImageOffsetY >= 410 && originalImageOffsetY < 510) {
                        iRet = 1;
                    } else if (originalImageOffsetX >= 384 && originalImageOffsetX < 708 && originalImageOffsetY >= 410 && originalImageOffsetY < 510) {
                        iRet = 2;
                    } else iRet = 0;
                    // The sound starts before the popup is built, for every tap, including taps
                    // outside the regions.
                    PlayPyMp3(iRet);
                    if (iRet == 1 || iRet == 2) {
                        String strHanZi = new String();
                        String strPy = new String();
                        // Walks root, then group, then sub-entry, one level deeper than the
                        // whole-entry audio; hashCode of the stored Integer is its int value, so
                        // these are the indexes i and j from LoadData.
                        global.mypinyin.myBaseLib.GoRoot();
                        global.mypinyin.myBaseLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
                        global.mypinyin.myBaseLib.GoNextPath(myListData.get(iCurrItem).get("Mulu1").hashCode());
                        // Region 1 reads record 0 and region 2 reads record 1 at that level; field
                        // 0 goes to the Hanzi text and field 1 to the pinyin.
                        if (iRet == 1) {
                            int iRecord = global.mypinyin.myBaseLib.GetData(0);
                            strHanZi = global.mypinyin.myBaseLib.ReadContentEx(iRecord, 0);
                            strPy = global.mypinyin.myBaseLib.ReadContentEx(iRecord, 1);
                        } else {
                            int iRecord = global.mypinyin.myBaseLib.GetData(1);
                            strHanZi = global.mypinyin.myBaseLib.ReadContentEx(iRecord, 0);
                            strPy = global.mypinyin.myBaseLib.ReadContentEx(iRecord, 1);
                        }
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.show_select_py, findViewById(R.id.llToast));
                        TextView showPy = layout.findViewById(R.id.tvToastPy);
                        showPy.setText(strPy);
                        showPy.setTypeface(global.tf_py);
                        TextView showHanZi = layout.findViewById(R.id.tvToastHz);
                        showHanZi.setText(strHanZi);
                        showHanZi.setTypeface(global.tf_py);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PinYinShowPictureActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                        builder.setView(layout);
                        PyDialog = builder.create();
                        // With outside touches ignored and the back key consumed, the popup stays
                        // up until StopPyMp3 dismisses it.
                        PyDialog.setCanceledOnTouchOutside(false);
                        PyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                //按返回键对话框不消失.

                                if (keyCode == KeyEvent.KEYCODE_BACK &&
                                        event.getRepeatCount() == 0) {
                                    return true;
                                } else {
                                    return false; //默认返回 false
                                }
                            }

                        });
                        PyDialog.show();
                    }
                } else if (id == R.id.btn_showpy_speak) {  //=======play music at lag-time==============
                    PlayPyMp3(0);
                } else if (id == R.id.btn_showpy_kx || id == R.id.btn_showpy_video) {   //=======kx / video ============
                    // Kx and video share one dialog; they differ in the title, the tip text, and
                    // which library supplies the clip.
                    LinearLayout layout = null;
                    layout = (LinearLayout) PinYinShowPictureActivity.this.getLayoutInflater().inflate(R.layout.item_show_kx, null);
                    TextView tvKx = layout.findViewById(R.id.tv_kx);
                    if (id == R.id.btn_showpy_kx) {
                        global.mypinyin.myBaseKXLib.GoRoot();
                        global.mypinyin.myBaseKXLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());

                        // In the Kx library the path stops at the group, and the sub-entry index
                        // is used directly as the record number; field 1 of that record is the tip
                        // text.
                        int iRecord = global.mypinyin.myBaseKXLib.GetData(myListData.get(iCurrItem).get("Mulu1").hashCode());
                        String strTitleTip = global.mypinyin.myBaseKXLib.ReadContentEx(iRecord, 1);
                        tvKx.setText(strTitleTip);

                        // kxMode must be set before the surface exists, because surfaceCreated
                        // reads it to start playback.
                        kxMode = 1;
                    } else {
                        tvKx.setVisibility(View.GONE);
                        kxMode = 0;
                    }

                    surfaceKx = layout.findViewById(R.id.surface_Kx);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) surfaceKx.getLayoutParams();
                    MyDensityUtil dpUtil = new MyDensityUtil();
                    layoutParams.width = dpUtil.getDialogWidth(PinYinShowPictureActivity.this);
                    layoutParams.height = dpUtil.getDialogHeight(PinYinShowPictureActivity.this);
                    // Puts the video surface above the dialog window so the clip is not hidden
                    // behind it.
                    surfaceKx.setZOrderOnTop(true);
                    surfaceKx.setLayoutParams(layoutParams);
                    surfaceKxHolder = surfaceKx.getHolder();
                    surfaceKxHolder.addCallback(new SurfaceHolder.Callback() {
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        }

                        // Playback starts only once the surface exists, since the player is given
                        // this holder as its display.
                        public void surfaceCreated(SurfaceHolder holder) {
                            InitKxPlay(kxMode);
                        }

                        public void surfaceDestroyed(SurfaceHolder holder) {
                        }
                    });
                    // The buffer stays 320x240 and is scaled to the dialog-sized view set above.
                    surfaceKxHolder.setFixedSize(320, 240);
                    surfaceKxHolder.setKeepScreenOn(true);
                    // This surface type is deprecated, and newer platforms set it automatically.
                    surfaceKxHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(PinYinShowPictureActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    if (kxMode == 1) builder2.setTitle(R.string.str_py_kx);
                    else builder2.setTitle(R.string.str_py_video);
                    builder2.setIcon(R.drawable.icon_music);
                    builder2.setView(layout);
                    // The positive button is labelled cancel. If the reflective field lookup
                    // fails, the error is only printed, and the player is still released.
                    builder2.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为true，允许对话框关闭
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CloseKxPlay();
                        }
                    });
                    builder2.setNegativeButton(R.string.str_play, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为false，使对话框不被关闭
                                field.set(dialog, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Replays from the start: InitKxPlay releases the current player
                            // before opening a new one.
                            InitKxPlay(kxMode);
                        }
                    });

                    KxDialog = builder2.create();
                    KxDialog = builder2.show();
                    // Outside touches do not close the dialog; only the buttons or the back key
                    // can.
                    KxDialog.setCanceledOnTouchOutside(false);
                    // Back also closes the dialog (before Play is pressed): the clip is released then too.
                    KxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            CloseKxPlay();
                        }
                    });
                    // Window attributes are changed after show, when the dialog window exists.
                    WindowManager.LayoutParams lp = KxDialog.getWindow().getAttributes();
                    lp.dimAmount = 0.5f;//背景变暗程度
                    KxDialog.getWindow().setAttributes(lp);
                }
            }
        }
    };

    /**
     * Releases any previous player, extracts the clip for the current entry to the one fixed file
     * PinYin0.mp4, then prepares and starts it. Kx takes field 6 from the Kx library and video
     * takes field 5 from the video library; both address the record by sub-entry index under the
     * group. On any caught exception it returns without starting, and a player already created
     * stays in mp until CloseKxPlay releases it.
     */
    private void InitKxPlay(int kxKind) {
        CloseKxPlay();
        try {
            int RecordIndex;
            String strMp3PathFileName = global.PinYinLocalBaseAddr + "/PinYin0.mp4";
            if (kxKind == 1) {
                global.mypinyin.myBaseKXLib.GoRoot();
                global.mypinyin.myBaseKXLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
                RecordIndex = myListData.get(iCurrItem).get("Mulu1").hashCode();
                global.mypinyin.myBaseKXLib.ReadContentToFileByPosition(RecordIndex, 6, strMp3PathFileName);
            } else {
                global.mypinyin.myBaseVideoLib.GoRoot();
                global.mypinyin.myBaseVideoLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
                RecordIndex = myListData.get(iCurrItem).get("Mulu1").hashCode();
                global.mypinyin.myBaseVideoLib.ReadContentToFileByPosition(RecordIndex, 5, strMp3PathFileName);
            }

            // Makes the extracted file world-readable through a shell chmod; the process result is
            // not read.
            Runtime.getRuntime().exec("chmod 777 " + strMp3PathFileName);

            mp = new MediaPlayer();
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDisplay(surfaceKxHolder);
            mp.setDataSource(strMp3PathFileName);
            // prepare blocks the calling thread until the clip is ready, so start below sees a
            // prepared player.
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

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        // Returning false makes the player go on to call the completion listener, which does
        // nothing.
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mp.start();
    }

    /**
     * Can be called repeatedly, from the cancel button, dismiss, replay and onDestroy, because mp
     * is nulled after release.
     */
    private void CloseKxPlay() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    //---Kj pic
    private void ShowPyPic() {
        // Reads the picture file that LoadData extracted; decodeFile returns null for a missing or
        // unreadable file, and a null bitmap clears the view.
        Bitmap bMap = BitmapFactory.decodeFile(myListData.get(iCurrItem).get("PicAddr").toString());
        kjPyPic.setImageBitmap(bMap);
        // FIT_XY stretches the picture to the view bounds, which is the size onTouch divides by
        // when it maps taps back to picture pixels.
        kjPyPic.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    // 播放拼音
    private void PlayPyMp3(int i) {
        if (global.MusicPlayMode == 1) {
            // Any running playback is stopped before its file is overwritten.
            stopService(global.MusicIntentOne);
        }
        global.MusicCurrPlayPosition = 0;

        String strMp3PathFileName = global.PinYinLocalBaseAddr + "/PinYin0.mp3";
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = strMp3PathFileName;

        if (i == 1) {
            global.mypinyin.myBaseLib.GoRoot();
            global.mypinyin.myBaseLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
            global.mypinyin.myBaseLib.GoNextPath(myListData.get(iCurrItem).get("Mulu1").hashCode());
            global.mypinyin.myBaseLib.ReadContentToFileByPosition(0, 4, strMp3PathFileName);
        } else if (i == 2) {
            global.mypinyin.myBaseLib.GoRoot();
            global.mypinyin.myBaseLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
            global.mypinyin.myBaseLib.GoNextPath(myListData.get(iCurrItem).get("Mulu1").hashCode());
            global.mypinyin.myBaseLib.ReadContentToFileByPosition(1, 4, strMp3PathFileName);
        } else {
            global.mypinyin.myBaseLib.GoRoot();
            global.mypinyin.myBaseLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
            global.mypinyin.myBaseLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 4, strMp3PathFileName);
        }

        // start the music service
        if (global.MusicPlayNameOne != null) {
            global.MusicIntentOne = new Intent();
            global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Show_Picture);
            global.MusicIntentOne.setClass(this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }
    }

    // 停止拼音
    private void StopPyMp3() {

        if (global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }
        if (PyDialog != null) {
            PyDialog.dismiss();
        }
    }

    // ------------------------------------------------------------
    int originalImageOffsetX;
    /**
     * Last touch position in picture pixels, written by onTouch and read by the picture click
     * branch.
     */
    int originalImageOffsetY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Drawable drawable = kjPyPic.getDrawable();
        //真实的图片矩阵
        Rect imageBounds = drawable.getBounds();
        //图片的原始尺寸
        int originalWidth = drawable.getIntrinsicWidth();
        int originalHeight = drawable.getIntrinsicHeight();

        //ImageView的实际宽高
        int imageViewWidth = imageBounds.width();
        int imageViewHeight = imageBounds.height();

        int deltaX = (int) (event.getX() - imageBounds.left);
        int deltaY = (int) (event.getY() - imageBounds.top);
        // Scales view coordinates to picture pixels: for a picture 800 px wide drawn 400 px wide,
        // a tap at x=200 maps to 200*(800/400)=400.
        originalImageOffsetX = (int) (deltaX * ((float) originalWidth / imageViewWidth));
        originalImageOffsetY = (int) (deltaY * ((float) originalHeight / imageViewHeight));

        // The gesture result decides whether this listener consumes the event.
        return mGesture.onTouchEvent(event);
    }

    /**
     * Only onFling adds behaviour; the other overrides return the default results.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        // 拖动
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        // 滑动翻页
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // 从右边向左边
            if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 0) {
                iCurrItem++;
                if (iCurrItem >= iMaxItem) {
                    iCurrItem = 0;
                }
                currPyProgress.setProgress(iCurrItem + 1);
                ShowPyPic();
                PlayPyMp3(0);
                Tencent_ShowIntersitialAD();
            } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 0) {
                if (iCurrItem == 0) {
                    iCurrItem = iMaxItem - 1;
                } else iCurrItem--;
                currPyProgress.setProgress(iCurrItem + 1);
                ShowPyPic();
                PlayPyMp3(0);
                Tencent_ShowIntersitialAD();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        // 双击
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }
    }


    //----- load file to ListData-----------------------------
    private void LoadData() {
        // Walks the library tree, group by group, flattening every sub-entry into myListData and
        // extracting field 3 of each as its picture. File names pad both indexes to three digits:
        // group 2, entry 15 becomes /002015-1.jpg. The start index counts entries before the
        // match: with 4 entries in group 0, Mulu0=1 and Mulu1=2 give iCurrItem 6. If no entry
        // matches, iCurrItem keeps its prior value, 0 on a fresh start.
        myListData.clear();
        iMaxItem = 0;
        global.mypinyin.myBaseLib.GoRoot();
        int iMaxPath0 = global.mypinyin.myBaseLib.GetMaxItem();
        for (int i = 0; i < iMaxPath0; i++) {
            global.mypinyin.myBaseLib.GoNextPath(i);
            int iMaxPath1 = global.mypinyin.myBaseLib.GetMaxItem();
            for (int j = 0; j < iMaxPath1; j++) {
                if ((iCurrMulu0 == i) && (iCurrMulu1 == j)) {
                    iCurrItem = iMaxItem;
                }
                int iRecord = global.mypinyin.myBaseLib.GetData(j);
                String strEng = global.mypinyin.myBaseLib.ReadContentEx(iRecord, 0);
                String strChi = global.mypinyin.myBaseLib.ReadContentEx(iRecord, 1);

                String strPicAddr = global.PinYinLocalBaseAddr + String.format("/%03d%03d-1.jpg", i, j);
                global.mypinyin.myBaseLib.ReadContentToFileByPosition(j, 3, strPicAddr);


                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Eng", strEng);
                map.put("Chi", strChi);
                map.put("PicAddr", strPicAddr);
                map.put("Mulu0", i);
                map.put("Mulu1", j);
                myListData.add(map);

                iMaxItem++;
            }
            // Steps back to the root level so the next GoNextPath(i) opens the next group rather
            // than a child.
            global.mypinyin.myBaseLib.GoPrePath();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers registered in onCreate.
        unregisterReceiver(receiverMusic); // 取消注册
        unregisterReceiver(receiver1); // 取消注册

        if (null != this.bv) {
            bv.destroy();
        }
        if (this.iad != null) {
            iad.destroy();
        }
        // Releases any clip player still held by a dialog.
        CloseKxPlay();

        super.onDestroy();
    }

    /**
     * Acts only when "music" is 1 and the play mode is this screen's, so audio started by other
     * screens is ignored.
     */
    public class MyMusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle1 = intent.getExtras();
            int iRet1 = bundle1.getInt("music");
            if (iRet1 == 1) {
                iRet1 = bundle1.getInt("play_mode");
                if (iRet1 == Constants.MP3_PLAY_MODE_Pin_Yin_Show_Picture) {
                    StopPyMp3();
                }
            }
        }
    }

    /**
     * On refresh 1, takes the index sent back by the strokes screen and redraws the picture
     * without playing audio; the index is used as given, without a range check.
     */
    public class MyReceiver1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int iret = bundle.getInt("refresh");
            if (iret == 1) {
                iCurrItem = bundle.getInt("item");
                currPyProgress.setProgress(iCurrItem + 1);
                ShowPyPic();
            }
        }
    }


    // tencent ad: 每翻5页显示一次插屏广告
    void Tencent_ShowIntersitialAD() {
        if (global.ADFlag == 1) {
            iLearnNum++;
            if ((iLearnNum % 5) == 0) {
                if (this.iad != null && this.iad.isValid()) {
                    iad.show();
                } else {
                    Log.i("Ad", "请加载广告后再进行展示 ！ ");
                }
            }
        }
    }

    //ad - interstitial
    void Tencent_LoadIntersitialAD(int iSecond) {
        // Any previous ad is closed and destroyed before a new one replaces it in iad.
        if (global.ADFlag == 1) {

            if (this.iad != null) {
                this.iad.close();
                this.iad.destroy();
            }
            this.iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Log.i("Ad", "onADReceive");
                }

                @Override
                public void onVideoCached() {
                    Log.i("Ad", "onVideoCached");
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.i("Ad", "onNoAD=" + adError);
                }

                @Override
                public void onADOpened() {
                    Log.i("Ad", "onADOpened");
                }

                @Override
                public void onADExposure() {
                    Log.i("Ad", "onADExposure");
                }

                @Override
                public void onADClicked() {
                    Log.i("Ad", "onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i("Ad", "onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    Log.i("Ad", "onADClosed");
                }

                @Override
                public void onRenderSuccess() {
                    Log.i("Ad", "onRenderSuccess");
                }

                @Override
                public void onRenderFail() {
                    Log.i("Ad", "onRenderFail");

                }
            });

            setVideoOption();
            this.iad.loadAD();
        }
    }
    /**
     * Must run after iad is assigned, since it configures that instance; the options are applied
     * before loadAD is called.
     */
    private void setVideoOption() {
        VideoOption.Builder VideoOptionBuilder = new VideoOption.Builder();
        VideoOption videoOption = VideoOptionBuilder.build();
        videoOption = VideoOptionBuilder
                .setAutoPlayMuted(false) //视频自动播放是否静音
                .setAutoPlayPolicy(0) //视频自动播放策略
                .setDetailPageMuted(false)  //点击进入视频详情页之后的声音开关状态
                .build();

        this.iad.setVideoOption(videoOption);
        this.iad.setMinVideoDuration(5); //设置插屏广告支持的最低视频时长
        this.iad.setMaxVideoDuration(10); //设置插屏广告支持的最高视频时长
    }
}
