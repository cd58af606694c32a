/*
 * Connects VIPActivity's view fields to the views in its layout by id, and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view, so it must run
 * after the activity's content view is set. Every lookup is required: ButterKnife's
 * findRequiredViewAsType throws if the id is absent or the view is not of the given class, and the
 * message names the field.
 */
package com.ralrilor.app.cleanes.module.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class VIPActivity_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, which is how a second unbind is detected.
   */
  private VIPActivity target;

  @UiThread
  public VIPActivity_ViewBinding(VIPActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes the root view to search explicitly, so the caller chooses which view hierarchy supplies
   * the ids.
   */
  @UiThread
  public VIPActivity_ViewBinding(VIPActivity target, View source) {
    this.target = target;

    target.tvTop1 = Utils.findRequiredViewAsType(source, R.id.tv_top1, "field 'tvTop1'", TextView.class);
    target.tvTop2 = Utils.findRequiredViewAsType(source, R.id.tv_top2, "field 'tvTop2'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.btnBottom = Utils.findRequiredViewAsType(source, R.id.btn_bottom, "field 'btnBottom'", TextView.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.ivVip2 = Utils.findRequiredViewAsType(source, R.id.iv_vip2, "field 'ivVip2'", ImageView.class);
    target.ivStar1 = Utils.findRequiredViewAsType(source, R.id.iv_star1, "field 'ivStar1'", ImageView.class);
    target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.iv_star2, "field 'ivStar2'", ImageView.class);
    target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.iv_star3, "field 'ivStar3'", ImageView.class);
    target.llNotVip = Utils.findRequiredViewAsType(source, R.id.ll_not_vip, "field 'llNotVip'", LinearLayout.class);
    target.tvCustomerService = Utils.findRequiredViewAsType(source, R.id.tv_customer_service, "field 'tvCustomerService'", TextView.class);
    target.llVip = Utils.findRequiredViewAsType(source, R.id.ll_vip, "field 'llVip'", LinearLayout.class);
    target.tvReload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'tvReload'", TextView.class);
    target.llNetError = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'llNetError'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call already
    // nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each reference means the activity holds no views after unbind, and any later read of
    // these fields sees null.
    target.tvTop1 = null;
    target.tvTop2 = null;
    target.recyclerview = null;
    target.btnBottom = null;
    target.ivVip = null;
    target.ivVip2 = null;
    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.llNotVip = null;
    target.tvCustomerService = null;
    target.llVip = null;
    target.tvReload = null;
    target.llNetError = null;
  }
}
