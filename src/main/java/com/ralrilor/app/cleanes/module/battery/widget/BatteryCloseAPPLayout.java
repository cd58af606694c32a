/*
 * Draws the app-closing screen: a spinning icon with a title and a hint below it, plus app icons
 * that spiral into the spinner. Callers add icons with addIcon, which switches to the animating
 * state, and later end with startClean or cancelClean; onDraw drives every frame, speeding the
 * spinner up while animating and slowing it otherwise. When the spinner reports it has stopped,
 * onDraw tells the CleanListener which ending happened and moves to the done state, after which
 * frames draw nothing.
 */
package com.ralrilor.app.cleanes.module.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.LogUtils;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.model.MemoryBean;

import java.util.ArrayList;
import java.util.List;

public class BatteryCloseAPPLayout extends RelativeLayout {
    private static final int STATE_INIT = 0;
    private static final int STATE_ANIMATING = 1;
    private static final int STATE_CLEANING = 2;
    private static final int STATE_CANCELED = 3;
    private static final int STATE_DONE = 4;
    private final Context context;
    /**
     * Turns true on the first onDraw; decides whether startClean and cancelClean call the listener
     * themselves.
     */
    private boolean hasDraw = false;
    private RotateImageView rotateIcon;
    private int state = STATE_INIT;
    /**
     * Particles are appended and never removed; those whose life has fallen below zero are skipped
     * when drawing.
     */
    private List<FlyParticle> particles = new ArrayList<>();
    private CleanListener cleanListener;
    private TextView tipText;

    public void setmState(int mState) {
        LogUtils.debug("setmState mState = " + mState);
        this.state = mState;
    }

    public int getmState() {
        return state;
    }

    /**
     * Canceled counts as cleaning too, since in both states the spinner is winding down towards a
     * listener callback.
     */
    public boolean isCleaning() {
        return state == STATE_CLEANING || state == STATE_CANCELED;
    }

    public BatteryCloseAPPLayout(Context context) {
        this(context, null);
    }

    public BatteryCloseAPPLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCloseAPPLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        // ViewGroups skip onDraw by default; without this the particles would never be drawn and
        // the spinner never stepped.
        setWillNotDraw(false);
        setPadding(0, ScreenUtils.dpToPx(context, 82.5f), 0, 0);
    }

    private void initViews() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rotateIcon = new RotateImageView(context);
        rotateIcon.setImageResource(R.drawable.battery_rotate_bg);
        rotateIcon.setId(R.id.save_battery_rotate_iv_id);
        addView(rotateIcon, params);

        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView descView = new TextView(context);
        descView.setText(R.string.closing_lagrgepower_app);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        descView.setTextColor(Color.WHITE);
        descView.setGravity(Gravity.CENTER);
        descView.setId(R.id.save_battery_rotate_desc_id);
        params1.topMargin = ScreenUtils.dpToPx(context, 25);
        params1.addRule(RelativeLayout.BELOW, R.id.save_battery_rotate_iv_id);
        addView(descView, params1);

        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.rightMargin = params2.leftMargin = ScreenUtils.dpToPx(context, 28);
        tipText = new TextView(context);
        tipText.setText(R.string.closing_lagrgepower_app_nopermission);
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipText.setTextColor(Color.WHITE);
        tipText.setGravity(Gravity.CENTER);
        params2.addRule(RelativeLayout.BELOW, R.id.save_battery_rotate_desc_id);
        tipText.setAlpha(0.5f);
        addView(tipText, params2);
        // Maximum speed 10 with ramps of 100 gives 0.1 degrees per frame, so the spinner needs
        // about 100 frames to reach full speed and about 100 to stop.
        rotateIcon.setRotateConfig(10, 100, 100);
    }

    public void hideTip() {
        tipText.setVisibility(GONE);
    }

    /**
     * Must run after layout, because FlyParticle reads this view's width and the spinner's top and
     * height to find the centre; postInvalidate allows calls from outside the UI thread and starts
     * the frame loop.
     */
    public synchronized void addIcon(MemoryBean memoryBean, int index) {
        particles.add(new FlyParticle(index, this, rotateIcon, memoryBean.icon));
        setmState(STATE_ANIMATING);
        postInvalidate();
    }

    public void startClean() {
        setmState(STATE_CLEANING);
        // If no frame has been drawn yet, the listener is called here at once instead of after the
        // spinner stops.
        if (!hasDraw && cleanListener != null) {
            cleanListener.onClean();
        }
    }

    public void cancelClean() {
        LogUtils.debug("cancelClean hasDraw = " + hasDraw + "onCleanListener = " + cleanListener);
        setmState(STATE_CANCELED);

        if (!hasDraw && cleanListener != null) {
            LogUtils.debug("hasDraw && onCleanListener != null");
            cleanListener.onCancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        hasDraw = true;
        // Nothing animates before the first icon is added or after a result has been reported.
        if (state == STATE_INIT || state == STATE_DONE) {
            return;
        }
        FlyParticle particle;
        for (int i = 0; i < particles.size(); i++) {
            particle = particles.get(i);
            if (particle.getLife() >= 0) {
                canvas.drawBitmap(particle.getBitmap(), particle.getMatrix(), particle.getPaint());
                // Each particle is drawn at its current position and then stepped, so it appears
                // at every life from 1000 down to 0, which is 101 frames.
                particle.advance();
            }
        }
        LogUtils.debug("ondraw mState = " + state);
        if (state == STATE_ANIMATING) {
            rotateIcon.accelerate();
        } else {
            rotateIcon.decelerate();
        }
        // the tag turns false once the icon has stopped rotating
        if ((Boolean) rotateIcon.getTag()) {
            invalidate();
        } else {
            if (cleanListener != null) {
                // Any state other than cleaning, canceled included, reports onCancel here.
                if (state == STATE_CLEANING) {
                    cleanListener.onClean();
                } else {
                    cleanListener.onCancel();
                }
            }
            // The done state makes later onDraw calls return early, so this path calls the
            // listener only once.
            setmState(STATE_DONE);
        }

    }

    public void setOnCleanListener(CleanListener cleanListener) {
        this.cleanListener = cleanListener;
    }

    public interface CleanListener {

        void onClean();

        void onCancel();

        void onFinish();
    }
}
