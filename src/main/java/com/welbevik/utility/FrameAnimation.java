/*
 * Shows frameRes[0] at once and schedules a single Runnable that advances a shared frame index on
 * each tick, then re-posts itself after frameDuration milliseconds. The first tick fires
 * onAnimationStart, so a listener set right after the constructor still receives it. When the
 * index passes the last frame, a non-repeating animation calls onAnimationEnd and posts nothing
 * more, while a repeating one wraps to frame 0, calls onAnimationRepeat and keeps going.
 */
package com.welbevik.utility;

import android.widget.ImageView;

/**
 * Plays drawable frames on an ImageView, starting at construction. Each frame is posted to the
 * view, so playback pauses while the view is detached.
 */
public class FrameAnimation {

    private final ImageView mImageView;
    /**
     * Needs at least one id: the constructor reads index 0, so an empty array throws there.
     */
    private final int[] miFrameRes;
    private final int miFrameDuration;
    private final boolean mbIsRepeat;
    private AnimationListener mAnimationListener;
    /**
     * Index of the frame on screen; the constructor shows 0 and each tick advances it before
     * drawing.
     */
    private int miCurrentFrame = 0;
    private boolean mbIsStarted = false;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!mbIsStarted) {
                mbIsStarted = true;
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationStart();
                }
            }
            miCurrentFrame++;
            // With 3 frames, no repeat and duration d: frames 0, 1 and 2 appear at 0, d and 2d ms,
            // and the tick at 3d reaches index 3, fires onAnimationEnd and returns without
            // re-posting.
            if (miCurrentFrame >= miFrameRes.length) {
                if (!mbIsRepeat) {
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationEnd();
                    }
                    return;
                }
                miCurrentFrame = 0;
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationRepeat();
                }
            }
            mImageView.setImageResource(miFrameRes[miCurrentFrame]);
            mImageView.postDelayed(this, miFrameDuration);
        }
    };

    /**
     * @param frameDuration milliseconds per frame
     * @param isRepeat      start again after the last frame
     */
    public FrameAnimation(ImageView imageView, int[] frameRes, int frameDuration, boolean isRepeat) {
        mImageView = imageView;
        miFrameRes = frameRes;
        miFrameDuration = frameDuration;
        mbIsRepeat = isRepeat;
        mImageView.setImageResource(miFrameRes[0]);
        mImageView.postDelayed(mNextFrame, miFrameDuration);
    }

    public void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }
}
