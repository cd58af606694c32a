/*
 * Binds the eleven views AppLockSettingActivity uses: the pattern indicator and grid with their
 * container, the password field and custom keyboard with their container, the two lock images, and
 * three text views. The single-argument constructor binds against the window's decor view. Each
 * lookup goes through findRequiredViewAsType, so a missing id or a view of the wrong class fails
 * during binding rather than later when the field is used. unbind can run only once, because it
 * clears the target before nulling the fields.
 */
package com.ralrilor.app.cleanes.module.applock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.cleanes.common.widget.numberlocker.PasswordEditText;
import com.ralrilor.app.cleanes.common.widget.patternlocker.PatternIndicatorView;
import com.ralrilor.app.cleanes.common.widget.patternlocker.PatternLockerView;

public class AppLockSettingActivity_ViewBinding implements Unbinder {
    private AppLockSettingActivity target;

    @UiThread
    public AppLockSettingActivity_ViewBinding(AppLockSettingActivity target) {
        // Delegates with the decor view so that every id in the activity's content hierarchy can
        // be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppLockSettingActivity_ViewBinding(AppLockSettingActivity target, View source) {
        this.target = target;

        // The custom widget classes must match what the layout inflates for these ids, or the
        // typed lookup fails when the binding is created.
        target.patternIndicatorView = Utils.findRequiredViewAsType(source, R.id.pattern_indicator, "field 'patternIndicatorView'", PatternIndicatorView.class);
        target.tvTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_desc, "field 'tvTopDesc'", TextView.class);
        target.patternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock, "field 'patternLockView'", PatternLockerView.class);
        target.rlPatternLock = Utils.findRequiredViewAsType(source, R.id.rl_pattern_lock, "field 'rlPatternLock'", RelativeLayout.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", PasswordEditText.class);
        target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", CustomerKeyboardView.class);
        target.llNumberLock = Utils.findRequiredViewAsType(source, R.id.ll_number_lock, "field 'llNumberLock'", LinearLayout.class);
        target.ivLocktop = Utils.findRequiredViewAsType(source, R.id.iv_locktop, "field 'ivLocktop'", ImageView.class);
        target.ivLockbottom = Utils.findRequiredViewAsType(source, R.id.iv_lockbottom, "field 'ivLockbottom'", ImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvTopTip = Utils.findRequiredViewAsType(source, R.id.tv_top_tip, "field 'tvTopTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppLockSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target first makes any later unbind throw instead of clearing fields twice.
        this.target = null;

        target.patternIndicatorView = null;
        target.tvTopDesc = null;
        target.patternLockView = null;
        target.rlPatternLock = null;
        target.etPwd = null;
        target.keyboardView = null;
        target.llNumberLock = null;
        target.ivLocktop = null;
        target.ivLockbottom = null;
        target.tvDesc = null;
        target.tvTopTip = null;
    }
}
