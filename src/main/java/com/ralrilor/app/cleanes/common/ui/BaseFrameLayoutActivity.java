/*
 * Builds the screen's views in code. wrapWithTitleBar stacks a title bar over the inflated layout
 * in a vertical page and places that page in a FrameLayout. An optional first view lies on top,
 * fades out after a delay and is then removed. The title and right-hand text views are kept in
 * fields so onTitleChanged and the setters can update them. Both fields stay null until
 * wrapWithTitleBar runs, and until then the setters do nothing.
 */
package com.ralrilor.app.cleanes.common.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.ViewUtils;

/**
 * A screen whose content (with a title bar on top) lies in a FrameLayout, with a first view laid
 * over it that fades away once the screen is shown.
 */
public class BaseFrameLayoutActivity extends BaseActivity {

    /**
     * The first view stays fully shown for 800 ms and then fades for 400 ms, so it is gone about
     * 1.2 s after the call.
     */
    private static final long FIRST_VIEW_DELAY_MS = 800;
    private static final long FIRST_VIEW_FADE_MS = 400;

    private TextView titleText;
    private TextView rightText;

    protected void wrapWithTitleBar(final View firstView, int layoutRes) {
        final FrameLayout frame = new FrameLayout(this);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setFitsSystemWindows(true);
        ViewGroup bar = ViewUtils.createTitleBar(this, (View.OnClickListener) this);
        titleText = (TextView) bar.findViewById(R.id.top_title_id);
        rightText = (TextView) bar.findViewById(R.id.top_right_id);
        titleText.setText(getTitle());
        page.addView(bar);
        // A height of 0 with weight 1 lets the content fill whatever height the title bar leaves.
        page.addView(getLayoutInflater().inflate(layoutRes, page, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        frame.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (firstView != null) {
            frame.addView(firstView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            firstView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstView.animate().alpha(0).setDuration(FIRST_VIEW_FADE_MS).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // An alpha-0 view still takes touches, so removing it after the fade
                            // frees the page below.
                            frame.removeView(firstView);
                        }
                    });
                }
            }, FIRST_VIEW_DELAY_MS);
        }
        setContentView(frame);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /** Shows the right text when it is not empty. */
    public void setRightText(String text) {
        if (rightText != null) {
            rightText.setText(text);
            // An empty text leaves the visibility as it was; only setRightVisible(false) hides it.
            if (!TextUtils.isEmpty(text)) {
                rightText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightVisible(boolean visible) {
        if (rightText != null) {
            rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
