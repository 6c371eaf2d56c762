/*
 * Event pairing an int key, named by the TAB constants, with a boolean value.
 */
package com.sylatec.core.commonbiz.event

class BadgeEvent(val key: Int, val value: Boolean) {
  companion object {
    const val TAB_HOME = 0
    const val TAB_PURCHASED = 1
    const val TAB_MY = 2
  }
}
