/*
 * Callbacks for album row taps and for image selection changes.
 */
package com.sylatec.core.component.takeimage

interface UpdateSelectedImageListener {
    fun onItemChanged(position: Int)
    fun onSelectionChanged()
}
