/*
 * Shows a set of local images as full-screen pages with a horizontal thumbnail strip, and lets the
 * user tick images and return the ticked ones to the caller. The launcher puts the image list and
 * a limit into the intent, and onCreate reads them before any view is built. The images list, its
 * per-image isSelected flags and currentPosition are shared by both adapters and every listener.
 * The checkbox writes a flag, the strip and the send label re-read the flags, and the back and
 * send buttons return the filtered list as the activity result.
 */
package com.sylatec.core.component.takeimage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.sylatec.core.base.BaseActivity
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.core.widget.CoreFixedViewPager
import com.sylatec.core.widget.photoview.PhotoView
import com.sylatec.gaia.R

class BrowseImageActivity : BaseActivity() {

    companion object Launcher {
        /**
         * The extra keys here must match the ones read in onCreate and in the result intents, and
         * the caller receives the chosen images through onActivityResult with requestCode.
         */
        fun start(activity: Activity, imageList: ArrayList<Image>, maxCount: Int, requestCode: Int) {
            val intent: Intent = Intent(activity, BrowseImageActivity::class.java)
            intent.putExtra("PARAM_IMAGE_LIST", imageList)
            intent.putExtra("PARAM_MAX_COUNT", maxCount)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Both adapters index into this list, and the checkbox changes its elements' isSelected flags
     * in place.
     */
    private val images: ArrayList<Image> = ArrayList()
    /**
     * Stays 9 when the caller passes no limit; it appears in the send label and caps the strip's
     * scroll target.
     */
    private var maxCount: Int = 9
    /**
     * The index of the pager page on screen; the checkbox listener writes to this image and the
     * strip highlights it.
     */
    private var currentPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_activity_browse_image)
        // The extra may be missing, which leaves the list empty.
        val imageList: Any? = intent.getSerializableExtra("PARAM_IMAGE_LIST")
        if (imageList != null) {
            images.addAll(imageList as ArrayList<Image>)
        }
        maxCount = intent.getIntExtra("PARAM_MAX_COUNT", maxCount)
        // The views are set up first, because syncPagerState needs the pager and the send label.
        setupViews()
        syncPagerState()
    }

    private fun setupViews() {
        val pager: CoreFixedViewPager = findViewById(R.id.image_viewpager)
        pager.adapter = PagePagerAdapter()
        findViewById<CoreFixedViewPager>(R.id.image_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Moving forward scrolls the strip one past the new page so the next thumbnail
                // shows, capped at maxCount - 1; with maxCount 9, going from 2 to 3 scrolls to 4,
                // and page 8 gives min(9, 8) = 8. Moving back scrolls one before, and page 0 gives
                // max(-1, 0) = 0.
                if (currentPosition < position) {
                    findViewById<RecyclerView>(R.id.image_recycler_view).scrollToPosition(
                            Math.min(position + 1, maxCount - 1)
                    )
                } else {
                    findViewById<RecyclerView>(R.id.image_recycler_view).scrollToPosition(
                            Math.max(position - 1, 0)
                    )
                }
                // This is updated before the checkbox is set, so if that fires the listener, it
                // writes the new image's own flag back to the same image.
                currentPosition = position
                findViewById<AppCompatCheckBox>(R.id.image_checkbox).isChecked = images[position].isSelected
                // Rebinding redraws which thumbnail carries the current-page rectangle.
                findViewById<RecyclerView>(R.id.image_recycler_view).adapter!!.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.image_recycler_view).layoutManager = LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.image_recycler_view).adapter = TabAdapter()
        // The state is set before the listener is attached, so this first value fires no callback.
        findViewById<AppCompatCheckBox>(R.id.image_checkbox).isChecked = images[currentPosition].isSelected
        findViewById<AppCompatCheckBox>(R.id.image_checkbox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                images[currentPosition].isSelected = isChecked
                findViewById<TextView>(R.id.image_send).text = getString(R.string.core_send_number,
                        countSelected(), maxCount
                )
                // Send is disabled while nothing is ticked; the label reads as selected count
                // against maxCount.
                findViewById<TextView>(R.id.image_send).isEnabled = countSelected() != 0
                findViewById<RecyclerView>(R.id.image_recycler_view).adapter!!.notifyDataSetChanged()
            }
        })

        findViewById<TextView>(R.id.image_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                val selectImages = images.filter { it.isSelected }
                // Back still hands the current selection to the caller, but with RESULT_CANCELED.
                intent.putExtra("PARAM_IMAGE_LIST", selectImages as ArrayList<Image>)
                setResult(Activity.RESULT_CANCELED, intent)
                onBackPressed()
            }
        })

        findViewById<TextView>(R.id.image_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                val selectImages = images.filter { it.isSelected }
                intent.putExtra("PARAM_IMAGE_LIST", selectImages as ArrayList<Image>)
                // Only this path reports RESULT_OK.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    private fun syncPagerState() {
        // Shows the starting page and the initial count label without waiting for a page change or
        // a tick.
        findViewById<CoreFixedViewPager>(R.id.image_viewpager).currentItem = currentPosition
        findViewById<TextView>(R.id.image_send).text = getString(R.string.core_send_number, countSelected(), maxCount)
    }


    private fun countSelected(): Int {
        // Recounts the whole list on each call, so the label always matches the flags.
        return images.filter { it.isSelected }.size
    }

    /**
     * Binds one strip item per image, but only ticked images get visible width.
     */
    inner class TabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.core_browse_image_tabitem, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            GlideApp.with(this@BrowseImageActivity)
                    .load("file://" + images[position].uri)
                    .into(holder.itemView.findViewById<ImageView>(R.id.tab_image))
            applyCheckedState(holder, images[position].isSelected)
            // The rectangle marks only the thumbnail of the current pager page.
            holder.itemView.findViewById<View>(R.id.tab_rect).visibility = if (position == currentPosition) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Moving the pager fires onPageSelected, which updates currentPosition, the
                    // checkbox and the strip.
                    findViewById<CoreFixedViewPager>(R.id.image_viewpager).currentItem = position
                }
            })
        }

        // Only selected images take up space in the thumbnail strip
        private fun applyCheckedState(holder: RecyclerView.ViewHolder, isChecked: Boolean) {
            // Both branches set visibility and width, because a recycled holder keeps what its
            // previous item set.
            if (isChecked) {
                holder.itemView.visibility = View.VISIBLE
                holder.itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                holder.itemView.visibility = View.GONE
                holder.itemView.layoutParams.width = 0
            }
        }

        override fun getItemCount(): Int {
            return images.size
        }
    }

    /**
     * Builds a new zoomable page per position and removes it when the pager drops it; the pages
     * are not reused.
     */
    inner class PagePagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The page view itself is the key object returned by instantiateItem.
            return view === `object`
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return createPage(container, position)
        }

        fun createPage(container: ViewGroup, position: Int): View {
            val view = PhotoView(container.context)
            GlideApp.with(view)
                    .load("file://" + images[position].uri)
                    .into(view)
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key object is the view that createPage added, so removing it undoes that add.
            container.removeView(`object` as View)
        }

    }
}
