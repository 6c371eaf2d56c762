/*
 * Carries the settings for one course's audio playback in a single object that Java serialization
 * can write out.
 */
package com.sylatec.lesson.detail.data.model

import java.io.Serializable

/**
 * Every field has a default, so a no-argument instance is valid. Serializing it also serializes
 * the ClassInfo list and prevNextAudio, so those types must be Serializable too.
 */
data class CourseAudioParam(
    var columnId : String = "",
    var courseId: String = "",
    var courseTitle: String = "",
    var isTrial:Boolean = false,
    var trialOrDownloadAudioList: ArrayList<ClassInfo> = arrayListOf(),
    var singleLoop: Boolean = false,
    var prevNextAudio: AudioPrevNextBean? = null,
    var columnLogo : String = "",
    var columnTitle : String = "",
    var fromDownload: Boolean = false
) : Serializable
