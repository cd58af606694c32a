/*
 * Renders the ad that InterstitialController.show stored, fetching it back through the controller
 * singleton, so the ad must be stored before this activity starts. A video source takes priority
 * over a native one. The video path plays the cached file and swaps to an end card when the
 * frame-ready callback fires, while the native path fills text, icon and media immediately.
 * Impression, click, failure and close all go back to the controller, and the closed flag stops
 * onDestroy from reporting a close after a failure.
 */
package com.talvirio.sdk.ads.interstitial.ui;

import android.app.Activity;
import android.content.res.Configuration;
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
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.listener.InterstitialListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.videoplay.media.VideoPlayCallback;
import com.talvirio.sdk.ads.videoplay.media.VideoPlayView;
import com.talvirio.sdk.utils.ImageLoader;

/**
 * The full-screen Noxmobi interstitial of InterstitialController: a video followed by its end card,
 * or a native card (icon, title, description, media). A tap on the ad opens it; the close button
 * ends it.
 */
public class InterstitialActivity extends Activity {

    /**
     * After onClosed or onFailed the controller has dropped its ad, so an activity created later
     * finds null and fails with code -1.
     */
    private final InterstitialController controller = InterstitialController.getInstance();
    /**
     * Set before every onFailed call; onDestroy checks it so a failed ad is not also reported as
     * closed.
     */
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        InterstitialAd ad = controller.getInterstitialAd();
        // With no ad, or an ad with neither source, the activity fails at once and finishes before
        // any layout is inflated.
        if (ad == null || (ad.getVideoSource() == null && ad.getNativeSource() == null)) {
            closed = true;
            controller.onFailed(-1, "ad source error");
            finish();
            return;
        }
        setContentView(R.layout.nox_activity_interstitial);

        // One listener serves every clickable ad view, and each tap goes to controller.onClicked,
        // which reports a click and opens the ad; repeated taps report repeated clicks.
        View.OnClickListener adClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.onClicked(InterstitialActivity.this);
            }
        };
        // The close button only finishes; the close itself is reported from onDestroy.
        findViewById(R.id.interstitialClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When both sources are present the native source is ignored.
        if (ad.getVideoSource() != null) {
            showVideo(ad.getVideoSource(), adClick);
        } else {
            showNative(ad.getNativeSource(), adClick);
        }
    }

    private void showVideo(final VideoAdEntity video, View.OnClickListener adClick) {
        final VideoPlayView videoPlayView = findViewById(R.id.interstitialVideo);
        final ImageView endCard = findViewById(R.id.interstitialEndCard);
        videoPlayView.setVisibility(View.VISIBLE);
        videoPlayView.setOnClickListener(adClick);
        endCard.setOnClickListener(adClick);
        videoPlayView.setOnVideoPlayListener(new VideoPlayCallback() {
            // Guard kept per listener, so repeated start callbacks report the impression only
            // once.
            private boolean started;

            @Override
            public void onVideoStart() {
                if (!started) {
                    started = true;
                    controller.onShown();
                }
            }

            @Override
            public void onVideoProgress(float currentPosition, float duration) {
            }

            @Override
            public void onVideoError(int nativeErrorCode, String message) {
                // closed is set before finish so the destroy that follows does not add onClosed to
                // this failure.
                closed = true;
                controller.onFailed(nativeErrorCode, message);
                finish();
            }

            @Override
            public void onVideoTimeUpdate(String url, float currentTime) {
            }

            @Override
            public void onVideoFrameReady(String url, float currentTime, Bitmap b) {
                // Orientation comes from the current configuration when the frame arrives.
                // Example: in portrait with only a landscape card, the first pick is null and the
                // fallback loads the landscape card.
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                String src = landscape ? video.getEndCardSrcLandscape() : video.getEndCardSrcPortrait();
                if (src == null) {
                    src = landscape ? video.getEndCardSrcPortrait() : video.getEndCardSrcLandscape();
                }
                // With no card at all nothing changes and the video view stays visible.
                if (src != null) {
                    videoPlayView.setVisibility(View.GONE);
                    endCard.setVisibility(View.VISIBLE);
                    ImageLoader.with(InterstitialActivity.this)
                            .setUrl(FileDownloadManager.getInstance().getCachedPath(InterstitialActivity.this, src))
                            .into(endCard);
                }
            }

            @Override
            public void onVideoPaused() {
            }
        });
        videoPlayView.loadVideo(FileDownloadManager.getInstance().getCachedPath(this, video.getVideoSrc()), 0);
    }

    /**
     * Fills title and description as given and loads the icon only for a non-empty URL. The
     * impression is reported at once instead of waiting for the media.
     */
    private void showNative(NativeAd nativeAd, View.OnClickListener adClick) {
        findViewById(R.id.interstitialNative).setVisibility(View.VISIBLE);
        ImageView icon = findViewById(R.id.interstitialIcon);
        TextView title = findViewById(R.id.interstitialTitle);
        TextView desc = findViewById(R.id.interstitialDesc);
        TextView install = findViewById(R.id.interstitialInstall);
        NoxMediaView media = findViewById(R.id.interstitialMedia);
        title.setText(nativeAd.getTitle());
        desc.setText(nativeAd.getDesc());
        if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
            ImageLoader.with(this).setUrl(nativeAd.getIconUrl()).into(icon);
        }
        icon.setOnClickListener(adClick);
        title.setOnClickListener(adClick);
        desc.setOnClickListener(adClick);
        install.setOnClickListener(adClick);
        // The media view's close callback counts as a click on the ad. Its shown and failed
        // callbacks do nothing, so a media problem does not end the interstitial.
        media.bindAd(nativeAd, new InterstitialListener() {
            @Override
            public void onInterstitialShown() {
            }

            @Override
            public void onInterstitialFailed(int errCode, String errMsg) {
            }

            @Override
            public void onInterstitialClosed() {
                controller.onClicked(InterstitialActivity.this);
            }
        });
        controller.onShown();
    }

    /**
     * Any destroy that follows neither a failure nor an earlier report sends onClosed once,
     * because closed is set first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!closed) {
            closed = true;
            controller.onClosed(this);
        }
    }
}
