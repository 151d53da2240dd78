/*
 * Shows a random riddle whose answer is a four-character word, read from the library at
 * mypinyin.linkinfo_miyu_cy. The answer is shown with each character's pinyin. One button toggles
 * answermode: the first press reveals the answer panel, and the next press loads a new riddle
 * through vGetMiyu and hides the panel again. vGetMiyu reopens the library on every call. It
 * splits the answer and its space-separated pinyin into arrMiyuListHZ, then copies those four
 * entries into the answer views.
 */
package com.valtavo.pinyinlearn.learn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyPinyin;
import com.alvonex.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MiYuCYActivity extends AppCompatActivity {

    Global global;
    MyPinyin mypinyin;

    ImageView kjEsc;
    TextView kjQuestion;
    LinearLayout kjllAnswer;
    LinearLayout kjllAnswer1, kjllAnswer2, kjllAnswer3, kjllAnswer4;
    TextView kjtvAnswer1, kjtvAnswer2, kjtvAnswer3, kjtvAnswer4;
    TextView kjtvAnswerPy1, kjtvAnswerPy2, kjtvAnswerPy3, kjtvAnswerPy4;
    Button kjbtAnswer;

    int answermode = 0; //0.回答 1.下题

    /**
     * Rebuilt on every riddle as four maps, one per answer character, with keys "hz", "py" and
     * "position".
     */
    public ArrayList<HashMap<String, Object>> arrMiyuListHZ = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miyu_cy);

        global = (Global)getApplication();
        mypinyin = global.mypinyin;
        ActionBar actionBar = getSupportActionBar();
        // The title and back button are wired only when there is an action bar; otherwise kjEsc
        // stays null.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView tvTitle = (TextView) findViewById(R.id.actionbar_title_name);
            tvTitle.setText(R.string.str_miyu_cy);
            kjEsc = (ImageView) findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(listener);
        }
        kjQuestion = (TextView)findViewById(R.id.tv_miyu_question);

        kjbtAnswer = (Button)findViewById(R.id.bt_miyu_look_answer);
        kjbtAnswer.setOnClickListener(listener);
        kjbtAnswer.setText(R.string.str_look_answer);

        kjllAnswer = (LinearLayout) findViewById(R.id.ll_miyu_answer);
        kjllAnswer.setVisibility(View.INVISIBLE);

        kjllAnswer1 = (LinearLayout) findViewById(R.id.ll_miyu_answer_hz1);
        kjllAnswer1.setOnClickListener(listener);
        kjtvAnswer1 = (TextView)findViewById(R.id.tv_miyu_answer_hz1);
        kjtvAnswerPy1 = (TextView)findViewById(R.id.tv_miyu_answer_py1);
        kjllAnswer2 = (LinearLayout) findViewById(R.id.ll_miyu_answer_hz2);
        kjllAnswer2.setOnClickListener(listener);
        kjtvAnswer2 = (TextView)findViewById(R.id.tv_miyu_answer_hz2);
        kjtvAnswerPy2 = (TextView)findViewById(R.id.tv_miyu_answer_py2);
        kjllAnswer3 = (LinearLayout) findViewById(R.id.ll_miyu_answer_hz3);
        kjllAnswer3.setOnClickListener(listener);
        kjtvAnswer3 = (TextView)findViewById(R.id.tv_miyu_answer_hz3);
        kjtvAnswerPy3 = (TextView)findViewById(R.id.tv_miyu_answer_py3);
        kjllAnswer4 = (LinearLayout) findViewById(R.id.ll_miyu_answer_hz4);
        kjllAnswer4.setOnClickListener(listener);
        kjtvAnswer4 = (TextView)findViewById(R.id.tv_miyu_answer_hz4);
        kjtvAnswerPy4 = (TextView)findViewById(R.id.tv_miyu_answer_py4);

        // Loads the first riddle with the answer panel already hidden, which matches the starting
        // answermode of 0.
        vGetMiyu();
    }

    private View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.actionbar_title_esc) {
                finish();
                // The back animation is applied right after finish(), so leaving plays the left-in
                // and right-out transition.
                overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
            } else if (id == R.id.bt_miyu_look_answer) {
                // A press with the answer hidden reveals it and switches the button to "next". A
                // press with it shown loads a new riddle and resets the mode.
                if (answermode == 0) {
                    kjllAnswer.setVisibility(View.VISIBLE);
                    kjbtAnswer.setText(R.string.str_next_problem);
                    answermode = 1;
                } else if (answermode == 1) {
                    kjbtAnswer.setText(R.string.str_look_answer);
                    vGetMiyu();
                    answermode = 0;
                }
            }
        }
    };

    private void vGetMiyu() {

        BaseLibClass mc_miyu = new BaseLibClass();
        // If Open returns -1, the method returns early and the previous riddle and answer stay on
        // screen.
        int iRet = mc_miyu.Open(mypinyin.linkinfo_miyu_cy.fp, mypinyin.linkinfo_miyu_cy.Addr);
        if (iRet == -1)
            return;
        Random r = new Random();
        int RandNum_ItemId = 0;

        // Moves from the root into the first child path before counting, so GetMaxItem counts
        // items at that level.
        mc_miyu.GoRoot();
        iRet = mc_miyu.GoNextPath(0);
        int itemMax = mc_miyu.GetMaxItem();
        String word;
        // Pick a random four-character answer whose riddle has at least five characters
        while (true) {
            // itemMax must be positive, since Random.nextInt throws for a bound of zero. The loop
            // has no attempt limit, so the library must contain at least one qualifying item.
            RandNum_ItemId = r.nextInt(itemMax);

            // Within an item, position 1 is read as the answer, position 0 as the riddle and
            // position 2 as the pinyin.
            word = mc_miyu.ReadContentExByPosition(RandNum_ItemId, 1);
            if (word.length() != 4)
                continue;

            String question = mc_miyu.ReadContentExByPosition(RandNum_ItemId, 0);
            if (question.length() < 5)
                continue;
            question = "\u261e " + question;
            kjQuestion.setText(question);
            break;
        }
        // The pinyin is read from the same item that passed both checks in the loop.
        String py = mc_miyu.ReadContentExByPosition(RandNum_ItemId, 2);
        String hz;
        int i = 0;
        int startpos = 0;
        int offset = 0;
        String str = "";
        HashMap<String, Object> map;
        arrMiyuListHZ.clear();
        // Each pass takes the text from startpos up to the next space, then moves past it. For "yi
        // xin yi yi " the passes give yi, xin, yi, yi. When no space is left, offset becomes 0,
        // and with startpos past 0 that entry is empty, so each syllable needs a following space.
        for (i = 0; i < 4; i++) {
            // Taking one character at a time is safe because the loop above only accepts words of
            // exactly four characters.
            hz = word.substring(i,i+1);
            map = new HashMap<String, Object>();
            offset = py.indexOf(" ", startpos);
            if (offset == -1)
                offset = 0;
            str = startpos <= offset ? py.substring(startpos, offset) : "";
            startpos = offset + 1;
            map.put("hz", hz);
            map.put("py", str);
            map.put("position", i);
            arrMiyuListHZ.add(map);
        }
        // The loop always adds four entries, so this fills all four answer slots.
        if (arrMiyuListHZ.size() == 4) {
            // The panel is hidden here, but answermode is reset by the caller after this method
            // returns.
            kjllAnswer.setVisibility(View.INVISIBLE);

            kjtvAnswer1.setText(arrMiyuListHZ.get(0).get("hz").toString());
            kjtvAnswerPy1.setText(arrMiyuListHZ.get(0).get("py").toString());
            // Pinyin is drawn in the shared global.tf_py typeface so tone marks use that font.
            kjtvAnswerPy1.setTypeface(global.tf_py);

            kjtvAnswer2.setText(arrMiyuListHZ.get(1).get("hz").toString());
            kjtvAnswerPy2.setText(arrMiyuListHZ.get(1).get("py").toString());
            kjtvAnswerPy2.setTypeface(global.tf_py);

            kjtvAnswer3.setText(arrMiyuListHZ.get(2).get("hz").toString());
            kjtvAnswerPy3.setText(arrMiyuListHZ.get(2).get("py").toString());
            kjtvAnswerPy3.setTypeface(global.tf_py);

            kjtvAnswer4.setText(arrMiyuListHZ.get(3).get("hz").toString());
            kjtvAnswerPy4.setText(arrMiyuListHZ.get(3).get("py").toString());
            kjtvAnswerPy4.setTypeface(global.tf_py);
        }

    }
}
