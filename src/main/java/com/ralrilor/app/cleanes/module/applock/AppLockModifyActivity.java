/*
 * Lets the user switch the app lock between pattern and number mode, choose whether locking
 * happens promptly or with a delay, bind a recovery email, and change the password. Choices are
 * written straight to KeyValueCache under "key_lock_mode" and "key_lock_setup". Picking a mode
 * that has no saved password, or tapping modify password, opens AppLockSettingActivity marked as
 * coming from this page. onResume re-reads the mode because that activity rewrites "key_lock_mode"
 * when it pauses. The email dialog is created on first use and released in onDestroy.
 */
package com.ralrilor.app.cleanes.module.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.common.ui.BlackStatusBarHintAcitivity;
import com.ralrilor.app.cleanes.module.applock.helper.BindEmailDialog;
import com.ralrilor.app.cleanes.module.applock.helper.LockManager;

public class AppLockModifyActivity extends BlackStatusBarHintAcitivity {

    @BindView(R.id.rg_modify_mode)
    RadioGroup rgModifyMode;
    @BindView(R.id.rg_setup)
    RadioGroup rgSetup;
    @BindView(R.id.tv_email_state)
    TextView tvEmailState;
    @BindView(R.id.tv_modify_password)
    TextView tvModifyPassword;
    @BindView(R.id.rb_graphic_lock)
    RadioButton rbGraphicLock;
    @BindView(R.id.rb_number_lock)
    RadioButton rbNumberLock;

    /**
     * Created lazily by showEmailDialog and kept for reuse, so the listener is attached only once.
     */
    private BindEmailDialog emailDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutDefault(R.layout.activity_applockmodify_layout);
        ButterKnife.bind(this);
        setDividerVisible(false);
        setLeftIconRes(R.drawable.title_back_black_selector);
        setTitleText(getString(R.string.applock_modify));
        setTitleTextColor(getResources().getColor(R.color.text_color_black));

        rbGraphicLock.setOnClickListener(this);
        rbNumberLock.setOnClickListener(this);
        tvEmailState.setOnClickListener(this);
        tvModifyPassword.setOnClickListener(this);

        updateEmailState();

        // The initial check is made before the listener is attached, so restoring the saved state
        // does not write it back to the cache.
        rgSetup.check(LockManager.isLockSetup() ? R.id.rb_lock_promptly : R.id.rb_lock_delay);
        rgSetup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores true only for the prompt-lock button; any other checked id, including the
                // delay button, stores false.
                KeyValueCache.getInstance().putBoolean("key_lock_setup",
                        checkedId == R.id.rb_lock_promptly);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this page so the radio group reflects any mode change made by
        // the settings screen.
        rgModifyMode.check(LockManager.isPatternLockMode() ? R.id.rb_graphic_lock : R.id.rb_number_lock);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.rb_graphic_lock:
            case R.id.rb_number_lock:
                // The radio buttons use click listeners routed through onNoDoubleClick, so the
                // group's check state is reset and set by hand here.
                rgModifyMode.clearCheck();
                rgModifyMode.check(v.getId());
                // Stores true for the pattern button and false for the number button before
                // testing whether the chosen mode already has a password.
                KeyValueCache.getInstance().putBoolean("key_lock_mode", v.getId() == R.id.rb_graphic_lock);
                // If the mode LockManager now reports has no saved password, the user is sent
                // straight to setup; for example, picking number lock with only a pattern saved
                // opens the settings screen.
                if ((LockManager.isPatternLockMode() && !LockManager.hasPatternPassword()) ||
                        (!LockManager.isPatternLockMode() && !LockManager.hasNumberPassword())) {
                    openLockSetting();
                }
                break;

            case R.id.tv_email_state:
                showEmailDialog();
                break;

            case R.id.tv_modify_password:
                openLockSetting();
                break;

            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * The "isFromModifyPage" extra makes the settings screen finish without opening the lock list,
     * and makes its onPause reconcile "key_lock_mode".
     */
    private void openLockSetting() {
        Intent intent = new Intent(this, AppLockSettingActivity.class);
        intent.putExtra("isFromModifyPage", true);
        startActivity(intent);
    }


    private void showEmailDialog() {
        if (emailDialog == null) {
            emailDialog = new BindEmailDialog(this);
            emailDialog.setListener(new BindEmailDialog.BindEmailListener() {
                @Override
                public void onEmailBound(String email) {
                    // Refreshes the label so it switches from the add text to the modify text once
                    // an email exists.
                    updateEmailState();
                }
            });
        }
        emailDialog.show();
    }

    private void updateEmailState() {
        if (LockManager.hasSecretEmail()) {
            tvEmailState.setText(R.string.applock_modify_email);
        } else {
            tvEmailState.setText(R.string.applock_add_email);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is released before the activity is torn down; it is null if the email row was
        // never tapped.
        if (emailDialog != null) {
            emailDialog.release();
        }
        super.onDestroy();
    }
}
