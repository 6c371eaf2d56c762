// Stand-in for uCrop (com.yalantis.ucrop), which is not served on Maven Central: the members the app calls.
// No gestures: the crop area is the largest centred rectangle of the target aspect ratio; the
// crop is cut out of the source bitmap, scaled to the max size and written to the output file.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GestureCropImageView extends ImageView {
    private boolean rotateEnabled = true;
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private Bitmap bitmap;
    private Uri outputUri;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    /**
     * Decodes the bitmap on the calling thread before returning, unlike uCrop, which loads it in a
     * background task.
     */
    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot decode " + imageUri);
        }
        this.outputUri = outputUri;
        setImageBitmap(bitmap);
    }

    /**
     * Crops, writes the file and calls back before returning, all on the calling thread; uCrop
     * runs the crop as a background task and calls back later.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratio = targetAspectRatio > 0 ? targetAspectRatio : (float) width / height;
            int cropWidth = Math.min(width, Math.round(height * ratio));
            int cropHeight = Math.min(height, Math.round(cropWidth / ratio));
            int offsetX = (width - cropWidth) / 2;
            int offsetY = (height - cropHeight) / 2;
            Bitmap cropped = Bitmap.createBitmap(bitmap, offsetX, offsetY, cropWidth, cropHeight);
            if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                    && (cropWidth > maxResultImageSizeX || cropHeight > maxResultImageSizeY)) {
                float scale = Math.min((float) maxResultImageSizeX / cropWidth, (float) maxResultImageSizeY / cropHeight);
                cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropWidth * scale), Math.round(cropHeight * scale), true);
            }
            try (OutputStream out = new FileOutputStream(outputUri.getPath())) {
                cropped.compress(format, quality, out);
            }
            callback.onBitmapCropped(outputUri, offsetX, offsetY, cropped.getWidth(), cropped.getHeight());
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }
}
