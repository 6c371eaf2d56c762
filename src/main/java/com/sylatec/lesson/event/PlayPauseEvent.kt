package com.sylatec.lesson.event

/**
 * 通知更新播放状态
 */
data class PlayPauseEvent(val courseId: String?, val isPlaying: Boolean)
