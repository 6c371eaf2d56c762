package com.sylatec.lesson.persistence

import e.f_2

/**
 * Room-style database base class f_2; getLessonDao is the only DAO declared here.
 */
abstract class LessonsDatabase : f_2() {

    abstract fun getLessonDao(): LessonDao
}
