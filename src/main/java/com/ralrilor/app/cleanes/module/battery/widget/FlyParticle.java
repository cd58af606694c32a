/*
 * Models one icon flying into the spinner: the drawable becomes a 50dp square bitmap that spirals
 * from an outer start point into the spinner's centre as its life counts down. ArcPath supplies
 * the start angle and per-life radius; advance lowers life by 10 and recomputes position, opacity
 * and progress, and getPaint and getMatrix turn these into the arguments BatteryCloseAPPLayout
 * passes to drawBitmap.
 */
package com.ralrilor.app.cleanes.module.battery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

public class FlyParticle {
    public static final int LIFE_STEP = 10;
    /**
     * 1000 life units at 10 per advance gives 100 steps from full life to zero.
     */
    public static final int LIFE_MAX = 100 * 10;
    public static final int TIME_UNIT = 1;
    private final float MIN_SCALE = 0.4f;
    private final int ICON_SIZE = 30;
    private final int MAX_ALPHA = 204;
    private final Paint paint;
    private final Matrix matrix;
    private final ArcPath trajectory;
    private final Context context;
    private final Bitmap bitmap;

    /**
     * The angle term runs from -2π at full life to 0 at life 0, so the spiral sweeps exactly one
     * full turn.
     */
    private double angularSpeed = -2 * Math.PI / LIFE_MAX;
    private int alpha = 204;
    private double startX = 0;
    private double startY = 0;
    private int life = LIFE_MAX;
    private double progress = 1;
    private float x = 0;
    private float y = 0;

    public FlyParticle(int level, View parent, View referView, Drawable icon) {
        this.context = parent.getContext();
        this.bitmap = toBitmap(icon);
        this.matrix = new Matrix();
        this.paint = new Paint();
        this.paint.setAlpha(alpha);
        // Integer division centres the bitmap horizontally; e.g. a 1080-pixel parent and a
        // 150-pixel bitmap give startX 465. startY centres it on the reference view. Both are
        // top-left corners, which is what the matrix translate expects.
        this.startX = parent.getWidth() / 2 - bitmap.getWidth() / 2;
        this.startY = referView.getTop() + referView.getHeight() / 2 - bitmap.getHeight() / 2;
        trajectory = new ArcPath(level, this.startX, this.startY, LIFE_MAX);
        // Places the particle at its full-life position before its first draw.
        updatePosition(life);
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bt = null;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used; any other drawable is rendered into a new
            // bitmap at its intrinsic size, with an alpha channel only when the drawable is not
            // opaque.
            bt = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
            bt = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bt);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        // Whatever the source size, the result is a square 50dp on each side.
        int size = (int) ScreenUtils.dpToPx(50);
        return scaleBitmap(bt, size, size);
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBitmap;
    }

    public int getLife() {
        return life;
    }

    public void advance() {
        life -= LIFE_STEP;
        updatePosition(life);
    }

    private void updatePosition(int life) {
        progress = (double) life / LIFE_MAX;
        // Distance from the centre is radius times life, shrinking linearly to zero. For quadrant
        // 0 with angle π and radius startX/1000, life 1000 gives x = -startX + startX = 0 and y =
        // startY, the left edge; life 0 gives (startX, startY).
        x = (float) (trajectory.getRadius() * life * Math.cos(angularSpeed * life + trajectory.getAngle()) + startX);
        y = (float) (trajectory.getRadius() * life * Math.sin(angularSpeed * life + trajectory.getAngle()) + startY);
        // Opacity falls linearly with progress; e.g. life 500 gives progress 0.5 and alpha 102.
        alpha = (int) (MAX_ALPHA * progress);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Paint getPaint() {
        paint.setAlpha(alpha);
        return paint;
    }

    public Matrix getMatrix() {
        matrix.reset();
        // Scale falls from 1 at full life to 0.4 at life 0; e.g. progress 0.5 gives 0.7. Scaling
        // comes before the translate, so the bitmap shrinks towards its top-left corner, which
        // stays at (x, y).
        float scale = MIN_SCALE + (float) (progress * (1 - MIN_SCALE));
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        return matrix;
    }
}
