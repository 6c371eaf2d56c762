/*
 * Fills one lesson card from a LessonInfo: the logo is loaded through Glide with corners rounded
 * by 8dp converted to pixels, then the title, the description and a tips line built from
 * productCount and sellCount are set, and the trial, subscribed, cost and price views are shown or
 * hidden. Views are looked up with findViewById on every bind, so nothing is cached on the holder.
 * A new click listener is attached on each bind; it runs UserManager.checkAndLogin first and only
 * then opens ColumnActivity.
 */
package com.sylatec.lesson.lessons.biz.classify

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.sylatec.gaia.R
import app.util.DensityUtil
import app.util.trimVersion
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.core.user.UserManager
import com.sylatec.lesson.detail.biz.column.ColumnActivity
import com.sylatec.lesson.lessons.data.model.LessonInfo

class LessonCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(info: LessonInfo) {
        GlideApp.with(itemView.context)
                .load(info.logo)
                .apply(RequestOptions()
                        .transform(RoundedCorners(
                                DensityUtil.dpToPx(itemView.context, 8f))))
                .into(itemView.findViewById<ImageView>(R.id.vertical_card_logo))
        itemView.findViewById<TextView>(R.id.vertical_card_title).text = info.title
        itemView.findViewById<TextView>(R.id.vertical_card_description).text = info.description
        itemView.findViewById<TextView>(R.id.vertical_card_tips)
                .text = itemView.context.getString(R.string.lessons_card_tips, info.productCount, info.sellCount)

        // Only trial == 1 shows the listen tag; every other value sets it to GONE, so a recycled
        // card never keeps the tag from an earlier item.
        if (info.trial == 1) {
            itemView.findViewById<TextView>(R.id.vertical_card_listen).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.vertical_card_listen).visibility = View.GONE
        }

        // Only purchased == 0 counts as not bought. Any other value shows the subscribed tag and
        // hides the cost and the original price.
        if (info.purchased == 0) {
            itemView.findViewById<TextView>(R.id.vertical_card_subscribed).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.vertical_card_cost).visibility = View.VISIBLE
            // free wins over any price: the cost view shows the free text and the original price
            // is hidden, whatever price and discountPrice hold.
            if (info.free) {
                itemView.findViewById<TextView>(R.id.vertical_card_cost).text = itemView.context.getText(R.string.lessons_free)
                itemView.findViewById<TextView>(R.id.vertical_card_price).visibility = View.GONE
            } else {
                // The struck-through original price appears only for a strictly lower discount.
                // For example, price 99 with discountPrice 49 shows 99 struck through plus the
                // special price 49, while equal values fall to the plain price branch.
                if (info.discountPrice < info.price) {
                    itemView.findViewById<TextView>(R.id.vertical_card_price).visibility = View.VISIBLE
                    // The flag is set on a reused view; the other branches hide this view rather
                    // than clearing the flag.
                    itemView.findViewById<TextView>(R.id.vertical_card_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    itemView.findViewById<TextView>(R.id.vertical_card_price)
                            .text = itemView.context.getString(R.string.lessons_origin_price, trimVersion(info.price))

                    itemView.findViewById<TextView>(R.id.vertical_card_cost)
                            .text = itemView.context.getString(R.string.lessons_limit_time_special_price, trimVersion(info.discountPrice))
                } else {
                    itemView.findViewById<TextView>(R.id.vertical_card_cost)
                            .text = itemView.context.getString(R.string.lessons_price, trimVersion(info.price))
                    itemView.findViewById<TextView>(R.id.vertical_card_price).visibility = View.GONE
                }
            }
        } else {
            itemView.findViewById<TextView>(R.id.vertical_card_subscribed).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.vertical_card_cost).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.vertical_card_price).visibility = View.GONE
        }

        // The listener is replaced on every bind, so it always captures the LessonInfo currently
        // shown.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UserManager.checkAndLogin(itemView?.context)) {
                    // A non-blank commodityId is used first and id is the fallback; when both are
                    // null or blank, a click does nothing after the login check.
                    if (!info.commodityId.isNullOrBlank()) {
                        ColumnActivity.start(itemView.context, info.commodityId!!)
                    } else {
                        if (!info.id.isNullOrBlank()) {
                            ColumnActivity.start(itemView.context, info.id!!)
                        }
                    }
                }
            }

        })
    }
}
