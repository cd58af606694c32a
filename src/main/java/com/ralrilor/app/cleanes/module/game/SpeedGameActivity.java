/*
 * Shows a full-screen speed-up screen for one game passed in the intent, then frees memory and
 * launches that game. onCreate reads the bean, starts two counter-rotating rings and calls
 * loadGameInfo. loadGameInfo shows the game's name and icon, starts a progress count toward 86 and
 * runs a memory scan and clean on a background thread. When cleaning ends, the UI thread raises
 * the count to 100, and the end of that raise stops the rings, starts the game's launch activity
 * and finishes the screen. onDestroy sets cancelled so that a late cleanup result does nothing.
 */
package com.ralrilor.app.cleanes.module.game;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLinearLayoutActivity;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.widget.CircleImageView;
import com.ralrilor.app.cleanes.common.widget.RaiseNumberAnimTextView;
import com.ralrilor.app.cleanes.model.AcclerateGameBean;
import com.ralrilor.app.cleanes.module.cleanapp.memory.MemoryManager;

public class SpeedGameActivity extends BaseLinearLayoutActivity {
    @BindView(R.id.iv_outter_ring)
    ImageView ivOutterRing;
    @BindView(R.id.iv_inner_ring)
    ImageView ivInnerRing;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.iv_game_icon)
    CircleImageView ivGameIcon;
    @BindView(R.id.tv_speeding)
    RaiseNumberAnimTextView tvSpeeding;

    /**
     * Package of the last game started from this screen; it stays empty until a launch goes
     * through and, being static, is shared across instances.
     */
    public static String lastLaunchedPackage = "";
    /**
     * Created eagerly so that onDestroy and onRaiseEnd can use it; onRaiseEnd sets it to null once
     * the rings are stopped, which is why both places check for null.
     */
    private AnimatorSet rotationAnimator = new AnimatorSet();
    private AcclerateGameBean gameBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_speeding_game, true);
        setRootBackground(R.color.clean_blue);
        setTitleBarVisible(false);
        ButterKnife.bind(this);
        Parcelable parcelableExtra = getIntent().getParcelableExtra("acclerateGameBean");
        // Without the bean there is nothing to show or launch, so the screen closes before any
        // animation or background work starts.
        if (parcelableExtra == null) {
            finish();
            return;
        }
        gameBean = (AcclerateGameBean) parcelableExtra;
        startRingAnimation();
        loadGameInfo();
    }

    private void startRingAnimation() {

        ObjectAnimator outterAnim = ObjectAnimator.ofFloat(ivOutterRing, "rotation", new float[]{0.0f, 359.5f});
        ObjectAnimator innerAnim = ObjectAnimator.ofFloat(ivInnerRing, "rotation", new float[]{0.0f, -359.5f});

        outterAnim.setDuration(10000);
        outterAnim.setRepeatCount(ValueAnimator.INFINITE);
        innerAnim.setDuration(10000);
        innerAnim.setRepeatCount(ValueAnimator.INFINITE);

        // Both rings turn once every 10000 ms without end, the inner one backwards. The linear
        // interpolator set on the set keeps their speed even instead of easing at each repeat.
        rotationAnimator.playTogether(outterAnim, innerAnim);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    private void loadGameInfo() {
        tvGameName.setText(gameBean.name);
        PackageInfo packageInfo;
        try {
            // If the package is not installed or the lookup throws, packageInfo stays null and the
            // icon from the layout is kept.
            packageInfo = this.getPackageManager().getPackageInfo(gameBean.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        Drawable loadIcon = null;
        if (packageInfo != null) {
            loadIcon = packageInfo.applicationInfo.loadIcon(this.getPackageManager());
        }
        if (loadIcon != null) {
            ivGameIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivGameIcon.setImageDrawable(loadIcon);
        }
        // Free memory in the background, then complete the progress and launch the game
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed scan is ignored so that cleanAll still runs. Exceptions from
                    // cleanAll are not caught.
                    MemoryManager.getInstance().scan();
                } catch (Exception e) {
                }
                MemoryManager.getInstance().cleanAll();
                // The result is posted to the UI thread. Because loadGameInfo itself runs there,
                // this block runs only after the count toward 86 below has been started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cleanupDone = true;
                        // After onDestroy the views must not be animated and the game must not be
                        // launched, so the result is dropped.
                        if(cancelled){
                            return;
                        }
                        tvSpeeding.setAnimEndListener(null);
                        // The count goes to 100 over 1600 ms. The launching listener is attached
                        // only to this raise, not to the slower raise toward 86.
                        tvSpeeding.setNumberWithAnim(100, 1600);
                        tvSpeeding.setAnimEndListener(new RaiseNumberAnimTextView.AnimEndListener() {
                            @Override
                            public void onValueChanged(float value) {

                            }

                            @Override
                            public void onRaiseEnd() {
                                if (rotationAnimator != null && rotationAnimator.isRunning()) {
                                    rotationAnimator.pause();
                                    rotationAnimator.cancel();
                                    rotationAnimator = null;
                                }
                                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(gameBean.packageName);
                                // The game starts only when it has a launch intent and this
                                // activity is still alive. The screen finishes in every case, so a
                                // game without a launcher activity just closes it.
                                if (launchIntent != null && DeviceUtils.isActivityAlive(SpeedGameActivity.this)) {
                                    SpeedGameActivity.this.startActivity(launchIntent);
                                    lastLaunchedPackage = gameBean.packageName;
                                }
                                SpeedGameActivity.this.finish();
                            }
                        });
                    }
                });
            }
        });
        // Progress first climbs toward 86 over 3000 ms while cleanup runs; its end listener is
        // empty, so reaching 86 neither launches nor finishes anything.
        tvSpeeding.setNumberWithAnim(86, 3000);
        tvSpeeding.setAnimEndListener(new RaiseNumberAnimTextView.AnimEndListener() {
            @Override
            public void onValueChanged(float value) {

            }

            @Override
            public void onRaiseEnd() {

            }
        });
    }

    volatile boolean cleanupDone = false;
    volatile boolean cancelled = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting cancelled here stops the pending UI-thread block from animating or launching if
        // cleanup ends after the screen is gone.
        cancelled = true;
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        tvSpeeding.cancelAnimation();
    }
}
