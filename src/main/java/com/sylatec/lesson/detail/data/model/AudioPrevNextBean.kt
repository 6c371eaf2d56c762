/*
 * Carries the previous and next values returned for a course's audio; either may be null.
 */
package com.sylatec.lesson.detail.data.model

import java.io.Serializable

data class AudioPrevNextBean(var previous: String?, var next: String?) : Serializable
