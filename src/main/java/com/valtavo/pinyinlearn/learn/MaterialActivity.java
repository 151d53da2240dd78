/*
 * Lists the items of a material catalogue and opens a chosen one. onCreate builds one row per
 * catalogue item through getData, which asks GetPyString for each item's text and stores it under
 * "MainWord". It then binds those rows to a ListView. A tap copies that item's stored content into
 * "1.html" under global.PyLearnPath with GetPyMp3, then starts MaterialShowActivity. Every step
 * reads through mcmaterialdata, so it must be usable before onCreate reaches getData.
 */
package com.valtavo.pinyinlearn.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyPinyin;
import com.alvonex.cataloguefunc.CatalogueClass;
import com.alvonex.cataloguefunc.CatalogueShowClass;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialActivity extends Activity {

    MyPinyin mypinyin;
    Global global;

    CatalogueShowClass mcmaterialdata;
    List<Map<String, Object>> listmainword = new ArrayList<Map<String, Object>>();

    ListView kjListMainWord;
    myAdapter listadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);

        global = (Global)getApplication();

        if (ReadLib() == 1) {
            finish();
        }

        // The rows have to exist before the adapter is built, because SimpleAdapter keeps and
        // reads this same list object.
        getData();
        // Each row map's "MainWord" value is shown in the kj_tv_mainword TextView of the item
        // layout.
        listadapter = new myAdapter(this,
                listmainword,
                R.layout.material_list_item_word,
                new String[]{"MainWord"},
                new int[]{R.id.kj_tv_mainword}
        );

        kjListMainWord = (ListView) findViewById(R.id.kj_list_content);
        kjListMainWord.setAdapter(listadapter);
        kjListMainWord.setOnItemClickListener(listviewListener);
    }

    /**
     * Adds nothing to SimpleAdapter; it only passes its arguments through.
     */
    class myAdapter extends SimpleAdapter {
        public myAdapter(Context context,
                       List<? extends Map<String, ?>> data,
                       int resource,
                       String[] from,
                       int[] to){
            super(context, data, resource, from, to);
        }
    }

    private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is used directly as the catalogue item index. The returned path
            // is ignored, and the intent carries no extras.
            GetPyMp3(position, 9, "1.html");

            Intent intent = new Intent();
            intent.setClass(MaterialActivity.this, MaterialShowActivity.class);
            startActivity(intent);
        }
    };

    // Copies the content of the given item into a file under the learn path and returns its path
    String GetPyMp3 (int Item, int PageId, String htmlfile) {
        int len = 0;
        byte[] buf = new byte[65536];
        int maxlen = 65536;
        String pymp3_full = global.PyLearnPath + "/" + htmlfile;
        RandomAccessFile mfile_pymp3 = null;

        try {
            // The value from GetData becomes the second argument of ReadContentInfo, which
            // supplies the content's file handle, start address and length.
            int iRet = mcmaterialdata.GetData(Item);
            CatalogueShowClass.struCatalogueShowContentInfo pyinfo = new CatalogueShowClass.struCatalogueShowContentInfo();
            pyinfo = mcmaterialdata.ReadContentInfo(0, iRet, 2);
            // The first 4 bytes at Addr are skipped: the length drops by 4 here and the seek below
            // starts at Addr + 4. For example, Len 100 copies 96 bytes.
            pyinfo.Len = pyinfo.Len - 4;
            mfile_pymp3 = new RandomAccessFile(pymp3_full, "rw");
            // A file opened with "rw" is not truncated, so setLength keeps old bytes from a longer
            // earlier copy from remaining past the new end.
            mfile_pymp3.setLength(pyinfo.Len);
            pyinfo.fp.fs_GetFileID().seek(pyinfo.Addr + 4);
            // Copies full 65536-byte chunks while more than one chunk remains, then copies the
            // rest in one go. For a 150000-byte payload that is 65536, 65536, then 18928.
            while (len < pyinfo.Len){
                if (len + maxlen < pyinfo.Len){
                    pyinfo.fp.fs_GetFileID().read(buf, 0, maxlen);
                    mfile_pymp3.write(buf, 0, maxlen);
                    len += maxlen;
                } else {
                    pyinfo.fp.fs_GetFileID().read(buf, 0, pyinfo.Len - len);
                    mfile_pymp3.write(buf, 0, pyinfo.Len - len);
                    len += (pyinfo.Len - len);
                }
            }
            mfile_pymp3.close();

        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy closes the output file too.
            try {
                if (mfile_pymp3 != null) mfile_pymp3.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // The path is returned whether or not the copy succeeded.
        return pymp3_full;
    }

    /**
     * Returns null for item -1 or on an IOException. Otherwise it reads at most 500 bytes of the
     * item's Data content.
     */
    String GetPyString(int Item, int PageId) {

        if (Item == -1 )
            return null;

        try {
            byte[] buf = new byte[500];

            CatalogueClass.struCatalogueNodeAttr sNattr = new CatalogueClass.struCatalogueNodeAttr();
            sNattr = mcmaterialdata.GetCurrItemData(Item);

            int len = 0;
            len = mcmaterialdata.ReadContent(0, sNattr.Data, buf, 500, 0);

            // len is a byte count; UTF-16LE uses two bytes per character, so at most 250
            // characters come back.
            String pymix = new String(buf, 0, len, "UTF-16LE");

            return pymix;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    int getData() {
        listmainword.clear();

        // One row is added per item; a null from GetPyString is stored as the row's text.
        int iItemCount = mcmaterialdata.GetMaxItem();
        for (int i = 0; i < iItemCount; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            String str = new String();
            str = GetPyString(i, 0);

            map.put("MainWord", str);

            listmainword.add(map);
        }

        return 0;
    }

    /**
     * As shown, this always returns 0, so onCreate does not call finish().
     */
    private int ReadLib() {

		return 0;
	}
}
