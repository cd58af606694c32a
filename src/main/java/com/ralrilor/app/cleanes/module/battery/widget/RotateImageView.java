/*
 * An ImageView whose rotation is stepped by hand on each call to accelerate or decelerate, the
 * speed ramping up to a maximum and down to zero by fixed amounts per call. Its view tag is a
 * Boolean, set true at construction and set false once decelerate finds the speed at or below
 * zero, which tells a caller it has stopped.
 */
package com.ralrilor.app.cleanes.module.battery.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RotateImageView extends AppCompatImageView {
    private final long DEFAULT_ACCEL_DURATION = 1000;
    private final long DEFAULT_DECEL_DURATION = 1000;
    private final long DEFAULT_STEP = 1;
    private final long DEFAULT_MAX_SPEED = 10;
    private long accelDuration = DEFAULT_ACCEL_DURATION;
    private long decelDuration = DEFAULT_DECEL_DURATION;
    private long step = DEFAULT_STEP;
    private long maxSpeed = DEFAULT_MAX_SPEED;
    private float speed = 0f;
    private float accelPerFrame = 0f;
    private float decelPerFrame = 0f;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTag(Boolean.valueOf(true));
    }

    /**
     * The per-call change is maxSpeed divided by the ramp length in steps; e.g. speed 10, duration
     * 100 and step 1 give 0.1 degrees per call. Until this is called both rates are 0, so
     * accelerate never speeds up and the first decelerate marks the view stopped.
     */
    public void setRotateConfig(long speed, long accelDuration, long decelDuration) {
        this.maxSpeed = speed;
        this.accelDuration = accelDuration;
        this.decelDuration = decelDuration;
        accelPerFrame = maxSpeed / ((float) accelDuration / step);
        decelPerFrame = maxSpeed / ((float) decelDuration / step);
    }

    public void accelerate() {
        // The check comes before the addition, so speed can end slightly above maxSpeed.
        if (speed < maxSpeed) {
            speed += accelPerFrame;
        }
        setRotation(getRotation() + speed);
    }

    public void decelerate() {
        // The reset branch runs on the call after speed drops to zero or below; only the
        // constructor sets the tag to true, so once false it stays false.
        if (speed > 0) {
            speed -= decelPerFrame;
        } else {
            speed = 0;
            setTag(Boolean.valueOf(false));
        }
        setRotation(getRotation() + speed);
    }

}
