/*
 * Binds a group-row holder's type label and check box to views found by id in an inflated group
 * row, and clears them on unbind. The row must contain both ids, or construction throws. Unbinding
 * twice also throws.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class DeepCleanListAdapter$ViewGroupHolder_ViewBinding implements Unbinder {
  private DeepCleanListAdapter.ViewGroupHolder target;

  @UiThread
  public DeepCleanListAdapter$ViewGroupHolder_ViewBinding(DeepCleanListAdapter.ViewGroupHolder target,
      View source) {
    this.target = target;

    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeepCleanListAdapter.ViewGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call fails at the check above.
    this.target = null;

    target.tvType = null;
    target.cbCheck = null;
  }
}
