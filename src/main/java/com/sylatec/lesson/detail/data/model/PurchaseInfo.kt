/*
 * Holds a single flag for whether the content is purchased.
 */
package com.sylatec.lesson.detail.data.model

data class PurchaseInfo(
    var purchased: Boolean
)
