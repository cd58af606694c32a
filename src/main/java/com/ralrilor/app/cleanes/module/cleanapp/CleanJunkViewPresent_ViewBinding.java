/*
 * Binds the six views of the clean page into CleanJunkViewPresent's fields and clears them again
 * on unbind. The constructor must run before the fields are used, and unbind may run only once.
 */
package com.ralrilor.app.cleanes.module.cleanapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.widget.CleanBubbleView;
import com.ralrilor.app.cleanes.common.widget.NoxBallView2;

/**
 * Copies the top_clean views into the presenter's fields. Every id is required.
 */
public class CleanJunkViewPresent_ViewBinding implements Unbinder {
  /**
   * Set while bound; null marks the bindings as cleared.
   */
  private CleanJunkViewPresent target;

  @UiThread
  public CleanJunkViewPresent_ViewBinding(CleanJunkViewPresent target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given type. The quoted field name appears in that error message.
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvSizeUnit = Utils.findRequiredViewAsType(source, R.id.tv_size_unit, "field 'tvSizeUnit'", TextView.class);
    target.tvCleanName = Utils.findRequiredViewAsType(source, R.id.tv_clean_name, "field 'tvCleanName'", TextView.class);
    target.noxScrollingBall = Utils.findRequiredViewAsType(source, R.id.nox_scrolling_ball, "field 'noxScrollingBall'", NoxBallView2.class);
    target.cleanBubble = Utils.findRequiredViewAsType(source, R.id.clean_bubble, "field 'cleanBubble'", CleanBubbleView.class);
    target.txtSuggest = Utils.findRequiredViewAsType(source, R.id.txt_suggest, "field 'txtSuggest'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanJunkViewPresent target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding no longer holds the presenter.
    this.target = null;

    // Nulling the fields lets the views be collected once the page is gone, even while the
    // presenter lives on.
    target.tvSize = null;
    target.tvSizeUnit = null;
    target.tvCleanName = null;
    target.noxScrollingBall = null;
    target.cleanBubble = null;
    target.txtSuggest = null;
  }
}
