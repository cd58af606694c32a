/*
 * Connects SavingBatteryActivity's four view fields to their layout views by id and clears them
 * again. The one-argument constructor searches the activity's decor view, and each lookup throws
 * with a message naming the field if the view is missing or of the wrong type. unbind may run
 * once: it drops the target first, so a second call throws IllegalStateException.
 */
package com.ralrilor.app.cleanes.module.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.module.battery.widget.BatteryCloseAPPLayout;
import com.ralrilor.app.cleanes.module.battery.widget.BatteryScanResultLayout;
import com.ralrilor.app.cleanes.module.battery.widget.BatteryScanningLayout;

public class SavingBatteryActivity_ViewBinding implements Unbinder {
  private SavingBatteryActivity target;

  @UiThread
  public SavingBatteryActivity_ViewBinding(SavingBatteryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SavingBatteryActivity_ViewBinding(SavingBatteryActivity target, View source) {
    this.target = target;

    // Views are looked up inside source, so every id must exist in whatever view is passed, not
    // merely somewhere in the activity.
    target.scanLayout = Utils.findRequiredViewAsType(source, R.id.scan_layout, "field 'scanLayout'", BatteryScanningLayout.class);
    target.scanResultLayout = Utils.findRequiredViewAsType(source, R.id.scan_result_layout, "field 'scanResultLayout'", BatteryScanResultLayout.class);
    target.closeAppLayout = Utils.findRequiredViewAsType(source, R.id.close_app_layout, "field 'closeAppLayout'", BatteryCloseAPPLayout.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'viewFlipper'", ViewFlipper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavingBatteryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanLayout = null;
    target.scanResultLayout = null;
    target.closeAppLayout = null;
    target.viewFlipper = null;
  }
}
