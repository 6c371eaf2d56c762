/*
 * Keeps a process-wide stack of live activities that callers push and remove themselves. Lookups
 * match the exact runtime class, and finishAll finishes and clears them all and then always exits
 * the process, even when finishing throws.
 */
package app.util

import android.app.Activity
import java.util.Stack

object ActivityStack {
  private val activities = Stack<Activity>()

  fun push(activity: Activity) {
    activities.add(activity)
  }

  fun remove(activity: Activity?) {
    if (activity != null && activities.contains(activity)) {
      activities.remove(activity)
    }
  }

  fun find(clazz: Class<*>?): Activity? {
    if (clazz == null) return null
    // Searches an array copy of the stack, and subclasses never match.
    return activities.toTypedArray().find { activity ->
      activity?.javaClass == clazz
    }
  }

  fun contains(clazz: Class<*>): Boolean {
    return find(clazz) != null
  }

  fun finishAll() {
    try {
      activities.forEach { activity -> activity.finish() }
      activities.clear()
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      System.exit(0)
    }
  }
}
