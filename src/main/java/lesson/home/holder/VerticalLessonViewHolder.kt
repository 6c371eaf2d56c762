/*
 * Fills a home-screen section with a title, an optional top divider and a vertical list of lesson
 * cards, one card per item of the given HomeSubData. Each bind empties the card container and
 * inflates new cards, so nothing from an earlier bind stays on screen. Each card gets its logo
 * loaded through Glide with rounded corners, its text fields, a trial badge and either a price or
 * a subscribed label. Tapping a card sends that card's LessonInfo to the presenter, and tapping
 * the subtitle sends the whole section data.
 */
package lesson.home.holder

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import app.util.DensityUtil
import app.util.trimVersion
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.lesson.lessons.biz.home.HomePresenter
import com.sylatec.lesson.lessons.data.model.HomeSubData
import com.sylatec.lesson.lessons.data.model.LessonInfo
import com.sylatec.gaia.R

class VerticalLessonViewHolder(private val presenter: HomePresenter, itemView: View) : HomeSubViewHolder(itemView) {

    override fun bind(data: HomeSubData, topDividerVisible: Boolean) {
        itemView.findViewById<TextView>(R.id.home_vertical_title).text = data.title

        // Cards are appended on every bind, so without this a reused holder would show the
        // previous section's cards as well as the new ones.
        itemView.findViewById<LinearLayout>(R.id.home_vertical_container).removeAllViews()

        itemView.findViewById<View>(R.id.home_vertical_top_line)
                .visibility = if (topDividerVisible) View.VISIBLE else View.GONE

        val items = data.items
        // A null item list leaves only the title, divider and subtitle listener set, with an empty
        // card container.
        if (items != null) {
            val layoutInflater = LayoutInflater.from(itemView.context)
            for (item in items) {
                val container = itemView.findViewById<LinearLayout>(R.id.home_vertical_container)
                // Inflated with attachToRoot false, so the container supplies layout params but
                // the card is added only at the end of the loop body, after it is filled.
                val inflateCard = inflateCard(layoutInflater, container)

                GlideApp.with(itemView.context)
                        .load(item.logo)
                        .apply(RequestOptions().transform(RoundedCorners(DensityUtil.dpToPx(itemView.context, 8f))))
                        .into(inflateCard.findViewById<ImageView>(R.id.vertical_card_logo))

                inflateCard.findViewById<TextView>(R.id.vertical_card_title).text = item.title

                inflateCard.findViewById<TextView>(R.id.vertical_card_description).text = item.description

                val vCardTips = inflateCard.findViewById<TextView>(R.id.vertical_card_tips)
                vCardTips.text = itemView.context.getString(R.string.lessons_card_tips, item.productCount, item.sellCount)
                // Every card is newly inflated, so the trial badge keeps its layout visibility
                // unless trial is exactly 1.
                if (item.trial == 1) {
                    inflateCard.findViewById<TextView>(R.id.vertical_card_listen).visibility = View.VISIBLE
                }
                val vCardPrice = inflateCard.findViewById<TextView>(R.id.vertical_card_price)
                // The struck original price starts hidden and is shown again only in the discount
                // branch.
                vCardPrice.visibility = View.GONE
                // Only purchased == 0 shows a cost; any other value shows the subscribed label and
                // hides the cost. For example, price 99 with discountPrice 59 shows a struck
                // original price of 99 and a limited-time price of 59, while a discountPrice equal
                // to price shows the plain price.
                if (item.purchased == 0) {
                    if (item.free) {
                        inflateCard.findViewById<TextView>(R.id.vertical_card_cost).text = itemView.context.getText(R.string.lessons_free)
                    } else if (item.discountPrice < item.price) {
                        inflateCard.findViewById<TextView>(R.id.vertical_card_price).apply {
                            visibility = View.VISIBLE
                            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        }.text = itemView.context.getString(R.string.lessons_origin_price, trimVersion(item.price))
                        inflateCard.findViewById<TextView>(R.id.vertical_card_cost).text = itemView.context.getString(R.string.lessons_limit_time_special_price, trimVersion(item.discountPrice))
                    } else {
                        inflateCard.findViewById<TextView>(R.id.vertical_card_cost).text = itemView.context.getString(R.string.lessons_price, trimVersion(item.price))
                    }
                } else {
                    inflateCard.findViewById<TextView>(R.id.vertical_card_subscribed).visibility = View.VISIBLE
                    inflateCard.findViewById<TextView>(R.id.vertical_card_cost).visibility = View.GONE
                }
                // Each card gets its own listener that holds its item, so a tap reports the lesson
                // that card was built from.
                inflateCard.setOnClickListener(CardClickListener(presenter, item))
                itemView.findViewById<LinearLayout>(R.id.home_vertical_container).addView(inflateCard)
            }
        }
        // 点击副标题
        itemView.findViewById<TextView>(R.id.home_vertical_subtitle).setOnClickListener { _ -> presenter.onSubDataClick(data) }

    }

    private fun inflateCard(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.lessons_vertical_card, container, false)
    }

    /**
     * Sends a card tap to the presenter's onCommodityClick with the lesson captured when the card
     * was built.
     */
    private class CardClickListener(private val presenter: HomePresenter, private val item: LessonInfo) : View.OnClickListener {
        override fun onClick(v: View) {
            presenter.onCommodityClick(item)
        }
    }

}
