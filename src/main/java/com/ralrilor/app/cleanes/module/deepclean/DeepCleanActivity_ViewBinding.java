/*
 * Binds the seven view fields of DeepCleanActivity to the views with matching ids and clears them
 * again on unbind. Each lookup requires a view of the given id and class; ButterKnife throws if
 * one is missing.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.widget.WaveView;

public class DeepCleanActivity_ViewBinding implements Unbinder {
  private DeepCleanActivity target;

  @UiThread
  public DeepCleanActivity_ViewBinding(DeepCleanActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeepCleanActivity_ViewBinding(DeepCleanActivity target, View source) {
    this.target = target;

    // The string names the field in the error raised when the view is missing or has the wrong
    // type.
    target.dynamicWave = Utils.findRequiredViewAsType(source, R.id.dynamicWave, "field 'dynamicWave'", WaveView.class);
    target.ivDeepLogo = Utils.findRequiredViewAsType(source, R.id.iv_deep_logo, "field 'ivDeepLogo'", ImageView.class);
    target.tvSpace = Utils.findRequiredViewAsType(source, R.id.tv_space, "field 'tvSpace'", TextView.class);
    target.tvSizeUnit = Utils.findRequiredViewAsType(source, R.id.tv_size_unit, "field 'tvSizeUnit'", TextView.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    target.expandList = Utils.findRequiredViewAsType(source, R.id.expand_list, "field 'expandList'", ExpandableListView.class);
    target.txtClean = Utils.findRequiredViewAsType(source, R.id.txt_clean, "field 'txtClean'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeepCleanActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first lets the check above detect any later call.
    this.target = null;

    // All seven fields are nulled, which is why the activity checks tvSelected for null.
    target.dynamicWave = null;
    target.ivDeepLogo = null;
    target.tvSpace = null;
    target.tvSizeUnit = null;
    target.tvSelected = null;
    target.expandList = null;
    target.txtClean = null;
  }
}
