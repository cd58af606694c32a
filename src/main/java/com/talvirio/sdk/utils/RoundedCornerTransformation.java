/*
 * A Glide bitmap transformation that rounds an image's corners and keeps its size. While the
 * Context is still reachable, the radius comes from the app's dimension resources.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.talvirio.sdk.R;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class RoundedCornerTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private WeakReference<Context> contextRef = null;


    public RoundedCornerTransformation(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        Bitmap outBitmap = toTransform;
        try {

            // Falls back to 12 pixels once the Context has been collected; getDimension gives
            // pixels, and the cast truncates any fraction.
            int radius = 12;
            if (contextRef.get() != null) {
                radius = (int) contextRef.get().getResources().getDimension(R.dimen.banner_icon_radius);

            }

            Drawable frame = null;
            if (contextRef.get() != null) {
                frame = new BitmapDrawable(contextRef.get().getResources(), toTransform);
            }

            //创建一个新的 btviceap，用来保存四个圆角都处理好了的图
            Bitmap targetBitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(targetBitmap);
            RectF rect = new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xffff0000);

            // This opaque rounded rectangle is only a mask; its alpha matters and its red color
            // never shows.
            canvas.drawRoundRect(rect, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            if (frame != null) {
                frame.setBounds(0, 0, toTransform.getWidth(), toTransform.getHeight());
            }
            // On restore the layer is composited back with the SRC_IN paint, so the image drawn
            // into it keeps only the pixels inside the rounded rectangle.
            canvas.saveLayer(rect,paint,Canvas.ALL_SAVE_FLAG);
            if (frame != null) {
                frame.draw(canvas);
            } else {
                // Without a Context the source bitmap is drawn directly, with the same masking
                // result.
                canvas.drawBitmap(toTransform, 0, 0, null);
            }

            canvas.restore();
            // Reached only when every step succeeded; on any exception the untouched input is
            // returned instead.
            outBitmap = targetBitmap;
        }catch (Exception e){

        }
        return outBitmap;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
