/*
 * Binds and releases the four views that ManageDeepCleanActivity declares with @BindView, in the
 * form ButterKnife.bind(this) looks up by class name. Binding fills the activity's fields from a
 * source view, and unbind sets them back to null.
 */
package com.ralrilor.app.cleanes.module.deepclean;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.ralrilor.app.cleanes.R;

public class ManageDeepCleanActivity_ViewBinding implements Unbinder {
    private ManageDeepCleanActivity target;


    @UiThread
    public ManageDeepCleanActivity_ViewBinding(ManageDeepCleanActivity target) {
        // Without an explicit source, views are searched from the window's decor view, so the
        // content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ManageDeepCleanActivity_ViewBinding(ManageDeepCleanActivity target, View source) {
        this.target = target;

        // findRequiredView throws when an id is missing from the layout rather than leaving the
        // field null.
        target.slidingtablayout = Utils.findRequiredViewAsType(source, R.id.slidingtablayout, "field 'slidingtablayout'", SlidingTabLayout.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageDeepCleanActivity target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.slidingtablayout = null;
        target.divider = null;
        target.viewpager = null;
        target.container = null;
    }
}
