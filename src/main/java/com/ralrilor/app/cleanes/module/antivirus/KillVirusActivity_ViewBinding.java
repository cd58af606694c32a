/*
 * Fills the activity's eight view fields. The one-argument constructor searches the window's decor
 * view and the two-argument one searches a given view. Each field is found by id through
 * findRequiredViewAsType, which throws when a view is missing or has the wrong type. The target is
 * kept so that unbind can set every field back to null.
 */
package com.ralrilor.app.cleanes.module.antivirus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.module.antivirus.widget.BaseRemoveAnimRV;
import com.ralrilor.app.cleanes.module.antivirus.widget.RotateImageView;
import com.ralrilor.app.cleanes.module.antivirus.widget.ScanView;

public class KillVirusActivity_ViewBinding implements Unbinder {
  private KillVirusActivity target;

  @UiThread
  public KillVirusActivity_ViewBinding(KillVirusActivity target) {
    // The decor view is the root of the window, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KillVirusActivity_ViewBinding(KillVirusActivity target, View source) {
    this.target = target;

    target.ivScanBg1 = Utils.findRequiredViewAsType(source, R.id.iv_scan_bg1, "field 'ivScanBg1'", RotateImageView.class);
    target.ivScanBg2 = Utils.findRequiredViewAsType(source, R.id.iv_scan_bg2, "field 'ivScanBg2'", RotateImageView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.scanview = Utils.findRequiredViewAsType(source, R.id.scanview, "field 'scanview'", ScanView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'viewFlipper'", ViewFlipper.class);
    target.tvVirusCount = Utils.findRequiredViewAsType(source, R.id.tv_virus_count, "field 'tvVirusCount'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", BaseRemoveAnimRV.class);
    target.btnHandle = Utils.findRequiredViewAsType(source, R.id.btn_handle, "field 'btnHandle'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KillVirusActivity target = this.target;
    // A second unbind throws, because the first one clears the target before it nulls the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivScanBg1 = null;
    target.ivScanBg2 = null;
    target.tvProgress = null;
    target.scanview = null;
    target.viewFlipper = null;
    target.tvVirusCount = null;
    target.recyclerview = null;
    target.btnHandle = null;
  }
}
