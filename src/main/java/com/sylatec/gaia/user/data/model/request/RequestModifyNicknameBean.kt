/*
 * Request body of UserService.modifyNickname, carrying the new nickname as given.
 */
package com.sylatec.gaia.user.data.model.request

data class RequestModifyNicknameBean(val nickname: String)
