/*
 * Lets the user pick images from device storage, or take a new photo, and hands the chosen URIs
 * back to the caller as a string array. The start function clears the loader cache and passes the
 * selection limit and single-select flag as extras. onCreate then waits for storage permission
 * before it builds the grid and the album list. The grid adapter reports picks and camera taps
 * through listener callbacks, and the album list swaps what the grid shows. A browse screen can
 * prune the selection before it returns, and in single-select mode the first selection change
 * finishes at once.
 */
package com.sylatec.core.component.takeimage

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import kotlinx.android.synthetic.main.core_activity_take_image.*
import app.util.PermissionUtils
import com.sylatec.gaia.R

class TakeImageActivity: AppCompatActivity(), View.OnClickListener, ImageAdapter.ImagePickListener, UpdateSelectedImageListener {
    private val gridImages = ArrayList<Image>()
    /**
     * Upper bound on picks, replaced by the PARAM_MAX_COUNT extra; it is passed to the adapter and
     * shown in the send button text.
     */
    private var maxCount = 9
    private var singleSelectMode = false
    /**
     * Changed only when the slide animation ends, so during an animation it still holds the state
     * from before that animation.
     */
    private var albumsVisible = false
    /**
     * Built on the first album button click, when it reads albums.height; the same animator is
     * then replayed for both directions.
     */
    private var albumAnimator: ValueAnimator? = null
    private lateinit var adapter: ImageAdapter
    /**
     * Holds the album of a pending camera capture; its uri is filled in only when the camera
     * returns.
     */
    private var currentImage: Image? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.core_activity_take_image)
        maxCount = intent.getIntExtra("PARAM_MAX_COUNT", maxCount)
        singleSelectMode = intent.getBooleanExtra("PARAM_SINGLE_SELECT_MODE", singleSelectMode)
        // Without storage access nothing is built here; initContent runs later from
        // onRequestPermissionsResult with request code 11.
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(this, 11, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        } else {
            initContent()
        }
    }

    /**
     * setupViews must run first because loadImages notifies the adapter created there.
     */
    private fun initContent() {
        setupViews()
        loadImages()
    }

    private fun setupViews() {
        image_grid.layoutManager = GridLayoutManager(this, 4)
        adapter = ImageAdapter(gridImages, maxCount, singleSelectMode)
        adapter.setUpdateSelectedImage(this)
        image_grid.adapter = adapter
        adapter.setListener(this)
        albums.layoutManager = LinearLayoutManager(this)

        top_back.setOnClickListener(this)
        open_album.setOnClickListener(this)

        if (!singleSelectMode) {
            image_used.setOnClickListener(this)
            image_browse.setOnClickListener(this)
        } else {
            image_used.visibility = View.GONE
            image_browse.visibility = View.GONE
        }
    }

    /**
     * An empty result finishes the activity with a toast; otherwise any selected flags are reset
     * so the grid starts with nothing chosen.
     */
    private fun loadImages() {
        val imageItems = MediaStoreLoader.getImageItems(this)
        if (imageItems.size == 0) {
            finish()
            Toast.makeText(this, "手机无图片", Toast.LENGTH_SHORT).show()
            return
        }
        imageItems.filter {
            it.selected
        }.forEach {
            it.selected = false
        }
        gridImages.addAll(imageItems)
        adapter.notifyDataSetChanged()
        val albumAdapter = AlbumAdapter(MediaStoreLoader.getAlbums(this))
        albumAdapter.setUpdateSelectedImage(this)
        albums.adapter = albumAdapter
        updateSendButton()
    }

    /**
     * Position 0 is the only album that shows the camera cell; after the swap the album panel is
     * animated away.
     */
    override fun onItemChanged(position: Int) {
        gridImages.clear()
        gridImages.addAll(MediaStoreLoader.getAlbums(this)[position].images)
        adapter.setShowCamera(position == 0)
        adapter.notifyDataSetChanged()
        open_album.text = MediaStoreLoader.getAlbums(this)[position].title
        toggleAlbums()
    }

    override fun onSelectionChanged() {
        if (singleSelectMode) {
            finishWithResult()
        } else {
            updateSendButton()
        }
    }

    /**
     * Send and browse are enabled only with at least one pick; 3 picks with a limit of 9 format
     * core_send_number with 3 and 9.
     */
    private fun updateSendButton() {
        val selectCount = adapter.getSelectedImages().size
        image_used.isEnabled = selectCount != 0
        image_browse.isEnabled = selectCount != 0
        image_used.text = getString(R.string.core_send_number, selectCount, maxCount)
    }

    /**
     * Puts a new photo at the front of the loader's full list and of any album titled Pictures, so
     * it also shows when that album is opened.
     */
    private fun addToPictures(image: Image) {
        MediaStoreLoader.getImageItems(this).add(0, image)
        MediaStoreLoader.getAlbums(this).forEach { album ->
            if ("Pictures" == album.title) {
                album.images.add(0, image)
            }
        }
    }

    /**
     * Back first closes an open album panel and leaves the screen only when the panel is closed.
     */
    override fun onBackPressed() {
        if (albumsVisible) {
            toggleAlbums()
            return
        }
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.top_back -> onBackPressed()
            R.id.open_album -> {
                if (null == albumAnimator) {
                    createAlbumAnimator()
                }
                albumAnimator?.start()
            }
            R.id.image_used -> {
                finishWithResult()
            }
            R.id.image_browse -> {
                BrowseImageActivity.start(this, adapter.getSelectedImages(), maxCount, 2)
            }
        }
    }

    /**
     * URIs are taken in the adapter's selection order; two picks give a two-element array under
     * PARAM_ALL_IMAGE.
     */
    private fun finishWithResult() {
        val currentSelected = adapter.getSelectedImages()
        val uriList = Array(currentSelected.size) {
            index -> currentSelected[index].uri
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("PARAM_ALL_IMAGE", uriList))
        finish()
    }

    fun toggleAlbums() {
        albumAnimator?.start()
    }

    private fun createAlbumAnimator() {
        // Runs from 0 to the panel height; the update listener decides the direction from
        // albumsVisible.
        albumAnimator = ValueAnimator.ofInt(0, albums.height)
        albumAnimator?.duration = 200
        albumAnimator?.addUpdateListener {
            val animatedValue = it.animatedValue as Int
            if (albumsVisible) {
                // While visible, translationY falls from height to 0; while hidden, it rises from
                // 0 to height. With height 600 at value 150 it is 450 or 150.
                albums.translationY = albums.height - animatedValue.toFloat()
            } else {
                albums.translationY = animatedValue.toFloat()
            }
        }
        albumAnimator?.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // The shadow view follows the new state and is shown only while the panel counts
                // as visible.
                albumsVisible = !albumsVisible
                if (albumsVisible) {
                    shadown.visibility = View.VISIBLE
                } else {
                    shadown.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Remembers the album for the pending photo, then opens the camera directly or after request
     * 12 is granted.
     */
    override fun onImagePicked(album: String) {
        currentImage = Image()
        currentImage?.album = album
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(this, 12, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        } else {
            launchCamera()
        }
    }

    private fun launchCamera() {
        startActivityForResult(CameraHelper.createCaptureIntent(), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The photo joins the selection and the front of the grid before onSelectionChanged, so
        // single-select mode returns it at once; addToPictures then records it in the loader's
        // lists.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CameraHelper.scanFileToGallery()
            currentImage?.let {
                // Relies on CameraHelper still holding the path of this capture; a null path
                // throws here.
                it.uri = CameraHelper.getCurrentPath()!!
                it.selected = true
                adapter.getSelectedImages().add(it)
                gridImages.add(0, it)
                adapter.notifyItemInserted(1)
                onSelectionChanged()
                addToPictures(it)
            }
        } else if (requestCode == 2 && data != null) {
            // Images still selected after browsing; the rest are deselected
            val list = data.getSerializableExtra("PARAM_IMAGE_LIST") as ArrayList<Image>?
            list?.let {
                // The adapter's selection, not the grid list.
                val selectedImages = adapter.getSelectedImages()
                // Each flag is set from membership in the returned list, using equals on id and
                // uri.
                for (image in selectedImages) {
                    if (list.contains(image)) {
                        image.selected = true
                    } else {
                        image.selected = false
                    }
                }
                // Removal goes through the iterator, since removing inside a for loop fails on
                // fail-fast collections.
                val iterator = selectedImages.iterator()
                while (iterator.hasNext()) {
                    val image = iterator.next()
                    if (!list.contains(image)) {
                        iterator.remove()
                    }
                }
                // RESULT_OK from browsing means send now; any other result only refreshes the grid
                // and the send button.
                if (Activity.RESULT_OK == resultCode) {
                    finishWithResult()
                } else {
                    adapter.notifyDataSetChanged()
                    onSelectionChanged()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 11 is storage at launch and 12 is camera plus storage for a capture; a denial shows
        // a permission dialog for the matching resource string.
        when (requestCode) {
            11 -> {
                if (PermissionUtils.isGranted(grantResults)) {
                    initContent()
                } else {
                    PermissionUtils.showPermissionDialogByRes(this, R.string.core_storage, true)
                }
            }
            12 -> {
                if (PermissionUtils.isGranted(grantResults)) {
                    launchCamera()
                } else {
                    PermissionUtils.showPermissionDialogByRes(this, R.string.core_camera)
                }
            }
        }
    }

    companion object {
        /**
         * Clears the loader cache before each launch so images and albums are read again.
         */
        fun start(activity: Activity, requestCode: Int, maxCount: Int = 9, singleSelectMode: Boolean = false) {
            resetAlbumCache()
            val intent = Intent(activity, TakeImageActivity::class.java)
            intent.putExtra("PARAM_MAX_COUNT", maxCount)
            intent.putExtra("PARAM_SINGLE_SELECT_MODE", singleSelectMode)
            activity.startActivityForResult(intent, requestCode)
        }

        fun resetAlbumCache() {
            MediaStoreLoader.clear()
        }
    }
}

/**
 * Takes an Array<String> and spreads it into the vararg requestPermissions call.
 */
private fun PermissionUtils.requestPermissions(activity: Activity, requestCode: Int, permissions: Array<String>) =
        requestPermissions(activity, requestCode, *permissions)
