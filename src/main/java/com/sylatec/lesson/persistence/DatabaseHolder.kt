/*
 * Lazily builds one Room database named lessons-db on the first getDatabase call and returns that
 * cached instance afterward, with main-thread queries allowed.
 */
package com.sylatec.lesson.persistence

import com.sylatec.core.base.BaseApplication
import android.arch.persistence.room.Room

object DatabaseHolder {

    private var database: LessonsDatabase? = null

    fun getDatabase(): LessonsDatabase {
        if (database == null) {
            database = Room.databaseBuilder(BaseApplication.instance, LessonsDatabase::class.java, "lessons-db").allowMainThreadQueries().build()
        }
        return database!!
    }
}
