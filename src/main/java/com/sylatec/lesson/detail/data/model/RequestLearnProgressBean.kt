/*
 * Immutable learning-progress request. The pointer accepts any Number subtype, such as Int or
 * Long.
 */
package com.sylatec.lesson.detail.data.model

data class RequestLearnProgressBean(
    val columnId: String,
    val knowledgeId: String,
    val pointer: Number,
    val type: String
)
