/*
 * Serializable course entry built from remote or local data; isPlaying defaults to false, so
 * callers may omit it.
 */
package com.sylatec.lesson.detail.data.model

import java.io.Serializable

data class ClassInfo(
    var id: String,
    var title: String,
    var logo: String,
    var type: Int,
    var trial: Int,
    var resource: String,
    var couldSell: Int,
    var startTime: Long,
    var viewCount: Int,
    var commentCount: Int,
    var isPlaying: Boolean = false) : Serializable
