// Stand-in for uCrop (com.yalantis.ucrop), which is not served on Maven Central: the members the app calls.
// Draws the dim colour around the crop area (a circle when asked); frame and grid are not drawn.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

public class OverlayView extends View {
    private boolean circleDimmedLayer;
    private int dimmedColor;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;

    public OverlayView(Context context) {
        super(context);
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
    }

    public void setDimmedColor(int dimmedColor) {
        this.dimmedColor = dimmedColor;
    }

    public void setShowCropFrame(boolean show) {
        this.showCropFrame = show;
    }

    public void setShowCropGrid(boolean show) {
        this.showCropGrid = show;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (circleDimmedLayer) {
            Path circle = new Path();
            // The circle is centred on the view and spans its shorter side, not the crop rectangle
            // that uCrop's circle follows.
            circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(circle, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(dimmedColor);
        canvas.restore();
    }
}
