/*
 * An ImageView that rotates itself continuously at a constant speed. The animator is built on the
 * first startRotation, using the duration and direction set at that time, and is then reused.
 * stopRotation and release cancel it, and a later start begins again from the initial angle.
 */
package com.ralrilor.app.cleanes.module.antivirus.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    private ValueAnimator animator;
    /**
     * One full turn takes 3000 ms unless setDuration is called first.
     */
    private final long defaultDuration = 3000;
    private long duration = defaultDuration;
    private boolean reverse = false;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**开始动画*/
    public void startRotation(){
        if (animator == null) {
            if(reverse){
                // Going from 359 down to 0 turns the image counter-clockwise.
                animator = ObjectAnimator.ofFloat(this, "rotation", 359f, 0);
            }else{
                animator = ObjectAnimator.ofFloat(this, "rotation", 0, 359f);
            }
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }

        // This guard keeps repeated calls from restarting a rotation that is already running.
        if(animator != null && !animator.isStarted()){
            animator.start();
        }
    }

    /**停止动画*/
    public void stopRotation(){
        if(animator != null && animator.isStarted()){
            animator.cancel();
        }
    }

    /**设置动画时长 需在首次startRotation前设置才会生效*/
    public RotateImageView setDuration(long duration){
        this.duration = duration;
        return this;
    }

    /**逆时针转动 需在首次startRotation前设置才会生效*/
    public RotateImageView setReverse(boolean reverse){
        this.reverse = reverse;
        return this;
    }

    /**释放资源*/
    public void release(){
        stopRotation();
    }

}
