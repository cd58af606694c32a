/*
 * Binds the scanning screen's six views to its fields and releases them. The one-argument
 * constructor searches the activity window's decor view; the two-argument form searches whatever
 * root it is given. Each lookup fails if the id is absent or the view has another type, so every
 * field is non-null after construction. unbind sets them all to null and throws if called again.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.widget.RaiseNumberAnimTextView;

public class DeepCleanScanningActivity_ViewBinding implements Unbinder {
  private DeepCleanScanningActivity target;

  @UiThread
  public DeepCleanScanningActivity_ViewBinding(DeepCleanScanningActivity target) {
    // The decor view is the window's top view, so the lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeepCleanScanningActivity_ViewBinding(DeepCleanScanningActivity target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    // The layout's rn_percent view must be a RaiseNumberAnimTextView, or the lookup throws.
    target.rnPercent = Utils.findRequiredViewAsType(source, R.id.rn_percent, "field 'rnPercent'", RaiseNumberAnimTextView.class);
    target.llyPercent = Utils.findRequiredViewAsType(source, R.id.lly_percent, "field 'llyPercent'", LinearLayout.class);
    target.ivScanbar = Utils.findRequiredViewAsType(source, R.id.iv_scanbar, "field 'ivScanbar'", ImageView.class);
    target.scanTotalview = Utils.findRequiredViewAsType(source, R.id.scan_totalview, "field 'scanTotalview'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeepCleanScanningActivity target = this.target;
    // target is set to null right after this check, so a repeated unbind always fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvDes = null;
    target.rnPercent = null;
    target.llyPercent = null;
    target.ivScanbar = null;
    target.scanTotalview = null;
  }
}
