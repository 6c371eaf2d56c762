/*
 * Exposes the user web page URLs. The properties read ApiEndpoints on every access, so they follow
 * its current values.
 */
package config

import api.endpoint.ApiEndpoints
import app.api.ApiConfig

/**
 * The user web pages, on the backend's client pages.
 */
object UrlConfig {

    val notificationUrl: String
        get() = ApiEndpoints.notificationUrl

    val couponUrl: String
        get() = ApiEndpoints.couponUrl

    val babyInfoUrl: String
        get() = ApiEndpoints.babyInfoUrl

    val helpUrl: String
        get() = ApiEndpoints.customerServiceUrl

    /**
     * Appends /client/recommend to ApiConfig.baseUrl at call time.
     */
    fun getUserRecommendUrl(): String = ApiConfig.baseUrl + "/client/recommend"
}
