/*
 * Describes one image as a serializable value that sorts newest first and whose identity is its id
 * and uri alone.
 */
package com.sylatec.core.component.takeimage

import java.io.Serializable

class Image: Serializable, Comparable<Image> {

    var id: Long = 0
    var uri: String = ""
    var album: String = ""
    var selected = false
    var modifyDate: Long = 0
    var position: Int = 0

    // Newest first: ordered by modifyDate descending
    override fun compareTo(other: Image): Int {
        var result = when {
            modifyDate < other.modifyDate -> -1
            modifyDate == other.modifyDate -> 0
            else -> 1
        }
        // Negating flips ascending order: dates 5 and 9 give -1, then 1, so the later image sorts
        // first.
        result = -result
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Image) return false

        // Selection, album, date and position are ignored, so a deserialized copy with the same id
        // and uri still matches.
        if (id != other.id) return false
        if (uri != other.uri) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + uri.hashCode()
        return result
    }
}

var Image.isSelected: Boolean
    get() = selected
    set(value) {
        selected = value
    }
