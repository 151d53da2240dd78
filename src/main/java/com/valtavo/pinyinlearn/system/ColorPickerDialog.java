/*
 * The chosen colour lives in mColor. The constructor seeds it and onCreate builds the swatch and
 * sets each slider from its channel of mColor. Every slider move rebuilds mColor from all three
 * sliders and repaints the swatch. The confirm button passes mColor to the listener and dismisses.
 * The change listener shared by the sliders reads the fields sbRed, sbGreen and sbBlue, so all
 * three must be assigned before any slider can fire it.
 */
package com.valtavo.pinyinlearn.system;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatDialog;

import com.valtavo.pinyinlearn.R;

/**
 * A colour picker: three sliders (red, green, blue) over a swatch of the colour, starting at
 * initialColor. The confirm button hands the colour (opaque) to the listener and closes.
 */
public class ColorPickerDialog extends AppCompatDialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final OnColorChangedListener mListener;
	private final String mTitle;
	private int mColor;
	private View vShow;
	private SeekBar sbRed, sbGreen, sbBlue;

	public ColorPickerDialog(Context context, int initialColor, String title, OnColorChangedListener listener) {
		super(context);
		mColor = initialColor;
		mTitle = title;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_color_picker);
		setTitle(mTitle);
		vShow = findViewById(R.id.view_color_picker_show);
		// OR-ing in 0xff000000 makes the swatch fully opaque whatever alpha initialColor carries,
		// e.g. 0x00FF0000 is painted as 0xFFFF0000.
		vShow.setBackgroundColor(mColor | 0xff000000);
		sbRed = InitSeekBar(R.id.sb_color_picker_red, Color.red(mColor));
		sbGreen = InitSeekBar(R.id.sb_color_picker_green, Color.green(mColor));
		sbBlue = InitSeekBar(R.id.sb_color_picker_blue, Color.blue(mColor));
		findViewById(R.id.btn_color_picker_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.colorChanged(mColor);
				dismiss();
			}
		});
	}

	private SeekBar InitSeekBar(int id, int value) {
		SeekBar sb = findViewById(id);
		// The progress is set before the listener is attached, so this start value does not call
		// onProgressChanged, which would read sliders that are not yet assigned.
		sb.setProgress(value);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The colour is rebuilt from all three sliders, not just the moved one, and
				// Color.rgb sets alpha to 255, e.g. 255, 128, 0 gives 0xFFFF8000.
				mColor = Color.rgb(sbRed.getProgress(), sbGreen.getProgress(), sbBlue.getProgress());
				vShow.setBackgroundColor(mColor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		return sb;
	}
}
