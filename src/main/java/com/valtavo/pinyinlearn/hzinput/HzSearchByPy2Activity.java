/*
 * Lists the Chinese characters filed under each pinyin syllable, five syllables at a time, reading
 * everything from a local binary data file. onCreate takes the first entry index from the intent,
 * InitKJ binds the views, and AddData opens the file, splits it into three sub-libraries and fills
 * the five radio buttons. The first button whose syllable has characters is checked, and
 * LoadOnePyData turns that syllable's characters into grid cells. The arrow frames move PYPosition
 * by one group of five and rebuild. Radio changes reload the grid, a tapped cell opens the
 * dictionary screen, and the speaker icons start the shared music service.
 */
package com.valtavo.pinyinlearn.hzinput;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.main.BaiduDictActivity;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MusicServiceOne;
import com.valtavo.pinyinlearn.system.MyDensityUtil;
import com.valtavo.pinyinlearn.system.NoScrollGridView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.cataloguefunc.CatalogueShowClass;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.hzfunc.HZInfoClass;
import com.alvonex.hzfunc.HZPinyinClass;
import com.alvonex.zuokufunc.LinkLibClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//只根据拼音来检索汉字，并没有笔画
public class HzSearchByPy2Activity  extends AppCompatActivity {
	ViewGroup myBanner;	// 声明ViewGroup广告条对象
	/**
	 * Ad object and view handed to the app's native ad helper; onDestroy destroys the view if one
	 * was set.
	 */
	NativeExpressAD bv;
	NativeExpressADView bvView;
	Global global;
	FileSystemClass fsLib = new FileSystemClass();
	LinkLibClass linklib = new LinkLibClass();
	String UrlBookName, LocalBookName;

	/**
	 * Sub-library 0 of the data file: a per-character table that GetHZData indexes by code point.
	 */
	LinkLibClass.struLinkLibContentInfo linkinfo_hzinfo = new LinkLibClass.struLinkLibContentInfo();
	/**
	 * Sub-library 1, opened into mypinyinclass; it supplies syllables, their characters and the
	 * paging bounds.
	 */
	LinkLibClass.struLinkLibContentInfo linkinfo_py = new LinkLibClass.struLinkLibContentInfo();
	HZPinyinClass mypinyinclass = new HZPinyinClass();

	/**
	 * Sub-library 2, opened into mypinyinpdclass; it is used only for the second speaker icon's
	 * sound.
	 */
	LinkLibClass.struLinkLibContentInfo linkinfo_py_pd = new LinkLibClass.struLinkLibContentInfo();
	HZPinyinClass mypinyinpdclass = new HZPinyinClass();

	//下面为汉字信息
	public ArrayList<HashMap<String, Object>> arrSearchPyListHZ = new ArrayList<HashMap<String, Object>>();

	/**
	 * Grid of character cells, backed by listdata through adapterpy.
	 */
	NoScrollGridView gvShowContent;
	ListAllSimpleAdapter adapterpy;	//定义适配器
	ArrayList<HashMap<String, Object>> listdata = new ArrayList<HashMap<String, Object>>();

	//标题
	TextView kjTitleName;
	ImageView kjEsc;

	//拼音
	TextView kjtvPy,kjtvPyPd;
	ImageView kjivSpeak,kjivSpeakPd;
	RadioGroup mGroup;
	RadioButton kjrbPy1,kjrbPy2,kjrbPy3,kjrbPy4,kjrbPy5;
	FrameLayout kjflLeftPy,kjflRightPy;
	TextView kjLeftPy,kjRightPy,kjCurrNum;
	/**
	 * Group indexes (entry index / 5) of the first and last group that the arrows may reach, set
	 * by AddData.
	 */
	int PYStartPosition, PYEndPosition;

	//拼音
	String[] strAllHz = new String[5];
	/**
	 * Slot k holds entry PYPosition + k: its syllable in currPy and its characters as one string
	 * in strAllHz.
	 */
	String[] currPy = new String[5];
	/**
	 * Radio button ids in slot order, so pyGroupID[currItem] is the button for slot currItem.
	 */
	int[] pyGroupID = {R.id.rb_py2_1, R.id.rb_py2_2, R.id.rb_py2_3, R.id.rb_py2_4, R.id.rb_py2_5};
	/**
	 * Index of the first of the five entries on screen; the arrows keep it a multiple-of-five step
	 * from the intent value.
	 */
	int PYPosition = 0;
	/**
	 * Selected slot 0..4, or -1 while none is chosen; AddData replaces -1 with the first slot that
	 * has characters.
	 */
	int currItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hz_search_by_py2);
		global = (Global) getApplicationContext();

		Intent intent = this.getIntent();
		// Without the extra, paging starts from entry 0.
		PYPosition = intent.getIntExtra("PYPosition",0);

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setCustomView(R.layout.actionbar_title_hz_search_by_py_2);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			kjTitleName = findViewById(R.id.actionbar_title_hz_search_by_py_2_name);

			kjEsc = findViewById(R.id.actionbar_title_hz_search_by_py_2_esc);
			kjEsc.setOnClickListener(myClickListener);
		}

		// InitKJ must run first, because AddData writes into the views it looks up.
		InitKJ();
		AddData();

		// 初始化广告条
		myBanner = findViewById(R.id.banner_search_by_py2);
		// Fills the banner container through the app-wide ad helper.
		global.Tencent_ShowNativeAD(myBanner, bv, bvView, 0);
	}

	private View.OnClickListener myClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			final int viewId = v.getId();
			if (viewId == R.id.actionbar_title_hz_search_by_py_2_esc)
			{
				finish();
				HzSearchByPy2Activity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}
			else if (viewId == R.id.iv_search_hz_py2_speak)
			{
				PlayPyMp3(0);
			}
			else if (viewId == R.id.iv_search_hz_py2_speak_pd)
			{
				PlayPyMp3(1);
			}
			else if (viewId == R.id.fl_hz_search_by_py2_left)
			{
				// PYPosition / 5 is the current group; on the first group the left arrow does
				// nothing. Resetting currItem lets AddData pick the first non-empty slot of the
				// new group.
				if(PYPosition / 5 != PYStartPosition)
				{
					PYPosition -= 5;
					currItem = -1;
					AddData();
					adapterpy.notifyDataSetChanged();
				}
			}
			else if (viewId == R.id.fl_hz_search_by_py2_right)
			{
				// Mirrors the left arrow: a step of five entries, refused on the last group.
				if(PYPosition / 5 != PYEndPosition)
				{
					PYPosition += 5;
					currItem = -1;
					AddData();
					adapterpy.notifyDataSetChanged();
				}
			}
		}
	};

	//我要看这个拼音对应的汉字
	private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == R.id.rb_py2_1) {
				currItem = 0;
				LoadOnePyData(currItem);
				adapterpy.notifyDataSetChanged();
			}
			else if(checkedId == R.id.rb_py2_2) {
				currItem = 1;
				LoadOnePyData(currItem);
				adapterpy.notifyDataSetChanged();
			}
			else if(checkedId == R.id.rb_py2_3) {
				currItem = 2;
				LoadOnePyData(currItem);
				adapterpy.notifyDataSetChanged();
			}
			else if(checkedId == R.id.rb_py2_4) {
				currItem = 3;
				LoadOnePyData(currItem);
				adapterpy.notifyDataSetChanged();
			}
			else if(checkedId == R.id.rb_py2_5) {
				currItem = 4;
				LoadOnePyData(currItem);
				adapterpy.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Looks up the pinyin labels, speaker icons, radio group and arrow frames, and attaches the
	 * shared click listener to the clickable ones.
	 */
	private void InitKJ(){
		kjtvPy = findViewById(R.id.tv_search_hz_py2);
		kjtvPy.setTypeface(global.tf_py);

		kjivSpeak = findViewById(R.id.iv_search_hz_py2_speak);
		kjivSpeak.setOnClickListener(myClickListener);

		kjtvPyPd = findViewById(R.id.tv_search_hz_py2_pd);
		kjtvPyPd.setTypeface(global.tf_py);

		kjivSpeakPd = findViewById(R.id.iv_search_hz_py2_speak_pd);
		kjivSpeakPd.setOnClickListener(myClickListener);

		mGroup = findViewById(R.id.rg_selectpg_py2);
		// The listener is attached before AddData calls mGroup.check, so that first check already
		// reloads the grid.
		mGroup.setOnCheckedChangeListener(new HzSearchByPy2Activity.CheckedChangeListener());

		kjrbPy1 = findViewById(R.id.rb_py2_1);
		kjrbPy2 = findViewById(R.id.rb_py2_2);
		kjrbPy3 = findViewById(R.id.rb_py2_3);
		kjrbPy4 = findViewById(R.id.rb_py2_4);
		kjrbPy5 = findViewById(R.id.rb_py2_5);

		kjflLeftPy = findViewById(R.id.fl_hz_search_by_py2_left);
		kjflLeftPy.setOnClickListener(myClickListener);

		kjflRightPy = findViewById(R.id.fl_hz_search_by_py2_right);
		kjflRightPy.setOnClickListener(myClickListener);

		kjLeftPy = findViewById(R.id.tv_hz_search_by_py2_left);
		kjRightPy = findViewById(R.id.tv_hz_search_by_py2_right);
		kjCurrNum = findViewById(R.id.tv_search_hz_py2_num);
	}

	/**
	 * Rebuilds the whole screen for the group starting at PYPosition: radio labels and enabled
	 * states, grid contents, arrow labels and the page counter. It runs on create and on every
	 * arrow step.
	 */
	private void AddData(){
		LocalBookName = "/data/data/com.valtavo.pinyinlearn/HZ/py_learn_hz.bin";

		//所有读取均从本地读取
		int iRet = fsLib.fs_open("/data/data/com.valtavo.pinyinlearn/HZ/py_learn_hz.bin", 0);
		// fs_open returns 0 on success. Only then are the sub-libraries and paging bounds set;
		// otherwise the reads below use whatever the pinyin library already holds.
		if (iRet == 0)
		{
			//分解连接库
			linklib.Open(fsLib, 0);
			linkinfo_hzinfo = linklib.GetSubLibAddr(0);

			linkinfo_py = linklib.GetSubLibAddr(1);
			mypinyinclass.Open(linkinfo_py.fp, linkinfo_py.Addr);

			linkinfo_py_pd = linklib.GetSubLibAddr(2);
			mypinyinpdclass.Open(linkinfo_py_pd.fp, linkinfo_py_pd.Addr);

			// Paging bounds are stored as group indexes: start and end entry positions divided by
			// five.
			PYStartPosition = mypinyinclass.GetPinyinStartPos(PYPosition) / 5;
			PYEndPosition = mypinyinclass.GetPinyinEndPos(PYPosition) / 5;
		}
		// The title shows the syllable of the last of the five entries.
		String strPy = mypinyinclass.ReadPy(PYPosition + 4, 1);
		String strTitle = getResources().getString(R.string.str_main_search) + " - " + strPy;
		kjTitleName.setText(strTitle);

		currPy[0] = mypinyinclass.ReadPy(PYPosition, 1);
		kjrbPy1.setTypeface(global.tf_py);
		kjrbPy1.setText(currPy[0]);
		strAllHz[0] = mypinyinclass.ReadHz(PYPosition);
		// A syllable with no characters gets a disabled button. The first slot with characters
		// becomes currItem unless a slot is already chosen. The same pattern repeats for slots 1
		// to 4.
		if(strAllHz[0] != null && strAllHz[0].length() >= 1) {
			if(currItem == -1)
				currItem = 0;
			kjrbPy1.setEnabled(true);
		}
		else
			kjrbPy1.setEnabled(false);

		currPy[1] = mypinyinclass.ReadPy(PYPosition + 1, 1);
		kjrbPy2.setTypeface(global.tf_py);
		kjrbPy2.setText(currPy[1]);
		strAllHz[1] = mypinyinclass.ReadHz(PYPosition + 1);
		if(strAllHz[1] != null && strAllHz[1].length() >= 1) {
			if(currItem == -1)
				currItem = 1;
			kjrbPy2.setEnabled(true);
		}
		else
			kjrbPy2.setEnabled(false);

		currPy[2] = mypinyinclass.ReadPy(PYPosition + 2, 1);
		kjrbPy3.setTypeface(global.tf_py);
		kjrbPy3.setText(currPy[2]);
		strAllHz[2] = mypinyinclass.ReadHz(PYPosition + 2);
		if(strAllHz[2] != null && strAllHz[2].length() >= 1) {
			if(currItem == -1)
				currItem = 2;
			kjrbPy3.setEnabled(true);
		}
		else
			kjrbPy3.setEnabled(false);

		currPy[3] = mypinyinclass.ReadPy(PYPosition + 3, 1);
		kjrbPy4.setTypeface(global.tf_py);
		kjrbPy4.setText(currPy[3]);
		strAllHz[3] = mypinyinclass.ReadHz(PYPosition + 3);
		if(strAllHz[3] != null && strAllHz[3].length() >= 1) {
			if(currItem == -1)
				currItem = 3;
			kjrbPy4.setEnabled(true);
		}
		else
			kjrbPy4.setEnabled(false);

		currPy[4] = mypinyinclass.ReadPy(PYPosition + 4, 1);
		kjrbPy5.setTypeface(global.tf_py);
		kjrbPy5.setText(currPy[4]);
		strAllHz[4] = mypinyinclass.ReadHz(PYPosition + 4);
		if(strAllHz[4] != null && strAllHz[4].length() >= 1) {
			if (currItem == -1)
				currItem = 4;
			kjrbPy5.setEnabled(true);
		}
		else
			kjrbPy5.setEnabled(false);

		//===============================================================
		gvShowContent = findViewById(R.id.gv_search_py_list);
		MyDensityUtil myutil = new MyDensityUtil();
		// Grid columns are as wide as one cell: the chosen font size entry converted from dp to
		// pixels, the same size getView gives each cell.
		int hzSize = myutil.dip2px(this, global.FontSizePx[global.FontSize]);
		gvShowContent.setColumnWidth(hzSize);

		LoadOnePyData(currItem);

		adapterpy = new ListAllSimpleAdapter(this ,listdata, R.layout.item_pyhz,
				new String[]{"py","hz"},
				new int[]{R.id.pyhz_py,R.id.pyhz_hz});
		gvShowContent.setAdapter(adapterpy);
		gvShowContent.setOnItemClickListener(itemclicklistener);

		// Checking the radio button can fire CheckedChangeListener, which calls
		// adapterpy.notifyDataSetChanged. So the adapter must already be set before this line.
		// With no entry that has characters (currItem -1), check(-1) clears the buttons.
		mGroup.check(currItem == -1 ? -1 : pyGroupID[currItem]);

		// Arrow labels show the last syllable of the neighbouring group: with PYPosition 10,
		// tempNum is 2, the left label reads entry 9 and the right reads entry 19. At either end
		// the label is "-".
		int tempNum = PYPosition / 5;
		if(tempNum == PYStartPosition) {
			kjLeftPy.setText("-");
			kjRightPy.setText(mypinyinclass.ReadPy((tempNum + 1) * 5 + 4, 1));
		}
		else if(tempNum == PYEndPosition) {
			kjLeftPy.setText(mypinyinclass.ReadPy((tempNum - 1) * 5 + 4, 1));
			kjRightPy.setText("-");
		}
		else {
			kjLeftPy.setText(mypinyinclass.ReadPy((tempNum - 1) * 5 + 4, 1));
			kjRightPy.setText(mypinyinclass.ReadPy((tempNum + 1) * 5 + 4, 1));
		}

		// One-based page counter; for example with groups 3 to 6 and tempNum 4 it shows "2/4".
		kjCurrNum.setText((tempNum - PYStartPosition + 1) + "/" + (PYEndPosition - PYStartPosition + 1));
	}

	/**
	 * Clears both lists, so slot -1 leaves an empty grid. Otherwise it sets the two pinyin labels
	 * and adds one cell per char of strAllHz[iPos].
	 */
	private void LoadOnePyData(int iPos) {
		listdata.clear();
		arrSearchPyListHZ.clear();

		if(iPos == -1) {
			return;
		}
		else {
			//显示内容:拼音
			kjtvPy.setText(currPy[iPos]);
			kjtvPyPd.setText(GetPinduPy(currPy[iPos]));
		}

		String strHZ;
		int idxHZ = 0, iRealHzLen = strAllHz[iPos].length();

		//循环加载每个汉字
		for (int i=0; i<iRealHzLen; i++)
		{
			strHZ = strAllHz[iPos].substring(i, i+1);

			HashMap<String, Object> mapTX = new HashMap<String, Object>();
			mapTX.put("py", currPy[iPos]);
			mapTX.put("hz", strHZ);
			// position is the count of earlier characters in this slot that have ZM data, which
			// equals this character's index in arrSearchPyListHZ when it has some. With chars
			// A(ZM), B, C(ZM), the positions are 0, 1, 1.
			mapTX.put("position", idxHZ);

			//有ZM数据的汉字另外记录一份
			CatalogueShowClass.struCatalogueShowContentInfo ZMInfo = GetZMData(strHZ);
			// Characters with ZM data get a copy in arrSearchPyListHZ, and their grid cell is
			// marked with hzmode 1. All others are marked 0.
			if ((ZMInfo != null) && (ZMInfo.Len > 0))
			{
				HashMap<String, Object> mapZMTX = new HashMap<String, Object>();
				mapZMTX.put("py", currPy[iPos]);
				mapZMTX.put("hz", strHZ);
				mapZMTX.put("position", idxHZ);
				mapZMTX.put("hzmode", 0);
				arrSearchPyListHZ.add(mapZMTX);

				idxHZ++;
				mapTX.put("hzmode", 1);
			}
			else
				mapTX.put("hzmode", 0);

			listdata.add(mapTX);
		}
	}

	private AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemrootView, int position, long id) {
			TextView tv_py = itemrootView.findViewById(R.id.pyhz_py);
			TextView tv_hz = itemrootView.findViewById(R.id.pyhz_hz);
			String pyStr = tv_py.getText().toString();
			String hzStr = tv_hz.getText().toString();

			Intent mIntent = new Intent();
			mIntent.putExtra("hz", hzStr);
			mIntent.setClass(HzSearchByPy2Activity.this, BaiduDictActivity.class);
			startActivity(mIntent);
		}
	};

	private class ListAllSimpleAdapter extends SimpleAdapter {

		public ListAllSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
									int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//获取SimpleAdapter生成的view
			View view = super.getView(position, convertView, parent);
			MyDensityUtil myutil = new MyDensityUtil();
			int hazSize = myutil.dip2px(HzSearchByPy2Activity.this, global.FontSizePx[global.FontSize]);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(hazSize, hazSize);
			view.setLayoutParams(ll);

			TextView pyTextView = view.findViewById(R.id.pyhz_py);
			pyTextView.setTypeface(global.tf_py);
			pyTextView.setTextColor(global.PyColor);
			pyTextView.setTextSize(global.FontSizePy[global.FontSize]);
			TextView hzTextView = view.findViewById(R.id.pyhz_hz);
			hzTextView.setTextColor(global.HzColor);
			hzTextView.setTextSize(global.FontSizeHz[global.FontSize]);

			return view;
		}
	}

	/**
	 * iFlag 1 plays the syllable's sound from the sub-library 2 data into a pypd temp file; any
	 * other value plays it from the main pinyin data into a py temp file.
	 */
	private void PlayPyMp3(int iFlag)
	{
		// No entry selected (a group without characters): there is no pinyin to say.
		if (currItem == -1)
			return;
		// When the play mode is 1, the running service is stopped before slot 0 of the shared play
		// list is overwritten and the service is restarted.
		if (global.MusicPlayMode == 1)
			stopService(global.MusicIntentOne);

		global.MusicCurrPlayPosition = 0;
		if(iFlag == 1)
			global.MusicPlayNameOne[global.MusicCurrPlayPosition] = GetPyPdVoice(currPy[currItem], 0);
		else
			global.MusicPlayNameOne[global.MusicCurrPlayPosition] = GetPyVoice(currPy[currItem], 0);
		if (global.MusicPlayNameOne != null) //播放列表存在时开始播放
		{
			global.MusicIntentOne = new Intent();
			global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Search_HZ_2);
			global.MusicIntentOne.setClass(HzSearchByPy2Activity.this, MusicServiceOne.class);
			startService(global.MusicIntentOne);
		}
	}

	/**
	 * Each character owns an 8-byte record, a length int and then an offset int, at table base +
	 * (code point - 0x4e00) * 8. For 0x4e01 that is base + 8. An offset of -1, or an IOException,
	 * yields null. Otherwise the record's length is returned with the offset made relative to the
	 * table base.
	 */
	public CatalogueShowClass.struCatalogueShowContentInfo GetHZData(int sIdx) {
		CatalogueShowClass.struCatalogueShowContentInfo info = new CatalogueShowClass.struCatalogueShowContentInfo();

		int iLen, iAddr;
		int idxAt = (sIdx - 0x4e00) * 8 + linkinfo_hzinfo.Addr;
		try {
			linkinfo_hzinfo.fp.fs_seek(idxAt, 0);
			iLen = linkinfo_hzinfo.fp.fs_readInt();
			iAddr = linkinfo_hzinfo.fp.fs_readInt();

			if((iAddr == 0xFFFFFFFF))
				return null;

			info.fp = linkinfo_hzinfo.fp;
			info.Addr = linkinfo_hzinfo.Addr + iAddr;
			info.Len = iLen;
			return info;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public CatalogueShowClass.struCatalogueShowContentInfo GetZMData(String strHZ)
	{
		int iSHZ = strHZ.charAt(0);
		// Code points outside 0x4e00..0xfad9 are not looked up.
		if((iSHZ < 0x4e00) || (iSHZ > 0xfad9))
			return null;

		CatalogueShowClass.struCatalogueShowContentInfo info = new CatalogueShowClass.struCatalogueShowContentInfo();
		HZInfoClass hzic = new HZInfoClass();
		CatalogueShowClass.struCatalogueShowContentInfo infoHZ;
		infoHZ = GetHZData(iSHZ);
		if (infoHZ != null)
		{
			hzic.Open(infoHZ.fp, infoHZ.Addr);
			int iLen = hzic.GetZMLen();
			// A character record with a ZM length of 0 counts as having no ZM data.
			if (iLen == 0)
				return null;

			info.fp = linkinfo_hzinfo.fp;
			info.Addr = hzic.GetZMAddr();
			info.Len = iLen;
			return info;
		}

		return null;
	}

	public String GetPyVoice(String pyName, int NowTurn)
	{
		// NowTurn picks the temp file name; 0 gives py0.mp3. The returned string is whatever the
		// pinyin library returns for that syllable.
		String szTempPyMp3Name = "/data/data/com.valtavo.pinyinlearn/HZ/py" + NowTurn + ".mp3";
		return mypinyinclass.GetPyVoice(pyName, szTempPyMp3Name);
	}

	public String GetPyVoiceEx(String pyName, int NowTurn)
	{
		String szTempPyMp3Name = "/data/data/com.valtavo.pinyinlearn/HZ/py" + NowTurn + ".mp3";
		return mypinyinclass.GetPyVoiceEx(pyName, szTempPyMp3Name);
	}

	public String GetPinduPy(String pyName)
	{
		return mypinyinclass.GetPinduPy(pyName);
	}

	public String GetPyPdVoice(String pyName, int NowTurn)
	{
		String szTempPyMp3Name = "/data/data/com.valtavo.pinyinlearn/HZ/pypd" + NowTurn + ".mp3";
		return mypinyinpdclass.GetPyVoice(pyName, szTempPyMp3Name);
	}

	/**
	 * Destroys the ad view when one was created and closes the data file opened by AddData; a
	 * close failure is only logged.
	 */
	@Override
	protected void onDestroy() {
		if (bvView != null) {
			bvView.destroy();
		}
		try {
			fsLib.fs_close();	//关闭打开的资料文件
		} catch (IOException e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

}
