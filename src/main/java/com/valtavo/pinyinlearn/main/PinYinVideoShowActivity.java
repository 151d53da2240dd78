/*
 * Plays one pinyin lesson video and lets the user step to the previous or next lesson across the
 * whole video library. InitKJ flattens every branch of myBaseVideoLib into myListData and finds
 * the flattened index that matches the Mulu0/Mulu1 extras. LoadData then shows the entry at
 * iCurrItem: its title, its coloured description, a video and cover written to fixed files, the
 * neighbouring lesson labels and a position counter. The left and right panels move iCurrItem by
 * one and call LoadData again. onDestroy releases the player.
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

public class PinYinVideoShowActivity extends AppCompatActivity {
    ImageView kjEsc;
    TextView kjTvTitleName;
    Global global;
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<>();
    TextView tvVideoContent;
    public StandardGSYVideoPlayer myVideoPlayer;
    /**
     * Tree position received from the intent. It is used only while InitKJ searches for the
     * matching flattened index.
     */
    int iCurrMulu0;
    int iCurrMulu1;
    int iMaxItem = 0;
    /**
     * Index into myListData of the lesson on screen. It stays 0 when no entry matches the
     * requested pair.
     */
    int iCurrItem = 0;
    FrameLayout kjflLeftPy;
    TextView kjLeftPy;
    FrameLayout kjflRightPy;
    TextView kjRightPy;
    TextView kjCurrNum;

    //广告相关
    NativeExpressADView nativeExpressAdView;
    ViewGroup myBanner;
    NativeExpressAD nativeExpressAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_video_show);

        //全局参数初始化
        global = (Global) this.getApplication();

        //取外部传参
        Intent intentExin = this.getIntent();
        // Missing extras default to 0, which selects the first lesson of the first branch.
        iCurrMulu0 = intentExin.getIntExtra("Mulu0", 0);
        iCurrMulu1 = intentExin.getIntExtra("Mulu1", 0);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //动作条, 自定义
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_video_show);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  //必带句子不然不显示
            // kjTvTitleName is assigned only here, inside the action-bar check, and LoadData
            // writes the title into it.
            kjTvTitleName = findViewById(R.id.actionbar_title_pin_yin_video_show_name);  //标题
            kjEsc = findViewById(R.id.actionbar_title_pin_yin_video_show_esc);  //退出
            kjEsc.setOnClickListener(myClickListener);
        }

        // InitKJ has to run first: it computes iCurrItem and looks up the views that LoadData
        // writes to.
        InitKJ();  //控件初始化
        LoadData();  //加载数据

        //广告
        myBanner = this.findViewById(R.id.banner_pin_yin_video_show);
        global.Tencent_ShowNativeAD(myBanner, nativeExpressAd, nativeExpressAdView, 1);  //原生广告
    }

    private void InitKJ() {
        //系统信息初始化
        if (!global.fileIsExists(global.PinYinLocalBaseAddr)){
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        //加载数据
        myListData.clear();
        iMaxItem = 0;

        global.mypinyin.myBaseVideoLib.GoRoot();
        int iMaxMulu0 = global.mypinyin.myBaseVideoLib.GetMaxItem();
        for (int i0 = 0; i0 < iMaxMulu0; i0++) {
            global.mypinyin.myBaseVideoLib.GoNextPath(i0);
            int iMaxMulu1 = global.mypinyin.myBaseVideoLib.GetMaxItem();
            for (int i1 = 0; i1 < iMaxMulu1; i1++) {
                // Converts the tree pair into a flat index. For example, if branch 0 holds 3
                // lessons and the request is Mulu0 1, Mulu1 2, iMaxItem is 3 + 2 = 5 at the match,
                // so iCurrItem becomes 5.
                if (iCurrMulu0 == i0 && iCurrMulu1 == i1) {
                    iCurrItem = iMaxItem;
                }

                int point = global.mypinyin.myBaseVideoLib.GetData(i1);
                String guide = global.mypinyin.myBaseVideoLib.ReadContentEx(point,0);
                String detail = global.mypinyin.myBaseVideoLib.ReadContentEx(point,1);

                HashMap<String, Object> hashMap = new HashMap<>();  //创建Map对象
                hashMap.put("Eng", guide);
                hashMap.put("Chi", detail);
                hashMap.put("Mulu0", i0);
                hashMap.put("Mulu1", i1);
                myListData.add(hashMap);  //放入Map数据
                iMaxItem = iMaxItem + 1;
            }
            // Steps back out of branch i0 before the next GoNextPath, so every branch is entered
            // from the root level.
            global.mypinyin.myBaseVideoLib.GoPrePath();
        }

        tvVideoContent = findViewById(R.id.tv_pin_yin_video_show_content);
        myVideoPlayer = findViewById(R.id.video_pin_yin_video_show_player);  //播放器

        kjflLeftPy = findViewById(R.id.fl_pin_yin_video_show_left);
        kjflLeftPy.setOnClickListener(myClickListener);
        kjflRightPy = findViewById(R.id.fl_pin_yin_video_show_right);
        kjflRightPy.setOnClickListener(myClickListener);
        kjLeftPy = findViewById(R.id.tv_pin_yin_video_show_left);
        kjRightPy = findViewById(R.id.tv_pin_yin_video_show_right);
        kjCurrNum = findViewById(R.id.tv_pin_yin_video_show_num);
    }

    private void LoadData() {
        String curstr = getString(R.string.str_main_video1) + " - " +  myListData.get(iCurrItem).get("Eng").toString();
        kjTvTitleName.setText(curstr);
        // The marker character is removed and each section label is wrapped in a font tag using
        // global.DefaultHzSelectColor. Three of the labels also get a line break first.
        // Html.fromHtml turns the result into styled text.
        Spanned spAll = Html.fromHtml(myListData.get(iCurrItem).get("Chi").toString().replace("➤","")
                    .replace("单韵母：","<font color='"+global.DefaultHzSelectColor+"'>单韵母："+"</font>")
                    .replace("声母：","<font color='"+global.DefaultHzSelectColor+"'>声母："+"</font>")
                    .replace("复韵母：","<font color='"+global.DefaultHzSelectColor+"'>复韵母："+"</font>")
                    .replace("前鼻韵母：","<font color='"+global.DefaultHzSelectColor+"'>前鼻韵母："+"</font>")
                    .replace("后鼻韵母：","<font color='"+global.DefaultHzSelectColor+"'>后鼻韵母："+"</font>")
                    .replace("发音要领：","<br/><font color='"+global.DefaultHzSelectColor+"'>发音要领："+"</font>")
                .replace("记忆方法：","<br/><font color='"+global.DefaultHzSelectColor+"'>记忆方法："+"</font>")
                    .replace("四声读法：","<br/><font color='"+global.DefaultHzSelectColor+"'>四声读法："+"</font>"));
        tvVideoContent.setText(spAll);

        //读取文件
        String strVideoAddr = global.PinYinLocalBaseAddr + String.format("/video_0.mp4");
        global.mypinyin.myBaseVideoLib.GoRoot();
        // The cursor goes into branch Mulu0, and the reads use Mulu1 as the position within that
        // branch: field 5 is the video and field 2 is the cover picture.
        global.mypinyin.myBaseVideoLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
        global.mypinyin.myBaseVideoLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(),5,strVideoAddr);
        String strPicAddr = global.PinYinLocalBaseAddr + String.format("/video_0.jpg");
        global.mypinyin.myBaseVideoLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(),2,strPicAddr);

        //设置显示
        myVideoPlayer.setUp(strVideoAddr, true, "");  //播放源
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);  //设置比例
        myVideoPlayer.setAutoFullWithSize(false);  //不根据尺寸自动全屏
        myVideoPlayer.getTitleTextView().setVisibility(View.GONE);  //隐藏标题
        myVideoPlayer.getBackButton().setVisibility(View.GONE);  //后退按钮

        //封面图
        final Bitmap myBit = BitmapFactory.decodeFile(strPicAddr);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(myBit);
        myVideoPlayer.setThumbImageView(imageView);
        myVideoPlayer.setIsTouchWiget(true);  //允许手势操作
        myVideoPlayer.onVideoPause();  //暂停

        //上一个
        if (iCurrItem > 0) {
            kjLeftPy.setText(myListData.get(iCurrItem - 1).get("Eng").toString());
        } else {
            kjLeftPy.setText("-");
        }
        //下一个
        if (iCurrItem < iMaxItem-1) {
            kjRightPy.setText(myListData.get(iCurrItem + 1).get("Eng").toString());
        } else {
            kjRightPy.setText("-");
        }
        // Addition runs before string concatenation here, so iCurrItem 5 of 7 lessons displays
        // "6/7".
        kjCurrNum.setText(iCurrItem+1 + "/" +iMaxItem);
    }


    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.actionbar_title_pin_yin_video_show_esc){  //退出按钮
                PinYinVideoShowActivity.this.finish();
                PinYinVideoShowActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                return;
            }

            //点击左侧
            if (viewId == R.id.fl_pin_yin_video_show_left) {
                // Moves only while a neighbour exists, so iCurrItem stays within 0 to iMaxItem-1
                // and LoadData's get() calls stay in range.
                if (iCurrItem > 0) {
                    iCurrItem = iCurrItem - 1;
                    LoadData();
                }
                return;
            }

            //点击右侧
            if (viewId == R.id.fl_pin_yin_video_show_right) {
                if (iCurrItem < iMaxItem-1) {
                    iCurrItem = iCurrItem + 1;
                    LoadData();
                }
                return;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
        // Releases every player instance held by the video library's manager before the activity
        // is torn down.
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }
}
