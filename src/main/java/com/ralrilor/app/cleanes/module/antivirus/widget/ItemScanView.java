/*
 * A vertical tile made of a 50 dp square area inflated from item_scanview, with a small white text
 * label below it. It first shows a scan in progress and then a result count. startRotation and
 * stopRotation show or hide the circle image and spin it with a repeating animator that is created
 * on first use. showNumber sets the count and runs a flip that turns the scan layout out and the
 * result layout in. setContent and setDuration return this for chaining. setDuration only changes
 * the spin speed if it is called before the first startRotation, because the animator is built
 * once and then reused.
 */
package com.ralrilor.app.cleanes.module.antivirus.widget;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

public class ItemScanView extends LinearLayout {
    private final RelativeLayout rootLayout;
    private final TextView labelView;
    private final ImageView iconView;
    private final ImageView circleView;
    private final TextView numView;
    private final RelativeLayout scanLayout;
    private final RelativeLayout resultLayout;
    private ObjectAnimator rotateAnimator;
    private AnimatorSet flipOutAnimator;
    private AnimatorSet flipInAnimator;
    private final Context context;
    private long duration = 1000;

    public ItemScanView(Context context) {
        this(context, null);
    }

    public ItemScanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The layout is inflated with no parent and then added with explicit square params, which
        // ignore the size given in the layout resource.
        rootLayout = (RelativeLayout) View.inflate(context, R.layout.item_scanview, null);
        int size = ScreenUtils.dpToPx(context, 50);

        addView(rootLayout, new LayoutParams(size, size));

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(0xffffffff);
        labelView.setPadding(0, ScreenUtils.dpToPx(context, 5), 0, 0);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(labelView);

        // These lookups search this view's own tree, so they only succeed because rootLayout was
        // added as a child above.
        circleView = (ImageView) findViewById(R.id.iv_circle);
        iconView = (ImageView) findViewById(R.id.iv_icon);

        numView = (TextView) findViewById(R.id.tv_num);

        scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_result);

    }

    public ItemScanView setContent(int iconRes, String label) {
        labelView.setText(label);
        iconView.setImageResource(iconRes);
        return this;

    }

    public void startRotation(){
        circleView.setVisibility(VISIBLE);
        if (rotateAnimator == null) {
            // Ending at 359 rather than 360 keeps the jump back to 0 at one degree, so the
            // repeating loop shows no duplicated frame.
            rotateAnimator = ObjectAnimator.ofFloat(circleView, "rotation", 0f, 359f);
            rotateAnimator.setDuration(duration);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }

        // The isStarted check means a second call while the circle is spinning does not restart it
        // from 0.
        if(rotateAnimator != null && !rotateAnimator.isStarted()){
            rotateAnimator.start();
        }
    }

    public void stopRotation(){
        circleView.setVisibility(GONE);
        // Cancelling leaves the rotation at its current angle, but the circle is hidden. A later
        // start runs again from the explicit start value of 0.
        if(rotateAnimator != null && rotateAnimator.isStarted()){
            rotateAnimator.cancel();
        }
    }

    public ItemScanView setDuration(long duration){
        this.duration = duration;
        return this;
    }

    public void showNumber(int number){
        numView.setText(String.valueOf(number));
        startFlip();
    }

    @SuppressLint("ResourceType")
    private void startFlip() {
        // Fresh animator sets are loaded on every call, so each showNumber replays the full flip.
        flipInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.flip_anim_in);
        flipOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.flip_anim_out);

        applyCameraDistance();

        // The out-set targets the scanning layout and the in-set targets the result layout. Both
        // are started together, so any offset between the two halves comes from the anim
        // resources.
        flipOutAnimator.setTarget(scanLayout);
        flipInAnimator.setTarget(resultLayout);
        flipOutAnimator.start();
        flipInAnimator.start();

        resultLayout.setVisibility(VISIBLE);
    }

    // a larger camera distance keeps the 3D flip from being distorted
    private void applyCameraDistance() {
        // The distance scales with screen density: at density 3.0 it is 1600 × 3 = 4800 px.
        float distance = 1600 * getResources().getDisplayMetrics().density;
        scanLayout.setCameraDistance(distance);
        resultLayout.setCameraDistance(distance);
    }

}
