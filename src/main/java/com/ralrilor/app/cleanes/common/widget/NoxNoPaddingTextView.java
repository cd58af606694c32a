/*
 * Sets the text size from attribute index 0 (default 12dp) and applies padding derived from the
 * default Paint font metrics at that size, so the text sits closer to its top and bottom edges.
 * The metrics come from a fresh Paint, not from the view's own typeface.
 */
package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.ralrilor.app.cleanes.R;

public class NoxNoPaddingTextView extends AppCompatTextView {

    public NoxNoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoxNoPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NoPaddingTextView, 0, 0);
        int textSize = array.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        Paint paint = new Paint();
        Log.e("NoPaddingTextView", "textSize:" + textSize);
        paint.setTextSize(textSize);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics())));
        // For top -20 and ascent -16, top minus ascent is -4, so ceil is 2, top padding is -6 and
        // bottom padding is -4.
        final int ceil = (int) Math.ceil(Math.abs((fontMetricsInt.top - fontMetricsInt.ascent) / 2.0));
        Log.e("NoPaddingTextView", "top" + ceil);
        setPadding(0, (0 - (ceil + Math.abs(fontMetricsInt.top - fontMetricsInt.ascent))), 0, fontMetricsInt.top - fontMetricsInt.ascent);
        array.recycle();
    }
}
