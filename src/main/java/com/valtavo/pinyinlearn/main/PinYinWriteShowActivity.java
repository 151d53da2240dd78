/*
 * Shows one pinyin writing entry: its styled text, a writing video and a cover picture taken from
 * myBaseWriteLib, with left and right buttons that step through the entries. InitKJ flattens every
 * category into myListData, in the same order as the main grid's all-entries mode. It also records
 * in iCurrItem the flat index of the entry passed in through the Mulu0 and Mulu1 extras. LoadData
 * then renders iCurrItem and rewrites the fixed files write_0.mp4 and write_0.jpg each time.
 * InitKJ must run before LoadData, and LoadData relies on the title view found in the action-bar
 * setup.
 */
package com.valtavo.pinyinlearn.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class PinYinWriteShowActivity extends AppCompatActivity {

    Global global;

    // 控制控件定义
    ImageView kjEsc;
    TextView kjTvTitleName;

    // 广告控件
    NativeExpressADView nativeAdView;
    // 广告
    NativeExpressAD nativeAd;
    ViewGroup myBanner;

    // 单个拼音对应单个数据
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<HashMap<String, Object>>();

    /**
     * Category and item indexes from the intent; both default to 0 when the extra is absent.
     */
    int iCurrMulu0;
    int iCurrMulu1;

    /**
     * Total number of flattened entries, and the flat index currently shown; iCurrItem stays 0 if
     * no entry matches the passed indexes.
     */
    int iMaxItem = 0;
    int iCurrItem = 0;

    //定义控件
    TextView tvWriteContent;
    /**
     * Plays the extracted writing video for the current entry.
     */
    public StandardGSYVideoPlayer myVideoPlayer;
    FrameLayout kjflLeftPy;
    FrameLayout kjflRightPy;
    TextView kjLeftPy;
    TextView kjRightPy;
    TextView kjCurrNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pin_yin_write_show);

        global = (Global) getApplication();

        // 获取主界面传入的值
        Intent intent = getIntent();
        // 获取条目参数
        iCurrMulu0 = intent.getIntExtra("Mulu0", 0);
        iCurrMulu1 = intent.getIntExtra("Mulu1", 0);

        // 设置标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 自定义标题栏
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_write_show);
            // 扩展标题栏
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // 获取控件对象
            kjTvTitleName = findViewById(R.id.actionbar_title_pin_yin_write_show_name);

            // 获取控件对象
            kjEsc = findViewById(R.id.actionbar_title_pin_yin_write_show_esc);
            // 注册click事件
            kjEsc.setOnClickListener(myClickListener);
        }

        // 初始化控件
        InitKJ();

        // 加载声韵母内容
        LoadData();

        //加载广告
        myBanner = findViewById(R.id.banner_pin_yin_write_show);// 顶部广告控件
        // The banner container and the two ad fields are handed to the shared ad helper.
        global.Tencent_ShowNativeAD(myBanner, nativeAd, nativeAdView, 1);
    }

    //控件初始化函数
    private void InitKJ() {

        //判断目录是否存在
        if (global.fileIsExists(global.PinYinLocalBaseAddr) == false) {
            //新建目录
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        // The list always covers every category, whatever filter the main grid used, so stepping
        // left or right can cross categories.
        myListData.clear();

        iMaxItem = 0;

        //取根目录条数
        global.mypinyin.myBaseWriteLib.GoRoot();
        int iMaxMulu0 = global.mypinyin.myBaseWriteLib.GetMaxItem();
        int iMaxMulu1;

        //加载科目
        for(int a = 0; a < iMaxMulu0; a++) {
            //进入子目录
            global.mypinyin.myBaseWriteLib.GoNextPath(a);
            iMaxMulu1 = global.mypinyin.myBaseWriteLib.GetMaxItem();

            //加载科目
            for(int b = 0; b < iMaxMulu1; b++) {
                //判断是否为传入的条目
                if (iCurrMulu0 == a && iCurrMulu1 == b) {
                    //转动到该条目
                    iCurrItem = iMaxItem;
                }

                //取真实条目
                int iTrueItem = global.mypinyin.myBaseWriteLib.GetData(b);
                //提取内容
                String Eng = global.mypinyin.myBaseWriteLib.ReadContentEx(iTrueItem, 0);
                String Chi = global.mypinyin.myBaseWriteLib.ReadContentEx(iTrueItem, 1);

                // A null text becomes empty, so LoadData hides the text view instead of failing on
                // toString.
                if (Chi == null) {
                    Chi = "";
                }

                // 组织数据
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Eng", Eng);
                map.put("Chi", Chi);
                map.put("Mulu0", a);
                map.put("Mulu1", b);

                myListData.add(map);

                iMaxItem++;
            }

            // Returns the cursor to the root before the next category is entered.
            global.mypinyin.myBaseWriteLib.GoPrePath();
        }

        tvWriteContent = findViewById(R.id.tv_pin_yin_write_show_content);

        myVideoPlayer =  findViewById(R.id.video_pin_yin_write_show_player);

        // 获取控件对象
        kjflLeftPy = findViewById(R.id.fl_pin_yin_write_show_left);
        // 注册click事件
        kjflLeftPy.setOnClickListener(myClickListener);
        // 获取控件对象
        kjflRightPy = findViewById(R.id.fl_pin_yin_write_show_right);
        // 注册click事件
        kjflRightPy.setOnClickListener(myClickListener);

        // 获取控件对象
        kjLeftPy = findViewById(R.id.tv_pin_yin_write_show_left);

        // 获取控件对象
        kjRightPy = findViewById(R.id.tv_pin_yin_write_show_right);

        // 获取控件对象
        kjCurrNum = findViewById(R.id.tv_pin_yin_write_show_num);
    }

    //加载声韵母内容
    private void LoadData() {
        // myListData must not be empty, since get(iCurrItem) throws on an empty list.
        // kjTvTitleName is only set when an action bar exists.
        String strTestName = getString(R.string.str_main_write1);

        strTestName += " - ";
        strTestName += myListData.get(iCurrItem).get("Eng").toString();
        kjTvTitleName.setText(strTestName);

        String Chi = myListData.get(iCurrItem).get("Chi").toString();
        if (Chi.isEmpty()) {
            tvWriteContent.setVisibility(View.GONE);
        } else {
            // The ➤ markers are removed. The two labels are colored with DefaultHzSelectColor, and
            // a line break goes before the second label. Html.fromHtml then renders the markup.
            Chi = Chi.replace("➤", "");
            tvWriteContent.setVisibility(View.VISIBLE);
            Chi = Chi.replace("书写：", "<font color='" + global.DefaultHzSelectColor + "'>书写：</font>");
            Chi = Chi.replace("大写：", "<br/><font color='" + global.DefaultHzSelectColor + "'>大写：</font>");
            Spanned strShow = Html.fromHtml(Chi);
            tvWriteContent.setText(strShow);
        }

        //读取书写视频
        String VideoAddr = global.PinYinLocalBaseAddr + "/write_0.mp4";
        global.mypinyin.myBaseWriteLib.GoRoot();
        // The cursor is moved into the entry's category and left there, because both reads below
        // go by the item position Mulu1 (field 5 for the video, field 2 for the picture).
        global.mypinyin.myBaseWriteLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
        global.mypinyin.myBaseWriteLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 5, VideoAddr);

        //读取书写图片
        String WriteImage = global.PinYinLocalBaseAddr + "/write_0.jpg";
        global.mypinyin.myBaseWriteLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 2, WriteImage);

        //设置书写视频
        myVideoPlayer.setUp(VideoAddr, true, "");
        //设置显示比例
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);

        myVideoPlayer.setAutoFullWithSize(false);

        myVideoPlayer.getTitleTextView().setVisibility(View.GONE);//设置标题不可见

        myVideoPlayer.getBackButton().setVisibility(View.GONE);//设置返回键不可见

        // Becomes the cover shown before playback; it is null if the picture cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(WriteImage);

        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);

        myVideoPlayer.setThumbImageView(imageView);

        // 允许滑动手势
        myVideoPlayer.setIsTouchWiget(true);

        // 停住视频
        myVideoPlayer.onVideoPause();

        //设置前一个拼音
        if(iCurrItem > 0) {
            // The neighbors' Eng labels are shown, or "-" at either end of the list.
            kjLeftPy.setText(myListData.get(iCurrItem - 1).get("Eng").toString());
        } else {
            kjLeftPy.setText("-");
        }

        //设置后一个拼音
        if(iCurrItem < iMaxItem - 1) {
            kjRightPy.setText(myListData.get(iCurrItem + 1).get("Eng").toString());
        } else {
            kjRightPy.setText("-");
        }

        //显示页码
        kjCurrNum.setText(iCurrItem + 1 + "/" + iMaxItem);
    }

    // 建立按钮消息监听對象
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        // 所有按鈕按下事件處理
        @Override
        public void onClick(View v) {
            // Stepping is bounds-checked and does not wrap; at either end the tap does nothing.
            int id = v.getId();
            if (id == R.id.actionbar_title_pin_yin_write_show_esc) {
                // 退出Activity
                finish();
                // 设置切换动画，从左边进入，右边退出
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (id == R.id.fl_pin_yin_write_show_left) {
                //向左按钮
                if (iCurrItem > 0) {
                    iCurrItem--;
                    LoadData();
                }
            } else if (id == R.id.fl_pin_yin_write_show_right) {
                //向右按钮
                if (iCurrItem < iMaxItem - 1) {
                    iCurrItem++;
                    LoadData();
                }
            }

        }

    };

    @Override
    protected void onDestroy() {
        // 释放腾讯广告
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        // Releases the video player's resources along with the ad view.
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();

    }
}
