/*
 * Shows an image in uCrop's gesture crop view with a circular dimmed mask and returns the cropped
 * file's path to the caller. onCreate inflates the layout and configures the views, then reads the
 * input and output URIs and the optional ratio and size limits from the launching intent. The use
 * button runs the crop asynchronously. Its callback sets RESULT_OK with the path under
 * EXTRA_OUTPUT_PATH before finishing. Back and crop failure finish without setting a result.
 */
package com.sylatec.core.component.cropimage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

import com.sylatec.gaia.R

import com.sylatec.core.base.BaseActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView

import kotlinx.android.synthetic.main.core_activity_image_crop.*

/**
 * 图片剪裁页, 基于Ucrop定制的UI.
 */
class CoreImageCropActivity : BaseActivity() {

    private lateinit var mGestureCropImageView: GestureCropImageView
    private lateinit var mOverlayView: OverlayView
    private lateinit var mOutputUri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_activity_image_crop)
        // Must run before loadSource, which uses the lateinit views assigned here.
        initViews()
        loadSource(intent)
    }

    private fun initViews() {
        mGestureCropImageView = crop_view.cropImageView
        mOverlayView = crop_view.overlayView
        // Dims everything outside a circle, giving a round crop preview.
        mOverlayView.setCircleDimmedLayer(true)
        // With rotation off, the user can only pan and scale the image.
        mGestureCropImageView.isRotateEnabled = false
        // Alpha AA over black gives a translucent dark mask around the crop area.
        mOverlayView.setDimmedColor(Color.parseColor("#AA000000"))
        mOverlayView.setShowCropFrame(false)
        mOverlayView.setShowCropGrid(false)
        crop_btn_back.setOnClickListener { finish() }
        crop_btn_use.setOnClickListener { cropAndSave() }
    }

    private fun loadSource(intent: Intent?) {
        intent ?: return
        // Both URI extras are required: a missing extra is null, and the non-null cast throws
        // outside the try.
        val inputUri = intent.getParcelableExtra<Parcelable>(UCrop.EXTRA_INPUT_URI) as Uri
        mOutputUri = intent.getParcelableExtra<Parcelable>(UCrop.EXTRA_OUTPUT_URI) as Uri
        try {
            mGestureCropImageView.setImageUri(inputUri, mOutputUri)
        } catch (e: Exception) {
            e.printStackTrace()
            // finish only schedules closing, so applyCropSettings still runs after a load failure.
            finish()
        }
        applyCropSettings(intent)
    }

    private fun applyCropSettings(intent: Intent) {
        val aspectRatioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0F)
        val aspectRatioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0F)
        // Both parts must be positive; for example 16 and 9 give a target ratio of about 1.78,
        // while a missing or zero part gives 0.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mGestureCropImageView.targetAspectRatio = aspectRatioX / aspectRatioY
        } else {
            mGestureCropImageView.targetAspectRatio = 0F
        }
        val maxSizeX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0)
        val maxSizeY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0)
        // The size limits are applied only as a pair; if either is missing or zero, neither is
        // set.
        if (maxSizeX > 0 && maxSizeY > 0) {
            mGestureCropImageView.setMaxResultImageSizeX(maxSizeX)
            mGestureCropImageView.setMaxResultImageSizeY(maxSizeY)
        }
    }

    private fun cropAndSave() {
        // The crop is saved as JPEG at quality 90; the callback below reports success or failure.
        mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, object : BitmapCropCallback {
            override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
                // Returns the file path of the result URI, not the URI itself, and asserts it is
                // non-null.
                setResultPath(resultUri.path!!)
                finish()
            }

            override fun onCropFailure(t: Throwable) {
                t.printStackTrace()
                finish()
            }
        })
    }

    private fun setResultPath(path: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_OUTPUT_PATH", path))
    }
}
