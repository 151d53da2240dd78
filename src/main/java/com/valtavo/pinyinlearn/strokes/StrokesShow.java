/*
 * Lets a learner trace pinyin letters on a scaled four-line writing grid, and can animate how each
 * letter is written. InitStrokesInfo lays out an optional picture and the grid, loads one stroke
 * bitmap per letter of the current pinyin item, and paints everything into an offscreen bitmap. A
 * worker thread started in surfaceCreated copies that bitmap to the surface whenever ShowMode asks
 * for it, and plays the stroke demo when ShowMode is 1. Touches paint red marks into the same
 * bitmap only while ShowMode is -1. Button states go out as broadcasts carrying "btnshow" values
 * 1, 2 or 3.
 */
package com.valtavo.pinyinlearn.strokes;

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

import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyPinyin;
import com.alvonex.cataloguefunc.CatalogueShowClass;
import com.alvonex.strokesfunc.StrokesClass;

public class StrokesShow extends SurfaceView implements SurfaceHolder.Callback,Runnable{

	/**
	 * Unscaled grid size. Letter positions and stroke pixels are in this space and are multiplied
	 * by zoomNum when drawn.
	 */
	public static final int SCREEN_W=420;
	public static final int SCREEN_H=410;

	int OldScreenW,OldScreenH;
    int ScreenW,ScreenH;

    MyPinyin mypinyin;
    /**
     * Pause in milliseconds between animation steps and between worker loop passes, set from
     * global.StrokesSpeed.
     */
    int DEMO_SPEED=10;
    Global global;

    private SurfaceHolder sfh;
    private Thread MyThread;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. It ends the worker loop and keeps
     * draw() from locking the surface.
     */
    private boolean MyThreadFlag = false;

    private Canvas mycanvas;
    private Paint mypaint = new Paint();
    private int pSize = 10;
    /**
     * Offscreen ARGB_4444 image that holds everything shown. draw() copies it to the surface, and
     * onTouchEvent reads pixel colors back from it.
     */
    private Bitmap mybitmap=null;

    Rect pyPicRect=new Rect(0,0,0,0);

    int zoomNum=1;
    int BiHuaStartX=0,BiHuaStartY=0;
    /**
     * Number of touch marks since the last drawBk(). BiHuaClear redraws only when this is above
     * zero.
     */
    int UserDot=0;

    /**
     * Set to 1 to abort a running demo. The pixel loops check it, reset it to 0 and return 1.
     */
    int ExitFlag=0;

    /**
     * A value of -1 means no previous touch point, so the next mark is a dot instead of a line.
     */
    int oldX=-1,oldY=-1;

    StrokesClass mystroke[]=new StrokesClass[3];
    Point mypoint[]=new Point[3];
    int StrokesNum=0;
    int ShowMode=0; //0:“我的笔画模式”，1：“演示笔画模式”，-1：“空闲状态”

    Context mycontext;

    /**
     * Each channel of these colors is a repeated hex digit (CC, FF, 00), so they keep the same
     * value after a pass through the 4-bit channels of ARGB_4444, and getPixel comparisons in
     * onTouchEvent can match them.
     */
    public static final int COLOR_BK=0xFFCCCCCC;
    public static final int COLOR_BIHUA=0xFF0000FF;
    public static final int COLOR_WRITING=0xFFFF0000;

	public StrokesShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mycontext=context;
        sfh=this.getHolder();
        sfh.addCallback(this);
        global = ((Global)context.getApplicationContext());
        // Higher speed settings give shorter pauses: 3 gives 5 ms, 2 gives 10, 1 gives 15, and any
        // other value gives 20.
        if(global.StrokesSpeed==3)
        	DEMO_SPEED=5;
        else if(global.StrokesSpeed==2)
        	DEMO_SPEED=10;
        else if(global.StrokesSpeed==1)
        	DEMO_SPEED=15;
        else
        	DEMO_SPEED=20;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        // The layout and offscreen bitmap must exist before the worker thread's first draw().
        InitStrokesInfo();
        MyThreadFlag=true;
        MyThread = new Thread(this);
        MyThread.start();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag also stops draw() from locking a surface that no longer exists. The
		// interrupt ends a running demo, and the thread is waited for, so it no longer touches the
		// surface and never runs beside the next surface's thread.
		if(MyThreadFlag)
			MyThread.interrupt();
		MyThreadFlag = false;
		try {
			MyThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void InitStrokesInfo(){
		OldScreenW=ScreenW;
		OldScreenH=ScreenH;
		ScreenW=this.getWidth();
		ScreenH=this.getHeight();
		boolean tongdong=false;
		int SpecialPinYinPicFlag=0;

        Bitmap bm=null;
        Bitmap extraBM=null;
        Matrix matrix = new Matrix();

        BiHuaStartX=BiHuaStartY=0;

        BiHuaStartY=0;
        // The picture is shown only when more than 160 px are left above a 410 px grid. For
        // example ScreenH=600 leaves 30. The full-size picture also needs 320 px of height.
        if(ScreenH-SCREEN_H -160>0){
            bm= BitmapFactory.decodeFile(global.PinYinLocalBaseAddr+String.format("/%03d%03d-1.jpg",global.mypinyin.iCurrPinYinItem0,global.mypinyin.iCurrPinYinItem1));
            // The full-size crop is used only when the screen is wider than 640 and at least 320
            // px are left above the grid. Example: 1080×1920 gives 1920-410-320=1190>0, so
            // BiHuaStartY=320 and BiHuaStartX=(1080-640)/2=220.
            if(ScreenW>640 && ScreenH-SCREEN_H -320>0){
                extraBM=Bitmap.createBitmap(bm, 64, 60, 636, 320);
                SpecialPinYinPicFlag=1;
                bm=extraBM;BiHuaStartY=320;
                BiHuaStartX=(ScreenW-640)/2;
            }
            else{
                // half-size picture for narrower or lower screens
                matrix.postScale(0.5f, 0.5f);
                // The half-scale crop is about 318×160, for narrower or lower screens.
                extraBM=Bitmap.createBitmap(bm, 64, 60, 636, 320,matrix,true);
                bm=extraBM;
                BiHuaStartY=160;
                BiHuaStartX=(ScreenW-320)/2;
                SpecialPinYinPicFlag=2;
            }
        }

        int z1,z2;
        // The zoom is the smaller whole-number fit of the grid below the picture. Example
        // 1080×1920: z1=(1920-320)/410=3, z2=1080/420=2, so zoomNum=2.
        z1=(ScreenH- BiHuaStartY)/SCREEN_H;
        z2=ScreenW/SCREEN_W;
        zoomNum=z1>z2?z2:z1;
        // An existing bitmap is rescaled to the new view size. It is then painted white below, so
        // old content does not show.
        if(mybitmap!=null)
        	mybitmap=Bitmap.createScaledBitmap(mybitmap, ScreenW, ScreenH,true);
        else
            mybitmap= Bitmap.createBitmap(ScreenW, ScreenH, Bitmap.Config.ARGB_4444);
        mycanvas=new Canvas();mycanvas.setBitmap(mybitmap);
        mypaint.setColor(Color.WHITE);
        Rect rect = new Rect(0, 0, ScreenW, ScreenH);
        mycanvas.drawRect(rect, mypaint);
        
        if(SpecialPinYinPicFlag==1 || SpecialPinYinPicFlag==2){
            int k;
            // Splits the leftover height into three equal gaps: above the picture, between picture
            // and grid, and below the grid. Example: (1920-320-820)/3=260, so the picture spans
            // 260..580 and the grid spans 840..1660.
            k=(ScreenH- BiHuaStartY-zoomNum*SCREEN_H)/3;
            Rect tongdongtarget=null,tongdongsource=null;
            if(SpecialPinYinPicFlag==1){
                tongdongsource=new Rect(0,0, 640, 320);
                tongdongtarget=new Rect(BiHuaStartX,k,BiHuaStartX+640,k+320);
                pyPicRect.set(BiHuaStartX,k,BiHuaStartX+640,k+320);
            }
            else if(SpecialPinYinPicFlag==2){
                tongdongsource=new Rect(0,0, 320, 160);
                tongdongtarget=new Rect(BiHuaStartX,k,BiHuaStartX+320,k+160);
                pyPicRect.set(BiHuaStartX,k,BiHuaStartX+320,k+160);
            }
            mycanvas.drawBitmap(bm, tongdongsource, tongdongtarget, mypaint);
            tongdong=true;
            // BiHuaStartY held the picture height, so adding two gaps puts the grid one gap below
            // the picture.
            BiHuaStartY=BiHuaStartY+2*k;
            BiHuaStartX=(ScreenW-zoomNum*SCREEN_W)/2;
        }
        // With no picture, the grid is centered both ways.
        if(!tongdong) {
            BiHuaStartY=(ScreenH-zoomNum*SCREEN_H)/2;
            BiHuaStartX = (ScreenW - zoomNum*SCREEN_W) / 2;
        }
        // Walks the catalogue to the current item (item0 as path, item1 as data) to read the
        // letter string for this pinyin.
        global.mypinyin.myBaseLib.GoRoot();
        global.mypinyin.myBaseLib.GoNextPath(global.mypinyin.iCurrPinYinItem0);
    	int path=global.mypinyin.myBaseLib.GetData(global.mypinyin.iCurrPinYinItem1);
        String tempstring=null;
        tempstring=global.mypinyin.myBaseLib.ReadContentEx(path,0);
        StrokesNum=0;
        int ShowShengMuWidth=0;
        // Letters not found by GetPinyinPosition are skipped. Each found letter adds one entry to
        // mystroke and StrokesNum.
        for(int i=0;i<tempstring.length();i++){
            String letter=tempstring.substring(i, i+1);
        	int po=global.mypinyin.GetPinyinPosition(letter);
        	if(po==-1) continue;
            // The hash codes of the catalogue's "Mulu0"/"Mulu1" values serve as the path and data
            // keys of that letter's stroke record.
            int ZMPath=global.mypinyin.all_data.get(po).get("Mulu0").hashCode();
        	int ZMData=global.mypinyin.all_data.get(po).get("Mulu1").hashCode();
            global.mypinyin.myBaseLib.GoRoot();
            global.mypinyin.myBaseLib.GoNextPath(ZMPath);
        	CatalogueShowClass.struCatalogueShowContentInfo st=global.mypinyin.myBaseLib.ReadContentInfo(ZMData,7);
        	mystroke[StrokesNum]=new StrokesClass();
        	mystroke[StrokesNum].Open(st.fp, st.Addr);
        	// Every letter contributes its width plus a 4 px gap to the total that is centered
        	// below.
        	ShowShengMuWidth=ShowShengMuWidth+4+mystroke[StrokesNum].GetWidth();
        	StrokesNum++;
        }
        // Centers the letters in the 420-wide grid. Example: widths 100 and 120 give a total of
        // 228, so x0=(420-228)/2=96 and x1=96+4+100=200.
        for(int i=0;i<StrokesNum;i++){
    		mypoint[i]=new Point();
    		if(i==0)
    			mypoint[i].x=(SCREEN_W-ShowShengMuWidth)/2f;
    		else
        		mypoint[i].x=mypoint[i-1].x+4+mystroke[i-1].GetWidth();
    		mypoint[i].y=0;
        }
        
        // Mode 0 makes the worker thread copy the new picture to the surface and then go idle.
        ShowMode=0;
		drawBk();
		drawBiHua(0);
	}

    @Override
	public void run() {
        // The worker only draws while the mode asks for it. Otherwise it sleeps DEMO_SPEED ms per
        // pass.
        while(MyThreadFlag) {
            // Resets to gray letters, plays the animated blue pass (drawBiHua(1) blocks until it
            // ends or is aborted), then restores the gray letters and posts them.
            if(ShowMode==1){ //演示模式
            	drawBk();
				drawBiHua(0);
            	draw();
				drawBiHua(1);
        		ShowMode=0;
        		drawBk();drawBiHua(0);
				draw();
            }
            else if(ShowMode==0){ //“我的笔画”模式
                draw();
        		ShowMode=-1;
        	}
            try {
                Thread.sleep(DEMO_SPEED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x=0,y=0;
    	int mymove=0;
        int theAction=event.getAction();
        // Lifting or cancelling the touch drops the previous point, so the next touch starts a new
        // dot.
        if(theAction==MotionEvent.ACTION_UP || theAction==MotionEvent.ACTION_CANCEL){
        	oldX=oldY=-1;
        }
        else if(theAction==MotionEvent.ACTION_DOWN || theAction==MotionEvent.ACTION_MOVE){
        	x=(int)event.getX();
        	y=(int)event.getY();
	        // A press inside the picture broadcasts button state 3 and draws nothing.
	        if(theAction==MotionEvent.ACTION_DOWN && x>=pyPicRect.left && y>=pyPicRect.top && x<=pyPicRect.right && y<=pyPicRect.bottom){
	        	ClearClearButton(3);
	        	return true;
	        }
            // Tracing is accepted only while idle (-1). A touch just sets mode 0, so moves
            // arriving before the worker sets -1 again go to super.
            if(ShowMode!=-1)
             return super.onTouchEvent(event);
            if(x<BiHuaStartX || x>=BiHuaStartX+zoomNum*SCREEN_W)
    		 return super.onTouchEvent(event);
            if(y<BiHuaStartY || y>=BiHuaStartY+zoomNum*SCREEN_H)
    		 return super.onTouchEvent(event);
            // A mark is drawn only where the pixel already holds a gray letter, a blue grid line
            // or earlier red ink. A touch on a white area paints nothing.
            int colorBk=mybitmap.getPixel(x,y);
            if(colorBk==COLOR_BIHUA || colorBk==COLOR_BK || colorBk==COLOR_WRITING)
             mymove=1;
        }
        if(mymove==1){
			mypaint.setColor(Color.RED);
			int startX,startY,endX,endY;
			// The first point becomes a dot of radius pSize*zoomNum. Later points join the
			// previous point with a round-capped line of matching width.
			if(oldX==-1 && oldY==-1)
				mycanvas.drawCircle(x,y,pSize*zoomNum, mypaint);
			else{
				startX=oldX;startY=oldY;endX=x;endY=y;
				mypaint.setStrokeWidth(pSize*zoomNum*2);
		        mypaint.setStrokeJoin(Paint.Join.ROUND);
		        mypaint.setStrokeCap(Paint.Cap.ROUND);
		        mycanvas.drawLine(startX, startY, endX, endY, mypaint); 		
		        // The stroke width is put back to 1 because drawBk draws grid lines with the same
		        // shared paint.
		        mypaint.setStrokeWidth(1);
			}
	        UserDot++;
			oldX=x;oldY=y;
	        ShowMode=0;
	        draw();
	        postInvalidate();
	        // Broadcasts button state 1 after every accepted mark.
	        ClearClearButton(1);
	        return true;
        }
        else
        	return super.onTouchEvent(event);
    }
    
    public int GetShowMode(){
    	return ShowMode;
    }

    /**
     * Only sets the mode. The worker thread runs the demo on its next pass.
     */
    public void BiHuaDemo(){
    	ShowMode=1;
		postInvalidate();
    }
    /**
     * Has an effect only while the demo mode is set. The pixel loops pick up ExitFlag.
     */
    public void StopBiHuaDemo(){
    	if(ShowMode==1)
    		ExitFlag=1;
    }
    public void BiHuaClear(){
    	if(UserDot>0){
    		oldX=oldY=-1;
    		ShowMode=0;
    		drawBk();
    		drawBiHua(0);
    		draw();
    		postInvalidate();
    	}
    }
    /**
     * Sends a broadcast with action "com.valtavo.pinyinlearn.strokesshow" and the given "btnshow"
     * value.
     */
    private void ClearClearButton(int btnShow){
        Intent intent = new Intent();
        intent.putExtra("btnshow",btnShow);
        intent.setAction("com.valtavo.pinyinlearn.strokesshow");
        mycontext.sendBroadcast(intent);
    }
    /**
     * Reloads the letters of the current pinyin item and lays everything out again.
     */
    public void ChangeCurrShowZM(){
    	InitStrokesInfo();
    	draw();
    }
    /**
     * Skipped once the surface is destroyed. Called from both the UI thread and the worker thread.
     */
    public void draw(){
        if(MyThreadFlag==true) {
			Canvas canvas=sfh.lockCanvas(null);
			canvas.drawBitmap(mybitmap, 0, 0, null);
            sfh.unlockCanvasAndPost(canvas);  
        }
    }
    /**
     * Grid lines sit at the top, at one third, at two thirds and at the last row. For zoomNum=2
     * the height is 820, so the lines fall at offsets 0, 273, 546 and 819.
     */
    public void drawBk(){
        mypaint.setColor(Color.WHITE);
        Rect rect = new Rect(BiHuaStartX, BiHuaStartY, BiHuaStartX+zoomNum*SCREEN_W, BiHuaStartY+zoomNum*SCREEN_H);
        mycanvas.drawRect(rect, mypaint);
        mypaint.setColor(COLOR_BIHUA);
        mycanvas.drawLine(BiHuaStartX, BiHuaStartY, BiHuaStartX+zoomNum*SCREEN_W, BiHuaStartY, mypaint);
        mycanvas.drawLine(BiHuaStartX, BiHuaStartY+zoomNum*SCREEN_H/3, BiHuaStartX+zoomNum*SCREEN_W, BiHuaStartY+zoomNum*SCREEN_H/3, mypaint);
        mycanvas.drawLine(BiHuaStartX, BiHuaStartY+zoomNum*SCREEN_H*2/3, BiHuaStartX+zoomNum*SCREEN_W, BiHuaStartY+zoomNum*SCREEN_H*2/3, mypaint);
        mycanvas.drawLine(BiHuaStartX, BiHuaStartY+zoomNum*SCREEN_H-1, BiHuaStartX+zoomNum*SCREEN_W, BiHuaStartY+zoomNum*SCREEN_H-1, mypaint);
	    UserDot=0;
    }
    /**
     * sel 1 draws in blue with DispMode 2 (animated). Any other value draws in gray with DispMode
     * 1 (all at once). An aborted letter stops the remaining letters.
     */
    public void drawBiHua(int sel){
    	struDispAttr myattr;
		int i,l;
		for(i=0;i<StrokesNum;i++){
			myattr=new struDispAttr();
			myattr.strokes=mystroke[i];
			myattr.canvas=mycanvas;
			myattr.zoomNum=zoomNum;
			if(sel==1){
				myattr.color=COLOR_BIHUA;
				myattr.DispMode=2;
			}
			else{
				myattr.color=COLOR_BK;
				myattr.DispMode=1;
			}
			myattr.startx=(int) mypoint[i].x;
			myattr.starty=(int) mypoint[i].y;
			l=BiHuaDisp(myattr);
			if(l==1) break;
		}
		// Button state 2 is broadcast only after an animated pass run in demo mode, including an
		// aborted one.
		if(ShowMode==1 && sel==1)
		 ClearClearButton(2);
	}
    class struDispAttr{
    	StrokesClass strokes;
    	Canvas canvas;
    	int DispMode;
    	int color,CurrBiHua;
    	int startx,starty,zoomNum;
    }
    class Point{
    	float x,y;
    	@Override
    	public String toString(){
    		return x+", "+y;
    	}
    }
    /**
     * DispMode bits 1/2/4 show every stroke, and 0x100/0x200/0x400 show only CurrBiHua. Bit 2 or
     * 0x200 pauses after each row or column, and 4 or 0x400 repeats the letter. Returns 1 if
     * aborted.
     */
    int BiHuaDisp(struDispAttr myattr){
    	int ShowAllBiHua=0;
        StrokesClass.struBiHuaAttr mybhattr;
        byte[] scontent;
    	int biHuaPos=0,subBiHuaPos=0;
    	int width=0,height=0,biHuaNum=0,subBiHuaNum=0,bytesPerLine,bytesPerBiHua;
    	if((myattr.DispMode&1)!=0 || (myattr.DispMode&2)!=0 || (myattr.DispMode&4)!=0)
    	 ShowAllBiHua=1;
    	else
    	 ShowAllBiHua=0;
    	width=myattr.strokes.GetWidth();
    	height=myattr.strokes.GetHeight();
        biHuaNum=myattr.strokes.GetBiHuaNum();
        bytesPerLine=myattr.strokes.GetBytesPerLine();
        bytesPerBiHua=myattr.strokes.GetBytesPerBi();
    	scontent=new byte[bytesPerBiHua];
        // Without a repeat bit the loop breaks after the first pass. With one it runs up to 5
        // passes, clearing the grid between them.
        for(int showTime=0;showTime<5;showTime++){ //演示5遍
	        for(biHuaPos=0;biHuaPos<biHuaNum;biHuaPos++){
		    	subBiHuaNum=myattr.strokes.GetSubBiHuaNum(biHuaPos);
		        for(subBiHuaPos=0;subBiHuaPos<subBiHuaNum;subBiHuaPos++){
		            mybhattr=myattr.strokes.GetContent(biHuaPos, subBiHuaPos, scontent);
		            // Direction picks the reveal order of the sub-stroke bitmap: 0 top to bottom,
		            // 1 left to right, 2 right to left, 3 bottom to top.
		            if(mybhattr.Direction==0){ //正下
	                	if(ShowAllBiHua==1 || ((myattr.DispMode&0x100)!=0 || (myattr.DispMode&0x200)!=0 || (myattr.DispMode&0x400)!=0) && biHuaPos==myattr.CurrBiHua)
	                        if(StrokeDispUpToDown(myattr,scontent,mybhattr.StartX,mybhattr.StartY,mybhattr.w, mybhattr.h)==1) return 1;
	                }
	                else if(mybhattr.Direction==1){ //正右
	                	if(ShowAllBiHua==1 || ((myattr.DispMode&0x100)!=0 || (myattr.DispMode&0x200)!=0 || (myattr.DispMode&0x400)!=0) && biHuaPos==myattr.CurrBiHua)
	                        if(StrokeDispLeftToRight(myattr,scontent,mybhattr.StartX,mybhattr.StartY,mybhattr.w, mybhattr.h)==1) return 1;
	                }
	                else if(mybhattr.Direction==2) { //正左
	                	if(ShowAllBiHua==1 || ((myattr.DispMode&0x100)!=0 || (myattr.DispMode&0x200)!=0 || (myattr.DispMode&0x400)!=0) && biHuaPos==myattr.CurrBiHua)
	                        if(StrokeDispRightToLeft(myattr,scontent,mybhattr.StartX,mybhattr.StartY,mybhattr.w, mybhattr.h)==1) return 1;
	                }
	                else if(mybhattr.Direction==3){ //正上
	                	if(ShowAllBiHua==1 || ((myattr.DispMode&0x100)!=0 || (myattr.DispMode&0x200)!=0 || (myattr.DispMode&0x400)!=0) && biHuaPos==myattr.CurrBiHua)
	                        if(StrokeDispDownToUp(myattr,scontent,mybhattr.StartX,mybhattr.StartY,mybhattr.w, mybhattr.h)==1) return 1;
	                }
		        }
	        }
	        if(((myattr.DispMode&4)!=0 || (myattr.DispMode&0x400)!=0) && showTime+1<5){ //循环播放
	        	StrokesSleep();
	        	drawBk();
	        	StrokesSleep();
	        }
	        else 
	        	break;
        }
    	return 0;
    }
    int StrokeDispUpToDown(struDispAttr myattr, byte[] scontent,int StartX,int StartY,int w,int h){
    	int i,j,k;
    	int BiHuaPixel;
    	// Each bitmap row uses (w+7)/8 bytes, most significant bit first. For example, w=10 gives
    	// 2 bytes per row.
    	int mybytesPerLine=(w+7)/8;
    	for(i=0;i<h;i++){
    		for(j=0;j<mybytesPerLine;j++){
    			byte p1=scontent[i*mybytesPerLine+j];
    			int len=j*8;
    			for(k=0;k<8;k++){
    				if(len+k>=w) break;
    				BiHuaPixel=StartX+len+k;
    				// Shifting left by k and testing 0x80 reads bit 7-k of the byte. Sign
    				// extension of the byte only affects bits above 7, so it does not change the
    				// result.
    				if((((int)p1<<k)&0x80)!=0)
    		    	{
    					StrokeDispPixel(myattr,BiHuaPixel,StartY+i);
    				}
    			}
    			// Checked after each byte, so an abort stops within one row's work.
    			if(ExitFlag==1){ExitFlag=0;return 1;}
    		}
	        // In animated modes, each finished row is posted and followed by a pause.
	        if((myattr.DispMode&2)!=0 || (myattr.DispMode&0x200)!=0) StrokesSleep();
        }
       	return 0;
    }
    int StrokeDispDownToUp(struDispAttr myattr, byte[] scontent, int StartX, int StartY,int w,int h){
    	int i,j,k;
    	int BiHuaPixel;
    	int mybytesPerLine=(w+7)/8;
    	for(i=h-1;i>=0;i--){
    		for(j=0;j<mybytesPerLine;j++){
    			byte p1=scontent[i*mybytesPerLine+j];
    			int len=j*8;
    			for(k=0;k<8;k++){
    				if(len+k>=w) break;
    				BiHuaPixel=StartX+len+k;
    				if((((int)p1<<k)&0x80)!=0)
    		    	{
    					StrokeDispPixel(myattr,BiHuaPixel,StartY+i);
    				}
    			}
    			if(ExitFlag==1){ExitFlag=0;return 1;}
    		}
	        if((myattr.DispMode&2)!=0 || (myattr.DispMode&0x200)!=0) StrokesSleep();
    	}
    	return 0;
    }
    int StrokeDispLeftToRight(struDispAttr myattr, byte[] scontent, int StartX, int StartY,int w,int h){
    	int i,j,k;
    	int mybytesPerLine=(w+7)/8;
		for(j=0;j<w;j++)
		{
			for(i=0;i<h;i++){
				// The same packed layout read by column. For example, column j=9 comes from byte 1
				// at k=1, which tests bit 6.
				byte p1=scontent[i*mybytesPerLine+(j/8)];
				k=j%8;
    			if((((int)p1<<k)&0x80)!=0)
    	    	{
    				StrokeDispPixel(myattr,StartX+j,StartY+i);
    			}
    			// Checked after each pixel of the column.
    			if(ExitFlag==1){ExitFlag=0;return 1;}
			}
	        if((myattr.DispMode&2)!=0 || (myattr.DispMode&0x200)!=0) StrokesSleep();
        }
	return 0;
    }
    int StrokeDispRightToLeft(struDispAttr myattr, byte[] scontent,int StartX,int StartY,int w,int h){
    	int i,j,k;
    	int mybytesPerLine=(w+7)/8;
		for(j=w-1;j>=0;j--)
		{
			for(i=0;i<h;i++){
				byte p1=scontent[i*mybytesPerLine+(j/8)];
				k=j%8;
    			if((((int)p1<<k)&0x80)!=0)
    	    	{
    				StrokeDispPixel(myattr,StartX+j,StartY+i);
    			}
    			if(ExitFlag==1){ExitFlag=0;return 1;}
			}
	        if((myattr.DispMode&2)!=0 || (myattr.DispMode&0x200)!=0) StrokesSleep();
        }
	return 0;
    }
    /**
     * Posts the bitmap and pauses on the caller's thread. An interrupt (the surface going away)
     * stops the demo as StopBiHuaDemo does.
     */
    void StrokesSleep(){
    	draw();
		try{
			Thread.sleep(DEMO_SPEED);
		}
		catch(InterruptedException e){
			e.printStackTrace();
			ExitFlag=1;
		}
    }
    /**
     * Paints a zoomNum-sized square at grid origin plus (letter origin + bitmap pixel) × zoom.
     */
    void StrokeDispPixel(struDispAttr myattr,int BiHuaPixel,int BiHuaPixelY){
		mypaint.setColor(myattr.color);
		int startX,startY;
		startX=(myattr.startx+BiHuaPixel)*myattr.zoomNum;
		startY=(myattr.starty+BiHuaPixelY)*myattr.zoomNum;
		myattr.canvas.drawRect(BiHuaStartX+startX,BiHuaStartY+startY,BiHuaStartX+startX+zoomNum,BiHuaStartY+startY+zoomNum, mypaint); 		
   }
}
