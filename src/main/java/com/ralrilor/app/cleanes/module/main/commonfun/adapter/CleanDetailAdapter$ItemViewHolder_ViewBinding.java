/*
 * Connects a CleanDetailAdapter.ItemViewHolder to the views of its row. The constructor looks up
 * each child view by id and stores it in the matching holder field, and unbind later sets those
 * same fields back to null. The two steps must run in that order, and unbind can succeed only
 * once.
 */
package com.ralrilor.app.cleanes.module.main.commonfun.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class CleanDetailAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CleanDetailAdapter.ItemViewHolder target;

  @UiThread
  public CleanDetailAdapter$ItemViewHolder_ViewBinding(CleanDetailAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row layout lacks that id or holds a
    // view of another type there.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvFilename = Utils.findRequiredViewAsType(source, R.id.tv_filename, "field 'tvFilename'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // The divider is fetched as a plain View, so no type check is made for it.
    target.dividerView = Utils.findRequiredView(source, R.id.view_divider, "field 'dividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanDetailAdapter.ItemViewHolder target = this.target;
    // A second unbind call ends here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvFilename = null;
    target.tvDate = null;
    target.tvValue = null;
    target.checkbox = null;
    target.dividerView = null;
  }
}
