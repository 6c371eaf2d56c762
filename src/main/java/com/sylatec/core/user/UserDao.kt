/*
 * Room queries over t_user. Insert replaces any row with the same userId, and delete or update
 * match rows by that primary key.
 */
package com.sylatec.core.user

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

@Dao
interface UserDao {
    @Query("SELECT * FROM t_user")
    fun getAllUsers(): List<UserBean>

    /**
     * Room returns the first row if several match, or null when none does.
     */
    @Query("SELECT * FROM t_user WHERE isLogin = 1")
    fun getLoginUser(): UserBean?

    @Insert(onConflict = REPLACE)
    fun insertUser(vararg users: UserBean)

    @Delete
    fun deleteUser(vararg users: UserBean)

    @Update
    fun updateUser(vararg users: UserBean)
}
