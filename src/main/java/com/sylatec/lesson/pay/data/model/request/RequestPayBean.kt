/*
 * Request payload holding a single non-null String id, the same shape as CreateOrderBean.
 */
package com.sylatec.lesson.pay.data.model.request

data class RequestPayBean(
    val id: String)
