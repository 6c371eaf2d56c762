/*
 * Checks that the crop screen, given a source file that does not exist, finishes at once with
 * RESULT_CANCELED and returns no image.
 */
package com.sylatec.core.component.cropimage

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CoreImageCropActivityTest {

    @Test
    fun anUnreadableSourceClosesWithoutResult() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // The builder's intent is read from the host's recorded startActivityForResult call, with
        // request code 1.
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
