/*
 * Immutable value holder carrying one non-null String id and nothing else.
 */
package com.sylatec.lesson.pay.data.model

data class CreateOrderBean(
    val id: String
)
