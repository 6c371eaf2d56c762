package com.sylatec.lesson.persistence

import android.arch.persistence.room.RoomDatabase

/**
 * Room database; getLessonDao is the only DAO declared here.
 */
abstract class LessonsDatabase : RoomDatabase() {

    abstract fun getLessonDao(): LessonDao
}
