package config

import api.endpoint.ApiEndpoints
import app.api.ApiConfig

/**
 * The user web pages, on the backend's client pages.
 */
object UrlConfig {

    val getMailListMsgUrl: String
        get() = ApiEndpoints.notificationUrl

    val validCodeGenerateRecordUrl: String
        get() = ApiEndpoints.couponUrl

    val phoneApiUrl: String
        get() = ApiEndpoints.babyInfoUrl

    val helpUrl: String
        get() = ApiEndpoints.customerServiceUrl

    fun getUserRecommendUrl(): String = ApiConfig.baseUrl + "/client/recommend"
}
