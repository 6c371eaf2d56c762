/*
 * Binds a home section to a cycling banner: each item's image URL feeds the pager, and a tapped
 * page is passed to the presenter as the lesson at that position.
 */
package lesson.home.holder

import android.view.View
import com.sylatec.gaia.R
import com.sylatec.lesson.lessons.biz.home.HomePresenter
import com.sylatec.lesson.lessons.data.model.HomeSubData
import com.sylatec.lesson.weight.CycleViewPager

class HomeBannerViewHolder(val presenter: HomePresenter, itemView: View) : HomeSubViewHolder(itemView) {

    override fun bind(subData: HomeSubData, isTop: Boolean) {
        if (subData.items != null) {
            val images = arrayListOf<String>()
            for (lesson in subData.items) {
                // A null URL becomes an empty string, so image positions stay aligned with
                // subData.items for the click lookup.
                images.add(lesson.imgUrl ?: "")
            }
            itemView.findViewById<CycleViewPager>(R.id.home_banner).setData(images)
            itemView.findViewById<CycleViewPager>(R.id.home_banner).setItemClickListener(object : CycleViewPager.OnItemClickListener {

                override fun onItemClick(position: Int) {
                    presenter.onLessonClick(subData.items[position])
                }
            })
        }
    }

}
