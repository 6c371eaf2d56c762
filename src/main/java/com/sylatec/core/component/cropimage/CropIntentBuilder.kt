/*
 * Builds the intent that launches CoreImageCropActivity, storing the source and destination files
 * as file URIs under uCrop's extra keys, which the activity reads. The aspect ratio is optional
 * and chainable, and start sets the target class and launches for a result.
 */
package com.sylatec.core.component.cropimage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * 统一图片剪裁的Intent构建, 控制比例
 */
class CropIntentBuilder(sourcePath: String, destinationPath: String) {

    private val intent: Intent = Intent().apply {
        putExtra(UCrop.EXTRA_INPUT_URI, Uri.fromFile(File(sourcePath)))
        putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(File(destinationPath)))
    }

    /**
     * 设置裁剪比例
     */
    fun withAspectRatio(x: Float, y: Float): CropIntentBuilder {
        // The activity applies the ratio only when both parts are positive; otherwise it sets a
        // target ratio of 0.
        intent.apply {
            putExtra(UCrop.EXTRA_ASPECT_RATIO_X, x)
            putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, y)
        }
        return this
    }

    /**
     * The result arrives in the caller's onActivityResult under requestCode, with the cropped
     * file's path in the EXTRA_OUTPUT_PATH extra.
     */
    fun start(activity: Activity, requestCode: Int) {
        intent.setClass(activity, CoreImageCropActivity::class.java)
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        /**
         * 新建Builder.
         */
        fun create(sourcePath: String, destinationPath: String): CropIntentBuilder {
            return CropIntentBuilder(sourcePath, destinationPath)
        }
    }
}
