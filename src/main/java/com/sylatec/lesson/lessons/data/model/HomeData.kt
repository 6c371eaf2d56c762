/*
 * Home section holding a name, title, description and a nullable sub-entry list.
 */
package com.sylatec.lesson.lessons.data.model

data class HomeData(
    val name: String?,
    val description: String?,
    val title: String?,
    val data: List<HomeSubData>?
)
