/*
 * Data event with a single boolean, isShow, which is false when omitted.
 */
package com.sylatec.core.commonbiz.event

data class ShowAudioFloatingEvent(val isShow: Boolean = false)
