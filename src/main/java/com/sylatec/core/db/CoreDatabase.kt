package com.sylatec.core.db

import com.sylatec.core.user.UserDao

import android.arch.persistence.room.RoomDatabase

/**
 * Abstract; a concrete subclass of RoomDatabase must supply getUserDao.
 */
abstract class CoreDatabase : RoomDatabase() {
	abstract fun getUserDao(): UserDao
}
