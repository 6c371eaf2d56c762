/*
 * Immutable holder for the fields of one upload result, which UploadService returns for uploads to
 * its fixed endpoint.
 */
package com.sylatec.core.http.upload.model

data class UploadBean(
	val duration: Int,
	val id: Int,
	val previewPicUrl: String?,
	val thumbnailsUrl: String?,
	val authority: Int?,
	val bizAttr: String?,
	val type: Int,
	val width: String?,
	val thumbnailsStyle: String?,
	val height: Int,
	val payload: String?,
	val size: Int,
	val name: String?,
	val userId: String?,
	val format: String?,
	val publicUrl: String?,
	val dispositionType: Int
)
