/*
 * A FileProvider subclass with no added behaviour.
 */
package com.sylatec.core.component

import android.support.v4.content.FileProvider

class CoreFileProvider : FileProvider() {
    companion object
}
