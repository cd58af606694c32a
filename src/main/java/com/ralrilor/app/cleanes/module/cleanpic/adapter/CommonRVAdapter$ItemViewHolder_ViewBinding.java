/*
 * Connects the view fields of CommonRVAdapter.ItemViewHolder to views found by id in the inflated
 * row, and clears them again on unbind. The constructor fills every field, and unbind can succeed
 * only once per binding.
 */
package com.ralrilor.app.cleanes.module.cleanpic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class CommonRVAdapter$ItemViewHolder_ViewBinding
		implements Unbinder {
	private CommonRVAdapter.ItemViewHolder target;
	
	@UiThread
	public CommonRVAdapter$ItemViewHolder_ViewBinding(
			CommonRVAdapter.ItemViewHolder target, View source) {
		this.target = target;
		
		// Each lookup throws if the id is missing or has the wrong view type; the quoted field
		// name is used in that error message.
		target.ivIcon = Utils.findRequiredViewAsType(
				source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
		target.tvFilename = Utils.findRequiredViewAsType(
				source, R.id.tv_filename, "field 'tvFilename'",
				TextView.class);
		target.tvDate = Utils.findRequiredViewAsType(
				source, R.id.tv_date, "field 'tvDate'", TextView.class);
		target.tvValue = Utils.findRequiredViewAsType(
				source, R.id.tv_value, "field 'tvValue'", TextView.class);
		target.checkbox = Utils.findRequiredViewAsType(
				source, R.id.checkbox, "field 'checkbox'",
				CheckBox.class);
		target.dividerView = Utils.findRequiredView(
				source, R.id.view_divider, "field 'dividerView'");
	}
	
	@Override
	@CallSuper
	public void unbind() {
		CommonRVAdapter.ItemViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target is cleared before the fields are nulled, so a second unbind call reaches the
		// check above and throws.
		this.target = null;
		
		target.ivIcon = null;
		target.tvFilename = null;
		target.tvDate = null;
		target.tvValue = null;
		target.checkbox = null;
		target.dividerView = null;
	}
}
