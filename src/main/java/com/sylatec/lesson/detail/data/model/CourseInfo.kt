package com.sylatec.lesson.detail.data.model

import java.io.Serializable

/**
 * 课程信息
 */
data class CourseInfo(
        var id: String, /*课程id*/
        var title : String, /*课程标题*/
        var logo: String, /*封面*/
        var type: Int, /*课程类型*/
        var trial: Int, /*是否可试听*/
        var resource: String, /*资源id*/
        var couldSell: Int,
        var startTime: Long,
        var viewCount: Int,   //观看数
        var commentCount: Int,
        var isPlaying:Boolean = false
) : Serializable
