/*
 * Immutable record in which every String field is nullable, while quantity, productCount, type and
 * price are non-null Ints.
 */
package com.sylatec.lesson.pay.data.model

data class OrderBean(
    val commodityId: String?,
    val skuId: String?,
    val quantity: Int,
    val logo: String?,
    val description: String?,
    val title: String?,
    val productCount: Int,
    val type:Int,
    val price: Int,
    val errorInfo: String?,
)
