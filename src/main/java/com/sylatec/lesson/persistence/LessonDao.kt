/*
 * Declares the lesson download persistence operations: inserting course download info and progress
 * records, finding items by lesson, by id or by status, listing all download states, updating a
 * record and deleting items or records in batches.
 */
package com.sylatec.lesson.persistence

import app.player.download.DownloadItem
import app.player.download.DownloadProgress
import app.player.download.DownloadState

interface LessonDao {

    /**
     * 插入课程的下载信息
     */
    fun insertLesson(item: DownloadItem)

    /**
     * 插入下载记录
     */
    fun insertRecord(record: DownloadProgress)

    /**
     * Deletes the course rows of a whole list of progress records.
     */
    fun deleteRecords(records: List<DownloadProgress>)

    /*******************查询 课程的下载信息*****************/

    fun findByLessonIdAndId(lessonId: Long, id: Long): DownloadItem?

    fun findAll(): List<DownloadState>

    /**
     * Returns every item of one lesson with no status filter; findByLessonIdAndStatus below
     * narrows the same lookup.
     */
    fun findByLessonId(lessonId: Long): List<DownloadItem>

    fun findByLessonIdAndStatus(lessonId: Long, status: Int): List<DownloadItem>

    fun updateRecord(record: DownloadProgress)

    fun deleteLessons(items: List<DownloadItem>)
}
