/*
 * Holds global keys and a drawable resource id, zero until assigned.
 */
package app.settings

import android.support.annotation.DrawableRes

object Settings {
    val keys = arrayOf("lesson", "user", "sso")

    @DrawableRes
    var iconRes: Int = 0
        set(@DrawableRes iconRes) {
            field = iconRes
        }
}
