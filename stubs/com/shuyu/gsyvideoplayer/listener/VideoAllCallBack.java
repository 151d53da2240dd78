/*
 * Stand-in for GSYVideoPlayer's VideoAllCallBack, which is not served here: only the type that
 * StandardGSYVideoPlayer.setVideoAllCallBack takes (the app passes null to drop its callback).
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
