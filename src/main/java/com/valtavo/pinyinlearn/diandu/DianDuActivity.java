/*
 * Shows a paged picture textbook with tappable read-aloud boxes and plays the audio clip behind
 * each box. onCreate registers three broadcast receivers, then InitInfo picks one of three paths:
 * leave when there is no network and no local book, download the book through DownloadFileService
 * (followed by MyDownloadReceiver and a progress dialog), or start at once. myStart opens the
 * packed book file through InitKJ and binds MyPagerAdapter. Each page is drawn by DrawOnePage from
 * a page image written to disk plus the box list from GetOnePageDDInfo; taps are matched against
 * those boxes and PlayPyMp3 writes out and plays the clip, moving on to the next clip of the unit
 * in continuous mode. Page caches OnePageDDInfo and AllZoomImageView hold 100 slots indexed by
 * pager position, and OneUnitDDInfo holds the boxes of the one unit loaded at a time.
 */
package com.valtavo.pinyinlearn.diandu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.mydb.DBMyBooks;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.DownloadFileService;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyDensityUtil;
import com.valtavo.pinyinlearn.system.NumProgressView;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.zuokufunc.BaseLibClass;
import com.alvonex.zuokufunc.LinkLibClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The DianDu activity.
 * <p>
 * 课本点读，播放点读内容
 */
public class DianDuActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "DianDuActivity";

    /**
     * The Global.
     */
    Global global;

    /**
     * The Mp.
     */
    MediaPlayer mp;

    //页面切换的广播接收器
    private MyReceiver receiver = null;
    //设置变化的广播接收器
    private MyReceiver1 receiver1 = null;

    /**
     * The K jesc.
     */
    ImageView kjEsc;//exit
    /**
     * The K j play.
     */
    ImageView kjPlay;//播放
    /**
     * The K j mulu.
     */
    ImageView kjMulu;//目录
    /**
     * The K j setting.
     */
    ImageView kjSetting;//设置

    /**
     * The M pager.
     */
    ViewPager mPager;// 页卡内容
    /**
     * The M adapter.
     */
    MyPagerAdapter mAdapter;
    /**
     * The K j show chi.
     */
    TextView kjShowChi;

    /**
     * The base lib kb.
     */
    BaseLibClass base_lib_kb = new BaseLibClass();
    /**
     * The base lib dd kb.
     */
    BaseLibClass base_lib_dd_kb = new BaseLibClass();
    /**
     * The iCurrKBPage.
     */
    int iCurrKBPage = 0;//当前页，相当于开始页
    /**
     * The iMaxKBPage.
     */
    int iMaxKBPage = 0;//总的最大页
    /**
     * The iStartKBPage.
     */
    int iStartKBPage = 0;//开始学习页
    /**
     * The iCurrUnit.
     */
    int iCurrUnit = -1;//当前单元
    /**
     * The iMaxUnit.
     */
    int iMaxUnit = 0;//单元数
    /**
     * The all kb info.
     */
    ArrayList<HashMap<String, Object>> AllKBInfo = new ArrayList<HashMap<String, Object>>();//所有目录信息
    /**
     * The current unit dd info.
     */
    ArrayList<HashMap<String, Object>> OneUnitDDInfo = new ArrayList<>();//单个单元的点读内容
    /**
     * The one page dd info.
     */
    ArrayList<HashMap<String, Object>>[] OnePageDDInfo = new ArrayList[100];//一页的点读内容
    /**
     * The all zoom image view.
     */
    ZoomImageView[] AllZoomImageView = new ZoomImageView[100];//每页的显示组件

    /**
     * The voice play mode.
     */
    int iCurrVoicePlayMode = 0;//单个点读为0，自动连续播放为1
    /**
     * The current voice play position.
     */
    int iCurrVoicePosition = -1;//当前播放位置，-1：不播放
    /**
     * The i current voice real position.
     */
    int iCurrVoiceRealPosition = 0;//当前点读内容真实位置
    /**
     * The i curr show translate.
     */
    int iCurrShowTranslate = 1;//是否显示翻译
    /**
     * The i curr show dd box.
     */
    int iCurrShowDDBox = 1;//是否显示点读矩形框

    /**
     * The dd mp 3 name.
     */
    String dd_mp3_name;//点读mp3文件名
    //分别是对应学习文件的下载地址和本地存放地址
    String UrlBookName;
    /**
     * Local path of the packed book file; InitInfo checks that it exists and InitKJ opens it
     * through fsLib.
     */
    String LocalBookName;
    /**
     * The file system lib.
     */
    FileSystemClass fsLib = new FileSystemClass();//课本库
    /**
     * The Linklib.
     */
    LinkLibClass linklib = new LinkLibClass();//库连接类
    /**
     * The linkinfo py book.
     */
    LinkLibClass.struLinkLibContentInfo linkinfo_py_book = new LinkLibClass.struLinkLibContentInfo();//课本库
    /**
     * The linkinfo py dd.
     */
    LinkLibClass.struLinkLibContentInfo linkinfo_py_dd = new LinkLibClass.struLinkLibContentInfo();//单个点读文件库

    /**
     * The i download num.
     */
    int iAllDownloadNum = 0;//需要下载的文件数
    /**
     * The i current download no.
     */
    int iCurrDownloadNo = 0;//正在下载第几个文件
    /**
     * The downfile info.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();//下载的信息
    /**
     * The kj view download file.
     */
    View kjViewDownloadFile;//下载文件块
    /**
     * The kj download file dialog.
     */
    AlertDialog kjDownloadFileDialog;//下载文件对话框
    /**
     * The kj download file progress.
     */
    NumProgressView kjDownloadFileProgress;//下载文件进度显示
    /**
     * The receiver download.
     */
    MyDownloadReceiver receiverDownload = null;//下载文件的广播接收器
    /**
     * The intent download file.
     */
    final Intent intentDownloadFile = new Intent();

    /**
     * The Tencent bv.
     */
    UnifiedBannerView Tencent_bv;

    /**
     * The i learn num.
     */
    int iLearnNum = 0;//学习次数，用于插屏广告计数
    /**
     * The my banner view.
     */
    ViewGroup myBannerView;//横幅
    /**
     * The iad.
     */
    UnifiedInterstitialAD iad;//插屏广告
    /**
     * Ad position id passed to the UnifiedInterstitialAD constructor in Tencent_LoadIntersitialAD.
     */
    private static final String VideoID = "YOUR_GDT_INTERSTITIAL_POS_ID";//插屏广告位ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_du);

        // The cast holds only when the manifest's application class is Global; global supplies
        // settings flags, the books DAO and the file and network helpers used throughout.
        global = (Global) getApplicationContext();

        // 自定义 ActionBar 布局内容
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            // The custom view must be set before the findViewById calls below, because the exit,
            // play and contents buttons live in the action bar layout, not in the content layout.
            mActionBar.setCustomView(R.layout.actionbar_title_dian_du);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            //返回
            kjEsc = findViewById(R.id.actionbar_title_dian_du_esc);
            kjEsc.setOnClickListener(this);
            //播放或停止
            kjPlay = findViewById(R.id.actionbar_title_dian_du_play);
            kjPlay.setOnClickListener(this);
            //目录
            kjMulu = findViewById(R.id.actionbar_title_dian_du_mulu);
            kjMulu.setOnClickListener(this);
        }

        // 移动活动，取得当前页面
        receiver = new MyReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.valtavo.pinyinlearn.mainpageactivity");
        registerReceiver(receiver, mFilter);
        // 保存设置信息
        receiver1 = new MyReceiver1();
        IntentFilter mFilter1 = new IntentFilter();
        mFilter1.addAction("com.valtavo.pinyinlearn.global");
        registerReceiver(receiver1, mFilter1);
        //下载文件
        receiverDownload = new MyDownloadReceiver();
        IntentFilter mFilterDownload = new IntentFilter();
        mFilterDownload.addAction("com.valtavo.pinyinlearn.downloadfileservice");
        registerReceiver(receiverDownload, mFilterDownload);


        //看网络是否连接，如果连接，判断要不要下载文件，否则显示提示，返回主窗口
        int int_is_down = InitInfo();
        if (int_is_down == 1) {//现在又没有网络
            NoNetExit();
        } else if (int_is_down == 2) {//要下载文件
            StartDownloadFile();
        } else {//直接启动
            myStart();
        }
    }

    /**
     * 退出
     */
    private void NoNetExit() {
        // The dialog cannot be cancelled and has one button, so the only way out is EscActivity,
        // which finishes the activity.
        AlertDialog.Builder alert_no_net = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alert_no_net.setTitle(R.string.str_not_net);
        alert_no_net.setIcon(R.drawable.setting_tishi);
        alert_no_net.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        alert_no_net.setCancelable(false);
        alert_no_net.show();
    }

    /**
     * 检查网络和课本文件
     *
     * @return 1：没有网络 2：需要更新 0：直接启动
     */
    private int InitInfo() {
        // With a network, the first line of the remote and local version files are compared. Equal
        // lines return 0. Different lines delete the book directory and return 2, and a missing
        // book or version file also returns 2. Offline, it returns 0 only when both the directory
        // and the book file exist.
        String strLocalName = "";
        String strUrlVerName = "";

        UrlBookName = "http://www.pinyin-vendor.example/uploads/pinyinlearn/kebeidiandu/py_kebei.bin";
        LocalBookName = "/data/data/com.valtavo.pinyinlearn/KeBei/py_kebei.bin";

        boolean bIsNetOk = global.isNetworkAvailable(this);
        if (bIsNetOk) {//有网络了，要下载文件
            //检查是否已经没有了相对应目录
            boolean bIsHaveExsits = false;
            boolean bIsSameVersion = false;
            strLocalName = "/data/data/com.valtavo.pinyinlearn/KeBei/version.txt";
            bIsHaveExsits = global.fileIsExists(strLocalName) && global.fileIsExists(LocalBookName);
            if (bIsHaveExsits) {//检查版本是否相同
                strUrlVerName = "http://www.pinyin-vendor.example/uploads/pinyinlearn/kebeidiandu/version.txt";
                strUrlVerName = global.ReadUrlLineContent(strUrlVerName, 0);
                strLocalName = global.ReadLocalLineContent("/data/data/com.valtavo.pinyinlearn/KeBei/version.txt", 0);
                if (strLocalName != null) {
                    if (strLocalName.equals(strUrlVerName)) {
                        bIsSameVersion = true;
                    } else {
                        bIsSameVersion = false;
                        //不相同，删除原来目录中所有文件
                        global.deleteDirectory("/data/data/com.valtavo.pinyinlearn/KeBei");
                    }
                }
            }
            if (!bIsHaveExsits || !bIsSameVersion) {
                // The directory is created again and a fresh version.txt is fetched before the
                // book is queued, so the next launch compares against the new version.
                global.fileMkDir("/data/data/com.valtavo.pinyinlearn/KeBei");
                //下载版本文件
                global.DownloadUrlFile("http://www.pinyin-vendor.example/uploads/pinyinlearn/kebeidiandu/version.txt", "/data/data/com.valtavo.pinyinlearn/KeBei/version.txt");
                //清空需要下载的数
                iAllDownloadNum = 0;
                arrListDownloadFile.clear();
                //生成学习文件下载
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("FileMode", 0);//下载文件
                map.put("Position", 0);//下载文件位置
                map.put("URLAddr", UrlBookName);
                // HaveDownload is 1 only when the book survived, for example when the local
                // version line was unreadable. StartDownloadFile then skips the entry and calls
                // myStart directly. After a version mismatch the directory was deleted, so the
                // flag is 0.
                if (global.fileIsExists(LocalBookName)) {
                    map.put("HaveDownload", 1);
                } else {
                    map.put("HaveDownload", 0);//0：没有下载，1已经下载
                }
                map.put("LocalAddr", LocalBookName);
                arrListDownloadFile.add(map);
                iAllDownloadNum++;

                return 2;
            }
            return 0;//文件信息已经有了，不用更新直接启动
        } else {//现在又没有网络,看是干什么的
            boolean bIsHaveExsits = false;
            strLocalName = "/data/data/com.valtavo.pinyinlearn/KeBei";
            bIsHaveExsits = global.fileIsExists(strLocalName);
            if (bIsHaveExsits) {//那应该有学习文件吧，没有就奇怪了。
                strLocalName = "/data/data/com.valtavo.pinyinlearn/KeBei/py_kebei.bin";
                bIsHaveExsits = global.fileIsExists(strLocalName);
                if (bIsHaveExsits) {
                    return 0;//文件信息已经有了，不用更新直接启动
                } else {
                    return 1;
                }
            } else {
                return 1;//没有目录啊，又没有网络怎么办，退出吧
            }
        }
    }

    /**
     * 启动myStart
     */
    private void myStart() {
        // InitKJ must run first: it sets iMaxKBPage, which the adapter returns as its count, and
        // it restores iCurrKBPage, which the pager opens on.
        InitKJ();

        //全景式显示一页内容
        mPager = findViewById(R.id.vp_dian_du);
        mAdapter = new MyPagerAdapter();
        mPager.setAdapter(mAdapter);
        // Jumps to the restored page without animation.
        mPager.setCurrentItem(iCurrKBPage, false);
        // With a limit of 1, only the current page and its two neighbours stay instantiated.
        // MyReceiver1 redraws exactly those three pages.
        mPager.setOffscreenPageLimit(1);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // tb stays null when InitKJ could not open the book, so the page is saved only for
                // an opened book.
                if (tb != null) {
                    tb.iStartPage = mPager.getCurrentItem();
                    global.books_dao.UpdateData(tb);
                }
                // Each page change counts toward the every-fifth interstitial rule in
                // Tencent_ShowIntersitialAD.
                Tencent_ShowIntersitialAD();
            }
        });

        //显示广告
        myBannerView = findViewById(R.id.banner_dian_du);
        global.Tencent_ShowBanner2AD(this, myBannerView, Tencent_bv, 0);
        //显示插页广告
        Tencent_LoadIntersitialAD(0);
    }

    /**
     * Database row for the book named "py_book"; its iStartPage is written back on every page
     * change, so the next launch reopens on the last viewed page.
     */
    DBMyBooks.MyBooksTable tb;//我的课本纪录表

    /**
     * 初始化课本
     */
    private void InitKJ() {
        // int_is_ok stays 0 only when fs_open fails; the toast at the end then reports the error
        // and no page data is loaded.
        int int_is_ok = 0;

        // A return of 0 from fs_open is taken as success. Sub-library 0 holds the textbook (book
        // data and page images) and sub-library 1 holds the read-aloud units and clips.
        if (fsLib.fs_open(LocalBookName, 0) == 0) {
            int_is_ok = 1;
            //取得课本库
            linklib.Open(fsLib, 0);
            linkinfo_py_book = linklib.GetSubLibAddr(0);//取得课本库
            base_lib_kb.Open(linkinfo_py_book.fp, linkinfo_py_book.Addr);//打开
            //取得点读文件库
            linkinfo_py_dd = linklib.GetSubLibAddr(1);//取得点读资源
            base_lib_dd_kb.Open(linkinfo_py_dd.fp, linkinfo_py_dd.Addr);//打开

            //取得是否显示边框或汉字翻译
            iCurrShowTranslate = global.iShowTranslate;
            iCurrShowDDBox = global.iShowDDBox;

            dd_mp3_name = "/data/data/com.valtavo.pinyinlearn/KeBei/dd.mp3";

            //取得课本页数
            int addr;

            base_lib_kb.Open(linkinfo_py_book.fp, linkinfo_py_book.Addr);//打开
            base_lib_dd_kb.Open(linkinfo_py_dd.fp, linkinfo_py_dd.Addr);//打开
            // Field 2 of the first root item is the first learning page, counted from 1, and
            // becomes a 0-based pager index. For example, "3" gives iStartKBPage 2, so page 0 of
            // the read-aloud data appears at pager position 2.
            base_lib_kb.GoRoot();
            addr = base_lib_kb.GetData(0);
            base_lib_kb.ReadContentEx(addr, 0);
            iStartKBPage=Integer.parseInt(base_lib_kb.ReadContentEx(addr,2))-1;
            base_lib_kb.GoNextPath(0);
            // One item per page image under path 0, so this count is the number of pager pages.
            iMaxKBPage = base_lib_kb.GetMaxItem();

            //查询一下表，如果没有课本信息的话，就新建一个
            tb = global.books_dao.QueryOneData("py_book");
            if (tb == null) {
                tb = new DBMyBooks.MyBooksTable();
                tb.strBooksName = "py_book";
                tb.iStartPage = 0;
                tb.iAllPage = iMaxKBPage;
                tb.iAllWordsNum = 0;
                tb.iLearnWordsNum = 0;
                tb.iFavoritesNum = 0;
                global.books_dao.InsertData(tb);
            } else {
                iCurrKBPage = tb.iStartPage;
            }

            // Builds the contents list shown by the contents button in onClick.
            GetKBInfo();

            kjShowChi = findViewById(R.id.tv_chi_display);
            kjShowChi.setVisibility(View.GONE);
        }
        if (int_is_ok == 0) {
            Toast.makeText(this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the first entry with HaveDownload 0. The map stores an Integer, whose hashCode() is
     * its int value, so the test reads the stored flag.
     */
    private void StartDownloadFile() {
        //下载第一个要下载文件
        iCurrDownloadNo = 0;
        while (iCurrDownloadNo < arrListDownloadFile.size()) {
            if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                break;
            }
            iCurrDownloadNo++;
        }
        // Nothing is left to fetch, so the activity starts directly.
        if (iCurrDownloadNo >= arrListDownloadFile.size()) {//已经没有要下载文件了
            myStart();
        } else if (!global.isNetworkAvailable(this)) {
            NoNetExit();
        } else {
            // The service starts before the dialog is built. The receiver runs on the main thread,
            // so kjDownloadFileProgress is assigned before any progress broadcast can be handled.
            DownloadOneFile(iCurrDownloadNo);
            //进入对话板
            kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
            kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
            kjDownloadFileProgress.setProgress(0);

            TextView myTitle = new TextView(this);
            myTitle.setText(R.string.str_download_learn);
            myTitle.setPadding(20, 30, 20, 20);
            myTitle.setGravity(Gravity.CENTER);
            myTitle.setTextSize(32);
            myTitle.setTextColor(Color.MAGENTA);

            kjDownloadFileDialog = new AlertDialog.Builder(this)
                    .setCustomTitle(myTitle)
                    .setView(kjViewDownloadFile)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    }).create();
            kjDownloadFileDialog.setCanceledOnTouchOutside(false);
            kjDownloadFileDialog.show();

            // The size is applied after show() so it replaces the window size the dialog gets when
            // shown. With a 1920-pixel screen the height becomes 960.
            MyDensityUtil util = new MyDensityUtil();
            WindowManager.LayoutParams ll = kjDownloadFileDialog.getWindow().getAttributes();
            ll.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ll.height = util.getScreenHeight(this) * 1 / 2;
            kjDownloadFileDialog.getWindow().setAttributes(ll);
        }
    }

    /**
     * 下载第几个文件
     *
     * @param Position
     */
    private void DownloadOneFile(int Position) {
        // The bounds check uses iCurrDownloadNo, not Position; every caller passes
        // iCurrDownloadNo, so the two match.
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            // MyDownloadReceiver acts only on broadcasts whose user_mode equals this constant. The
            // same intent object is reused so that stopService later names this service.
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Ke_Bei_Dian_Du_main);//扩展功能
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(Position).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(Position).get("LocalAddr").toString());
            intentDownloadFile.setClass(DianDuActivity.this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == kjEsc) {
            EscActivity();
        } else if (v == kjSetting) {
        } else if (v == kjPlay) {
            // The play button toggles continuous mode. Stopping resets the mode and the icon and
            // releases the player.
            if (iCurrVoicePlayMode == 1) {
                iCurrVoicePlayMode = 0;
                kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);
                ClosePyMp3();
            } else {
                //取得页面
                iCurrKBPage = mPager.getCurrentItem();
                if (OnePageDDInfo[iCurrKBPage].isEmpty()) {
                    return;//本页（如封面）没有点读内容
                }
                //自动播放模式，设置为1
                iCurrVoicePlayMode = 1;
                // The first box's Position is its index inside its unit. GetOneUnitDDInfo must
                // load that unit before PlayPyMp3, because PlayPyMp3 indexes OneUnitDDInfo by
                // iCurrVoiceRealPosition and then plays on through the unit, even across pages.
                iCurrVoiceRealPosition = OnePageDDInfo[iCurrKBPage].get(0).get("Position").hashCode();

                //设置状态
                GetOneUnitDDInfo(OnePageDDInfo[iCurrKBPage].get(0).get("Unit").hashCode());
                PlayPyMp3(0);
                kjPlay.setBackgroundResource(R.drawable.selector_title_music_stop);
            }
        } else if (v == kjMulu) {
            View viewe = LayoutInflater.from(this).inflate(R.layout.item_list_contents, null);
            ListView list_contents = viewe.findViewById(R.id.lv_show_contents);
            list_contents.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            //添加ListView内容
            SimpleAdapter adapter = new SimpleAdapter(this, AllKBInfo, R.layout.item_list_contents_one,
                    new String[]{"Num", "Eng", "Chi", "StartPageStr"},
                    new int[]{R.id.tv_list_contents_num, R.id.tv_list_contents_eng, R.id.tv_list_contents_chi, R.id.tv_list_contents_page});
            list_contents.setAdapter(adapter);

            TextView titleView = new TextView(this);
            titleView.setText(R.string.str_contents);//标题
            titleView.setPadding(20, 30, 20, 20);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(32);
            titleView.setTextColor(Color.MAGENTA);
            AlertDialog Selectdialog = new AlertDialog.Builder(this)
                    .setCustomTitle(titleView)
                    .setView(viewe)
                    .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    }).create();
            Selectdialog.setCanceledOnTouchOutside(false);
            Selectdialog.show();

            MyDensityUtil util = new MyDensityUtil();
            WindowManager.LayoutParams ll = Selectdialog.getWindow().getAttributes();
            ll.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The contents dialog takes three quarters of the screen height, for example 1440 of
            // 1920 pixels.
            ll.height = util.getScreenHeight(this) * 3 / 4;
            Selectdialog.getWindow().setAttributes(ll);

            //右键
            Button btn_cancel = Selectdialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (btn_cancel != null) {
                btn_cancel.setTextColor(ContextCompat.getColor(this, R.color.my_color_cyan));
            }

            //添加事件
            list_contents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //选择那一页
                    mPager.setCurrentItem(AllKBInfo.get(position).get("StartPage").hashCode() + iStartKBPage, false);
                    Selectdialog.cancel();
                }
            });
        } else if (v instanceof ZoomImageView) {
            //取得页面
            iCurrKBPage = mPager.getCurrentItem();
            // Only the view of the current page reacts; a click arriving from a neighbour's view
            // is ignored.
            if (v == AllZoomImageView[iCurrKBPage]) {
                //取得物理坐标
                int iScrX = AllZoomImageView[iCurrKBPage].GetCurrX();
                int iScrY = AllZoomImageView[iCurrKBPage].GetCurrY();
                int iPosition = -1;
                float[] AddrScr;
                for (int i = 0; i < OnePageDDInfo[iCurrKBPage].size(); i++) {
                    float[] Addrs = {OnePageDDInfo[iCurrKBPage].get(i).get("x1").hashCode(),//根据位置取得矩形位置
                            OnePageDDInfo[iCurrKBPage].get(i).get("y1").hashCode(),
                            OnePageDDInfo[iCurrKBPage].get(i).get("x2").hashCode(),
                            OnePageDDInfo[iCurrKBPage].get(i).get("y2").hashCode()};
                    //各坐标在放大过程的移动
                    AddrScr = AllZoomImageView[iCurrKBPage].GetMatrixPoints(Addrs);
                    // The test assumes the mapped x1 and y1 are not greater than x2 and y2; a box
                    // stored the other way round never matches.
                    if (iScrX >= AddrScr[0] && iScrX <= AddrScr[2] && iScrY >= AddrScr[1] && iScrY <= AddrScr[3]) {
                        iPosition = i;
                        break;
                    }
                }
                //如果找到了内容，那就显示，否则就不显示
                if (iPosition != -1) {
                    iCurrVoicePosition = iPosition;
                    //设置状态
                    GetOneUnitDDInfo(OnePageDDInfo[iCurrKBPage].get(iCurrVoicePosition).get("Unit").hashCode());
                    int real_position = OnePageDDInfo[iCurrKBPage].get(iCurrVoicePosition).get("Position").hashCode();
                    // Tapping the clip that is still playing in single mode stops it and clears
                    // the highlight. mp is non-null only while a clip is active, because
                    // completion and errors set it to null.
                    if (iCurrVoicePlayMode == 0 && real_position == iCurrVoiceRealPosition && mp != null) {
                        ClosePyMp3();
                        iCurrVoicePosition = -1;
                        //重新画一次
                        DrawOnePage(iCurrKBPage);
                    } else {//播放自己
                        // Any other tap plays the tapped box. In continuous mode this moves
                        // playback to this box, and playback then continues from it.
                        iCurrVoiceRealPosition = real_position;
                        //播放
                        PlayPyMp3(0);
                    }
                }
            }
        }
    }

    /**
     * 加载单个Mp3
     *
     * @param Position 加载第几个
     */
    private void LoadOneMp3(int Position) {
        // Walks root, then path 0 (the unit list), then unit iCurrUnit, and writes field 1 of item
        // iCurrVoiceRealPosition to dd_mp3_name, overwriting the previous clip.
        base_lib_dd_kb.GoRoot();
        base_lib_dd_kb.GoNextPath(0);

        base_lib_dd_kb.GoNextPath(iCurrUnit);
        //取出Mp3文件
        base_lib_dd_kb.ReadContentToFileByPosition(iCurrVoiceRealPosition, 1, dd_mp3_name);
    }

    /**
     * 播放某一个mp3
     *
     * @param iPlayNext
     */
    private void PlayPyMp3(int iPlayNext) {
        // The previous player is released first, so at most one MediaPlayer exists at a time.
        ClosePyMp3();
        boolean bIsPrepared = false;
        try {
            //判断页面有没有变化
            int new_page = OneUnitDDInfo.get(iCurrVoiceRealPosition).get("Page").hashCode() + iStartKBPage;
            if (new_page != iCurrKBPage) {
                iCurrKBPage = new_page;
                mPager.setCurrentItem(iCurrKBPage, true);
            }

            if (iCurrShowTranslate == 1) {
                kjShowChi.setVisibility(View.GONE);
            }
            // Maps the position inside the unit to the index inside the page list so DrawOnePage
            // can highlight it. When no box matches, GetVoicePosition returns 0.
            iCurrVoicePosition = GetVoicePosition(iCurrVoiceRealPosition);
            //重新画一次
            DrawOnePage(iCurrKBPage);
            //取出Mp3文件
            LoadOneMp3(iCurrVoicePosition);

            Runtime.getRuntime().exec("chmod 777 " + dd_mp3_name);

            mp = new MediaPlayer();
            mp.reset();  //重置多媒体
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(dd_mp3_name);     //为多媒体对象设置播放音频源

            // prepare() is synchronous, so the file must already be written by LoadOneMp3.
            mp.prepare();    //准备、同步
            bIsPrepared = true;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any caught exception leaves bIsPrepared false; the half-built player is released and
        // nothing plays.
        if (!bIsPrepared) {//音频没有准备好，不播放
            if (mp != null) {
                mp.release();
                mp = null;
            }
            return;
        }


        // In continuous mode each completion moves to the next item of OneUnitDDInfo, and playback
        // stops after the last item of the unit. Setting iLearnNum to 4 makes the increment in
        // Tencent_ShowIntersitialAD reach 5, so the ad is shown when one is loaded.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ClosePyMp3();
                if (iCurrVoicePlayMode == 1) {
                    //播放下一个
                    iCurrVoiceRealPosition++;
                    if (iCurrVoiceRealPosition < OneUnitDDInfo.size()) {
                        PlayPyMp3(0);
                    } else {
                        iCurrVoicePlayMode = 0;
                        kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);
                        ClosePyMp3();

                        //看是否显示插屏广告
                        iLearnNum = 4;
                        Tencent_ShowIntersitialAD();
                    }
                }
            }
        });

        //当播放，MediaPlay 方法出错的时间执行的方法
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ClosePyMp3();
                return false;
            }
        });

        mp.start();
    }

    /**
     * 关闭音频
     */
    private void ClosePyMp3() {
        // Hides the translation line together with the audio. After the first call mp is null, so
        // a second call only hides the view.
        if (kjShowChi != null) {
            kjShowChi.setVisibility(View.GONE);
        }
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * GetOnePageDDInfo runs first so the page's box list is cached before the boxes are drawn.
     */
    private void DrawOnePage(int iPage) {
        int x1, y1, x2, y2;
        RectF rF;

        //取得一页图片，显示至界面
        GetOnePageDDInfo(iPage);

        // The page image is item iPage of the textbook library, so pager index and image index
        // match, including pages before iStartKBPage.
        String strTemp = "/data/data/com.valtavo.pinyinlearn/KeBei/kbpic" + iPage + ".jpg";
        base_lib_kb.ReadContentToFileByPosition(iPage, 1, strTemp);
        Bitmap SourceImg = BitmapFactory.decodeFile(strTemp);


        // 创建一个和原图一样大小的位图
        Bitmap TargetImg = Bitmap.createBitmap(SourceImg.getWidth(), SourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(TargetImg); // 设置空画布，尺寸和原图一样大
        Paint paint = new Paint();//建立画笔
        paint.setStrokeWidth(2);            //线的宽度
        paint.setStyle(Paint.Style.STROKE);//设置为空心
        paint.setAntiAlias(true); //去除锯齿
        paint.setColor(Color.RED);
        Matrix matrix = new Matrix();     // 创建一个空矩阵对象
        canvas.drawBitmap(SourceImg, matrix, paint); //将原图素描到空画布上

        //画一个矩形
        for (int i = 0; i < OnePageDDInfo[iPage].size(); i++) {
            x1 = OnePageDDInfo[iPage].get(i).get("x1").hashCode();
            y1 = OnePageDDInfo[iPage].get(i).get("y1").hashCode();
            x2 = OnePageDDInfo[iPage].get(i).get("x2").hashCode();
            y2 = OnePageDDInfo[iPage].get(i).get("y2").hashCode();
            rF = new RectF(x1, y1, x2, y2);
            // The yellow 6-pixel box appears only on the current page. The other boxes are drawn
            // red at 2 pixels only while box display is on, so with it off only the playing box is
            // outlined.
            if (iCurrVoicePosition == i && iCurrKBPage == iPage) {
                paint.setStrokeWidth(6);            //线的宽度
                paint.setColor(Color.YELLOW);
                canvas.drawRoundRect(rF, 4, 4, paint);//绘制带圆角的矩形
            } else if (iCurrShowDDBox == 1) {
                paint.setStrokeWidth(2);            //线的宽度
                paint.setColor(Color.RED);
                canvas.drawRoundRect(rF, 4, 4, paint);//绘制带圆角的矩形
            }
        }

        // 设置图片
        if (AllZoomImageView[iPage] == null) {
            AllZoomImageView[iPage] = new ZoomImageView(this);
            AllZoomImageView[iPage].setOnClickListener(this);
        }
        AllZoomImageView[iPage].setImageBitmap(TargetImg);
    }


    private void LoadOnePagePic(int Position) {
        String strTemp = "/data/data/com.valtavo.pinyinlearn/KeBei/kbpic" + Position + ".jpg";
        base_lib_kb.ReadContentToFileByPosition(0, 1, strTemp);
    }

    /**
     * Builds one contents row per unit found under path 0 and records the unit count in iMaxUnit.
     */
    private void GetKBInfo() {
        AllKBInfo.clear();
        base_lib_dd_kb.GoRoot();
        base_lib_dd_kb.GoNextPath(0);
        iMaxUnit = base_lib_dd_kb.GetMaxItem();
        int addr;
        int i;
        for (i = 0; i < iMaxUnit; i++) {
            addr = base_lib_dd_kb.GetData(i);
            //原名
            String strEng = base_lib_dd_kb.ReadContentEx(addr, 0);
            // The first character of field 0 is the unit number and the rest is the title, with
            // '+' turned into line breaks. For example, "3Hello+World" gives Num "3" and Eng
            // "Hello\nWorld".
            String Num = strEng.substring(0, 1);
            strEng = strEng.replaceAll("\\+", "\n");
            String eng = strEng.substring(1);
            String chi = base_lib_dd_kb.ReadContentEx(addr, 2);
            String strStr = base_lib_dd_kb.ReadContentEx(addr, 4);
            // Fields 4 and 5 are 1-based start and end pages, stored 0-based; StartPageStr keeps
            // the 1-based text for display.
            int iStartPage = Integer.parseInt(strStr) - 1;
            strStr = base_lib_dd_kb.ReadContentEx(addr, 5);
            int iEndPage = Integer.parseInt(strStr) - 1;

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Num", Num);
            map.put("Eng", eng);
            map.put("Chi", chi);
            map.put("StartPage", iStartPage);
            map.put("StartPageStr", "" + (iStartPage + 1));
            map.put("EndPage", iEndPage);
            AllKBInfo.add(map);
        }
    }

    /**
     * 读取某一单元的点读内容
     *
     * @param Unit
     */
    private void GetOneUnitDDInfo(int Unit) {
        // Reads one unit into OneUnitDDInfo, replacing the previous one. Repeat calls for the
        // loaded unit return at once.
        int addr;
        int j, icount;

        if (iCurrUnit == Unit) {
            //如果就是要读的内容，就不用读了
            return;
        }
        if (iCurrUnit >= iMaxUnit) {
            return;
        }
        // Each item's Position is j, its index in OneUnitDDInfo. That lets PlayPyMp3 index the
        // list directly and lets continuous play simply increment the position.
        iCurrUnit = Unit;
        OneUnitDDInfo.clear();

        //跳到第Unit单元读写
        base_lib_dd_kb.GoRoot();
        base_lib_dd_kb.GoNextPath(0);
        base_lib_dd_kb.GoNextPath(iCurrUnit);

        icount = base_lib_dd_kb.GetMaxItem();//取得内容数
        //生成点击矩形区域内容
        for (j = 0; j < icount; j++) {
            addr = base_lib_dd_kb.GetData(j);
            String eng = base_lib_dd_kb.ReadContentEx(addr, 0);
            String chi = base_lib_dd_kb.ReadContentEx(addr, 2);
            String strPage = base_lib_dd_kb.ReadContentEx(addr, 3);
            // Field 3 is the 1-based page within the read-aloud data, fields 0 and 2 are the text
            // and its translation, and fields 8 to 11 are the box corners in image pixels.
            int iPage = Integer.parseInt(strPage) - 1;

            int x1 = Integer.parseInt(base_lib_dd_kb.ReadContentEx(addr, 8));
            int y1 = Integer.parseInt(base_lib_dd_kb.ReadContentEx(addr, 9));
            int x2 = Integer.parseInt(base_lib_dd_kb.ReadContentEx(addr, 10));
            int y2 = Integer.parseInt(base_lib_dd_kb.ReadContentEx(addr, 11));

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Eng", eng);
            map.put("Chi", chi);
            map.put("Page", iPage);
            map.put("Unit", iCurrUnit);
            map.put("Position", j);
            map.put("x1", x1);
            map.put("y1", y1);
            map.put("x2", x2);
            map.put("y2", y2);
            OneUnitDDInfo.add(map);
        }
    }

    /**
     * 读取某一页的点读内容
     *
     * @param Page
     */
    private void GetOnePageDDInfo(int Page) {
        // Collects every box whose page is this pager page. Results are cached per slot and never
        // cleared, so each page is scanned once; Page must stay below the array size of 100.
        int k, icount, m;
        int addr;//数据地址

        //如果已经有了，就直接返回，不需要重新读一遍
        if (OnePageDDInfo[Page] != null) {
            return;
        }
        // The slot is filled before the early return, so pages before iStartKBPage get an empty
        // list that callers can test with isEmpty().
        OnePageDDInfo[Page] = new ArrayList<HashMap<String, Object>>();

        if (Page < iStartKBPage) {
            return;
        }
        // Turns the pager index into a page of the read-aloud data. For example, pager 5 with
        // iStartKBPage 2 is page 2, which matches items whose field 3 is "3".
        int iBookPage = Page - iStartKBPage;

        base_lib_dd_kb.GoRoot();
        base_lib_dd_kb.GoNextPath(0);
        icount = base_lib_dd_kb.GetMaxItem();
        for (k = 0; k < icount; k++) {//进入每个单元读写
            // Steps into each unit, scans all its items and returns with GoPrePath, so the loop
            // index k always refers to a child of path 0.
            base_lib_dd_kb.GoNextPath(k);
            m = base_lib_dd_kb.GetMaxItem();//取得内容数

            for (int i = 0; i < m; i++) {
                addr = base_lib_dd_kb.GetData(i);
                String strPage = base_lib_dd_kb.ReadContentEx(addr, 3);
                // Items without a page field are skipped rather than parsed.
                if (strPage == null) {
                    continue;
                }
                int iPage = Integer.parseInt(strPage) - 1;

                // Boxes are added in unit order, then item order; onClick hit-tests in this order
                // and continuous play starts from the first entry.
                if (iPage == iBookPage) {
                    String eng = base_lib_dd_kb.ReadContentEx(addr, 0);
                    String chi = base_lib_dd_kb.ReadContentEx(addr, 2);
                    int x1 = Integer.parseInt(base_lib_dd_kb.ReadContentEx(addr, 8));
                    int y1 = Integer.parseInt(base_lib_dd_kb.ReadContentEx(addr, 9));
                    int x2 = Integer.parseInt(base_lib_dd_kb.ReadContentEx(addr, 10));
                    int y2 = Integer.parseInt(base_lib_dd_kb.ReadContentEx(addr, 11));
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("Eng", eng);
                    map.put("Chi", chi);
                    map.put("Page", iPage);
                    map.put("Unit", k);
                    map.put("Position", i);
                    map.put("x1", x1);
                    map.put("y1", y1);
                    map.put("x2", x2);
                    map.put("y2", y2);
                    OnePageDDInfo[Page].add(map);
                }
            }

            base_lib_dd_kb.GoPrePath();
        }
    }

    /**
     * real Postion是目前真实位置
     *
     * @param RealPosition
     * @return
     */
    private int GetVoicePosition(int RealPosition) {
        // Linear search of the current page's boxes for the given position inside the unit. When
        // none matches it returns 0, so the first box is highlighted.
        for (int i = 0; i < OnePageDDInfo[iCurrKBPage].size(); i++) {
            if (OnePageDDInfo[iCurrKBPage].get(i).get("Position").hashCode() == RealPosition) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 每学习5次显示一次插屏广告
     */
    void Tencent_ShowIntersitialAD() {
        // The counter moves only while ads are enabled, and the ad shows on every fifth call, for
        // example the 5th and the 10th. If no valid ad is loaded at that moment, the attempt is
        // only logged.
        if (global.ADFlag == 1) {
            iLearnNum++;
            if (iLearnNum % 5 == 0) {
                if (iad != null && iad.isValid()) {
                    iad.show();
                } else {
                    Log.i("Ad", "请加载广告后再进行展示 ！ ");
                }
            }
        }
    }

    /**
     * 加载插屏广告
     *
     * @param iFlag
     */
    void Tencent_LoadIntersitialAD(int iFlag) {
        // Any earlier ad object is closed and destroyed before a new one is made, so only one
        // interstitial is held in iad.
        if (global.ADFlag == 1) {
            if (iad != null) {
                iad.close();
                iad.destroy();
            }
            iad = new UnifiedInterstitialAD(this, VideoID, new UnifiedInterstitialADListener() {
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
            // Video options are set before loadAD so they apply to the ad being loaded.
            setVideoOption();
            iad.loadAD();
        }
    }

    /**
     * 设置插屏广告的视频选项
     */
    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption videoOption1 = builder.build();

        // Video ads autoplay with sound under policy 0, and their length is limited to between 5
        // and 10 seconds.
        videoOption1 = builder.setAutoPlayMuted(false)
                .setAutoPlayPolicy(0)
                .setDetailPageMuted(false)
                .build();
        iad.setVideoOption(videoOption1);
        iad.setMinVideoDuration(5);
        iad.setMaxVideoDuration(10);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // All three receivers were registered unconditionally in onCreate, so each is unregistered
        // here.
        unregisterReceiver(receiverDownload);
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
        ClosePyMp3();

        if (iad != null) {
            iad.destroy();
        }
        try {
            // Closes the book file that both sub-libraries read through.
            fsLib.fs_close();//关闭打开的资料文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    private void EscActivity() {
        // overridePendingTransition called right after finish() makes the closing use the
        // back-slide animations.
        finish();//立即退出
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    /**
     * Each page's view is its ZoomImageView, so the object returned by instantiateItem is the view
     * itself.
     */
    private class MyPagerAdapter extends PagerAdapter {
        public MyPagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return iMaxKBPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the slot so a later instantiateItem builds a new view; the page's box list in
            // OnePageDDInfo stays cached.
            container.removeView(AllZoomImageView[position]);
            AllZoomImageView[position] = null;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // DrawOnePage creates or updates the slot's view before it is added to the container.
            DrawOnePage(position);

            container.addView(AllZoomImageView[position]);

            return AllZoomImageView[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; the starting page comes from the book row in tb instead.
            return null;
        }
    }

    /**
     * 页面切换时停止播放
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 取得是否在本页面，如果不是本页面，那就停止播放
            if (intent.getExtras().getInt("CurrScreen") != 1) {
                if (iCurrVoicePlayMode == 1) {
                    iCurrVoicePlayMode = 0;
                    kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);
                }
                ClosePyMp3();
            }
        }
    }

    /**
     * 设置变化后重画页面
     */
    public class MyReceiver1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 取得是否需要重新绘画页面
            if (intent.getExtras().getInt("setting") == 1) {
                iCurrShowTranslate = global.iShowTranslate;
                iCurrShowDDBox = global.iShowDDBox;
                int curr_page = mPager.getCurrentItem();
                DrawOnePage(curr_page);
                if (curr_page > 0) {
                    DrawOnePage(curr_page - 1);
                }
                if (curr_page + 1 < iMaxKBPage) {
                    DrawOnePage(curr_page + 1);
                }
            }
        }
    }

    /**
     * 下载文件服务的进度和结果
     */
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //启动后，看是否要下载东西，下载完成后，启动主程序
            Bundle bundle = intent.getExtras();
            // Only broadcasts for this activity's download mode are handled: mode 4 is completion,
            // 5 is failure and 6 is progress.
            int app_mode = bundle.getInt("user_mode");
            if (app_mode == Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Ke_Bei_Dian_Du_main) {//直接下载模式
                int action_mode = bundle.getInt("mode");
                if (action_mode == 4) {//下载完成
                    //标记已经下载
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);
                    if (global.isServiceRunning(DianDuActivity.this, DownloadFileService.class.getName())) {
                        stopService(intentDownloadFile);
                    }
                    //查找下一个需要下载的文件
                    iCurrDownloadNo++;//从下一个开始下载
                    while (iCurrDownloadNo < arrListDownloadFile.size()) {
                        if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                            DownloadOneFile(iCurrDownloadNo);//开始下载下一个
                            break;
                        }
                        iCurrDownloadNo++;
                    }
                    //看是否下载完成了，如果完成了，那就结束此对话框
                    if (iCurrDownloadNo >= arrListDownloadFile.size()) {//说明已经下载完成了
                        kjDownloadFileDialog.dismiss();//关闭对话框
                        myStart();
                        kjDownloadFileProgress.setProgress(1.0f);
                    }
                } else if (action_mode == 5) {
                    // A failure shows the index of the failing entry and finishes the activity.
                    Toast.makeText(DianDuActivity.this, "下载错误 = " + iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    EscActivity();
                } else if (action_mode == 6) {
                    float fProgress = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fProgress);
                }
            }
        }
    }

}
