/*
 * Binds one LessonInfo to a vertical card view. It loads the logo with rounded corners, fills the
 * title and description, then sets up the price, tips and badge views. The cardStyle passed at
 * construction chooses the tips text and the price/status area, and any other value leaves only
 * the shared fields set. A click on the card passes the login check first, then clears the
 * lesson's purchased badge, opens ColumnActivity for its id and hides the dot a second later.
 */
package com.sylatec.lesson.lessons.biz.purchased

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.audio.notification.PurchasedBadgeManager
import com.sylatec.gaia.R.id as IdRes
import com.sylatec.gaia.R.string as StringResources
import app.util.DensityUtil
import app.util.trimVersion
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.core.user.UserManager
import com.sylatec.lesson.detail.biz.column.ColumnActivity
import com.sylatec.lesson.lessons.data.model.LessonInfo

/**
 * cardStyle is fixed for the holder's lifetime, so every bind on one holder takes the same branch
 * below.
 */
class VerticalCardViewHolder(itemView: View, private val cardStyle: Int) : RecyclerView.ViewHolder(itemView) {

    fun bind(info: LessonInfo) {
        itemView.run {
            // The corner radius is 8 dp converted to pixels for the screen density, so on a
            // density of 2 it is 16 px.
            GlideApp.with(context)
                    .load(info.logo)
                    .apply(RequestOptions().transform(RoundedCorners(DensityUtil.dpToPx(context, 8F))))
                    .into(findViewById<ImageView>(IdRes.vertical_card_logo))

            findViewById<TextView>(IdRes.vertical_card_title).text = info.title

            findViewById<TextView>(IdRes.vertical_card_description).text = info.description

            // These three views are reset first because holders are recycled: the branches below
            // only switch on what they need, so a card once shown as subscribed would otherwise
            // keep that state.
            findViewById<TextView>(IdRes.vertical_card_price).visibility = View.GONE
            findViewById<TextView>(IdRes.vertical_card_subscribed).visibility = View.GONE
            findViewById<TextView>(IdRes.vertical_card_cost).visibility = View.VISIBLE


            // 1: purchased lessons, 2: lessons for sale
            if (cardStyle == 1) {
                // The tips line shows product count and learn count, and the cost view is hidden
                // for this style.
                findViewById<TextView>(IdRes.vertical_card_tips).text = context.getString(StringResources.lessons_card_purchased_tips, info.productCount, info.learnCount)
                findViewById<TextView>(IdRes.vertical_card_cost).visibility = View.GONE
                // A null id falls back to an empty string for the badge lookup.
                findViewById<ImageView>(IdRes.vertical_card_dot).visibility =
                        if (PurchasedBadgeManager.isPurchased(info.id ?: "")) View.VISIBLE else View.GONE
            } else if (cardStyle == 2) {
                findViewById<TextView>(IdRes.vertical_card_tips).text = context.getString(StringResources.lessons_card_tips, info.productCount, info.sellCount)
                // Only trial == 1 shows the listen label; any other value hides it.
                if (info.trial == 1) {
                    findViewById<TextView>(IdRes.vertical_card_listen).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(IdRes.vertical_card_listen).visibility = View.GONE
                }
                // Only purchased == 0 shows a price; any other value shows the subscribed label
                // and hides the cost.
                if (info.purchased == 0) {
                    if (info.free) {
                        findViewById<TextView>(IdRes.vertical_card_cost).text = context.getText(StringResources.lessons_free)
                    } else if (info.discountPrice < info.price) {
                        findViewById<TextView>(IdRes.vertical_card_price).visibility = View.VISIBLE
                        // strike through the original price
                        val paint = findViewById<TextView>(IdRes.vertical_card_price).paint
                        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        findViewById<TextView>(IdRes.vertical_card_price).text = context.getString(StringResources.lessons_origin_price, trimVersion(info.price))
                        findViewById<TextView>(IdRes.vertical_card_cost).text = context.getString(StringResources.lessons_limit_time_special_price, trimVersion(info.discountPrice))
                    } else {
                        findViewById<TextView>(IdRes.vertical_card_cost).text = context.getString(StringResources.lessons_price, trimVersion(info.price))
                    }
                } else {
                    findViewById<TextView>(IdRes.vertical_card_subscribed).visibility = View.VISIBLE
                    findViewById<TextView>(IdRes.vertical_card_cost).visibility = View.GONE
                }
            }

            // The click does nothing when the id is null or the login check fails.
            setOnClickListener {
                info.id?.let { id ->
                    if (UserManager.checkAndLogin(context)) {

                        // The badge record is cleared before navigating, while the dot view is
                        // hidden only after a 1000 ms delay, so it disappears after the column
                        // screen opens.
                        PurchasedBadgeManager.removePurchased(id)

                        ColumnActivity.start(context, id)
                        postDelayed({ findViewById<ImageView>(IdRes.vertical_card_dot).visibility = View.GONE }, 1000)

                    }

                }


            }
        }
    }
}
