/*
 * Request body of UserService.modifyAvatar, carrying the new avatar's image id.
 */
package com.sylatec.gaia.user.data.model.request

data class RequestModifyAvatarBean(val imageId: String)
