/*
 * Declares a coupon request on path user/userCouponService that sends the page as the pageBean
 * parameter and emits paged CouponBean results.
 */
package lesson.provider

import app.api.QueryParam
import app.api.UrlPath
import io.reactivex.Observable as ApiCall
import com.sylatec.core.commonbiz.model.CouponBean
import com.sylatec.core.model.PageBean
import com.sylatec.core.model.ResultItems

interface CouponApi {
    @UrlPath("user/userCouponService")
    fun fetchCoupons(@QueryParam("pageBean") page: PageBean): ApiCall<ResultItems<CouponBean>>
}
