/*
 * Binds the three views of one AccGmaeAdapter row holder from its inflated row view, and clears
 * them again on unbind. Each binding can be cleared only once.
 */
package com.ralrilor.app.cleanes.module.game.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class AccGmaeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccGmaeAdapter.ViewHolder target;

  @UiThread
  public AccGmaeAdapter$ViewHolder_ViewBinding(AccGmaeAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source, and its message names the
    // field.
    target.ivCircle = Utils.findRequiredViewAsType(source, R.id.iv_circle, "field 'ivCircle'", ImageView.class);
    target.cbDelete = Utils.findRequiredViewAsType(source, R.id.cb_delete, "field 'cbDelete'", CheckBox.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'gameName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccGmaeAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCircle = null;
    target.cbDelete = null;
    target.gameName = null;
  }
}
