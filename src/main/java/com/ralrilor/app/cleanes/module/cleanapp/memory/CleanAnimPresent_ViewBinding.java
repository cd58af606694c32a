/*
 * Connects CleanAnimPresent's view fields to the views of an inflated layout and clears them
 * again. ButterKnife.bind(target, rootView) in attachTo reaches the constructor, which looks up
 * each id in source and assigns the view to the matching field. unbind nulls those same fields and
 * drops its target reference, throwing if it is called a second time.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class CleanAnimPresent_ViewBinding implements Unbinder {
  private CleanAnimPresent target;

  @UiThread
  public CleanAnimPresent_ViewBinding(CleanAnimPresent target, View source) {
    this.target = target;

    target.starBg = Utils.findRequiredView(source, R.id.star_bg, "field 'starBg'");
    target.flLeftApp = Utils.findRequiredViewAsType(source, R.id.fl_left_app, "field 'flLeftApp'", FrameLayout.class);
    target.flRightApp = Utils.findRequiredViewAsType(source, R.id.fl_right_app, "field 'flRightApp'", FrameLayout.class);
    target.ivLeftBigMeteor = Utils.findRequiredViewAsType(source, R.id.iv_left_big_meteor, "field 'ivLeftBigMeteor'", ImageView.class);
    target.ivRightSmallMeteor = Utils.findRequiredViewAsType(source, R.id.iv_right_small_meteor, "field 'ivRightSmallMeteor'", ImageView.class);
    target.ivLeftSmallMeteor = Utils.findRequiredViewAsType(source, R.id.iv_left_small_meteor, "field 'ivLeftSmallMeteor'", ImageView.class);
    target.ivMiddleMeteor = Utils.findRequiredViewAsType(source, R.id.iv_middle_meteor, "field 'ivMiddleMeteor'", ImageView.class);
    target.ivRightBigMeteor = Utils.findRequiredViewAsType(source, R.id.iv_right_big_meteor, "field 'ivRightBigMeteor'", ImageView.class);
    target.ivRocket = Utils.findRequiredViewAsType(source, R.id.ivRocket, "field 'ivRocket'", ImageView.class);
    target.ivRocketFlame = Utils.findRequiredViewAsType(source, R.id.iv_rocket_flame, "field 'ivRocketFlame'", ImageView.class);
    target.llyRocket = Utils.findRequiredViewAsType(source, R.id.lly_rocket, "field 'llyRocket'", LinearLayout.class);
    target.tvSpeeding = Utils.findRequiredViewAsType(source, R.id.tv_speeding, "field 'tvSpeeding'", TextView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.llMemorySize = Utils.findRequiredViewAsType(source, R.id.ll_memory_size, "field 'llMemorySize'", LinearLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanAnimPresent target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines, presenter methods that reach these views, such as stopCleaning or
    // addAppIcon, must not be called until attachTo binds again.
    target.starBg = null;
    target.flLeftApp = null;
    target.flRightApp = null;
    target.ivLeftBigMeteor = null;
    target.ivRightSmallMeteor = null;
    target.ivLeftSmallMeteor = null;
    target.ivMiddleMeteor = null;
    target.ivRightBigMeteor = null;
    target.ivRocket = null;
    target.ivRocketFlame = null;
    target.llyRocket = null;
    target.tvSpeeding = null;
    target.tvAppName = null;
    target.llMemorySize = null;
    target.rlContainer = null;
  }
}
