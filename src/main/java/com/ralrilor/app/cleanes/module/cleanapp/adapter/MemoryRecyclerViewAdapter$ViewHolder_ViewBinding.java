/*
 * Fills the four view fields of a MemoryRecyclerViewAdapter.ViewHolder from its item view and
 * clears them again on unbind. The constructor looks each view up by id and casts it to the
 * field's type. unbind can run only once: it nulls the held target first, so a second call finds
 * null and throws.
 */
package com.ralrilor.app.cleanes.module.cleanapp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class MemoryRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MemoryRecyclerViewAdapter.ViewHolder target;

    @UiThread
    public MemoryRecyclerViewAdapter$ViewHolder_ViewBinding(MemoryRecyclerViewAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when source has no view with that id or the view
        // has another type.
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
        target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemoryRecyclerViewAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logo = null;
        target.tvName = null;
        target.tvSize = null;
        target.cbCheck = null;
    }
}
