/*
 * Binds the views in NoxAccelerateGameActivity's layout to that activity's fields, and clears them
 * again. The two-argument constructor looks up each id under a source view and assigns the view,
 * cast to the field's type. The one-argument form uses the window's decor view as the source, so
 * the activity's content must already be set. unbind nulls the same fields and forgets the target,
 * and a second call throws IllegalStateException.
 */
package com.ralrilor.app.cleanes.module.game;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.widget.FixGridView;

public class NoxAccelerateGameActivity_ViewBinding implements Unbinder {
  private NoxAccelerateGameActivity target;

  @UiThread
  public NoxAccelerateGameActivity_ViewBinding(NoxAccelerateGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoxAccelerateGameActivity_ViewBinding(NoxAccelerateGameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has another type. The quoted
    // field name is the text used in that failure message.
    target.llyCard = Utils.findRequiredViewAsType(source, R.id.lly_card, "field 'llyCard'", LinearLayout.class);
    target.gridAccGameList = Utils.findRequiredViewAsType(source, R.id.grid_acc_game_list, "field 'gridAccGameList'", FixGridView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
    target.ivShortCut = Utils.findRequiredViewAsType(source, R.id.iv_short_cut, "field 'ivShortCut'", ImageView.class);
    target.tvShortCut = Utils.findRequiredViewAsType(source, R.id.tv_short_cut, "field 'tvShortCut'", TextView.class);
    target.tvShortCutDes = Utils.findRequiredViewAsType(source, R.id.tv_short_cut_des, "field 'tvShortCutDes'", TextView.class);
    // The three AccGameView fields and the PropertyView field hold custom views from this package,
    // so those layout ids must be those classes.
    target.typeMemory = Utils.findRequiredViewAsType(source, R.id.type_memory, "field 'typeMemory'", AccGameView.class);
    target.typeTemp = Utils.findRequiredViewAsType(source, R.id.type_temp, "field 'typeTemp'", AccGameView.class);
    target.typeNet = Utils.findRequiredViewAsType(source, R.id.type_net, "field 'typeNet'", AccGameView.class);
    target.rlyCreateShortcut = Utils.findRequiredViewAsType(source, R.id.rly_create_shortcut, "field 'rlyCreateShortcut'", RelativeLayout.class);
    target.property = Utils.findRequiredViewAsType(source, R.id.property, "field 'property'", PropertyView.class);
    target.tvCreateShortcut = Utils.findRequiredViewAsType(source, R.id.tv_create_shortcut, "field 'tvCreateShortcut'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoxAccelerateGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the null check above reject any later unbind.
    this.target = null;

    target.llyCard = null;
    target.gridAccGameList = null;
    target.linearLayout = null;
    target.switchNotification = null;
    target.ivShortCut = null;
    target.tvShortCut = null;
    target.tvShortCutDes = null;
    target.typeMemory = null;
    target.typeTemp = null;
    target.typeNet = null;
    target.rlyCreateShortcut = null;
    target.property = null;
    target.tvCreateShortcut = null;
  }
}
