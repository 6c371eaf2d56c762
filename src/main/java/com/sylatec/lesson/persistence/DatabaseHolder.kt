package com.sylatec.lesson.persistence

import com.sylatec.core.base.BaseApplication
import e.e_2

object DatabaseHolder {

    private var database: LessonsDatabase? = null

    fun getDatabase(): LessonsDatabase {
        // Built on first call, then the same instance is returned every time.
        if (database == null) {
            database = e_2.a(BaseApplication.instance, LessonsDatabase::class.java, "lessons-db").a().b()
        }
        return database!!
    }
}
