package com.sylatec.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.sylatec.gaia.R;

import app.util.DensityUtil;

/**
 * Radio button that can draw a small filled dot with a white ring in its upper area.
 */
public class BadgeRadioButton extends AppCompatRadioButton {

  private Paint paint;
  private Paint borderPaint;
  private boolean showBadge;
  /**
   * These initializers run after the superclass constructor and before initPaints, so the context
   * and resources are already available.
   */
  private int badgeColor = getResources().getColor(R.color.colorPrimary);
  private int badgeRadius = DensityUtil.INSTANCE.dpToPx(getContext(), 3.0F);
  private int borderWidth = DensityUtil.INSTANCE.dpToPx(getContext(), 1.0F);
  private int badgeX = 0, badgeY = 0;

  public BadgeRadioButton(Context context) {
    super(context, null);
    initPaints();
  }

  public BadgeRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void initPaints() {
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.FILL);
    borderPaint.setColor(Color.WHITE);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // badge sits right of the horizontal center, near the top
    badgeX = getWidth() / 2
        + DensityUtil.INSTANCE.dpToPx(getContext(), 10.0F);
    badgeY = getHeight() / 6;
    if (showBadge) {
      paint.setColor(badgeColor);
      // The white circle is larger by borderWidth and drawn first, so the dot on top leaves a
      // ring. At density 2 that is 8px under 6px.
      canvas.drawCircle(badgeX, badgeY, badgeRadius + borderWidth, borderPaint);
      canvas.drawCircle(badgeX, badgeY, badgeRadius, paint);
    }
  }

  public void setShowBadge(boolean showBadge) {
    this.showBadge = showBadge;
    invalidate();
  }
}
