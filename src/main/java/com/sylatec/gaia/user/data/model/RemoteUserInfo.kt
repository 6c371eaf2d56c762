/*
 * The profile that UserService.getUserInfo returns, in which only nickname, avatar, cellphone and
 * sex may be null.
 */
package com.sylatec.gaia.user.data.model

data class RemoteUserInfo(
    val id: String,
    val nickname: String?,
    val avatar: String?,
    val cellphone: String?,
    val sex: String?,
    val registerTime: Long,
    val babyStatus: Int,
    val bindCellphone: Boolean
)
