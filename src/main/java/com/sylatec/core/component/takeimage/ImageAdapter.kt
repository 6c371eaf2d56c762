/*
 * Adapter for an image-picking grid with an optional leading camera tile. Selection is kept in two
 * places, each Image's isSelected and the selectedImages list. toggleSelection keeps them in step,
 * refuses to go past maxSelectCount with a toast, and calls
 * updateSelectedImage.onSelectionChanged. With showCamera on, positions shift by one. Tapping the
 * camera tile calls listener only while another selection still fits. updateSelectedImage is
 * lateinit and must be set before any tap on an image or the camera tile.
 */
package com.sylatec.core.component.takeimage

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.gaia.R
import app.util.ToastUtils

class ImageAdapter(private val images: List<Image>, private val maxSelectCount: Int, private val hideCheckBox: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called when the camera tile is tapped. The string passed is the album field of the image
     * bound to that tile.
     */
    interface ImagePickListener {
        fun onImagePicked(uri: String)
    }

    /**
     * Holds images in the order they were picked. Only toggleSelection adds or removes entries.
     */
    val selectedImages: ArrayList<Image> = ArrayList()
    var listener: ImagePickListener? = null
    /**
     * Defaults to true, so the camera tile is shown unless setShowCamera(false) is called.
     */
    var showCamera = true
    lateinit var updateSelectedImage: UpdateSelectedImageListener

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as ImageViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * One layout serves both the camera tile and image cells, so viewType is ignored.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.core_item_take_image, parent, false)
        return ImageViewHolder(view)
    }

    // With the camera tile shown, position 0 is the extra camera entry
    override fun getItemCount(): Int {
        return if (showCamera)
            images.size + 1
        else
            images.size
    }

    /**
     * Example with showCamera on and 5 images: 6 items. Position 3 binds images[2] with position
     * 3, and position 0 binds images[0] as the camera tile with position 0. With showCamera off,
     * position 3 binds images[3] through bindItem and records no position.
     */
    fun bindHolder(holder: ImageViewHolder, position: Int) {
        val image: Image
        if (showCamera) {
            if (position > 0) {
                image = images[position - 1]
                holder.bindPosition(image, position)
            } else {
                image = images[position]
                holder.bindPosition(image, 0)
            }
        } else {
            image = images[position]
            holder.bindItem(image)
        }

    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(image: Image) {

            bindSelected(image)
            itemView.setOnClickListener { toggleSelection(image) }
        }

        /**
         * Stores the adapter position on the image. Position 0 becomes the camera tile; any other
         * position is drawn as a normal selectable image.
         */
        fun bindPosition(image: Image, position: Int) {
            image.position = position

            if (position != 0) {
                bindSelected(image)
            } else {
                // The scale type, checkbox and background are set explicitly because a recycled
                // holder may still carry an image cell's settings. bindSelected resets them the
                // other way.
                itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.media_camera_addphoto)
                itemView.findViewById<ImageView>(R.id.image).setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                itemView.findViewById<CheckBox>(R.id.select_marked).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.image).setBackgroundResource(R.color.colorPrimary)
            }
            itemView.setOnClickListener {
                if (position != 0) {
                    toggleSelection(image)
                } else {
                    // The camera tile uses the same limit as image selection. With the limit full,
                    // it shows the toast and does not call listener.
                    if (selectedImages.size >= maxSelectCount) {
                        ToastUtils.showToastRes(R.string.core_image_max_number)
                        return@setOnClickListener
                    }
                    listener?.onImagePicked(image.album)
                }
            }

        }

        /**
         * Resets every property the camera branch changes, so a holder recycled from the camera
         * tile draws as an image cell. When hideCheckBox is true, the later setVisibility
         * overrides the VISIBLE set first.
         */
        private fun bindSelected(image: Image) {
            itemView.findViewById<CheckBox>(R.id.select_marked).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.image).setScaleType(ImageView.ScaleType.CENTER_CROP)
            itemView.findViewById<ImageView>(R.id.image).setBackgroundResource(R.color.unselected)
            itemView.findViewById<CheckBox>(R.id.select_marked).setChecked(image.isSelected)
            itemView.findViewById<CheckBox>(R.id.select_marked).setVisibility(if (hideCheckBox) View.GONE else View.VISIBLE)

            val imageLoader = GlideApp.with(itemView.context).asBitmap().centerCrop()
            imageLoader.load("file://" + image.uri).into(itemView.findViewById<ImageView>(R.id.image))
        }

        private fun toggleSelection(image: Image) {
            // Deselecting is always allowed. It removes the image from selectedImages and rebinds
            // every row through notifyDataSetChanged, while selecting only updates this cell's
            // checkbox.
            if (image.isSelected) {
                image.isSelected = false
                selectedImages.remove(image)
                itemView.findViewById<CheckBox>(R.id.select_marked).setChecked(image.isSelected)
                notifyDataSetChanged()
                updateSelectedImage.onSelectionChanged()
            } else {
                // With maxSelectCount 9 and 9 already selected, this shows the toast and leaves
                // selection unchanged.
                if (selectedImages.size >= maxSelectCount) {
                    ToastUtils.showToastRes(R.string.core_image_max_number)
                    return
                }
                image.isSelected = true
                selectedImages.add(image)
                itemView.findViewById<CheckBox>(R.id.select_marked).setChecked(image.isSelected)
                updateSelectedImage.onSelectionChanged()
            }
        }
    }
}

fun ImageAdapter.setUpdateSelectedImage(listener: UpdateSelectedImageListener) {
    updateSelectedImage = listener
}

fun ImageAdapter.setListener(listener: ImageAdapter.ImagePickListener) {
    this.listener = listener
}

fun ImageAdapter.setShowCamera(showCamera: Boolean) {
    this.showCamera = showCamera
}

/**
 * Returns the adapter's own list rather than a copy, so later toggles show up in it.
 */
fun ImageAdapter.getSelectedImages(): ArrayList<Image> = selectedImages
