/*
 * Draws a gauge from four parts: a background bitmap stretched to the view width and 95 dp tall, a
 * needle bitmap rotated about its own center, a level label, and a fixed logo caption. setLevel
 * maps a level to a target angle, a label string and a label color. It then calls rotateIndicator,
 * which animates the needle from its current angle over 600 ms and redraws on each frame. When
 * simpleMode is true only the background is drawn. onSizeChanged records the width that onDraw
 * uses for scaling and centering text.
 */
package com.ralrilor.app.cleanes.module.game;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.utils.ScreenUtils;

public class PropertyView extends View {

  /**
   * The angle formula in setLevel depends on these values being 0, 1 and 2.
   */
  private static final int LEVEL_HIGH = 0;
  private static final int LEVEL_MID = 1;
  private static final int LEVEL_LOW = 2;
  private static final int LEVEL_COUNT = 3;
  private int viewWidth;
  private int viewHeight;
  private Paint bitmapPaint;

  private Bitmap bottomBitmap;
  private Bitmap indicatorBitmap;
  private BitmapShader indicatorShader;

  Paint levelPaint = null;
  private Paint logoPaint;
  private String text = "";

  private String logoText = "";

  private boolean simpleMode = false;

  private ValueAnimator angleAnimator = null;

  private float progress = 0;
  /**
   * Current needle rotation in degrees. It starts at 135, the LEVEL_HIGH angle; the animator
   * writes it each frame and onDraw reads it.
   */
  private float indicatorAngle = 135;

  private int level = LEVEL_HIGH;

  private Matrix rotateMatrix;

  public int getLevel() {
    return this.level;
  }

  /**
   * Every level other than 0 or 1 takes the final branch for text and color, but the angle still
   * uses the raw value, so 3 gives -135. levelPaint must exist, which init guarantees.
   */
  public void setLevel(int level) {
    this.level = level;
    // Angle is 135 - level * 90: high gives 135, mid gives 45, low gives -45.
    rotateIndicator(135 - level * 90);

    if (level == LEVEL_HIGH) {
      levelText = NoxApplication.getInstance().getString(R.string.level_high);
      levelPaint.setColor(NoxApplication.getInstance().getResources().getColor(R.color.num_health));
    } else if (level == LEVEL_MID) {
      levelText = NoxApplication.getInstance().getString(R.string.level_mid);
      levelPaint.setColor(NoxApplication.getInstance().getResources().getColor(R.color.num_beyond));
    } else {
      levelText = NoxApplication.getInstance().getString(R.string.level_low);
      levelPaint.setColor(Color.RED);
    }
    invalidate();
  }


  public PropertyView(Context context) {
    super(context);
    init();
  }

  public PropertyView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PropertyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Called from every constructor, so the paints, bitmaps and shader exist before setLevel or
   * onDraw use them. The needle bitmap is also set as a shader on bitmapPaint, the paint used for
   * both bitmap draws.
   */
  private void init() {
    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    logoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    levelPaint.setColor(Color.RED);
    // Both text paints use 14 sp, converted to pixels with the current display metrics.
    levelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
        14, getContext().getResources().getDisplayMetrics()));
    logoPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
        14, getContext().getResources().getDisplayMetrics()));
    logoPaint.setColor(getContext().getResources().getColor(R.color.black));
    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setFilterBitmap(true);
    bottomBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.degree_white_bottom);
    indicatorBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.degree_indicator);

    indicatorShader = new BitmapShader(indicatorBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
    bitmapPaint.setShader(indicatorShader);
    Matrix matrix = new Matrix();
    indicatorShader.setLocalMatrix(matrix);
    rotateMatrix = new Matrix();
    logoText = getContext().getString(R.string.property_text_logo);
  }

  /**
   * The animation starts from the current indicatorAngle, not the previous target, so a cancelled
   * animation resumes from the needle's actual position. For example, halfway from 135 to 45 the
   * needle is at 90, and a new target of -45 then animates from 90 to -45.
   */
  public void rotateIndicator(float angle) {
    if (angleAnimator != null) {
      angleAnimator.cancel();
    }
    angleAnimator = ValueAnimator.ofFloat(indicatorAngle, angle);
    angleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        indicatorAngle = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    angleAnimator.setDuration(600);
    angleAnimator.setInterpolator(new LinearInterpolator());
    angleAnimator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (simpleMode) {
      canvas.drawBitmap(bottomBitmap, new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight()),
          new Rect(0, 0, viewWidth, (int) ScreenUtils.dpToPx(95)), bitmapPaint);
    } else {
      canvas.drawBitmap(bottomBitmap, new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight()),
          new Rect(0, 0, viewWidth, (int) ScreenUtils.dpToPx(95)), bitmapPaint);
      // The rotation pivots on the bitmap's own center and the matrix has no translation, so the
      // needle is drawn anchored at the view's top-left corner.
      rotateMatrix.setRotate(indicatorAngle, indicatorBitmap.getWidth() / 2, indicatorBitmap.getHeight() / 2);
      canvas.drawBitmap(indicatorBitmap, rotateMatrix, bitmapPaint);
      levelPaint.getTextBounds(levelText, 0, levelText.length(), textBounds);
      // x centers the measured text, so a 400 px view and 80 px of text give x = 160. y puts the
      // baseline at 60 dp plus the text height.
      canvas.drawText(levelText, viewWidth / 2 - textBounds.width() / 2, ScreenUtils.dpToPx(60) + textBounds.height(), levelPaint);
      logoPaint.getTextBounds(logoText, 0, logoText.length(), textBounds);
      // The logo baseline sits 10 dp above the bottom edge and uses getHeight() rather than the
      // stored viewHeight.
      canvas.drawText(logoText, viewWidth / 2 - textBounds.width() / 2, getHeight() - ScreenUtils.dpToPx(10), logoPaint);
    }
  }

  /**
   * This single Rect is reused for both text measurements on every draw.
   */
  Rect textBounds = new Rect();
  private String levelText = "";

  Point center;

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    int iw = indicatorBitmap.getWidth();
    int ih = indicatorBitmap.getHeight();
    // The midpoint of the new size, so a 400 by 300 view gives (200, 150).
    center = new Point(viewWidth / 2, viewHeight / 2);
  }
}
