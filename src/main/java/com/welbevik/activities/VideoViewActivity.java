package com.welbevik.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import com.welbevik.R;
import com.welbevik.utility.CommonUtilities;

import java.io.IOException;

/**
 * <p>
 * VideoViewActivity.java
 * </p>
 * <p>
 * This class manages activity screen of playing a video from a URL.
 * </p>
 */
public class VideoViewActivity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        DialogInterface.OnCancelListener, MediaPlayer.OnErrorListener, MediaController.MediaPlayerControl {

    /**
     * Plays "video_url" directly through MediaPlayer on a SurfaceView and acts as its own
     * MediaPlayerControl for the on-screen controller.
     */
    SurfaceView mVideoSurfaceView;
    SurfaceHolder mViewSurfaceHolder;
    Dialog mVideoLoadingDialog;
    private String videoURL;
    private int screenWidth;
    private int screenHeight;
    private int videoWidth;
    private int videoHeight;

    private MediaPlayer mMediaPlayer;
    private MediaController mediaController;

    /**
     * <p>
     * VideoViewActivity
     * </p>
     * <p>
     * Constructor
     * </p>
     */
    public VideoViewActivity() {
        super("VideoView");
    }

    /**
     * <p>
     * onCreate
     * </p>
     * <p>
     * This method will get called when instance of this class is created. It
     * will initialize values which are used by this activity.
     * </p>
     *
     * @param savedInstanceState Bundle instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_view);

        initScreenDimen();
        // getExtras() must be non-null; a missing "video_url" leaves videoURL null and
        // setDataSource then fails into the catch blocks.
        videoURL = getIntent().getExtras().getString("video_url");

        mVideoSurfaceView = (SurfaceView) findViewById(R.id.surfView);
        mViewSurfaceHolder = mVideoSurfaceView.getHolder();
        mViewSurfaceHolder.addCallback(this);
    }

    /**
     * <p>
     * initScreenDimen
     * </p>
     * <p>
     * This method will initialize screen and video size
     * </p>
     */
    private void initScreenDimen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // The sides are kept as portrait width and height whatever the orientation now, as
        // onConfigurationChanged expects.
        screenWidth = Math.min(point.x, point.y);
        screenHeight = Math.max(point.x, point.y);

        // Portrait gives full width and half height, e.g. 1080x1920 becomes 1080x960; landscape
        // gives the whole screen, e.g. 1920x1080.
        if (point.y > point.x) {
            videoWidth = screenWidth;
            videoHeight = screenHeight / 2;
        } else {
            videoWidth = screenHeight;
            videoHeight = screenWidth;
        }
    }

    private void initMediaPlayer() {
        try {
            mediaController = new MediaController(this);
            // The player of an earlier surface is released before its replacement is made.
            if (mMediaPlayer != null) mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            // The display must be set from a live surface, which is why this runs from
            // surfaceCreated.
            mMediaPlayer.setDisplay(mViewSurfaceHolder);
            mMediaPlayer.setDataSource(this, Uri.parse(videoURL));
            // prepareAsync returns at once; playback starts in onPrepared and failures arrive in
            // onError.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mediaController.setAnchorView(mVideoSurfaceView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (SecurityException e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IOException e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Any touch brings up the controller once the player exists; false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaController != null) {
            mediaController.show();
        }
        return false;
    }
    /**
     * <p>
     * onPause
     * </p>
     * <p>
     * This method will get called when onPause event is fired on this activity.
     * This method will pause the player if it is playing.
     * </p>
     */
    @Override
    protected void onPause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        super.onPause();

    }

    /**
     * <p>
     * onStop
     * </p>
     * <p>
     * Stops playing currently playing video.
     * </p>
     */
    @Override
    protected void onStop() {
        // A paused player is not stopped here, because isPlaying() is already false after onPause.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        super.onStop();
    }

    /**
     * <p>
     * onDestroy
     * </p>
     * <p>
     * Resets and releases the video player on a background thread.
     * </p>
     */
    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            // reset and release run off the main thread so teardown does not block it; the field
            // is not cleared afterwards.
            new Thread(() -> {
                mMediaPlayer.reset();
                mMediaPlayer.release();
            }).start();
        }
        super.onDestroy();
    }

    /**
     * <p>
     * onBackPressed
     * </p>
     * <p>
     * Cancels the loading dialog if it is showing on back press.
     * </p>
     */
    @Override
    public void onBackPressed() {
        if (mVideoLoadingDialog != null && mVideoLoadingDialog.isShowing()) {
            mVideoLoadingDialog.cancel();
        }
        super.onBackPressed();
    }

    /**
     * <p>
     * surfaceCreated
     * </p>
     * <p>
     * This method will get called once when the surface created
     * </p>
     *
     * @param holder, SurfaceHolder instance
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // The dialog is created once and reused, since surfaceCreated runs again each time the
        // surface is recreated.
        if (mVideoLoadingDialog == null) {
            mVideoLoadingDialog = CommonUtilities.createCustomProgressDialog(this,
                    getString(R.string.progress_msg_loading));
            mVideoLoadingDialog.setOnCancelListener(this);
            // Cancelling the dialog with back calls onCancel, which finishes the activity.
            mVideoLoadingDialog.setCancelable(true);
            mVideoLoadingDialog.setCanceledOnTouchOutside(false);
        }

        mVideoLoadingDialog.show();
        // A new MediaPlayer is made on every surface creation; initMediaPlayer releases the
        // earlier one.
        initMediaPlayer();
    }

    /**
     * <p>
     * surfaceDestroyed
     * </p>
     * <p>
     * This method will get called when the surface destroyed
     * </p>
     *
     * @param holder, SurfaceHolder instance
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * <p>
     * surfaceChanged
     * </p>
     * <p>
     * This method will get called every time when surface is changed.
     * </p>
     *
     * @param holder, SurfaceHolder instance
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Reapplies the computed size on every surface change, including the first one after
        // creation.
        setVideoSize();

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoLoadingDialog.dismiss();
        // The controller talks to this activity, not to mMediaPlayer, so its buttons go through
        // start(), pause() and the stubs below.
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(mVideoSurfaceView);
        mediaController.setEnabled(true);
        mMediaPlayer.start();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * <p>
     * setVideoSize
     * </p>
     * <p>
     * This method will resize surface view when configuration is changed.
     * </p>
     */
    private void setVideoSize() {
        if (mViewSurfaceHolder != null)
            mViewSurfaceHolder.setFixedSize(videoWidth, videoHeight);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Uses the same rule as initScreenDimen with the sizes measured at creation, which are not
        // re-read after rotation.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoWidth = screenWidth;
            videoHeight = screenHeight / 2;
        } else {
            videoWidth = screenHeight;
            videoHeight = screenWidth;
        }
        setVideoSize();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        mVideoLoadingDialog.dismiss();
        try {
            // On any player error the URL is handed to another app; if none can open it an error
            // dialog is shown and the activity stays.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL)));
            finish();
        } catch (Exception e) {
            CommonUtilities.showErrorDialog(this, getString(R.string.uh_oh), getString(R.string.alert_cannot_play_video));
        }
        // Returning false makes MediaPlayer also call its completion listener, and none is set
        // here.
        return false;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Seeking is turned off both ways and the position, duration and buffer all read 0, so the
        // controller shows no progress.
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {

        return 0;
    }

    @Override
    public int getBufferPercentage() {

        return 0;
    }

    @Override
    public int getCurrentPosition() {

        return 0;
    }

    @Override
    public int getDuration() {

        return 0;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
    }

    @Override
    public void seekTo(int pos) {

    }

    @Override
    public void start() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying())
            mMediaPlayer.start();
    }
}
