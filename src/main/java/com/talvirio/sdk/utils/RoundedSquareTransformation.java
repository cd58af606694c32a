/*
 * A Glide bitmap transformation that center-crops an image to a square and rounds its corners with
 * a fixed 30-pixel radius. On any exception it returns the untouched input.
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

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class RoundedSquareTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private WeakReference<Context> contextRef = null;
    public RoundedSquareTransformation(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Keeps the largest centered square. A 300×200 image gives x offset 150−100=50 and a 200×200
     * crop, and a 200×300 image gives y offset 50. Odd differences round down through integer
     * division.
     */
    private Bitmap cropToSquare(Bitmap src) {

        if (src.getWidth() >= src.getHeight()) {
            return Bitmap.createBitmap(src, src.getWidth() / 2 - src.getHeight() / 2, 0, src.getHeight(), src.getHeight());
        } else {
            return Bitmap.createBitmap(src, 0, src.getHeight() / 2 - src.getWidth() / 2, src.getWidth(), src.getWidth());
        }
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap outBitmap = toTransform;
        try {
            Bitmap squareBmap = cropToSquare(toTransform);

            Drawable frame = null;
            if (contextRef.get() != null) {
                frame = new BitmapDrawable(contextRef.get().getResources(), squareBmap);
            }
            Bitmap targetBitmap = Bitmap.createBitmap(squareBmap.getWidth(), squareBmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(targetBitmap);
            RectF rect = new RectF(0, 0, squareBmap.getWidth(), squareBmap.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xffff0000);

            // As in RoundedCornerTransformation, this shape serves only as an alpha mask for the
            // SRC_IN layer drawn next.
            canvas.drawRoundRect(rect, 30, 30, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            if (frame != null) {
                frame.setBounds(0, 0, squareBmap.getWidth(), squareBmap.getHeight());
            }
            // On restore the SRC_IN paint keeps the cropped image only inside the rounded square.
            canvas.saveLayer(rect,paint,Canvas.ALL_SAVE_FLAG);
            if (frame != null) {
                frame.draw(canvas);
            } else {
                canvas.drawBitmap(squareBmap, 0, 0, null);
            }

            canvas.restore();
            // Bitmap.createBitmap can return its source when the crop covers all of it, for
            // example with an already square input, so only a separate crop is recycled and the
            // input never is.
            if (squareBmap != toTransform) {
                squareBmap.recycle();
            }

            outBitmap = targetBitmap;
        }catch (Exception e){

        }
        return outBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
