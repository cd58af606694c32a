/*
 * Binds WhiteListDialogFragment's five view fields and three click methods to the dialog layout,
 * and undoes all of it in unbind. Each view with a click method is found once, cast to its field
 * type, kept in a private field and given a listener that calls the fragment's method. unbind
 * clears the fragment's fields, detaches those listeners and can run only once.
 */
package com.ralrilor.app.cleanes.module.cleanapp.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class WhiteListDialogFragment_ViewBinding implements Unbinder {
    private WhiteListDialogFragment target;

    /**
     * These three views are kept so that unbind can remove the click listener from the same views.
     */
    private View cancelView;

    private View confimView;

    private View addWhiteListView;

    @UiThread
    public WhiteListDialogFragment_ViewBinding(final WhiteListDialogFragment target, View source) {
        this.target = target;

        View view;
        // The message names both the field and the method, so a missing id reports what needed it.
        view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'cancelClick'");
        target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
        cancelView = view;
        // ButterKnife's debouncing listener ignores repeated clicks that arrive in quick
        // succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelClick();
            }
        });
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_confim, "field 'btnConfim' and method 'confimClick'");
        target.btnConfim = Utils.castView(view, R.id.btn_confim, "field 'btnConfim'", Button.class);
        confimView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confimClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_white_list, "field 'tvAddWhiteList' and method 'addWhiteList'");
        target.tvAddWhiteList = Utils.castView(view, R.id.tv_add_white_list, "field 'tvAddWhiteList'", TextView.class);
        addWhiteListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addWhiteList();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WhiteListDialogFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCancel = null;
        target.ivIcon = null;
        target.tvName = null;
        target.btnConfim = null;
        target.tvAddWhiteList = null;

        // Removing the listeners stops these views from holding the fragment through the anonymous
        // listeners.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confimView.setOnClickListener(null);
        confimView = null;
        addWhiteListView.setOnClickListener(null);
        addWhiteListView = null;
    }
}
