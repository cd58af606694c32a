/*
 * No-op pause listener for an Animator, so subclasses override only the pause or resume callback
 * they need.
 */
package com.ralrilor.app.cleanes.common.listener;

import android.animation.Animator;

public class PauseAnimatorAdapter implements Animator.AnimatorPauseListener{
    @Override
    public void onAnimationPause(Animator animation) {

    }

    @Override
    public void onAnimationResume(Animator animation) {

    }
}
