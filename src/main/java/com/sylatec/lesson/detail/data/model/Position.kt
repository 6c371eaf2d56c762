package com.sylatec.lesson.detail.data.model

/**
 * Where the page wants a native media view, in dp of the page.
 */
data class Position(var x: Float, var y: Float, var width: Float, var height: Float)
