/*
 * Request payload with two required non-null Strings, channel and couponIds, neither of which has
 * a default.
 */
package com.sylatec.lesson.pay.data.model.request

data class RequestCreateOrderBean(
    val channel: String,
    val couponIds: String,
)
