/*
 * Shows the stroke outlines of each character of the name that Global returns for the current
 * write item, centred in a lined grid, and lets the user ink over them or watch an animated
 * stroke-order demo. All drawing goes into the off-screen mybitmap through mycanvas, and draw()
 * copies that bitmap onto the surface. A thread started in surfaceCreated polls ShowMode: 1 runs
 * the demo, and 0 pushes the bitmap once and then switches to -1, the only state in which
 * onTouchEvent lays ink. Each sub-stroke arrives from StrokesClass as a 1-bit row-packed bitmap,
 * which BiHuaDisp scans in one of four directions, pausing after each row or column to animate.
 * Button-state changes go out to the rest of the app as broadcasts.
 */
package com.valtavo.pinyinlearn.strokes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valtavo.pinyinlearn.system.Global;
import com.valtavo.pinyinlearn.system.MyPinyin;
import com.alvonex.cataloguefunc.CatalogueShowClass;
import com.alvonex.strokesfunc.StrokesClass;

/**
 * The surface thread and the UI thread both change ShowMode and draw into mycanvas and mybitmap;
 * the demo itself runs on the surface thread only.
 */
public class StrokesShowOne extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	int DEMO_SPEED = 10;  //笔顺演示时间间隔(ms)
	private Thread MyThread;
	private boolean MyThreadFlag = false;
	/**
	 * mycanvas always wraps mybitmap; InitStrokesInfo replaces both whenever it re-reads the view
	 * size.
	 */
	private Canvas mycanvas;
	private Paint mypaint = new Paint();
	private int pSize = 10;
	private Bitmap mybitmap = null;
	Rect pyPicRect = new Rect(0,0,0,0);
	int oldX = -1;   //上次画线起点坐标X
	int oldY = -1;   //上次画线起点坐标Y
	int zoomNum = 1;  //画布放大比例（笔画定义是按照420*410的大小定义的）
	int BiHuaStartX = 0;  //笔画显示起点X
	int BiHuaStartY = 0;      //笔画显示起点Y
	/**
	 * Every drawBk resets this, so it counts only ink laid since the grid was last cleared.
	 */
	int UserDot = 0;    //用户画笔次数(用于清除笔画重画)
	
	/**
	 * The four scan methods poll and clear this flag; StrokesSleep also sets it on an interrupt.
	 */
	int ExitFlag = 0;   //1-请求终止笔顺演示(用于在笔顺演示期间的快速响应)
	StrokesClass[] mystroke = new StrokesClass[3];   //笔画信息类
	Point[] mypoint = new Point[3];    //每个字符的坐标
	int StrokesNum = 0;       //打开文字包含的字数（只取1,2,3）
	MyPinyin mypinyin;
	
	public static final int SCREEN_W = 420;    //笔画定义的屏幕大小,按照420*410的大小定义
	public static final int SCREEN_H = 410;
	public static final int COLOR_BIHUA = Color.BLUE;
	public static final int COLOR_BK = Color.LTGRAY;
	public static final int COLOR_WRITING = Color.RED;
	int ScreenW,ScreenH;
	int OldScreenW,OldScreenH;
	int ShowMode = 0;    //显示模式(0--刷新显示  1--笔顺演示 -1--可书写)
	Global global ;
	
    private SurfaceHolder sfh;
	Context mycontext;
	
	/**
	 * InitStrokesInfo must run before the thread starts, because the thread's first draw() needs
	 * mybitmap and the view size is read here.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		InitStrokesInfo();
		
		MyThread = new Thread(this);
		MyThreadFlag = true;
		MyThread.start();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag ends the run loop and stops draw() from locking the canvas. The
		// interrupt ends a running demo, and the thread is waited for, so it no longer touches the
		// surface and never runs beside the next surface's thread.
		if(MyThreadFlag)
			MyThread.interrupt();
		MyThreadFlag = false;
		try {
			MyThread.join();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	/**
	 * The application object must be a Global. StrokesSpeed is read only here, so a speed change
	 * reaches only a newly built view, and any stored value other than 1 to 3 gives a 20 ms pause.
	 */
	public StrokesShowOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		mycontext = context;
		sfh = this.getHolder();
		sfh.addCallback(this);
		global = (Global)context.getApplicationContext();
		mypinyin = global.mypinyin;
		//根据保存的数据设置演示速度(1为慢，2为中，3为快)
		if(global.StrokesSpeed == 3)
			DEMO_SPEED = 5;  
		else if(global.StrokesSpeed == 2)
			DEMO_SPEED = 10;  
		else if(global.StrokesSpeed == 1)
			DEMO_SPEED = 15;  
		else
			DEMO_SPEED = 20;   
	}

	//初始化笔顺信息(新建画布和重新画出白色背景)
	public void InitStrokesInfo(){
		int i;
		
		OldScreenW = ScreenW;
		OldScreenH = ScreenH;
		ScreenW = this.getWidth();
		ScreenH = this.getHeight();
		BiHuaStartX = BiHuaStartY = 0;
		
		// zoomNum takes the smaller whole-number ratio, so the 420×410 grid fits both ways: a
		// 1300×900 view gives 1300/420=3 and 900/410=2, so zoomNum=2.
		if(((ScreenW-BiHuaStartX)/(SCREEN_W))>((ScreenH-BiHuaStartY)/(SCREEN_H)))
			zoomNum = (ScreenH-BiHuaStartY)/(SCREEN_H);
		else
			zoomNum = (ScreenW-BiHuaStartX)/(SCREEN_W);
    
    // An earlier bitmap is rescaled to the new size, but the white fill below covers all of it, so
    // no old ink shows.
    if(mybitmap != null)
    	mybitmap = Bitmap.createScaledBitmap(mybitmap, ScreenW, ScreenH, true);
    else
    	mybitmap = Bitmap.createBitmap(ScreenW, ScreenH, Config.ARGB_4444);
    mycanvas = new Canvas();
    mycanvas.setBitmap(mybitmap);
		
		mypaint.setColor(Color.WHITE);
		Rect rec = new Rect(0,0,ScreenW,ScreenH);
		mycanvas.drawRect(rec,mypaint);

		// The grid is centred: with zoomNum 2 in a 1300×900 view it spans 840×820 from (230,40).
		BiHuaStartY = ( ScreenH - zoomNum*SCREEN_H)/2;
		BiHuaStartX = ( ScreenW - zoomNum*SCREEN_W)/2;
		
		//查找拼音中每个字母的位置
		StrokesNum = 0;
		int pywidth = 0;   //字符总宽度(每个字符后留4)
		// Each character of the name gets its own StrokesClass, and pywidth adds 4 units after
		// each one.
		String pytmp = global.GetPinyinName(mypinyin.CurrMp3ListItemWrite);
		for(i=0;i<pytmp.length();i++){
			String strfont = pytmp.substring(i,i+1);
			int po = global.GetPinyinPosition(strfont);
			// The letter's strokes are field 7 of its item in the pinyin library.
			mypinyin.myBaseLib.GoRoot();
			mypinyin.myBaseLib.GoNextPath(mypinyin.all_data.get(po).get("Mulu0").hashCode());
			CatalogueShowClass.struCatalogueShowContentInfo st = mypinyin.myBaseLib.ReadContentInfo(mypinyin.all_data.get(po).get("Mulu1").hashCode(), 7);
			mystroke[StrokesNum] = new StrokesClass();
			mystroke[StrokesNum].Open(st.fp, st.Addr);
			pywidth = pywidth + 4 + mystroke[StrokesNum].GetWidth();
			StrokesNum++;
		}
		
		//计算字符的坐标
		int poststary = 0;
		
		for(i=0;i<StrokesNum;i++){
			mypoint[i] = new Point();
			if(i==0){
				mypoint[i].x = (SCREEN_W - pywidth)/2;
			}else{
				// Characters sit side by side, 4 units apart, the row centred in the grid with y
				// always 0. Widths 100 and 120 give x0=(420-228)/2=96 and x1=96+4+100=200.
				mypoint[i].x = mypoint[i-1].x + 4 + mystroke[i-1].GetWidth();
			}
			mypoint[i].y = poststary;
		}
		
		// ShowMode 0 makes the thread push this fresh bitmap once and then enter the writable
		// state -1.
		ShowMode = 0;
		drawBk();
		drawBiHua(0);
	}
	
	/**
	 * Polls every DEMO_SPEED ms; an interrupt from surfaceDestroyed lands in this sleep or in
	 * StrokesSleep, and the loop ends once MyThreadFlag is false.
	 */
	public void run() {
		while(MyThreadFlag){
			if(ShowMode == 1){     //笔顺演示
				drawBk();
				drawBiHua(0);   //显示灰色笔画
				draw();//演示前先显示灰色笔画
				// Returns early if the demo is stopped; the gray outlines are redrawn afterwards
				// either way, which also wipes any user ink.
				drawBiHua(1);
				ShowMode = 0;
				drawBk();
				drawBiHua(0);   //显示灰色笔画
				draw();
			}else if(ShowMode == 0){
				draw();//显示书写笔画
				ShowMode = -1; //刷新后进入可书写状态
			}
			try {
				Thread.sleep(DEMO_SPEED);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int actionIndex;
		
		// Keeps parent views from claiming the gesture, so a drag stays with this view as ink.
		getParent().requestDisallowInterceptTouchEvent(true);
		actionIndex = event.getAction();
		if(actionIndex == MotionEvent.ACTION_DOWN || actionIndex == MotionEvent.ACTION_MOVE){
	        int x = (int)event.getX();
	        int y = (int)event.getY();
	        if(actionIndex == MotionEvent.ACTION_DOWN){
		        // The hit test includes all four edges; a hit only sends broadcast 3 and draws
		        // nothing.
		        if (x >= pyPicRect.left && y >= pyPicRect.top && x <= pyPicRect.right && y <= pyPicRect.bottom) {
	    			ClearClearButton(3);
		        	return true;
		        }
	        }
			
			// Ink is taken only in the writable state and inside the scaled grid, whose right and
			// bottom edges are excluded.
			if(ShowMode == -1  && x>=BiHuaStartX && x<BiHuaStartX+zoomNum*SCREEN_W && y>=BiHuaStartY && y<BiHuaStartY+zoomNum*SCREEN_H){      //可书写状态
		      	int TmpColor = mybitmap.getPixel(x,y);
		      	// A point is inked only if its pixel already holds blue (grid lines or demo
		      	// strokes), the gray outline colour or red ink, so white background stays
		      	// unmarked; skipped points leave oldX/oldY unchanged, so the next accepted point
		      	// joins the last accepted one.
		      	if(TmpColor == COLOR_BIHUA || TmpColor == COLOR_BK || TmpColor == COLOR_WRITING){
			    	mypaint.setColor(COLOR_WRITING);
			    	// The first point of a gesture is a dot of radius pSize*zoomNum; later points
			    	// are round-capped lines twice that wide, matching the dot's diameter. Width
			    	// goes back to 1 because drawBk draws its grid lines with the same paint.
			    	if(oldX == -1 && oldY == -1){
			    		mycanvas.drawCircle(x,y,pSize*zoomNum,mypaint);
			    		UserDot++;
			    	}else{
			    		mypaint.setStrokeWidth((float)pSize*zoomNum*2);
			    		mypaint.setStrokeJoin(Join.ROUND);
			    		mypaint.setStrokeCap(Cap.ROUND);
			    		mycanvas.drawLine(oldX,oldY,x,y,mypaint);
			    		mypaint.setStrokeWidth(1);
			    		UserDot++;
			    	}
					oldX = x;
					oldY = y;
					// ShowMode 0 also makes the thread push the bitmap again and return to -1 on
					// its next pass, while draw() here shows the ink at once.
					ShowMode = 0;  //写笔让线程开始工作
					draw();
					this.postInvalidate();
			    	ClearClearButton(1);  //显示清除按钮
			    	return true;
		      	}
			}
		}else if(actionIndex == MotionEvent.ACTION_UP || actionIndex == MotionEvent.ACTION_CANCEL){
        	// Forgetting the last point makes the next touch start with a new dot instead of
        	// joining the old gesture.
        	oldX = -1;
        	oldY = -1;
		}
		return super.onTouchEvent(event);
	}
	
	//得到当前显示的模式
	public int GetShowMode(){
		return ShowMode;
	}

	//笔顺演示
	public void BiHuaDemo(){
		ShowMode = 1;    //显示模式设定为显示笔顺演示模式
		this.postInvalidate();  //开始笔顺演示
	}

	//终止笔顺演示(置终止标志,然后线程马上终止)
	public void StopBiHuaDemo(){
		// Outside a demo the flag is left alone, so a late stop request cannot cut short the next
		// demo.
		if(ShowMode == 1)   //是笔顺演示模式
			ExitFlag = 1;    //终止标志(线程在动态的小线程终止)
	}
	
	//清除笔画
	public void BiHuaClear(){
		// drawBk resets UserDot, so a second call without new ink does nothing.
		if(UserDot > 0){   //用户写过笔画才清除
			oldX = -1;   //上次画线起点坐标X
			oldY = -1;   //上次画线起点坐标Y
			ShowMode = 0;
			drawBk();
			drawBiHua(0);
			draw();
			this.postInvalidate();
		}
	}
	
	//广播通知按钮状态(1-书写之后  2-笔顺演示结束   3-点击拼音图片)
	private void ClearClearButton(int btn){
		// Only the action string and the btnshow code are sent; the view keeps no button state of
		// its own.
		Intent intent = new Intent();
		intent.putExtra("btnshow", btn);
		intent.setAction("com.valtavo.pinyinlearn.strokesshowone");
		mycontext.sendBroadcast(intent);
	}
	
	//改变当前显示的字
	public void ChangeCurrShowZM(){
		// Re-reads the size and the stroke data of the current write item, so it must run after
		// that item has changed in the shared pinyin state.
		InitStrokesInfo();
		draw();
	}
	
	public void draw() { 
		// Nothing locks the surface unless the thread is running, which limits drawing to the span
		// between surfaceCreated and surfaceDestroyed.
		if(MyThreadFlag){
			Canvas canvas = sfh.lockCanvas(null);
	    	canvas.drawBitmap(mybitmap, 0, 0, null);
	    	sfh.unlockCanvasAndPost(canvas);
		}
	}
	
	public void drawBk(){
		Rect rec;
		
		mypaint.setColor(Color.WHITE);
    	// Only the grid area is cleared. Lines go at the top, a third, two thirds and the last
    	// row; zoom 2 gives offsets 0, 273, 546 and 819, since 2*410/3 evaluates left to right as
    	// 820/3.
    	rec = new Rect(BiHuaStartX,BiHuaStartY,BiHuaStartX+zoomNum*SCREEN_W,BiHuaStartY+zoomNum*SCREEN_H);
    	mycanvas.drawRect(rec,mypaint);
		mypaint.setColor(Color.BLUE);
    	mycanvas.drawLine(BiHuaStartX,BiHuaStartY,BiHuaStartX+zoomNum*SCREEN_W,BiHuaStartY,mypaint);
    	mycanvas.drawLine(BiHuaStartX,BiHuaStartY+zoomNum*SCREEN_H/3,BiHuaStartX+zoomNum*SCREEN_W,BiHuaStartY+zoomNum*SCREEN_H/3,mypaint);
    	mycanvas.drawLine(BiHuaStartX,BiHuaStartY+zoomNum*SCREEN_H*2/3,BiHuaStartX+zoomNum*SCREEN_W,BiHuaStartY+zoomNum*SCREEN_H*2/3,mypaint);
    	mycanvas.drawLine(BiHuaStartX,BiHuaStartY+zoomNum*SCREEN_H-1,BiHuaStartX+zoomNum*SCREEN_W,BiHuaStartY+zoomNum*SCREEN_H-1,mypaint);
    	// Clearing the grid removes all ink, hence the count reset.
    	UserDot = 0;
	} 

	//显示笔画			//mode=0显示灰色笔画   mode=1显示蓝色笔画
	public void drawBiHua(int mode){
		// mode 1 draws in blue with DispMode 2, pausing after each row or column; any other mode
		// draws in gray with DispMode 1, without pauses.
		for(int i=0;i<StrokesNum;i++){
			struDispAttr attr = new struDispAttr();
			attr.strokes = mystroke[i];
			attr.canvas = mycanvas;
			attr.zoomNum = zoomNum;
			if(mode == 1){
				attr.color = COLOR_BIHUA;
				attr.DispMode = 2;  //蓝色笔画一笔一画
			}else{
				attr.color = COLOR_BK;;
				attr.DispMode = 1;  //灰色笔画一次显示完毕
			}
			attr.startx = (int)mypoint[i].x;
			attr.starty = (int)mypoint[i].y;
			// A stopped demo skips the remaining characters.
			if(BiHuaDisp(attr) == 1)  //终止笔顺演示
				break;
		}
		// Broadcast 2 goes out after a demo whether it finished or was stopped, because ShowMode
		// stays 1 until run resets it.
		if(ShowMode == 1 && mode == 1)
			ClearClearButton(2);
	}
	
	//显示一个字的笔画(返回0为正常,返回1为被终止)
	int BiHuaDisp(struDispAttr attr){
		int i,j,k;
		
		int ShowAllBiHua = 1;   //显示全部笔画
		// Any of the flags 1, 2 or 4 selects all strokes; otherwise a 0x100, 0x200 or 0x400 flag
		// draws only stroke CurrBiHua.
		if((attr.DispMode&1)!=0 || (attr.DispMode&2)!=0 || (attr.DispMode&4)!=0)
			ShowAllBiHua = 1;
		else
			ShowAllBiHua = 0;
			
		//取得笔画信息
		int pWidth = attr.strokes.GetWidth();
		int pHeight = attr.strokes.GetHeight();
		int pBiHuaNum = attr.strokes.GetBiHuaNum();
		int pNum = attr.strokes.GetBytesPerLine();
		// One buffer serves every sub-stroke; GetContent fills it and returns that sub-stroke's
		// origin, size and scan direction.
		byte[] pContent = new byte[attr.strokes.GetBytesPerBi()];
		
		// Up to five passes: the loop breaks after the first unless flag 4 or 0x400 asks for
		// blinking, which clears the grid with a pause on each side between passes.
		for(i=0;i<5;i++){
			for(j=0;j<pBiHuaNum;j++){
				int subnum = attr.strokes.GetSubBiHuaNum(j);
				for(k=0;k<subnum;k++){
					StrokesClass.struBiHuaAttr pBiHuaAttr = attr.strokes.GetContent(j,k,pContent);
        			if(pBiHuaAttr.Direction == 0){            //笔画从上到下显示
    					// && binds tighter than ||, so this reads: show all, or a single-stroke
    					// flag is set and j is CurrBiHua. Direction values other than 0 to 3 draw
    					// nothing.
    					if((ShowAllBiHua==1)||((attr.DispMode&0x100)!=0 || (attr.DispMode&0x200)!=0 || (attr.DispMode&0x400)!=0)&&j==attr.CurrBiHua){
    						if(StrokeDispUpToDown(attr,pContent,pBiHuaAttr.StartX,pBiHuaAttr.StartY,pBiHuaAttr.w,pBiHuaAttr.h) == 1)
    							return 1;       //终止笔顺演示
    					}
        			}else if(pBiHuaAttr.Direction == 1){     //笔画从左到右显示
    					if((ShowAllBiHua==1)||((attr.DispMode&0x100)!=0 || (attr.DispMode&0x200)!=0 || (attr.DispMode&0x400)!=0)&&j==attr.CurrBiHua){
    						if(StrokeDispLeftToRight(attr,pContent,pBiHuaAttr.StartX,pBiHuaAttr.StartY,pBiHuaAttr.w,pBiHuaAttr.h) == 1)
    							return 1;       //终止笔顺演示
    					}
        			}else if(pBiHuaAttr.Direction == 2){     //笔画从右到左显示
    					if((ShowAllBiHua==1)||((attr.DispMode&0x100)!=0 || (attr.DispMode&0x200)!=0 || (attr.DispMode&0x400)!=0)&&j==attr.CurrBiHua){
    						if(StrokeDispRightToLeft(attr,pContent,pBiHuaAttr.StartX,pBiHuaAttr.StartY,pBiHuaAttr.w,pBiHuaAttr.h) == 1)
    							return 1;       //终止笔顺演示
    					}
        			}else if(pBiHuaAttr.Direction == 3){     //笔画从下到上显示
    					if((ShowAllBiHua==1)||((attr.DispMode&0x100)!=0 || (attr.DispMode&0x200)!=0 || (attr.DispMode&0x400)!=0)&&j==attr.CurrBiHua){
    						if(StrokeDispDownToUp(attr,pContent,pBiHuaAttr.StartX,pBiHuaAttr.StartY,pBiHuaAttr.w,pBiHuaAttr.h) == 1)
    							return 1;       //终止笔顺演示
    					}
        			}
				}
			}
			if((((attr.DispMode&4)==0) && ((attr.DispMode&0x400)==0)) || i >= 4)     //不是多次闪动或已闪动完毕则直接退出
				break;
			StrokesSleep();
			drawBk();
			StrokesSleep();
		}
		
		return 0;
	}
	
	int StrokeDispUpToDown(struDispAttr attr,byte[] pContent,int startx,int starty,int w,int h){
		int i,j,k;
		// Rows are packed 8 pixels to a byte, highest bit first, padded to whole bytes: w=10 gives
		// pNum=2, and column 9 is byte 1 tested by (tmp<<1)&0x80. Masking after the shift keeps
		// the byte's sign extension out of the test.
		int pNum = (w+7)/8;
		
		for(j=0;j<h;j++){
			for(i=0;i<pNum;i++){
				int tmp = pContent[j*pNum+i];
				for(k=0;k<8;k++){
					if(i*8+k >= w)
						break;
					int showx = i*8+k+startx;
					int showy = j+starty;
					int ishow = (tmp<<k)&0x80;
					if(ishow != 0){
						StrokeDispPixel(attr,showx,showy);  //在指定位置显示指定色彩的点(处理是否放大)
					}
				}
				// Checked after every byte, so a stop takes effect within eight pixels; clearing
				// the flag lets the next demo run in full.
				if(ExitFlag == 1){   //外面要终止笔顺演示,动态终止
					ExitFlag = 0;
					return 1;
				}
			}
			// These pauses animate the stroke; StrokesSleep pushes the bitmap to the surface
			// before each one.
			if(((attr.DispMode&2)!=0) || ((attr.DispMode&0x200)!=0))
				StrokesSleep();
		}
		return 0;
	}
	int StrokeDispDownToUp(struDispAttr attr,byte[] pContent,int startx,int starty,int w,int h){
		int i,j,k;
		int pNum = (w+7)/8;
		
		// Same scan as StrokeDispUpToDown, bottom row first.
		for(j=h-1;j>=0;j--){
			for(i=0;i<pNum;i++){
				int tmp = pContent[j*pNum+i];
				for(k=0;k<8;k++){
					if(i*8+k >= w)
						break;
					int showx = i*8+k+startx;
					int showy = j+starty;
					int ishow = (tmp<<k)&0x80;
					if(ishow != 0){
						StrokeDispPixel(attr,showx,showy);  //在指定位置显示指定色彩的点(处理是否放大)
					}
				}
				if(ExitFlag == 1){   //外面要终止笔顺演示,动态终止
					ExitFlag = 0;
					return 1;
				}
			}
			if(((attr.DispMode&2)!=0) || ((attr.DispMode&0x200)!=0))
				StrokesSleep();
		}
		return 0;
	}
	int StrokeDispLeftToRight(struDispAttr attr,byte[] pContent,int startx,int starty,int w,int h){
		int i,j,k;
		int pNum = (w+7)/8;
		
		// Column scan: each column reads bit i%8 of byte i/8 in every row, and the stop flag is
		// checked after each pixel.
		for(i=0;i<w;i++){
			for(j=0;j<h;j++){
				int tmp = pContent[j*pNum+(i/8)];
				k = i%8;
				int showx = i+startx;
				int showy = j+starty;
				int ishow = (tmp<<k)&0x80;
				if(ishow != 0){
					StrokeDispPixel(attr,showx,showy);  //在指定位置显示指定色彩的点(处理是否放大)
				}
				if(ExitFlag == 1){   //外面要终止笔顺演示,动态终止
					ExitFlag = 0;
					return 1;
				}
			}
			if(((attr.DispMode&2)!=0) || ((attr.DispMode&0x200)!=0))
				StrokesSleep();
		}
		return 0;
	}
	int StrokeDispRightToLeft(struDispAttr attr,byte[] pContent,int startx,int starty,int w,int h){
		int i,j,k;
		int pNum = (w+7)/8;
		
		// Mirror of StrokeDispLeftToRight, rightmost column first.
		for(i=w-1;i>=0;i--){
			for(j=0;j<h;j++){
				int tmp = pContent[j*pNum+(i/8)];
				k = i%8;
				int showx = i+startx;
				int showy = j+starty;
				int ishow = (tmp<<k)&0x80;
				if(ishow != 0){
					StrokeDispPixel(attr,showx,showy);  //在指定位置显示指定色彩的点(处理是否放大)
				}
				if(ExitFlag == 1){   //外面要终止笔顺演示,动态终止
					ExitFlag = 0;
					return 1;
				}
			}
			if(((attr.DispMode&2)!=0) || ((attr.DispMode&0x200)!=0))
				StrokesSleep();
		}
		return 0;
	}
	
	// An interrupt (the surface going away) stops the demo as StopBiHuaDemo does.
	void StrokesSleep(){
		// Pushing the bitmap here makes each drawn row or column visible before the pause.
		draw();
		try {
			Thread.sleep(DEMO_SPEED);   //按演示速度休眠
		}catch (InterruptedException e) {		
			e.printStackTrace();
			ExitFlag = 1;
		}
	}
	
	/**
	 * Each stroke pixel becomes a zoomNum-square block. x already includes the sub-stroke's StartX
	 * and attr.startx adds the character's offset: character at 96, StartX 20, column 5 and zoom 2
	 * give (96+25)*2=242, then BiHuaStartX is added.
	 */
	void StrokeDispPixel(struDispAttr attr,int x,int y){
		mypaint.setColor(attr.color);
		int showx = (attr.startx+x)*attr.zoomNum;
		int showy = (attr.starty+y)*attr.zoomNum;
		attr.canvas.drawRect(
			BiHuaStartX+showx,
			BiHuaStartY+showy,
			BiHuaStartX+showx+zoomNum,
			BiHuaStartY+showy+zoomNum,mypaint);
	}
	
    /**
     * zoomNum here sets block positions while StrokeDispPixel takes block size from the view's
     * field; drawBiHua copies one into the other, so they match.
     */
    class struDispAttr{    //笔画显示属性,将数据和属性分开
    	StrokesClass strokes;    //数据
    	Canvas canvas;
    	int startx;            //显示的起点位置X
    	int starty;            //显示的起点位置Y
    	int color;			//显示色彩
    	//显示方式(位标志): 1/2/4-显示所有笔画  0x100/0x200/0x400-只显示CurrBiHua
    	//2/0x200-每行像素显示后等待   4/0x400-闪动显示多次
    	int DispMode;
    	
    	int CurrBiHua;     //需要显示的笔画
    	int zoomNum;
    }
    
    /**
     * Coordinates are in grid units; drawBiHua casts them to int.
     */
    class Point{
        float x;
        float y;
 
        public String toString(){
            return x+", "+y;
        }
    }
}
