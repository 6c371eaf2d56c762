/*
 * Groups images under a bucket name, with a title shown in album rows.
 */
package com.sylatec.core.component.takeimage

class ImageAlbum {
    var bucketName: String = ""
    var title: String = ""
    var images: MutableList<Image> = ArrayList()
}
