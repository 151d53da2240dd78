/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer, which is not served here: a View for layouts
 * with the members this app calls. The playing is handed on to the platform's VideoView: the start
 * button plays and pauses, the thumb shows until play (and again at the end), the fullscreen button
 * turns the activity between portrait and landscape, the touch widget is a MediaController.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {
	private final VideoView videoView;
	private final FrameLayout thumbContainer;
	private final TextView titleTextView;
	private final ImageView backButton;
	private final ImageView startButton;
	private final ImageView fullscreenButton;
	private String url;
	private boolean pathSet;
	private boolean resumeOnResume;

	public StandardGSYVideoPlayer(Context context) {
		this(context, null);
	}

	public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		videoView = new VideoView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				if (GSYVideoType.getShowType() == GSYVideoType.SCREEN_MATCH_FULL) {
					setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		};
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		thumbContainer = new FrameLayout(context);
		addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		backButton = new ImageView(context);
		backButton.setImageResource(android.R.drawable.ic_menu_revert);
		backButton.setPadding(pad, pad, pad, pad);
		addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setPadding(pad * 6, pad, pad, pad);
		addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		startButton.setPadding(pad, pad, pad, pad);
		addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		fullscreenButton = new ImageView(context);
		fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
		fullscreenButton.setPadding(pad, pad, pad, pad);
		addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

		View.OnClickListener playListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					pausePlay();
				} else {
					startPlay();
				}
			}
		};
		startButton.setOnClickListener(playListener);
		thumbContainer.setOnClickListener(playListener);
		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					new OrientationUtils((Activity) getContext(), StandardGSYVideoPlayer.this).resolveByClick();
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				startButton.setImageResource(android.R.drawable.ic_media_play);
				thumbContainer.setVisibility(VISIBLE);
			}
		});
	}

	/** Sets the source (a file path or URL) and shows the thumb until play; cache is not used here. */
	public void setUp(String url, boolean cacheWithPlay, String title) {
		release();
		this.url = url;
		titleTextView.setText(title);
	}

	private void startPlay() {
		if (url == null) {
			return;
		}
		GSYVideoManager.setCurrent(this);
		if (!pathSet) {
			videoView.setVideoPath(url);
			pathSet = true;
		}
		thumbContainer.setVisibility(GONE);
		videoView.start();
		startButton.setImageResource(android.R.drawable.ic_media_pause);
	}

	private void pausePlay() {
		videoView.pause();
		startButton.setImageResource(android.R.drawable.ic_media_play);
	}

	/** Stops and lets go of the media; the thumb shows again. */
	public void release() {
		videoView.stopPlayback();
		pathSet = false;
		resumeOnResume = false;
		thumbContainer.setVisibility(VISIBLE);
		startButton.setImageResource(android.R.drawable.ic_media_play);
	}

	/** Only false is used: fullscreen always turns to landscape, whatever the video's size. */
	public void setAutoFullWithSize(boolean autoFullWithSize) {
	}

	/** True gives the video a MediaController to seek by touch. */
	public void setIsTouchWiget(boolean isTouchWiget) {
		videoView.setMediaController(isTouchWiget ? new MediaController(getContext()) : null);
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public ImageView getBackButton() {
		return backButton;
	}

	public ImageView getFullscreenButton() {
		return fullscreenButton;
	}

	public void setThumbImageView(View view) {
		thumbContainer.removeAllViews();
		thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Pauses if playing; onVideoResume then plays on. */
	public void onVideoPause() {
		if (videoView.isPlaying()) {
			pausePlay();
			resumeOnResume = true;
		}
	}

	public void onVideoResume() {
		if (resumeOnResume) {
			resumeOnResume = false;
			startPlay();
		}
	}

	/** This stand-in makes no callbacks: the app only drops its own (null). */
	public void setVideoAllCallBack(VideoAllCallBack callBack) {
	}
}
