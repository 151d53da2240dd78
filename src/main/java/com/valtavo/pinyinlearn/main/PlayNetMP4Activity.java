/*
 * Plays one lesson video from local storage, downloading it first when needed. onCreate reads the
 * server folder, local folder and file name from the intent, registers MyDownloadReceiver, and
 * lets InitInfo choose one of three paths: an exit dialog when offline with no local copy, a
 * download, or immediate playback. Downloads run one at a time through DownloadFileService, whose
 * broadcasts drive the receiver; the receiver advances iCurrDownloadNo through arrListDownloadFile
 * and calls myStart once no entry is pending. InitKJ then opens the local file and configures the
 * GSY player, and the lifecycle methods pause, resume and release that player and the opened file.
 */
package com.valtavo.pinyinlearn.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.DownloadFileService;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyDensityUtil;
import com.valtavo.pinyinlearn.system.NumProgressView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.alvonex.commonfunc.FileSystemClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayNetMP4Activity extends AppCompatActivity {
    ActionBar actionBar;
    public StandardGSYVideoPlayer myVideoPlayer;
    OrientationUtils orientationUtils;
    TextView tvName;
    ImageView    kjEsc;
    Global global;
    FileSystemClass fsLib = new FileSystemClass();
    int mp4Mode = 0;
    String strHtmlPath;
    String strLocalPath;
    String strName;
    String strTitleName;
    /**
     * UrlBookName and LocalBookName are set in InitInfo and used by the download list and by
     * InitKJ.
     */
    String UrlBookName;
    String LocalBookName;


    //下载文件
    int iAllDownloadNum = 0;
    /**
     * Index into arrListDownloadFile of the entry being downloaded; it moves past entries whose
     * HaveDownload is nonzero.
     */
    int iCurrDownloadNo = 0;
    /**
     * Each entry maps FileMode, Position, URLAddr, LocalAddr and HaveDownload, an Integer that is
     * 0 while pending and 1 once present; InitInfo fills it with a single entry for the video.
     */
    ArrayList<HashMap<String,Object>> arrListDownloadFile = new ArrayList<HashMap<String,Object>>();
    AlertDialog kjDownloadFileDialog;
    View kjViewDownloadFile;
    NumProgressView kjDownloadFileProgress;
    MyDownloadReceiver receiverDownload = null;
    /**
     * Registered in onCreate for the download service action and unregistered in onDestroy;
     * broadcasts with any other user_mode are ignored, so they never move this list.
     */
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            //接收下
            int myMode = bundle.getInt("user_mode");
            if (myMode == Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Songs) {
                int xCurrMode = bundle.getInt("mode");
                // Mode 4 is handled as the current file finishing. The entry is marked done, and
                // the service is stopped through the same reused intent, which targets
                // DownloadFileService. Then the next pending entry is started with
                // DownloadOneFile.
                if (xCurrMode == 4) {
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload",1);
                    if (global.isServiceRunning(PlayNetMP4Activity.this, DownloadFileService.class.getName())) {
                        stopService(intentDownloadFile);
                    }
                    //继续下载下一个文件
                    iCurrDownloadNo++;
                    while (iCurrDownloadNo < arrListDownloadFile.size()){
                       // HaveDownload holds an Integer, whose hashCode is its own value, so this
                       // tests for 0, meaning still pending.
                       if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0){
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        else{
                            iCurrDownloadNo++;
                        }
                    }

                    // Reached when no pending entry remains. With the single entry InitInfo
                    // builds, one completion moves the index from 0 to 1, which equals the size of
                    // 1, so the dialog closes and the player screen is built.
                    if (iCurrDownloadNo >= arrListDownloadFile.size()){
                        kjDownloadFileDialog.dismiss();
                        myStart();
                        kjDownloadFileProgress.setProgress((float)1.0);
                    }
                }
                else if (xCurrMode == 5){
                    // Mode 5 reports the index of the failing entry and leaves the screen.
                    Toast.makeText(PlayNetMP4Activity.this,"下载错误 = " +  iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    EscActivity();

                }
                else if (xCurrMode == 6){
                    // Mode 6 carries a float progress that goes straight to the progress view;
                    // StartDownloadFile creates that view right after starting the service.
                    float fProgress = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fProgress);
                }
            }
        }
    }
    /**
     * One intent is reused for every startService and for stopService; DownloadOneFile overwrites
     * its extras before each start.
     */
    final Intent intentDownloadFile = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so the landscape-only
        // fullscreen setup runs first.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏掉整个ActionBar，包括下面的Tabs
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 布局延伸到状态栏区域
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            // The display-cutout mode exists only from Android 9 (API 28), hence the version
            // guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 添加下面设置兼容刘海屏
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        setContentView(R.layout.activity_play_net_mp4);
        global = (Global) getApplication();
        Intent iMySend = getIntent();
        mp4Mode = iMySend.getIntExtra("mode", 0);
        strTitleName = iMySend.getStringExtra("TitleName");

        strHtmlPath = iMySend.getStringExtra("HtmlPath");
        strLocalPath = iMySend.getStringExtra("LocalPath");
        strName = iMySend.getStringExtra("Name");

        // ***** 自定义标题栏 ******
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_play_net_mp4);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            tvName = findViewById(R.id.actionbar_title_play_net_mp4_name);
            kjEsc = findViewById(R.id.actionbar_title_play_net_mp4_esc);
            //设置监听器
            kjEsc.setOnClickListener(listener);
        }
        // The title bar is shown only in portrait, matching the title-less window requested above
        // for landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            actionBar.show();
        } else {
            actionBar.hide();
        }


        //接收下载消息
        receiverDownload = new MyDownloadReceiver();
        IntentFilter filterf = new IntentFilter();
        filterf.addAction("com.valtavo.pinyinlearn.downloadfileservice");
        registerReceiver(receiverDownload,filterf);

        // 0 plays the local file now, 1 means offline with no local copy, and 2 means a download
        // list was built.
        int iNet = InitInfo();
        if (iNet == 1){
            NoNetExit();
        }
        else if (iNet == 2){
            StartDownloadFile();
        }
        else{
            myStart();
        }


    }

    /**
     * Single entry into the player screen, reached from onCreate, from StartDownloadFile when
     * nothing is pending, and from the receiver after the last download.
     */
    private void myStart(){
        InitKJ();
    }


    /**
     * UrlBookName is a plain concatenation, so strHtmlPath must end with a separator. The local
     * path inserts "/", e.g. "/a/b" + "x.mp4" gives "/a/b/x.mp4". Online, a missing video is
     * fetched again even when the versions match.
     */
    private int InitInfo(){
        UrlBookName = strHtmlPath+strName;
        LocalBookName = strLocalPath+"/"+strName;
        int iDownload = 0;
        // Online, no update is needed only when the local version file and the video both exist
        // and the first line of the remote version file equals the local one.
        if (global.isNetworkAvailable(this)) {
            //下载版本
            String urlVersion = strHtmlPath + "version.txt";
            String sdVersion = strLocalPath + "/version.txt";
            //是否需要更新
            int iUpdate = 0;
            if (global.fileIsExists(sdVersion) && global.fileIsExists(LocalBookName)) {
                String newversionCode = global.ReadUrlLineContent(urlVersion, 0);
                String sdversionCode = global.ReadLocalLineContent(sdVersion, 0);
                if (sdversionCode != null) {
                    // On a version mismatch the whole local folder is wiped, so the video check
                    // below finds no file and the entry is queued as pending.
                    if (!sdversionCode.equals(newversionCode)) {
                        iUpdate = 1;
                        //清空本地文件目录下所有文件
                        global.deleteDirectory(strLocalPath);
                    }
                } else {
                    // If the local version line cannot be read, the folder is kept. An existing
                    // video is then marked 1, StartDownloadFile finds nothing pending, and
                    // playback starts at once.
                    iUpdate = 1;
                }
            } else {
                iUpdate = 1;
            }
            if (iUpdate == 1) {
                //下载文件
                global.fileMkDir(strLocalPath);
                //下载项目版本文件
                global.DownloadUrlFile(urlVersion, sdVersion);
                //下载需要更新的文件
                //将文件添加到下载列表
                iAllDownloadNum = 0;
                arrListDownloadFile.clear();
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("FileMode", 0);
                map.put("Position", 0);
                map.put("URLAddr", UrlBookName);
                if (global.fileIsExists(LocalBookName)) {
                    map.put("HaveDownload", 1);
                }
                else{
                    map.put("HaveDownload", 0);
                }
                map.put("LocalAddr", LocalBookName);
                arrListDownloadFile.add(map);
                iAllDownloadNum++;

                iDownload = 2;
            }
        }
        else{
            // Offline, playback is possible only when both the local folder and the video exist;
            // otherwise 1 leads to the exit dialog.
            if (global.fileIsExists(strLocalPath)){
                if (global.fileIsExists(LocalBookName)){
                    iDownload = 0;
                }
                else{
                    iDownload = 1;
                }
            }
            else{
                iDownload = 1;
            }
        }

        return iDownload;

    }

    private void InitKJ(){

        tvName.setText(strTitleName);

        boolean isSuccess = false;
        // A return of 0 from fs_open is treated as success; onDestroy closes the same handle.
        int iFs =  fsLib.fs_open(LocalBookName,0);
        if (iFs == 0) {
            isSuccess = true;
        }
        if (isSuccess) {
            //播放器
            myVideoPlayer = findViewById(R.id.play_net_mp4_video_player);

            myVideoPlayer.setUp(LocalBookName, true, "");
            //设置显示比例
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
            //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
            myVideoPlayer.setAutoFullWithSize(false);
            //隐藏标题，显示后退按键
            myVideoPlayer.getTitleTextView().setVisibility(View.GONE);
            myVideoPlayer.getBackButton().setVisibility(View.VISIBLE);
            //准备
            orientationUtils = new OrientationUtils(this, myVideoPlayer);
            //设置全屏按键功能
            myVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orientationUtils.resolveByClick();
                }
            });
            //是否可以滑动调整
            myVideoPlayer.setIsTouchWiget(true);
            //设置返回按键
            myVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            myVideoPlayer.onVideoPause();
        }

        // On failure myVideoPlayer and orientationUtils stay unset, so onPause, onResume and
        // onBackPressed skip them through their null checks.
        if (!isSuccess){
            Toast.makeText(PlayNetMP4Activity.this,getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
        }

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.actionbar_title_play_net_mp4_esc){
                EscActivity();
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so its single button, which finishes the activity, is the
     * only way out.
     */
    private void NoNetExit(){
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Skips entries already downloaded, then starts the first pending one and shows a progress
     * dialog. If nothing is pending, the screen starts at once.
     */
    private void StartDownloadFile(){
        //目前为不继续模式，进行断点续传下载
        iCurrDownloadNo = 0;
        while (iCurrDownloadNo < arrListDownloadFile.size()
                && arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() != 0){
            iCurrDownloadNo++;
        }
        // After the skip loop, an index below the size means at least one entry is still pending.
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            //需要下载的项
            if (!global.isNetworkAvailable(this)) {
                NoNetExit();
            }
            else {
                //开始下载第一个
                DownloadOneFile(iCurrDownloadNo);

                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                //设置进度
                kjDownloadFileProgress.setProgress(0);
                TextView tv = new TextView(this);
                tv.setText(R.string.str_download_learn);
                tv.setPadding(20, 30, 20, 20);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(32);
                tv.setTextColor(Color.MAGENTA);
                kjDownloadFileDialog = new AlertDialog.Builder(this).setCustomTitle(tv)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {

                            // Consuming BACK and blocking outside touches leave the receiver, on
                            // completion or error, as the only way this dialog closes.
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                } else {
                                    return false; //默认返回 false
                                }
                            }
                        }).create();

                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                //改变大小
                MyDensityUtil myDensityUtil = new MyDensityUtil();
                WindowManager.LayoutParams p = kjDownloadFileDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The dialog is half the screen height, e.g. a 1920 px screen gives 960 px, and
                // its width fills the screen.
                p.height = myDensityUtil.getScreenHeight(this) * 1 / 2;
                kjDownloadFileDialog.getWindow().setAttributes(p);


            }
        }
        else {
            myStart();
        }

    }

    /**
     * The bounds check uses iCurrDownloadNo, which every caller passes as iPosition. The extras
     * carry the source URL, the target path and the user_mode that the receiver filters on.
     */
    private void DownloadOneFile(int iPosition){
        if (iCurrDownloadNo < arrListDownloadFile.size()){
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Songs);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(iPosition).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(iPosition).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }

    }
    /**
     * Playback pauses and resumes with the activity, but only after InitKJ has created the player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (myVideoPlayer != null)
            myVideoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myVideoPlayer != null)
            myVideoPlayer.onVideoResume();
    }

    /**
     * Undoes the registration made in onCreate, releases the shared GSY video manager and closes
     * the file InitKJ opened; a close error is only logged.
     */
    @Override
    protected void onDestroy() {
        //接收下载消息
        unregisterReceiver(receiverDownload);
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        try {
            fsLib.fs_close();//关闭打开的资料文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * In full-screen landscape, the first back press clicks the full-screen button, whose listener
     * calls resolveByClick to return to normal, and only a later press leaves. Clearing the
     * callbacks stops player events from reaching the closing activity.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null && orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            myVideoPlayer.getFullscreenButton().performClick();
            return;
        }
        //释放所有
        if (myVideoPlayer != null)
            myVideoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * overridePendingTransition must follow finish directly for the slide-back animation to apply
     * to this exit.
     */
    private void EscActivity(){
        finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }
}
