/*
 * start builds three ObjectAnimators that drive WaveView by property name through its
 * setWaveShiftRatio, setWaterLevelRatio and setAmplitudeRatio setters, and plays them together in
 * one AnimatorSet. cancel stops that set. Two of the animators repeat without end, so the set
 * keeps running until cancel is called.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates a WaveView: the waves roll sideways for ever, the water rises to half height and the
 * crests swell and settle.
 */
public class WaveHelper {

    private final WaveView waveView;
    private AnimatorSet animatorSet;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        // Stopping any running set first keeps repeated start calls from stacking animations on
        // the same view.
        cancel();
        List<Animator> animators = new ArrayList<>();

        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        animators.add(shift);

        // This animator runs once: the level rises from empty to half over ten seconds, slowing
        // near the end, and then stays there.
        ObjectAnimator level = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.5f);
        level.setDuration(10000);
        level.setInterpolator(new DecelerateInterpolator());
        animators.add(level);

        // Reverse mode makes the crests grow over five seconds and then shrink back, over and
        // over.
        ObjectAnimator amplitude = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        amplitude.setInterpolator(new LinearInterpolator());
        animators.add(amplitude);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
            // Clearing the field makes a second cancel call do nothing.
            animatorSet = null;
        }
    }
}
