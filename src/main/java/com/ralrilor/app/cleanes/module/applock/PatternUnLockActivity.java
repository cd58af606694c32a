/*
 * Full-screen lock screen that asks for either a drawn pattern or a numeric code, depending on
 * LockManager.isPatternLockMode(), before the user may enter the app named in the
 * "lock_package_name" extra. Entered input goes to a LockVerifier built with this activity, and
 * the AppLockDetailView methods below switch the tip label among normal, too-short, wrong and
 * locked-out states. A lockout is timed by CountdownHandler from a start time kept in
 * KeyValueCache, so a reopened lock screen can resume it. onCreate sets up views and an ad banner,
 * onResume reads the intent once, and releaseResources clears the static LockManager flags that
 * onCreate and onResume set.
 */
package com.ralrilor.app.cleanes.module.applock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.export.callback.SplashListener;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ads.AdLoadListener;
import com.ralrilor.app.cleanes.common.ads.LockScreenAdManager;
import com.ralrilor.app.cleanes.common.analytics.AnalyticsManager;
import com.ralrilor.app.cleanes.common.net.ApiConfig;
import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.cleanes.common.widget.numberlocker.PasswordEditText;
import com.ralrilor.app.cleanes.common.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.cleanes.common.widget.patternlocker.drawing.PatternListener;
import com.ralrilor.app.cleanes.model.AnalyticsPostion;
import com.ralrilor.app.cleanes.model.NoxAdBean;
import com.ralrilor.app.cleanes.module.applock.manager.AppLockManager;
import com.ralrilor.app.cleanes.module.applock.contract.AppLockDetailView;
import com.ralrilor.app.cleanes.module.applock.helper.FindPasswordDialog;
import com.ralrilor.app.cleanes.module.applock.helper.LockManager;
import com.ralrilor.app.cleanes.module.applock.helper.LockVerifier;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements AdLoadListener so a banner that finishes loading later is shown through onAdLoaded,
 * and AppLockDetailView, whose methods turn each verification outcome into a display state.
 */
public class PatternUnLockActivity extends Activity implements
		AdLoadListener, AppLockDetailView {

	/**
	 * Filled by ButterKnife.bind in onCreate; these fields are package-visible because the binding
	 * class assigns them directly.
	 */
	@BindView(R.id.unlock_lock_view)
	PatternLockerView patternLockView;
	@BindView(R.id.unlock_icon)
	ImageView unlockIcon;
	@BindView(R.id.unlock_text)
	TextView unlockText;
	@BindView(R.id.unlock_fail_tip)
	TextView unlockFailTip;
	@BindView(R.id.unlock_layout)
	RelativeLayout unlockLayout;
	@BindView(R.id.tv_forget)
	TextView tvForget;
	@BindView(R.id.unlock_ad)
	NoxBannerView unlockAd;
	@BindView(R.id.et_pwd)
	PasswordEditText etPwd;
	@BindView(R.id.keyboard_view)
	CustomerKeyboardView keyboardView;
	@BindView(R.id.unlock_fail_tip_top)
	TextView unlockFailTipTop;

	private String lockPackageName;
	private ApplicationInfo appInfo;
	private PackageManager packageManager;
	private Drawable appIcon;
	private String appLabel;
	/**
	 * The tip label currently in use: unlockFailTipTop at start and after a banner error,
	 * unlockFailTip once a banner is shown; showState and the countdown write through this
	 * reference.
	 */
	private TextView failTipView;
	private Animation shakeAnim;
	/**
	 * Display states for showState; being constant variables, they can serve as switch case
	 * labels.
	 */
	private final int stateNormal = 1;
	private final int stateShorter = 2;
	private final int stateError = 3;
	private final int stateLocked = 4;
	private CountdownHandler timerHandler;
	/**
	 * Seconds left in the lockout countdown; each CountdownHandler tick shows and then decrements
	 * it.
	 */
	private int remainingSeconds = 0;
	/**
	 * Used only when resuming a stored lockout in handleIntent; onLockedOut starts its countdown
	 * from a literal 30.
	 */
	private final long lockDurationMillis = 30000L;
	/**
	 * Message code for the countdown's self-rescheduling tick; releaseResources removes it along
	 * with all other pending messages.
	 */
	private final int countdownMessage = 100;
	private FindPasswordDialog forgetHelper;
	private LockVerifier presenter;
	/**
	 * From LockManager.getSecretEmail(); when empty the forget link is hidden, otherwise it is
	 * handed to FindPasswordDialog.
	 */
	private String recoveryInfo;
	private AlertDialog unlockSuccessDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// On Lollipop and later the layout draws under a transparent status bar; on KitKat a
		// translucent status bar is requested instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View decorView = window.getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patternunlock_layout);
		ButterKnife.bind(this);
		// Pushes content below the status bar that the window now draws behind.
		setBarPadding(unlockLayout);
		failTipView = unlockFailTipTop;
		// Only one input method is visible: the pattern view in pattern mode, otherwise the number
		// keyboard and its password field.
		tvForget.setText(LockManager.isPatternLockMode() ? R.string.forget_patternlocker : R.string.forget_numberlocker);
		patternLockView.setVisibility(LockManager.isPatternLockMode() ? View.VISIBLE : View.GONE);
		keyboardView.setVisibility(LockManager.isPatternLockMode() ? View.GONE : View.VISIBLE);
		etPwd.setVisibility(LockManager.isPatternLockMode() ? View.GONE : View.VISIBLE);
		presenter = new LockVerifier(this);
		patternLockView.setOnPatternChangedListener(new PatternListener() {
			@Override public void onPatternCleared(PatternLockerView view) {

			}

			@Override public void onPatternStart(PatternLockerView view) {

			}

			@Override public void onPatternCellAdded(PatternLockerView view,
					List<Integer> cellPattern) {

			}

			// Only a finished pattern reaches the verifier; the other pattern callbacks are left
			// empty.
			@Override public void onPatternDetected(PatternLockerView view,
					List<Integer> cellPattern) {
				presenter.verifyPattern(cellPattern);
			}
		});
		// TYPE_NULL keeps the system soft keyboard from appearing, so digits come only from
		// keyboardView, which bindEditText links to the field.
		etPwd.setInputType(InputType.TYPE_NULL);
		keyboardView.bindEditText(etPwd);
		etPwd.setTextChangedListener(new PasswordEditText.PasswordChangeListener() {
			@Override public void onTextTyping(CharSequence password) {

			}

			// Only the entered-text callback triggers verification; partial input is ignored.
			@Override public void onTextEntered(CharSequence password) {
				presenter.verifyNumber(password.toString());
			}
		});
		// Static flags shared through LockManager: both are cleared in releaseResources, and
		// onResume and onPause toggle unlockInProgress as the screen gains and loses the
		// foreground.
		LockManager.unlockInProgress = true;
		LockManager.lockCheckPending = true;
		Intent intent = getIntent();
		// Without the package extra there is nothing to unlock, so the screen closes at once and
		// an error position is tracked.
		if (intent != null && intent.hasExtra("lock_package_name")) {
			if (ApiConfig.flag4) {
				AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_APP_TIMES);
			} else {
				AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_CLOSE);
			}
			// A cached unshown ad is displayed immediately; otherwise a load starts and onAdLoaded
			// shows it. Wrapping the listener in a WeakReference lets this activity be collected
			// while the load is pending.
			boolean hasUnshownAd = LockScreenAdManager.getInstance().hasUnshownAd();
			if (hasUnshownAd) {
				NoxAdBean adBean = LockScreenAdManager.getInstance().takeAd();
				showBanner(adBean);
			} else {
				LockScreenAdManager.getInstance().loadAd(new WeakReference<>((AdLoadListener) this));
			}
		} else {
			exitLock();
			AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_LOCK_ERROR);
		}
	}

	public void setBarPadding(View view) {
		// Top padding becomes status bar height plus 5 dp; left, right and bottom padding stay as
		// they were.
		int height = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.dpToPx(this, 5.0F);
		view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
	}

	@Override protected void onResume() {
		super.onResume();
		LockManager.unlockInProgress = true;
		// The intent is processed once per instance; if handleIntent throws, intentHandled stays
		// false and the next resume tries again.
		if (!intentHandled) {
			try {
				handleIntent(getIntent());
				intentHandled = true;
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LockManager.unlockInProgress = false;
		LockManager.lastForegroundPackage = getPackageName();
	}

	private void handleIntent(Intent intent) {
		if (intent != null && intent.hasExtra("lock_package_name")) {
			lockPackageName = intent.getStringExtra("lock_package_name");
			packageManager = getPackageManager();
			loadAppInfo();
			// A stored lockout start less than 30 s ago resumes the lockout: 12,500 ms elapsed
			// gives (30000 - 12500) / 1000 = 17 s, integer division dropping the half second. With
			// nothing stored, the default 0 makes the elapsed time huge and the normal state is
			// shown.
			long lockTime = KeyValueCache.getInstance().getLong("key_unlock_locking_time", 0L);
			long elapsedTime = System.currentTimeMillis() - lockTime;
			if (elapsedTime < lockDurationMillis) {
				remainingSeconds = (int) ((lockDurationMillis - elapsedTime) / 1000);
				showState(stateLocked);
				// Created lazily and reused, also by onLockedOut.
				if (timerHandler == null) {
					timerHandler = new CountdownHandler();
				}
				timerHandler.sendEmptyMessage(countdownMessage);
			} else {
				showState(stateNormal);
			}
			recoveryInfo = LockManager.getSecretEmail();
			if (!TextUtils.isEmpty(recoveryInfo)) {
				tvForget.setVisibility(View.VISIBLE);
			} else {
				tvForget.setVisibility(View.GONE);
			}
			// The dialog is built on the first click and reused, but the package name is set again
			// on every click.
			tvForget.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (forgetHelper == null) {
						forgetHelper = new FindPasswordDialog(PatternUnLockActivity.this, recoveryInfo);
					}
					forgetHelper.setPackageName(lockPackageName);
					forgetHelper.show();
				}
			});
		} else {
			exitLock();
		}
	}

	private void showState(int stateType) {
		// Runs first for every state value, including ones that fall through to default.
		keyboardView.reset();
		switch (stateType) {
		case stateNormal:
			// Hint text depends on the lock mode; both inputs are re-enabled.
			int hintRes = LockManager.isPatternLockMode() ? R.string.please_input_patternpwd : R.string.please_input_pwd;
			failTipView.setText(hintRes);
			failTipView.setTextColor(Color.WHITE);
			patternLockView.setEnableTouch(true);
			keyboardView.setEnabled(true);
			break;
		case stateShorter:
			patternLockView.setEnableTouch(true);
			keyboardView.setEnabled(true);
			failTipView.setText(getString(R.string.patternlock_shorter));
			failTipView.setTextColor(getResources().getColor(R.color.red));
			// Loaded once and shared by the too-short and error states.
			if (shakeAnim == null) {
				shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
			}
			failTipView.startAnimation(shakeAnim);
			break;
		case stateError:
			patternLockView.setEnableTouch(true);
			keyboardView.setEnabled(true);
			failTipView.setText(getString(R.string.pwd_error));
			failTipView.setTextColor(getResources().getColor(R.color.red));
			if (shakeAnim == null) {
				shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
			}
			failTipView.startAnimation(shakeAnim);
			break;
		// Only this state disables both inputs; the countdown re-enables them through
		// showState(stateNormal) when it runs out.
		case stateLocked:
			failTipView.setText(getString(R.string.try_too_many));
			failTipView.setTextColor(getResources().getColor(R.color.red));
			patternLockView.setEnableTouch(false);
			keyboardView.setEnabled(false);
			break;
		default:
			break;
		}
	}

	private void loadAppInfo() {
		try {
			// Any failure, such as an unknown package, is caught, leaving the icon and label views
			// unchanged.
			appInfo = packageManager.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (appInfo != null) {
				appIcon = packageManager.getApplicationIcon(appInfo);
				if (appIcon != null) {
					unlockIcon.setImageDrawable(appIcon);
				}
				appLabel = packageManager.getApplicationLabel(appInfo).toString();
				if (!TextUtils.isEmpty(appLabel)) {
					unlockText.setText(appLabel);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity; it hands off to LockManager.goToHome.
		LockManager.goToHome(this);
	}

	/**
	 * Each verifier callback maps to one display state: this one to stateShorter, onWrongInput to
	 * stateError, onLockedOut to stateLocked.
	 */
	@Override
	public void onPatternTooShort() {
		showState(stateShorter);
	}

	@Override
	public void onWrongInput() {
		showState(stateError);
	}

	@Override
	public void onLockedOut() {
		// Stores the lockout start so handleIntent can resume it later, then counts down from 30:
		// the tip shows 30 S through 1 S, one per second, and the tick after 1 S restores the
		// normal state.
		showState(stateLocked);
		if (timerHandler == null) {
			timerHandler = new CountdownHandler();
		}
		long currentTimeMillis = System.currentTimeMillis();
		KeyValueCache.getInstance().putLong("key_unlock_locking_time", currentTimeMillis);
		remainingSeconds = 30;
		timerHandler.sendEmptyMessage(countdownMessage);
	}


	@Override
	public void showSuccess() {
		if (patternLockView != null) {
			patternLockView.setEnableAutoClean(false);
		}
		// Publishes the unlocked package in a static LockManager field before the activity closes.
		LockManager.pendingUnlockPackage = lockPackageName;
		// The dialog appears only while the first-unlock flag is still true (its default) and
		// LockManager.isLockSetup() is false; the flag is cleared only once the dialog is actually
		// shown, and every other case finishes straight away.
		if (KeyValueCache.getInstance().getBoolean("key_first_unlocksuc", true) && !LockManager.isLockSetup()) {
			showUnlockSuccessDialog();
		} else {
			finishUnlock();
		}
		// Runs on a background pool thread on both the dialog and the finish path.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override public void run() {
				AppLockManager.getInstance().setLastUnlockTime(lockPackageName, System.currentTimeMillis());
			}
		});
	}

	private boolean isActivityAlive() {
		// Keeps the success dialog from being shown on a finishing or destroyed activity.
		return !isFinishing() && !isDestroyed();
	}

	private void showUnlockSuccessDialog() {
		unlockSuccessDialog = new AlertDialog.Builder(this, R.style.Theme_Custome_Dialog).create();
		View view = View.inflate(this, R.layout.dialog_unlocksuc, null);
		TextView confirmButton = (TextView) view.findViewById(R.id.tv_confim);
		unlockSuccessDialog.setView(view);
		// Confirm, cancel (back or touch outside, as the dialog is cancelable) and the search key
		// all end in finishUnlock.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishUnlock();
			}
		});
		unlockSuccessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				finishUnlock();
			}
		});
		unlockSuccessDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCoder, KeyEvent keyEvent) {
				boolean result = false;
				if (keyCoder == KeyEvent.KEYCODE_SEARCH) {
					finishUnlock();
					result = true;
				}
				return result;
			}
		});
		unlockSuccessDialog.setCancelable(true);
		unlockSuccessDialog.setCanceledOnTouchOutside(true);
		if (isActivityAlive() && unlockSuccessDialog != null && !unlockSuccessDialog.isShowing()) {
			unlockSuccessDialog.show();
			Window window = unlockSuccessDialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			// Width is applied after show(): 81% of screen width, e.g. 1080 px * 0.81 = 874.8,
			// cast down to 874 px.
			attributes.width = (int) (ScreenUtils.getScreenWidth(this) * 0.81f);
			window.setAttributes(attributes);
			KeyValueCache.getInstance().putBoolean("key_first_unlocksuc", false);
		}
	}

	private void finishUnlock() {
		exitLock();
	}

	/**
	 * Resources are released before finish(), and onDestroy releases them again.
	 */
	private void exitLock() {
		releaseResources();
		finish();
	}

	/**
	 * Non-null from the start so releaseResources can stop it even when no banner was shown;
	 * showBanner replaces it.
	 */
	AnimatorSet adAnimatorSet = new AnimatorSet();
	/**
	 * Set by the banner's onShow and read in onDestroy for tracking.
	 */
	private boolean bannerImpressed = false;
	private boolean intentHandled = false;

	public void showBanner(NoxAdBean nativeAd) {
		// Tracked before the null check, so it counts even when there is no banner to show.
		AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SHOW_LOCK_CLICK);
		if (nativeAd != null && nativeAd.getAiadBanner() != null) {
			// show the banner with the SDK's display callback
			unlockAd.loadBanner(nativeAd.getAiadBanner(), new SplashListener() {
				@Override public void onShow() {
					LogUtils.debug("onBannerImpression");
					bannerImpressed = true;
					// The tip shown now moves along to the lower label.
					unlockFailTip.setText(unlockFailTipTop.getText());
					unlockFailTip.setTextColor(unlockFailTipTop.getCurrentTextColor());
					unlockFailTip.setVisibility(View.VISIBLE);
					unlockFailTipTop.setVisibility(View.INVISIBLE);
					// From now on showState and the countdown write to the lower label.
					failTipView = unlockFailTip;
				}

				@Override public void onClose() {
				}

				@Override public void onError(int errorCode, String errorMessage) {
					unlockFailTip.setVisibility(View.INVISIBLE);
					unlockFailTipTop.setVisibility(View.VISIBLE);
					// On a banner error the top label becomes the tip target again.
					failTipView = unlockFailTipTop;
				}
			});
			// Slides the banner in from 200 dp to the right of its place while fading it in, over
			// 500 ms.
			adAnimatorSet = new AnimatorSet();
			ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(unlockAd, "translationX",
					new float[] { ScreenUtils.dpToPx(200.0F), 0f });
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(unlockAd, "alpha",
					new float[] { 0f, 1f });
			adAnimatorSet.playTogether(translateAnimator, alphaAnimator);
			adAnimatorSet.setDuration(500);
			adAnimatorSet.start();
			// Marks this ad as used and starts loading the next one with a null listener, so this
			// activity gets no callback for that load.
			nativeAd.setShowed(true);
			LockScreenAdManager.getInstance().loadAd(null);
		}
	}

	@Override
	public void onAdLoaded(NoxAdBean nativeAd) {
		showBanner(nativeAd);
	}

	@Override
	protected void onDestroy() {
		// Running here too means an activity destroyed without exitLock still clears the
		// LockManager flags, countdown, dialog, animation and banner.
		releaseResources();
		super.onDestroy();
		// When flag4 is set and the banner never reported an impression, a no-show position is
		// tracked.
		if (ApiConfig.flag4) {
			if (!bannerImpressed) {
				AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NO_SHOW_LOCK);
			}
		}
	}

	private void releaseResources() {
		LockManager.unlockInProgress = false;
		LockManager.lockCheckPending = false;
		if (timerHandler != null) {
			// Drops pending countdown ticks so none run after the screen closes.
			timerHandler.removeCallbacksAndMessages(null);
		}
		if (forgetHelper != null) {
			forgetHelper.release();
		}
		dismissDialog();
		if (adAnimatorSet != null) {
			adAnimatorSet.end();
			adAnimatorSet.cancel();
		}
		if (unlockAd != null) {
			// release the banner view
			unlockAd.destroyCurrentAd();
		}
	}

	private void dismissDialog() {
		// Dismisses the dialog whenever it is showing, including during onDestroy.
		if (unlockSuccessDialog != null && unlockSuccessDialog.isShowing()) {
			unlockSuccessDialog.dismiss();
		}
	}

	/**
	 * Inner Handler, created on the main thread, that drives the lockout countdown by re-posting
	 * countdownMessage every second; each tick reads and decrements the outer remainingSeconds and
	 * writes to failTipView.
	 */
	private class CountdownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case countdownMessage:
				if (remainingSeconds > 0) {
					String hintRes = getString(R.string.try_too_many);
					// The post-decrement shows the current value and then lowers it: with 2 left
					// the tip shows "2 S", a second later "1 S", and the next tick, at 0, restores
					// the normal state.
					failTipView.setText(hintRes + "\n" + (remainingSeconds--) + " S");
					sendEmptyMessageDelayed(countdownMessage, 1000L);
				} else {
					showState(stateNormal);
				}
				break;
			}
		}
	}
}
