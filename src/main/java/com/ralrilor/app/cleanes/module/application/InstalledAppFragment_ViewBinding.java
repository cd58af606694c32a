/*
 * Binds InstalledAppFragment's five view fields to views found by ID in the inflated layout, and
 * clears them on unbind. The constructor looks up each ID and casts it to the field's type; unbind
 * nulls the same fields and releases the target.
 */
package com.ralrilor.app.cleanes.module.application;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class InstalledAppFragment_ViewBinding implements Unbinder {
	private InstalledAppFragment target;

	@UiThread
	public InstalledAppFragment_ViewBinding(InstalledAppFragment target, View source) {
		this.target = target;

		// Each lookup is required: a missing ID or a wrong view type makes binding fail, with the
		// field named in the message.
		target.btnUninstall = Utils.findRequiredViewAsType(source, R.id.btn_uninstall, "field 'btnUninstall'", Button.class);
		target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
		target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
		target.llyContent = Utils.findRequiredViewAsType(source, R.id.lly_content, "field 'llyContent'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		InstalledAppFragment target = this.target;
		// A second unbind finds target already null and throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.btnUninstall = null;
		target.tvLeft = null;
		target.loading = null;
		target.recyclerView = null;
		target.llyContent = null;
	}
}
