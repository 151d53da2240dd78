/*
 * Runs a ten-question listening quiz in which the learner hears a pinyin sound and taps the
 * matching one of four pictures. GetTiMuNum draws ten distinct question indices. For each
 * question, GetAnswerNum fills four choices, ShowPyPic loads their pictures and PlayPyMp3 starts
 * the sound, in that order, because each step reads what the one before it set. The click listener
 * scores only the first tap on a question and then plays a feedback clip. That clip's completion
 * callback moves on to the next question or opens the score dialog.
 */
package com.valtavo.pinyinlearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mobads.IconsAd;

import java.io.IOException;
import java.util.Random;

public class TestActivity extends Activity {

	ImageView kjPyPic1, kjPyPic2, kjPyPic3, kjPyPic4, kjBack, kjSpeak;
	MyPinyin mypinyin;
	Global global;

	/**
	 * Ten question pinyin indices, all distinct, each in 0..MAX_PY_NUM-1. currAnswer indexes into
	 * this array.
	 */
	int[] TiMuList = new int[10];
	/**
	 * Slot i holds the pinyin index shown in picture py_pic(i+1).
	 */
	int[] AnswerList = new int[4];		//对应序号
	int currAnswer = 0;		// 当前答题编号
	int currResult = 0;		// 当前正确答案
	int SelectResult = 0;	// 当前选中答案
	int OKNum = 0;			// 正确答案数	
	int ErrorNum = 0;		// 错误答案数
	/**
	 * Set to 1 after the first tap on the current question. Later taps on the same question still
	 * play feedback but no longer change the flowers or the counters.
	 */
	int HaveAnswer = 0;		// 是否已经回答过

	/**
	 * While this is non-null, onClick ignores every on-screen tap, so nothing can be pressed until
	 * the feedback clip finishes and its completion callback clears it.
	 */
	MediaPlayer mymp = null;		// 回答后提示音播放对象	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);			//取消标题栏 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_test);


		global = ((Global) this.getApplication());
		mypinyin = global.GetMyPinyin();

		// Resets all ten progress flowers to neutral. Index 0 reaches btn_flower0 through the
		// default branch of SetFlowerBackground.
		for (int j = 0; j < 10; j++) {
			SetFlowerBackground(j, 0);
		}
        
		kjPyPic1 = (ImageView) findViewById(R.id.py_pic1);
		kjPyPic2 = (ImageView) findViewById(R.id.py_pic2);
		kjPyPic3 = (ImageView) findViewById(R.id.py_pic3);
		kjPyPic4 = (ImageView) findViewById(R.id.py_pic4);
		kjBack = (ImageView) findViewById(R.id.btn_test_back);
		kjSpeak = (ImageView) findViewById(R.id.btn_test_speak);
		
		//生成题目
		GetTiMuNum();
		// GetAnswerNum reads TiMuList[currAnswer], so GetTiMuNum must run first.
		GetAnswerNum();
		//显示图片
		ShowPyPic();
		//播放读音
		PlayPyMp3();
		
		kjPyPic1.setOnClickListener(listener);
		kjPyPic2.setOnClickListener(listener);
		kjPyPic3.setOnClickListener(listener);
		kjPyPic4.setOnClickListener(listener);
		
		kjBack.setOnClickListener(listener);
		kjSpeak.setOnClickListener(listener);
		
        //百度图标广告
        String adPlaceId = "YOUR_AD_PLACE_ID";	//请赋值百度移动联盟给应用分配的广告位ID
        IconsAd iconsAd = new IconsAd(this, adPlaceId,
                new int[] {R.drawable.music, R.drawable.music_close});
        iconsAd.loadAd(this);       

    }
    
    private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			if (mymp == null) {
				int currID = v.getId();
				switch (currID) {
					// 退出当前页返回课程列表页
					case R.id.btn_test_back:
						NoCompleteExit();
						break;
					// 重新播放读音
					case R.id.btn_test_speak:
						PlayPyMp3();
						break;
					//拼音图片
					case R.id.py_pic1 :
					case R.id.py_pic2 :
					case R.id.py_pic3 :
					case R.id.py_pic4 :
						
						//回答结果语音
						int resid;
						// Maps the tapped picture to its slot index, which is compared with
						// currResult.
						if (currID == R.id.py_pic1) {
							SelectResult = 0;
						} else if (currID == R.id.py_pic2) {
							SelectResult = 1;
						} else if (currID == R.id.py_pic3) {
							SelectResult = 2;
						} else if (currID == R.id.py_pic4) {
							SelectResult = 3;
						}						
						if (SelectResult == currResult) {
							//选择正确
							//如果是第一次回答正确，才计算在内，不然不算进去
							if (HaveAnswer == 0) {
								SetFlowerBackground(currAnswer, 1);
								OKNum++;
							}
							// The praise clip depends on which slot was correct; for example,
							// currResult 2 plays nzb2, and slot 0 falls through to nzb0.
							if (currResult == 1) {
								resid = R.raw.nzb1;
							} else if (currResult == 2) {
								resid = R.raw.nzb2;
							} else if (currResult == 3) {
								resid = R.raw.nzb3;
							} else {
								resid = R.raw.nzb0;
							}
						} else {
							//选择错误
							if (HaveAnswer == 0) {
								SetFlowerBackground(currAnswer, 2);
								ErrorNum++;
							}
							resid = R.raw.jy;
						}
						// Set only after scoring, so only the first tap on a question counts.
						HaveAnswer = 1;
						
						mymp = MediaPlayer.create(TestActivity.this,resid);
						try {
							mymp.prepare();							
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}  
						mymp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							//音频播放完成后检查用户回答结果
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								mymp = null;
								// On the last question (index 9), the result dialog opens after
								// the clip, whether the tap was right or wrong. On earlier
								// questions a wrong tap leaves the same pictures up for another
								// try.
								if (currAnswer >= 9) {
									//呼出最后结果
									CompleteExit();
								} else {
									//答错时停留在当前题目继续选择
									if (SelectResult == currResult) {
										//切换到下一道题目
										currAnswer++;
										GetAnswerNum();
										//显示图片
										ShowPyPic();
										//播放读音
										PlayPyMp3();
										// Cleared only once the next question is shown, so the new
										// question's first tap scores again.
										HaveAnswer = 0;
									}
								}
							}
				        	
				        });
						mymp.start();
						break;					
				}
			}
		}
    
    };

	private void CompleteExit() {
		// The score is ten points per question answered right on the first tap; for example, 7
		// first-try answers give 70, and the maximum is 100.
		String tip = "你得了 <font color='red'><big>" + (OKNum * 10) + "</big></font> 分";
		CharSequence result = Html.fromHtml(tip);
    	AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
        builder.setMessage(result);
        builder.setCancelable(false);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	finish();				
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);								
            }
        });
        builder.setNegativeButton("再做一遍", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Resets every counter and flower and draws a brand-new question set before
            	// replaying, in the same order as onCreate.
            	currAnswer = 0;
        		currResult = 0;
        		OKNum = 0;
        		ErrorNum = 0;
        		HaveAnswer = 0;
        		for (int j = 0; j < 10; j++) {
        			SetFlowerBackground(j, 0);
        		}
        		//生成题目
        		GetTiMuNum();
        		GetAnswerNum();
        		//显示图片
        		ShowPyPic();
        		//播放读音
        		PlayPyMp3();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
		// The dialog is not cancelable, so the back key is handled here and closes the activity
		// just as the exit button does.
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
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

	private void NoCompleteExit() {
		// Asks for confirmation. "否" leaves the quiz as it is, "是" closes the activity, and the
		// back key only dismisses this dialog.
		if (currAnswer < 10) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
	        builder.setMessage("题目没有做完呀，不做了吗？");
	        builder.setCancelable(false);
	        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	finish();
	    			overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
	            }
	        });
	        final AlertDialog alert = builder.create();
	        alert.show();
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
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

	//系统返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The system back key goes through the same confirmation as the on-screen back button,
		// even while a feedback clip is playing.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			NoCompleteExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//退出时释放还在播放的提示音，其完成后不会在已关闭的页面上弹出结果
	@Override
	protected void onDestroy() {
		if (mymp != null) {
			mymp.release();
		}
		super.onDestroy();
	}

	private void ShowPyPic() {
		// For each slot, the code calls mypinyin.GetPyMp3 with the slot's pinyin index, mode 3 and
		// a file name, then decodes the file of that name under global.PyLearnPath into the
		// matching picture. The four fixed names are reused for every question.
		mypinyin.GetPyMp3(AnswerList[0], 3, "1.jpg");
		String picName = global.PyLearnPath + "/1.jpg";	
		Bitmap bm = BitmapFactory.decodeFile(picName);
		kjPyPic1.setImageBitmap(bm);
		
		mypinyin.GetPyMp3(AnswerList[1], 3, "2.jpg");
		picName = global.PyLearnPath + "/2.jpg";
		bm = BitmapFactory.decodeFile(picName);
		kjPyPic2.setImageBitmap(bm);
		
		mypinyin.GetPyMp3(AnswerList[2], 3, "3.jpg");
		picName = global.PyLearnPath + "/3.jpg";
		bm = BitmapFactory.decodeFile(picName);
		kjPyPic3.setImageBitmap(bm);
		
		mypinyin.GetPyMp3(AnswerList[3], 3, "4.jpg");
		picName = global.PyLearnPath + "/4.jpg";
		bm = BitmapFactory.decodeFile(picName);
		kjPyPic4.setImageBitmap(bm);
	}

	private void PlayPyMp3() {
		// Puts the current question's index and read mode 0 into the shared MyPinyin fields, then
		// starts MusicService. When mp3playmode is 1, the service started through the previous
		// Intent is stopped first. The new Intent is kept in global.MusicIntent so the next call
		// can stop it.
		mypinyin.CurrMp3ListItem = TiMuList[currAnswer];
		mypinyin.CurrMp3ReadMode = 0;
    	if (mypinyin.mp3playmode == 1) {
    		//先关闭原来的服务
	    	stopService(global.MusicIntent);
    	}
    	global.MusicIntent = new Intent();
    	global.MusicIntent.setClass(TestActivity.this, MusicService.class);
    	startService(global.MusicIntent);
	}

	private void GetTiMuNum() {
		int currnum = 0;
		int i = 0;
		int j = 0;
		// Rejection sampling: a draw already in the list is thrown away and drawn again. For
		// example, draws 5, 12, 5, 30 give the list 5, 12, 30. The loop can only finish if
		// MAX_PY_NUM is at least 10.
		while (i < 10) {	// 10个题目
			Random r = new Random();			
			currnum = r.nextInt(Global.MAX_PY_NUM);	// 47个拼音
			if (i == 0) {
				TiMuList[i] = currnum;
				i++;
				continue;
			}
			//检查是否与之前的列表重复，重复就不加进去
			for (j = 0;j < i;j++) {
				if (TiMuList[j] == currnum) {
					break;
				}
			}
			if (j >= i) {
				//不存在，当前选择的文字加入列表
				TiMuList[i] = currnum;
				i++;
			}
		}
	}
	
	private void GetAnswerNum() {
		int currnum = 0;
		int i = 0;
		int j = 0;
		// Picks four distinct indices, none equal to the current target, so placing the target in
		// one slot afterwards keeps all four choices distinct. This needs MAX_PY_NUM of at least 5
		// for the loop to finish.
		while (i < 4) {	// 4个答案
			Random r = new Random();			
			currnum = r.nextInt(Global.MAX_PY_NUM);	// 47个拼音
			if (i == 0) {
				if (currnum != TiMuList[currAnswer]) {
					AnswerList[i] = currnum;
					i++;
				} else {
					continue;		//这个序号中答案的拼音有冲突了，重新来过
				}
			} else {
				//检查是否与之前的列表重复，重复就不加进去
				for (j = 0;j < i;j++) {
					if (AnswerList[j] == currnum) {
						break;
					}
				}
				if (j >= i && currnum != TiMuList[currAnswer]) {
					//不存在，当前选择的文字加入列表
					AnswerList[i] = currnum;
					i++;
				}
			}
		}
		Random r = new Random();
		// For example, a draw of 2 overwrites AnswerList[2] with the target and sets currResult to
		// 2, so tapping py_pic3 is the correct answer.
		currnum = r.nextInt(4);
		//设置正确答案
		AnswerList[currnum] = TiMuList[currAnswer];
		currResult = currnum;
	}

	/**
	 * Positions 1 to 9 select btn_flower1 to btn_flower9, and any other value, including 0,
	 * selects btn_flower0. Mode 1 marks a correct answer, mode 2 a wrong one, and any other mode
	 * the neutral look.
	 */
	private void SetFlowerBackground(int position, int mode) {
		ImageView kjFlower;
		if (position == 1) {
			kjFlower = (ImageView) findViewById(R.id.btn_flower1);
		} else if (position == 2) {
			kjFlower = (ImageView) findViewById(R.id.btn_flower2);
		} else if (position == 3) {
			kjFlower = (ImageView) findViewById(R.id.btn_flower3);
		} else if (position == 4) {
			kjFlower = (ImageView) findViewById(R.id.btn_flower4);
		} else if (position == 5) {
			kjFlower = (ImageView) findViewById(R.id.btn_flower5);
		} else if (position == 6) {
			kjFlower = (ImageView) findViewById(R.id.btn_flower6);
		} else if (position == 7) {
			kjFlower = (ImageView) findViewById(R.id.btn_flower7);
		} else if (position == 8) {
			kjFlower = (ImageView) findViewById(R.id.btn_flower8);
		} else if (position == 9) {
			kjFlower = (ImageView) findViewById(R.id.btn_flower9);
		} else {
			kjFlower = (ImageView) findViewById(R.id.btn_flower0);
		}
		
		if (mode == 1) {
			//正确,红花
			kjFlower.setBackgroundResource(R.drawable.flower_red);
		} else if (mode == 2) {
			//错误
			kjFlower.setBackgroundResource(R.drawable.flower_red_2);
		} else {
			//普通
			kjFlower.setBackgroundResource(R.drawable.flower_red_1);
		}
	}
}
