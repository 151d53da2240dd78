/*
 * Lets the user browse Chinese characters grouped under pinyin headings, after making sure the
 * local character data file is present and current. onCreate registers a broadcast receiver and
 * asks InitInfo whether to stop, download or start. When a download is needed, StartDownloadFile
 * and the receiver walk a queue of file records one at a time, updating a progress dialog until
 * every record is marked downloaded. myStart then opens the data file with the linked libraries
 * and builds one collapsible title and grid per pinyin group. Tapping a title expands it, and
 * tapping a character opens the detail screen with that entry's position.
 */
package com.valtavo.pinyinlearn.hzinput;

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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.DownloadFileService;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyDensityUtil;
import com.valtavo.pinyinlearn.system.NoScrollGridView;
import com.valtavo.pinyinlearn.system.NumProgressView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.hzfunc.HZPinyinClass;
import com.alvonex.zuokufunc.LinkLibClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download queue, expanded-group state and open data libraries are shared fields between the
 * lifecycle methods, click listeners and the download receiver, all of which run on the main
 * thread.
 */
public class HzSearchByPyActivity extends AppCompatActivity {
    /**
     * One list per pinyin group, filled by LoadMyUI; the slot index is the group's title index,
     * which is also stored as the grid's tag so clicks can find their list. The array has 100
     * slots.
     */
    ArrayList<HashMap<String, Object>>[] listdata = new ArrayList[100];				//存放不定长变化的每个字词数据
    /**
     * Grid for each group; each starts hidden and only the one at oldSelectPyPos is visible.
     */
    NoScrollGridView gvShowContent[] = new NoScrollGridView[100];
    TextView[] tvtitle = new TextView[100];								//每个拼音小标题
    /**
     * Holds the single expanded group index; the click listener hides the previous grid before
     * showing a new one, so at most one is open.
     */
    int oldSelectPyPos = -1;									//上一次声母选中位置从0开始算，-1说明没有选中，只显示声母
    FileSystemClass fsLib = new FileSystemClass();
    LinkLibClass linklib = new LinkLibClass();
    LinkLibClass.struLinkLibContentInfo linkinfo_py = new LinkLibClass.struLinkLibContentInfo();
    HZPinyinClass mypinyinclass = new HZPinyinClass();

    /**
     * Count of queued records, kept alongside arrListDownloadFile, which holds the records
     * themselves.
     */
    int iAllDownloadNum = 0;										//文件总个数
    /**
     * Shared cursor between StartDownloadFile and the receiver; it must point at the record in
     * flight when a success broadcast arrives, because that record is the one marked done.
     */
    int iCurrDownloadNo = 0;										//当前下载文件序号从0开始算
    /**
     * Each record maps FileMode, Position, URLAddr, LocalAddr and HaveDownload, where HaveDownload
     * is Integer 1 or 0.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();

    Global global;
    MyDownloadReceiver receiverDownload = null;
    AlertDialog kjDownloadFileDialog;					//文件下载界面
    View kjViewDownloadFile;							//文件下载自定义布局
    NumProgressView kjDownloadFileProgress;				//文件下载进度条
    ViewGroup myBanner;									//横幅广告
    /**
     * Reused for every download and passed to stopService, so the same intent must be kept that
     * started the service.
     */
    final Intent intentDownloadFile = new Intent();

    NativeExpressAD bv;
    NativeExpressADView bvView;

    //左上角功能按键
    ImageView kjEsc;									//功能键

    //下载变量参数
    String UrlBookName, LocalBookName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_search_by_py);

        //全局变量
        global = (Global)getApplicationContext();

        //上方的actionbar
        ActionBar actionbar = getSupportActionBar();				//actionbar标题栏
        if(actionbar != null) {
            //设置自定义的标题栏
            actionbar.setCustomView(R.layout.actionbar_title_hz_search_by_py);
            actionbar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView myTitle = findViewById(R.id.actionbar_title_hz_search_by_py_name);
            myTitle.setText(getString(R.string.str_main_search));

            //ESC退出
            kjEsc = findViewById(R.id.actionbar_title_hz_search_by_py_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // 获得广播消息
        receiverDownload = new MyDownloadReceiver();
        IntentFilter filterDownload = new IntentFilter();
        filterDownload.addAction("com.valtavo.pinyinlearn.downloadfileservice");
        // Registered before InitInfo so progress broadcasts from a download started right after
        // are not missed; onDestroy unregisters it.
        ContextCompat.registerReceiver(this, receiverDownload, filterDownload, ContextCompat.RECEIVER_NOT_EXPORTED);

        //文件下载
        int iResult = InitInfo();
        // Result 1 means no network and no usable local data, 2 means a download was queued, 0
        // means the local file can be opened directly.
        if(iResult == 1){
            NoNetExit();
        }else if(iResult == 2){
            StartDownloadFile();
        }else{
            myStart();
        }
    }
    //程序开始
    private void myStart(){
        InitKJ();

        //广告
        myBanner = findViewById(R.id.banner_search_by_py);
        global.Tencent_ShowNativeAD(myBanner, bv, bvView, 0);
    }

    //初始化系统变量
    private int InitInfo(){
        // Stays 0 unless a download is queued (2) or the offline case lacks the data file (1).
        int iResult = 0;

        UrlBookName = "http://www.learnapp.example/uploads/pinyinlearn/hzsearch/py_learn_hz.bin";
        LocalBookName = "/data/data/com.valtavo.pinyinlearn/HZ/py_learn_hz.bin";

        // Set when either local file is missing, the local version line is null, or it differs
        // from the remote first line; e.g. local "3" vs remote "4" triggers deletion of the whole
        // HZ folder and a new download.
        boolean bUpdateVersion = false;
        if(global.isNetworkAvailable(this)){
            //找到网络表示有网络情况
            //如果没有下载本地文件，强制更新
            if (global.fileIsExists("/data/data/com.valtavo.pinyinlearn/HZ/version.txt") && global.fileIsExists(LocalBookName)) {
                String szNetVersion = global.ReadUrlLineContent("http://www.learnapp.example/uploads/pinyinlearn/hzsearch/version.txt", 0);
                String szLocalVersion = global.ReadLocalLineContent("/data/data/com.valtavo.pinyinlearn/HZ/version.txt", 0);
                if (szLocalVersion != null) {
                    if (szLocalVersion.equals(szNetVersion)) {
                        bUpdateVersion = false;
                    } else {
                        bUpdateVersion = true;
                        //需要删除原来的全部文件下载最新版本
                        global.deleteDirectory("/data/data/com.valtavo.pinyinlearn/HZ");
                    }
                } else {
                    bUpdateVersion = true;
                }
            } else {
                bUpdateVersion = true;
            }
            if (bUpdateVersion) {
                // The folder may have just been deleted, so it is recreated before version.txt is
                // written into it.
                global.fileMkDir("/data/data/com.valtavo.pinyinlearn/HZ");
                global.DownloadUrlFile("http://www.learnapp.example/uploads/pinyinlearn/hzsearch/version.txt", "/data/data/com.valtavo.pinyinlearn/HZ/version.txt");
                //创建文件下载队列
                iAllDownloadNum = 0;
                arrListDownloadFile.clear();
                // Queue holds just this one record; HaveDownload is 1 only if the book survived,
                // which after a version mismatch it will not, since the folder was removed.
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("FileMode",  0);	//枚举进行排列即可，然后可以在Event在做判断就行
                map1.put("Position",  0);
                map1.put("URLAddr",  UrlBookName);
                if (global.fileIsExists(LocalBookName)) {
                    map1.put("HaveDownload", 1);		//已经下载
                } else {
                    map1.put("HaveDownload", 0);		//未下载
                }
                map1.put("LocalAddr",  LocalBookName);
                arrListDownloadFile.add(map1);
                iAllDownloadNum++;
                // Even if HaveDownload is 1, result 2 is returned; StartDownloadFile then finds
                // nothing pending and calls myStart.
                iResult = 2;
            }
        }else{
            //如果没有网络，只需要判断是否下载过即可
            if (global.fileIsExists("/data/data/com.valtavo.pinyinlearn/HZ")) {
                // Offline the version check is skipped and an existing book is used as is.
                if (!global.fileIsExists(LocalBookName)) {
                    iResult = 1;
                }
            } else {
                iResult = 1;
            }
        }
        return iResult;
    }
    private void InitKJ(){
        boolean bRet = true;
        if(bRet){
            // fs_open returning 0 is treated as success; any other value only shows a toast and
            // leaves the list empty.
            int iResult = fsLib.fs_open(LocalBookName, 0);
            if(iResult == 0){
                bRet = true;
                linklib.Open(fsLib, 0);
                // Sub-library 1 supplies the file handle and base address that the pinyin reader
                // works from, so Open must follow linklib.Open.
                linkinfo_py = linklib.GetSubLibAddr(1);
                //拼音类初始化
                mypinyinclass.Open(linkinfo_py.fp, linkinfo_py.Addr);

                LoadMyUI(0);
            }else{
                bRet = false;
            }
        }
        if(!bRet){
            Toast.makeText(this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
        }
    }
    private void NoNetExit(){
        // Without network and data the only way out is the exit button, which finishes the
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        builder.setCancelable(false);		//Back键返回无效，只能选择
        builder.show();
    }
    //开始下载文件
    private void StartDownloadFile(){

        //寻找一个没有下载的任务进行下载
        iCurrDownloadNo = 0;
        // Finds the first record whose HaveDownload is 0; Integer.hashCode returns the stored
        // value, so the test matches unfinished records.
        while(iCurrDownloadNo < arrListDownloadFile.size()){
            if(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0){
                break;
            }
            iCurrDownloadNo++;
        }

        // If the cursor ran past the end, every record is already present and the list is built at
        // once.
        if(iCurrDownloadNo < arrListDownloadFile.size()){
            if(!global.isNetworkAvailable(this)){
                NoNetExit();
            }else{	//开始下载
                //启动下载服务
                DownloadOneFile(iCurrDownloadNo);

                //下载界面view
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0f);

                //界面标题
                TextView myTitle = new TextView(this);
                myTitle.setText(R.string.str_download_learn);
                myTitle.setPadding(20, 30, 20, 20);
                myTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                myTitle.setTextSize(32);
                myTitle.setTextColor(Color.MAGENTA);
                kjDownloadFileDialog = new AlertDialog.Builder(this)
                        .setCustomTitle(myTitle)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consuming Back keeps the dialog up until the download ends;
                                // touching outside is blocked too.
                                return keyCode == KeyEvent.KEYCODE_BACK;
                            }
                        })
                        .create();
                //设置界面
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                MyDensityUtil util = new MyDensityUtil();
                WindowManager.LayoutParams dialogParams = kjDownloadFileDialog.getWindow().getAttributes();
                dialogParams.width  = WindowManager.LayoutParams.MATCH_PARENT;
                // Dialog fills the width and half the screen height, applied after show so the
                // window exists.
                dialogParams.height = (util.getScreenHeight(this)*1)/2;
                kjDownloadFileDialog.getWindow().setAttributes(dialogParams);
            }
        }else{
            //没有需要下载的文件，直接开始
            myStart();
        }
    }
    private void DownloadOneFile(int iFileNo){
        if(iCurrDownloadNo < arrListDownloadFile.size()) {
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Search_HZ);
            // URL and local path come from the record at iFileNo and are sent to the service as
            // in_file and out_file.
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(iFileNo).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(iFileNo).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }
    // 处理页面初始加载的内容
    private int LoadMyUI(int _iMode){
        int ret = 0;
        LayoutInflater inflater = LayoutInflater.from(HzSearchByPyActivity.this);
        //标题内容列表
        LinearLayout linearlayout = this.findViewById(R.id.ll_hz_search_by_py);

        // Mode 0 clears earlier rows first; other modes append to what is already shown.
        if(_iMode == 0) {
            linearlayout.removeAllViews();
        }
        int iPosition = 0;
        int iTotalNum = 0;
        // Group titles come from the pinyin reader; index i of this array matches search position
        // i below.
        String[] pyTitles = mypinyinclass.ReadPinyinString(0);

        for(int i=0; i<pyTitles.length; i++) {
            iPosition = mypinyinclass.GetPinyinSearchPos(i);
            // Each character entry takes 5 units, so the gap to the next group's start divided by
            // 5 gives the count; e.g. starts 100 and 150 give 10 characters.
            iTotalNum = (mypinyinclass.GetPinyinSearchPos(i + 1) - iPosition) / 5;

            //声母标题
            View view_content_title = inflater.inflate(R.layout.item_list_title_hz_search_py, linearlayout, false);
            // The tag carries the group index to myClickListener, which uses it to index
            // gvShowContent and tvtitle.
            view_content_title.setTag(i);
            view_content_title.setOnClickListener(myClickListener);
            tvtitle[i] = view_content_title.findViewById(R.id.tv_list_title_py);
            tvtitle[i].setText(pyTitles[i]);
            TextView tvnum = view_content_title.findViewById(R.id.tv_list_title_py_num);
            tvnum.setText("共" + iTotalNum + "个");
            linearlayout.addView(view_content_title);

            //汉字列表
            View view_GridView = inflater.inflate(R.layout.item_list_hz_search_by_py, linearlayout, false);
            gvShowContent[i] = view_GridView.findViewById(R.id.gv_hz_search_by_py_content);
            gvShowContent[i].setVisibility(View.GONE);
            gvShowContent[i].setTag(i);
            listdata[i] = new ArrayList<HashMap<String, Object>>();
            listdata[i].clear();

            for (int j = 0; j < iTotalNum; j++) {
                // The character text sits at offset 4 within its 5-unit entry; for a group
                // starting at 100 the third character is read at 100+2*5+4 = 114.
                String szHZ = mypinyinclass.ReadPy(iPosition+j*5+4, 1);
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("py", szHZ);
                // The entry start, not the grid row, is kept so the detail screen receives the
                // data position.
                map1.put("position", iPosition+j*5);
                listdata[i].add(map1);
            }
            String[] str = new String[]{"py"};
            int[] is = new int[]{R.id.tv_hz_search_by_py_py};
            // Only the py key is bound, to the single text view in each cell.
            ListAllSimpleAdapter simpleAdapter = new ListAllSimpleAdapter(this, listdata[i], R.layout.item_hz_search_by_py, str, is);
            gvShowContent[i].setAdapter(simpleAdapter);

            gvShowContent[i].setOnItemClickListener(itemclicklistener);
            gvShowContent[i].setSelection(0);
            linearlayout.addView(view_GridView);
        }
        return ret;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Undoes the registration made in onCreate.
        unregisterReceiver(receiverDownload);
        if (bvView != null) {
            bvView.destroy();	//销毁view
        }
        try {
            // Releases the book opened by InitKJ.
            fsLib.fs_close();//关闭打开的资料文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    //各种事件按键处理
    private AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Grid tag is the group index set in LoadMyUI, selecting which list the row belongs
            // to.
            int index = (Integer) parent.getTag();
            // Replaces the row index with the stored entry start, e.g. row 2 of a group starting
            // at 100 sends 110.
            position = (Integer) listdata[index].get(position).get("position");
            Intent intent = new Intent();
            intent.putExtra("PYPosition", position);
            intent.setClass(HzSearchByPyActivity.this, HzSearchByPy2Activity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };
    //各种事件按键处理
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.actionbar_title_hz_search_by_py_esc) {
                //Esc退出当前程序
                EscActivity();
            } else if (id == R.id.ll_list_title_py) {
                int index = (Integer) v.getTag();
                // Three cases: nothing open, so open this one; the same title again, so collapse
                // it; a different title, so collapse the old one and open the new one.
                if (oldSelectPyPos == -1) {
                    //第一个选中
                    gvShowContent[index].setVisibility(View.VISIBLE);
                    tvtitle[index].setTextColor(Color.RED);
                    oldSelectPyPos = index;
                } else if (oldSelectPyPos == index) {
                    //选中同样的一个退回到原始没有选中状态
                    gvShowContent[oldSelectPyPos].setVisibility(View.GONE);
                    // Collapsing restores black text and resets the state to none open.
                    tvtitle[oldSelectPyPos].setTextColor(Color.BLACK);
                    oldSelectPyPos = -1;
                } else {
                    //不是一个的新的状态选中
                    gvShowContent[oldSelectPyPos].setVisibility(View.GONE);
                    tvtitle[oldSelectPyPos].setTextColor(Color.BLACK);
                    // The new group is highlighted in red.
                    gvShowContent[index].setVisibility(View.VISIBLE);
                    tvtitle[index].setTextColor(Color.RED);
                    oldSelectPyPos = index;
                }
            }
        }
    };
    //返回主页面
    private void EscActivity() {
        // Finishing before overriding the transition makes the back animation play for this exit.
        finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    //下载文件监听事件
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intentReceive) {
            Bundle bundleReceive = intentReceive.getExtras();
            // Broadcasts from downloads for other screens share the action, so the user_mode extra
            // filters them.
            if(bundleReceive.getInt("user_mode") == Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Search_HZ) {
                int iReceiveMode = bundleReceive.getInt("mode");
                // Mode 4 is handled as success, 5 as failure and 6 as a progress update.
                if (iReceiveMode == 4) {
                    //下载成功
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload",  1);		//已经下载
                    if(global.isServiceRunning(HzSearchByPyActivity.this, DownloadFileService.class.getName())){
                        stopService(intentDownloadFile);
                    }
                    //进入下一个下载
                    iCurrDownloadNo++;
                    while(iCurrDownloadNo < arrListDownloadFile.size()){
                        if(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0){
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        iCurrDownloadNo++;
                    }
                    // When the cursor passes the last record the dialog closes and the list is
                    // built.
                    if(iCurrDownloadNo >= arrListDownloadFile.size()){
                        //全部下载完消息
                        kjDownloadFileDialog.dismiss();
                        myStart();
                        kjDownloadFileProgress.setProgress(1f);
                    }
                } else if (iReceiveMode == 5) {
                    // Any failure closes the screen; no retry is made.
                    Toast.makeText(HzSearchByPyActivity.this, "下载错误 = "+iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    EscActivity();
                } else if (iReceiveMode == 6) {
                    // 显示进度
                    float fProgress = bundleReceive.getFloat("progress");
                    // Progress arrives as a float that is passed straight to the view, which
                    // StartDownloadFile set to 0.
                    kjDownloadFileProgress.setProgress(fProgress);
                }
            }
        }
    }

    //定制每一行内容
    private class ListAllSimpleAdapter extends SimpleAdapter {
        /**
         * Passes the row maps and the py-to-view binding straight to SimpleAdapter.
         */
        public ListAllSimpleAdapter(Context context,
                                    List<? extends Map<String,?>> data,int resource,
                                    String[] from,int[] to) {
            super(context, data, resource, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows render exactly as SimpleAdapter builds them.
            return super.getView(position, convertView, parent);
        }
    }
}
