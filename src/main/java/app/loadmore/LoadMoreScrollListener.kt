/*
 * Detects that a RecyclerView has come to rest with its last item visible, then calls onLoadMore,
 * which subclasses implement. It works only from scroll state changes. Each time, it reads the
 * layout manager to find the item count and the last visible position, for linear, grid and
 * staggered layouts. A loading flag, paired with the last item count seen, holds the check back
 * until the item count has changed.
 */
package app.loadmore

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

abstract class LoadMoreScrollListener : RecyclerView.OnScrollListener() {

    private var linearLayoutManager: LinearLayoutManager? = null
    private var staggeredLayoutManager: StaggeredGridLayoutManager? = null
    private var lastVisiblePositions: IntArray? = null
    private var totalItemCount: Int = 0
    private var lastVisibleItem: Int = 0
    /**
     * Starts as true, so the first check only records the count. With 11 items and lastTotalCount
     * at 0, it clears the flag and stores 11.
     */
    private var loading = true
    private var lastTotalCount = 0

    override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
        super.onScrollStateChanged(view, newState)


        val recyclerViewManager = view.layoutManager

        // GridLayoutManager is a subclass of LinearLayoutManager, so grids take the first branch.
        when (recyclerViewManager) {
            is LinearLayoutManager -> linearLayoutManager = recyclerViewManager

            is StaggeredGridLayoutManager -> {
                staggeredLayoutManager = recyclerViewManager
                lastVisiblePositions = staggeredLayoutManager!!
                        .findLastVisibleItemPositions(null)
            }
        }

        val itemsInRecyclerView = view.childCount
        if (linearLayoutManager != null) {
            totalItemCount = linearLayoutManager!!.itemCount
            lastVisibleItem = linearLayoutManager!!.findLastVisibleItemPosition()
        } else if (staggeredLayoutManager != null) {
            totalItemCount = staggeredLayoutManager!!.itemCount
            // Staggered grids use the largest last visible position of all spans.
            lastVisibleItem = lastVisiblePositions!!.max()
        }
        //加载状态 && totalItemCount > lastTotalCount 确保数据正确加载
        if (loading) {
            if (totalItemCount > lastTotalCount) {
                loading = false
                lastTotalCount = totalItemCount
            } else if (totalItemCount < lastTotalCount) {
                //下拉刷新
                lastTotalCount = totalItemCount
                loading = false
            }
        }

        //可见项等于 (总数-1)表示已经滑到了最后一个
        if (!loading && itemsInRecyclerView > 0) {
            // The footer counts as an item. With 10 rows plus a footer, totalItemCount is 11, and
            // the call fires once position 10 is visible while the list is idle.
            if (totalItemCount - 1 == lastVisibleItem && view.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                onLoadMore()
            }
        }
    }

    abstract fun onLoadMore()
}
