/*
 * Keeps the set of purchased column ids, loaded lazily from preferences under BADGE_PURCHASED and
 * cached in memory. Adding or removing an id writes the whole set back and posts a BadgeEvent
 * telling whether any id remains. Clearing empties the cache and deletes the stored key.
 */
package app.audio.notification

import app.util.PrefsUtils
import com.sylatec.core.commonbiz.event.BadgeEvent
import org.greenrobot.eventbus.EventBus

/**
 * 已购课程状态管理
 */
object PurchasedBadgeManager {

    /**
     * Null until first read; getPurchasedColumnIds replaces it with the stored set or an empty
     * one.
     */
    private var purchasedColumnIds: HashSet<String>? = null

    /**
     * 检查指定课程是否已购
     * @param columnId 课程 ID
     */
    fun isPurchased(columnId: String): Boolean =
        getPurchasedColumnIds().contains(columnId)

    /**
     * 检查是否有任何已购课程
     */
    fun hasPurchased(): Boolean =
        getPurchasedColumnIds().size > 0

    /**
     * 添加已购标记
     * @param columnId 课程 ID
     */
    fun addPurchased(columnId: String) {
        getPurchasedColumnIds().add(columnId)
        // The call above has already made the field non-null.
        PrefsUtils.putValue("BADGE_PURCHASED", purchasedColumnIds)
        notifyBadgeChanged()
    }

    /**
     * 移除已购标记
     * @param columnId 课程 ID
     */
    fun removePurchased(columnId: String) {
        getPurchasedColumnIds().remove(columnId)
        PrefsUtils.putValue("BADGE_PURCHASED", purchasedColumnIds)
        notifyBadgeChanged()
    }

    /**
     * 清空所有已购标记
     */
    fun clearPurchased() {
        getPurchasedColumnIds().clear()
        PrefsUtils.remove("BADGE_PURCHASED")
    }

    /**
     * 通知 badge 状态变更
     */
    private fun notifyBadgeChanged() {
        EventBus.getDefault().post(BadgeEvent(1, getPurchasedColumnIds().size > 0))
    }

    private fun getPurchasedColumnIds(): HashSet<String> {
        if (purchasedColumnIds == null) {
            purchasedColumnIds = PrefsUtils.getSerializable("BADGE_PURCHASED") as HashSet<String>?
        }
        if (purchasedColumnIds == null) {
            purchasedColumnIds = hashSetOf()
        }
        return purchasedColumnIds!!
    }
}
