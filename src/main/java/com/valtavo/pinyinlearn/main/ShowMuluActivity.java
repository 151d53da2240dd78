/*
 * Builds a list of page titles from a table-of-contents file and opens the chosen page in
 * ShowHTMLActivity. The file is located by joining the "HtmlMulu" and "HtmlName" extras. Global
 * reads it one line at a time by line number, and each line is split into a page name and a title
 * kept in two parallel lists. The list shows the titles, and a tap uses its position to fetch the
 * matching page name and title.
 */
package com.valtavo.pinyinlearn.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;

import java.util.ArrayList;

/**
 * A list of web pages: reads the list file HtmlMulu+HtmlName line by line, as Global reads
 * version.txt, up to "END". Each line is "page=title" (e.g. "0001.html=拼音的由来"); a tap on a title
 * opens ShowHTMLActivity on HtmlMulu+page.
 */
public class ShowMuluActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc;
    ListView lvMulu;
    String HtmlMulu;
    ArrayList<String> PageNames = new ArrayList<>();
    ArrayList<String> PageTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mulu);
        // The application object must be a Global, or this cast fails.
        global = (Global) getApplication();
        Intent iIntent = getIntent();
        HtmlMulu = iIntent.getStringExtra("HtmlMulu");
        //自定义标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView mytitle = findViewById(R.id.actionbar_title_name);
            mytitle.setText(iIntent.getStringExtra("TitleName"));
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                }
            });
        }
        //读取目录文件
        for (int i = 0; ; i++) {
            String strline = global.ReadUrlLineContent(HtmlMulu + iIntent.getStringExtra("HtmlName"), i);
            if (strline == null || strline.equals("END")) {
                break;
            }
            // The line is split at the first '=', so a title may itself contain '='.
            int sidx = strline.indexOf("=");
            PageNames.add(strline.substring(0, sidx));
            PageTitles.add(strline.substring(sidx + 1));
        }
        lvMulu = findViewById(R.id.lv_show_mulu);
        // The adapter shows PageTitles, so a list position indexes PageTitles and PageNames alike.
        lvMulu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, PageTitles));
        lvMulu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("ShowMode", 1);
                intent.putExtra("TitleName", PageTitles.get(position));
                // The page name is appended directly to HtmlMulu, so HtmlMulu must already end
                // with a path separator.
                intent.putExtra("HtmlName", HtmlMulu + PageNames.get(position));
                intent.setClass(ShowMuluActivity.this, ShowHTMLActivity.class);
                startActivity(intent);
            }
        });
    }
}
