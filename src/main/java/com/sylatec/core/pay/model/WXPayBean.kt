/*
 * Gson-mapped payment fields, all defaulting to empty; the JSON key package maps to packageValue,
 * as package is a Kotlin keyword.
 */
package com.sylatec.core.pay.model

import com.google.gson.annotations.SerializedName

data class WXPayBean(
    val appid: String = "",
    val partnerid: String = "",
    val prepayid: String = "",
    @SerializedName("package")
    val packageValue: String = "",
    val noncestr: String = "",
    val timestamp: String = "",
    val sign: String = ""
)
