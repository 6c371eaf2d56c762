package com.sylatec.lesson.event

/**
 * 通知更新最后学习记录
 */
data class SyncLatestCourseEvent(val courseId: String?)
