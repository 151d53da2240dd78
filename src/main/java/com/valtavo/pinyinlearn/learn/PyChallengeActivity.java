/*
 * Runs a ten-question pinyin listening quiz: each question plays the sound of one random entry
 * from the shared pinyin list and shows four buttons, one holding that entry's text and three
 * holding distinct decoys. GetTiMuNum picks the ten question indices, GetAnswerNum builds the
 * options for the current question and records the correct slot, ShowPyPic fills the buttons, and
 * PlayPyMp3 extracts the question sound and plays it through the music service. A tap plays a
 * feedback sound; when it ends, a correct answer moves to the next question and a wrong one leaves
 * the question open for another try. Ten flower images record the first answer to each question,
 * and after the last question a dialog shows the score and offers to quit or restart.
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

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MusicServiceOne;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.io.IOException;
import java.util.Random;

public class PyChallengeActivity extends Activity {

    Button kjPy1,kjPy2,kjPy3,kjPy4;
    ImageView kjBack,kjSpeak,kjSpeak1;

    Global global;
    /**
     * Upper bound for every random draw of an index into global.mypinyin.all_data.
     */
    int iMaxPinYinNum=0; // 一共多少拼音

    /**
     * Indices into all_data of the ten questions, all distinct; slot currAnswer is the question
     * now shown.
     */
    int[] TiMuList=new int[10]; // 一共10道题
    /**
     * Indices into all_data shown on buttons 1 to 4; slot currResult holds TiMuList[currAnswer].
     */
    int[] AnswerList=new int[4]; // 一道题多个答案
    int currAnswer=0; // 当前是第 几道 题
    int currResult=0; // 本题的正确答案
    int SelectResult=0; // 选择的答案 一会要和 currResult做比对
    int OKNum=0; // 答对了多少
    int ErrorNum=0; // 答错了多少
    /**
     * Only the first tap on a question marks its flower and counts toward OKNum or ErrorNum; later
     * taps still play feedback but change no score.
     */
    int HaveAnswer=0; // 已经答过了 就不能再答了。

    /**
     * Non-null while a feedback sound plays; the click listener ignores every tap until the
     * completion callback clears it.
     */
    MediaPlayer mymp=null;

    ViewGroup myBannerView;
    UnifiedBannerView bv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_challenge);

        global=(Global)getApplication();

        // The directory must exist before PlayPyMp3 writes the question sound into it, so this
        // runs before the first PlayPyMp3 below.
        global.fileMkDir("/data/data/com.valtavo.pinyinlearn/PyTest");

        // Read before GetTiMuNum and GetAnswerNum, which draw with nextInt(iMaxPinYinNum).
        iMaxPinYinNum= global.mypinyin.all_data.size();

        // Resets all ten flowers to the unanswered image; index 0 falls through to btn_flower0 in
        // SetFlowerBackground.
        for(int i=0;i<10;i++){ SetFlowerBackground(i,0); }

        kjPy1=(Button)findViewById(R.id.tv_challenge_py_py1);
        kjPy1.setOnClickListener(listener);

        kjPy2=(Button)findViewById(R.id.tv_challenge_py_py2);
        kjPy2.setOnClickListener(listener);

        kjPy3=(Button)findViewById(R.id.tv_challenge_py_py3);
        kjPy3.setOnClickListener(listener);

        kjPy4=(Button)findViewById(R.id.tv_challenge_py_py4);
        kjPy4.setOnClickListener(listener);

        kjBack=(ImageView)findViewById(R.id.btn_test_back);
        kjBack.setOnClickListener(listener);

        kjSpeak=(ImageView)findViewById(R.id.btn_test_speak);
        kjSpeak.setOnClickListener(listener);

        kjSpeak1=(ImageView)findViewById(R.id.iv_challenge_py_speak);
        kjSpeak1.setOnClickListener(listener);

        // GetTiMuNum must come first because GetAnswerNum reads TiMuList[currAnswer], and
        // ShowPyPic needs the buttons found above.
        GetTiMuNum(); // 得到10道题
        GetAnswerNum(); // 得到每道题的 4个答案

        ShowPyPic(); // 显示本题
        PlayPyMp3(); // 播放本题的音乐

        myBannerView=(ViewGroup)findViewById(R.id.banner_py_challenge);
        // The banner returned here is kept in bv so onDestroy can destroy it.
        bv = global.Tencent_ShowBanner2AD(this,myBannerView,bv,0);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            // Blocks every button, including back and replay, until the current feedback sound
            // finishes.
            if(mymp!=null) return;

            int id = v.getId();
            if (id == R.id.btn_test_back) {
                NoCompleteExit();
            } else if (id == R.id.btn_test_speak || id == R.id.iv_challenge_py_speak) {
                PlayPyMp3();
            } else if (id == R.id.tv_challenge_py_py1 || id == R.id.tv_challenge_py_py2 || id == R.id.tv_challenge_py_py3 || id == R.id.tv_challenge_py_py4) {
                // Maps the tapped button to an option slot 0 to 3, compared with currResult below.
                if(id== R.id.tv_challenge_py_py1) SelectResult=0;
                else if(id== R.id.tv_challenge_py_py2) SelectResult=1;
                else if(id== R.id.tv_challenge_py_py3) SelectResult=2;
                else if(id== R.id.tv_challenge_py_py4) SelectResult=3;

                // 启动声音文件: 要保证以前播放音乐，都已经结束了
                // 先判断对错
                // 1.如果对了 随机放一个样式
                // 2.放一个错误的音乐
                int m_id;
                if(SelectResult==currResult){ // 对了
                    if(HaveAnswer==0){
                        SetFlowerBackground(currAnswer,1); // 标记花朵颜色
                        OKNum=OKNum+1;
                    }
                    Random myRandom = new Random();
                    // nextInt(4) gives 0 to 3; 1, 2 and 3 pick nzb1 to nzb3, and 0 falls to the
                    // else branch and picks nzb0, so each cheer sound is equally likely.
                    int i=myRandom.nextInt(4);
                    if(i==1) m_id=R.raw.nzb1;
                    else if(i==2) m_id=R.raw.nzb2;
                    else if(i==3) m_id=R.raw.nzb3;
                    else  m_id=R.raw.nzb0;
                }
                else { // 错了
                    if(HaveAnswer==0){
                        SetFlowerBackground(currAnswer,2); // 标记花朵颜色
                        ErrorNum=ErrorNum+1;
                    }
                    m_id=R.raw.jy;
                }

                // Set after scoring so that a second tap on the same question plays feedback
                // without changing the flowers or counts.
                HaveAnswer=1;

                mymp=MediaPlayer.create(PyChallengeActivity.this, m_id);
                try {
                    mymp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 播放完成后，寻找下一个
                mymp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                    public void onCompletion(MediaPlayer mp) { // 说完后
                        // Releasing and clearing mymp here re-enables taps for the next question
                        // or a retry.
                        mp.release();
                        mymp=null;
                        // On the tenth question (currAnswer 9) the round ends after the feedback
                        // sound whether the answer was right or wrong.
                        if(currAnswer>=9) // 做完了
                        {
                            CompleteExit();  // 退出 主要是显示分数
                        }
                        else{  // 做下一题
                            // SelectResult still holds this tap's choice because further taps were
                            // blocked while the sound played; a wrong answer keeps the same
                            // question and options.
                            if(SelectResult==currResult)  // 只有做对了，才可以连续做
                            {
                                currAnswer++;
                                GetAnswerNum(); // 得到每道题的 4个答案
                                ShowPyPic();
                                PlayPyMp3(); // 自动读题
                                // Cleared only after advancing, so the new question's first tap is
                                // scored.
                                HaveAnswer=0;
                            }
                        }
                    }
                });

                mymp.start();
            }
        }
    };

    /**
     * 全部做完了，显示做题的分数
     */
    private void CompleteExit(){
        // Each correct first answer is worth 10 points; for example 7 correct answers show 70,
        // with the number in large red text through Html.fromHtml.
        String mystring="你得了 <font color='red'><big>"+ OKNum*10 + "</big></font> 分";
        Spanned stringFont = Html.fromHtml(mystring);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(stringFont);
        // Not cancelable, so the user must choose a button; the back key is handled by the key
        // listener below.
        builder.setCancelable(false);
        builder.setPositiveButton("退出",new android.content.DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        });
        // Restarting resets the counters and flowers and draws a fresh set of ten questions, the
        // same sequence onCreate uses.
        builder.setNegativeButton("再做一遍",new android.content.DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                // 重新开始做题
                currAnswer=0; // 当前是第 几道 题
                currResult=0; // 本题的正确答案
                OKNum=0; // 答对了多少
                ErrorNum=0; // 答错了多少
                HaveAnswer=0; // 已经答过了 就不能再答了。
                for(int i=0;i<10;i++){ SetFlowerBackground(i,0); }
                GetTiMuNum(); // 得到10道题
                GetAnswerNum(); // 得到每道题的 4个答案
                ShowPyPic(); // 显示本题
                PlayPyMp3(); // 播放本题的音乐
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // 返回键直接退出
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    return true;
                }
                return false;
            }
        });
    }

    private void NoCompleteExit() {
        // Asks before leaving a quiz in progress; "否" only closes the dialog and "是" finishes with
        // the back animation.
        if(currAnswer<10) { // 提示题目没有做完
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("题目没有做完呀，不做了吗？");
            builder.setCancelable(false);
            builder.setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { }
            });
            builder.setNegativeButton("是", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            // 返回键只关闭对话框
            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        else
        {
            // 做完了退出就退出
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        }
    }

    private void ShowPyPic(){
        // Each option repeats the same lookup: the Mulu0 and Mulu1 strings of the entry are
        // hashed, the library is moved from its root to the Mulu0 path, the Mulu1 key gives a
        // position, and ReadContentEx(position, 0) gives the text for the button.
        int xPath0=global.mypinyin.all_data.get(AnswerList[0]).get("Mulu0").hashCode();
        int xMulu=global.mypinyin.all_data.get(AnswerList[0]).get("Mulu1").hashCode();
        global.mypinyin.myBaseLib.GoRoot();
        global.mypinyin.myBaseLib.GoNextPath(xPath0);
        int File1Pos=global.mypinyin.myBaseLib.GetData(xMulu);
        String mystring0 = global.mypinyin.myBaseLib.ReadContentEx(File1Pos,0);
        kjPy1.setText(mystring0);
        // The pinyin typeface is applied to each button along with its text.
        kjPy1.setTypeface(global.tf_py);

        xPath0=global.mypinyin.all_data.get(AnswerList[1]).get("Mulu0").hashCode();
        xMulu=global.mypinyin.all_data.get(AnswerList[1]).get("Mulu1").hashCode();
        global.mypinyin.myBaseLib.GoRoot();
        global.mypinyin.myBaseLib.GoNextPath(xPath0);
        File1Pos=global.mypinyin.myBaseLib.GetData(xMulu);
        mystring0 = global.mypinyin.myBaseLib.ReadContentEx(File1Pos,0);
        kjPy2.setText(mystring0);
        kjPy2.setTypeface(global.tf_py);

        xPath0=global.mypinyin.all_data.get(AnswerList[2]).get("Mulu0").hashCode();
        xMulu=global.mypinyin.all_data.get(AnswerList[2]).get("Mulu1").hashCode();
        global.mypinyin.myBaseLib.GoRoot();
        global.mypinyin.myBaseLib.GoNextPath(xPath0);
        File1Pos=global.mypinyin.myBaseLib.GetData(xMulu);
        mystring0 = global.mypinyin.myBaseLib.ReadContentEx(File1Pos,0);
        kjPy3.setText(mystring0);
        kjPy3.setTypeface(global.tf_py);

        xPath0=global.mypinyin.all_data.get(AnswerList[3]).get("Mulu0").hashCode();
        xMulu=global.mypinyin.all_data.get(AnswerList[3]).get("Mulu1").hashCode();
        global.mypinyin.myBaseLib.GoRoot();
        global.mypinyin.myBaseLib.GoNextPath(xPath0);
        File1Pos=global.mypinyin.myBaseLib.GetData(xMulu);
        mystring0 = global.mypinyin.myBaseLib.ReadContentEx(File1Pos,0);
        kjPy4.setText(mystring0);
        kjPy4.setTypeface(global.tf_py);
    }

    // 播放所选择的拼音的 音乐
    private void PlayPyMp3(){
        // In play mode 1 the music service is stopped before the question sound is written and the
        // service restarted.
        if(global.MusicPlayMode==1){
            stopService(global.MusicIntentOne);
        }

        global.MusicCurrPlayPosition=0;// 默认使用播放栏0
        // Every question reuses slot 0 and the same file, so each call overwrites the previous
        // question's sound.
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = "/data/data/com.valtavo.pinyinlearn/PyTest/2.mp3";

        // The sound comes from TiMuList[currAnswer], the question entry, not from AnswerList;
        // ReadContentToFileByPosition writes record type 4 of that entry to the file named above.
        int xPath0=global.mypinyin.all_data.get(TiMuList[currAnswer]).get("Mulu0").hashCode();
        int xMulu=global.mypinyin.all_data.get(TiMuList[currAnswer]).get("Mulu1").hashCode();
        global.mypinyin.myBaseLib.GoRoot();
        global.mypinyin.myBaseLib.GoNextPath(xPath0);
        global.mypinyin.myBaseLib.ReadContentToFileByPosition(xMulu,4,"/data/data/com.valtavo.pinyinlearn/PyTest/2.mp3");

        if (global.MusicPlayNameOne != null) {
            global.MusicIntentOne = new Intent();
            // The play mode extra is passed to MusicServiceOne with the new intent, which is kept
            // in global so a later call can stop it.
            global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Challenge);
            global.MusicIntentOne.setClass(PyChallengeActivity.this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }
    }

    /**
     * 生成 10道题 目
     */
    private void GetTiMuNum(){
        int xTmp0;
        int xTmp1;

        for(int i=0;i<10;i++){
            Random myRandom = new Random();
            // Redraws until it finds an index not already in TiMuList[0..i-1]; the loop ends only
            // when all_data has at least ten entries.
            xTmp0=myRandom.nextInt(iMaxPinYinNum);

            if(i==0){ TiMuList[i]=xTmp0; }
            else
            {
                ///////////// 判断一下  因为不能出现重复的 ///////////////
                for(xTmp1=0;xTmp1<i;xTmp1++){
                    if(TiMuList[xTmp1]==xTmp0) break;
                }
                if(xTmp1<i) { // 找到一个重复
                    // Lowering i before continue makes the loop's i++ retry the same slot.
                    i=i-1; // 重新找一次
                    continue;
                }
                TiMuList[i]=xTmp0; // 保存题目
            }
        }
    }

    /**
     * 生成 4个答案
     */
    private void GetAnswerNum(){
        int xTmp0,xTmp1;

        // The retry loop ends only when all_data has at least five entries, since it needs four
        // distinct indices that are all unequal to the question index.
        for(int i=0;i<4;i++){ // 先生成4个不重复、且不是正确答案的随机选项，之后再把正确答案随机放到其中一个位置
            Random myRandom = new Random();
            xTmp0=myRandom.nextInt(iMaxPinYinNum);

            if(i==0){
                // The first slot has nothing to repeat, so only the question index is rejected
                // here.
                if(xTmp0==TiMuList[currAnswer]) { // 这个值不能是 本局中的 正确答案
                    i=i-1; continue;
                }
                AnswerList[i]=xTmp0;
            }
            else
            {
                for(xTmp1=0;xTmp1<i;xTmp1++){ // 看前面是否有重复值
                    if(AnswerList[xTmp1]==xTmp0) break;
                }
                if(xTmp1<i) { i=i-1; continue; } // 有重复，再来一遍
                else{
                    if(xTmp0==TiMuList[currAnswer]) { i=i-1; continue; }  // 这个值不能是 本局中的 正确答案
                    AnswerList[i]=xTmp0;
                }
            }
        }

        // 然后看本局中正确选项 应该插到那个位置上
        Random myRandom = new Random();
        xTmp0=myRandom.nextInt(4);
        // The correct index overwrites one random decoy; for example decoys {12, 40, 7, 33},
        // question 25 and a draw of 2 give {12, 40, 25, 33} with currResult 2, so the answer
        // appears exactly once.
        AnswerList[xTmp0]=TiMuList[currAnswer]; // 把正确选项放到这里
        currResult=xTmp0; // 记录 答案应该是第 几个选项
    }

    /**
     * i_id 1 to 9 select btn_flower1 to btn_flower9 and any other value selects btn_flower0;
     * i_type 1 shows a correct first answer, 2 a wrong one, and anything else the unanswered
     * image.
     */
    private void SetFlowerBackground(int i_id,int i_type){
        ImageView flowerview = null;

        if(i_id==1) flowerview=((ImageView)this.findViewById(R.id.btn_flower1));
        else if(i_id==2) flowerview=((ImageView)this.findViewById(R.id.btn_flower2));
        else if(i_id==3) flowerview=((ImageView)this.findViewById(R.id.btn_flower3));
        else if(i_id==4) flowerview=((ImageView)this.findViewById(R.id.btn_flower4));
        else if(i_id==5) flowerview=((ImageView)this.findViewById(R.id.btn_flower5));
        else if(i_id==6) flowerview=((ImageView)this.findViewById(R.id.btn_flower6));
        else if(i_id==7) flowerview=((ImageView)this.findViewById(R.id.btn_flower7));
        else if(i_id==8) flowerview=((ImageView)this.findViewById(R.id.btn_flower8));
        else if(i_id==9) flowerview=((ImageView)this.findViewById(R.id.btn_flower9));
        else flowerview=((ImageView)this.findViewById(R.id.btn_flower0));

        if(i_type==1){ flowerview.setBackgroundResource(R.drawable.flower_red); }
        else if(i_type==2){ flowerview.setBackgroundResource(R.drawable.flower_red_2); }
        else{ flowerview.setBackgroundResource(R.drawable.flower_red_1); }
    }

    /**
     * The hardware back key goes through the same quit prompt as the on-screen back button and is
     * consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            NoCompleteExit();
            return true;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // A feedback sound still playing is released, so its completion shows nothing on a closed screen.
        if(mymp!=null) mymp.release();
        // Destroys the banner created in onCreate, if the ad call returned one.
        if(bv!=null) bv.destroy();
        super.onDestroy();
    }
}
