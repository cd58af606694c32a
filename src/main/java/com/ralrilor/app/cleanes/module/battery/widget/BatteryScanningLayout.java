/*
 * Shows the battery scanning screen: a ball view with a background image and a rotating image
 * stacked at its centre, a title, and a percentage that counts up. The count's end callback sets
 * scanFinished, which callers read through isScanFinished. startRotate and stopRotate spin and
 * stop the centre image independently of the count.
 */
package com.ralrilor.app.cleanes.module.battery.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;
import com.ralrilor.app.cleanes.common.widget.NoxBallView2;
import com.ralrilor.app.cleanes.common.widget.RaiseNumberAnimTextView;

public class BatteryScanningLayout extends LinearLayout {
    private final Context context;
    private ObjectAnimator rotateAnimator;
    private NoxBallView2 ballView;
    private ImageView bgImage;
    private RaiseNumberAnimTextView tvPercent;
    private ImageView rotateImage;
    /**
     * Starts false; the percent count's end callback sets it to true.
     */
    private boolean scanFinished = false;

    public RaiseNumberAnimTextView getTvPercent() {
        return tvPercent;
    }

    public void setTvPercent(RaiseNumberAnimTextView tvPercent) {
        this.tvPercent = tvPercent;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }

    public BatteryScanningLayout(Context context) {
        this(context, null);
    }

    public BatteryScanningLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryScanningLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LayoutParams params0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Leaves 25dp between the graphic block and the title below it.
        params0.bottomMargin = ScreenUtils.dpToPx(context, 25);
        addView(relativeLayout, params0);

        ballView = new NoxBallView2(context);
        // The ball view fills the width at 305dp high; that height sizes the block unless a
        // centred image is taller.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 305));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(ballView, params);

        // Both images use centred params of their own. rotateImage is added later, so it draws on top
        // of bgImage.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);

        bgImage = new ImageView(context);
        bgImage.setImageResource(R.drawable.battery_scan_bg);
        relativeLayout.addView(bgImage, params2);

        rotateImage = new ImageView(context);
        rotateImage.setImageResource(R.drawable.cpu_rotate);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(rotateImage, params3);

        TextView titleText = new TextView(context);
        titleText.setText(R.string.saving_battery_scannig);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        addView(titleText);

        tvPercent = new RaiseNumberAnimTextView(context);
        // Counts up to a fixed 76 over 3000 ms, shown with a percent suffix.
        tvPercent.setNumberWithAnim(76, 3000L);
        tvPercent.setSuffix("%");
        tvPercent.setAnimEndListener(new RaiseNumberAnimTextView.AnimEndListener() {
            @Override
            public void onValueChanged(float mStartDot) {
            }

            @Override
            public void onRaiseEnd() {
                setScanFinished(true);
            }
        });
        tvPercent.setGravity(Gravity.CENTER);
        tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tvPercent.setTextColor(Color.WHITE);
        addView(tvPercent);
    }

    public void startRotate() {
        // The animator is built on the first call and reused afterwards.
        if (rotateAnimator == null) {
            // Rotation goes from 359 down to 0, one full counter-clockwise turn every 3000 ms,
            // repeated without end; the linear interpolator keeps the speed even across each
            // repeat.
            rotateAnimator = ObjectAnimator.ofFloat(rotateImage, "rotation", 359f, 0f);
            rotateAnimator.setDuration(3000);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        // The isStarted check keeps a second call from restarting the turn at 359 degrees.
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void stopRotate() {
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            // cancel leaves the image at the angle it had reached; a later startRotate runs the
            // same animator again from 359.
            rotateAnimator.cancel();
        }
    }
}
