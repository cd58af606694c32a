/*
 * Assigns the three bound views of MemoryOPlusPermisstionActivity by id and type, searching the
 * window decor view when no source is given, and unbind clears them. A second unbind throws
 * because target is already null.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class MemoryOPlusPermisstionActivity_ViewBinding implements Unbinder {

    private MemoryOPlusPermisstionActivity target;

    @UiThread
    public MemoryOPlusPermisstionActivity_ViewBinding(MemoryOPlusPermisstionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemoryOPlusPermisstionActivity_ViewBinding(MemoryOPlusPermisstionActivity target, View source) {
        
        this.target = target;

        // Each lookup fails at once when the id is missing or the view is another class, and the
        // error names the field.
        target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemoryOPlusPermisstionActivity target = this.target;

        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Nulled first so the guard above catches a repeated call.
        this.target = null;

        target.ivNext = null;
        target.tvContent = null;
        target.tvNext = null;
    }
}
