/*
 * Renders a home section as a titled horizontal row of lesson cards, one per item, each showing a
 * rounded logo, title, description and either a price or a subscribed state. bind rebuilds the
 * whole row on every call and routes card taps and subtitle taps to the presenter. inflateCard and
 * getCardPosition give the first and last cards extra outer padding.
 */
package lesson.home.holder

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.sylatec.gaia.R
import app.util.DensityUtil
import app.util.trimVersion
import com.sylatec.core.http.glide.GlideApp
import com.sylatec.lesson.lessons.biz.home.HomePresenter
import com.sylatec.lesson.lessons.data.model.HomeSubData

class HomeHorizontalViewHolder(private val presenter: HomePresenter,
                               itemView: View) : HomeSubViewHolder(itemView) {

    override fun bind(subData: HomeSubData, isTop: Boolean) {
        itemView.findViewById<TextView>(R.id.home_horizontal_title).text = subData.title

        // The holder is reused for other sections, so cards from a previous bind are removed
        // before new ones are added.
        itemView.findViewById<LinearLayout>(R.id.home_horizontal_container).removeAllViews()
        subData.items?.run {
            val inflater = LayoutInflater.from(itemView.context)

            for (i in 0 until this.size) {
                val lesson = this[i]
                // The card is inflated without attaching and is added to the container only after
                // it is filled in.
                val card = inflateCard(inflater, itemView.findViewById<LinearLayout>(R.id.home_horizontal_container), getCardPosition(i, this.size))
                GlideApp.with(itemView.context)
                        .load(lesson.logo)
                        .apply(RequestOptions().transform(RoundedCorners(DensityUtil.dpToPx(itemView.context, 8f))))
                        .into(card.findViewById<ImageView>(R.id.horizontal_card_logo))

                // Hidden here; only the discount branch shows the struck-through original price.
                card.findViewById<TextView>(R.id.horizontal_card_price).visibility = View.GONE
                // purchased 0 means not yet bought: free items show the free label, a
                // discountPrice differing from price shows both prices, and otherwise just the
                // price is shown.
                if (lesson.purchased == 0) {
                    if (lesson.free) {
                        card.findViewById<TextView>(R.id.horizontal_card_cost).text = itemView.context.getString(R.string.lessons_free)
                    } else if (lesson.discountPrice != lesson.price) {
                        card.findViewById<TextView>(R.id.horizontal_card_price).visibility = View.VISIBLE
                        card.findViewById<TextView>(R.id.horizontal_card_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        card.findViewById<TextView>(R.id.horizontal_card_price).text = itemView.context.getString(R.string.lessons_price, trimVersion(lesson.price))
                        card.findViewById<TextView>(R.id.horizontal_card_cost).text = itemView.context.getString(R.string.lessons_limit_time_price, trimVersion(lesson.discountPrice))
                    } else {
                        card.findViewById<TextView>(R.id.horizontal_card_cost).text = itemView.context.getString(R.string.lessons_price, trimVersion(lesson.price))
                    }
                } else {
                    // Bought items show the subscribed label instead of any cost.
                    card.findViewById<TextView>(R.id.horizontal_card_subscribed).visibility = View.VISIBLE
                    card.findViewById<TextView>(R.id.horizontal_card_cost).visibility = View.GONE
                }

                card.findViewById<TextView>(R.id.horizontal_card_title).text = lesson.title

                card.findViewById<TextView>(R.id.horizontal_card_description).text = lesson.description

                card.setOnClickListener { presenter.onCommodityClick(lesson) }

                itemView.findViewById<LinearLayout>(R.id.home_horizontal_container).addView(card)
            }
        }

        // Tapping the subtitle hands the whole section to the presenter.
        itemView.findViewById<TextView>(R.id.home_horizontal_subtitle).setOnClickListener {
            presenter.onSubDataClick(subData)
        }
    }

    private fun inflateCard(inflater: LayoutInflater, group: ViewGroup, position: Int): View {
        val card = inflater.inflate(R.layout.lessons_horizontal_card, group, false)
        // Position 1 adds 10dp left padding, 2 adds 10dp right padding, and 0 leaves the layout's
        // padding as it is.
        when (position) {
            1 -> card.findViewById<ConstraintLayout>(R.id.horizontal_card).setPadding(DensityUtil.dpToPx(group.context, 10f), 0, 0, 0)
            2 -> card.findViewById<ConstraintLayout>(R.id.horizontal_card).setPadding(0, 0, DensityUtil.dpToPx(group.context, 10f), 0)
        }
        return card
    }

    private fun getCardPosition(cardIndex: Int, cardLen: Int): Int {
        // Index 0 is checked first, so a single card (size 1) gets 1, not 2; with 3 cards the
        // positions are 1, 0, 2.
        return when (cardIndex) {
            0 -> 1
            cardLen - 1 -> 2
            else -> 0
        }
    }
}
