package com.sylatec.core.db

import com.sylatec.core.user.UserDao

import android.arch.persistence.room.RoomDatabase as f_2

/**
 * Abstract; a concrete subclass of f_2 must supply getUserDao.
 */
abstract class CoreDatabase : f_2() {
	abstract fun getUserDao(): UserDao
}
