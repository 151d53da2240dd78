/*
 * Shows the pinyin tone chart. On start, the network state and a version file decide whether the
 * data file must be fetched. A background service downloads it and reports progress as broadcasts.
 * The file is then opened with the library classes, and each top-level node becomes a row holding
 * a grid of its child entries. Tapping a cell plays that entry; tapping a row's speaker plays the
 * row's entries in turn, with the music broadcast advancing CurrItem after each clip. CurrMulu and
 * CurrItem are shared by playback, both receivers and the adapter, which highlights the cell they
 * point to.
 */
package com.valtavo.pinyinlearn.learn;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.DownloadFileService;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MusicServiceOne;
import com.valtavo.pinyinlearn.system.MyDensityUtil;
import com.valtavo.pinyinlearn.system.NoScrollGridView;
import com.valtavo.pinyinlearn.system.NumProgressView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.zuokufunc.BaseLibClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PyYinDiaoActivity extends AppCompatActivity {

    Global global;

    //注册音乐广播
    MyMusicReceiver receiverMusic = null;

    //显示音调
    ArrayList<HashMap<String, Object>>[] listdata = new ArrayList[100];
    /**
     * Index i in these three arrays and in listdata is top-level node i; LoadMyUI fills them, so
     * MaxItemOne must not exceed 100.
     */
    NoScrollGridView[] gvShowContent = new NoScrollGridView[100];
    ListAllSimpleAdapter[] adapterpy = new ListAllSimpleAdapter[100];

    /**
     * Row and entry being played or highlighted. Both are -1 until the first playback, so no cell
     * matches in the adapter.
     */
    int CurrMulu = -1;
    int CurrItem = -1;
    int CurrMaxItem=0;

    /**
     * Set to 1 by a row's speaker button and back to 0 when that row's sequence ends; while it is
     * 1, grid taps are ignored.
     */
    int Mp3PlayMode=0;
    //0 单次
    //1，连续

    FileSystemClass fsLib = new FileSystemClass();
    BaseLibClass baselib = new BaseLibClass();

    //在线版本
    String UrlBookName ;
    String LocalBookName ;

    /**
     * iAllDownloadNum counts queued entries; iCurrDownloadNo is the queue index that the download
     * receiver advances as each file finishes.
     */
    int iAllDownloadNum=0;
    int iCurrDownloadNo=0;

    /**
     * Number of top-level nodes read at the root in LoadMyUI; it bounds every loop over the
     * per-row arrays.
     */
    int MaxItemOne;

    AlertDialog kjDownloadFileDialog;
    View kjViewDownloadFile;
    NumProgressView kjDownloadFileProgress;
    /**
     * Download queue. In each map, HaveDownload 0 means the file is still to be fetched, and any
     * other value means it is done.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList();
    MyDownloadReceiver receiverDownload = null;

    /**
     * A single reused intent, so stopService in the download receiver targets the same service
     * that DownloadOneFile started.
     */
    final Intent intentDownloadFile=new Intent();


    ImageView kjEsc;


    //广告定义
    ViewGroup myBanner;
    NativeExpressAD nativeExpressAd;
    NativeExpressADView nativeExpressAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both receivers are registered before InitInfo, so broadcasts from a download started
        // here are not missed. The result code then picks between the exit dialog, the download
        // and a direct start.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_py_yd);

        global = (Global) getApplicationContext();

        //设置APP新的标题栏
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setCustomView(R.layout.actionbar_title_py_yin_diao);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            //自定义标题栏处理
            TextView actionbar_title_name = (TextView) findViewById(R.id.actionbar_title_py_yin_diao_name);
            //点击退出
            kjEsc=(ImageView)findViewById(R.id.actionbar_title_py_yin_diao_esc);
            kjEsc.setOnClickListener(listener);
        }


        //注册MUSIC广播
        receiverMusic = new MyMusicReceiver();
        IntentFilter filterMusic = new IntentFilter();
        filterMusic.addAction("com.valtavo.pinyinlearn.musicserviceone");
        registerReceiver(receiverMusic, filterMusic);
        //注册DOWNLOADFILE 广播
        receiverDownload = new MyDownloadReceiver();
        IntentFilter filterDownload = new IntentFilter();
        filterDownload.addAction("com.valtavo.pinyinlearn.downloadfileservice");
        registerReceiver(receiverDownload, filterDownload);


        //初始化，判断是否需要更新，是否需要下载
        int iInitResult=InitInfo();
        if(iInitResult==1)
        {
            //1表示不能连接网络，退出
            NoNetExit();
        }else
        if(iInitResult==2)
        {
            //2表示需要下载文件
            StartDownloadFile();
        }else {
            //0 表示不需要连接网络
            myStart();
        }
    }

    /**
     * Runs only once the data file is present: it builds the chart, then fills the banner
     * container with a native ad through Global.
     */
    private void myStart() {
        //启动成功
        InitKJ();

        //广告相关
        myBanner=(ViewGroup) findViewById(R.id.banner_learn_py_yd);
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAd,nativeExpressAdView,1);

    }

    /**
     * Returns 0, 1 or 2. Online, nothing is fetched only if the version file and the data file
     * both exist and the first local version line equals the remote one. Otherwise the folder is
     * created, the version file is fetched at once and the data file is queued. Offline, it
     * returns 0 if the folder and data file exist, else 1. Example: a matching version gives 0,
     * and a missing local version file gives 2.
     */
    private int InitInfo() {
        //0 表示正常
        //1 表示不能连接网络，退出
        //2 表示需要下载文件

        int iretval=0;

        UrlBookName="http://files.example/uploads/pinyinlearn/yindiao/py_yd.bin";
        LocalBookName="/data/data/com.valtavo.pinyinlearn/YinDiao/py_yd.bin";


        //判断当前有没有网络
        if(global.isNetworkAvailable(this))
        {
            int iNeedDownload = 0;
            // Both files must exist before versions are compared; a missing data file goes
            // straight to download.
            if(global.fileIsExists("/data/data/com.valtavo.pinyinlearn/YinDiao/version.txt") && global.fileIsExists(LocalBookName))
            {
                String fileVersion = global.ReadUrlLineContent("http://files.example/uploads/pinyinlearn/yindiao/version.txt",0);
                String localVersion = global.ReadLocalLineContent("/data/data/com.valtavo.pinyinlearn/YinDiao/version.txt",0);
                // A null local version also forces a download.
                if (localVersion != null){
                    //当前版本已经存在
                    if (localVersion.equals(fileVersion)){
                        iNeedDownload = 0;
                    }else {
                        //需要更新版本,先删除，在重新下载,
                        global.deleteDirectory("/data/data/com.valtavo.pinyinlearn/YinDiao");
                        iNeedDownload = 1;
                    }
                }else {
                    //没有当前版本记录
                    iNeedDownload = 1;
                }
            }else{
                //不存在，直接下载
                iNeedDownload=1;
            }
            if(iNeedDownload==1)
            {
                //需要下载
                //创建目录
                global.fileMkDir("/data/data/com.valtavo.pinyinlearn/YinDiao");
                //下载版本号
                global.DownloadUrlFile("http://files.example/uploads/pinyinlearn/yindiao/version.txt","/data/data/com.valtavo.pinyinlearn/YinDiao/version.txt");

                //开始下载文件。
                iAllDownloadNum=0;
                // The queue is rebuilt from empty on each call and holds just the one data file.
                arrListDownloadFile.clear();
                final HashMap<String, Object> m = new HashMap<String, Object>();
                m.put("FileMode", 0);
                m.put("Position", 0);
                m.put("URLAddr",UrlBookName);
                if(global.fileIsExists(LocalBookName))
                {
                    //已经下载，
                    m.put("HaveDownload",1);
                }else{
                    m.put("HaveDownload",0);
                }
                m.put("LocalAddr",LocalBookName);
                arrListDownloadFile.add(m);
                iAllDownloadNum++;

                //需要下载
                iretval = 2;
            }
        }else if(global.fileIsExists("/data/data/com.valtavo.pinyinlearn/YinDiao") && global.fileIsExists(LocalBookName))
        {
            //不需要更新，一定存在
            iretval=0;
        }else   //不存在
        {
            //初次调用，没有网络退出
            iretval=1;
        }

        return iretval;
    }


    /**
     * Opens LocalBookName with fsLib and passes the handle to baselib. The UI is built only when
     * fs_open returns 0 and Open does not return -1; otherwise a toast is shown and the list stays
     * empty.
     */
    private void InitKJ(){

        //打开文件
        int iReadOpenOk = 0;
        if (fsLib.fs_open(LocalBookName, 0) == 0) {
            if (baselib.Open(fsLib, 0) == -1) {
                iReadOpenOk = 0;
            }else {
                //重新加载UI
                LoadMyUI(0);
                iReadOpenOk = 1;
            }
        }
        if (iReadOpenOk==0) {
            Toast.makeText(this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers registered in onCreate. fsLib is closed even if InitKJ never
        // opened it, and an IOException is only logged.
        unregisterReceiver(receiverMusic);	//注销音乐服务
        unregisterReceiver(receiverDownload);	//注销下载广播
        try {
            fsLib.fs_close();//关闭打开的资料文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    //按钮处理
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.actionbar_title_py_yin_diao_esc:
                    EscActivity();
                    break;


                // The speaker's tag holds its row index from LoadMyUI. Playback starts at entry 0
                // in continuous mode, and MyMusicReceiver steps through the rest.
                case R.id.iv_speak_py_yd:
                    Mp3PlayMode=1;
                    CurrMulu = (Integer) v.getTag();
                    CurrItem= 0;
                    PlayPyMp3(0);
                    break;
            }
        }
    };

    //列表处理,单词播放
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            //避免播放双声
            if(Mp3PlayMode==0) {
                if (global.MusicPlayMode == 1) {
                    stopService(global.MusicIntentOne);
                }
                // The tapped grid identifies the row, whose entries store it in PyMule. If no grid
                // matches, CurrMulu keeps its previous value.
                for (int i = 0; i < MaxItemOne; i++) {
                    if (parent == gvShowContent[i]) {
                        CurrMulu = (Integer) listdata[i].get(position).get("PyMule");
                        break;
                    }
                }
                CurrItem = position;
                Mp3PlayMode = 0;
                //开始播放
                PlayPyMp3(0);
            }
        }
    };


    //发音
    private void PlayPyMp3(int iCare) {
        // Every clip is written to the same yd.mp3, so any running service is stopped before the
        // file is overwritten. MusicServiceOne is started with this screen's play mode so that the
        // end-of-clip broadcast can be matched.
        if(global.MusicPlayMode==1)
        {
            stopService(global.MusicIntentOne);
        }

        //取得单个拼音的MP3
        global.MusicCurrPlayPosition=0;
        // Only slot 0 of the shared play list is used.
        global.MusicPlayNameOne[global.MusicCurrPlayPosition]="/data/data/com.valtavo.pinyinlearn/YinDiao/yd.mp3";

		// baselib navigation keeps state, so it is reset to the root before stepping into the row
		// whose entry CurrItem is extracted.
		baselib.GoRoot();
		baselib.GoNextPath(CurrMulu);
        baselib.ReadContentToFileByPosition(CurrItem,1,"/data/data/com.valtavo.pinyinlearn/YinDiao/yd.mp3");

        //刷新界面
        RefreshKJ();

        if(global.MusicPlayNameOne!=null) {
            global.MusicIntentOne = new Intent();
            global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Yin_Diao);	// 音乐类别跟 广播接收器里的 play_mode 对应
            global.MusicIntentOne.setClass(this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }

    }
    private void StopPyMp3() {
        if(global.MusicPlayMode==1)
        {
            stopService(global.MusicIntentOne);
        }
    }


    //加载界面
    private int LoadMyUI(int iCare) {

        //获取布局管理器
        LayoutInflater inflaterPy = LayoutInflater.from(this);

        LinearLayout llpy=(LinearLayout)findViewById(R.id.ll_list_all_yd);
        if (iCare==0) {
            llpy.removeAllViews();
        }
        MyDensityUtil util = new MyDensityUtil();
        // Cell width in pixels, converted from Global's first font size as dp; the adapter
        // recomputes the same value for every cell it binds.
        final int MyItemWidth=util.dip2px(this,global.FontSizePx[0]);

        //回到根目录
        baselib.GoRoot();
        MaxItemOne = baselib.GetMaxItem();

        View mylayoutpy;

		//读取结点
        for(int i=0;i<MaxItemOne;i++)
        {
            //获取布局xml
            mylayoutpy= inflaterPy.inflate(R.layout.item_py_yd, llpy, false);

            final ImageView iv_speak = (ImageView) mylayoutpy.findViewById(R.id.iv_speak_py_yd);
            iv_speak.setOnClickListener(listener);
            iv_speak.setTag(i);	//设置ImageView的索引

			//显示拼音
            String sPy = baselib.ReadContentExByPosition(i,0);
			final TextView tv_py_yd_py = (TextView) mylayoutpy.findViewById(R.id.tv_py_yd_py);
			tv_py_yd_py.setText(sPy);
            tv_py_yd_py.setTypeface(global.tf_py);

			//音标列表
            gvShowContent[i] = (NoScrollGridView) mylayoutpy.findViewById(R.id.gridview_py_yd);
            gvShowContent[i].setColumnWidth(MyItemWidth);
            listdata[i] = new ArrayList<HashMap<String, Object>>();
            listdata[i].clear();
            //进入下级目录
            baselib.GoNextPath(i);
            int MaxItem = baselib.GetMaxItem();
            String sTemppy;
            for(int j=0;j< MaxItem;j++)
            {
                sTemppy = baselib.ReadContentExByPosition(j,0);
                final HashMap<String, Object> mpy = new HashMap<String, Object>();
                mpy.put("PyTxt", sTemppy);
                // PyMule and PyItem record the row and position, so click and highlight code can
                // map a cell back to the tree.
                mpy.put("PyMule", i);
                mpy.put("PyItem", j);
                listdata[i].add(mpy);
            }
            adapterpy[i] = new ListAllSimpleAdapter(this,listdata[i],
                    R.layout.item_pinyin, new String[] { "PyTxt" },
                    new int[] { R.id.gridview_py_txt });
            gvShowContent[i].setAdapter(adapterpy[i]);
            gvShowContent[i].setOnItemClickListener(itemListener);

			//返回上级目录
            baselib.GoPrePath();

            //添加进系统
            llpy.addView(mylayoutpy);
        }

        return 0;
    }

    /**
     * Rebinds every grid so getView recolors its cells against the current CurrMulu and CurrItem.
     */
    void RefreshKJ()
    {
        for (int i=0;i< MaxItemOne;i++) {
            adapterpy[i].notifyDataSetChanged();
        }
    }

    //退出处理函数
    private void EscActivity() {
        //直接退出
        finish();
        // Applies the exit animation pair after finish, so leaving the screen uses the back
        // transition.
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }


    /**
     * A dialog that cannot be cancelled, whose only button closes the screen; used when no data
     * exists and no network is available.
     */
    private void NoNetExit(){
        AlertDialog.Builder kjNoNetDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        kjNoNetDialog.setTitle(R.string.str_not_net);
        kjNoNetDialog.setIcon(R.drawable.setting_tishi);
        kjNoNetDialog.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        kjNoNetDialog.setCancelable(false);
        kjNoNetDialog.show();
    }


    /**
     * Skips queue entries whose HaveDownload is nonzero (an Integer's hashCode equals its value).
     * It then starts the service for the first pending entry and shows a progress dialog that the
     * back key cannot close. If none is pending, the chart starts at once. Example: one entry with
     * HaveDownload 1 leaves iCurrDownloadNo at 1, equal to the size, so myStart runs.
     */
    private void StartDownloadFile() {
        iCurrDownloadNo=0;
        while (iCurrDownloadNo<arrListDownloadFile.size() && arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() != 0) {
            iCurrDownloadNo++;
        }
        if(iCurrDownloadNo<arrListDownloadFile.size()) {
            //还有需要下载的文件，开始下载，
            if(!global.isNetworkAvailable(this)) {
                //没有网络，要退出
                NoNetExit();
            }else {
                //有网络直接下载已经准备好
                //启动下载服务
                DownloadOneFile(iCurrDownloadNo);

                //显示进度条
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = (NumProgressView) kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);

                //显示对话框提示
                TextView tvTitle = new TextView(this);
                tvTitle.setText(R.string.str_download_learn);
                tvTitle.setPadding(20, 30, 20, 20);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setTextSize(32);
                tvTitle.setTextColor(Color.MAGENTA);

                kjDownloadFileDialog = new AlertDialog.Builder(this)
                        .setCustomTitle(tvTitle)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    //屏蔽返回键
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        })
                        .create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();

                MyDensityUtil util=new MyDensityUtil();
                //给完成对话框指定属性
                WindowManager.LayoutParams p = kjDownloadFileDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;   //宽度设置为屏幕宽度
                // Dialog height is half the screen height in pixels; 1920 gives 960.
                p.height = util.getScreenHeight(this)*1/2;
                kjDownloadFileDialog.getWindow().setAttributes(p);
            }
        }else {
            //没有需要下载的文件，直接启动
            myStart();
        }
    }

    //开始下载单个文件
    private void DownloadOneFile(int iDownloadNo) {
        // Passes the entry's URL and local path as in_file and out_file. The request is tagged
        // with this screen's user_mode so MyDownloadReceiver can ignore broadcasts meant for other
        // screens.
        if(iCurrDownloadNo<arrListDownloadFile.size()) {
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Yin_Diao);	//标准模式
            intentDownloadFile.putExtra("in_file",arrListDownloadFile.get(iDownloadNo).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file",arrListDownloadFile.get(iDownloadNo).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }


    /**
     * Reacts only to end-of-clip broadcasts (music 1) for this screen's play mode. In continuous
     * mode it advances CurrItem and plays the next entry of the same row until the row is
     * exhausted, then returns to single mode; in single mode it stops the service. Example: a
     * four-entry row plays items 0 to 3, and the end of item 3 raises CurrItem to 4, which ends
     * the run.
     */
    public class MyMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();	//获取音乐类型
            int music_type_code = bundle.getInt("music"); //1 表示播放结束
            if(music_type_code!=0){
                if(music_type_code==1){
                    if (bundle.getInt("play_mode")==Constants.MP3_PLAY_MODE_Pin_Yin_Yin_Diao) {
                        if (Mp3PlayMode==1)
                        {
                            CurrItem++;
                            if (CurrItem<listdata[CurrMulu].size())
                            {
                                PlayPyMp3(0);
                            }else{
                                //不继续播放，改为单次
                                Mp3PlayMode=0;
                            }
                        }else{
                            //关闭一次播放
                            StopPyMp3();
                        }
                    }
                }
        }
    }
    }


    /**
     * Makes every cell square, sized from Global's font size, and sets its pinyin font and color
     * on each bind.
     */
    public class ListAllSimpleAdapter extends SimpleAdapter {
        public ListAllSimpleAdapter(Context context,
                                    List<? extends Map<String, ?>> data, int resource, String[] from,
                                    int[] to) {
            super(context, data, resource, from, to);
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            //动态调整Gridview中元素的大小
            ViewGroup.LayoutParams layoutParams;
            MyDensityUtil util = new MyDensityUtil();
            final int MyItemWidth=util.dip2px(PyYinDiaoActivity.this,global.FontSizePx[0]);
            layoutParams = new RelativeLayout.LayoutParams(MyItemWidth,MyItemWidth);
            view.setLayoutParams(layoutParams);

            //找到当前对象所在目录
            int iCurrMulu=0;
            // Uses the same grid lookup as the click listener; a cell whose grid is not found is
            // treated as row 0.
            for(int i=0;i<MaxItemOne;i++)
            {
                if(parent == gvShowContent[i])
                {
                    iCurrMulu = (Integer) listdata[i].get(position).get("PyMule");
                    break;
                }
            }
            //设置颜色
            TextView tv = (TextView) view
                    .findViewById(R.id.gridview_py_txt);
            //设置字体
            tv.setTypeface(global.tf_py);

            // Only the cell at CurrMulu and CurrItem gets the selected color, so RefreshKJ moves
            // the highlight as playback advances.
            if (iCurrMulu == CurrMulu && position == CurrItem ) {
                tv.setTextColor(global.PySelectColor);
            } else {
                tv.setTextColor(global.PyColor);
            }
            tv.setTextSize(global.FontSizeHz[0]);

            return view;
        }
    }


    //辅助下载文件广播
    //意图接收者
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if(bundle.getInt("user_mode")==Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Yin_Diao){  //是否标准模式
                int mode = bundle.getInt("mode");

                if(mode == 4){
                    //下载完成
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload",1);

                    //停止下载服务
                    if (global.isServiceRunning(PyYinDiaoActivity.this,DownloadFileService.class.getName())) {
                        stopService(intentDownloadFile);
                    }
                    //开始下载下一个文件
                    iCurrDownloadNo++;
                    // Uses the same skip rule as StartDownloadFile: entries with nonzero
                    // HaveDownload are passed over.
                    while(iCurrDownloadNo<arrListDownloadFile.size() && arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() != 0)
                    {
                        iCurrDownloadNo++;
                    }
                    if(iCurrDownloadNo<arrListDownloadFile.size()) {
                        DownloadOneFile(iCurrDownloadNo);
                    }else{

                        //完成下载所有文件，显示进度条100%
                        kjDownloadFileDialog.dismiss();
                        myStart();
                        kjDownloadFileProgress.setProgress(1);
                    }

                }else
                if(mode==5){
                    //下载错误
                    Toast.makeText(PyYinDiaoActivity.this, "下载错误 = "+iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    // Leaves the screen after any download error, so the chart is never built from
                    // a partial file.
                    EscActivity();
                }else
                if(mode==6){
                    //下载进度
                    float dataProgress = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(dataProgress);
                }
            }
        }
    }
}
