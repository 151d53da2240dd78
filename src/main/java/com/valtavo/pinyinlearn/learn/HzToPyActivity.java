/*
 * Converts typed Chinese text to pinyin using a split library file that is kept in the app's
 * private data folder and refreshed from a web server. onCreate registers a broadcast receiver,
 * and then InitInfo chooses one of three paths: refuse to run offline when the file is missing,
 * download the file, or start directly. A download goes through DownloadFileService, whose
 * broadcasts drive MyDownloadReceiver through arrListDownloadFile while a progress dialog blocks
 * the screen. When no entry is left pending, myStart opens the file and wires the convert button.
 * fsLib keeps the file open until onDestroy.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.hzfunc.HZSplitClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class HzToPyActivity extends AppCompatActivity {

    ImageView kjEsc;//返回钮
    EditText kjetHz, kjetPy;//汉字输入和拼音输出控件

    Global global;
    String UrlBookName, LocalBookName;//下载文件的url地址和本地路径。
    FileSystemClass fsLib = new FileSystemClass();
    ImageView kjivConvert;
    HZSplitClass hzsplit = new HZSplitClass();
    /*** 以下程序下载文件使用 */
    int iAllDownloadNum = 0;// 需要下载的文件总数
    int iCurrDownloadNo = 0;// 当前下载文件项
    /**
     * Each entry holds FileMode, Position, URLAddr, LocalAddr and HaveDownload (Integer 0 or 1).
     * This class reads only URLAddr, LocalAddr and HaveDownload.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList< >();// 下载文件信息
    MyDownloadReceiver receiverDownload = null;// 下载广播接收器
    /**
     * A single Intent is reused for every startService call and for stopService, so stopping
     * targets the same service component.
     */
    final Intent intentDownloadFile = new Intent();// create a intent
    View kjViewDownloadFile;
    NumProgressView kjDownloadFileProgress;
    AlertDialog kjDownloadFileDialog;//下载对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_to_py);
        global = (Global) getApplicationContext();//取全局变量
        //设置actionbar显示布局
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_hz_to_py);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView kjtv = (TextView) findViewById(R.id.actionbar_title_hz_to_py_name);
            kjEsc = (ImageView) findViewById(R.id.actionbar_title_hz_to_py_esc);
            kjEsc.setOnClickListener(listener);
        }
        //设置下载文件动作通知
        receiverDownload = new MyDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valtavo.pinyinlearn.downloadfileservice");
        // Registered before any download can start, and unregistered in onDestroy; this line runs
        // on every path, so that unregister always has a matching registration.
        registerReceiver(receiverDownload, filter);
        //调用程序开始
        int i = InitInfo();
        if (i == 1) NoNetExit();//要求必须联网
        else if (i == 2) StartDownloadFile();
        else myStart();
    }
    //按钮事件监听
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            int x = v.getId();
            if (x == R.id.iv_hzpy_zhuanhuan) {//转换按钮
                kjetHz.clearFocus();//取消焦点
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//取消键盘显示
                imm.hideSoftInputFromWindow(kjetHz.getWindowToken(), 0);
                String mystr = kjetHz.getText().toString();//取出放入汉字
                // Input of zero or one character leaves the pinyin field unchanged.
                if (mystr.length() > 1) {//汉字个数大于1
                    hzsplit.SplitSentenceEx(mystr, 0);//执行分词
                    mystr = hzsplit.SplitGetAllWordEx(1);
                    kjetPy.setText(mystr);//显示拼音
                }
            } else if (x == R.id.actionbar_title_hz_to_py_esc) {
                EscActivity();
            }
        }
    };
    //退出程序
    private void EscActivity() {
        finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }
    //主程序
    private void myStart() {
        InitKJ();//初始化控件
    }
    //初始化信息、资源和网络
    private int InitInfo() {
        UrlBookName = "http://www.pinyin-app.example/uploads/hzlearn/hzsplit/hz_splitpy.bin";
        LocalBookName = "/data/data/com.valtavo.pinyinlearn/HZToPy/hz_splitpy.bin";
        // Online, the server's version line decides whether the local data file is still current.
        if (global.isNetworkAvailable(this)) {//联网
            String UrlCode = "http://www.pinyin-app.example/uploads/hzlearn/hzsplit/version.txt", LocalCode = "/data/data/com.valtavo.pinyinlearn/HZToPy/version.txt";
            boolean needload = true;
            // The version comparison runs only when both the local version file and the data file
            // exist; otherwise needload stays true and a download list is built.
            if (global.fileIsExists(LocalCode) && global.fileIsExists(LocalBookName)) {
                String str1 = global.ReadUrlLineContent(UrlCode, 0);//取网络版本号
                String str2 = global.ReadLocalLineContent(LocalCode, 0);//取本地版本号
                // A missing local version line keeps needload true without deleting anything. A
                // different line deletes the whole folder, so both files are fetched anew.
                if (str2 != null) {//本地版本号存在，与网络版本号比较
                    if (str2.equals(str1)) needload = false;
                    else global.deleteDirectory("/data/data/com.valtavo.pinyinlearn/HZToPy");
                }
            }
            if (needload) {
                global.fileMkDir("/data/data/com.valtavo.pinyinlearn/HZToPy");//创建文件夹
                // The version file is fetched here, ahead of the data file, whose download is
                // queued through the list below.
                global.DownloadUrlFile(UrlCode, LocalCode);//下载网络版本号到本地
                iAllDownloadNum = 0;
                arrListDownloadFile.clear();
                HashMap< String, Object > item = new HashMap<>();
                item.put("FileMode", 0);
                item.put("Position", 0);
                item.put("URLAddr", UrlBookName);
                // A data file that survived, for example when only the local version line was
                // missing, is marked as downloaded, so StartDownloadFile skips it and calls
                // myStart directly.
                if (global.fileIsExists(LocalBookName))
                    item.put("HaveDownload", 1);
                else
                    item.put("HaveDownload", 0);
                item.put("LocalAddr", LocalBookName);
                arrListDownloadFile.add(item);
                iAllDownloadNum++;
                return 2;
            }
        }
        else {
            // Offline there is no version check. The activity runs with whatever local file exists
            // and refuses only when the folder or the data file is absent.
            if ((!global.fileIsExists("/data/data/com.valtavo.pinyinlearn/HZToPy")) || (!global.fileIsExists(LocalBookName)))
                return 1;
        }
        return 0;
    }
    //初始化控件
    private void InitKJ() {
        boolean isok = false;
        // fs_open returning 0 counts as success. The text fields and the convert listener are
        // wired only then, so the click handler never runs with unset fields.
        if(fsLib.fs_open(LocalBookName,0) == 0) {//打开资源料库
            hzsplit.Open(fsLib,0);
            isok = true;
            kjetHz = (EditText)findViewById(R.id.et_input_hz);
            kjetPy = (EditText)findViewById(R.id.et_output_hzpy);
            kjivConvert = (ImageView)findViewById(R.id.iv_hzpy_zhuanhuan);
            kjivConvert.setOnClickListener(listener);
        }
        if(!isok) Toast.makeText(HzToPyActivity.this,getString(R.string.str_open_error),Toast.LENGTH_SHORT).show();
    }
    //没网退出
    private void NoNetExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);//设置对话框标题
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                EscActivity();
            }
        });
        // Back and outside touches cannot close the dialog; only the exit button leaves the
        // activity.
        builder.setCancelable(false);//不可关闭
        builder.show();
    }
    //下载一组文件
    private void StartDownloadFile() {
        iCurrDownloadNo = 0;
        while (iCurrDownloadNo < arrListDownloadFile.size()) {
            // HaveDownload holds an Integer, whose hashCode equals its value, so this stops at the
            // first entry still at 0.
            if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0)
                break;
            else
                iCurrDownloadNo++;
        }
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            if (!global.isNetworkAvailable(this))
                NoNetExit();
            else {
                // The service starts before the dialog exists. Both run on the main thread, so the
                // receiver cannot get a progress broadcast before kjDownloadFileProgress is
                // created below.
                DownloadOneFile(iCurrDownloadNo);
                /*下载对话框*/
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = (NumProgressView) kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);
                TextView kjTitle = new TextView(this);
                kjTitle.setText(R.string.str_download_learn);
                kjTitle.setPadding(20, 30, 20, 20);
                kjTitle.setGravity(Gravity.CENTER);
                kjTitle.setTextSize(32);
                kjTitle.setTextColor(Color.MAGENTA);
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setCustomTitle(kjTitle).setView(kjViewDownloadFile);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming the back key, together with setCanceledOnTouchOutside(false),
                        // leaves the receiver as the only place that dismisses this dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return true;
                        else
                            return false;
                    }
                });
                kjDownloadFileDialog = builder.create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                //设置对话框大小
                MyDensityUtil mydensity = new MyDensityUtil();
                WindowManager.LayoutParams diaparams = kjDownloadFileDialog.getWindow().getAttributes();
                diaparams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Full width and half the screen height; for example, a 1920-pixel-high screen
                // gives a 960-pixel dialog.
                diaparams.height = mydensity.getScreenHeight(this) * 1 / 2;
                kjDownloadFileDialog.getWindow().setAttributes(diaparams);
            }
        }
        else myStart();//没有要下载的文件，直接开始
    }
    //下载一个文件
    private void DownloadOneFile(int i) {
        // The guard checks iCurrDownloadNo while i picks the entry; both calls pass
        // iCurrDownloadNo, so the two agree.
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            // The user_mode tag is echoed in the service's broadcasts, so the receiver can tell
            // this activity's downloads apart.
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_HZ_To_Pin_Yin);// 启动下载服务
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(i).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(i).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            this.startService(intentDownloadFile);
        }
    }
    /*接收下载服务的进度通知 */
    public class MyDownloadReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int iusermode = bundle.getInt("user_mode");
            // Only broadcasts carrying this activity's mode are handled.
            if (iusermode == Constants.FILE_DOWNLOAD_MODE_HZ_To_Pin_Yin) {
                int i = bundle.getInt("mode");
                // Mode 4 marks the current entry done, stops the service if it is still running,
                // and then starts the next entry still at 0, if there is one.
                if (i == 4) {
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);
                    if (global.isServiceRunning(HzToPyActivity.this, DownloadFileService.class.getName()))
                        stopService(intentDownloadFile);
                    iCurrDownloadNo++;
                    while (iCurrDownloadNo < arrListDownloadFile.size()) {
                        if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        } else
                            iCurrDownloadNo++;
                    }
                    // With no pending entry left, the dialog closes and myStart opens the freshly
                    // downloaded file.
                    if (iCurrDownloadNo >= arrListDownloadFile.size()) {
                        kjDownloadFileDialog.dismiss();
                        myStart();//开始正常程序
                        kjDownloadFileProgress.setProgress(1);
                    }
                } else if (i == 5) {
                    // Mode 5 shows the index of the failing entry and closes the activity.
                    Toast.makeText(HzToPyActivity.this, "下载错误 = " + iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    EscActivity();//下载出错，退出
                } else if (i == 6) {
                    // Mode 6 carries a float progress value for the dialog's bar.
                    float fnum = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fnum);
                }
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiverDownload);//取消下载广播通知
        try {
            // Runs on every exit path, including those where fs_open was never called; an
            // IOException is only printed, so super.onDestroy still runs.
            fsLib.fs_close();//关闭打开的资料文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
