package com.sylatec.core.component.cropimage

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.sylatec.gaia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoreImageCropActivityTest {

    @Test
    fun cropsASquareOutOfTheImageIntoTheOutputFile() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val source = File(dir, "source.jpg")
        source.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val output = File(dir, "avatar.jpg")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        CropIntentBuilder.create(source.path, output.path).withAspectRatio(1f, 1f).start(host, 9)
        val request = shadowOf(host).nextStartedActivityForResult
        assertEquals(9, request.requestCode)
        val crop = Robolectric.buildActivity(CoreImageCropActivity::class.java, request.intent).setup().get()
        crop.findViewById<View>(R.id.crop_btn_use).performClick()

        assertTrue(crop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        assertEquals(output.path, shadowOf(crop).resultIntent.getStringExtra("EXTRA_OUTPUT_PATH"))
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        output.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size, size) }
        assertEquals(200, size.outWidth)
        assertEquals(200, size.outHeight)
    }

    @Test
    fun anUnreadableSourceClosesWithoutResult() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val intent = CropIntentBuilder.create(File(dir, "missing.jpg").path, File(dir, "out.jpg").path).let {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            it.start(host, 1)
            shadowOf(host).nextStartedActivityForResult.intent
        }
        val crop = Robolectric.buildActivity(CoreImageCropActivity::class.java, intent).setup().get()

        assertTrue(crop.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).resultCode)
    }
}
