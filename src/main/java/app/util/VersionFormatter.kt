/*
 * Reads an int as major*100+minor, e.g. 1205 → "12.05" and 130 → "1.30".
 */
package app.util

object VersionFormatter {
    fun formatVersion(version: Int): String {
        val major = version / 100
        val minor = version % 100
        return "$major" + if (minor < 10) ".0$minor" else ".$minor"
    }
}
