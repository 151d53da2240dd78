/*
 * Runs a ten-question listening quiz. It draws ten distinct entries from global.mypinyin.all_data,
 * and for each one it plays that entry's sound and shows four pictures, one of which belongs to
 * the entry. Pictures and sound are extracted through the shared myBaseLib into files under the
 * PyTest folder and then loaded from those files, while playback goes through MusicServiceOne
 * using global fields. A pick counts only on the first try of each question, colors that
 * question's flower and plays a feedback clip; while the clip plays, mymp is non-null and view
 * clicks are ignored. When the clip ends, a right pick moves on, a wrong one keeps the same
 * question, and any pick on the tenth question opens the score dialog.
 */
package com.valtavo.pinyinlearn.learn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtavo.pinyinlearn.R;
import com.valtavo.pinyinlearn.system.Constants;
import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MusicServiceOne;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.io.IOException;
import java.util.Random;

public class PyTestActivity extends Activity {
	
	Global global;
	/**
	 * Size of all_data, used as the bound for every Random.nextInt draw of questions and answers.
	 */
	int iMaxPinYinNum;         // 题库最大拼音数

	/**
	 * GetTiMuNum fills this with ten distinct indices; TiMuList[currAnswer] is the entry the
	 * current question asks about.
	 */
	int [] TiMuList = new int [10];       // 本次测试选择的题目拼音对应的索引（用于查all_data）

	int [] AnswerList = new int [4];      // 答案的索引，随机4个
	int currAnswer = 0;     // 当前回答题号（0-9）
	/**
	 * Slot 0–3 of AnswerList that holds the correct entry. GetAnswerNum sets it and the click
	 * handler compares it with SelectResult.
	 */
	int currResult = 0;     // 当前答案
	int SelectResult=0;     // 当前选择的答案（为0-3，0为第一个图案）
	int OKNum=0;            // 回答正确数目
	int ErrorNum = 0;       // 回答错误数目
	/**
	 * Set to 1 on the first pick of a question and back to 0 only after moving on, so later picks
	 * on the same question change neither the flower nor the counts.
	 */
	int HaveAnswer = 0;     // 本次一题回答过

	/**
	 * Feedback clip player. It is non-null from a pick until the clip completes, and the click
	 * listener returns early while it is set.
	 */
	MediaPlayer mymp = null;

	ImageView kjPyPic1;     // 图案
	ImageView kjPyPic2;     // 图案
	ImageView kjPyPic3;     // 图案
	ImageView kjPyPic4;     // 图案

	ImageView kjBack;       // 返回键
	ImageView kjSpeak;      // 读图案名字

	//广告条
	ViewGroup myBannerView;
	/**
	 * Banner returned by the ad helper, kept so onDestroy can destroy it.
	 */
	UnifiedBannerView bv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_py_test);

		// 获取全局数据
		global = (Global) getApplication();
		// 建立测试目录，用于装临时图片和声音
		global.fileMkDir("/data/data/com.valtavo.pinyinlearn/PyTest");
		// 读取题库最大拼音数目
		iMaxPinYinNum = global.mypinyin.all_data.size();

		// 初始化小花背景
		for ( int i=0;i<10;i++) {
			// For bnum 0–9 this resets all ten flowers to the initial look; index 0 maps to
			// flower0.
			SetFlowerBackground(i, 0 );
		}

		// 图案对象
		kjPyPic1 = findViewById(R.id.py_pic1);      // 图案1
		// All six views share one listener, which tells them apart by view id.
		kjPyPic1.setOnClickListener(listener);      // 捕捉 "点图案"
		kjPyPic2 = findViewById(R.id.py_pic2);      // 图案2
		kjPyPic2.setOnClickListener(listener);      // 捕捉 "点图案"
		kjPyPic3 = findViewById(R.id.py_pic3);      // 图案3
		kjPyPic3.setOnClickListener(listener);      // 捕捉 "点图案"
		kjPyPic4 = findViewById(R.id.py_pic4);      // 图案4
		kjPyPic4.setOnClickListener(listener);      // 捕捉 "点图案"
		
		kjBack = findViewById(R.id.btn_test_back);        // 返回键
		kjBack.setOnClickListener(listener);
		kjSpeak = findViewById(R.id.btn_test_speak);      // 读当前拼音
		kjSpeak.setOnClickListener(listener);

		// Order matters here: GetAnswerNum reads TiMuList[currAnswer], ShowPyPic and PlayPyMp3
		// read the lists filled by these calls, and the PyTest folder created above must exist
		// before they write files into it.
		GetTiMuNum();           // 产生十道题目（存到TiMuList中）
		GetAnswerNum();         // 选出第一道题的四个答案，其中一个是TiMuList中的第一个（存到AnswerList中）
		ShowPyPic();            // 显示图案
		PlayPyMp3();            // 播放标准读音

		// 添加广告条广告
		myBannerView = findViewById(R.id.banner_py_test);
		// Passes the current bv, which is null on first creation, and stores the banner that comes
		// back.
		bv = global.Tencent_ShowBanner2AD(this,myBannerView,bv,0);
	}

	/**
	 * Shows a score dialog worth ten points per first-try correct answer; for example, OKNum 7
	 * gives 70. Exit finishes with the reverse slide animation. Retry resets the counters and
	 * flowers, then draws a fresh set of ten questions in the same order onCreate uses.
	 */
	private void CompleteExit() {
		String strText = "你得了 <font color='red'><big>" + OKNum*10 + "</big></font> 分";

		Spanned htmlText = Html.fromHtml(strText);
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(htmlText)
				.setCancelable(false)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
						overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
					}
				})
				.setNegativeButton("再做一遍", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// 初始化数据
						currAnswer = 0;
						currResult = 0;
						OKNum=0;
						ErrorNum = 0;
						HaveAnswer = 0;
						for ( int i=0;i<10;i++) {
							SetFlowerBackground(i, 0 );
						}
						// 重新来一遍
						GetTiMuNum();
						GetAnswerNum();
						ShowPyPic();
						PlayPyMp3();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
		// 按返回键退出
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The dialog is not cancelable, so without this listener back would do nothing.
				// Here back leaves the activity, and only on ACTION_DOWN, so one press finishes it
				// once.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					finish();
					overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Asks for confirmation before leaving mid-quiz. 否 just closes the dialog, and 是 finishes the
	 * activity with the reverse slide animation.
	 */
	private void NoCompleteExit() {
		if (currAnswer<10) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("题目没有做完呀，不做了吗？")
					.setCancelable(false)
					.setPositiveButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					})
					.setNegativeButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// 不做了，退出吧
							finish();
							overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
			// 按返回键取消
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back on this dialog dismisses it and keeps the quiz open, unlike the score
					// dialog, where back leaves the activity.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						alert.dismiss();
						return true;
					}
					return false;
				}
			});
		} else {
			finish();
			overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
		}
	}

	/**
	 * For each slot i, extracts the picture of entry AnswerList[i] into PyTest/(i+1).jpg and
	 * decodes it into the matching view. View order therefore equals slot order, which lets
	 * SelectResult be compared with currResult directly.
	 */
	private void ShowPyPic() {

		int mulu;
		// 显示第1图案，AnswerList[0]
		mulu = global.mypinyin.all_data.get(AnswerList[0]).get("Mulu0").hashCode();  // 目录
		int pic_item = global.mypinyin.all_data.get(AnswerList[0]).get("Mulu1").hashCode();
		// Each extraction repeats GoRoot, GoNextPath and ReadContentToFileByPosition on the shared
		// myBaseLib in that order. PlayPyMp3 uses the same sequence with 4 instead of 3 when it
		// writes the .mp3.
		global.mypinyin.myBaseLib.GoRoot();
		global.mypinyin.myBaseLib.GoNextPath(mulu);
		global.mypinyin.myBaseLib.ReadContentToFileByPosition(pic_item, 3, "/data/data/com.valtavo.pinyinlearn/PyTest/1.jpg");
		// Decoded from the file just written. Each slot reuses its fixed file name, so a new
		// question overwrites the previous pictures.
		Bitmap tpic = BitmapFactory.decodeFile("/data/data/com.valtavo.pinyinlearn/PyTest/1.jpg");
		kjPyPic1.setImageBitmap(tpic);   // 图案1

		// 显示第2图案，AnswerList[1]
		mulu = global.mypinyin.all_data.get(AnswerList[1]).get("Mulu0").hashCode();  // 目录
		pic_item = global.mypinyin.all_data.get(AnswerList[1]).get("Mulu1").hashCode();
		global.mypinyin.myBaseLib.GoRoot();
		global.mypinyin.myBaseLib.GoNextPath(mulu);
		global.mypinyin.myBaseLib.ReadContentToFileByPosition(pic_item, 3, "/data/data/com.valtavo.pinyinlearn/PyTest/2.jpg");
		tpic = BitmapFactory.decodeFile("/data/data/com.valtavo.pinyinlearn/PyTest/2.jpg");
		kjPyPic2.setImageBitmap(tpic);   // 图案2

		// 显示第3图案，AnswerList[2]
		mulu = global.mypinyin.all_data.get(AnswerList[2]).get("Mulu0").hashCode();  // 目录
		pic_item = global.mypinyin.all_data.get(AnswerList[2]).get("Mulu1").hashCode();
		global.mypinyin.myBaseLib.GoRoot();
		global.mypinyin.myBaseLib.GoNextPath(mulu);
		global.mypinyin.myBaseLib.ReadContentToFileByPosition(pic_item, 3, "/data/data/com.valtavo.pinyinlearn/PyTest/3.jpg");
		tpic = BitmapFactory.decodeFile("/data/data/com.valtavo.pinyinlearn/PyTest/3.jpg");
		kjPyPic3.setImageBitmap(tpic);   // 图案3

		// 显示第4图案，AnswerList[3]
		mulu = global.mypinyin.all_data.get(AnswerList[3]).get("Mulu0").hashCode();  // 目录
		pic_item = global.mypinyin.all_data.get(AnswerList[3]).get("Mulu1").hashCode();
		global.mypinyin.myBaseLib.GoRoot();
		global.mypinyin.myBaseLib.GoNextPath(mulu);
		global.mypinyin.myBaseLib.ReadContentToFileByPosition(pic_item, 3, "/data/data/com.valtavo.pinyinlearn/PyTest/4.jpg");
		tpic = BitmapFactory.decodeFile("/data/data/com.valtavo.pinyinlearn/PyTest/4.jpg");
		kjPyPic4.setImageBitmap(tpic);   // 图案4
	}

	/**
	 * Stops the background music service when MusicPlayMode is 1 and writes the current question's
	 * sound to PyTest/1.mp3. It then points slot 0 of MusicPlayNameOne at that file and starts
	 * MusicServiceOne in the test play mode. The sound comes from TiMuList[currAnswer], not from
	 * any shown picture, and the speak button simply repeats this call.
	 */
	private void PlayPyMp3() {
		// 停止当前背景音乐
		if (global.MusicPlayMode == 1) {
			this.stopService(global.MusicIntentOne);
		}
		// 设置音乐参数
		global.MusicCurrPlayPosition = 0;
		global.MusicPlayNameOne[global.MusicCurrPlayPosition] = "/data/data/com.valtavo.pinyinlearn/PyTest/1.mp3";
		int mulu = global.mypinyin.all_data.get(TiMuList[currAnswer]).get("Mulu0").hashCode();  // 目录
		int mp3_item = global.mypinyin.all_data.get(TiMuList[currAnswer]).get("Mulu1").hashCode();
		global.mypinyin.myBaseLib.GoRoot();
		global.mypinyin.myBaseLib.GoNextPath(mulu);
		global.mypinyin.myBaseLib.ReadContentToFileByPosition(mp3_item, 4, "/data/data/com.valtavo.pinyinlearn/PyTest/1.mp3");

		// 开启后台音乐服务
		if (global.MusicPlayNameOne != null) {
			// The new Intent is stored back in global.MusicIntentOne, so a later stopService
			// through that field refers to this service.
			global.MusicIntentOne = new Intent();
			global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Test);
			global.MusicIntentOne.setClass(this, MusicServiceOne.class);
			startService(global.MusicIntentOne);//开启服务
		}
	}

	/**
	 * Draws random indices and keeps one only if no earlier slot holds it, until ten distinct
	 * indices are stored. With fewer than ten entries the loop cannot finish, and with zero
	 * entries nextInt throws. Example: draws 5, 12, 5 keep 5 and 12; the second 5 matches at ic 0,
	 * so it is drawn again.
	 */
	private void GetTiMuNum() {
		int currcount = 0;
		while (currcount<10) {
			int tm = new Random().nextInt(iMaxPinYinNum);
			if (currcount == 0) {
				TiMuList[currcount] = tm;
				currcount++;
			} else {
				int ic = 0;
				while (ic<currcount) {
					if (TiMuList[ic] == tm) {
						break;
					} else {
						ic++;
					}
				}
				// ic reaches currcount only when the scan found no match.
				if (ic!=currcount) {
					continue;
				} else {
					TiMuList[currcount] = tm;
					currcount++;
				}
			}
		}
	}

	/**
	 * Fills four distinct slots with indices other than the question's entry, then overwrites one
	 * random slot with that entry. The result is the correct entry plus three distinct
	 * distractors, and this needs at least five entries to finish. Example: {12, 40, 7, 33} with
	 * ia 2 becomes {12, 40, target, 33}, and currResult is 2.
	 */
	private void GetAnswerNum() {
		int currcount = 0;
		while (currcount<4) {
			int tmpNum = new Random().nextInt(iMaxPinYinNum);
			if (currcount == 0) {
				if (tmpNum == TiMuList[currAnswer]) {
					continue;
				} else {
					AnswerList[currcount] = tmpNum;
					currcount++;
				}
			} else {
				int ic = 0;
				while (ic<currcount) {
					if (AnswerList[ic] == tmpNum) {
						break;
					} else {
						ic++;
					}
				}
				if (ic!=currcount) {
					continue;
				} else {
					// 答案中不能用本次题目拼音（方便，且确保正确答案）
					if (tmpNum == TiMuList[currAnswer]) {
						continue;
					}
					AnswerList[currcount] = tmpNum;
					currcount++;
				}
			}
		}
		// 随机指定正确答案位置
		int ia = new Random().nextInt(4);
		// The target was excluded above, so overwriting slot ia cannot create a duplicate.
		AnswerList[ia] = TiMuList[currAnswer];
		currResult = ia;
	}

	/**
	 * bnum 1–9 picks flower1 through flower9, and any other value, including question 0, picks
	 * flower0, so currAnswer maps straight to its flower.
	 */
	private void SetFlowerBackground(int bnum,int flowercolor) { // 状态：1为答对，2为答错，其他为初始
		ImageView flowerview;
		if ( bnum == 1 ) {
			flowerview = findViewById(R.id.btn_flower1);
		} else if ( bnum ==2 ) {
			flowerview = findViewById(R.id.btn_flower2);
		} else if ( bnum ==3 ) {
			flowerview = findViewById(R.id.btn_flower3);
		} else if ( bnum ==4 ) {
			flowerview = findViewById(R.id.btn_flower4);
		} else if ( bnum ==5 ) {
			flowerview = findViewById(R.id.btn_flower5);
		} else if ( bnum ==6 ) {
			flowerview = findViewById(R.id.btn_flower6);
		} else if ( bnum ==7 ) {
			flowerview = findViewById(R.id.btn_flower7);
		} else if ( bnum ==8 ) {
			flowerview = findViewById(R.id.btn_flower8);
		} else if ( bnum ==9 ) {
			flowerview = findViewById(R.id.btn_flower9);
		} else {
			flowerview = findViewById(R.id.btn_flower0);
		}
		if ( flowercolor == 1) {   // 答对
			flowerview.setBackgroundResource(R.drawable.flower_red);
		} else if ( flowercolor == 2) { // 答错
			flowerview.setBackgroundResource(R.drawable.flower_red_2);
		} else {  // 初始
			flowerview.setBackgroundResource(R.drawable.flower_red_1);
		}
	}

	/**
	 * Handles back, speak and the four pictures. A picture pick sets SelectResult from the view,
	 * scores and colors the flower only when HaveAnswer is 0, and plays a random praise clip or
	 * the jy clip.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returning while mymp is set ignores every view click, back and speak included, until
			// the clip completes. The hardware back key goes through onKeyDown and is not blocked
			// by this.
			if ( mymp != null)
				return;
			int id = v.getId();
			if (id == R.id.btn_test_back) {
				NoCompleteExit();
			} else if (id == R.id.btn_test_speak) {  // 说读音
				PlayPyMp3();    // 播放标准读音
			} else if (id == R.id.py_pic1 || (id == R.id.py_pic2) || (id == R.id.py_pic3) || (id == R.id.py_pic4)) {
				// 拼音图案捕捉
				// 确定选择答案
				if ( id == R.id.py_pic1 ) {
					SelectResult = 0;
				} else if ( id == R.id.py_pic2 ) {
					SelectResult = 1;
				} else if ( id == R.id.py_pic3 ) {
					SelectResult = 2;
				} else if ( id == R.id.py_pic4 ) {
					SelectResult = 3;
				}
				// 正确或错误声音
				int soundwhat;
				if (SelectResult == currResult) {
					if( HaveAnswer == 0 ) {
						SetFlowerBackground( currAnswer, 1 );
						OKNum++;
					}
					// nextInt(4) gives 0–3, and 0 falls to the else branch, so each of the four
					// clips has an equal chance.
					int pt = new Random().nextInt(4);
					if ( pt == 1 ) {
						soundwhat = R.raw.nzb1;
					} else if ( pt == 2 ) {
						soundwhat = R.raw.nzb2;
					} else if ( pt == 3 ) {
						soundwhat = R.raw.nzb3;
					} else {
						soundwhat = R.raw.nzb0;
					}
				} else {
					if ( HaveAnswer == 0 ) {
						SetFlowerBackground( currAnswer, 2 );
						ErrorNum++;
					}
					soundwhat = R.raw.jy;
				}
				// 播放声音
				HaveAnswer = 1;
				mymp = MediaPlayer.create(PyTestActivity.this,soundwhat);
				// Exceptions from prepare are only printed; the listener setup and start below
				// still run.
				try {
					mymp.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mymp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releasing and clearing mymp first reopens the click lock before the next
						// question is shown.
						mp.release();
						mymp = null;
						// 没有做满十题的情况下，交替出题目
						if ( currAnswer >= 9 ) {
							// 测试完成
							CompleteExit();
						} else {
							// This branch is reached only for questions 0–8. A right pick advances
							// and draws new answers for the next TiMuList entry, while a wrong
							// pick leaves the same pictures up for another try.
							if (SelectResult == currResult) {
								currAnswer++;
								GetAnswerNum();    // 选出下一道题的四个答案
								ShowPyPic();       // 显示图案
								PlayPyMp3();       // 播放标准读音
								// Cleared after the new question is set up, so the next question
								// scores its first pick again.
								HaveAnswer = 0;
							}
						}
					}
				});
				mymp.start();
			}
		}
	};

	/**
	 * The back key opens the same confirmation as the on-screen back button; returning true stops
	 * the default finish from also running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			NoCompleteExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// 释放还在播放的提示音，其完成后不会在已关闭的页面上出结果
		if ( mymp != null)
			mymp.release();
		//广告条销毁
		if ( bv!= null)
			bv.destroy();
		super.onDestroy();
	}
}
