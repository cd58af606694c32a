/*
 * Binds the five views that AppLockListActivity's fields need (top text, add button, list, email
 * row and loading spinner) and clears them again. The one-argument constructor searches under the
 * activity window's decor view. The two-argument constructor resolves each id with
 * findRequiredViewAsType, which fails at bind time if a view is missing or has another type.
 * unbind must run at most once per binding.
 */
package com.ralrilor.app.cleanes.module.applock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class AppLockListActivity_ViewBinding implements Unbinder {
    private AppLockListActivity target;

    @UiThread
    public AppLockListActivity_ViewBinding(AppLockListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppLockListActivity_ViewBinding(AppLockListActivity target, View source) {
        this.target = target;

        target.tvTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_desc, "field 'tvTopDesc'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.llAddEmail = Utils.findRequiredViewAsType(source, R.id.ll_add_email, "field 'llAddEmail'", LinearLayout.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppLockListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped before the fields are nulled, so a second unbind hits
        // the null check above and throws.
        this.target = null;

        target.tvTopDesc = null;
        target.tvAdd = null;
        target.recyclerview = null;
        target.llAddEmail = null;
        target.loading = null;
    }
}
