/*
 * Fills and clears the row views of a MemoryListAdapter.ViewHolder: the constructor finds each
 * view by id in the inflated row and assigns it, and unbind nulls them again. Only one unbind is
 * allowed per binding.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class MemoryListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private MemoryListAdapter.ViewHolder target;

    @UiThread
    public MemoryListAdapter$ViewHolder_ViewBinding(MemoryListAdapter.ViewHolder target, View source) {

        this.target = target;
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
        target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
        // divider is looked up as a plain View, so any view class with that id is accepted.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MemoryListAdapter.ViewHolder target = this.target;

        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first makes a second unbind throw instead of nulling the fields again.
        this.target = null;
        target.logo = null;
        target.tvName = null;
        target.tvSize = null;
        target.cbCheck = null;
        target.divider = null;
    }
}
