/*
 * Looks up sixteen views of a CardSuccessActivity by resource id and stores each in the matching
 * activity field, then sets those fields back to null on unbind. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches any root view it is given.
 * Every lookup is required, so a missing id or a view of the wrong class throws while binding.
 * Call unbind at most once after binding, because a second call throws.
 */
package com.ralrilor.app.cleanes.module.main.success;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.widget.FitSystemWindowsFrameLayout;
import com.ralrilor.app.cleanes.common.widget.NoxScrollLayout;

public class CardSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity so unbind clears the same object; it becomes null after unbinding,
   * which marks this binding as used up.
   */
  private CardSuccessActivity target;

  @UiThread
  public CardSuccessActivity_ViewBinding(CardSuccessActivity target) {
    // The decor view is the root of the whole window, so the activity's content must already be
    // set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardSuccessActivity_ViewBinding(CardSuccessActivity target, View source) {
    this.target = target;

    // The quoted field description appears only in the exception message when the view is missing
    // or has the wrong type.
    target.ivTopBg = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'ivTopBg'", ImageView.class);
    target.ivCleanedLogo = Utils.findRequiredViewAsType(source, R.id.iv_cleaned_logo, "field 'ivCleanedLogo'", ImageView.class);
    target.tvAdSingle = Utils.findRequiredViewAsType(source, R.id.tv_ad_single, "field 'tvAdSingle'", TextView.class);
    target.llyCacheCard = Utils.findRequiredViewAsType(source, R.id.lly_cache_card, "field 'llyCacheCard'", LinearLayout.class);
    target.adview = Utils.findRequiredViewAsType(source, R.id.adview, "field 'adview'", NoxNativeView.class);
    target.animContainer = Utils.findRequiredViewAsType(source, R.id.anim_container, "field 'animContainer'", LinearLayout.class);
    target.fwfLayout = Utils.findRequiredViewAsType(source, R.id.fwf_layout, "field 'fwfLayout'", FitSystemWindowsFrameLayout.class);
    target.popScrollView = Utils.findRequiredViewAsType(source, R.id.pop_scroll_view, "field 'popScrollView'", NoxScrollLayout.class);
    target.llyFileManagerAd = Utils.findRequiredViewAsType(source, R.id.lly_file_manager_ad, "field 'llyFileManagerAd'", LinearLayout.class);
    target.tvAdLogo = Utils.findRequiredViewAsType(source, R.id.tv_ad_logo, "field 'tvAdLogo'", TextView.class);
    target.tvJunkTag = Utils.findRequiredViewAsType(source, R.id.tv_junk_tag, "field 'tvJunkTag'", TextView.class);
    target.ivJunkTag = Utils.findRequiredViewAsType(source, R.id.iv_junk_tag, "field 'ivJunkTag'", ImageView.class);
    target.tvPermisstionToast = Utils.findRequiredViewAsType(source, R.id.tv_permisstion_toast, "field 'tvPermisstionToast'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvLearn = Utils.findRequiredViewAsType(source, R.id.tv_learn, "field 'tvLearn'", TextView.class);
    target.scrollTopviewId = Utils.findRequiredViewAsType(source, R.id.scroll_topview_id, "field 'scrollTopviewId'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any repeated unbind call hit the guard above.
    this.target = null;

    // After this, any later use of these fields sees null instead of a view from the old layout.
    target.ivTopBg = null;
    target.ivCleanedLogo = null;
    target.tvAdSingle = null;
    target.llyCacheCard = null;
    target.adview = null;
    target.animContainer = null;
    target.fwfLayout = null;
    target.popScrollView = null;
    target.llyFileManagerAd = null;
    target.tvAdLogo = null;
    target.tvJunkTag = null;
    target.ivJunkTag = null;
    target.tvPermisstionToast = null;
    target.tvDes = null;
    target.tvLearn = null;
    target.scrollTopviewId = null;
  }
}
