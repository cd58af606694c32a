/*
 * Drives a full-screen memory-cleaning animation: a bobbing rocket over flickering stars and
 * falling meteors, with app icons flying in from both sides toward the rocket, then a fly-up exit.
 * attachTo inflates the layout into the given container, binds the views and starts the looping
 * main set. The owner then calls startCleaning, feeds icons through addAppIcon, and ends with
 * pauseCleaning, stopCleaning or cancelAnimations. The int state field gates these calls, and
 * pausing the main set is what triggers launchRocket. The end of the exit set reports
 * onRocketLaunched through the Callback at most once per attachTo.
 */
package com.ralrilor.app.cleanes.module.cleanapp.memory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.listener.AnimEndAction;
import com.ralrilor.app.cleanes.common.listener.AnimatorEndListener;
import com.ralrilor.app.cleanes.common.listener.PauseAnimatorAdapter;
import com.ralrilor.app.cleanes.common.utils.DeviceUtils;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.widget.CircleImageView;
import com.ralrilor.app.cleanes.model.MemoryBean;

import java.util.ArrayList;
import java.util.Random;

public class CleanAnimPresent {

    @BindView(R.id.star_bg)
    View starBg;
    @BindView(R.id.fl_left_app)
    FrameLayout flLeftApp;
    @BindView(R.id.fl_right_app)
    FrameLayout flRightApp;
    @BindView(R.id.iv_left_big_meteor)
    ImageView ivLeftBigMeteor;
    @BindView(R.id.iv_right_small_meteor)
    ImageView ivRightSmallMeteor;
    @BindView(R.id.iv_left_small_meteor)
    ImageView ivLeftSmallMeteor;
    @BindView(R.id.iv_middle_meteor)
    ImageView ivMiddleMeteor;
    @BindView(R.id.iv_right_big_meteor)
    ImageView ivRightBigMeteor;
    @BindView(R.id.ivRocket)
    ImageView ivRocket;
    @BindView(R.id.iv_rocket_flame)
    ImageView ivRocketFlame;
    @BindView(R.id.lly_rocket)
    LinearLayout llyRocket;
    @BindView(R.id.tv_speeding)
    TextView tvSpeeding;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.ll_memory_size)
    LinearLayout llMemorySize;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    private ViewGroup container;

    private View rootView;
    private Context context;
    private AnimatorSet mainAnimator;
    private AnimatorSet exitAnimator;
    /**
     * Holds every icon fly set, one added per flown icon, so cancelAnimations can cancel any still
     * running.
     */
    private ArrayList<AnimatorSet> sideAnimators = new ArrayList<>();
    private Callback callback;
    private boolean running = false;
    /**
     * Static, so it is shared by all instances; while it is null, addAppIcon skips beans that
     * carry no icon of their own.
     */
    public static Drawable defaultAppIcon;

    /**
     * Lifecycle events reported to the owner; each call site checks for a null callback first.
     */
    public interface Callback {
        void onCleanStarted();
        void onCleanStopped();
        void onRocketLaunched();
    }

    /**
     * Values for state; previousState keeps the value stopCleaning replaced, so it can tell
     * whether a pause came first.
     */
    public static final int STATE_INIT    = 0;
    public static final int STATE_ANIMATING = 1;
    public static final int STATE_CLEANING  = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED   = 4;
    private int state = STATE_INIT;
    private int previousState = STATE_INIT;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    /**
     * Filled by showMemoryInfo: on Android O it holds one resource-formatted string and an empty
     * second entry, otherwise whatever DeviceUtils.formatFileSize returns.
     */
    private String[] memorySizeTexts;

    /**
     * Only stores its inputs; no view exists until attachTo. appCount is both the progress
     * denominator and the cap on the icon index.
     */
    public CleanAnimPresent(Context context, long memorySize, int appCount) {
        this.context = context;
        this.memorySize = memorySize;
        this.appCount = appCount;
    }

    private long memorySize;
    private int appCount;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The order matters: rootView is added and bound before showMemoryInfo touches tvSpeeding.
     * Fresh animator sets and a reset exitNotified let each attach report its own launch.
     */
    public void attachTo(ViewGroup container) {
        this.container = container;
        setState(STATE_ANIMATING);
        rootView = View.inflate(context, R.layout.activity_cleaning_memory, null);
        ivRocket = new ImageView(context);
        mainAnimator = new AnimatorSet();
        exitAnimator = new AnimatorSet();
        exitNotified = false;
        container.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, rootView);
        showMemoryInfo();
    }

    private void showMemoryInfo() {
        // On Android O the raw memorySize number goes into the string resource unformatted.
        if (DeviceUtils.isAndroidO()) {
            memorySizeTexts = new String[]{context.getResources().getString(R.string.memory_clean_num_up,
                    String.valueOf(memorySize)), ""};
        } else {
            memorySizeTexts = DeviceUtils.formatFileSize(memorySize);
        }
        tvSpeeding.setVisibility(View.VISIBLE);
        llMemorySize.setVisibility(View.VISIBLE);
        startRocketAnimation();
    }

    /**
     * Acts only from STATE_ANIMATING, so repeated calls, or calls after a pause or stop, change
     * nothing and fire no onCleanStarted.
     */
    public void startCleaning() {
        if (getState() == STATE_ANIMATING) {
            setState(STATE_CLEANING);
            Callback cb = callback;
            if (cb != null) {
                cb.onCleanStarted();
            }
        }
    }

    /**
     * Runs from any state and cancels the main and exit sets but not the icon sets. If the
     * previous state was STATE_PAUSED, onCleanStopped is skipped; for example, pauseCleaning
     * followed by stopCleaning reports no stop. The progress text is then forced to appCount of
     * appCount.
     */
    public void stopCleaning() {
        previousState = state;
        setState(STATE_STOPPED);
        if (mainAnimator != null) {
            mainAnimator.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        if (previousState != STATE_PAUSED) {
            if (callback != null) {
                callback.onCleanStopped();
            }
        }
        tvSpeeding.setText(context.getString(R.string.clean_app_percent, appCount, appCount));
    }

    /**
     * Acts only from STATE_CLEANING. A running main set is paused, and its pause listener launches
     * the rocket. Otherwise launchRocket is called directly, so the exit still plays. Either way
     * the rocket launches once per pause.
     */
    public void pauseCleaning() {
        LogUtils.debug("cleanFinish getmState() = " + getState());
        if (getState() == STATE_CLEANING) {
            setState(STATE_PAUSED);
            if (mainAnimator != null && mainAnimator.isStarted()) {
                mainAnimator.pause();
            } else {
                launchRocket();
            }
            tvSpeeding.setText(context.getString(R.string.clean_app_percent, appCount, appCount));
        }
    }

    /**
     * Cancels every set, including the icon sets, without any callback. Once stopCleaning has set
     * STATE_STOPPED, this returns at once.
     */
    public void cancelAnimations() {
        if (getState() != STATE_STOPPED) {
            setState(STATE_STOPPED);

            if (mainAnimator != null) {
                mainAnimator.cancel();
            }

            if (exitAnimator != null) {
                exitAnimator.cancel();
            }

            for (AnimatorSet animSet : sideAnimators) {
                if (animSet != null) {
                    animSet.cancel();
                }
            }
        }
    }

    /**
     * Plays eight looping animators together: the rocket bobs 75dp down and back at 750ms per leg,
     * the star layer fades 0 to 1 and back every 600ms, and the flame squashes every 100ms. Five
     * meteors fall from above to 500dp with different durations and delays, so they never move in
     * lockstep.
     */
    private void startRocketAnimation() {
        showMeteors();

        ivRocket.setVisibility(View.VISIBLE);

        ObjectAnimator translateY = ObjectAnimator.ofFloat(llyRocket, "translationY", 0f, ScreenUtils.dpToPx(75));
        translateY.setRepeatCount(ValueAnimator.INFINITE);
        translateY.setDuration(750);
        translateY.setInterpolator(new DecelerateInterpolator());
        translateY.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(starBg, "alpha", 0f, 1.0f);
        bgAlphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        bgAlphaAnim.setDuration(600);
        bgAlphaAnim.setInterpolator(new LinearInterpolator());
        bgAlphaAnim.setRepeatMode(ValueAnimator.REVERSE);

        // A zero pivot keeps the flame's top edge attached to the rocket, so squashing pulls only
        // its bottom upward.
        ivRocketFlame.setPivotY(0);
        ObjectAnimator flameTransUpY = ObjectAnimator.ofFloat(ivRocketFlame, "scaleY", 1.0f, 0.25f);
        flameTransUpY.setRepeatCount(ValueAnimator.INFINITE);
        flameTransUpY.setDuration(100);
        flameTransUpY.setRepeatMode(ValueAnimator.REVERSE);

        // No repeat mode is set, so the default RESTART makes each meteor jump back to the top
        // after every fall.
        ObjectAnimator leftMeteorAnim1 = ObjectAnimator.ofFloat(ivLeftBigMeteor,
                "translationY", -ScreenUtils.dpToPx(233), ScreenUtils.dpToPx(500));
        leftMeteorAnim1.setRepeatCount(ValueAnimator.INFINITE);
        leftMeteorAnim1.setDuration(1000);

        ObjectAnimator leftMeteorAnim2 = ObjectAnimator.ofFloat(ivLeftSmallMeteor,
                "translationY", -ScreenUtils.dpToPx(96), ScreenUtils.dpToPx(500));
        leftMeteorAnim2.setRepeatCount(ValueAnimator.INFINITE);
        leftMeteorAnim2.setDuration(2300);

        ObjectAnimator leftMeteorAnim3 = ObjectAnimator.ofFloat(ivMiddleMeteor,
                "translationY", -ScreenUtils.dpToPx(233), ScreenUtils.dpToPx(500));
        leftMeteorAnim3.setRepeatCount(ValueAnimator.INFINITE);
        leftMeteorAnim3.setDuration(1000);

        ObjectAnimator rightMeteorAnim1 = ObjectAnimator.ofFloat(ivRightSmallMeteor,
                "translationY", -ScreenUtils.dpToPx(96), ScreenUtils.dpToPx(500));
        rightMeteorAnim1.setRepeatCount(ValueAnimator.INFINITE);
        rightMeteorAnim1.setDuration(2000);

        ObjectAnimator rightMeteorAnim2 = ObjectAnimator.ofFloat(ivRightBigMeteor,
                "translationY", -ScreenUtils.dpToPx(233), ScreenUtils.dpToPx(500));
        rightMeteorAnim2.setRepeatCount(ValueAnimator.INFINITE);
        rightMeteorAnim2.setDuration(1200);

        leftMeteorAnim3.setStartDelay(100);
        rightMeteorAnim1.setStartDelay(120);

        if (mainAnimator == null) {
            mainAnimator = new AnimatorSet();
        }
        mainAnimator.play(translateY).with(leftMeteorAnim1).with(leftMeteorAnim3).with(flameTransUpY)
                .with(leftMeteorAnim2).with(bgAlphaAnim).with(rightMeteorAnim1).with(rightMeteorAnim2);
        mainAnimator.start();
        // Pausing the looping animation is the signal to launch the rocket
        mainAnimator.addPauseListener(new PauseAnimatorAdapter() {
            @Override
            public void onAnimationPause(Animator animation) {
                CleanAnimPresent.this.launchRocket();
            }
        });
    }

    /**
     * Starting from the rocket's current translationY avoids a jump from wherever the bob left it.
     * The rocket flies to -300dp over 1000ms, while the accelerating fade runs from 300ms to
     * 800ms, so it vanishes before the climb ends.
     */
    private void launchRocket() {
        hideMeteors();
        ObjectAnimator flyUpAnim = ObjectAnimator.ofFloat(llyRocket, "translationY", llyRocket.getTranslationY(), ScreenUtils.dpToPx(-300));
        flyUpAnim.setDuration(1000);
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(llyRocket, "alpha", 1.0f, 0f);
        fadeOutAnim.setInterpolator(new AccelerateInterpolator());
        fadeOutAnim.setDuration(500);
        fadeOutAnim.setStartDelay(300);
        if (mainAnimator == null) {
            mainAnimator = new AnimatorSet();
        }
        exitAnimator.play(flyUpAnim).with(fadeOutAnim);
        exitAnimator.addListener(new AnimEndAction() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivRocket.setVisibility(View.GONE);
                if (callback != null && !exitNotified) {
                    exitNotified = true;
                    callback.onRocketLaunched();
                }
            }
        });
        exitAnimator.start();
    }
    boolean exitNotified;

    /**
     * index is zero-based: idx = index + 1, capped at appCount, so the progress text never exceeds
     * the total. Odd idx goes left and even goes right; for example, index 0 gives idx 1 on the
     * left, and index 1 gives idx 2 on the right. With appCount 3, index 5 gives idx 3 on the
     * left. When neither bean.icon nor defaultAppIcon is set, it returns before adding any view or
     * updating the text.
     */
    public void addAppIcon(MemoryBean bean, int index) {
        int idx = index + 1;
        if (idx > appCount) {
            idx = appCount;
        }
        boolean leftAppear = idx % 2 == 1;
        FrameLayout flBg = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        ImageView iv = new ImageView(context);
        // A 67dp background disc holds the 50dp circular app icon centered on top of it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) ScreenUtils.dpToPx(67), (int) ScreenUtils.dpToPx(67));
        lp.gravity = Gravity.CENTER;
        iv.setImageResource(R.drawable.ic_clean_app_bg);
        iv.setLayoutParams(lp);
        CircleImageView circleImageView = new CircleImageView(context);
        circleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bean.icon != null) {
            circleImageView.setImageDrawable(bean.icon);
        } else {
            if (defaultAppIcon == null) {
                return;
            }
            circleImageView.setImageDrawable(defaultAppIcon);
        }
        FrameLayout.LayoutParams ivLp = new FrameLayout.LayoutParams((int) ScreenUtils.dpToPx(50), (int) ScreenUtils.dpToPx(50));
        ivLp.gravity = Gravity.CENTER;
        circleImageView.setLayoutParams(ivLp);
        flBg.addView(iv);
        flBg.addView(circleImageView);
        // nextInt has an exclusive bound, so the top margin falls between 20dp and just under
        // 150dp.
        layoutParams.topMargin = (new Random().nextInt((int) ScreenUtils.dpToPx(130)) + (int) ScreenUtils.dpToPx(20));
        LogUtils.debug("leftAppear = " + leftAppear);
        if (leftAppear) {
            layoutParams.gravity = Gravity.LEFT;
            flLeftApp.addView(flBg, layoutParams);
            // The icon starts 30dp out toward its own side, and flyAppIconAfterLayout animates it
            // only after it has been measured.
            flBg.setTranslationX(-(int) ScreenUtils.dpToPx(30));
            flyAppIconAfterLayout(flLeftApp, flBg, leftAppear);
        } else {
            layoutParams.gravity = Gravity.RIGHT;
            flRightApp.addView(flBg, layoutParams);
            flBg.setTranslationX((int) ScreenUtils.dpToPx(30));
            flyAppIconAfterLayout(flRightApp, flBg, leftAppear);
        }
        tvSpeeding.setText(context.getString(R.string.clean_app_percent, idx, appCount));
        tvAppName.setText(bean.name);
    }

    /**
     * Left icons move until their unscaled right edge reaches the group's center. With a group
     * width of 400px, an icon width of 67px and left 0, the target is 400/2 - 67 - 0 = 133. Right
     * icons shift left by half the group width. The icon drops by the gap between the rocket's top
     * and its own, shrinks to 0.3 by 0.35, and fades slowly before a late drop to 0.1.
     */
    private void flyAppIcon(final ViewGroup appGroup, final View v, final boolean leftAppear) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(v, "translationX", v.getTranslationX(), leftAppear ? appGroup.getWidth() / 2 - v.getWidth() - v.getLeft() : -appGroup.getWidth() / 2 );
        ObjectAnimator translationY = ObjectAnimator.ofFloat(v, "translationY", 0f, llyRocket.getTop() - v.getTop());

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 0.3f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0.35f);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.95f, 0.1f);

        AnimatorSet set = new AnimatorSet();
        sideAnimators.add(set);
        set.play(translationX).with(translationY)
                .with(scaleXAnim).with(scaleYAnim)
                .with(alphaAnim);
        set.setDuration(500);
        set.setStartDelay(200);
        set.start();
        // Removes the icon from its side group when the flight ends, so finished icons do not pile
        // up.
        set.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                appGroup.removeView(v);
            }
        });
    }

    private void flyAppIconAfterLayout(final ViewGroup appGroup, final View v, final boolean leftAppear) {
        // Waits for the first layout so the icon's size and position are known.
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Unregistering on the first layout means later layout passes cannot start a
                // second flight for the same icon.
                view.removeOnLayoutChangeListener(this);
                flyAppIcon(appGroup, v, leftAppear);
            }
        });
    }

    private void showMeteors() {
        ivLeftBigMeteor.setVisibility(View.VISIBLE);
        ivRightSmallMeteor.setVisibility(View.VISIBLE);
        ivMiddleMeteor.setVisibility(View.VISIBLE);
        ivRightBigMeteor.setVisibility(View.VISIBLE);
        ivLeftSmallMeteor.setVisibility(View.VISIBLE);
    }

    /**
     * Called as the rocket launches; the meteor animators keep running in the main set, but their
     * views are GONE.
     */
    private void hideMeteors() {
        ivLeftBigMeteor.setVisibility(View.GONE);
        ivRightSmallMeteor.setVisibility(View.GONE);
        ivMiddleMeteor.setVisibility(View.GONE);
        ivRightBigMeteor.setVisibility(View.GONE);
        ivLeftSmallMeteor.setVisibility(View.GONE);
    }


}
