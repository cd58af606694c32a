/*
 * Binds eight views in NoxWebViewActivity's layout to its fields by id, and clears them on unbind.
 * The one-argument constructor searches the window's decor view, and the two-argument form
 * searches any given source view. A missing id or a wrong view type makes the lookup fail at bind
 * time, and calling unbind twice throws IllegalStateException.
 */
package com.ralrilor.app.cleanes.module.game;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class NoxWebViewActivity_ViewBinding implements Unbinder {
  private NoxWebViewActivity target;

  @UiThread
  public NoxWebViewActivity_ViewBinding(NoxWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoxWebViewActivity_ViewBinding(NoxWebViewActivity target, View source) {
    this.target = target;

    target.llWebviewContainer = Utils.findRequiredViewAsType(source, R.id.fl_webview_container, "field 'llWebviewContainer'", FrameLayout.class);
    target.ivGameLoading = Utils.findRequiredViewAsType(source, R.id.iv_game_loading, "field 'ivGameLoading'", ImageView.class);
    // progressBarGame and rlyLoading are the fields ProgressChromeClient checks for null, so after
    // unbind its progress updates stop touching the views.
    target.progressBarGame = Utils.findRequiredViewAsType(source, R.id.progress_bar_game, "field 'progressBarGame'", ProgressBar.class);
    target.tvProgressPercent = Utils.findRequiredViewAsType(source, R.id.tv_progress_percent, "field 'tvProgressPercent'", TextView.class);
    target.rlyLoading = Utils.findRequiredViewAsType(source, R.id.rly_loading, "field 'rlyLoading'", RelativeLayout.class);
    target.ivNetError = Utils.findRequiredViewAsType(source, R.id.iv_net_error, "field 'ivNetError'", ImageView.class);
    target.tvNetError = Utils.findRequiredViewAsType(source, R.id.tv_net_error, "field 'tvNetError'", TextView.class);
    target.llyNetError = Utils.findRequiredViewAsType(source, R.id.lly_net_error, "field 'llyNetError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoxWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind hit the exception above.
    this.target = null;

    target.llWebviewContainer = null;
    target.ivGameLoading = null;
    target.progressBarGame = null;
    target.tvProgressPercent = null;
    target.rlyLoading = null;
    target.ivNetError = null;
    target.tvNetError = null;
    target.llyNetError = null;
  }
}
