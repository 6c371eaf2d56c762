/*
 * Shows image albums in a RecyclerView, one row per ImageAlbum. Each row has a black title, a gray
 * image count, and a cover thumbnail that Glide loads from the album's first image.
 * onCreateViewHolder inflates a row. onBindViewHolder casts the holder to AlbumViewHolder, and
 * bindAlbum sets the divider line before handing off to the holder. A tap on a row reports its
 * position through updateSelectedImage, which is lateinit, so it must be assigned (directly or
 * through setUpdateSelectedImage) before any row is tapped.
 */
package com.sylatec.core.component.takeimage

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.gaia.R

class AlbumAdapter(private val albums: List<ImageAlbum>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Tapping a row before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var updateSelectedImage: UpdateSelectedImageListener
    override fun onBindViewHolder(itemHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because inflateAlbumHolder is the only source of holders, whatever the
        // view type.
        bindAlbum(itemHolder as AlbumViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return inflateAlbumHolder(parent, i)
    }

    fun bindAlbum(itemHolder: AlbumViewHolder, i: Int) {
        // The divider is hidden only on the last row. With 3 albums, index 2 hides it and indexes
        // 0 and 1 show it. Both branches set the visibility because a recycled row keeps whatever
        // it was given before.
        if (i == albums.size - 1) {
            itemHolder.itemView?.findViewById<View?>(R.id.album_item_line)?.visibility = View.GONE
        } else {
            itemHolder.itemView?.findViewById<View?>(R.id.album_item_line)?.visibility = View.VISIBLE
        }
        itemHolder.bind(albums[i], i)
    }

    /**
     * viewType is ignored. attachToRoot is false because the RecyclerView adds the row view
     * itself.
     */
    fun inflateAlbumHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.core_item_album, parent, false)
        return AlbumViewHolder(view)
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Builds text such as "Camera(12)", with the title span black and the count span gray.
         */
        fun bind(album: ImageAlbum, position: Int) {
            val builder: SpannableStringBuilder = SpannableStringBuilder()
            val title: SpannableString = SpannableString(album.title)
            title.setSpan(ForegroundColorSpan(Color.BLACK), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//设置指定位置文字颜色
            builder.append(title)

            val count: SpannableString = SpannableString("(" + album.images.size + ")")
            count.setSpan(ForegroundColorSpan(Color.GRAY), 0, count.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//设置指定位置文字颜色

            builder.append(count)

            itemView.findViewById<TextView>(R.id.album_item_title).setText(builder, TextView.BufferType.SPANNABLE)
            val imageLoader = GlideApp.with(itemView.context).asBitmap()
            imageLoader.load("file://" + album.images.get(0).uri).into(itemView.findViewById<ImageView>(R.id.album_item_front))
            // The position is captured at bind time and passed unchanged to onItemChanged.
            itemView.setOnClickListener { updateSelectedImage.onItemChanged(position) }
        }
    }
}

fun AlbumAdapter.setUpdateSelectedImage(listener: UpdateSelectedImageListener) {
    updateSelectedImage = listener
}
