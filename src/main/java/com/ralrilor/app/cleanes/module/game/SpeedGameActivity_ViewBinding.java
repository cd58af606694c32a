/*
 * Generated ButterKnife binding that fills the activity's five view fields from a root view by id
 * and clears them again on unbind.
 */
package com.ralrilor.app.cleanes.module.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.widget.CircleImageView;
import com.ralrilor.app.cleanes.common.widget.RaiseNumberAnimTextView;

public class SpeedGameActivity_ViewBinding implements Unbinder {
  private SpeedGameActivity target;

  @UiThread
  public SpeedGameActivity_ViewBinding(SpeedGameActivity target) {
    // With no root given, views are looked up in the activity window's decor view, so the content
    // layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeedGameActivity_ViewBinding(SpeedGameActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the constructor fail
    // rather than leave the field null.
    target.ivOutterRing = Utils.findRequiredViewAsType(source, R.id.iv_outter_ring, "field 'ivOutterRing'", ImageView.class);
    target.ivInnerRing = Utils.findRequiredViewAsType(source, R.id.iv_inner_ring, "field 'ivInnerRing'", ImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.ivGameIcon = Utils.findRequiredViewAsType(source, R.id.iv_game_icon, "field 'ivGameIcon'", CircleImageView.class);
    target.tvSpeeding = Utils.findRequiredViewAsType(source, R.id.tv_speeding, "field 'tvSpeeding'", RaiseNumberAnimTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeedGameActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivOutterRing = null;
    target.ivInnerRing = null;
    target.tvGameName = null;
    target.ivGameIcon = null;
    target.tvSpeeding = null;
  }
}
