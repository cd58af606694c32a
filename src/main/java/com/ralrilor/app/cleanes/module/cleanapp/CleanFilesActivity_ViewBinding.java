/*
 * Connects the view fields of CleanFilesActivity to views in its layout and disconnects them
 * again. The constructor looks up each id under a source view, by default the activity window's
 * decor view, and assigns the result. unbind nulls the same fields so the activity no longer holds
 * the views. A binding can be unbound once; a second call throws.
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

public class CleanFilesActivity_ViewBinding implements Unbinder {
  private CleanFilesActivity target;

  /**
   * Uses the whole window decor view as the search root, so the activity's content view must be
   * set before this runs.
   */
  @UiThread
  public CleanFilesActivity_ViewBinding(CleanFilesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CleanFilesActivity_ViewBinding(CleanFilesActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view is not of the given class; the quoted string is used only in that message.
    target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvTotalSize'", TextView.class);
    target.tvSizeUnit = Utils.findRequiredViewAsType(source, R.id.tv_size_unit, "field 'tvSizeUnit'", TextView.class);
    target.tvScanPath = Utils.findRequiredViewAsType(source, R.id.tv_scan_path, "field 'tvScanPath'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.flyScanPath = Utils.findRequiredViewAsType(source, R.id.fly_scan_path, "field 'flyScanPath'", FrameLayout.class);
    target.tvOpenAss = Utils.findRequiredViewAsType(source, R.id.tv_open_assible, "field 'tvOpenAss'", TextView.class);
    target.llyOpenAss = Utils.findRequiredViewAsType(source, R.id.lly_open_ass, "field 'llyOpenAss'", LinearLayout.class);
    target.mFlayoutTop = Utils.findRequiredViewAsType(source, R.id.scroll_topview_id, "field 'mFlayoutTop'", RelativeLayout.class);
    // dividerOpenAss is looked up without a type, so any View is accepted for this id.
    target.dividerOpenAss = Utils.findRequiredView(source, R.id.divider_open_ass, "field 'dividerOpenAss'");
    target.mExpandableListView = Utils.findRequiredViewAsType(source, R.id.scroll_listview_id, "field 'mExpandableListView'", FrezeeExpandList.class);
    target.middleView = Utils.findRequiredViewAsType(source, R.id.middle_view, "field 'middleView'", LinearLayout.class);
    target.mTxtClean = Utils.findRequiredViewAsType(source, R.id.txt_clean, "field 'mTxtClean'", TextView.class);
    target.flBottomView = Utils.findRequiredViewAsType(source, R.id.fl_bottomView, "field 'flBottomView'", FrameLayout.class);
    target.freezeView = Utils.findRequiredViewAsType(source, R.id.freeze_view, "field 'freezeView'", ScrollLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanFilesActivity target = this.target;
    // Guards against a second unbind: the first call clears target, so a repeat fails here instead
    // of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even while the activity object is
    // still alive.
    target.tvTotalSize = null;
    target.tvSizeUnit = null;
    target.tvScanPath = null;
    target.mProgressBar = null;
    target.flyScanPath = null;
    target.tvOpenAss = null;
    target.llyOpenAss = null;
    target.mFlayoutTop = null;
    target.dividerOpenAss = null;
    target.mExpandableListView = null;
    target.middleView = null;
    target.mTxtClean = null;
    target.flBottomView = null;
    target.freezeView = null;
  }
}
