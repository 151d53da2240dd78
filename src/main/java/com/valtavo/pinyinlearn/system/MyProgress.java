/*
 * A horizontal ProgressBar whose maximum is Global.MAX_PY_NUM and which draws its own
 * "progress/max" text, centred and in black, over the bar after the bar is drawn.
 */
package com.valtavo.pinyinlearn.system;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar for the current pinyin, out of the 47, with "n/47" drawn on it.
 */
public class MyProgress extends ProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(Global.MAX_PY_NUM);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The text size and the baseline both follow the bar's height (80%), so the glyphs fill
		// the bar, e.g. a 50 px bar gets 40 px text with its baseline at y 40.
		paint.setTextSize(getHeight() * 0.8f);
		canvas.drawText(getProgress() + "/" + getMax(), getWidth() / 2f, getHeight() * 0.8f, paint);
	}
}
