/*
 * Shows a game web page in a WebView created at runtime, switching between a loading panel and an
 * error panel around it. onCreate picks the start URL from the boolean "isQuick" extra and then
 * calls initWebView, which configures the WebView, loads the URL and installs the clients. The
 * page callbacks share the hasError flag and one Handler. A page start or an error cancels pending
 * reveals, while a finished page or 100% progress schedules one through showPageAfterLoad.
 * onDestroy detaches and destroys the WebView.
 */
package com.ralrilor.app.cleanes.module.game;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseActivity;
import com.ralrilor.app.cleanes.common.utils.LogUtils;

import java.lang.ref.WeakReference;

public class NoxWebViewActivity extends BaseActivity {
  private String url = "";
  private WebSettings webSettings;
  private WebView webView = null;

  @BindView(R.id.fl_webview_container)
  FrameLayout llWebviewContainer;
  @BindView(R.id.iv_game_loading)
  ImageView ivGameLoading;
  @BindView(R.id.progress_bar_game)
  ProgressBar progressBarGame;
  @BindView(R.id.tv_progress_percent)
  TextView tvProgressPercent;
  @BindView(R.id.rly_loading)
  RelativeLayout rlyLoading;
  @BindView(R.id.iv_net_error)
  ImageView ivNetError;
  @BindView(R.id.tv_net_error)
  TextView tvNetError;
  @BindView(R.id.lly_net_error)
  LinearLayout llyNetError;

  /**
   * Bound to the looper of the thread that creates the activity, and used only for the delayed
   * reveal runnables.
   */
  private Handler handler = new Handler();

  /**
   * Set by onReceivedError and reset by onPageStarted. While it is true, showPageAfterLoad
   * schedules nothing.
   */
  private boolean hasError;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.actvitiy_webview);
    ButterKnife.bind(this);
    // An absent extra counts as false, which selects the second address.
    boolean isQuick = getIntent().getBooleanExtra("isQuick", false);
    LogUtils.debug("isQuick =" + isQuick);
    url = isQuick ? "https://balance.ofclick.com/g/YOUR_GAME_ID" : "http://m.gameg.net/cid=YOUR_CHANNEL_ID/";
    LogUtils.debug("msString = " + url);

    Glide.with(this).load(R.drawable.game_loading).into(ivGameLoading);
    initWebView();
  }

  private void initWebView() {
    // WebView construction can throw. The exception is swallowed and webView stays null, so the
    // check below finishes the activity.
    try {
      webView = new WebView(this);
    } catch (Exception e) {

    }
    if (webView == null) {
      this.finish();
    } else {
      // Index 0 places the WebView first among the container's children, so it draws beneath any
      // later children.
      llWebviewContainer.addView(webView, 0, new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

      webSettings = webView.getSettings();
      webSettings.setUseWideViewPort(true);
      webSettings.setSupportZoom(true);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setLoadsImagesAutomatically(true);
      webSettings.setDomStorageEnabled(true);
      //缓存相关
      webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

      // The application cache lives in a folder in the app's private cache directory.
      webSettings.setAppCacheEnabled(true);
      String cachePath = getCacheDir().getAbsolutePath() + "/gamecache";
      Log.d("GameActivity", cachePath);

      webSettings.setAppCachePath(cachePath);

      webSettings.setDomStorageEnabled(true);
      webSettings.setJavaScriptEnabled(true);

      webView.loadUrl(url);

      webView.setWebChromeClient(new ProgressChromeClient(new WeakReference<NoxWebViewActivity>(this)));

      webView.setWebViewClient(new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
          // Android版本变量
          int version = Build.VERSION.SDK_INT;

          // Returning true reports the navigation as handled. The new URL goes through loadUrl,
          // which starts a fresh load and fires onPageStarted again.
          if (version >= 21) {
            view.loadUrl(request.getUrl().toString());
          } else {
            view.loadUrl(request.toString());
          }

          // Each navigation installs a new ProgressChromeClient in place of the previous one.
          view.setWebChromeClient(new ProgressChromeClient(new WeakReference<NoxWebViewActivity>(NoxWebViewActivity.this)));

          return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          // Clears the error state and cancels any reveal still queued from an earlier page, then
          // shows only the loading panel.
          hasError = false;
          handler.removeCallbacksAndMessages(null);
          webView.setVisibility(View.GONE);
          rlyLoading.setVisibility(View.VISIBLE);
          llyNetError.setVisibility(View.GONE);
          super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          LogUtils.debug("onPageFinished!!!!");
          showPageAfterLoad();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          super.onReceivedError(view, errorCode, description, failingUrl);
          // Cancelling queued runnables keeps a reveal posted before the error from hiding the
          // error panel 600 ms later.
          hasError = true;
          handler.removeCallbacksAndMessages(null);
          webView.setVisibility(View.GONE);
          rlyLoading.setVisibility(View.GONE);
          Glide.with(NoxWebViewActivity.this).load(R.drawable.game_net_error).into(ivNetError);
          llyNetError.setVisibility(View.VISIBLE);
          LogUtils.debug("onReceivedError!!!!");
        }
      });

    }
  }

  /**
   * Reveals the page 600 ms after loading. hasError is checked when posting; a later page start or
   * load error cancels a pending reveal.
   */
  public void showPageAfterLoad() {
    // Both onPageFinished and onProgressChanged at 100 can post a reveal, so it may run twice.
    // Each run sets the same visibilities.
    if (!hasError) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          rlyLoading.setVisibility(View.GONE);
          webView.setVisibility(View.VISIBLE);
          llyNetError.setVisibility(View.GONE);
        }
      }, 600);
    }
  }

  /**
   * Static, and holds the activity only weakly. It mirrors load progress into the bar and the
   * percent text, and triggers the reveal once loading completes.
   */
  private static class ProgressChromeClient extends WebChromeClient {
    private WeakReference<NoxWebViewActivity> activityRef = null;

    public ProgressChromeClient(WeakReference<NoxWebViewActivity> activityRef) {

      this.activityRef = activityRef;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      LogUtils.debug("onProgressChanged newProgress = " + newProgress);
      if (activityRef != null) {
        NoxWebViewActivity activity = activityRef.get();
        // Skips updates once the activity has been collected or its bindings have been cleared to
        // null.
        if (activity != null && activity.progressBarGame != null && activity.rlyLoading != null) {
          activity.progressBarGame.setProgress(newProgress);
          activity.tvProgressPercent.setText(String.valueOf(newProgress));

          // For progress values 99 then 100, the reveal is posted once, when 100 arrives.
          if (newProgress >= 100) {
            activity.showPageAfterLoad();
          }
          super.onProgressChanged(view, newProgress);
        }
      }

    }
  }

  /**
   * 销毁Webview
   */
  @Override
  protected void onDestroy() {
    // The view is removed from its parent before destroy() so it leaves the view tree first. When
    // creation failed, webView is null and this block is skipped.
    if (webView != null) {
      ViewParent parent = webView.getParent();
      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(webView);
      }

      webView.removeAllViews();
      webView.destroy();
    }
    super.onDestroy();
  }
}
