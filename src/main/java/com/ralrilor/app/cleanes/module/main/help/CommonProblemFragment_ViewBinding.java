/*
 * Fills each of CommonProblemFragment's fourteen view fields from the inflated page view by id,
 * and sets all of them back to null on unbind. Each binding can be unbound only once.
 */
package com.ralrilor.app.cleanes.module.main.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrilor.app.cleanes.R;

public class CommonProblemFragment_ViewBinding implements Unbinder {
  private CommonProblemFragment target;

  /**
   * source is the page view passed to ButterKnife.bind in createContentView; every id must exist
   * in it, or the constructor throws before the page is shown.
   */
  @UiThread
  public CommonProblemFragment_ViewBinding(CommonProblemFragment target, View source) {
    this.target = target;

    target.cbTitle1 = Utils.findRequiredViewAsType(source, R.id.cb_title1, "field 'cbTitle1'", CheckBox.class);
    target.tvContent1 = Utils.findRequiredViewAsType(source, R.id.tv_content1, "field 'tvContent1'", TextView.class);
    // Dividers are plain View fields, so they are looked up without a type check.
    target.viewDivider2 = Utils.findRequiredView(source, R.id.view_divider2, "field 'viewDivider2'");
    target.cbTitle2 = Utils.findRequiredViewAsType(source, R.id.cb_title2, "field 'cbTitle2'", CheckBox.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tv_content2, "field 'tvContent2'", TextView.class);
    target.viewDivider3 = Utils.findRequiredView(source, R.id.view_divider3, "field 'viewDivider3'");
    target.cbTitle3 = Utils.findRequiredViewAsType(source, R.id.cb_title3, "field 'cbTitle3'", CheckBox.class);
    target.tvContent3 = Utils.findRequiredViewAsType(source, R.id.tv_content3, "field 'tvContent3'", TextView.class);
    // Rows are expected to be LinearLayout; changing their type in the layout makes this lookup
    // throw.
    target.llTitle1 = Utils.findRequiredViewAsType(source, R.id.ll_title1, "field 'llTitle1'", LinearLayout.class);
    target.llTitle2 = Utils.findRequiredViewAsType(source, R.id.ll_title2, "field 'llTitle2'", LinearLayout.class);
    target.llTitle3 = Utils.findRequiredViewAsType(source, R.id.ll_title3, "field 'llTitle3'", LinearLayout.class);
    target.cbState1 = Utils.findRequiredViewAsType(source, R.id.cb_state1, "field 'cbState1'", CheckBox.class);
    target.cbState2 = Utils.findRequiredViewAsType(source, R.id.cb_state2, "field 'cbState2'", CheckBox.class);
    target.cbState3 = Utils.findRequiredViewAsType(source, R.id.cb_state3, "field 'cbState3'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonProblemFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment no longer holds its views, and any use of these fields finds null.
    target.cbTitle1 = null;
    target.tvContent1 = null;
    target.viewDivider2 = null;
    target.cbTitle2 = null;
    target.tvContent2 = null;
    target.viewDivider3 = null;
    target.cbTitle3 = null;
    target.tvContent3 = null;
    target.llTitle1 = null;
    target.llTitle2 = null;
    target.llTitle3 = null;
    target.cbState1 = null;
    target.cbState2 = null;
    target.cbState3 = null;
  }
}
