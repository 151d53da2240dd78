/*
 * Lists pinyin items as a grid of text and pictures, filtered by a catalogue entry chosen from a
 * dialog. InitKJ builds the menu list myListData1 from myBaseLib: entry 0 covers every branch, and
 * each later entry names one top-level branch. LoadData then walks myBaseKXLib for the selected
 * entry. It writes each item's picture to a local file and fills myListData, which the grid
 * adapter shows. Picking a menu entry reloads the grid and saves the choice in Global. Tapping a
 * cell opens PinYinKXShowActivity with that item's two indices.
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

public class PinYinKXMainActivity extends AppCompatActivity {
    Global global;
    //顶部标题按钮
    ImageView kjEsc;
    //下面附加按钮
    LinearLayout kjLLShowPhonetic;//显示拼音分类
    /**
     * Shows the label of the currently selected menu entry.
     */
    TextView kjSelectPhonetic;//具体哪一个
    //目录列表相关定义
    ViewGroup myBanner;
    NoScrollGridView myListBook;
    ListSimpleAdapter myAdapter;
    /**
     * Counts the items LoadData put into myListData.
     */
    int iMaxItem = 0;
    int iCurrItem = -1;
    /**
     * One map per grid cell with keys Eng, Chi, PicAddr, Mulu0 and Mulu1.
     */
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<>();
    /**
     * Index into myListData1: 0 is the whole catalogue, and n of 1 or more is top-level branch
     * n-1.
     */
    int iSelectPhoneticItem = 0;//当前表选拼音方法
    /**
     * Menu entries with keys Eng0, Eng1, Eng2, mode and Mulu0, filled by InitKJ.
     */
    ArrayList<HashMap<String, Object>> myListData1 = new ArrayList<>();
    //广告相关定义
    NativeExpressAD nativeAd;
    NativeExpressADView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_kx_main);
        global = (Global) getApplication();
        // Restores the last chosen entry. It must be below the size of myListData1, or reading it
        // in InitKJ throws IndexOutOfBoundsException.
        iSelectPhoneticItem = global.PinYinSelectMulu;
        ActionBar actionBar = getSupportActionBar();
        //设置自定义ActionBar
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_kx_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tv = findViewById(R.id.actionbar_title_pin_yin_kx_main_name);
            tv.setText(R.string.str_main_kx1);
            kjEsc = findViewById(R.id.actionbar_title_pin_yin_kx_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        // InitKJ must run first, because it builds myListData1, which LoadData reads, and creates
        // the folder that LoadData writes pictures into.
        InitKJ();
        LoadData();
        //广告界面
        myBanner = findViewById(R.id.banner_pin_yin_kx_main);
        global.Tencent_ShowNativeAD(myBanner, nativeAd, nativeAdView, 2);
    }

    @Override
    protected void onDestroy() {
        if (nativeAdView != null) {
            // Releases the native ad view if the field holds one.
            nativeAdView.destroy();
        }
        super.onDestroy();
    }
    //自己集成SimpleAdapter
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                                 int resource,
                                 String[] from,
                                 int[] to) {
            super(context, data, resource, from, to);
            this.myContext = context;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            View view = super.getView(position, convertview, parent);
            //设置图片
            ImageView iv1 = view.findViewById(R.id.iv_pin_yin_kx_main_list_pic);
            // Decodes the picture file LoadData wrote for this position, reading the activity's
            // myListData, which is the same list passed to this adapter.
            Bitmap bm = BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString());
            iv1.setImageBitmap(bm);
            iv1.setScaleType(ImageView.ScaleType.FIT_XY);

            return view;
        }
    }
    //定义一个按钮事件
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.actionbar_title_pin_yin_kx_main_esc) {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (viewId == R.id.ll_pin_yin_kx_main_mulu) {
                //加载布局文件
                View myshow_dialog = LayoutInflater.from(PinYinKXMainActivity.this).inflate(R.layout.item_show_pin_yin_mulu, null);
                ListView myShowList = myshow_dialog.findViewById(R.id.lv_show_pin_yin_mulu_contents);
                // This local adapter shadows the field myAdapter, so the grid's adapter is left
                // untouched.
                SimpleAdapter myAdapter = new SimpleAdapter(PinYinKXMainActivity.this,
                        myListData1,
                        R.layout.item_list_pin_yin_mulu_contents_one,
                        new String[]{"Eng0", "Eng1", "Eng2"},
                        new int[]{R.id.tv_list_pin_yin_mulu_contents_one_eng_0,
                                R.id.tv_list_pin_yin_mulu_contents_one_eng_1,
                                R.id.tv_list_pin_yin_mulu_contents_one_eng_2});
                myShowList.setAdapter(myAdapter);

                //=========动态构建一个自定义标题====
                TextView titleView = new TextView(PinYinKXMainActivity.this);
                titleView.setText(R.string.str_pin_yin_contents);
                titleView.setPadding(20, 30, 20, 20);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(32);
                titleView.setTextColor(Color.MAGENTA);

                final AlertDialog myDialog = new AlertDialog.Builder(PinYinKXMainActivity.this)
                        .setCustomTitle(titleView)
                        .setView(myshow_dialog)
                        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create();
                // Only the cancel button or an item tap closes the dialog.
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.show();
                //===定义一些颜色
                Button pbn = myDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (pbn != null)
                    pbn.setTextColor(ContextCompat.getColor(PinYinKXMainActivity.this, R.color.my_color_cyan));//取消
                // 获取屏幕分辨率宽高
                MyDensityUtil mymetrics = new MyDensityUtil();
                WindowManager.LayoutParams layoutParams = myDialog.getWindow().getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // For example, a screen 1920 pixels tall gives a dialog height of 1920 * 5 / 8 =
                // 1200.
                layoutParams.height = mymetrics.getScreenHeight(PinYinKXMainActivity.this) * 5 / 8;//添加之后没有问题
                myDialog.getWindow().setAttributes(layoutParams);//必须放在，show之后，否则没有作用
                myShowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes myListData1 directly; for example, position 3 is branch
                        // entry Mulu0 2.
                        iSelectPhoneticItem = position;
                        String myitem = String.format("%s %s",
                                myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                                myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                        kjSelectPhonetic.setText(myitem);
                        // The grid is rebuilt for the new entry, and the choice is then saved so
                        // the next visit reopens it.
                        LoadData();
                        myDialog.cancel();
                        global.PinYinSelectMulu = iSelectPhoneticItem;
                        global.SaveSystemSettingData();
                    }
                });
            }
        }
    };
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(PinYinKXMainActivity.this, PinYinKXShowActivity.class);

            // Mulu0 and Mulu1 are stored as boxed Integers, and Integer.hashCode() returns the int
            // value itself, so these are the branch index and the item index.
            int m1 = myListData.get(position).get("Mulu0").hashCode();
            int m2 = myListData.get(position).get("Mulu1").hashCode();
            intent.putExtra("Mulu0", m1);
            intent.putExtra("Mulu1", m2);
            startActivity(intent);
        }
    };

    //自定义函数区域
    private void InitKJ() {
        //生成目录
        if (!global.fileIsExists(global.PinYinLocalBaseAddr)) {
            //如果文件夹不存在的话，那么新建一个
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }
        // Cleared first so the menu never holds duplicate entries if it is built again.
        myListData1.clear();
        //添加一个总目录
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("Eng0", "");
        map1.put("Eng1", "");
        map1.put("Eng2", "47个汉语拼音");
        map1.put("mode", 0);
        map1.put("Mulu0", -1);
        myListData1.add(map1);
        CodeConvertClass codeConvert = new CodeConvertClass();
        //增加汉语子目录
        global.mypinyin.myBaseLib.GoRoot();
        int x = global.mypinyin.myBaseLib.GetMaxItem();
        for (int i = 0; i < x; i++) {
            int addr = global.mypinyin.myBaseLib.GetData(i);
            String sEng = global.mypinyin.myBaseLib.ReadContentEx(addr, 0);
            String sEng1 = codeConvert.GetNumberSymbol(i, 0) + " ";
            HashMap<String, Object> map = new HashMap<>();
            map.put("Eng0", "");
            map.put("Eng1", sEng1);
            map.put("Eng2", sEng);
            map.put("mode", 1);//从库里加载数据
            map.put("Mulu0", i);
            myListData1.add(map);
        }
// ==================================查看字典列表
        kjLLShowPhonetic = findViewById(R.id.ll_pin_yin_kx_main_mulu);
        kjLLShowPhonetic.setOnClickListener(myClickListener);
        kjSelectPhonetic = findViewById(R.id.tv_pin_yin_kx_main_mulu);
        // For entry 0, Eng1 is empty, so the label starts with a space before its Eng2 text.
        String myitem = String.format("%s %s",
                myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
        kjSelectPhonetic.setText(myitem);
    }

    private void LoadData() {
        // Reset so a reload replaces the grid contents instead of adding to them.
        myListData.clear();
        iMaxItem = 0;
        // Both values come back as their int values through Integer.hashCode(); mode 1 loads a
        // single branch, and any other mode loads every branch.
        int mm = myListData1.get(iSelectPhoneticItem).get("mode").hashCode();
        int mulu = myListData1.get(iSelectPhoneticItem).get("Mulu0").hashCode();
        if (mm == 1)//加载具体拼音
        {
            global.mypinyin.myBaseKXLib.GoRoot();
            // Goes from the root into branch mulu and reads its items.
            global.mypinyin.myBaseKXLib.GoNextPath(mulu);
            int x = global.mypinyin.myBaseKXLib.GetMaxItem();

            for (int i = 0; i < x; i++) {
                int addr = global.mypinyin.myBaseKXLib.GetData(i);

                //把内容读取出来
                String sEng = global.mypinyin.myBaseKXLib.ReadContentEx(addr, 0);
                String sChi = global.mypinyin.myBaseKXLib.ReadContentEx(addr, 1);
                // Both indices are packed into three digits each, so branch 2, item 5 gives
                // "/kx_002005.jpg". Field 2 of item i is written to that file each time LoadData
                // runs.
                String picaddr = global.PinYinLocalBaseAddr + String.format("/kx_%03d%03d.jpg", mulu, i);
                global.mypinyin.myBaseKXLib.ReadContentToFileByPosition(i, 2, picaddr);

                HashMap<String, Object> map = new HashMap<>();
                map.put("Eng", sEng);
                map.put("Chi", sChi);
                map.put("PicAddr", picaddr);
                map.put("Mulu0", mulu);
                map.put("Mulu1", i);
                myListData.add(map);
                iMaxItem++;
            }
        } else//加载汉语拼音数据
        {
            global.mypinyin.myBaseKXLib.GoRoot();
            // Whole-catalogue case: every branch j is walked in turn, and pictures are named the
            // same way as in a single-branch load.
            int y = global.mypinyin.myBaseKXLib.GetMaxItem();

            for (int j = 0; j < y; j++) {
                global.mypinyin.myBaseKXLib.GoNextPath(j);
                int x = global.mypinyin.myBaseKXLib.GetMaxItem();

                for (int i = 0; i < x; i++) {
                    int addr = global.mypinyin.myBaseKXLib.GetData(i);

                    //把内容读取出来
                    String sEng = global.mypinyin.myBaseKXLib.ReadContentEx(addr, 0);
                    String sChi = global.mypinyin.myBaseKXLib.ReadContentEx(addr, 1);
                    String picaddr = global.PinYinLocalBaseAddr + String.format("/kx_%03d%03d.jpg", j, i);
                    global.mypinyin.myBaseKXLib.ReadContentToFileByPosition(i, 2, picaddr);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Eng", sEng);
                    map.put("Chi", sChi);
                    map.put("PicAddr", picaddr);
                    map.put("Mulu0", j);
                    map.put("Mulu1", i);
                    myListData.add(map);
                    iMaxItem++;
                }
                // Paired with GoNextPath(j) so that the next branch is entered from the same level
                // GoRoot left.
                global.mypinyin.myBaseKXLib.GoPrePath();
            }
        }
        // The grid gets a new adapter and listener on every load. Only Eng is bound as text; the
        // picture is added in getView.
        myListBook = findViewById(R.id.gridview_pin_yin_kx_main_list_content);
        myAdapter = new ListSimpleAdapter(PinYinKXMainActivity.this,
                myListData,
                R.layout.item_list_pin_yin_kx_main,
                new String[]{"Eng"},
                new int[]{R.id.tv_pin_yin_kx_main_list_py});
        //为GridView设置适配器
        myListBook.setAdapter(myAdapter);
        //为GridView设置点击事件监听器
        myListBook.setOnItemClickListener(myItemClickListener);
    }
}
