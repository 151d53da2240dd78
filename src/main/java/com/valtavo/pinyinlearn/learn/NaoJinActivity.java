/*
 * Shows a random brain-teaser question from the library at mypinyin.linkinfo_naojin, with its
 * answer hidden until asked for. Button presses alternate through answermode: the first reveals
 * the answer panel, the next loads a new question through vGetNaojin. vGetNaojin reopens the
 * library on each call, fills both the question and the answer text, then hides the panel.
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

import java.util.Random;

public class NaoJinActivity extends AppCompatActivity {

    Global global;
    MyPinyin mypinyin;

    ImageView kjEsc;
    TextView kjtvQuestion;
    TextView kjtvAnswer;
    LinearLayout kjllAnswer;
    Button kjbtAnswer;

    int answermode = 0; //0.回答 1.下题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nao_jin);

        global = (Global)getApplication();
        mypinyin = global.mypinyin;
        ActionBar actionBar = getSupportActionBar();
        // The title and back button are wired only when there is an action bar.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView tvTitle = (TextView) findViewById(R.id.actionbar_title_name);
            tvTitle.setText(R.string.str_nao_jin);
            kjEsc = (ImageView) findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(listener);
        }
        kjtvQuestion = (TextView)findViewById(R.id.tv_naojin_question);

        kjtvAnswer = (TextView)findViewById(R.id.tv_naojin_answer);

        kjllAnswer = (LinearLayout)findViewById(R.id.ll_naojin_answer);

        kjbtAnswer = (Button)findViewById(R.id.bt_naojin_look_answer);
        kjbtAnswer.setOnClickListener(listener);
        kjbtAnswer.setText(R.string.str_look_answer);

        // Shows the first question; the panel starts hidden to match answermode 0.
        vGetNaojin();
    }

    private View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.actionbar_title_esc) {
                finish();
                overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
            } else if (id == R.id.bt_naojin_look_answer) {
                // A press with the answer hidden reveals it. A press with it shown loads the next
                // question and puts the button back to "look answer".
                if (answermode == 0) {
                    kjllAnswer.setVisibility(View.VISIBLE);
                    kjbtAnswer.setText(R.string.str_next_problem);
                    answermode = 1;
                } else if (answermode == 1) {
                    kjbtAnswer.setText(R.string.str_look_answer);
                    vGetNaojin();
                    answermode = 0;
                }
            }
        }
    };

    private void vGetNaojin() {

        BaseLibClass mc_naojin = new BaseLibClass();

        int iRet = mc_naojin.Open(mypinyin.linkinfo_naojin.fp, mypinyin.linkinfo_naojin.Addr);
        // When Open fails, the views keep the previous question and answer.
        if (iRet == -1)
            return;

        Random r = new Random();
        int itemMax = 0;
        int RandNum_ItemId = 0;

        // Steps from the root into the first child path, whose items are then counted.
        mc_naojin.GoRoot();
        iRet = mc_naojin.GoNextPath(0);

        String answer;
        String question;
        itemMax = mc_naojin.GetMaxItem();
        // Any item may be picked, with no length checks; itemMax must be above zero or nextInt
        // throws.
        RandNum_ItemId = r.nextInt(itemMax);
        answer = mc_naojin.ReadContentExByPosition(RandNum_ItemId, 1);
        // The answer text is set now but stays unseen, because the panel is hidden at the end of
        // this method.
        kjtvAnswer.setText(answer);

        question = mc_naojin.ReadContentExByPosition(RandNum_ItemId, 0);
        question = "\u261e " + question;
        kjtvQuestion.setText(question);

        // Hides the panel for the new question, so a fresh answer is never shown before the button
        // is pressed.
        kjllAnswer.setVisibility(View.INVISIBLE);
    }
}
