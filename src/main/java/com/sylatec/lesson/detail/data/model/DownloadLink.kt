/*
 * Wraps the single download URL string for a resource.
 */
package com.sylatec.lesson.detail.data.model

data class DownloadLink(
    val downloadUrl: String)
