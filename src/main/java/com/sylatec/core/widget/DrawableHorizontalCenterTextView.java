/*
 * Horizontally centers the text together with its left compound drawable, or the right one if
 * there is no left one. It sets the right padding to the width left over beyond the content, then
 * shifts the canvas by half of that space before normal drawing. For example, a 200 px wide view
 * with 120 px of content gets a right padding of 80 and a shift of 40.
 */
package com.sylatec.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DrawableHorizontalCenterTextView extends AppCompatTextView {
  public DrawableHorizontalCenterTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(centerContent(canvas));
  }

  private Canvas centerContent(Canvas canvas) {
    Drawable drawable = getCompoundDrawables()[0];
    if (drawable == null) {
      drawable = getCompoundDrawables()[2];
    }
    float contentWidth =
        getPaint().measureText(getText().toString()) + drawable.getIntrinsicWidth()
            + getCompoundDrawablePadding();
    setPadding(0, 0, (int) (getWidth() - contentWidth), 0);

    canvas.translate((getWidth() - contentWidth) / 2, 0);

    return canvas;
  }
}
