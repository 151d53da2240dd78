/*
 * Shows a scrolling grid of pinyin entries read from global.mypinyin.myBaseLib, with each entry's
 * picture copied to a local file and drawn in its cell. A dialog lets the user pick either one
 * root folder or the whole library, and LoadData rebuilds the grid for that choice. Audio is
 * copied to one local mp3 and played by MusicServiceOne. A broadcast at the end of each track
 * either moves to the next cell or resets the speaker state. iPlayMode, iCurrItem and
 * frameAnimation are shared by the click listeners, the receivers and the adapter, and InitKJ must
 * fill the folder list before LoadData reads it.
 */
package com.valtavo.pinyinlearn.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MusicServiceOne;
import com.valtavo.pinyinlearn.system.MyDensityUtil;
import com.valtavo.pinyinlearn.system.NoScrollGridView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.CodeConvertClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinYinMainActivity extends AppCompatActivity {

    /*
    全局变量
     */
    Global global;
    /**
     * Container that global.Tencent_ShowNativeAD fills, found in onCreate after the grid is
     * loaded.
     */
    ViewGroup myBanner;

    NativeExpressAD nativeAd;
    NativeExpressADView nativeAdView;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    long exitTime;

    /**
     * 1 means the title play button is stepping through every cell in turn; 0 means idle or a
     * single cell started from its own speaker.
     */
    int iPlayMode = 0;//0为停止，1为播放学习音频

    ImageView kjPlay, kjMore;

    /*
    广播相关
     */
    MyMusicReceiver receiverMusic = null;//注册一个广播接收器
    /**
     * Listens on the settings action and reloads the grid when another screen changes the selected
     * folder.
     */
    private MyReceiver1 receiver1 = null;//注册一个广播接收器
    /*
    共享变量
     */
    int iMaxItem = 0;

    /*
    GridView相关
     */
    int iCurrItem = -1;//当前播放的item项
    /**
     * Animation of the speaker in the cell now playing; only one reference is kept, so an older
     * one is stopped before a new one starts.
     */
    AnimationDrawable frameAnimation = null;//GridView小喇叭播放效果
    /**
     * Grid rows with keys Eng, Chi, PicAddr, Mulu0 and Mulu1, where Mulu0 is the root folder index
     * and Mulu1 the item inside it.
     */
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<>();//图标内容
    ListSimpleAdapter myAdapter;
    NoScrollGridView myListBook;

    /*
    内容控制按钮
     */
    LinearLayout kjLLShowPhonetic;
    TextView kjSelectPhonetic;//选择拼音
    /**
     * Index into myListData1, not a folder number: 0 means all folders and p means root folder
     * p-1; it must stay below myListData1.size() or every lookup here throws.
     */
    int iSelectPhoneticItem = 0;//选择拼音

    /**
     * Rows for the folder dialog: entry 0 has mode 0 and Mulu0 -1, and each later entry has mode 1
     * and Mulu0 set to its root folder index.
     */
    ArrayList<HashMap<String, Object>> myListData1 = new ArrayList<>();//拼音目录内容

    /**
     * One listener serves the title buttons, the folder selector and every speaker icon, branching
     * on the clicked view's id.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {//按钮控制
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.actionbar_title_pin_yin_main_more://更多
                    Intent intent1 = new Intent();
                    intent1.setClass(PinYinMainActivity.this, MoreActivity.class);
                    // MoreActivity receives mode 0 as an extra.
                    intent1.putExtra("mode", 0);
                    startActivity(intent1);
                    break;

                case R.id.actionbar_title_pin_yin_main_play://学习拼音播放
                    // Pressing play while sequential play is running stops it; otherwise play
                    // starts from the first cell and the receiver moves it forward.
                    if (iPlayMode == 1) {
                        StopPyMp3();
                    } else {
                        iPlayMode = 1;
                        kjPlay.setBackgroundResource(R.drawable.selector_title_music_stop);
                        iCurrItem = 0;
                        PlayPyMp3(iCurrItem);
                        // Redraws the grid so getView can move the speaker animation to iCurrItem.
                        myAdapter.notifyDataSetChanged();
                    }
                    break;

                case R.id.iv_pin_yin_main_list_speak://音频写真播放
                    // A speaker tap works only when sequential play is off, so it cannot take over
                    // a running sequence.
                    if (iPlayMode == 0) {
                        iPlayMode = 0;
                        // The tag is the Integer position set in getView; Integer.hashCode returns
                        // the value itself, so this is the cell index.
                        iCurrItem = view.getTag().hashCode();
                        PlayPyMp3(iCurrItem);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;

                case R.id.ll_title_pin_yin_show_mulu://选择拼音
                    /*
                    设置对话框布局
                     */
                    LayoutInflater inflater0 = LayoutInflater.from(PinYinMainActivity.this);
                    final View myTextEntryView0 = inflater0.inflate(R.layout.item_show_pin_yin_mulu, null);

                    /*
                    设置ListView
                     */
                    ListView myListContents = myTextEntryView0.findViewById(R.id.lv_show_pin_yin_mulu_contents);
                    // Each dialog row shows the Eng0, Eng1 and Eng2 values of one myListData1
                    // entry.
                    SimpleAdapter mySimpleAdapter0 = new SimpleAdapter(PinYinMainActivity.this, myListData1,
                            R.layout.item_list_pin_yin_mulu_contents_one,
                            new String[]{"Eng0", "Eng1", "Eng2"},
                            new int[]{R.id.tv_list_pin_yin_mulu_contents_one_eng_0,
                                    R.id.tv_list_pin_yin_mulu_contents_one_eng_1,
                                    R.id.tv_list_pin_yin_mulu_contents_one_eng_2});

                    myListContents.setAdapter(mySimpleAdapter0);
                    /*
                    设置标题
                     */
                    TextView kjTitle_show_pin_yin_mulu = new TextView(PinYinMainActivity.this);
                    kjTitle_show_pin_yin_mulu.setText(R.string.str_pin_yin_contents);
                    kjTitle_show_pin_yin_mulu.setPadding(20, 30, 20, 20);
                    kjTitle_show_pin_yin_mulu.setGravity(Gravity.CENTER);
                    kjTitle_show_pin_yin_mulu.setTextSize(32);
                    kjTitle_show_pin_yin_mulu.setTextColor(Color.MAGENTA);//0xFFFF00FF

                    /*
                    加载布局给对话框
                     */
                    AlertDialog myDialog0 = new AlertDialog.Builder(PinYinMainActivity.this)
                            .setCustomTitle(kjTitle_show_pin_yin_mulu)
                            .setView(myTextEntryView0)
                            .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    // Only the cancel button or a row tap closes the dialog.
                    myDialog0.setCanceledOnTouchOutside(false);

                    myDialog0.show();//显示对话框

                    // getButton returns the button only after show has built the dialog, which is
                    // why the colour is set after show.
                    Button btn00 = myDialog0.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (btn00 != null) {
                        btn00.setTextColor(ContextCompat.getColor(PinYinMainActivity.this, R.color.my_color_cyan));
                    }

                    /*
                    设置对话框的宽度和高度
                     */
                    MyDensityUtil myWsH = new MyDensityUtil();
                    // The window size is changed after show; for example a 1600 pixel high screen
                    // gives a dialog 1600 * 5 / 8 = 1000 pixels high.
                    WindowManager.LayoutParams params00 = myDialog0.getWindow().getAttributes();
                    params00.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params00.height = myWsH.getScreenHeight(PinYinMainActivity.this) * 5 / 8;
                    myDialog0.getWindow().setAttributes(params00);

                    /*
                    listView的回调函数
                     */
                    myListContents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The row position maps straight onto myListData1, so row 0 selects
                            // all folders.
                            iSelectPhoneticItem = position;//获得listview项目编号

                            String sTemp = String.format("%s %s", myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                                    myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                            /*
                            更新显示项目
                             */
                            kjSelectPhonetic.setText(sTemp);
                            /*
                            重新装载数据
                             */
                            LoadData();
                            // LoadData has just made a new adapter, so this call is made on that
                            // new adapter.
                            myAdapter.notifyDataSetChanged();

                            myDialog0.cancel();
                            // The choice is written to Global and saved so the next onCreate
                            // restores it.
                            global.PinYinSelectMulu = iSelectPhoneticItem;//保存选择的拼音目录
                            global.SaveSystemSettingData();//保存系统设置
                        }
                    });
                    break;
            }
        }
    };

    /*
    创建GridView的回调函数
     */
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {//GridView的回调函数
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stops sequential play before opening the picture screen, so the service does not
            // keep playing behind it.
            if (iPlayMode == 1) {
                StopPyMp3();
            }

            Intent intent = new Intent();
            intent.setClass(PinYinMainActivity.this, PinYinShowPictureActivity.class);
            // Passes the root folder index and the item index stored in the row; hashCode of the
            // Integer gives the plain int.
            intent.putExtra("Mulu0", myListData.get(position).get("Mulu0").hashCode());
            intent.putExtra("Mulu1", myListData.get(position).get("Mulu1").hashCode());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_main);

        /*
        获取全局变量
         */
        global = (Global) getApplicationContext();

        /*
        获取系统设置的变量
         */
        iSelectPhoneticItem = global.PinYinSelectMulu;

        /*
        设置Actionbar布局
         */
        ActionBar myActionBar0 = getSupportActionBar();
        // The play and more buttons live in the custom action bar view, so they are found and
        // wired only when an action bar exists.
        if (myActionBar0 != null) {
            myActionBar0.setCustomView(R.layout.actionbar_title_pin_yin_main);
            myActionBar0.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            kjPlay = findViewById(R.id.actionbar_title_pin_yin_main_play);
            kjPlay.setOnClickListener(myClickListener);

        /*
        更多按钮
         */
            kjMore = findViewById(R.id.actionbar_title_pin_yin_main_more);
            kjMore.setOnClickListener(myClickListener);
        }

        /*
        注册广播接收器
         */
        receiverMusic = new MyMusicReceiver();//注册主线程的广播接收器
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.valtavo.pinyinlearn.musicserviceone");//播放主音乐的标识
        registerReceiver(receiverMusic, myIntentFilter);//注册广播接收器,相互之间接受消息

        receiver1 = new MyReceiver1();//注册主界面的广播接收器，系统设置
        IntentFilter myIntentFilter1 = new IntentFilter();
        myIntentFilter1.addAction("com.valtavo.pinyinlearn.global");//系统设置的标识
        registerReceiver(receiver1, myIntentFilter1);//注册广播接收器,相互之间接受消息

        /*
        初始化变量
         */
        InitKJ();

        /*
         * 装载GridView数据
         */
        LoadData();

        /*
        广告变量
         */
        myBanner = findViewById(R.id.banner_pin_yin_main);
        /*
        显示腾讯广告
         */
        global.Tencent_ShowNativeAD(myBanner, nativeAd, nativeAdView, 1);
    }

    /**
     * Makes sure the local folder exists, builds the folder list from the library root and labels
     * the selector with the saved choice.
     */
    private void InitKJ() {
        /*
        设置本地对象的目录
         */
        if (!global.fileIsExists(global.PinYinLocalBaseAddr)) {
            // Both the picture files and the mp3 are written into this folder, so it must exist
            // before LoadData or PlayPyMp3 write to it.
            global.fileMkDir(global.PinYinLocalBaseAddr);//创建本地文件夹
        }

        /*
        初始化ListView数据
         */
        myListData1.clear();
        // The fixed first entry means "all folders"; its mode 0 makes LoadData walk every folder.
        HashMap<String, Object> myData = new HashMap<>();
        myData.put("Eng0", "");
        myData.put("Eng1", "");
        myData.put("Eng2", "47个汉语拼音");
        myData.put("mode", 0);
        myData.put("Mulu0", -1);
        myListData1.add(myData);

        /*
        初始化其他目录
         */
        CodeConvertClass codeConvert = new CodeConvertClass();

        // Starts reading at the library root; GetMaxItem and GetData then work on the root items.
        global.mypinyin.myBaseLib.GoRoot();
        int iMaxItem1 = global.mypinyin.myBaseLib.GetMaxItem();
        for (int i = 0; i < iMaxItem1; i++) {
            int iData = global.mypinyin.myBaseLib.GetData(i);//附加数据
            String sEng = global.mypinyin.myBaseLib.ReadContentEx(iData, 0);//英文

            // Label prefix for folder i, taken from GetNumberSymbol with a trailing space.
            String sEng1 = codeConvert.GetNumberSymbol(i, 0) + " ";

            HashMap<String, Object> myData1 = new HashMap<>();
            myData1.put("Eng0", "");
            myData1.put("Eng1", sEng1);
            myData1.put("Eng2", sEng);
            myData1.put("mode", 1);
            // Mulu0 keeps the root index i, so dialog row i+1 maps to folder i.
            myData1.put("Mulu0", i);
            myListData1.add(myData1);
        }

        kjLLShowPhonetic = findViewById(R.id.ll_title_pin_yin_show_mulu);
        kjLLShowPhonetic.setOnClickListener(myClickListener);

        kjSelectPhonetic = findViewById(R.id.tv_title_pin_yin_show_mulu);
        // Throws if the saved index is past the end of the list built above.
        String sTemp = String.format("%s %s", myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
        /*
        更新显示项目
         */
        kjSelectPhonetic.setText(sTemp);
    }

    /**
     * Rebuilds myListData and counts its rows in iMaxItem, which the music receiver uses to wrap
     * around.
     */
    private void LoadData() {
        myListData.clear();
        iMaxItem = 0;

        // The stored values are Integers, so hashCode returns mode and Mulu0 unchanged.
        int iMode0 = myListData1.get(iSelectPhoneticItem).get("mode").hashCode();
        int iMulu00 = myListData1.get(iSelectPhoneticItem).get("Mulu0").hashCode();
        // Mode 1 loads only the chosen folder; mode 0 loads every root folder one after the other.
        if (iMode0 == 1) {
            global.mypinyin.myBaseLib.GoRoot();
            global.mypinyin.myBaseLib.GoNextPath(iMulu00);//进入目录
            int iMaxMulu1 = global.mypinyin.myBaseLib.GetMaxItem();

                for (int j = 0; j < iMaxMulu1; j++) {
                    int iData = global.mypinyin.myBaseLib.GetData(j);//附加数据
                    String sEng = global.mypinyin.myBaseLib.ReadContentEx(iData, 0);//英文
                    String sChi = global.mypinyin.myBaseLib.ReadContentEx(iData, 1);//中文

                    /*
                    读取多媒体的jpg文档,准备设置文件目录
                     */
                    String sTargetAddr = global.PinYinLocalBaseAddr + String.format("/%03d%03d.jpg", iMulu00, j);
                    // Copies content part 2 of item j into that file, which the adapter later
                    // decodes for the cell picture.
                    global.mypinyin.myBaseLib.ReadContentToFileByPosition(j, 2, sTargetAddr);//将资料读到本地文件

                    HashMap<String, Object> myData1 = new HashMap<>();
                    myData1.put("Eng", sEng);
                    myData1.put("Chi", sChi);
                    myData1.put("PicAddr", sTargetAddr);
                    myData1.put("Mulu0", iMulu00);
                    myData1.put("Mulu1", j);
                    myListData.add(myData1);
                    iMaxItem++;
                }
        } else {
            global.mypinyin.myBaseLib.GoRoot();
            int iMaxItem1 = global.mypinyin.myBaseLib.GetMaxItem();
            for (int i = 0; i < iMaxItem1; i++) {
                global.mypinyin.myBaseLib.GoNextPath(i);//进入目录
                int iMaxMulu1 = global.mypinyin.myBaseLib.GetMaxItem();
                for (int j = 0; j < iMaxMulu1; j++) {
                    int iData = global.mypinyin.myBaseLib.GetData(j);//附加数据
                    String sEng = global.mypinyin.myBaseLib.ReadContentEx(iData, 0);//英文
                    String sChi = global.mypinyin.myBaseLib.ReadContentEx(iData, 1);//中文

                    /*
                    读取多媒体的jpg文档,准备设置文件目录
                     */
                    String sTargetAddr = global.PinYinLocalBaseAddr + String.format("/%03d%03d.jpg", i, j);
                    global.mypinyin.myBaseLib.ReadContentToFileByPosition(j, 2, sTargetAddr);//将资料读到本地文件

                    HashMap<String, Object> myData1 = new HashMap<>();
                    myData1.put("Eng", sEng);
                    myData1.put("Chi", sChi);
                    myData1.put("PicAddr", sTargetAddr);
                    myData1.put("Mulu0", i);
                    myData1.put("Mulu1", j);
                    myListData.add(myData1);
                    iMaxItem++;
                }
                // Pairs with GoNextPath(i) so the next pass of the loop starts from the same level
                // as the first one.
                global.mypinyin.myBaseLib.GoPrePath();//返回上一级目录
            }
        }

        // A new adapter is made on each load and bound to the grid, together with the item click
        // listener.
        myListBook = findViewById(R.id.gridview_pin_yin_main_list_content);
        myAdapter = new ListSimpleAdapter(this, myListData,
                R.layout.item_list_pin_yin_main,
                new String[]{"Eng", "Chi"},
                new int[]{R.id.tv_pin_yin_main_list_phon, R.id.tv_pin_yin_main_list_chi});
        myListBook.setAdapter(myAdapter);
        myListBook.setOnItemClickListener(myItemClickListener);
    }

    /*
    MP3文件播放
     */
    private void PlayPyMp3(int iPosition) {
        // Stops any service started earlier before a new file overwrites the shared mp3.
        if (global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);//关闭服务
        }

        // Only slot 0 of the playlist is used: every cell plays through the same PinYin0.mp3.
        global.MusicCurrPlayPosition = 0;

        String sTargetAddr = global.PinYinLocalBaseAddr + "/PinYin0.mp3";
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = sTargetAddr;

        // Goes back to the root before entering the row's folder, since LoadData can leave the
        // library inside a folder.
        global.mypinyin.myBaseLib.GoRoot();
        global.mypinyin.myBaseLib.GoNextPath(myListData.get(iPosition).get("Mulu0").hashCode());//进入目录
        /*
        读取多媒体的mp3文档,准备设置文件目录
         */
        global.mypinyin.myBaseLib.ReadContentToFileByPosition(myListData.get(iPosition).get("Mulu1").hashCode(), 4, sTargetAddr);//将资料读到本地文件

        /*
        进入音乐服务模式
         */
        if (global.MusicPlayNameOne != null) {
            global.MusicIntentOne = new Intent();
            // play_mode tags the service run so MyMusicReceiver only reacts to playback started
            // from this screen.
            global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Main);
            global.MusicIntentOne.setClass(PinYinMainActivity.this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }
    }

    /**
     * Resets both the play flag and the current cell to -1, so no cell matches in getView and
     * every speaker shows its idle icon.
     */
    private void StopPyMp3() {
        iPlayMode = 0;
        iCurrItem = -1;
        kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);

        /*
        终止后台音乐播放
         */
        if (global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }

        /*
        设置音乐播放小喇叭效果
         */
        if (frameAnimation != null) {
            // The reference is dropped only when the animation was still running.
            if (frameAnimation.isRunning()) {
                frameAnimation.stop();
                frameAnimation = null;
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    private void EscActivity() {
        finish();
        // Applies the back transition to the closing activity; it must come right after finish.
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    /*
    收集控制键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (keyEvent.getRepeatCount() == 0)) {
            // Two back presses within 2000 ms close every activity in the task; a slower press
            // only shows the toast again and restarts the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.str_main_exit, Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finishAffinity();
            }
            // Consumes the back key, so the default back handling never runs for this activity.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onDestroy() {
        /*
        关闭广播接收器
         */
        unregisterReceiver(receiverMusic);
        // Both receivers registered in onCreate are removed here, before super.onDestroy.
        unregisterReceiver(receiver1);

        /*
        终止播放音乐服务
         */
        if (global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }

        /*
        销毁广告对象
         */
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }

        super.onDestroy();
    }

    /*
    音频播放结束后，播放下一个音频
     */
    public class MyMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // music 1 marks the end of a track; 0 and other values are ignored.
            int iMode = bundle.getInt("music");
            switch (iMode) {
                case 0:
                    break;
                case 1:
                    int iMode0 = bundle.getInt("play_mode");
                    /*
                    播放下一个音频
                     */
                    if (iMode0 == Constants.MP3_PLAY_MODE_Pin_Yin_Main) {
                        // In sequential mode the next cell plays and wraps to the first; with
                        // iMaxItem 3, cell 2 moves to 3, which resets to 0.
                        if (iPlayMode == 1) {
                            iCurrItem++;
                            if (iCurrItem >= iMaxItem) {
                                iCurrItem = 0;
                            }

                            PlayPyMp3(iCurrItem);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // A single cell started from its speaker ends here and its speaker
                            // animation is cleared.
                            StopPyMp3();
                        }
                    }
                    break;
            }
        }
    }

    public class MyReceiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // setting 1 means the saved folder choice in Global changed.
            int iMode = bundle.getInt("setting");
            if (iMode == 1) {
                // Takes the index from Global without a range check, so it must be valid for
                // myListData1.
                iSelectPhoneticItem = global.PinYinSelectMulu;
                String sTemp = String.format("%s %s", myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                        myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                /*
                更新显示项目
                 */
                kjSelectPhonetic.setText(sTemp);
                /*
                重新装载数据
                 */
                LoadData();
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /*
    自定义SimpleAdapter
     */
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context myContext, List<? extends Map<String, ?>> data, int resource,
                                 String[] from, int[] to) {
            super(myContext, data, resource, from, to);
            this.myContext = myContext;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            ImageView kjSmallPic = view.findViewById(R.id.iv_pin_yin_main_list_pic);
            // Decodes the picture file on every getView call, using PicAddr from the shared
            // myListData rather than the adapter's data parameter.
            Bitmap myBitmap = BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString());
            kjSmallPic.setImageBitmap(myBitmap);
            /*
            图片拉伸充满
             */
            kjSmallPic.setScaleType(ImageView.ScaleType.FIT_XY);

            /*
            设置音频小喇叭
             */
            ImageView kjSpeak = view.findViewById(R.id.iv_pin_yin_main_list_speak);
            // Only the cell equal to iCurrItem gets the animated speaker; the others get the idle
            // selector.
            if (position == iCurrItem) {
                /*
                处理小喇叭的播放动画
                 */
                if (frameAnimation != null) {
                    if (frameAnimation.isRunning()) {
                        frameAnimation.stop();
                        frameAnimation = null;
                    }
                }

                kjSpeak.setBackgroundResource(R.drawable.anim_speak_button);
                // The animation drawable set one line above becomes the background, so this cast
                // matches that resource.
                frameAnimation = (AnimationDrawable) kjSpeak.getBackground();
                frameAnimation.start();
            } else {
                kjSpeak.setBackgroundResource(R.drawable.selector_btn_speak1);
            }

            kjSpeak.setOnClickListener(myClickListener);//设置小喇叭按键
            // The position stored here is read back in the speaker click branch to choose which
            // cell to play.
            kjSpeak.setTag(position);

            return view;
        }
    }

}
