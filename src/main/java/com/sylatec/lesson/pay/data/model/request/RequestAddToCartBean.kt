/*
 * Request payload in which callers must supply only commodityId and quantity, because skuId
 * defaults to 0 and quickMode to true.
 */
package com.sylatec.lesson.pay.data.model.request

data class RequestAddToCartBean(
    val commodityId: String,
    val quantity: Int,
    val skuId: Int = 0,
    val quickMode: Boolean = true
)
