/*
 * Runs a timed two-choice quiz: each round draws a random entry from the word library opened in
 * onCreate, shows its main word and its content in the two text views in random order, and waits
 * for a tap on one of two pictures. A tap colours the picture, and RestartQuestion stops the
 * 11-second countdown and posts the next round three seconds later. GetDajiaQuestion then updates
 * the tallies and score. The click listener, the timer callbacks and the delayed runnable all
 * share the countdown, timeflag and answered.
 */
package com.valtavo.pinyinlearn.learn;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyPinyin;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.alvonex.zuokufunc.SearchLibClass;

import java.util.Random;

public class HzDaJiaActivity extends Activity {
	ImageView kjivLeft,kjivRight;
	TextView kjtvtx1,kjtvtx2,kjtvTimer,kjtvCorrect,kjtvError,kjtvScore;
	TimeCount mytimer;
	Global global;
	/**
	 * Index of the correct picture for the current round, set by GetDajiaQuestion: 0 means the
	 * first picture, 1 the second.
	 */
	int DaAn = 0;
	SearchLibClass mysearchword = new SearchLibClass();
	int OldWordNo,MaxWordNum,CurrWordNo;
	int CorrectNum = 0,ErrorNum = 0,CurrScore = 0;
	int timeflag = 0;//限时成功标志，倒计时结束前正确回答加100分，否则加50分。
	MyPinyin mypinyin;
	ViewGroup myBannerView;
	UnifiedBannerView bv;
	Handler handler = new Handler();
	boolean answered = false;//已回答，等待出下一题
	//改变字色，正确或错误后重新出题
	void RestartQuestion(int type) {
		// Cancelling here keeps onFinish from firing during the three-second pause, so timeflag
		// keeps the value it had at the moment of the tap.
		mytimer.cancel();//关闭定时器
		answered = true;
		//使用系统延时处理函数Handler.postDelayed(Runnable,Milliseconds)，自动执行GetDajiaQuestion函数，更新题目。
		handler.postDelayed(new Runnable(){
    		public void run(){
    			answered = false;
    			// GetDajiaQuestion reads timeflag to choose 100 or 50 points before the line below
    			// clears it, so these steps must stay in this order.
    			GetDajiaQuestion(type);//重新出题
    			// start restarts the full 11 seconds for the new round.
    			mytimer.start();//打开定时器
    			timeflag = 0;//解除限时
    		}
       },3000);//延迟3000毫秒
	}
	//按钮事件监听
	private View.OnClickListener listener=new View.OnClickListener(){
		public void onClick(View v){
			if(answered) return;//等待出下一题时，再点不算
			int x=v.getId();
			if(x==R.id.iv_hzdajia_pic1) {//第一个回答按钮
				if (DaAn == 0) {//回答正确
					//情况绿色->设置RestartQuestion函数参数1。
					kjivLeft.setBackgroundResource(R.drawable.dajia_correct);
					RestartQuestion(1);//控制定时器的开关状态、延时出题。
				}else{//回答错误
					//染成红色->设置RestartQuestion函数参数2
					kjivLeft.setBackgroundResource(R.drawable.dajia_error);
					RestartQuestion(2);//控制定时器的开关状态、延时出题。
				}
			}
			else if(x==R.id.iv_hzdajia_pic2) {//第二个回答按钮
				if (DaAn == 1) {//回答正确
					//情况绿色->设置RestartQuestion函数参数1。
					kjivRight.setBackgroundResource(R.drawable.dajia_correct);
					RestartQuestion(1);//控制定时器的开关状态、延时出题。
				}else{//回答错误
					//染成红色->设置RestartQuestion函数参数2
					kjivRight.setBackgroundResource(R.drawable.dajia_error);
					RestartQuestion(2);//控制定时器的开关状态、延时出题。
				}
			}
		}
	};
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//millisInFuture总时间，countDownInterval时间间隔
		}
		//结束时调用该方法
		@Override
		public void onFinish() {
			// The last tick can show 1, so onFinish writes 0 explicitly.
			SetKJtvtimerTxt(0);
			timeflag = 1;//超时，只加50分
		}
		//时间间隔调用该方法
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time, so 10500 ms left shows 10.
			SetKJtvtimerTxt(millisUntilFinished / 1000);//millisUntilFinished剩余的时间
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//执行父类的onCreate函数
		setContentView(R.layout.activity_hz_da_jia);//设置显示的布局
		//获取全局变量名
		global = (Global)this.getApplicationContext();
		mypinyin = global.mypinyin;
		//设置定时器，总时间11秒，间隔1秒
		mytimer = new TimeCount(11000, 1000);
		//取控件
		kjtvtx1 = (TextView)findViewById(R.id.tv_hzdajia_tx1);
		kjtvtx2 = (TextView)findViewById(R.id.tv_hzdajia_tx2);
		kjtvTimer = (TextView)findViewById(R.id.tv_hzdajia_remain_time);
		kjtvCorrect = (TextView)findViewById(R.id.tv_hzdajia_correct);
		kjtvError = (TextView)findViewById(R.id.tv_hzdajia_error);
		kjtvScore = (TextView)findViewById(R.id.tv_hzdajia_score);
		//初始化图标组件,填充本地资源文件
		kjivLeft = (ImageView)findViewById(R.id.iv_hzdajia_pic1);
		kjivLeft.setOnClickListener(listener);//设置监听
		kjivRight = (ImageView)findViewById(R.id.iv_hzdajia_pic2);
		kjivRight.setOnClickListener(listener);//设置监听
		// The library must be open before GetMaxWordNum and before any ReadMainWordEx or
		// ReadContentEx call made by GetDajiaQuestion.
		mysearchword.Open(mypinyin.linkinfo_hzdajia.fp, mypinyin.linkinfo_hzdajia.Addr);//通过公共功能打开文件
		MaxWordNum = mysearchword.GetMaxWordNum();//取单词总数
		// Flag 0 zeroes the tallies and score before the first round.
		GetDajiaQuestion(0);//初始化
		mytimer.start ();//打开定时器
		timeflag = 0;//允许加分
		myBannerView = (ViewGroup)findViewById(R.id.banner_hz_dajia);
		// The returned banner is kept in bv so onDestroy can destroy it.
		bv = global.Tencent_ShowBanner2AD(this,myBannerView,bv,1);
	}
	//出题
	void GetDajiaQuestion(int flag) {
		// Flag 1 counts a correct answer and flag 2 a wrong one; any other value resets
		// everything. For example, a correct tap before the countdown ends adds 100 and one after
		// it adds 50.
		if(flag == 1) {//取上次正确回答标志
			CorrectNum++;//正确题数
			if(timeflag == 0) CurrScore += 100;//在没有限时的情况下回答正确，积分
			else CurrScore += 50;
		}
		else if(flag == 2) ErrorNum++;//错误题数+1
		else {
			CorrectNum = 0;
			ErrorNum = 0;//错误题数
			CurrScore = 0;
		} 
		Random rd = new Random();//产生随机数
		// nextInt needs MaxWordNum above zero and yields 0 to MaxWordNum-1.
		CurrWordNo = rd.nextInt(MaxWordNum);//取一随机数
		Spanned sp1,sp2;
		sp1 = Html.fromHtml(SwitchContent(mysearchword.ReadMainWordEx(CurrWordNo, 0)));//将<>里的内容转换
		sp2 = Html.fromHtml(SwitchContent(mysearchword.ReadContentEx(CurrWordNo, 0)));
		// nextInt(1000)%2 is 0 or 1. With 0, the main word goes to tx1 and the first picture is
		// correct. With 1, it goes to tx2 and the second picture is correct.
		DaAn = rd.nextInt(1000)%2;//取正确答案
		if(DaAn == 0) {//正确答案的位置随机
			kjtvtx1.setText(sp1);
			kjtvtx2.setText(sp2);
		}
		else {
			kjtvtx2.setText(sp1);
			kjtvtx1.setText(sp2);
		}
		// Clears the green or red background left from the previous round.
		kjivLeft.setBackgroundResource(R.drawable.dajia_normal);
		kjivRight.setBackgroundResource(R.drawable.dajia_normal);
		String strsp;
		// Each tally is wrapped in red, enlarged markup after its label string, then parsed by
		// Html.fromHtml.
		strsp = "<font color='red'><big>"+CorrectNum+"</big></font>";
		sp1 = Html.fromHtml(getString(R.string.str_correct_num)+strsp);
		kjtvCorrect.setText(sp1);
		strsp = "<font color='red'><big>"+ErrorNum+"</big></font>";
		sp1 = Html.fromHtml(getString(R.string.str_error_num)+strsp);
		kjtvError.setText(sp1);
		strsp = "<font color='red'><big> "+CurrScore+"</big></font>";
		sp1 = Html.fromHtml(getString(R.string.str_score)+strsp);
		kjtvScore.setText(sp1);
	}
	//字词切换去掉标识
	String SwitchContent(String instr) {
		String str;
		// Turns the library's angle-bracket marks into red font tags. For example, a<b>c becomes
		// a(font color='red')b(/font)c and then a<font color='red'>b</font>c. Any literal
		// parentheses in the input also become angle brackets.
		str = instr.replaceAll("<", "(font color='red')");
		str = str.replaceAll(">", "(/font)");
		str = str.replace("(", "<");
		str = str.replace(")", ">");
		return str;
	}
	private void SetKJtvtimerTxt(long time) {
		Spanned sp1;
		String str;
		str = "<font color='red'><big> "+time+" </big></font>";
		sp1 = Html.fromHtml(getString(R.string.str_remain_time)+str+getString(R.string.str_time_second));
		kjtvTimer.setText(sp1);
	}
	@Override
	protected  void onDestroy() {
		mytimer.cancel();//关闭定时器
		// Drops a pending next-round runnable so it cannot update views or restart the timer after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);//取消待出的下一题
		// destroy bv
		if (bv != null) {
			bv.destroy();
		}
		super.onDestroy();
	}

}
