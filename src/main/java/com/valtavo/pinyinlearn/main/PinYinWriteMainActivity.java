/*
 * Shows a grid of pinyin writing entries, either all of them or the entries of one category picked
 * from a directory dialog, and opens the detail screen for a tapped entry. InitKJ builds the
 * directory rows in myListData1: row 0 means "all", and each later row is one root item of
 * myBaseLib. iSelectPhoneticItem indexes those rows; it is restored from global.PinYinSelectMulu
 * and saved back when the user picks a row. LoadData walks myBaseWriteLib, writes each entry's
 * picture to a file under PinYinLocalBaseAddr, fills myListData and rebinds the grid. InitKJ must
 * run first, since LoadData reads the selected row's mode and Mulu0.
 */
package com.valtavo.pinyinlearn.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class PinYinWriteMainActivity extends AppCompatActivity {

    /**
     * Application object holding the shared pinyin libraries, the storage path and the saved
     * settings.
     */
    Global global;

    NoScrollGridView myListBook;

    /**
     * Number of entries LoadData put into myListData; reset to 0 on every load.
     */
    int iMaxItem = 0;
    int iCurrItem = -1;

    /**
     * Grid rows with keys Eng, Chi, PicAddr, Mulu0 and Mulu1; a row's list index equals its grid
     * position, which the adapter and the click handler rely on.
     */
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<HashMap<String, Object>>();

    ListSimpleAdapter myAdapter;

    // 控制控件定义
    ImageView kjEsc;

    // 广告控件
    NativeExpressADView nativeAdView;
    // 广告
    NativeExpressAD nativeAd;
    /**
     * Container that receives the top native ad.
     */
    ViewGroup myBanner;

    //目录控件选择值
    int iSelectPhoneticItem = 0;

    //目录控件数据
    ArrayList<HashMap<String, Object>> myListData1 = new ArrayList<HashMap<String, Object>>();

    //控件
    LinearLayout kjLLShowPhonetic;

    /**
     * Shows the selected directory row as its Eng1 and Eng2 text joined by a space.
     */
    TextView kjSelectPhonetic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // global must be read before InitKJ and LoadData, which use its libraries, path and saved
        // directory selection.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pin_yin_write_main);

        global =(Global) getApplication();

        // The saved index must be a valid row of myListData1 (root item count plus one), or the
        // lookups in InitKJ and LoadData throw.
        iSelectPhoneticItem = global.PinYinSelectMulu;

        // 设置标题栏
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, the title and back button are not set up and kjEsc stays null.
        if (actionBar != null) {
            // 自定义标题栏
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_write_main);
            // 扩展标题栏
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // 获取控件对象
            TextView tvTitle = findViewById(R.id.actionbar_title_pin_yin_write_main_name);
            // 设置名称
            tvTitle.setText(R.string.str_main_write1);

            // 获取控件对象
            kjEsc = findViewById(R.id.actionbar_title_pin_yin_write_main_esc);
            // 注册click事件
            kjEsc.setOnClickListener(myClickListener);
        }

        // 初始化控件
        InitKJ();

        // 读取文本
        LoadData();

        //加载广告
        myBanner = findViewById(R.id.banner_pin_yin_write_main);// 顶部广告控件
        // The banner container and the two ad fields are handed to the shared ad helper.
        global.Tencent_ShowNativeAD(myBanner, nativeAd, nativeAdView, 0);
    }

    //控件初始化函数
    private void InitKJ() {
        //判断目录是否存在
        if (global.fileIsExists(global.PinYinLocalBaseAddr) == false) {
            //新建目录
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        //目录数据
        myListData1.clear();

        //组织数据
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Row 0 is the "all entries" choice: mode 0 makes LoadData read every category, so its
        // Mulu0 of -1 is never used.
        map.put("Eng0", "");
        map.put("Eng1", "");
        map.put("Eng2", "47个汉语拼音");
        map.put("mode", 0);
        map.put("Mulu0", -1);

        myListData1.add(map);

        //回到根目录
        global.mypinyin.myBaseLib.GoRoot();

        // Supplies the numbering symbol shown before each category name.
        CodeConvertClass TheCode = new CodeConvertClass();

        //取根目录条数
        int iMaxItem = global.mypinyin.myBaseLib.GetMaxItem();
        // This local count shadows the iMaxItem field, so the field is left unchanged. Root item i
        // becomes directory row i + 1; for example, root item 2 is row 3.
        for(int i = 0; i < iMaxItem;i++) {
            // 取真实条目
            int iTrueItem = global.mypinyin.myBaseLib.GetData(i);
            // 提取内容
            String Eng =  global.mypinyin.myBaseLib.ReadContentEx(iTrueItem, 0);
            // Label for item i followed by a space, shown in the Eng1 column.
            String Number = TheCode.GetNumberSymbol(i, 0) + " ";

            //组织数据
            map = new HashMap<String, Object>();
            map.put("Eng0", "");
            map.put("Eng1", Number);
            map.put("Eng2", Eng);
            // mode 1 makes LoadData load only one subdirectory. Mulu0 is used there as a
            // subdirectory index into myBaseWriteLib, so item i of myBaseLib is taken to match
            // subdirectory i of the write library.
            map.put("mode", 1);
            map.put("Mulu0", i);

            myListData1.add(map);
        }

        //目录Layout
        kjLLShowPhonetic = findViewById(R.id.ll_pin_yin_write_main_mulu);
        // Tapping the directory bar opens the category selection dialog.
        kjLLShowPhonetic.setOnClickListener(myClickListener);

        //目录文字
        kjSelectPhonetic = findViewById(R.id.tv_pin_yin_write_main_mulu);

        // For row 0, Eng1 is empty, so the text begins with a space.
        String Phonetic = String.format( "%s %s", myListData1.get(iSelectPhoneticItem).get("Eng1").toString(), myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
        kjSelectPhonetic.setText(Phonetic);

    }

    //加载数据
    private void LoadData() {
        // Rebuilds the grid from scratch; called from onCreate and again after each directory
        // pick.
        myListData.clear();

        iMaxItem = 0;
        //判断加载模式,0为全部声韵母,1为单个声韵母
        int mode = myListData1.get(iSelectPhoneticItem).get("mode").hashCode();
        int mulu = myListData1.get(iSelectPhoneticItem).get("Mulu0").hashCode();

        //安模式加载数据
        if (mode != 1) {
            //取根目录条数
            global.mypinyin.myBaseWriteLib.GoRoot();
            // Each subdirectory is entered with GoNextPath and left with GoPrePath, so the library
            // cursor is back at the root before the next category.
            int iMaxMulu = global.mypinyin.myBaseWriteLib.GetMaxItem();

            //加载科目
            for(int a = 0; a < iMaxMulu; a++) {
                //进入子目录
                global.mypinyin.myBaseWriteLib.GoNextPath(a);
                int iMaxOption = global.mypinyin.myBaseWriteLib.GetMaxItem();

                for (int b = 0; b < iMaxOption; b++) {
                    //取真实条目
                    int iTrueItem = global.mypinyin.myBaseWriteLib.GetData(b);
                    //提取内容
                    String Eng = global.mypinyin.myBaseWriteLib.ReadContentEx(iTrueItem, 0);
                    // The text fields are read through the true item returned by GetData, while
                    // the picture below is read by list position b.
                    String Chi = global.mypinyin.myBaseWriteLib.ReadContentEx(iTrueItem, 1);

                    // 组织显示图片
                    String PicAddr = global.PinYinLocalBaseAddr + String.format("/write_%03d%03d.jpg", a, b);
                    global.mypinyin.myBaseWriteLib.ReadContentToFileByPosition(b, 2, PicAddr);

                    // 组织显示数据
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("Eng", Eng);
                    map.put("Chi", Chi);
                    map.put("PicAddr", PicAddr);

                    map.put("Mulu0", a);
                    map.put("Mulu1", b);

                    // Grid order is category by category, then item by item; this is the same
                    // flattening the detail screen uses.
                    myListData.add(map);

                    iMaxItem++;
                }

                //返回上级目录
                global.mypinyin.myBaseWriteLib.GoPrePath();
            }
        } else {
            // Goes from the root straight into the chosen subdirectory. The cursor is left there,
            // and later reads begin with GoRoot.
            global.mypinyin.myBaseWriteLib.GoRoot();
            //进入子目录
            global.mypinyin.myBaseWriteLib.GoNextPath(mulu);
            int iMaxOption = global.mypinyin.myBaseWriteLib.GetMaxItem();

            //加载科目
            for (int b = 0; b < iMaxOption; b++) {
                //取真实条目
                int iTrueItem = global.mypinyin.myBaseWriteLib.GetData(b);
                //提取内容
                String Eng = global.mypinyin.myBaseWriteLib.ReadContentEx(iTrueItem, 0);
                String Chi = global.mypinyin.myBaseWriteLib.ReadContentEx(iTrueItem, 1);

                // 组织显示图片
                String PicAddr = global.PinYinLocalBaseAddr + String.format("/write_%03d%03d.jpg", mulu, b);
                global.mypinyin.myBaseWriteLib.ReadContentToFileByPosition(b, 2, PicAddr);

                // 组织显示数据
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Eng", Eng);
                map.put("Chi", Chi);
                map.put("PicAddr", PicAddr);

                map.put("Mulu0", mulu);
                map.put("Mulu1", b);

                myListData.add(map);

                iMaxItem++;
            }
        }

        // 获取控件对象
        myListBook = findViewById(R.id.gridview_pin_yin_write_main_list_content);

        // 生成适配器，数组===》GridView
        myAdapter = new ListSimpleAdapter(
                this,
                myListData,           // 数据源
                R.layout.item_list_pin_yin_write_main,                // Item的XML实现
                new String[] {"Eng"},
                new int[] {R.id.tv_pin_yin_write_main_list_py}
        );

        // 添加并且显示
        myListBook.setAdapter(myAdapter);

        // 添加消息处理
        myListBook.setOnItemClickListener(myItemClickListener);
    }

   /**
     * 自定义简单适配器，用来装数据
     */
    public class ListSimpleAdapter extends SimpleAdapter {


        private Context myContext;

        /**
         * 自定义构造方法
         *
         * @param context 上下文
         * @param data    数据
         * @param resource    Item的布局
         * @param from    map的键数组
         * @param to      布局中对应控件的id数组
         */
        public ListSimpleAdapter(Context context,
                                 List<? extends Map<String, ?>> data, int resource, String[] from,
                                 int[] to) {
            // The data list is passed to SimpleAdapter, which binds the text views, while getView
            // below reads the same myListData list by position.
            super(context, data, resource, from, to);
            myContext = context;
        }
        /**
         * 得到View，并设置条目图片
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // super binds the Eng text first. The picture is then decoded from the row's PicAddr
            // file each time a view is bound. decodeFile returns null when the file cannot be
            // decoded, which leaves the image empty.
            final View view = super.getView(position, convertView, parent);

            ImageView imvPic = view.findViewById(R.id.iv_pin_yin_write_main_list_pic);
            imvPic.setImageBitmap(BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString()));
            // 拉伸图片填满控件
            imvPic.setScaleType(ImageView.ScaleType.FIT_XY);
            // 返回view
            return view;
        }
    }

    //绑定GridView消息
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        // 条目被单击
        @Override
        public void onItemClick(AdapterView<?> a, View view, int item, long id) {
            // The grid position equals the myListData index. The detail screen receives the
            // category and item indexes and works out the flat position from them itself.
            Intent intent = new Intent();
            // 注意Class的使用方式，这里必须和Manifest文件中定义的一致
            intent.setClass(PinYinWriteMainActivity.this, PinYinWriteShowActivity.class);
            // hashCode unboxes the stored Integer indexes to plain ints for the extras.
            intent.putExtra("Mulu0", myListData.get(item).get("Mulu0").hashCode());
            intent.putExtra("Mulu1", myListData.get(item).get("Mulu1").hashCode());

            startActivity(intent);
        }
    };

    // 建立按钮消息监听對象
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        // 所有按鈕按下事件處理
        @Override
        public void onClick(View v) {
            // Handles both the back button and the directory bar.
            int id = v.getId();
            if (id == R.id.actionbar_title_pin_yin_write_main_esc) {
                // 退出Activity
                finish();
                // 设置切换动画，从左边进入，右边退出
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (id == R.id.ll_pin_yin_write_main_mulu) {
                // 自定义一个这样的布局
                final View MLayout = LayoutInflater.from(PinYinWriteMainActivity.this).inflate(R.layout.item_show_pin_yin_mulu, null);
                final ListView myMuluListViewList;

                // 获取控件对象
                myMuluListViewList = MLayout.findViewById(R.id.lv_show_pin_yin_mulu_contents);

                // 生成适配器，数组===》ListView
                SimpleAdapter kjAdapterType;
                // Lists every directory row. A tapped position is used directly as the new
                // myListData1 index.
                kjAdapterType = new SimpleAdapter(PinYinWriteMainActivity.this,
                        myListData1,   // 数据源
                        R.layout.item_list_pin_yin_mulu_contents_one,    // ListItem的XML实现
                        // 动态数组与Item对应的子项
                        new String[]{"Eng0", "Eng1", "Eng2"},
                        // Item的XML文件里面的三个TextView ID
                        new int[]{R.id.tv_list_pin_yin_mulu_contents_one_eng_0,
                                R.id.tv_list_pin_yin_mulu_contents_one_eng_1,
                                R.id.tv_list_pin_yin_mulu_contents_one_eng_2,}
                );

                // 添加并且显示
                myMuluListViewList.setAdapter(kjAdapterType);

                // 标题字体
                TextView myTitleView = new TextView(PinYinWriteMainActivity.this);
                myTitleView.setText(R.string.str_pin_yin_contents);
                myTitleView.setPadding(20, 30, 20, 20);
                myTitleView.setGravity(Gravity.CENTER);
                myTitleView.setTextSize(32);
                myTitleView.setTextColor(Color.MAGENTA);

                //自定义弹出窗口的属性
                final AlertDialog dialog = new AlertDialog.Builder(PinYinWriteMainActivity.this)
                        //自定义标题栏
                        .setCustomTitle(myTitleView)
                        // 设型列表内容
                        .setView(MLayout)

                        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //取消功能
                                dialog.cancel();
                            }
                        }).create();

                // Only the Cancel button or a row pick closes the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // 改变按钮颜色，要在dialog.show后才能生效
                Button clickButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (clickButton != null) {
                    // getButton returns the button only after show(), which is why the color is
                    // set here.
                    clickButton.setTextColor(ContextCompat.getColor(PinYinWriteMainActivity.this, R.color.my_color_cyan));
                }
                // 改变弹出框的大小
                MyDensityUtil MDU = new MyDensityUtil();
                WindowManager.LayoutParams DialogParams = dialog.getWindow().getAttributes();
                DialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Five eighths of the screen height; for example, a 1600 px screen gives 1000 px.
                DialogParams.height = MDU.getScreenHeight(PinYinWriteMainActivity.this) * 5 / 8;

                dialog.getWindow().setAttributes(DialogParams);

                // 单击弹出列表东西
                myMuluListViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 取得单击条目
                        iSelectPhoneticItem = position;

                        // 显示拼音
                        String Phonetic = String.format( "%s %s", myListData1.get(iSelectPhoneticItem).get("Eng1").toString(), myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                        kjSelectPhonetic.setText(Phonetic);

                        // 应用设置
                        LoadData();

                        // 关闭弹出窗体
                        dialog.cancel();

                        // 保存设置
                        global.PinYinSelectMulu = iSelectPhoneticItem;
                        // Persists the new selection index.
                        global.SaveSystemSettingData();
                    }
                });
            }
        }

    };

    @Override
    protected void onDestroy() {
        // 释放腾讯广告
        if (nativeAdView != null) {
            // The ad view is released only when it is non-null.
            nativeAdView.destroy();
        }

        super.onDestroy();

    }


}
