/*
 * Plays a video stream inside a WebView. onCreate reads the "video_url" extra and starts a
 * background task that loads the bundled video_stream.html asset, puts the address in place of its
 * VIDEO_URL placeholder, and gives the page to the WebView when done. A buffering dialog shows
 * from the task's start until it finishes or is cancelled, and pressing back cancels a task that
 * is still running. playVideo sets up the VideoView with a MediaController, and onPrepared starts
 * playback once that player is ready.
 */
package com.welbevik.activities;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welbevik.R;
import com.welbevik.utility.AppLog;
import com.welbevik.utility.CommonUtilities;

import java.io.InputStream;

public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {

    private VideoView mVideoView;
    private WebView mWebView;

    /**
     * Address read from the launching intent's "video_url" extra; it is null when that key is
     * absent.
     */
    String msVideoUrl;

    /**
     * Kept in a field so onBackPressed can cancel it. onCreate starts a new task only when none
     * exists or the last one has FINISHED.
     */
    private ReadHtmlFileTask mReadHtmlFileTask;

    public VideoPlayerActivity() {
        super("VideoPlayer");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        AppLog.d(getClass().getSimpleName(), "OnCreate() : Called....");
        mWebView = (WebView) findViewById(R.id.activity_video_player_webView);
        // getExtras() must be non-null, so the launching intent has to carry at least one extra.
        msVideoUrl = getIntent().getExtras().getString("video_url");

        AppLog.e("Video player activity", "Video url :" + msVideoUrl);

        if (mReadHtmlFileTask == null || mReadHtmlFileTask.getStatus().equals(
                AsyncTask.Status.FINISHED)) {
            mReadHtmlFileTask = new ReadHtmlFileTask();
            // The page gets the stream address the launching intent gave as "video_url".
            mReadHtmlFileTask
                    .execute(msVideoUrl);
        }
    }

    private class ReadHtmlFileTask extends
            AsyncTask<String, Void, String> {

        private Dialog mPrDialog;

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before doInBackground runs, so the dialog is visible for
            // the whole read.
            mPrDialog = CommonUtilities
                    .createCustomProgressDialog(VideoPlayerActivity.this,
                            "Buffering...");
            mPrDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the
            // dialog must also be dismissed here or it would stay on screen.
            if (mPrDialog != null && mPrDialog.isShowing()) {
                mPrDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            String html = null;
            try {
                final InputStream inputStream = getAssets().open(
                        "video_stream.html");

                // The buffer is sized from available() and filled by a single read, which relies
                // on the asset being delivered in one read.
                int size = inputStream.available();

                byte[] buffer = new byte[size];


                inputStream.read(buffer);

                inputStream.close();

                // Decoded with the platform default charset.
                html = new String(buffer);
                // Every literal VIDEO_URL in the page becomes the address. If the address is null,
                // replace throws and the unsubstituted page is returned. If the asset cannot be
                // read, null is returned.
                html = html.replace("VIDEO_URL", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return html;
        }

        @Override
        protected void onPostExecute(String html) {
            // Runs on the UI thread, so the dialog and the WebView can be touched here.
            if (mPrDialog != null && mPrDialog.isShowing()) {
                mPrDialog.dismiss();
            }
            startVideoStreaming(html);
            super.onPostExecute(html);
        }
    }

    private void startVideoStreaming(String html) {
        mWebView.loadData(html, "text/html", "UTF-8");
    }

    /**
     * <p>
     * playVideo
     * </p>
     * <p>
     * Start video streaming using VideoView.
     * </p>
     */
    private void playVideo(String msVideoUrl) {

        try {
            MediaController mediacontroller = new MediaController(this);
            mediacontroller.setAnchorView(mVideoView);

            Uri video = Uri.parse(msVideoUrl);

            mVideoView.setMediaController(mediacontroller);
            mVideoView.setVideoURI(video);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try block, so focus and the listener are set even if the controller or
        // URI setup threw.
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * <p>
     * onBackPressed
     * </p>
     * <p>
     * Cancels the running HTML loading task on back press.
     * </p>
     */

    @Override
    public void onBackPressed() {
        // Only a RUNNING task is cancelled; a PENDING or FINISHED one is left alone.
        if (mReadHtmlFileTask != null && mReadHtmlFileTask.getStatus()
                .equals(AsyncTask.Status.RUNNING)) {
            mReadHtmlFileTask.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.start();
    }
}
