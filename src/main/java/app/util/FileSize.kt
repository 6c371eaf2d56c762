/*
 * Picks the largest unit whose value exceeds 1 and shows two decimals, e.g. 1536 → "1.50 KB". Zero
 * gives "0 KB", but 1024 gives "1024.00 B".
 */
package app.util

import java.text.DecimalFormat

fun formatFileSize(size: Long): String {
  if (size == 0L) return "0 KB"
  val fileS = size.toDouble()
  val kb = fileS / 1024
  val mb = kb / 1024
  val gb = mb / 1024
  val tb = gb / 1024
  val df = DecimalFormat("0.00")
  fun report(f: Double) = df.format(f).toString()
  return when {
    tb > 1 -> report(tb) + " TB"
    gb > 1 -> report(gb) + " GB"
    mb > 1 -> report(mb) + " MB"
    kb > 1 -> report(kb) + " KB"
    else -> report(fileS) + " B"
  }
}
