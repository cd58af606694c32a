/*
 * Drives a password reset by email code. Each show records an analytics position and uses the
 * saved send time to either resume the countdown or send a new code. The reset button checks the
 * entered code through AppLockEmailService. A verified code clears both pattern and number
 * passwords, opens AppLockSettingActivity and finishes the host activity. A CountdownHandler ticks
 * once a second on secondsLeft, and the code button sends only while its text equals the get-code
 * string, so the countdown text also blocks resending. Its delayed ticks run until zero unless
 * release removes them.
 */
package com.ralrilor.app.cleanes.module.applock.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.widget.LoadingDialog;
import com.ralrilor.app.cleanes.common.widget.PasswordView;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.module.applock.AppLockSettingActivity;
import com.ralrilor.app.cleanes.module.applock.contract.EmailCallback;
import com.ralrilor.app.cleanes.module.applock.email.AppLockEmailService;

/**
 * Dialog that resets the app-lock password through a code sent to the bound email. The view and
 * its listeners are built on the first show call only, then reused.
 */
public class FindPasswordDialog {
    private AlertDialog dialog;
    private TextView codeButton;
    private TextView stateDesc;
    private TextView errorText;
    private PasswordView passwordView;
    private final String email;
    private final Activity activity;
    /**
     * Created on first need and shared by sending a code and verifying one.
     */
    private AppLockEmailService codeSender;
    /**
     * Created by the first resetCountdown call. Its no-argument constructor ties it to the looper
     * of the thread that makes that call.
     */
    private CountdownHandler timerHandler;
    private LoadingDialog loadingDialog;
    /**
     * Passed on as the "packageName" extra to the settings screen, but only when non-empty.
     */
    private String packageName;

    /**
     * A final field with a constant initializer, so it can be a case label in CountdownHandler.
     */
    private final int countdownWhat = 101;
    /**
     * Seconds still shown on the code button. CountdownHandler counts it down, and sendCode and
     * startCountdown set it.
     */
    private int secondsLeft = 0;
    /**
     * Cooldown window measured from the send time stored by LockManager.saveSendCodeTime.
     */
    private final long COOLDOWN_MS = 60000;

    public FindPasswordDialog(Activity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    public void show() {
        if (!isActivityAlive()) return;
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_LOCK_FINDPWD);

        // Runs once per instance. The listeners bound here read the fields directly, so later
        // shows use the same widgets.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
            View view = View.inflate(activity, R.layout.dialog_find_lock_pwd, null);

            stateDesc = (TextView) view.findViewById(R.id.tv_state_desc);
            codeButton = (TextView) view.findViewById(R.id.tv_getverificode);
            errorText = (TextView) view.findViewById(R.id.tv_verificode_error);
            TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
            TextView resetButton = (TextView) view.findViewById(R.id.tv_reset);
            passwordView = (PasswordView) view.findViewById(R.id.passwordView);

            dialog.setView(view);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });

            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the countdown runs, the button text is "N S", so this check fails and
                    // no second code is sent.
                    if (activity.getString(R.string.get_email_verificode).equals(codeButton.getText().toString().trim())) {
                        sendCode();
                    }
                }
            });

            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isActivityAlive()) {
                        String inputStr = passwordView.getInputStr();
                        // Empty input only shows a toast. Input under four characters shows the
                        // error line without a request. Only four or more characters reach the
                        // server.
                        if (TextUtils.isEmpty(inputStr)) {
                            Toast.makeText(activity, activity.getString(R.string.please_input_code), Toast.LENGTH_SHORT).show();
                        } else if (inputStr.length() < 4) {
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            // The button stays disabled until one of the callbacks runs, which
                            // blocks a second request while one is pending.
                            resetButton.setEnabled(false);
                            showLoading();
                            if (codeSender == null) {
                                codeSender = new AppLockEmailService();
                            }
                            codeSender.verifyEmailCode(activity, inputStr, new EmailCallback() {
                                @Override
                                public void onTokenReceived(String token) {
                                    hideLoading();
                                    resetButton.setEnabled(true);
                                    // Both stored passwords are cleared before the settings screen
                                    // opens, so the user must set a new one there.
                                    LockManager.clearPatternPassword();
                                    LockManager.clearNumberPassword();
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_APP_LOCK_FINDPWD_SUC);

                                    if (isActivityAlive()) {
                                        Intent intent = new Intent(activity, AppLockSettingActivity.class);
                                        if (!TextUtils.isEmpty(packageName)) {
                                            intent.putExtra("packageName", packageName);
                                        }
                                        activity.startActivity(intent);
                                        dismissDialog();
                                        // The host activity finishes after the settings screen
                                        // starts, so the lock screen does not stay under it.
                                        activity.finish();
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    resetButton.setEnabled(true);
                                    hideLoading();

                                    // Error code 2 stores the current time under
                                    // "key_sendcode_time" and shows the code error line; any other
                                    // code only shows a network toast.
                                    if (errorCode == 2) {
                                        KeyValueCache.getInstance().putLong("key_sendcode_time", System.currentTimeMillis());
                                        errorText.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(activity, activity.getString(R.string.net_errr_try_again), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

        // Runs on every show, including reuses, so reopening the dialog either resumes the
        // countdown or sends a fresh code.
        startCountdown(false);

        if (dialog != null && !dialog.isShowing() && isActivityAlive()) {
            dialog.show();
            Window window = dialog.getWindow();
            // 允许弹框内弹出输入法
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Same sizing rule as the email dialog: 81% of the screen width, truncated.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth((Context) activity) * 0.81f);
            window.setAttributes(layoutParams);
        }
    }

    private void sendCode() {
        // The send time is saved before the request. The cooldown therefore counts even if the
        // request fails, and a show within 60 s will not send again.
        LockManager.saveSendCodeTime(System.currentTimeMillis());
        secondsLeft = 60;  // 每次发送验证码都设置为60秒
        // The countdown starts at once, before the request returns, so the button shows "60 S"
        // without waiting for the network.
        resetCountdown();

        // Disabled until the request answers; the countdown text also blocks clicks through the
        // text check.
        codeButton.setEnabled(false);
        if (codeSender == null) {
            codeSender = new AppLockEmailService();
        }

        codeSender.sendEmailCode(activity, this.email, new EmailCallback() {
            @Override
            public void onTokenReceived(String token) {
                LockManager.saveVerifyToken(token);
                codeButton.setEnabled(true);
            }

            @Override
            public void onFailure(int errorCode) {
                codeButton.setEnabled(true);
                // Code 1 keeps the countdown running and shows the already-sent text. Any other
                // failure stops the ticks and restores the button so the user can ask again at
                // once. The saved send time is not cleared, so reopening within 60 s still resumes
                // the countdown.
                if (errorCode == 1) {
                    stateDesc.setVisibility(View.VISIBLE);
                    stateDesc.setText(activity.getString(R.string.already_send_verificode));
                    codeButton.setVisibility(View.VISIBLE);
                    // 验证码按钮保持原样，不停止计时器
                    errorText.setVisibility(View.INVISIBLE);
                } else {
                    // 验证码发送失败
                    if (timerHandler != null) {
                        // Removing the pending tick freezes the countdown. The button text is then
                        // overwritten below.
                        timerHandler.removeMessages(countdownWhat);
                    }
                    stateDesc.setVisibility(View.VISIBLE);
                    stateDesc.setText(activity.getString(R.string.get_verificode_fail));
                    codeButton.setVisibility(View.VISIBLE);
                    codeButton.setText(activity.getString(R.string.get_email_verificode));
                    codeButton.setTextColor(activity.getResources().getColor(R.color.clean_blue));
                    errorText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * With true, restarts a full 60 s countdown without sending. With false, compares the stored
     * send time with now and resumes or sends.
     */
    private void startCountdown(boolean forceResend) {
        if (forceResend) {
            // forceResend = true: 严格遵循60秒冷却时间，不能发送验证码
            secondsLeft = 60;
            resetCountdown();
        } else {
            // forceResend = false: 进入弹框时检查是否需要发送验证码
            long sendVerifyTime = LockManager.getSendCodeTime();
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - sendVerifyTime;

            if (elapsed < COOLDOWN_MS) {
                // 仍在60秒冷却期内，显示倒计时，不发送验证码
                long remainingMs = COOLDOWN_MS - elapsed;
                // Integer division truncates. A code sent 15,500 ms ago leaves 44,500 ms, shown as
                // 44 s.
                secondsLeft = (int) (remainingMs / 1000);
                resetCountdown();
            } else {
                // 冷却期已过，发送验证码并设置60秒冷却
                passwordView.clearInput();
                stateDesc.setVisibility(View.VISIBLE);
                stateDesc.setText("");
                codeButton.setVisibility(View.VISIBLE);
                codeButton.setTextColor(activity.getResources().getColor(R.color.clean_blue));
                errorText.setVisibility(View.INVISIBLE);
                sendCode();
            }
        }
    }

    /**
     * Removes any pending tick first, so two countdown chains never run at once. It then clears
     * the input, shows the already-sent text and posts the first tick at once.
     */
    private void resetCountdown() {
        if (timerHandler == null) {
            timerHandler = new CountdownHandler();
        }
        timerHandler.removeMessages(countdownWhat);

        passwordView.clearInput();
        stateDesc.setVisibility(View.VISIBLE);
        stateDesc.setText(activity.getString(R.string.already_send_verificode));
        codeButton.setVisibility(View.VISIBLE);
        codeButton.setTextColor(activity.getResources().getColor(R.color.clean_blue));
        errorText.setVisibility(View.INVISIBLE);
        timerHandler.sendEmptyMessage(countdownWhat);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Each tick shows secondsLeft, then decrements it and posts the next tick 1000 ms later. At
     * zero it restores the get-code text, which lets the button send again. From 3 it shows "3 S",
     * "2 S" and "1 S", then the get-code text.
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case countdownWhat:
                    if (secondsLeft > 0) {
                        // The postfix decrement shows the current value before lowering it.
                        codeButton.setText(secondsLeft-- + " S");
                        codeButton.setTextColor(Color.parseColor("#999999"));
                        sendEmptyMessageDelayed(countdownWhat, 1000);
                    } else {
                        // 60秒倒计时结束，重置按钮到"获取验证码"状态
                        codeButton.setVisibility(View.VISIBLE);
                        codeButton.setTextColor(activity.getResources().getColor(R.color.clean_blue));
                        codeButton.setText(activity.getString(R.string.get_email_verificode));
                        stateDesc.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * The loading dialog is created once and prepared again on each call. Its key listener is
     * replaced on each call and captures a local copy of the field.
     */
    private void showLoading() {
        if (isActivityAlive()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.prepare();

            if (isActivityAlive() && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            final LoadingDialog localLoadingDialog = loadingDialog;
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The first back press closes the loading dialog and returns false so the key
                    // event carries on. Other keys and repeated back presses are consumed. Closing
                    // it does not cancel the request, so its callback still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (isActivityAlive() && localLoadingDialog.isShowing()) {
                            localLoadingDialog.dismiss();
                        }
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && isActivityAlive()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog and removes every pending tick, so no countdown message reaches views
     * after the host goes away.
     */
    public void release() {
        if (dialog != null) {
            dismissDialog();
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }
}
