package app.util

import android.content.Context

object DensityUtil {
    /** The object itself, for the callers that reach it as `DensityUtil.instance` (Java and Kotlin). */
    @JvmField
    val instance = this

    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
