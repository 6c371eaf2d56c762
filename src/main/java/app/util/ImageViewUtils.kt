/*
 * Dims an ImageView to 40% opacity when disabled and restores full opacity when enabled.
 */
package app.util

import android.widget.ImageView

fun ImageView.setEnabledAlpha(enabled: Boolean) {
    if (enabled) {
        alpha = 1f
    } else {
        alpha = 0.4f
    }
}
