package com.sylatec.core.user

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import java.io.Serializable

/**
 * 用户信息实体
 */
@Entity(tableName = "t_user")
data class UserBean(
    @PrimaryKey
    var userId: String,
    var nickname: String?,
    var avatar: String?,
    var cellphone: String?,
    var sex: String?,
    var registerTime: Long,
    var babyStatus: Int,
    /** 是否已绑定手机号 */
    var bindCellphone: Boolean,
    /** 用户token */
    var token: String?,
    /** 是否是登录，false：表示是退出登录之前的用户 */
    var isLogin: Boolean
) : Serializable
