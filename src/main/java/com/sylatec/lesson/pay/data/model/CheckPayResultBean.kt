/*
 * Immutable value holder whose only field is the non-null Boolean payed.
 */
package com.sylatec.lesson.pay.data.model

data class CheckPayResultBean(
    val payed: Boolean
)
