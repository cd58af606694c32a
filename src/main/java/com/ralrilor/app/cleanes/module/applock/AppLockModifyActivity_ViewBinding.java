/*
 * Binds the six views AppLockModifyActivity uses: the mode radio group and its two buttons, the
 * lock-timing group, the email label and the modify-password label. The decor-view constructor
 * delegates to the two-argument form, which resolves each id with findRequiredViewAsType and fails
 * if a view is missing or has the wrong type. unbind detaches the target first and then nulls
 * every bound field, so calling it a second time throws IllegalStateException.
 */
package com.ralrilor.app.cleanes.module.applock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class AppLockModifyActivity_ViewBinding implements Unbinder {
    private AppLockModifyActivity target;

    @UiThread
    public AppLockModifyActivity_ViewBinding(AppLockModifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppLockModifyActivity_ViewBinding(AppLockModifyActivity target, View source) {
        this.target = target;

        target.rgModifyMode = Utils.findRequiredViewAsType(source, R.id.rg_modify_mode, "field 'rgModifyMode'", RadioGroup.class);
        target.rgSetup = Utils.findRequiredViewAsType(source, R.id.rg_setup, "field 'rgSetup'", RadioGroup.class);
        target.tvEmailState = Utils.findRequiredViewAsType(source, R.id.tv_email_state, "field 'tvEmailState'", TextView.class);
        target.tvModifyPassword = Utils.findRequiredViewAsType(source, R.id.tv_modify_password, "field 'tvModifyPassword'", TextView.class);
        target.rbGraphicLock = Utils.findRequiredViewAsType(source, R.id.rb_graphic_lock, "field 'rbGraphicLock'", RadioButton.class);
        target.rbNumberLock = Utils.findRequiredViewAsType(source, R.id.rb_number_lock, "field 'rbNumberLock'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppLockModifyActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first is what turns a repeated unbind into an IllegalStateException.
        this.target = null;

        target.rgModifyMode = null;
        target.rgSetup = null;
        target.tvEmailState = null;
        target.tvModifyPassword = null;
        target.rbGraphicLock = null;
        target.rbNumberLock = null;
    }
}
