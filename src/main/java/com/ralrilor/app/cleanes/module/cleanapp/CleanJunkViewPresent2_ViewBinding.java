/*
 * Connects the view fields of CleanJunkViewPresent2 to views found under a given root, and later
 * clears them. The constructor resolves every required id under source and assigns the result.
 * unbind drops the target reference and nulls the same fields, and it can succeed only once.
 * Unlike an activity binding, it needs an explicit root view, because the target has no window.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.widget.FrezeeExpandList;
import com.ralrilor.app.cleanes.common.widget.ScrollLinearLayout;

public class CleanJunkViewPresent2_ViewBinding implements Unbinder {
  private CleanJunkViewPresent2 target;

  /**
   * Reached through ButterKnife.bind(this, rootView) in both CleanJunkViewPresent2 constructors,
   * before they touch any bound view.
   */
  @UiThread
  public CleanJunkViewPresent2_ViewBinding(CleanJunkViewPresent2 target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, throws IllegalStateException naming the quoted
    // field.
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvSizeUnit = Utils.findRequiredViewAsType(source, R.id.tv_size_unit, "field 'tvSizeUnit'", TextView.class);
    target.tvScanPath = Utils.findRequiredViewAsType(source, R.id.tv_scan_path, "field 'tvScanPath'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.flyScanPath = Utils.findRequiredViewAsType(source, R.id.fly_scan_path, "field 'flyScanPath'", FrameLayout.class);
    target.tvOpenAssible = Utils.findRequiredViewAsType(source, R.id.tv_open_assible, "field 'tvOpenAssible'", TextView.class);
    target.llyOpenAss = Utils.findRequiredViewAsType(source, R.id.lly_open_ass, "field 'llyOpenAss'", LinearLayout.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.scroll_topview_id, "field 'topView'", RelativeLayout.class);
    // Bound as a plain View, so the layout may use any view type for this id.
    target.dividerOpenAss = Utils.findRequiredView(source, R.id.divider_open_ass, "field 'dividerOpenAss'");
    target.scrollListviewId = Utils.findRequiredViewAsType(source, R.id.scroll_listview_id, "field 'scrollListviewId'", FrezeeExpandList.class);
    target.txtClean = Utils.findRequiredViewAsType(source, R.id.txt_clean, "field 'txtClean'", TextView.class);
    target.flBottomView = Utils.findRequiredViewAsType(source, R.id.fl_bottomView, "field 'flBottomView'", FrameLayout.class);
    target.middleView = Utils.findRequiredViewAsType(source, R.id.middle_view, "field 'middleView'", LinearLayout.class);
    target.freezeView = Utils.findRequiredViewAsType(source, R.id.freeze_view, "field 'freezeView'", ScrollLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanJunkViewPresent2 target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the presenter's view fields are null, so its methods that touch views must not
    // run again.
    target.tvSize = null;
    target.tvSizeUnit = null;
    target.tvScanPath = null;
    target.progressBar = null;
    target.flyScanPath = null;
    target.tvOpenAssible = null;
    target.llyOpenAss = null;
    target.topView = null;
    target.dividerOpenAss = null;
    target.scrollListviewId = null;
    target.txtClean = null;
    target.flBottomView = null;
    target.middleView = null;
    target.freezeView = null;
  }
}
