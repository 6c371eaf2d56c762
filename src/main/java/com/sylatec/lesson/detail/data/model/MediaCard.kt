/*
 * Groups a card's type, position and metadata into one mutable value.
 */
package com.sylatec.lesson.detail.data.model

data class MediaCard(var type : String,var position: Position,var meta: Meta)
