/*
 * Connects a child-row holder to the views of an inflated child row and later lets go of them. The
 * constructor finds seven views by id inside the row and stores each one in the matching holder
 * field. The lookup fails if an id is missing or a view has the wrong type. unbind clears the same
 * fields, and each binding can be unbound only once.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class DeepCleanListAdapter$ViewChildHolder_ViewBinding implements Unbinder {
  private DeepCleanListAdapter.ViewChildHolder target;

  @UiThread
  public DeepCleanListAdapter$ViewChildHolder_ViewBinding(DeepCleanListAdapter.ViewChildHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is absent, so every
    // holder field is non-null once the constructor returns. The quoted string names the field in
    // that error.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    // divider is looked up as a plain View, so no type check applies to it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DeepCleanListAdapter.ViewChildHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.tvName = null;
    target.tvDes = null;
    target.tvSize = null;
    target.cbCheck = null;
    target.ivMore = null;
    target.divider = null;
  }
}
