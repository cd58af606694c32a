/*
 * Wraps a VideoView that fills the frame and tracks two flags shared by loadVideo, play and the
 * prepared listener. A play() call made before preparation is remembered and carried out once the
 * player is ready. While playing, a task on the main-thread handler reposts itself every 500 ms to
 * report position and duration. Pause, completion, error and detaching from the window each remove
 * that task.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays one video file (usually the local cached copy, "file://...") and reports its progress to a
 * VideoPlayCallback. Mode 2 only prepares the video: the view then reports the stopped position
 * (onVideoTimeUpdate) and waits for play(); any other mode starts playing once prepared.
 */
public class VideoPlayView extends FrameLayout {
    /**
     * Mode value for loadVideo that prepares without playing; any other int starts playback as
     * soon as the video is prepared.
     */
    public static final int MODE_PREPARE_ONLY = 2;
    private static final long PROGRESS_INTERVAL = 500L;

    private final VideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayCallback callback;
    private String path;
    private boolean prepared;
    /**
     * Set by loadVideo from the mode, or by play() before preparation; the prepared listener reads
     * it to decide whether to start.
     */
    private boolean playRequested;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null && videoView.isPlaying()) {
                callback.onVideoProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }
            // Reposts itself every time, so the loop keeps running while the video is not playing
            // (it just reports nothing) until removeCallbacks stops it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnVideoPlayListener(VideoPlayCallback callback) {
        this.callback = callback;
    }

    public void loadVideo(final String path, int mode) {
        this.path = path;
        this.prepared = false;
        // For example mode 2 leaves playRequested false, while mode 0 or 1 sets it true.
        this.playRequested = mode != MODE_PREPARE_ONLY;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before the branch, so a play() made from inside onVideoTimeUpdate starts
                // playback at once instead of only being recorded.
                prepared = true;
                if (playRequested) {
                    start();
                } else if (callback != null) {
                    callback.onVideoTimeUpdate(path, videoView.getCurrentPosition());
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                if (callback != null) {
                    // The duration serves as the end time both for the callback and for the frame
                    // lookup.
                    long end = videoView.getDuration();
                    callback.onVideoFrameReady(path, end, VideoFrameUtils.getVideoFrameAtTime(path, end));
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTask);
                if (callback != null) {
                    callback.onVideoError(what, String.valueOf(extra));
                }
                // Returning true marks the error as handled, so VideoView neither calls the
                // completion listener nor shows its own error dialog.
                return true;
            }
        });
        videoView.setVideoPath(path);
    }

    public void play() {
        if (prepared) {
            start();
        } else {
            playRequested = true;
        }
    }

    public void pause() {
        // A pause while not playing does nothing, so onVideoPaused cannot fire twice or before the
        // video has started.
        if (!videoView.isPlaying()) {
            return;
        }
        videoView.pause();
        handler.removeCallbacks(progressTask);
        if (callback != null) {
            callback.onVideoPaused();
            callback.onVideoTimeUpdate(path, videoView.getCurrentPosition());
        }
    }

    private void start() {
        videoView.start();
        if (callback != null) {
            callback.onVideoStart();
        }
        // Removing first keeps a single progress loop when start runs again after a pause.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progressTask);
        // The progress task is removed before the player is released, so it cannot query a stopped
        // player.
        videoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
