/*
 * One home entry: nullable text fields, an optional LessonInfo list, plus type and totalCount.
 */
package com.sylatec.lesson.lessons.data.model

data class HomeSubData(
        val id: String?,
        val description: String?,
        val title: String?,
        val url: String?,
        val type: Int,
        val modifierId: Long,
        val items: List<LessonInfo>?,
        val totalCount: Int
)
