package com.ralrilor.app.cleanes.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

/**
 * The main-screen ball: the rings of NoxBallView2 around a translucent filled disc.
 */
public class NoxBallView extends NoxBallView2 {

    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NoxBallView(Context context) {
        this(context, null);
    }

    public NoxBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ballPaint.setColor(Color.parseColor("#1fffffff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, ScreenUtils.dpToPx(110.0F), ballPaint);
        super.onDraw(canvas);
    }
}
