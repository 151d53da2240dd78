/*
 * Runs a ten-question matching quiz: a pinyin prompt from one of two parallel string arrays must
 * be matched to its partner among four buttons that show the other array. onCreate loads the
 * arrays, GetTiMuNum picks ten distinct question indices, GetAnswerNum builds four options for the
 * current question, and ShowPyPic fills the texts; each step reads arrays the previous step
 * filled, so that order is required. A tap scores only the first attempt on a question, colours
 * that question's flower and plays a sound. While the shared field mymp is non-null, further taps
 * are ignored, and the sound's completion moves to the next question only after a correct pick.
 * After the last question a dialog shows the score and can restart the same cycle, and back
 * presses go through a confirm dialog.
 */
package com.valtavo.pinyinlearn.learn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.main.ShowHTMLActivity;
import com.valtavo.pinyinlearn.system.Global;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.alvonex.hzfunc.HZPinyinClass;

import java.io.IOException;
import java.util.Random;

public class PyDaXiaoActivity extends Activity
{

    /**
     * Ten distinct indices into DaPyStr/XiaoPyStr, one per question; currAnswer selects the
     * current entry.
     */
    int[] TiMuList=new int[10];
    /**
     * Option indices for the four buttons in order; slot currResult holds the correct one.
     */
    int[] AnswerList=new int[4];
    String[] DaPyStr;
    String[] XiaoPyStr;
    /**
     * Zero-based number of the current question, from 0 to 9; it also selects which flower gets
     * coloured.
     */
    int currAnswer=0;
    int currResult=0;
    /**
     * Slot of the tapped button (0 to 3), compared with currResult here and again in the sound's
     * completion handler.
     */
    int SelectResult=0;
    /**
     * OKNum counts questions answered right on the first try, ErrorNum those first answered wrong;
     * retries change neither.
     */
    int OKNum=0;
    int ErrorNum=0;
    int HaveAnswer=0;   //0没有选择，1选择了

    Button kjPy1;
    Button kjPy2;
    Button kjPy3;
    Button kjPy4;
    ImageView kjBack;
    ImageView kjDaxiaoRead;
    TextView kjTestPy;
    Global global;
    /**
     * Non-null only while a result sound plays; the click listener uses it as a busy flag.
     */
    MediaPlayer mymp=null;
    UnifiedBannerView bannerView;
    ViewGroup myBannerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_da_xiao);

        global=(Global)getApplication();

        HZPinyinClass hz=new HZPinyinClass();
        // The two arrays are read with the same index everywhere, so entry k of one is the match
        // for entry k of the other.
        DaPyStr =hz.ReadPinyinString(5);
        XiaoPyStr =hz.ReadPinyinString(6);

        // Sort 0 falls to the last branch of SetFlowerBackground, so all ten flowers start with
        // the flower_red_1 background.
        for(int i=0;i<10;i++)
            SetFlowerBackground(i,0);


        kjPy1=(Button)this.findViewById(R.id.tv_daxiao_py_py1);
        kjPy1.setOnClickListener(listener);
        kjPy2=(Button)this.findViewById(R.id.tv_daxiao_py_py2);
        kjPy2.setOnClickListener(listener);
        kjPy3=(Button)this.findViewById(R.id.tv_daxiao_py_py3);
        kjPy3.setOnClickListener(listener);
        kjPy4=(Button)this.findViewById(R.id.tv_daxiao_py_py4);
        kjPy4.setOnClickListener(listener);
        kjBack=(ImageView) this.findViewById(R.id.btn_daxiao_back);
        kjBack.setOnClickListener(listener);
        kjDaxiaoRead=(ImageView) this.findViewById(R.id.btn_daxiao_read);
        kjDaxiaoRead.setOnClickListener(listener);
        kjTestPy=(TextView)this.findViewById(R.id.tv_daxiao_py);


        GetTiMuNum();   //取用于考题的10个数字
        GetAnswerNum(); //取出当前考题的4个答案数字
        ShowPyPic();    //显示当前的4个选项
        //横幅广告
        myBannerView=(ViewGroup)findViewById(R.id.banner_py_daxiao);
        // The current bannerView is passed in and the returned view is kept, so onDestroy can
        // destroy the banner that is showing.
        bannerView = global.Tencent_ShowBanner2AD(this,myBannerView,bannerView,0);

    }

    private void CompleteExit()
    {
        // The score is ten points per first-try correct answer; for example, 7 correct gives 70.
        Spanned sp = Html.fromHtml("你得了 <font color='red'><big>" + OKNum*10 + "</big></font> 分");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(sp);
        builder.setCancelable(false);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        });
        // Resets the counters and flowers and draws a new set of ten questions, then runs the same
        // three steps as onCreate.
        builder.setNegativeButton("再做一遍", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                currAnswer=0;
                currResult=0;
                OKNum=0;
                ErrorNum=0;
                HaveAnswer=0;   //0没有选择，1选择了
                for(int i=0;i<10;i++)
                    SetFlowerBackground(i,0);

                GetTiMuNum();   //取用于考题的10个数字
                GetAnswerNum(); //取出当前考题的4个答案数字
                ShowPyPic();    //显示当前的4个选项
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
        // The dialog is not cancelable, so this listener catches the back key itself and leaves
        // the screen the same way as the exit button.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }
    //没有完成退出做题
    private void NoCompleteExit()
    {
        // Asks for confirmation while questions remain; "否" closes the dialog with no action.
        if(currAnswer<10)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("题目没有做完呀，不做了吗？");
            builder.setCancelable(false);
            builder.setPositiveButton("否", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton("是", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back inside this dialog only closes the dialog, so the quiz continues.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        alert.dismiss();
                        return true;
                    } else {
                        return false; //默认返回 false
                    }
                }
            });
        }
        else
        {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            // The back button is ignored here too, so the screen cannot be left through this
            // listener while a sound plays.
            if(mymp!=null) return;  //播放答案时不动作，等待

            int id = v.getId();
            if (id == R.id.btn_daxiao_back) {
                NoCompleteExit();
            } else if (id == R.id.tv_daxiao_py_py1 || id == R.id.tv_daxiao_py_py2 ||
                    id == R.id.tv_daxiao_py_py3 || id == R.id.tv_daxiao_py_py4) {
                if (id == R.id.tv_daxiao_py_py1) SelectResult = 0;
                else if (id == R.id.tv_daxiao_py_py2) SelectResult = 1;
                else if (id == R.id.tv_daxiao_py_py3) SelectResult = 2;
                else if (id == R.id.tv_daxiao_py_py4) SelectResult = 3;

                int rAnswer = 0;
                // Scoring and the flower colour happen only while HaveAnswer is 0, so a retry
                // after a wrong pick plays a sound but scores nothing.
                if (SelectResult == currResult)    //答对
                {
                    if (HaveAnswer == 0) {
                        SetFlowerBackground(currAnswer, 1);
                        OKNum++;
                    }
                    Random rd = new Random();   //随机正确音
                    // nextInt(4) returns 0 to 3, and each value picks one of the four praise
                    // sounds.
                    int i = rd.nextInt(4);
                    if (i == 1) rAnswer = R.raw.nzb1;
                    else if (i == 2) rAnswer = R.raw.nzb2;
                    else if (i == 3) rAnswer = R.raw.nzb3;
                    else rAnswer = R.raw.nzb0;
                } else    //答错
                {
                    if (HaveAnswer == 0) {
                        SetFlowerBackground(currAnswer, 2);
                        ErrorNum++;
                    }
                    rAnswer = R.raw.jy;
                }
                HaveAnswer = 1; //已回答，本题不再计分

                mymp = MediaPlayer.create(PyDaXiaoActivity.this, rAnswer);
                try {
                    mymp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The next step waits for the sound to finish rather than acting at once on the
                // tap.
                mymp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing and clearing mymp is what lets the listener accept taps again.
                        mp.release();
                        mymp = null;
                        // On the tenth question (index 9) the dialog opens after the sound
                        // whatever was picked; on earlier questions a wrong pick keeps the same
                        // question and options for another try.
                        if (currAnswer >= 9)   //做完了
                        {
                            CompleteExit();
                        } else {
                            if (SelectResult == currResult)    //答对
                            {
                                currAnswer++;
                                GetAnswerNum();
                                ShowPyPic();
                                // HaveAnswer is cleared only when moving on, so only the first
                                // attempt at a new question is scored.
                                HaveAnswer = 0;
                            }
                        }
                    }
                });
                mymp.start();
            } else if (id == R.id.btn_daxiao_read) {
                // Opens a help page in ShowHTMLActivity, passing the display mode, title and page
                // address as extras.
                String strTitle = getResources().getString(R.string.str_py_daxiao_table).replace("\n", "");
                String strHtml = "http://learning-site.example/uploads/androidapp/pinyinlearn/pyknowledge/0005.html";
                Intent intent = new Intent();
                intent.putExtra("ShowMode", 1);
                intent.putExtra("TitleName", strTitle); //标题
                intent.putExtra("HtmlName", strHtml);   //网页地址
                intent.setClass(PyDaXiaoActivity.this, ShowHTMLActivity.class);
                startActivity(intent);
            }
        }
    };

    private void ShowPyPic()
    {
        Random rd=new Random();   //随机决定题目显示大写还是小写
        // A coin flip decides which array supplies the prompt; the buttons use the other array
        // with the same indices, so the correct button shows the prompt's partner.
        int i=rd.nextInt(2)  ;
        if(i==0)
        {
            kjTestPy.setText(DaPyStr[AnswerList[currResult]]);
            kjPy1.setText(XiaoPyStr[AnswerList[0]]);
            kjPy2.setText(XiaoPyStr[AnswerList[1]]);
            kjPy3.setText(XiaoPyStr[AnswerList[2]]);
            kjPy4.setText(XiaoPyStr[AnswerList[3]]);
        }
        else
        {
            kjTestPy.setText(XiaoPyStr[AnswerList[currResult]]);
            kjPy1.setText(DaPyStr[AnswerList[0]]);
            kjPy2.setText(DaPyStr[AnswerList[1]]);
            kjPy3.setText(DaPyStr[AnswerList[2]]);
            kjPy4.setText(DaPyStr[AnswerList[3]]);
        }
    }
    //取用于考题的10个数字
    private void GetTiMuNum()
    {
        // Draws random indices and retries on a repeat, so the ten entries are distinct; DaPyStr
        // needs at least ten entries or the loop cannot end.
        int ti=0;
        int ran=0;
        while(ti<10)
        {
            Random rd=new Random();
            ran=rd.nextInt(DaPyStr.length);
            if(ti==0) TiMuList[ti]=ran;
            else
            {
                int i=0;
                for(i=0;i<ti;i++)
                    if(TiMuList[i]==ran) break;
                if(i>=ti)
                {
                    TiMuList[ti]=ran;
                }
                else continue;
            }
            ti++;
        }
    }
    //取出当前考题的4个答案数字
    private void GetAnswerNum()
    {
        // Draws four distinct indices that all differ from the current question's index; this
        // needs at least five entries in DaPyStr.
        int ti=0;
        int ran=0;
        while(ti<4)
        {
            Random rd=new Random();
            ran=rd.nextInt(DaPyStr.length);
            if(ti==0)
            {
                if(ran!=TiMuList[currAnswer])  AnswerList[ti]=ran;
                else continue;
            }
            else
            {
                int i=0;
                for(i=0;i<ti;i++)
                    if(AnswerList[i]==ran) break;
                if(i>=ti && ran!=TiMuList[currAnswer])
                {
                    AnswerList[ti]=ran;
                }
                else continue;
            }
            ti++;
        }
        //放入正确答案
        Random rd=new Random();
        ran=rd.nextInt(4);
        AnswerList[ran]=TiMuList[currAnswer];
        currResult=ran;
    }

    private void SetFlowerBackground(int num,int sort)
    {
        ImageView flowerview;
        // Question index 0 maps to btn_flower0 through the final else, and 1 to 9 map to the
        // matching views; any other number also lands on btn_flower0.
        if(num==1)        flowerview = (ImageView) this.findViewById(R.id.btn_flower1);
        else if(num==2)   flowerview = (ImageView) this.findViewById(R.id.btn_flower2);
        else if(num==3)   flowerview = (ImageView) this.findViewById(R.id.btn_flower3);
        else if(num==4)   flowerview = (ImageView) this.findViewById(R.id.btn_flower4);
        else if(num==5)   flowerview = (ImageView) this.findViewById(R.id.btn_flower5);
        else if(num==6)   flowerview = (ImageView) this.findViewById(R.id.btn_flower6);
        else if(num==7)   flowerview = (ImageView) this.findViewById(R.id.btn_flower7);
        else if(num==8)   flowerview = (ImageView) this.findViewById(R.id.btn_flower8);
        else if(num==9)   flowerview = (ImageView) this.findViewById(R.id.btn_flower9);
        else   flowerview = (ImageView) this.findViewById(R.id.btn_flower0);

        // Sort 1 marks a first-try correct answer, sort 2 a first-try wrong one, and any other
        // value gives the starting background.
        if(sort==1) flowerview.setBackgroundResource(R.drawable.flower_red);
        else if(sort==2) flowerview.setBackgroundResource(R.drawable.flower_red_2);
        else flowerview.setBackgroundResource(R.drawable.flower_red_1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same confirm path as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            NoCompleteExit();
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        // A result sound still playing is released, so its completion shows nothing on a closed screen.
        if (mymp != null) {
            mymp.release();
        }
        // Destroys the banner view kept from onCreate when one was created.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }
}
