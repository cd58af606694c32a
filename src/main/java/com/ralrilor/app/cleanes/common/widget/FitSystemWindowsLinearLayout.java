package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.ralrilor.app.cleanes.common.listener.CleanActionListener;

/**
 * Root of the clean overlays. It pads itself by the system bars and turns the back key into the
 * listener's cancel.
 */
public class FitSystemWindowsLinearLayout extends LinearLayout {

    private CleanActionListener listener;

    /**
     * @param needAdjustResize true when the overlay should also give way to the soft keyboard
     */
    public FitSystemWindowsLinearLayout(Context context, boolean needAdjustResize) {
        super(context);
        setFitsSystemWindows(needAdjustResize);
        setFocusableInTouchMode(true);
    }

    public void setNoxShadowTouchEventListener(CleanActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onCancelClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
