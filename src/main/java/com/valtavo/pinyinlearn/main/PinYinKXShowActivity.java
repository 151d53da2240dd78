/*
 * Shows one mouth-shape entry at a time from a two-level library held by the application object,
 * with its text, a video and a cover image. The entry comes from the Mulu0/Mulu1 extras. InitKJ
 * flattens every group of the library into myListData and finds the flat index of the requested
 * entry. LoadData then renders that index. The left and right panels step the index and render
 * again. The library keeps a current-path position that each of these methods moves, so each walk
 * starts from GoRoot.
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

public class PinYinKXShowActivity extends AppCompatActivity {
    Global global;
    //共用变量
    ArrayList<HashMap<String,Object>> myListData=new ArrayList<>();
    /**
     * Number of entries in myListData, counted across all groups.
     */
    int iMaxItem=0;
    /**
     * iCurrItem is the flat index into myListData; iCurrMulu0 and iCurrMulu1 are the group and
     * in-group positions passed in by the caller.
     */
    int iCurrItem=0,iCurrMulu0,iCurrMulu1;
    //控件
    TextView kjTvTitleName,tvKXContent,kjLeftPy,kjRightPy,kjCurrNum;
    ImageView kjEsc;
    FrameLayout kjflLeftPy,kjflRightPy;
    public StandardGSYVideoPlayer myVideoPlayer;
    ViewGroup myBanner;
    NativeExpressAD nativeAd;
    NativeExpressADView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_kx_show);
        global=(Global)getApplication();

        //接收上一层传过来的内容
        Intent myIntent=getIntent();
        // A missing extra defaults to 0, which selects the first item of the first group.
        iCurrMulu0=myIntent.getIntExtra("Mulu0",0);
        iCurrMulu1=myIntent.getIntExtra("Mulu1",0);

        //获取ActionBar对象
        ActionBar myActionBar=getSupportActionBar();
        if (myActionBar!=null){
            myActionBar.setCustomView(R.layout.actionbar_title_pin_yin_kx_show);
            myActionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            kjTvTitleName=findViewById(R.id.actionbar_title_pin_yin_kx_show_name);
            kjEsc=findViewById(R.id.actionbar_title_pin_yin_kx_show_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        // InitKJ has to run before LoadData, because LoadData reads myListData and the views that
        // InitKJ looks up.
        InitKJ();
        LoadData();

        //广告容器
        myBanner=findViewById(R.id.banner_pin_yin_kx_show);
        global.Tencent_ShowNativeAD(myBanner,nativeAd,nativeAdView,1);//显示原生广告
    }

    /**
     * Builds myListData and looks up the content, player and bottom-bar views.
     */
    private void InitKJ(){
        //判断并创建拼音基础根目录
        if (!global.fileIsExists(global.PinYinLocalBaseAddr)){
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }
        //对myListData进行加载数据
        myListData.clear();
        iMaxItem=0;
        //加载
        global.mypinyin.myBaseKXLib.GoRoot();
        int MaxPath=global.mypinyin.myBaseKXLib.GetMaxItem();
        for (int i=0;i<MaxPath;i++){
            global.mypinyin.myBaseKXLib.GoNextPath(i);
            //获取当前分组的条目数量
            int MaxItem=global.mypinyin.myBaseKXLib.GetMaxItem();
            for (int j=0;j<MaxItem;j++){
                // Turns the (group, item) pair into a flat index. For example, if group 0 holds 3
                // items, then Mulu0=1 and Mulu1=2 gives iCurrItem=3+2=5. If no pair matches,
                // iCurrItem keeps its earlier value, which starts at 0.
                if ((iCurrMulu0==i) && (iCurrMulu1==j)){
                    iCurrItem=iMaxItem;
                }
                //获取当前级所在目录中的内容
                int iPosition=global.mypinyin.myBaseKXLib.GetData(j);//获取当前存放数据的行号
                String sH=global.mypinyin.myBaseKXLib.ReadContentEx(iPosition,0);//获取拼音开头
                String sM=global.mypinyin.myBaseKXLib.ReadContentEx(iPosition,1);//获取发音口型内容

                // Only the content text is defaulted to empty, so the replace calls in LoadData do
                // not fail on it.
                if (sM==null) sM="";

                //存入到数组中
                HashMap<String,Object> item=new HashMap<>();
                item.put("Eng",sH);
                item.put("Chi",sM);
                item.put("Mulu0",i);
                item.put("Mulu1",j);
                myListData.add(item);
                iMaxItem+=1;
            }
            global.mypinyin.myBaseKXLib.GoPrePath();
        }

        //加载TextView容器
        tvKXContent=findViewById(R.id.tv_pin_yin_kx_show_content);

        //加载视频播放器
        myVideoPlayer = findViewById(R.id.video_pin_yin_kx_show_player);

        //加载底部相关控件并附带属性
        kjflLeftPy=findViewById(R.id.fl_pin_yin_kx_show_left);
        kjflLeftPy.setOnClickListener(myClickListener);
        kjflRightPy=findViewById(R.id.fl_pin_yin_kx_show_right);
        kjflRightPy.setOnClickListener(myClickListener);
        kjLeftPy=findViewById(R.id.tv_pin_yin_kx_show_left);
        kjRightPy=findViewById(R.id.tv_pin_yin_kx_show_right);
        kjCurrNum=findViewById(R.id.tv_pin_yin_kx_show_num);

    }

    /**
     * Renders the entry at iCurrItem into the title, the content text, the player and the bottom
     * navigation bar.
     */
    private void LoadData(){
        //设定Title值
        String myTitle=getString(R.string.str_main_kx1)+" - "+myListData.get(iCurrItem).get("Eng").toString();
        kjTvTitleName.setText(myTitle);
        //加载手口型内容
        String sChi=myListData.get(iCurrItem).get("Chi").toString();
        sChi=sChi.replace("➤","");
        // Wraps the "口型：" label in a font tag so that Html.fromHtml shows it in the highlight
        // color.
        sChi=sChi.replace("口型：","<font color='"+global.DefaultHzSelectColor+"'>口型：</font>");
        Spanned spannedSC=Html.fromHtml(sChi);
        tvKXContent.setText(spannedSC);
        //解析video与image格式后播放
        String sVideoPath=global.PinYinLocalBaseAddr+"/kx_0.mp4";
        global.mypinyin.myBaseKXLib.GoRoot();
        // Mulu0 and Mulu1 were stored as Integer values, and Integer.hashCode returns the int
        // itself, so a stored 3 gives 3 here. This call leaves the library positioned inside the
        // entry's group, and the reads below depend on that.
        global.mypinyin.myBaseKXLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
        global.mypinyin.myBaseKXLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(),6,sVideoPath);
        String sImagePath=global.PinYinLocalBaseAddr+"/kx_0.jpg";
        global.mypinyin.myBaseKXLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(),2,sImagePath);
        // The player is set up only after the video has been written to disk above.
        myVideoPlayer.setUp(sVideoPath, true,"");//设置播放来源(使用Video控件必须要设置)
        //显示方式：铺满全屏
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        //不根据视频尺寸自动判断全屏方向
        myVideoPlayer.setAutoFullWithSize(false);

        //隐藏标题与返回按钮
        myVideoPlayer.getTitleTextView().setVisibility(View.GONE);//隐藏
        myVideoPlayer.getBackButton().setVisibility(View.GONE);

        //设置封面图
        Bitmap bitmap = BitmapFactory.decodeFile(sImagePath);
        //自定义ImageView
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        myVideoPlayer.setThumbImageView(imageView);
        //允许触摸手势操作
        myVideoPlayer.setIsTouchWiget(true);

        // Keeps playback paused after each switch, so the user starts the video.
        myVideoPlayer.onVideoPause();

        // The side labels preview the neighbouring entries and show "-" at either end of the list.
        if (iCurrItem>0){
            kjLeftPy.setText(myListData.get(iCurrItem-1).get("Eng").toString());
        }else{
            kjLeftPy.setText("-");
        }
        if (iCurrItem<iMaxItem-1){
            kjRightPy.setText(myListData.get(iCurrItem+1).get("Eng").toString());
        }else{
            kjRightPy.setText("-");
        }
        // Shown as 1-based. For example, iCurrItem 0 in a 12-entry list reads "1/12".
        kjCurrNum.setText((iCurrItem+1)+"/"+iMaxItem);
    }

    private View.OnClickListener myClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.actionbar_title_pin_yin_kx_show_esc:
                    finish();
                    overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
                    break;
                case R.id.fl_pin_yin_kx_show_left:
                    // These bounds match the ones in LoadData, so stepping never leaves the range
                    // 0 to iMaxItem-1.
                    if (iCurrItem>0) {
                        iCurrItem -= 1;
                        LoadData();
                    }
                    break;
                case R.id.fl_pin_yin_kx_show_right:
                    if (iCurrItem<iMaxItem-1) {
                        iCurrItem += 1;
                        LoadData();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        // Releases every player instance before the activity is torn down.
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }
}
