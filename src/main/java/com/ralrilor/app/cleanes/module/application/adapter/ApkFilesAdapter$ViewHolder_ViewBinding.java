/*
 * Connects a child-row holder of ApkFilesAdapter to the icon, name, checkbox, size text and
 * divider in its row through ButterKnife, then drops those references on unbind. The constructor
 * is marked for the UI thread, and unbind throws if it is called a second time.
 */
package com.ralrilor.app.cleanes.module.application.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class ApkFilesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ApkFilesAdapter.ViewHolder target;

  @UiThread
  public ApkFilesAdapter$ViewHolder_ViewBinding(ApkFilesAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is absent or the
    // view has another type, so a row layout missing any of these ids breaks at binding time.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.childDivider = Utils.findRequiredView(source, R.id.child_divider, "field 'childDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ApkFilesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.cbCheck = null;
    target.tvSize = null;
    target.childDivider = null;
  }
}
