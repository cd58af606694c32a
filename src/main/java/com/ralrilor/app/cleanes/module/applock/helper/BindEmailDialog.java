/*
 * Shows a dialog that takes an email address and checks it. A valid entry is saved through
 * LockManager, an analytics position is recorded, a toast is shown, the dialog closes and the
 * optional listener is told. The view is inflated and its widgets looked up on the first show
 * only. Later shows reuse them after clearing the input and hiding the error line. The click
 * listeners are set again on every show, and release only dismisses the dialog.
 */
package com.ralrilor.app.cleanes.module.applock.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.utils.ScanTextUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;

public class BindEmailDialog {
    private EditText emailInput;
    private AlertDialog bindDialog;
    private final Activity activity;
    private BindEmailListener listener;
    private TextView errorText;
    private TextView cancelButton;
    private TextView confirmButton;

    public BindEmailDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Returns before building anything when the activity is finishing or destroyed, so the
        // dialog is never attached to a dead window.
        if (!isActivityAlive()) return;

        if (bindDialog == null) {
            bindDialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
            View view = View.inflate(activity, R.layout.dialog_lockinputemail, null);
            emailInput = (EditText) view.findViewById(R.id.et_email);
            errorText = (TextView) view.findViewById(R.id.tv_email_error);
            cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
            confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
            bindDialog.setView(view);
        } else {
            // A reused dialog would otherwise still show the previous input and error from the
            // last time it was open.
            emailInput.setText("");
            errorText.setVisibility(View.INVISIBLE);
        }

        // Both listeners are rebound on each show; setOnClickListener replaces the old handler, so
        // one click runs one handler.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().trim();
                // Input is trimmed first. Empty input shows the input_email prompt, and non-empty
                // input that ScanTextUtils rejects shows error_email; neither case saves or
                // closes.
                if (!TextUtils.isEmpty(email)) {
                    if (ScanTextUtils.isValidEmail(email)) {
                        errorText.setVisibility(View.INVISIBLE);
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_LOCK_BINDEMAIL);
                        Toast.makeText(activity, activity.getString(R.string.bind_email_suc), Toast.LENGTH_SHORT).show();
                        // The email is saved before the dialog closes and before the listener
                        // runs, so the listener can read it back from LockManager.
                        LockManager.saveSecretEmail(email);
                        dismissDialog();
                        if (listener != null) {
                            listener.onEmailBound(email);
                        }
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.error_email);
                    }
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.input_email);
                }
            }
        });

        bindDialog.setCancelable(true);
        bindDialog.setCanceledOnTouchOutside(true);

        // Skips the show when the dialog is already visible, and checks the activity again because
        // it may have finished since the first check.
        if (bindDialog != null && !bindDialog.isShowing() && isActivityAlive()) {
            bindDialog.show();
            Window window = bindDialog.getWindow();
            if (window == null) return;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is 81% of the screen width, truncated to an int; a 1080 px screen gives
            // 874.8, so 874 px.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth((Context) activity) * 0.81f);
            window.setAttributes(layoutParams);
        }
    }

    private void dismissDialog() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void setListener(BindEmailListener listener) {
        this.listener = listener;
    }

    public void release() {
        dismissDialog();
    }

    public interface BindEmailListener {
        void onEmailBound(String email);
    }
}
