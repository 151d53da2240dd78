/*
 * Draws the stroke outlines of the current pinyin's letters onto an off-screen bitmap, lets the
 * user paint over them in red with a finger, and can animate the strokes being written in blue.
 * surfaceCreated lays out an optional picture band and a zoomed ruled grid, opens one StrokesClass
 * glyph per letter and places them side by side, then starts a thread that copies the bitmap to
 * the surface every 20 ms. All painting goes into mybitmap through mycanvas; draw() only copies
 * it. State changes are reported by broadcast with a "btnshow" extra.
 */
package com.valtavo.pinyinlearn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alvonex.cataloguefunc.CatalogueShowClass;
import com.alvonex.strokesfunc.StrokesClass;

import java.io.IOException;

public class StrokesShow extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * Size of the unzoomed grid in glyph pixels; every grid coordinate is multiplied by zoomNum.
	 */
	public static final int SCREEN_W=420;
	public static final int SCREEN_H=410;
	
	public static final int COLOR_WRITING=Color.RED;
	public static final int COLOR_BK=Color.LTGRAY;
	public static final int COLOR_BIHUA=Color.BLUE;
	
	/**
	 * Same size as the view and copied at (0,0), so touch coordinates index it directly;
	 * onTouchEvent reads its pixels back to decide whether a touch may paint.
	 */
	private Bitmap mybitmap;
	private Canvas mycanvas;
	/**
	 * One paint serves several methods, so each one sets its colour before drawing.
	 */
	private Paint mypaint = new Paint(); 

	private SurfaceHolder sfh;
	private Thread MyThread;
	/**
	 * True while the surface exists; run() loops and draw() locks the surface only while it is
	 * set.
	 */
	private boolean MyThreadFlag;
	private int pSize = 10;
	Rect pyPicRect = new Rect(0, 0, 0, 0);
	int zoomNum = 1;
	int BiHuaStartX = 0;
	int BiHuaStartY = 0;
	/**
	 * Red dots painted since the grid was last cleared; drawBk resets it, and BiHuaClear redraws
	 * only when it is positive.
	 */
	int UserDot = 0;
	/**
	 * Set to 1 to abort an animation; the stroke routines check it during drawing, reset it to 0
	 * and return 1.
	 */
	int ExitFlag=0;
	//拼音字母笔画

	StrokesClass[] mystroke = new StrokesClass[3];
	/**
	 * Start offset of each letter, in unzoomed glyph units, filled in by surfaceCreated.
	 */
	Point[] mypoint = new Point[3];
	int StrokesNum = 0;
	int screenW, screenH;

	int ShowMode = 0;//0=正常显示  1=笔画提示
	Context mycontext;
	Global global;
	MyPinyin mypinyin;
	
	/**
	 * The application context is cast to Global, which supplies the MyPinyin whose current item
	 * names the letters to show.
	 */
	public StrokesShow(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		mycontext=context;
		this.sfh = this.getHolder();
		this.sfh.addCallback(this);
		
		global=(Global)context.getApplicationContext(); 
		mypinyin=global.GetMyPinyin();
	}

	/**
	 * Worked layout for 1080x1800: spare is 1230, so the full band is used (showpy 1, X 220). zoom
	 * = min(1480/410, 1080/420) = min(3, 2) = 2. ysize = (1800-320-820)/3 = 220, so the picture
	 * sits at y 220..540, the grid at y 760..1580 and x 120..960, leaving three 220 px gaps.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		StrokesNum = 0;
		Bitmap picSour;
		Bitmap picNewRes = null;
		screenW = this.getWidth();
		screenH = this.getHeight();
		mybitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
		mycanvas = new Canvas();
		mycanvas.setBitmap(mybitmap);
		mypaint.setColor(Color.WHITE);
		Rect r = new Rect(0, 0, screenW, screenH);
		mycanvas.drawRect(r, mypaint);// 画背景图

		BiHuaStartX=BiHuaStartY=0;
		// The picture band is shown only if at least 160 px remain beyond one unzoomed grid; its
		// full-size 320 px band only if 320 px remain.
		int spare = screenH - SCREEN_H - 160;
		int showpy = 0;
		if (spare > 0)//有一个多余的高度 160
		{
			picSour = BitmapFactory.decodeFile(global.PyLearnPath
					+ "/" + "1.jpg");
			if (screenW > 640 && spare > 160)//宽度要大于640
			{
				BiHuaStartY = 320;
				BiHuaStartX = (screenW - 640) / 2;
				picNewRes = Bitmap.createBitmap(picSour, 64, 60, 636, 320);
				showpy = 1;
			} else {
				BiHuaStartY = 160;
				BiHuaStartX = (screenW - 320) / 2;
				Matrix matrix = new Matrix();
				matrix.postScale((float) 0.5, (float) 0.5); // 长和宽放大缩小的比例
				// Same crop as the full-size case, scaled by half to fit the 320x160 band.
				picNewRes = Bitmap.createBitmap(picSour, 64, 60, 636, 320,
						matrix, true);
				showpy = 2;
			}
		}

		int tempzoom1 = (screenH-BiHuaStartY) / SCREEN_H;
		int tempzoom2 = screenW / SCREEN_W;
		zoomNum = (tempzoom1 > tempzoom2) ? tempzoom2 : tempzoom1;//取缩放的最小数值

		if ((showpy == 1) || (showpy == 2)) {// 显示拼音图片
			int ysize = (screenH - BiHuaStartY - SCREEN_H * zoomNum) / 3;//预留两条 边
			Rect src, dst;
			if (showpy == 1) {
				src = new Rect(0, 0, 640, 320);
				dst = new Rect(BiHuaStartX, ysize, BiHuaStartX + 640, ysize
						+ 320);
				pyPicRect.set(BiHuaStartX,ysize,BiHuaStartX + 640, ysize
						+ 320);
			} else {
				src = new Rect(0, 0, 320, 160);
				dst = new Rect(BiHuaStartX, ysize, BiHuaStartX + 320, ysize
						+ 160);
				pyPicRect.set(BiHuaStartX,ysize,BiHuaStartX + 320, ysize
						+ 160);
			}
			mycanvas.drawBitmap(picNewRes, src, dst, mypaint);
			// Adds the gap above the picture and the gap between picture and grid; the third gap
			// stays below the grid.
			BiHuaStartY = BiHuaStartY + ysize * 2;
			BiHuaStartX = (screenW - SCREEN_W * zoomNum) / 2;// 笔画画在中间
		} else {
			BiHuaStartY = (screenH - SCREEN_H * zoomNum) / 2;
			BiHuaStartX = (screenW - SCREEN_W * zoomNum) / 2;// 笔画画在中间
		}

		//获得笔画
		int PinyinWidth=0;
		// Each character of the name is opened as a glyph at Addr+4 of its catalogue file. If Open
		// throws, StrokesNum is not advanced, so the next letter reuses that slot and the failed
		// one is neither drawn nor counted in the width.
		String pyName=global.GetPinyinName(mypinyin.CurrMp3ListItem);
		for(int ii=0;ii<pyName.length();ii++)
		{
			String currname=pyName.substring(ii, ii+1);		
			int position=global.GetPinyinPosition(currname);
			if(StrokesNum!=-1)
			{
				CatalogueShowClass.struCatalogueShowContentInfo strokeinfo=mypinyin.GetPyInfo(position, 0);
				try{
					mystroke[StrokesNum]=new StrokesClass();
					mystroke[StrokesNum].Open(strokeinfo.fp, strokeinfo.Addr+4);
					PinyinWidth=PinyinWidth+mystroke[StrokesNum].GetWidth()+4;
					StrokesNum++;
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
		    }
		}
		
		//计算开始点
		for(int jj=0;jj<StrokesNum;jj++)
		{
			mypoint[jj]=new Point();
			if(jj==0)
			{
				// PinyinWidth includes a trailing 4 px gap, so with widths 100 and 120 it is 228:
				// x0 = 96, x1 = 96+4+100 = 200, ending at 320.
				mypoint[jj].x=(SCREEN_W-PinyinWidth)/2.0f;
			}
			else
			{
				mypoint[jj].x=mypoint[jj-1].x+4.0f+mystroke[jj-1].GetWidth();
			}
			mypoint[jj].y=0.0f;
		}

		// The grid and grey outlines are in the bitmap before the thread starts, so its first
		// frame already shows them.
		drawBk();
		drawBiHua(0);//先画空笔画
		
	       /*初始化mythread*/
        MyThread = new Thread(this);  
        // The flag is set before start() so the run loop does not exit at once.
        MyThreadFlag = true;  
        MyThread.start();  
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

	}
	
	@Override  
    public void surfaceDestroyed(SurfaceHolder holder) {  
        // Clearing the flag ends run() and makes draw() stop locking the surface after it is gone.
        // The interrupt ends a running demo, and the thread is waited for, so it no longer touches
        // the surface and never runs beside the next surface's thread.
        if (MyThreadFlag) 
        	MyThread.interrupt();
        MyThreadFlag = false;  
        try {
        	MyThread.join();
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
    }  

	// 处理线程
	@Override
    public void run() {
		// When ShowMode is 1 the demo runs on this thread: clear, grey outlines, blue animation
		// (blocking until done or aborted), then ShowMode returns to 0 and the grid is cleared
		// again, which also wipes any user ink.
		while(MyThreadFlag)
		{
			if(ShowMode==1)
			{
				drawBk();
				drawBiHua(0);//先画空笔画
				draw();
				drawBiHua(1);//画笔画
				ShowMode=0;
				drawBk();
				drawBiHua(0);//先画空笔画
				draw();
			} 
			else
			{
				draw();
			}
			try {  
                Thread.sleep(20);  
            } catch (Exception ex) {  
                ex.printStackTrace();  
            }  
		}						
    } 
	
	/**
	 * Touches are consumed in two cases only: ACTION_DOWN inside the picture band (broadcast 3),
	 * and DOWN or MOVE on the grid outside a demo where the pixel under the finger is blue, light
	 * grey or red. Anything else falls through to the default branch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnv = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();// 把屏幕坐标转换成图片坐标
			int y = (int) event.getY();
			if (event.getAction()==MotionEvent.ACTION_DOWN)
			{
				if(x>=pyPicRect.left && y>=pyPicRect.top && x<=pyPicRect.right && y<=pyPicRect.bottom)
				{
					ClearClearButton(3);
					break;
				}
			}
			if (ShowMode == 0 && (x >= BiHuaStartX)
					&& (x < (BiHuaStartX + zoomNum * SCREEN_W))
					&& (y >= BiHuaStartY)
					&& (y < (BiHuaStartY + zoomNum * SCREEN_H))) {
				int dot=mybitmap.getPixel(x, y);
				// Ink can only start on a grid line or outline and then spread over red it has
				// already laid down; white touches are ignored.
				if ((dot==Color.BLUE)||(dot==Color.LTGRAY)||(dot==Color.RED))
				{
					mypaint.setColor(Color.RED);
					mycanvas.drawCircle(x, y, pSize * zoomNum, mypaint);
					UserDot++;
					// Sent for every dot painted, not once per stroke.
					ClearClearButton(1);
					break;
				}
			}
			// 未处理的触摸交给父类
		default:
			returnv = super.onTouchEvent(event);
			break;
		}

		return returnv;
	}

	public int GetShowMode()
	{
		return ShowMode;
	}
	
	/**
	 * Only sets the mode; the drawing thread picks it up on its next pass.
	 */
	public void BiHuaDemo()
	{
		ShowMode=1;
		postInvalidate();
	}

	/**
	 * Has effect only during a demo; the next stroke routine to check ExitFlag ends the animation.
	 */
	public void StopBiHuaDemo()
	{
		if(ShowMode==1)
		{
			ExitFlag=1;
		}
	}
	
	/**
	 * Redraws into the bitmap only; the running thread shows it on its next copy.
	 */
	public void BiHuaClear()
	{
		if(UserDot>0)
		{
			drawBk();
			drawBiHua(0);
			postInvalidate();
		}
	}
	
	/**
	 * Mode values: 1 user wrote, 2 demo finished, 3 picture tapped.
	 */
	private void ClearClearButton(int mode)//1=用户写了笔画  2=笔画演示结束  3=点击了拼音图片
	{
		Intent intent = new Intent();
		intent.putExtra("btnshow", mode);
		intent.setAction("com.valtavo.pinyinlearn.strokesshow");
		mycontext.sendBroadcast(intent);		
	}
	
	public void draw() {
		if (MyThreadFlag) {  
			Canvas canvas = sfh.lockCanvas(null);// 得到画布
			canvas.drawBitmap(mybitmap, 0, 0, null);// 画到surfaceview
			sfh.unlockCanvasAndPost(canvas);	
        }
	}

	/**
	 * Clears only the grid area, leaving the picture band, and rules four blue lines. With zoom 2
	 * the height is 820 and the lines fall at offsets 0, 273, 546 and 819 through integer
	 * division. Clearing erases ink, hence UserDot = 0.
	 */
	public void drawBk() {
		mypaint.setColor(Color.WHITE);
		Rect r = new Rect(BiHuaStartX, BiHuaStartY, BiHuaStartX + zoomNum
				* SCREEN_W, BiHuaStartY + zoomNum * SCREEN_H);
		mycanvas.drawRect(r, mypaint);// 画背景图
		mypaint.setColor(Color.BLUE);
		mycanvas.drawLine(BiHuaStartX, BiHuaStartY, BiHuaStartX
				+ zoomNum * SCREEN_W, BiHuaStartY, mypaint);
		mycanvas.drawLine(BiHuaStartX, BiHuaStartY + zoomNum
				* SCREEN_H / 3, BiHuaStartX + zoomNum * SCREEN_W,
				BiHuaStartY + zoomNum * SCREEN_H / 3, mypaint);
		mycanvas.drawLine(BiHuaStartX, BiHuaStartY + zoomNum * SCREEN_H
				* 2 / 3, BiHuaStartX + zoomNum * SCREEN_W, BiHuaStartY
				+ zoomNum * SCREEN_H * 2 / 3, mypaint);
		mycanvas.drawLine(BiHuaStartX, BiHuaStartY + zoomNum * SCREEN_H - 1,
				BiHuaStartX + zoomNum * SCREEN_W, BiHuaStartY + zoomNum
						* SCREEN_H - 1, mypaint);
		UserDot=0;
	}

	/**
	 * Mode 1 draws blue with row-by-row pauses (DispMode 2); any other mode draws grey at once
	 * (DispMode 1). A letter that returns 1 stops the loop. Broadcast 2 is still sent after an
	 * aborted demo.
	 */
	public void drawBiHua(int mode) {
		for (int ii = 0; ii < StrokesNum; ii++) {
			struDispAttr dispattr=new struDispAttr();
			dispattr.strokes=mystroke[ii];
			dispattr.canvas=mycanvas;
			dispattr.zoomNum=zoomNum;
			if (mode == 1) { //
				dispattr.color=COLOR_BIHUA;
				dispattr.DispMode=2;//动画直接显示
			} else { //画空笔画
				dispattr.color=COLOR_BK;
				dispattr.DispMode=1;//立即显示
			}
			dispattr.startx=(int) mypoint[ii].x;
			dispattr.starty=(int) mypoint[ii].y;
			
			if (BiHuaDisp(dispattr) == 1)
			{
				break;
			}
			
		}
		if((ShowMode==1)&&(mode==1))
		{
			ClearClearButton(2);
		}
	}
	
	/**
	 * Bits 1, 2 or 4 draw every stroke; otherwise bits 256, 512 or 1024 draw only stroke
	 * CurrBiHua. Each sub-stroke is read into buff and drawn by Direction 0 to 3; other directions
	 * are skipped. A pass repeats only when bit 4 or 1024 is set, at most 5 times, with a pause,
	 * grid clear and pause between passes. Returns 1 when a routine aborted.
	 */
	int BiHuaDisp(struDispAttr dispattr)
	{
		int DispMode = 0;
		if ((dispattr.DispMode & (1 | 2 | 4)) != 0)
			DispMode = 1;//显示全部笔画
		try {
			dispattr.strokes.GetWidth();
			dispattr.strokes.GetHeight();
			int BiHuaNum = dispattr.strokes.GetBiHuaNum();
			dispattr.strokes.GetBytesPerLine();
			int BytesPerBi = dispattr.strokes.GetBytesPerBi();
			byte[] buff = new byte[BytesPerBi];
			int Count=0;

			do {
				Count++;
				for (int mm = 0; mm < BiHuaNum; mm++) {
					int subBiHuaNum = dispattr.strokes.GetSubBiHuaNum(mm);
					for (int nn = 0; nn < subBiHuaNum; nn++) {
						StrokesClass.struBiHuaAttr bihuaattr = dispattr.strokes.GetContent(
								mm, nn, buff);
						if (bihuaattr.Direction == 0) {// up to down
							if ((DispMode == 1) || ((((dispattr.DispMode & 256) != 0)
									|| ((dispattr.DispMode & 512) != 0) || ((dispattr.DispMode & 1024) != 0))&&(mm==dispattr.CurrBiHua)) )
								if (StrokeDispUpToDown(dispattr, buff,
										bihuaattr.StartX, bihuaattr.StartY,
										bihuaattr.w, bihuaattr.h) == 1)
									return 1;
						} else if (bihuaattr.Direction == 1) {// left to right
							if ((DispMode == 1) || ((((dispattr.DispMode & 256) != 0)
									|| ((dispattr.DispMode & 512) != 0) || ((dispattr.DispMode & 1024) != 0))&&(mm==dispattr.CurrBiHua)) )
								if (StrokeDispLeftToRight(dispattr, buff,
										bihuaattr.StartX, bihuaattr.StartY,
										bihuaattr.w, bihuaattr.h) == 1)
									return 1;
						} else if (bihuaattr.Direction == 2) {// right to left
							if ((DispMode == 1) || ((((dispattr.DispMode & 256) != 0)
									|| ((dispattr.DispMode & 512) != 0) || ((dispattr.DispMode & 1024) != 0))&&(mm==dispattr.CurrBiHua)) )
								if (StrokeDispRightToLeft(dispattr, buff,
										bihuaattr.StartX, bihuaattr.StartY,
										bihuaattr.w, bihuaattr.h) == 1)
									return 1;
						} else if (bihuaattr.Direction == 3) {// down to up
							if ((DispMode == 1) || ((((dispattr.DispMode & 256) != 0)
									|| ((dispattr.DispMode & 512) != 0)  || ((dispattr.DispMode & 1024) != 0))&&(mm==dispattr.CurrBiHua)) )
								if (StrokeDispDownToUp(dispattr, buff,
										bihuaattr.StartX, bihuaattr.StartY,
										bihuaattr.w, bihuaattr.h) == 1)
									return 1;
						}
					}
				}
				if (((dispattr.DispMode & 4)==0)&&((dispattr.DispMode & 1024)==0))
					break;
				if(Count>=5)
					break;
				StrokesSleep();
				drawBk();//清空画布
				StrokesSleep();
			} while (true);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * buff holds one bit per pixel with rows padded to whole bytes, leftmost pixel in the high
	 * bit. For w = 13 a row is 2 bytes and columns 13 to 15 are skipped. Bit kk is tested as (ch
	 * << kk) & 0x80. Bits 2 or 512 pause after each row.
	 */
	int StrokeDispUpToDown(struDispAttr dispattr, byte[] buff,int StartX,int StartY,int w,int h)
	{
		int width = (w + 7) / 8;
		for (int ii = 0; ii < h; ii++) {
			for (int jj = 0; jj < width; jj++) {
				byte ch = buff[ii * width + jj];
				for (int kk = 0; kk < 8; kk++) {
					if (jj * 8 + kk >= w)
						break;// 越界
					int x = jj * 8 + StartX + kk;
					int y = StartY + ii;
					if ((((ch << kk) & 0x80)) != 0) {
						StrokeDispPixel(dispattr, x, y);
					}
				}
				if (ExitFlag == 1) {
					ExitFlag = 0;
					return 1;
				}
			}
			if (((dispattr.DispMode & 2) != 0)
					|| ((dispattr.DispMode & 512) != 0)){
				StrokesSleep();
			}
		}
		return 0;
	}

	/**
	 * Same bitmap layout, with rows walked from the bottom row upward.
	 */
	int StrokeDispDownToUp(struDispAttr dispattr, byte[] buff,int StartX,int StartY,int w,int h) 
	{
		int width = (w + 7) / 8;
		for (int ii = h-1; ii >=0; ii--) {
			for (int jj = 0; jj < width; jj++) {
				byte ch = buff[ii * width + jj];
				for (int kk = 0; kk < 8; kk++) {
					if (jj * 8 + kk >= w)
						break;// 越界
					int x = jj * 8 + StartX + kk;
					int y = StartY + ii;
					if ((((ch << kk) & 0x80)) != 0) {
						StrokeDispPixel(dispattr, x, y);
					}
				}
				if (ExitFlag == 1) {
					ExitFlag = 0;
					return 1;
				}
			}
			if (((dispattr.DispMode & 2) != 0)
					|| ((dispattr.DispMode & 512) != 0)){
				StrokesSleep();
			}
		}
		return 0;
	}
	
	/**
	 * Walks columns, so column jj uses byte jj/8 of each row and bit jj%8; for jj = 10 that is
	 * byte 1 shifted by 2. Pauses follow each column.
	 */
	int StrokeDispLeftToRight(struDispAttr dispattr, byte[] buff,int StartX,int StartY,int w,int h) 
	{
		int width = (w + 7) / 8;
		for (int jj = 0; jj < w; jj++) {
			for (int ii = 0; ii < h; ii++) {
				byte ch = buff[ii * width + jj/8];
				int kk=jj%8;
				int x = jj + StartX ;
				int y = StartY + ii;
				if ((((ch << kk) & 0x80)) != 0) {
					StrokeDispPixel(dispattr, x, y);
				}
				if (ExitFlag == 1) {
					ExitFlag = 0;
					return 1;
				}
			}
			if (((dispattr.DispMode & 2) != 0)
					|| ((dispattr.DispMode & 512) != 0)){
				StrokesSleep();
			}
		}
		return 0;		
}
	
	/**
	 * Same column layout, walked from the rightmost column to the left.
	 */
	int StrokeDispRightToLeft(struDispAttr dispattr, byte[] buff,int StartX,int StartY,int w,int h) 
	{
		int width = (w + 7) / 8;
		for (int jj = w-1; jj >=0; jj--) {
			for (int ii = 0; ii < h; ii++) {
				byte ch = buff[ii * width + jj/8];
				int kk=jj%8;
				int x = jj + StartX ;
				int y = StartY + ii;
				if ((((ch << kk) & 0x80)) != 0) {
					StrokeDispPixel(dispattr, x, y);
				}
				if (ExitFlag == 1) {
					ExitFlag = 0;
					return 1;
				}
			}
			if (((dispattr.DispMode & 2) != 0)
					|| ((dispattr.DispMode & 512) != 0)){
				StrokesSleep();
			}
		}
		return 0;		
}
	
	/**
	 * Pushes the off-screen bitmap to the surface and then waits 5 ms; this sets the animation
	 * pace. An interrupt (the surface going away) stops the demo as StopBiHuaDemo does.
	 */
	void StrokesSleep() {
		draw();//刷新到屏幕
	    try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			e.printStackTrace();
			ExitFlag=1;
		}	
	}
	
	/**
	 * A glyph pixel is offset by the letter start and then scaled. With zoom 2, startx 96 and x 5,
	 * it fills a 2x2 square at BiHuaStartX+202.
	 */
	void StrokeDispPixel(struDispAttr dispattr,int x,int y)
	{
		mypaint.setColor(dispattr.color);
		x = (dispattr.startx + x) * dispattr.zoomNum;
		y = (dispattr.starty + y) * dispattr.zoomNum;
		dispattr.canvas.drawRect(BiHuaStartX + x, BiHuaStartY + y, BiHuaStartX
				+ x + zoomNum, BiHuaStartY + y + zoomNum, mypaint);
	}
	
	/**
	 * Coordinates in unzoomed glyph units.
	 */
	class Point
	{
		float x,y;
		@Override
		public String toString()
		{
			return x+", "+y;
		}
	};
	/**
	 * Parameters for drawing one letter; DispMode is the bit set read by BiHuaDisp and the stroke
	 * routines.
	 */
	class struDispAttr
	{	
		Canvas canvas;
		int color;
		int startx;
		int starty;
		int DispMode;
		int zoomNum;
		int CurrBiHua;
		StrokesClass strokes;
	};
}
