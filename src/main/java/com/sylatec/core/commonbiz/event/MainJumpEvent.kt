/*
 * Data event holding an int type; its constants number the home, purchased and mine fragments from
 * 1.
 */
package com.sylatec.core.commonbiz.event

data class MainJumpEvent(val type: Int) {
    companion object {
        const val TYPE_FRAGMENT_HOME = 1
        const val TYPE_FRAGMENT_PURCHASED = 2
        const val TYPE_FRAGMENT_MINE = 3
    }
}
