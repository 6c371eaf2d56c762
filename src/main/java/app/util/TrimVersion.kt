package app.util

// Drops a trailing ".00", or a single trailing zero after the decimal point.
fun trimVersion(version: Int): String {
    // Examples: 300 gives "3", 310 gives "3.1", and 305 stays "3.05".
    var result = VersionFormatter.formatVersion(version)
    if (result.endsWith(".00")) {
        result = result.substring(0, result.length - 3)
    } else if (result.indexOf(".") != -1 && result.endsWith("0")) {
        result = result.substring(0, result.length - 1)
    }
    return result
}
