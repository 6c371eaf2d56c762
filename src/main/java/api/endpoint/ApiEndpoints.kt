/*
 * Builds the client endpoint URLs by appending fixed paths to ApiConfig.baseUrl, and turns an
 * integer pregnancy status into its display label.
 */
package api.endpoint

import app.api.ApiConfig

object ApiEndpoints {

    /**
     * Each URL is computed once, when this object is first used, so a later change to
     * ApiConfig.baseUrl is not reflected here.
     */
    val couponUrl: String = ApiConfig.baseUrl + "/client/coupon"
    val couponRuleUrl: String = ApiConfig.baseUrl + "/client/coupon/rule"

    val notificationUrl: String = ApiConfig.baseUrl + "/client/notification"

    val babyInfoUrl: String = ApiConfig.baseUrl + "/client/baby-info"

    val customerServiceUrl: String = ApiConfig.baseUrl + "/client/1/customer-service"

    /**
     * Codes 0, 1 and 2 each get their own label, and any other value falls to the else label.
     */
    fun getPregnancyStatusText(status: Int): String {
        return when (status) {
            0 -> "备孕"
            1 -> "怀孕中"
            2 -> "有宝宝"
            else -> "未添加"
        }
    }
}
