/*
 * Draws a grey track, then a teal fill from the left edge across the given fraction of the width,
 * then the whole-number percentage centred on top. setProgress stores the fraction and
 * invalidates, so onDraw repaints with the new value.
 */
package com.valtavo.pinyinlearn.system;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download dialog's bar: setProgress takes the part done, 0..1, and the bar shows it with its
 * percentage.
 */
public class NumProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress = 0f;

	public NumProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.rgb(0x00, 0xAC, 0xC1));
		// The fill width is the width times the fraction, e.g. 0.375 on a 400 px view fills 150
		// px.
		canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(getHeight() * 0.6f);
		// The cast truncates, so 0.999 shows as 99%, not 100%.
		canvas.drawText((int) (progress * 100) + "%", getWidth() / 2f, getHeight() * 0.72f, paint);
	}
}
