/*
 * Scales view sizes from a 720x1280 design to the current screen. computeScale stores the factor
 * in the static scale field, which scaleSize and every scaling method read; it must run before
 * views are scaled, and until then the factor is 1. scaleView walks a view tree depth first and
 * scales each descendant's padding, fixed size and margins. Each view is marked with a tag so that
 * later calls do not scale it again and compound the factor.
 */
package com.ralrilor.app.cleanes.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrilor.app.cleanes.R;

import java.lang.reflect.Method;

public class ScaleUtils {

    public static final float DESIGN_WIDTH = 720;
    public static final float DESIGN_HEIGHT = 1280;
    public static float scale = 1;

    public static float computeScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The smaller ratio keeps the design inside both dimensions; for example 1080x2160 gives
        // min(1.5, 1.6875) = 1.5. The height comes from getScreenHeight, not from dm.heightPixels.
        scale = Math.min((width / DESIGN_WIDTH), (getScreenHeight(context) / DESIGN_HEIGHT));
        return scale;
    }

    public static int scaleSize(int size) {
        // Rounding up keeps small positive sizes from dropping to zero; for example 1 px at scale
        // 0.5 stays 1.
        return (int) Math.ceil(scale * size);
    }

    public static void scaleView(View parent) {
        if (parent != null) {
            // For a ViewGroup only its descendants are scaled; the root group's own padding and
            // params are left as they are.
            if (parent instanceof ViewGroup) {
                scaleChildren((ViewGroup) parent);
            } else {
                scaleViewIfUnscaled(parent);
            }
        }
    }

    private static void scaleChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Nested groups are entered first and then scaled themselves, so each group and
                // its children get the factor once.
                scaleChildren((ViewGroup) child);
            }
            scaleViewIfUnscaled(child);
        }
    }

    private static void scaleViewIfUnscaled(View view) {
        // A Boolean true tag marks a view as done; a missing or non-Boolean tag counts as not
        // scaled.
        Object flag = view.getTag(R.id.is_scale_size_tag);
        boolean isScaleByTag = false;
        if (flag instanceof Boolean) {
            isScaleByTag = (boolean) flag;
        }
        if (!isScaleByTag) {
            scaleViewLayout(view);
            view.setTag(R.id.is_scale_size_tag, true);
        }
    }

    public static void scaleViewLayout(View view) {
        if (view != null) {
            view.setPadding(scaleSize(view.getPaddingLeft()), scaleSize(view.getPaddingTop()),
                    scaleSize(view.getPaddingRight()), scaleSize(view.getPaddingBottom()));
            ViewGroup.LayoutParams p = view.getLayoutParams();
            if (p != null) {
                // Only fixed positive sizes change; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are
                // kept as they are.
                if (p.width > 0)
                    p.width = scaleSize(p.width);
                if (p.height > 0)
                    p.height = scaleSize(p.height);
                if (p instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) p;
                    int top = scaleSize(mlp.topMargin);
                    int left = scaleSize(mlp.leftMargin);
                    int bottom = scaleSize(mlp.bottomMargin);
                    int right = scaleSize(mlp.rightMargin);
                    mlp.topMargin = top;
                    mlp.leftMargin = left;
                    mlp.bottomMargin = bottom;
                    mlp.rightMargin = right;
                }
                // Setting the params again makes the view apply the changed size and margins.
                view.setLayoutParams(p);
            }
        }
    }


    private static void scaleCompoundDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null)
            scaleDrawable(left);
        if (right != null)
            scaleDrawable(right);
        if (top != null)
            scaleDrawable(top);
        if (bottom != null)
            scaleDrawable(bottom);
        // setCompoundDrawables uses the bounds that scaleDrawable just set, not the drawables'
        // intrinsic sizes.
        view.setCompoundDrawables(left, top, right, bottom);
    }

    public static Drawable scaleDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, scaleSize(drawable.getIntrinsicWidth()), scaleSize(drawable.getIntrinsicHeight()));
        return drawable;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // The reflective getRealMetrics call only feeds a debug log of the gap between the real
        // and reported heights; the value returned always comes from getHeight(), so an exception
        // here changes only the log.
        try {
            // 获取包括屏幕装饰元素的屏幕高度
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            int realHeight = displayMetrics.heightPixels;
            int navigationBarHeight = realHeight - windowManager.getDefaultDisplay().getHeight();
            Log.d("devtag", "vh >>>>>>>>>>>> = " + navigationBarHeight);
        } catch (Exception e) {
            Log.d("devtag", "exception gagaga");
            e.printStackTrace();
        }

        return windowManager.getDefaultDisplay().getHeight();
    }
}
