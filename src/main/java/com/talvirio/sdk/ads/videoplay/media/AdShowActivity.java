/*
 * Reads the current ad from the VideoController2 singleton, locks orientation from the controller
 * (0 landscape, anything else portrait), registers itself with setShowActivity and plays the
 * cached video from position 0. Player callbacks become tracking events through
 * controller.reportEvent and are forwarded to the optional listener. The started, completed and
 * quartilesReported fields keep start and quartile events to one report each and decide whether
 * closing counts as skip or close. Completion or a playback error swaps the video for the end
 * card, and onDestroy resets the controller only when an ad was loaded.
 */
package com.talvirio.sdk.ads.videoplay.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.cache.FileDownloadManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.utils.ImageLoader;

/**
 * Full-screen player of VideoController2's current video ad (rewarded or full-screen video). It
 * plays the cached video, then shows the end card. Show mode 0 adds a bottom banner with the game's
 * icon and name. Playback events go to VideoController2's listener and to the VAST trackers.
 */
public class AdShowActivity extends Activity {

    /**
     * Optional extra receiver of player callbacks, set from outside; every forward checks it for
     * null.
     */
    private VideoPlayCallback listener;
    private VideoPlayView videoPlayView;
    private ImageView endCardImage;
    private VideoAdEntity entity;
    /**
     * Set when the frame-ready callback fires. It turns the close report from skip into close and
     * stops onPause from pausing a finished video.
     */
    private boolean completed;
    private boolean started;
    /**
     * True only when onPause really paused playback, so onResume restarts only a video it stopped.
     */
    private boolean paused;
    /**
     * Counts the quartile events already sent, from 0 to 3, and also serves as the index into the
     * event-name array.
     */
    private int quartilesReported;

    public void setListener(VideoPlayCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final VideoController2 controller = VideoController2.getInstance();
        VideoAd videoAd = controller.getVideoAd();
        // entity stays null on this early exit, which is what keeps onDestroy from resetting the
        // controller.
        if (videoAd == null || videoAd.getEntity() == null) {
            finish();
            return;
        }
        entity = videoAd.getEntity();
        setRequestedOrientation(controller.getOrientation() == 0
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nox_activity_ad_show);
        controller.setShowActivity(this);

        videoPlayView = findViewById(R.id.adShowVideo);
        endCardImage = findViewById(R.id.adShowEndCard);
        endCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onAdClosed();
            }
        });
        findViewById(R.id.adShowClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before completion a close counts as skip, after it as close; closeAd is called
                // either way.
                controller.reportEvent(completed ? "close" : "skip");
                controller.closeAd();
            }
        });

        // Show mode 0 shows the banner with the game name and, for a non-empty icon URL, the icon;
        // any other mode hides it.
        View banner = findViewById(R.id.adShowBanner);
        if (controller.getShowMode() == 0) {
            banner.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.adShowBannerTitle)).setText(entity.getGameName());
            if (!TextUtils.isEmpty(entity.getIconImg())) {
                ImageLoader.with(this).setUrl(entity.getIconImg()).into((ImageView) findViewById(R.id.adShowBannerIcon));
            }
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onBannerClicked();
                }
            });
        } else {
            banner.setVisibility(View.GONE);
        }

        videoPlayView.setOnVideoPlayListener(new VideoPlayCallback() {
            @Override
            public void onVideoStart() {
                if (!started) {
                    started = true;
                    controller.reportEvent("creativeView");
                    controller.reportEvent("start");
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }
            }

            @Override
            public void onVideoProgress(float currentPosition, float duration) {
                // firstQuartile, midpoint and thirdQuartile, each once, in order
                String[] events = {"firstQuartile", "midpoint", "thirdQuartile"};
                // Example: with duration 20, one callback at 16 passes thresholds 5, 10 and 15, so
                // all three events go out in that one call. A duration of 0 or less sends none;
                // complete comes from the frame-ready callback instead.
                while (duration > 0 && quartilesReported < 3 && currentPosition >= duration * (quartilesReported + 1) / 4) {
                    controller.reportEvent(events[quartilesReported]);
                    quartilesReported++;
                }
                if (listener != null) {
                    listener.onVideoProgress(currentPosition, duration);
                }
            }

            @Override
            public void onVideoError(int nativeErrorCode, String message) {
                if (listener != null) {
                    listener.onVideoError(nativeErrorCode, message);
                }
                // completed stays false after an error, so closing from the end card reports skip.
                showEndCard();
            }

            @Override
            public void onVideoTimeUpdate(String url, float currentTime) {
                if (listener != null) {
                    listener.onVideoTimeUpdate(url, currentTime);
                }
            }

            @Override
            public void onVideoFrameReady(String url, float currentTime, Bitmap b) {
                // Set before the end card shows, so any later close reports close instead of skip.
                completed = true;
                controller.reportEvent("complete");
                showEndCard();
                if (listener != null) {
                    listener.onVideoFrameReady(url, currentTime, b);
                }
            }

            @Override
            public void onVideoPaused() {
                if (listener != null) {
                    listener.onVideoPaused();
                }
            }
        });
        videoPlayView.loadVideo(FileDownloadManager.getInstance().getCachedPath(this, entity.getVideoSrc()), 0);
    }

    /**
     * The end card of the screen's orientation, or the other one when that is missing.
     */
    private void showEndCard() {
        String landscape = entity.getEndCardSrcLandscape();
        String portrait = entity.getEndCardSrcPortrait();
        // Example: orientation 0 with a null landscape card uses the portrait one. The video view
        // is hidden even when both are null, and creativeEndCardView is reported only when a card
        // is loaded.
        String src = VideoController2.getInstance().getOrientation() == 0
                ? (landscape != null ? landscape : portrait)
                : (portrait != null ? portrait : landscape);
        videoPlayView.setVisibility(View.GONE);
        endCardImage.setVisibility(View.VISIBLE);
        if (src != null) {
            ImageLoader.with(this).setUrl(FileDownloadManager.getInstance().getCachedPath(this, src)).into(endCardImage);
            VideoController2.getInstance().reportEvent("creativeEndCardView");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The started check keeps a video that never began from being marked for resume.
        if (videoPlayView != null && started && !completed) {
            paused = true;
            videoPlayView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            videoPlayView.play();
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like the close button, skip or close report included, instead of the default
        // finish.
        findViewById(R.id.adShowClose).performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // entity is set only once onCreate has passed its checks, so an early finish leaves the
        // controller alone.
        if (entity != null) {
            VideoController2.getInstance().reset();
        }
    }
}
