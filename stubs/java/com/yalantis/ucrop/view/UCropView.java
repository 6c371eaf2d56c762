// Stand-in for uCrop (com.yalantis.ucrop), which is not served on Maven Central: the members the app calls.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stacks an image view under an overlay; unlike uCrop, nothing links the two.
 */
public class UCropView extends FrameLayout {
    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        addView(cropImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(overlayView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
