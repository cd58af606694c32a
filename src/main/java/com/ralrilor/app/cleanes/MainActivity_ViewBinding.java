/*
 * Binds the views of a MainActivity to its fields and releases them again through the butterknife
 * Unbinder interface. The one-argument constructor searches the activity window's decor view, so a
 * layout holding every id must already be set; the two-argument form searches any root it is
 * given. Each field is filled by Utils.findRequiredViewAsType, or by findRequiredView for the
 * plain View field. These look the view up by id, check its type, and use the quoted field name in
 * the error raised when the id is missing. unbind clears the same fields and succeeds only once
 * per binding.
 */
package com.ralrilor.app.cleanes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.ralrilor.app.cleanes.common.widget.NoxBallView2;
import com.ralrilor.app.cleanes.common.widget.NoxFlipBubbleView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, which marks this binding as cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the whole window's decor view as the search root, so any view in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a wrong view class throws during binding rather
    // than leaving a null field. The ids and the declared classes here must stay in step with the
    // layout.
    target.noxBallView = Utils.findRequiredViewAsType(source, R.id.noxBallView, "field 'noxBallView'", NoxBallView2.class);
    target.ringShaddowView = Utils.findRequiredViewAsType(source, R.id.ring_shaddow_view, "field 'ringShaddowView'", ImageView.class);
    target.tvPercentValue = Utils.findRequiredViewAsType(source, R.id.tv_percent_value, "field 'tvPercentValue'", TextView.class);
    target.tvStorgeValue = Utils.findRequiredViewAsType(source, R.id.tv_storge_value, "field 'tvStorgeValue'", TextView.class);
    target.mainCleanTag = Utils.findRequiredViewAsType(source, R.id.main_clean_tag, "field 'mainCleanTag'", TextView.class);
    target.flClean = Utils.findRequiredViewAsType(source, R.id.fl_clean, "field 'flClean'", FrameLayout.class);
    target.tvStartScan = Utils.findRequiredViewAsType(source, R.id.tv_start_scan, "field 'tvStartScan'", Button.class);
    target.btMemorySpeed = Utils.findRequiredViewAsType(source, R.id.bt_memory_speed, "field 'btMemorySpeed'", Button.class);
    target.btnVirus = Utils.findRequiredViewAsType(source, R.id.btn_virus, "field 'btnVirus'", Button.class);
    target.btMore = Utils.findRequiredViewAsType(source, R.id.bt_more, "field 'btMore'", Button.class);
    target.llyBottom = Utils.findRequiredViewAsType(source, R.id.lly_bottom, "field 'llyBottom'", LinearLayout.class);
    target.bubbleView = Utils.findRequiredViewAsType(source, R.id.bubble_view, "field 'bubbleView'", NoxFlipBubbleView.class);
    target.tvWhiteList = Utils.findRequiredViewAsType(source, R.id.tv_white_list, "field 'tvWhiteList'", TextView.class);
    target.tvFacebook = Utils.findRequiredViewAsType(source, R.id.tv_facebook, "field 'tvFacebook'", TextView.class);
    target.tvCheckUpdate = Utils.findRequiredViewAsType(source, R.id.tv_check_update, "field 'tvCheckUpdate'", TextView.class);
    target.tvHelp = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'tvHelp'", TextView.class);
    target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    target.tvAboutUs = Utils.findRequiredViewAsType(source, R.id.tv_aboutus, "field 'tvAboutUs'", TextView.class);
    target.drawerlayout = Utils.findRequiredViewAsType(source, R.id.drawerlayout, "field 'drawerlayout'", DrawerLayout.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", TextView.class);
    // This view class comes from an ads SDK package, and the view must be present in the layout
    // like the others.
    target.nvIcon = Utils.findRequiredViewAsType(source, R.id.nvIcon, "field 'nvIcon'", NoxNativeView.class);
    // Bound without a type check, because the field only needs a View.
    target.firstDivider = Utils.findRequiredView(source, R.id.first_divider, "field 'firstDivider'");
    target.rlyNoxFileManagerAd = Utils.findRequiredViewAsType(source, R.id.rly_nox_fileManager_ad, "field 'rlyNoxFileManagerAd'", RelativeLayout.class);
    target.ivFileLogo = Utils.findRequiredViewAsType(source, R.id.iv_file_logo, "field 'ivFileLogo'", ImageView.class);
    target.tvAdName = Utils.findRequiredViewAsType(source, R.id.tv_ad_name, "field 'tvAdName'", TextView.class);
    target.tvAdType = Utils.findRequiredViewAsType(source, R.id.tv_ad_type, "field 'tvAdType'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so a second unbind sees null
    // and throws, while the activity's fields can still be reached below.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound in the constructor so the activity keeps no view references after
    // unbinding. A field added to the constructor must also be cleared here.
    target.noxBallView = null;
    target.ringShaddowView = null;
    target.tvPercentValue = null;
    target.tvStorgeValue = null;
    target.mainCleanTag = null;
    target.flClean = null;
    target.tvStartScan = null;
    target.btMemorySpeed = null;
    target.btnVirus = null;
    target.btMore = null;
    target.llyBottom = null;
    target.bubbleView = null;
    target.tvWhiteList = null;
    target.tvFacebook = null;
    target.tvCheckUpdate = null;
    target.tvHelp = null;
    target.tvFeedback = null;
    target.tvAboutUs = null;
    target.drawerlayout = null;
    target.tvVip = null;
    target.nvIcon = null;
    target.firstDivider = null;
    target.rlyNoxFileManagerAd = null;
    target.ivFileLogo = null;
    target.tvAdName = null;
    target.tvAdType = null;
  }
}
