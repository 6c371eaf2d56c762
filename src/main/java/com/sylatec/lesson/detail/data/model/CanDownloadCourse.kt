/*
 * Holds a downloadable course with its ids kept as strings and converts it into a download
 * LocalCourse. Equality and hashing both use only id, so two instances with the same id count as
 * one course in sets and maps.
 */
package com.sylatec.lesson.detail.data.model

import download.LocalCourse

class CanDownloadCourse {
    var id = ""
    var columnId = ""
    var title = ""
    var logo = ""
    var type = 0
    var resource = ""
    var resourceSize: Long = 0
    var viewCount = 0
    var createTime: Long = 0

    /**
     * id, columnId and resource go through parseLong, so each must hold a decimal long. The empty
     * defaults or any non-numeric text throw NumberFormatException; for example "42" becomes 42.
     */
    fun toLocalCourse(): LocalCourse {
        val localCourse = LocalCourse()
        localCourse.setId(java.lang.Long.parseLong(id))
        localCourse.setColumnId(java.lang.Long.parseLong(columnId))
        localCourse.setTitle(title)
        localCourse.setLogo(logo)
        localCourse.setType(type)
        localCourse.setResource(java.lang.Long.parseLong(resource))
        localCourse.setResourceSize(resourceSize)
        localCourse.setViewCount(viewCount)
        localCourse.setCreateTime(createTime)
        return localCourse
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CanDownloadCourse

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
