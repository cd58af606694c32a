/*
 * Hosts a web-based video ad in a full-screen activity whose WebView, ad and state belong to the
 * AdWebViewController singleton. onCreate sets up the window, builds a layout from the shared
 * WebView and a bottom banner stub, then loads the cached page and fills the banner only for video
 * ads. Back navigation is blocked until the controller has a play result, lifecycle callbacks keep
 * the controller's timers and visibility in step, and onDestroy tears the WebView down and resets
 * the controller. Banner clicks report to the SDK and pass the open result to AdActionListener on
 * the UI thread.
 */
package com.talvirio.sdk.ads.videoplay.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.SdkManager;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.ads.listener.AdLoadErrorListener;
import com.talvirio.sdk.common.log.AppUtils;
import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.salog.SaLogReporter;
import com.talvirio.sdk.utils.ImageLoader;
import com.talvirio.sdk.utils.RoundedCornerTransformation;
import com.bumptech.glide.request.RequestOptions;

public class AdContainerActivity extends Activity {
    RelativeLayout rootLayout;
    private WebView webView;

    private LinearLayout bannerLayout;
    private ImageView bannerImage;
    private ViewStub bannerStub;
    private TextView bannerTitle;


    private Bundle savedState = null;

    /**
     * Receives the banner open outcome, always from runnables posted to the UI thread; stays null
     * unless setActionListener is called.
     */
    private AdActionListener actionListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without an initialized SDK the activity finishes at once and builds no UI.
        if (!SdkManager.getInstance().isInitialized()) {
            this.finish();
        } else {
            // Must run before setContentView, since Android only accepts window feature requests
            // before content is added.
            setupWindow();
            initLayout();

            setContentView(rootLayout);

            initBottomBanner();

        }

    }

    private void initLayout() {
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The activity is bound to the controller before its WebView is fetched, and that WebView
        // is reused instead of a new one being created here.
        AdWebViewController.getInstance().bindActivity(this);
        webView = AdWebViewController.getInstance().getWebView();
        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdWebViewController.getInstance().resumeTimers();
            }
        });

        // Cleared first so the only children are the WebView filling the screen and the banner
        // stub pinned to the bottom.
        rootLayout.removeAllViews();
        rootLayout.addView(webView, wvParams);

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The banner layout is inflated from this stub only in initBottomBanner and only for video
        // ads; otherwise it stays an empty placeholder.
        bannerStub = new ViewStub(this);
        bannerStub.setLayoutResource(com.talvirio.sdk.R.layout.layout_video_bottom_banner);
        rootLayout.addView(bannerStub, bottomParams);

    }

    /**
     * Posted to the UI thread so it can be called from any thread; the video-type check matters
     * because bannerTitle is only assigned when the stub was inflated for a video ad.
     */
    public void hideBottomBanner(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdWebViewController.getInstance().isVideoType()) {
                    View parent = (View) bannerTitle.getParent();
                    parent.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initBottomBanner(){

        // The cached page is loaded for every ad type, before the banner branch.
        AdWebViewController.getInstance().loadCachePage();

        if (AdWebViewController.getInstance().isVideoType()) {
            bannerStub.inflate();
            bannerImage = (ImageView) findViewById(com.talvirio.sdk.R.id.videoBottomBannerImage);
            bannerLayout = (LinearLayout) findViewById(com.talvirio.sdk.R.id.videoBottomBannerRootLayout);
            bannerTitle = (TextView) findViewById(com.talvirio.sdk.R.id.videoBottomBannerTitle);

            VideoAd videoAd = AdWebViewController.getInstance().getVideoAd();

            if (videoAd != null) {
                VideoAdEntity ent = videoAd.getEntity();
                if (ent != null) {

                    // With no icon URL the image view is hidden; otherwise the icon loads with
                    // rounded corners and a default placeholder.
                    if (TextUtils.isEmpty(ent.getIconImg())) {
                        bannerImage.setVisibility(View.GONE);
                    } else {
                        ImageLoader.with(this)
                                .setUrl(ent.getIconImg())
                                .setRequestOptions(RequestOptions.bitmapTransform(new RoundedCornerTransformation(this)))
                                .setRequestOptions(RequestOptions.placeholderOf(R.drawable.banner_icon_default))
                                .into(bannerImage);
                    }

                    bannerTitle.setText(ent.getGameName());

                    // Final copy so the anonymous click listener can capture it.
                    final VideoAd videoAd1 = videoAd;
                    ((View) bannerTitle.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Each tap counts a click, logs "banner_click", then opens the ad
                            // asynchronously; both outcomes are posted back to the UI thread
                            // before reaching actionListener, which may be null.
                            SdkManager.getInstance().reportClick(videoAd1);
                            SaLogReporter.getInstance().reportVideoEvent(videoAd1.getPlacementId(), "banner_click");

                            AppUtils.openAdAsync(AdContainerActivity.this, videoAd1, new AdLoadErrorListener() {
                                @Override
                                public void onAdLoaded() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (actionListener != null) {
                                                actionListener.onAdClicked();
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onAdLoadFailed(int code, String message) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (actionListener != null) {
                                                actionListener.onAdFailed(code, message);
                                            }
                                        }
                                    });
                                }
                            });

                        }
                    });

                }
            }
        }

    }


    public void setActionListener(AdActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Requests orientation 1 when the controller reports 1 and orientation 0 for any other value;
     * onCreate calls this before any content is set.
     */
    public void setupWindow() {
        //横竖判断
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        if (AdWebViewController.getInstance().getOrientation() == 1) {
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(0);
        }
    }

    @Override
    public void onBackPressed() {

        // Until the controller has a play result, back does nothing, and super is never called, so
        // the activity closes only through closeAdContainer.
        if (AdWebViewController.getInstance().isPlayResultReceived()) {
            AdWebViewController.getInstance().closeAdContainer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key down while no play result exists keeps the press from reaching
        // the default back handling.
        if (!AdWebViewController.getInstance().isPlayResultReceived()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The screen stays on only while the activity is in the foreground; onPause clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AdWebViewController.getInstance().resumeTimers();
        AdWebViewController.getInstance().notifyViewVisible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AdWebViewController.getInstance().notifyViewInvisible();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = outState;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logError("AdContainerActivity", "onStop");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller destroys its WebView and resets its state first; then the activity
        // destroys, detaches and drops its own reference.
        AdWebViewController.getInstance().destroyWebView();

        AdWebViewController.getInstance().resetState();
        if (webView != null) {
            webView.destroy();
            rootLayout.removeView(webView);
            webView = null;
        }
    }

    /**
     * Outcome of opening the ad from the bottom banner: onAdClicked after a successful open,
     * onAdFailed with the code and message otherwise.
     */
    public interface AdActionListener {
        void onAdClicked();

        void onAdFailed(int code, String message);
    }

}
