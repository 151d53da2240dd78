package com.valtavo.pinyinlearn.strokes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * The device's part of a SurfaceView, which Robolectric leaves out: the surface is created when the
 * test says the screen shows it, and its canvas draws into a frame that the test can read.
 */
@Implements(SurfaceView.class)
public class DeviceSurface extends ShadowSurfaceView {
	@RealObject
	SurfaceView view;
	Bitmap frame;
	final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			if (frame == null)
				frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(frame);
		}
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	static DeviceSurface of(SurfaceView v) {
		return (DeviceSurface) Shadow.extract(v);
	}

	void created() {
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks()))
			c.surfaceCreated(holder);
	}

	void destroyed() {
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks()))
			c.surfaceDestroyed(holder);
	}
}
