/*
 * ButterKnife view binding for SuccessViewPresent. The constructor looks up seventeen ids in
 * source, casts each view and stores it in a field of target. unbind sets the same seventeen
 * fields to null and drops target, and a second call throws. The binding must be created with a
 * view whose layout holds every one of these ids.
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
import com.ralrilor.app.cleanes.common.widget.NoxScrollLayout;
import com.ralrilor.app.cleanes.common.widget.ScrollLinearLayout;
import com.ralrilor.app.cleanes.common.widget.ShiningStar;

/**
 * Copies the activity_clean_success views into the presenter's fields. Every id is required.
 */
public class SuccessViewPresent_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can clear the fields; it is null after unbind.
   */
  private SuccessViewPresent target;

  @UiThread
  public SuccessViewPresent_ViewBinding(SuccessViewPresent target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException that names the quoted field when the
    // id is missing, and fails when the view is not of the given class.
    target.llyCacheCard = Utils.findRequiredViewAsType(source, R.id.lly_cache_card, "field 'llyCacheCard'", LinearLayout.class);
    target.txtCleanTotalSize = Utils.findRequiredViewAsType(source, R.id.txt_clean_total_size, "field 'txtCleanTotalSize'", TextView.class);
    target.tvSuccessDes = Utils.findRequiredViewAsType(source, R.id.tv_success_des, "field 'tvSuccessDes'", TextView.class);
    target.tvAdSingle = Utils.findRequiredViewAsType(source, R.id.tv_ad_single, "field 'tvAdSingle'", TextView.class);
    target.llyCleanResult = Utils.findRequiredViewAsType(source, R.id.lly_clean_result, "field 'llyCleanResult'", LinearLayout.class);
    target.tvAdLogo = Utils.findRequiredViewAsType(source, R.id.tv_ad_logo, "field 'tvAdLogo'", TextView.class);
    target.tvJunkTag = Utils.findRequiredViewAsType(source, R.id.tv_junk_tag, "field 'tvJunkTag'", TextView.class);
    target.llyFileManagerAd = Utils.findRequiredViewAsType(source, R.id.lly_file_manager_ad, "field 'llyFileManagerAd'", LinearLayout.class);
    target.tvPermisstionToast = Utils.findRequiredViewAsType(source, R.id.tv_permisstion_toast, "field 'tvPermisstionToast'", TextView.class);
    target.ivJunkTag = Utils.findRequiredViewAsType(source, R.id.iv_junk_tag, "field 'ivJunkTag'", ImageView.class);
    target.ivMainSuccess = Utils.findRequiredViewAsType(source, R.id.iv_main_success, "field 'ivMainSuccess'", ImageView.class);
    target.ivCleanedLogo = Utils.findRequiredViewAsType(source, R.id.iv_cleaned_logo, "field 'ivCleanedLogo'", ImageView.class);
    target.loadingSucess = Utils.findRequiredViewAsType(source, R.id.loading_sucess, "field 'loadingSucess'", ShiningStar.class);
    target.scrollTopviewId = Utils.findRequiredViewAsType(source, R.id.scroll_topview_id, "field 'scrollTopviewId'", LinearLayout.class);
    // The classes passed here must match the view types in the layout: NoxScrollLayout for the pop
    // scroll view, ScrollLinearLayout for scrollerView and NoxNativeView for adview.
    target.popScrollView = Utils.findRequiredViewAsType(source, R.id.pop_scroll_view, "field 'popScrollView'", NoxScrollLayout.class);
    target.scrollerView = Utils.findRequiredViewAsType(source, R.id.scrollerView, "field 'scrollerView'", ScrollLinearLayout.class);
    target.adview = Utils.findRequiredViewAsType(source, R.id.adview, "field 'adview'", NoxNativeView.class);
  }

  /**
   * CallSuper: a subclass that overrides unbind must call this so that the fields are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    SuccessViewPresent target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is forgotten before the fields are nulled, so a call made during clearing also counts
    // as already unbound.
    this.target = null;

    // With these fields nulled, the presenter no longer holds references to the views after
    // unbind.
    target.llyCacheCard = null;
    target.txtCleanTotalSize = null;
    target.tvSuccessDes = null;
    target.tvAdSingle = null;
    target.llyCleanResult = null;
    target.tvAdLogo = null;
    target.tvJunkTag = null;
    target.llyFileManagerAd = null;
    target.tvPermisstionToast = null;
    target.ivJunkTag = null;
    target.ivMainSuccess = null;
    target.ivCleanedLogo = null;
    target.loadingSucess = null;
    target.scrollTopviewId = null;
    target.popScrollView = null;
    target.scrollerView = null;
    target.adview = null;
  }
}
