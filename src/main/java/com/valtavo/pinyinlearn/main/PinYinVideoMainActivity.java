/*
 * Shows a grid of pinyin video lessons read from the global video library, either from one catalog
 * branch or from all branches. onCreate first builds the catalog list (myListData1) in InitKJ.
 * LoadData then walks the video library's tree cursor to fill myListData, writing each lesson's
 * picture to a file under PinYinLocalBaseAddr so the grid adapter can decode it. Picking a catalog
 * entry in the dialog reloads the grid and stores the pick in global.PinYinSelectMulu, so it is
 * restored on the next launch. Tapping a lesson starts PinYinVideoShowActivity with that lesson's
 * Mulu0 and Mulu1 indices.
 */
package com.valtavo.pinyinlearn.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyDensityUtil;
import com.valtavo.pinyinlearn.system.NoScrollGridView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.CodeConvertClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinYinVideoMainActivity extends AppCompatActivity {
    ImageView kjEsc;
    Global global;
    /**
     * Number of rows LoadData put into myListData; reset to 0 at the start of each load.
     */
    int iMaxItem = 0;
    int iCurrItem = -1;
    NoScrollGridView myListBook;
    ListSimpleAdapter myAdapter;
    /**
     * Grid rows, one per lesson, with keys Eng, Chi, PicAddr, Mulu0 and Mulu1.
     */
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<>();
    LinearLayout kjLLShowPhonetic;
    /**
     * Index into myListData1, not a branch number: 0 is the all-lessons entry and branch i sits at
     * index i+1.
     */
    int iSelectPhoneticItem = 0;
    TextView kjSelectPhonetic;
    /**
     * Catalog rows shown in the dialog. Each row holds the label parts Eng0, Eng1 and Eng2, plus
     * mode and Mulu0, which LoadData reads.
     */
    ArrayList<HashMap<String, Object>> myListData1 = new ArrayList<>();

    //广告相关
    NativeExpressADView nativeExpressAdView;
    ViewGroup myBanner;
    NativeExpressAD nativeExpressAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_video_main);

        //全局参数初始化
        global = (Global) this.getApplication();
        // The restored index must point at an existing myListData1 row, because InitKJ and
        // LoadData call get() on it directly.
        iSelectPhoneticItem = global.PinYinSelectMulu;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //动作条, 自定义
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_video_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  //必带句子不然不显示
            TextView kjTvTitleName = findViewById(R.id.actionbar_title_pin_yin_video_main_name);  //标题
            kjTvTitleName.setText(R.string.str_main_video1);  //标题文字
            kjEsc = findViewById(R.id.actionbar_title_pin_yin_video_main_esc);  //退出
            kjEsc.setOnClickListener(myClickListener);
        }

        // InitKJ has to run before LoadData, because LoadData reads mode and Mulu0 from the
        // myListData1 row that InitKJ builds.
        InitKJ();  //控件初始化
        LoadData();  //加载数据

        //广告
        myBanner = this.findViewById(R.id.banner_pin_yin_video_main);
        global.Tencent_ShowNativeAD(myBanner, nativeExpressAd, nativeExpressAdView, 1);  //原生广告
    }

    private void InitKJ() {
        //系统信息初始化
        if (!global.fileIsExists(global.PinYinLocalBaseAddr)){
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        //音标数据
        myListData1.clear();
        // First catalog row: mode 0 with Mulu0 -1, which makes LoadData list the lessons of every
        // branch instead of just one.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Eng0", "");
        hashMap.put("Eng1", "");
        hashMap.put("Eng2", "47个汉语拼音");
        hashMap.put("mode", 0);
        hashMap.put("Mulu0", -1);
        myListData1.add(hashMap);

        CodeConvertClass codeConvert = new CodeConvertClass();
        // GoRoot resets the catalog library's cursor, so GetMaxItem and GetData below count and
        // read the top-level entries.
        global.mypinyin.myBaseLib.GoRoot();
        int iMaxMulu0 = global.mypinyin.myBaseLib.GetMaxItem();
        for(int i=0; i<iMaxMulu0; i++){
            int point = global.mypinyin.myBaseLib.GetData(i);
            String str = global.mypinyin.myBaseLib.ReadContentEx(point, 0);
            // The number symbol for i plus a space becomes the Eng1 prefix of the label. This row
            // stores i as Mulu0, and LoadData later passes it to myBaseVideoLib.GoNextPath.
            String number = codeConvert.GetNumberSymbol(i, 0);
            String mulu = number + " ";

            hashMap = new HashMap<>();
            hashMap.put("Eng0", "");
            hashMap.put("Eng1", mulu);
            hashMap.put("Eng2", str);
            hashMap.put("mode", 1);
            hashMap.put("Mulu0", i);
            myListData1.add(hashMap);
        }

        kjLLShowPhonetic = findViewById(R.id.ll_pin_yin_video_main_mulu);
        kjLLShowPhonetic.setOnClickListener(myClickListener);
        kjSelectPhonetic = findViewById(R.id.tv_pin_yin_video_main_mulu);
        // The label is Eng1 and Eng2 joined by a space. For row 0, Eng1 is empty, so the text
        // starts with a space.
        String curstr = String.format("%s %s", myListData1.get(iSelectPhoneticItem).get("Eng1").toString(), myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
        kjSelectPhonetic.setText(curstr);
    }

    private void LoadData(){
        myListData.clear();
        iMaxItem = 0;
        HashMap<String,Object> hashMap;
        // The values are stored as boxed Integers, and Integer.hashCode returns the int value
        // itself, so this reads mode and Mulu0 as plain ints.
        int iMode = myListData1.get(iSelectPhoneticItem).get("mode").hashCode();
        int iMulu0 = myListData1.get(iSelectPhoneticItem).get("Mulu0").hashCode();

        // Mode 1 loads the single branch iMulu0. Any other mode walks every top-level branch.
        if (iMode == 1) {
            global.mypinyin.myBaseVideoLib.GoRoot();
            // The cursor is now inside branch iMulu0, so GetMaxItem, GetData and
            // ReadContentToFileByPosition below all index lessons within that branch.
            global.mypinyin.myBaseVideoLib.GoNextPath(iMulu0);
            int iMaxMulu1 = global.mypinyin.myBaseVideoLib.GetMaxItem();
            for (int i = 0; i < iMaxMulu1; i++) {
                //视频数据
                int point = global.mypinyin.myBaseVideoLib.GetData(i);
                String guide = global.mypinyin.myBaseVideoLib.ReadContentEx(point,0);
                String detail = global.mypinyin.myBaseVideoLib.ReadContentEx(point,1);

                //写入图片文件
                String strPicAddr = global.PinYinLocalBaseAddr + String.format("/video_%03d%03d.jpg",iMulu0,i);
                // Content field 2 of the lesson is written to strPicAddr. The grid adapter decodes
                // that file in getView.
                global.mypinyin.myBaseVideoLib.ReadContentToFileByPosition(i,2,strPicAddr);

                //加入节点
                hashMap = new HashMap<>();
                hashMap.put("Eng", guide);
                hashMap.put("Chi", detail);
                hashMap.put("PicAddr", strPicAddr);
                hashMap.put("Mulu0", iMulu0);
                hashMap.put("Mulu1", i);
                myListData.add(hashMap);
                iMaxItem = iMaxItem + 1;
            }
        } else {

            // All-lessons mode. Rows are added branch by branch, in order, while Mulu0 and Mulu1
            // keep each row's real position in the tree.
            global.mypinyin.myBaseVideoLib.GoRoot();
            int iMaxMulu0 = global.mypinyin.myBaseVideoLib.GetMaxItem();
            for (int i0 = 0; i0 < iMaxMulu0; i0++) {
                global.mypinyin.myBaseVideoLib.GoNextPath(i0);
                int iMaxMulu1 = global.mypinyin.myBaseVideoLib.GetMaxItem();
                for (int i1 = 0; i1 < iMaxMulu1; i1++) {
                    //视频数据
                    int point = global.mypinyin.myBaseVideoLib.GetData(i1);
                    String guide = global.mypinyin.myBaseVideoLib.ReadContentEx(point,0);
                    String detail = global.mypinyin.myBaseVideoLib.ReadContentEx(point,1);

                    //写入图片文件
                    String strPicAddr = global.PinYinLocalBaseAddr + String.format("/video_%03d%03d.jpg",i0,i1);
                    global.mypinyin.myBaseVideoLib.ReadContentToFileByPosition(i1,2,strPicAddr);

                    //加入节点
                    hashMap = new HashMap<>();
                    hashMap.put("Eng", guide);
                    hashMap.put("Chi", detail);
                    hashMap.put("PicAddr", strPicAddr);
                    hashMap.put("Mulu0", i0);
                    hashMap.put("Mulu1", i1);
                    myListData.add(hashMap);
                    iMaxItem = iMaxItem + 1;
                }
                // Each GoNextPath is paired with a GoPrePath, so the cursor steps back out of
                // branch i0 before the loop enters the next branch.
                global.mypinyin.myBaseVideoLib.GoPrePath();
            }
        }

        myListBook = findViewById(R.id.gridview_pin_yin_video_main_list_content);
        // A new adapter is built on every load. It binds only Eng to the text view;
        // ListSimpleAdapter.getView fills in the picture.
        myAdapter =new ListSimpleAdapter(this,myListData,R.layout.item_list_pin_yin_video_main,
                new String[]{"Eng"},new int[]{R.id.tv_pin_yin_video_main_list_py});
        myListBook.setAdapter(myAdapter);
        myListBook.setOnItemClickListener(myItemClickListener);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            // Closes the screen using the back slide animation pair.
            if (viewId == R.id.actionbar_title_pin_yin_video_main_esc){  //退出按钮
                PinYinVideoMainActivity.this.finish();
                PinYinVideoMainActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                return;
            }

            if (viewId == R.id.ll_pin_yin_video_main_mulu){  //音标
                //目录列表
                LayoutInflater inflater = LayoutInflater.from(PinYinVideoMainActivity.this);
                // Builds the catalog dialog over myListData1, so a clicked list position is also
                // the row index in myListData1.
                View myLayout = inflater.inflate(R.layout.item_show_pin_yin_mulu,null);
                final ListView lvMulu = myLayout.findViewById(R.id.lv_show_pin_yin_mulu_contents);
                SimpleAdapter adapter = new SimpleAdapter(PinYinVideoMainActivity.this,myListData1,
                        R.layout.item_list_pin_yin_mulu_contents_one,
                        new String[]{"Eng0","Eng1","Eng2"},
                        new int[]{R.id.tv_list_pin_yin_mulu_contents_one_eng_0,R.id.tv_list_pin_yin_mulu_contents_one_eng_1,R.id.tv_list_pin_yin_mulu_contents_one_eng_2});
                lvMulu.setAdapter(adapter);

                TextView titleView = new TextView(PinYinVideoMainActivity.this);
                titleView.setText(R.string.str_pin_yin_contents);
                titleView.setPadding(20, 30, 20, 20);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(32);
                titleView.setTextColor(Color.MAGENTA);

                final AlertDialog ad = new AlertDialog.Builder(PinYinVideoMainActivity.this)
                        .setCustomTitle(titleView)
                        .setView(myLayout)
                        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create();
                // Touching outside does not close the dialog. It closes only through the cancel
                // button or a catalog pick.
                ad.setCanceledOnTouchOutside(false);
                ad.show();
                // AlertDialog creates its buttons when it is shown, so the cancel button colour
                // can only be set after show(); the null check covers the case where no button
                // exists.
                Button cancelButton = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                if(cancelButton != null){
                    cancelButton.setTextColor(ContextCompat.getColor(PinYinVideoMainActivity.this, R.color.my_color_cyan));
                }

                //窗口大小
                MyDensityUtil myMDU = new MyDensityUtil();
                Window dialogWindow = ad.getWindow();
                WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
                p.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度
                // Full width, with the height set to five eighths of the screen height. For
                // example, a 1600 px screen gives a 1000 px dialog.
                p.height = myMDU.getScreenHeight(PinYinVideoMainActivity.this)*5/8;
                dialogWindow.setAttributes(p);

                //列表点击事件
                lvMulu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //选择当前
                        iSelectPhoneticItem = position;
                        String curstr = String.format("%s %s", myListData1.get(iSelectPhoneticItem).get("Eng1").toString(), myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                        kjSelectPhonetic.setText(curstr);
                        LoadData();

                        //关闭对话框
                        ad.cancel();

                        //系统存储
                        global.PinYinSelectMulu = iSelectPhoneticItem;
                        global.SaveSystemSettingData();
                    }
                });
            }
        }
    };

    //课程点击事件
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            Intent intent = new Intent();
            intent.setClass(PinYinVideoMainActivity.this,PinYinVideoShowActivity.class);
            // The stored Integers are unboxed through hashCode. PinYinVideoShowActivity uses this
            // Mulu0/Mulu1 pair to find the same lesson in its own list.
            intent.putExtra("Mulu0", myListData.get(position).get("Mulu0").hashCode());
            intent.putExtra("Mulu1", myListData.get(position).get("Mulu1").hashCode());
            startActivity(intent);  //打开视频页
        }
    };

    //自定义适配器
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;  //上下文

        //获得数据
        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,int resource,
                                 String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.myContext=context;
        }

        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {

            // super binds the Eng text. The picture is then decoded from the row's PicAddr file
            // every time the row is bound. decodeFile returns null for a missing or unreadable
            // file, and setImageBitmap(null) leaves the image empty.
            View view = super.getView(position, convertView, parent);
            ImageView pic = view.findViewById(R.id.iv_pin_yin_video_main_list_pic);
            final Bitmap myBit = BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString());
            pic.setImageBitmap(myBit);
            pic.setScaleType(ImageView.ScaleType.FIT_XY);  //拉伸填满
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the ad view only when this field holds one, then lets the superclass finish
        // teardown.
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }

        super.onDestroy();
    }
}
