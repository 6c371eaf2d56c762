/*
 * Loads image rows from the external MediaStore and caches them in two singleton lists. imageItems
 * holds every image of nonzero size. albums groups those images by bucket display name and is
 * headed at index 0 by a combined album whose list is imageItems itself. getAlbums and
 * getImageItems trigger a load only while their own list is empty. clear empties both lists so the
 * next getter queries again. After a load, each album's images are sorted by Image's natural
 * order.
 */
package com.sylatec.core.component.takeimage

import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils

object MediaStoreLoader {
    /**
     * Becomes the combined album's image list by reference, so sorting that album also reorders
     * this list.
     */
    private val imageItems: ArrayList<Image> = ArrayList()
    private val albums = ArrayList<ImageAlbum>()

    fun getAlbums(context: Context): List<ImageAlbum> {
        if (albums.size == 0)
            loadMedia(context)
        return albums
    }

    fun getImageItems(context: Context): MutableList<Image> {
        if (imageItems.size == 0)
            loadMedia(context)
        return imageItems
    }

    private fun loadMedia(context: Context) {
        val projection = arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED)
        // Rows come back ordered by _ID ascending. A null cursor is tolerated by use and by the
        // null check inside it.
        val mediaCursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media._ID)
        // use closes the cursor even if reading a row throws.
        mediaCursor.use { cursor ->
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {

                val bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                val pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                val modifyDateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)
                val names: ArrayList<String> = ArrayList<String>()
                do {
                    val size = cursor.getLong(sizeIndex)
                    // Rows reporting size 0 are skipped and appear in no album.
                    if (size > 0) {
                        val album = cursor.getString(bucketIndex) ?: ""
                        val path = cursor.getString(pathIndex)
                        val id = cursor.getLong(idIndex)
                        val modifyDate = cursor.getLong(modifyDateIndex)
                        val image = Image()
                        image.id = id
                        image.album = album
                        image.uri = path
                        image.modifyDate = modifyDate
                        imageItems.add(image)


                        // Matching uses TextUtils.equals; a null bucket name is read as "", so such
                        // rows share one album.
                        if (names.contains(album)) {
                            // Exactly one album matches, because a name enters names only at the
                            // moment its album is created.
                            for (existingAlbum in albums) {
                                if (TextUtils.equals(existingAlbum.bucketName, album))
                                    existingAlbum.images.add(image)
                            }
                        } else {
                            val newAlbum = ImageAlbum()
                            newAlbum.bucketName = album
                            newAlbum.title = album
                            newAlbum.images.add(image)
                            albums.add(newAlbum)
                            names.add(album)
                        }

                    }
                } while (cursor.moveToNext())
            }
            // Runs even when the query returned no rows, so albums always gains the combined album
            // after a load. Example: 3 images in Camera and 2 in Screenshots give [combined(5),
            // Camera(3), Screenshots(2)].
            val newAlbum = ImageAlbum()
            newAlbum.title = "全部"
            newAlbum.images = imageItems
            // Inserted at index 0 so it is the first row an AlbumAdapter built from this list
            // shows.
            albums.add(0, newAlbum)
            sortImages()

        }
    }

    private fun sortImages() {
        for (album in albums) {
            // Depends on Image being Comparable. Sorting the combined album sorts imageItems in
            // place.
            album.images.sort()
        }
    }

    /**
     * Emptying both lists makes the next getter run the query again.
     */
    fun clear() {
        albums.clear()
        imageItems.clear()
    }
}
