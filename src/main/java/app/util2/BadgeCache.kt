/*
 * Keeps badge on/off flags by integer id; the map is loaded from preferences under one key on
 * first use and written back whole on each change.
 */
package app.util2

import app.audio.notification.PurchasedBadgeManager
import app.util.PrefsUtils

object BadgeCache {

    private var badgeMap: HashMap<Int, Boolean>? = null

    fun getBadgeMap(): HashMap<Int, Boolean> {
        if (badgeMap == null) {
            badgeMap = PrefsUtils.getSerializable("BADGE_MAIN") as HashMap<Int, Boolean>?
        }
        if (badgeMap == null) {
            badgeMap = HashMap()
        }
        return badgeMap!!
    }

    /**
     * Calling getBadgeMap first ensures badgeMap is non-null before it is saved.
     */
    fun setBadge(badgeId: Int, isOn: Boolean) {
        getBadgeMap()[badgeId] = isOn
        PrefsUtils.putValue("BADGE_MAIN", badgeMap)
    }


    fun clearBadges() {
        PurchasedBadgeManager.clearPurchased()

        getBadgeMap().clear()
        PrefsUtils.remove("BADGE_MAIN")
    }
}
