/*
 * Connects PatternUnLockActivity's annotated view fields to views in its layout, and clears them
 * again. The one-argument constructor searches the activity window's decor view; the two-argument
 * one looks up each id under the given root and casts it, and ButterKnife's findRequiredViewAsType
 * throws when a required view is missing or of the wrong type. unbind drops the target reference
 * first, then nulls every view field, and throws if called again.
 */
package com.ralrilor.app.cleanes.module.applock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.cleanes.common.widget.numberlocker.PasswordEditText;
import com.ralrilor.app.cleanes.common.widget.patternlocker.PatternLockerView;

public class PatternUnLockActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
   */
  private PatternUnLockActivity target;

  @UiThread
  public PatternUnLockActivity_ViewBinding(PatternUnLockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatternUnLockActivity_ViewBinding(PatternUnLockActivity target, View source) {
    this.target = target;

    // Each description string names the field and goes into the error message when that view
    // cannot be bound.
    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.unlock_lock_view, "field 'patternLockView'", PatternLockerView.class);
    target.unlockIcon = Utils.findRequiredViewAsType(source, R.id.unlock_icon, "field 'unlockIcon'", ImageView.class);
    target.unlockText = Utils.findRequiredViewAsType(source, R.id.unlock_text, "field 'unlockText'", TextView.class);
    target.unlockFailTip = Utils.findRequiredViewAsType(source, R.id.unlock_fail_tip, "field 'unlockFailTip'", TextView.class);
    target.unlockLayout = Utils.findRequiredViewAsType(source, R.id.unlock_layout, "field 'unlockLayout'", RelativeLayout.class);
    target.tvForget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tvForget'", TextView.class);
    target.unlockAd = Utils.findRequiredViewAsType(source, R.id.unlock_ad, "field 'unlockAd'", NoxBannerView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", PasswordEditText.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", CustomerKeyboardView.class);
    target.unlockFailTipTop = Utils.findRequiredViewAsType(source, R.id.unlock_fail_tip_top, "field 'unlockFailTipTop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatternUnLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patternLockView = null;
    target.unlockIcon = null;
    target.unlockText = null;
    target.unlockFailTip = null;
    target.unlockLayout = null;
    target.tvForget = null;
    target.unlockAd = null;
    target.etPwd = null;
    target.keyboardView = null;
    target.unlockFailTipTop = null;
  }
}
