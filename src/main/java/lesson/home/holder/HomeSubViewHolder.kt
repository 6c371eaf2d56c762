/*
 * Base holder for home sections; bind gets a section and an isTop flag that the shown subclasses
 * ignore.
 */
package lesson.home.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.sylatec.lesson.lessons.data.model.HomeSubData

abstract class HomeSubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun  bind(subData: HomeSubData, isTop: Boolean)

}
