/*
 * Lets a callback decide span sizes for a grid RecyclerView. attachAdapter first tells the inner
 * adapter it is attached. If the layout is a grid, it then swaps the grid's span size lookup for a
 * delegating one. That lookup passes the callback the manager, the lookup that was in place
 * before, and the position.
 */
package app.loadmore

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

object GridSpanSizeHelper {

    interface SpanSizeCallback {
        /**
         * The previous lookup is passed in so an implementation can fall back to it for ordinary
         * positions.
         */
        fun computeSpanSize(layoutManager: GridLayoutManager, spanSizeLookup: GridLayoutManager.SpanSizeLookup,
                            position: Int): Int
    }

    fun attachAdapter(innerAdapter: RecyclerView.Adapter<*>, recyclerView: RecyclerView, callback: SpanSizeCallback) {
        innerAdapter.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // For any other layout manager, the adapter is notified and nothing else changes.
        if (layoutManager is GridLayoutManager) {
            // Wrap the current lookup so the callback can decide each span size
            layoutManager.spanSizeLookup = DelegatingSpanSizeLookup(callback, layoutManager,
                    layoutManager.spanSizeLookup)
            layoutManager.spanCount = layoutManager.spanCount
        }
    }

    private class DelegatingSpanSizeLookup internal constructor(private val callback: SpanSizeCallback,
                                                                private val manager: GridLayoutManager,
                                                                private val lookup: GridLayoutManager.SpanSizeLookup) : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            return this.callback.computeSpanSize(this.manager, this.lookup, position)
        }
    }
}
