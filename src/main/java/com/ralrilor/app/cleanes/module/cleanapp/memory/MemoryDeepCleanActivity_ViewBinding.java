/*
 * Connects MemoryDeepCleanActivity's annotated view fields to the views in its layout: the
 * constructors look each one up by id, check its type and assign it, and unbind clears them all.
 * The one-argument constructor searches the activity's window decor view, so the content layout
 * must already be set. unbind may run once; a second call throws.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class MemoryDeepCleanActivity_ViewBinding implements Unbinder {

    private MemoryDeepCleanActivity target;

    @UiThread
    public MemoryDeepCleanActivity_ViewBinding(MemoryDeepCleanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemoryDeepCleanActivity_ViewBinding(MemoryDeepCleanActivity target, View source) {

        this.target = target;

        // Each lookup fails at once if the id is absent from source or the view is not the
        // expected class; the quoted field name labels that error.
        target.tvSpace = Utils.findRequiredViewAsType(source, R.id.tv_space, "field 'tvSpace'", TextView.class);
        target.tvAppNum = Utils.findRequiredViewAsType(source, R.id.tv_app_num, "field 'tvAppNum'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.cbApps = Utils.findRequiredViewAsType(source, R.id.cb_apps, "field 'cbApps'", CheckBox.class);
        target.memoryList = Utils.findRequiredViewAsType(source, R.id.memory_list, "field 'memoryList'", RecyclerView.class);
        target.txtClean = Utils.findRequiredViewAsType(source, R.id.txt_clean, "field 'txtClean'", TextView.class);
        target.flBottomView = Utils.findRequiredViewAsType(source, R.id.fl_bottomView, "field 'flBottomView'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        MemoryDeepCleanActivity target = this.target;

        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Target is cleared before the fields, so a repeated unbind hits the check above.
        this.target = null;

        target.tvSpace = null;
        target.tvAppNum = null;
        target.tvNum = null;
        target.cbApps = null;
        target.memoryList = null;
        target.txtClean = null;
        target.flBottomView = null;
    }
}
