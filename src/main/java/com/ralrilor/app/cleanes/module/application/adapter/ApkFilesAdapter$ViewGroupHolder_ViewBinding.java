/*
 * Connects a group-row holder of ApkFilesAdapter to its views with ButterKnife. The constructor
 * looks up the name text, arrow image and divider in the inflated row and stores them on the
 * holder, and unbind clears those references again. Unbind may run only once for each binding.
 */
package com.ralrilor.app.cleanes.module.application.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class ApkFilesAdapter$ViewGroupHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the binding as spent so that a
   * second unbind throws.
   */
  private ApkFilesAdapter.ViewGroupHolder target;

  @UiThread
  public ApkFilesAdapter$ViewGroupHolder_ViewBinding(ApkFilesAdapter.ViewGroupHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.groupDivider = Utils.findRequiredView(source, R.id.group_divider, "field 'groupDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ApkFilesAdapter.ViewGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivArrow = null;
    target.groupDivider = null;
  }
}
