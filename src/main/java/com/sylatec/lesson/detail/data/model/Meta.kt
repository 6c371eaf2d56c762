/*
 * Media metadata for playback, with nullable course and column titles.
 */
package com.sylatec.lesson.detail.data.model

data class Meta(var resource: String,var poster : String,var progress : Int, var courseTitle: String?, var columnTitle: String?)
