/*
 * Holds a row's item view together with its context and an empty view cache, and the companion's
 * create function builds one from a context and a view.
 */
package app.loadmore

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

class ItemViewHolder(private var context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var views: SparseArray<View> = SparseArray()

    private var convertView: View = itemView

    companion object factory{
        fun create(context: Context, itemView: View): ItemViewHolder = ItemViewHolder(context, itemView)
    }
}
