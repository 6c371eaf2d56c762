/*
 * Immutable progress snapshot passed from download messages to the listener, with value equality
 * over all four fields.
 */
package com.sylatec.player.download.cache

class DownloadProgress(
    val percentage: Int,
    val size: Long,
    val length: Long,
    val speed: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DownloadProgress) {
            return false
        }
        return percentage == other.percentage
                && size == other.size
                && length == other.length
                && speed == other.speed
    }

    override fun hashCode(): Int {
        var result = percentage
        // Folds each 64-bit value into an int by xoring its high and low halves; for example, size
        // 2^32+1 gives 1 xor 1 = 0.
        result = 31 * result + (size xor size.ushr(32)).toInt()
        result = 31 * result + (length xor length.ushr(32)).toInt()
        result = 31 * result + speed.hashCode()
        return result
    }

    override fun toString(): String {
        return "Downloading(percentage=" + percentage +
                ", size=" + size +
                ", length=" + length +
                ", speed=" + speed +
                ')'
    }
}
