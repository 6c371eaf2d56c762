/*
 * Maps two lesson URL paths to a purchased-badge flag and to a purchased sub-fragment.
 */
package app.user.inject

import com.sylatec.core.base.BaseFragment
import app.api.UrlPath

interface PurchasedRoutes {

    @UrlPath("lesson/purchasedBadge")
    fun hasPurchasedBadge(): Boolean

    @UrlPath("lesson/purchasedSubFragment")
    fun purchasedSubFragment(): BaseFragment<*>
}
