/*
 * Sets up the app-lock password in whichever mode LockManager reports, showing either the pattern
 * grid or the number keyboard. A number password is typed twice: the first entry is held in
 * firstPassword and the second must match before LockManager saves it. Pattern input is passed to
 * a PatternVerifier built with this activity, which implements the AppLockListView callbacks that
 * show the redraw, too-short, mismatch and confirmed states. On success, completeSetup launches a
 * pending locked app, opens the lock list, or just finishes. When opened from the modify page,
 * onPause records analytics and rewrites "key_lock_mode" to a mode that has a password.
 */
package com.ralrilor.app.cleanes.module.applock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.cleanes.common.widget.numberlocker.PasswordEditText;
import com.ralrilor.app.cleanes.common.widget.patternlocker.PatternIndicatorView;
import com.ralrilor.app.cleanes.common.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.cleanes.common.widget.patternlocker.drawing.PatternListener;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.module.applock.contract.AppLockListView;
import com.ralrilor.app.cleanes.module.applock.helper.LockManager;
import com.ralrilor.app.cleanes.module.applock.helper.PatternVerifier;

import java.util.List;

/**
 * 设置密码
 */
public class AppLockSettingActivity extends BaseLinearLayoutActivity implements AppLockListView {

    @BindView(R.id.pattern_indicator)
    PatternIndicatorView patternIndicatorView;
    @BindView(R.id.tv_top_desc)
    TextView tvTopDesc;
    @BindView(R.id.pattern_lock)
    PatternLockerView patternLockView;
    @BindView(R.id.rl_pattern_lock)
    RelativeLayout rlPatternLock;
    @BindView(R.id.et_pwd)
    PasswordEditText etPwd;
    @BindView(R.id.keyboard_view)
    CustomerKeyboardView keyboardView;
    @BindView(R.id.ll_number_lock)
    LinearLayout llNumberLock;
    @BindView(R.id.iv_locktop)
    ImageView ivLocktop;
    @BindView(R.id.iv_lockbottom)
    ImageView ivLockbottom;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_top_tip)
    TextView tvTopTip;

    /**
     * Codes for showStep; only these four values change the top text, and any other value leaves
     * it untouched.
     */
    private final int STEP_DRAW = 1;
    private final int STEP_TOO_SHORT = 2;
    private final int STEP_MISMATCH = 3;
    private final int STEP_REDRAW = 4;

    private String lockedPackage;//如果不为空，则赋值之后立即启动此应用
    private boolean fromModifyPage; //是否是从修改密码按钮进入的
    private boolean needsAnalytics; //添加解锁方式统计

    /**
     * Empty means the first number entry is still awaited; after that it holds the first entry
     * until a matching second entry arrives.
     */
    private String firstPassword = "";

    private PatternVerifier patternVerifier;
    private Animation shakeAnimation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayoutDefault(R.layout.activity_applocksetting_layout);
        setRootBackground(R.drawable.main_activity_bg);
        setLeftIconRes(R.drawable.title_back_selector);
        setTitleText(getString(R.string.applock));
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A package name here means setup was reached while opening a locked app, and
        // completeSetup launches that app afterwards.
        if (null != intent && intent.hasExtra("packageName")) {
            lockedPackage = intent.getStringExtra("packageName");
        }
        if (null != intent) {
            fromModifyPage = intent.getBooleanExtra("isFromModifyPage", false);
        }

        // Computed once at creation: true when the current mode has no password yet, so onPause
        // can tell that a password was newly created in this visit.
        needsAnalytics = LockManager.isPatternLockMode() && !LockManager.hasPatternPassword()
                || !LockManager.isPatternLockMode() && !LockManager.hasNumberPassword();

        patternVerifier = new PatternVerifier(this);

        // Exactly one input area is shown, chosen by the mode at creation time.
        rlPatternLock.setVisibility(LockManager.isPatternLockMode() ? View.VISIBLE : View.GONE);
        llNumberLock.setVisibility(!LockManager.isPatternLockMode() ? View.VISIBLE : View.GONE);

        tvDesc.setText(LockManager.isPatternLockMode() ? R.string.please_input_patternpwd :
                R.string.set_pwd);
        tvTopTip.setText(LockManager.isPatternLockMode() ? R.string.applock_tip : R.string.applock_number_tip);

        //密码锁键盘相关
        etPwd.setInputType(InputType.TYPE_NULL);
        // The edit text takes input only from the bound on-screen keyboard; onTextEntered fires
        // when an entry is complete.
        keyboardView.bindEditText(etPwd);
        etPwd.setTextChangedListener(new PasswordEditText.PasswordChangeListener() {
            @Override
            public void onTextTyping(CharSequence s) {
            }

            @Override
            public void onTextEntered(CharSequence s) {
                onPasswordChanged();
            }
        });

        //图形锁相关
        patternLockView.setOnPatternChangedListener(new PatternListener() {

            @Override
            public void onPatternStart(PatternLockerView view) {

            }

            @Override
            public void onPatternCellAdded(PatternLockerView view, List<Integer> passNodes) {
                // While the verifier holds no first pattern the prompt asks for a first drawing,
                // otherwise for the confirming redraw.
                if (patternVerifier.isPatternEmpty()) {
                    showStep(STEP_DRAW);
                } else {
                    showStep(STEP_REDRAW);
                }
            }

            @Override
            public void onPatternDetected(PatternLockerView view, List<Integer> passNodes) {
                patternVerifier.onPatternInput(passNodes);
            }

            @Override
            public void onPatternCleared(PatternLockerView view) {

            }
        });
    }

    /**
     * The text is trimmed before comparing. For example, entering "1234" stores it and asks for
     * confirmation; entering "1243" next shows the red mismatch text, resets the keyboard and
     * shakes the label, but keeps "1234", so only the confirmation is retried; entering "1234"
     * then saves it and completes.
     */
    private void onPasswordChanged() {
        String password = etPwd.getText().toString().trim();

        if (TextUtils.isEmpty(firstPassword)) {
            firstPassword = password;
            keyboardView.reset();
            tvDesc.setText(R.string.confirm_password);

        } else if (firstPassword.equals(password)) {
            LockManager.saveNumberPassword(password);
            completeSetup();

        } else {
            tvDesc.setTextColor(getResources().getColor(R.color.red));
            tvDesc.setText(getString(R.string.pwd_inconsistent_tip));
            keyboardView.reset();
            shakePasswordDesc();
        }
    }

    /**
     * The shake animation is loaded once and shared with showStep.
     */
    private void shakePasswordDesc() {
        if (null == shakeAnimation) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        }
        tvDesc.startAnimation(shakeAnimation);
    }

    @Override
    public void onFirstPatternDrawn(List<Integer> locks) {
        // Shows the first pattern in the small indicator so the user can see what to redraw.
        patternIndicatorView.showPattern(locks);
        showStep(STEP_REDRAW);
    }

    @Override
    public void onPatternTooShort() {
        showStep(STEP_TOO_SHORT);
    }

    @Override
    public void onPatternMismatch() {
        showStep(STEP_MISMATCH);
        // Touch on the grid is turned back on so the user can redraw after a mismatch.
        patternLockView.setEnableTouch(true);
    }

    @Override
    public void onPatternConfirmed() {
        completeSetup();
    }

    /**
     * A pending package wins: the in-progress unlock flag is cleared before that app is launched.
     * Otherwise the lock list opens only when setup did not come from the modify page. The
     * activity finishes on every path.
     */
    private void completeSetup() {
        if (!TextUtils.isEmpty(lockedPackage)) {
            LockManager.unlockInProgress = false;
            LockManager.launchApp(this, lockedPackage);

        } else if (!fromModifyPage) {
            AppLockListActivity.start(this, true);
        }
        finish();
    }

    /**
     * The two error steps turn the text red and shake it; the draw and redraw steps restore white
     * text.
     */
    private void showStep(int step) {
        switch (step) {
            case STEP_DRAW:
                tvTopDesc.setText(getString(R.string.please_draw_patternlocker));
                tvTopDesc.setTextColor(Color.WHITE);
                break;

            case STEP_TOO_SHORT:
                tvTopDesc.setText(getString(R.string.patternlock_shorter));
                tvTopDesc.setTextColor(getResources().getColor(R.color.red));

                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(shakeAnimation);
                break;

            case STEP_MISMATCH:
                tvTopDesc.setText(getString(R.string.patternlock_unsame));
                tvTopDesc.setTextColor(getResources().getColor(R.color.red));

                if (shakeAnimation == null) {
                    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                }
                tvTopDesc.startAnimation(shakeAnimation);
                break;

            case STEP_REDRAW:
                tvTopDesc.setText(getString(R.string.please_draw_patternlocker_again));
                tvTopDesc.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    protected void onPause() {
        //onPause的时候判断统计一下
        if (fromModifyPage) {
            if (LockManager.isPatternLockMode()) {
                boolean patternLockExists = LockManager.hasPatternPassword();
                // Tracks the unlock-type event only when the pattern was missing at creation and
                // exists now, meaning it was set during this visit.
                if (needsAnalytics && patternLockExists) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PATTERN_UNLOCK);
                }
                // Falls back to number mode only when no pattern exists but a number password
                // does. For example, pattern missing with number set gives false, switching to
                // number mode; with neither set it stays true.
                KeyValueCache.getInstance().putBoolean("key_lock_mode", patternLockExists ||
                        !LockManager.hasNumberPassword());
            } else {
                boolean numberLockExists = LockManager.hasNumberPassword();
                if (needsAnalytics && numberLockExists) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NUMBER_UNLOCK);
                }
                // Switches to pattern mode only when the number password is still missing and a
                // pattern exists; with neither set it stays in number mode.
                KeyValueCache.getInstance().putBoolean("key_lock_mode", !numberLockExists &&
                        LockManager.hasPatternPassword());
            }
        }

        // The mode is written before the superclass pause, so the modify page reads the reconciled
        // value in its onResume.
        super.onPause();
    }
}
