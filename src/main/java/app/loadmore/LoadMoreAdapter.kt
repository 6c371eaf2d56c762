/*
 * Wraps another RecyclerView adapter, adds one footer row after its items, and asks a listener for
 * more data when the list is scrolled to its end. The footer shows one of three texts: loading,
 * failed or end. The scroll listener fires onLoadMore, which switches the footer to loading, marks
 * a request as pending and calls OnLoadMoreListener. The caller then reports the outcome through
 * showLoading, showFailed or showNoMore, and each of these resets the shared flags and redraws the
 * last row. Positions and view types of the inner adapter pass through unchanged, because the
 * footer always comes after them.
 */
package app.loadmore

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sylatec.gaia.R

class LoadMoreAdapter(private val context: Context, private val innerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each footer state builds its TextView once, and every holder later created for that state
     * reuses it.
     */
    private var loadingView: View? = null
    private var failedView: View? = null
    private var endView: View? = null


    /**
     * Only showFailed sets this. While it is true the scroll listener asks for nothing, so a
     * failed page waits for a tap on the footer.
     */
    private var loading = false
    private var loadRequested = false //请求过加载，则不再执行
    private var onLoadListener: OnLoadMoreListener? = null
    /**
     * Holds one of the FOOTER_ constants, and getItemViewType returns it for the last row.
     */
    private var footerViewType = FOOTER_LOADING
    /**
     * Every show method sets this to true, so in this code the footer row is always present.
     */
    private var showFooter = true
    /**
     * showNoMore clears this, which stops further loads until showLoading or showFailed is called.
     */
    private var loadEnabled = true

    private val scrollListener = object : LoadMoreScrollListener() {
        override fun onLoadMore() {
            // All five conditions must hold. A pending request, a failure or the end state each
            // stops repeated calls while the user keeps resting at the bottom.
            if (onLoadListener != null && showFooter && !loading && !loadRequested && loadEnabled) {
                // showLoading clears loadRequested, so it must run before the flag is set on the
                // next line.
                showLoading()
                loadRequested = true
                onLoadListener!!.onLoadMore()
            }
        }
    }

    fun setOnLoadMoreListener(onLoadListener: OnLoadMoreListener): LoadMoreAdapter {
        this.onLoadListener = onLoadListener
        return this
    }

    /**
     * This is also the call that allows the next load after a page arrives, because it clears
     * loadRequested. The footer is the last row, so itemCount - 1 points at it.
     */
    fun showLoading() {
        footerViewType = FOOTER_LOADING
        loading = false
        showFooter = true
        loadRequested = false
        loadEnabled = true
        notifyItemChanged(itemCount - 1)
    }

    fun showFailed() {
        footerViewType = FOOTER_FAILED
        loading = true
        showFooter = true
        loadRequested = false
        loadEnabled = true
        notifyItemChanged(itemCount - 1)
    }

    fun showNoMore() {
        footerViewType = FOOTER_END
        loading = false
        showFooter = true
        loadRequested = false
        loadEnabled = false
        notifyItemChanged(itemCount - 1)
    }

    /**
     * The TextView is built only on first use; later calls reuse it and only wrap a new holder
     * around it.
     */
    private fun createLoadingView(): ItemViewHolder {
        if (loadingView == null) {
            val textView = TextView(context)
            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.setPadding(45, 45, 45, 45)
            textView.text = "正在加载中"
            textView.textSize = 16f
            textView.setTextColor(context.resources.getColor(R.color.subtitle_color))
            textView.gravity = Gravity.CENTER
            loadingView = textView
        }
        return ItemViewHolder.factory.create(context, loadingView!!)
    }

    private fun createFailedView(): ItemViewHolder {
        if (failedView == null) {
            val textView = TextView(context)
            textView.setPadding(45, 45, 45, 45)
            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.text = "加载失败"
            textView.textSize = 16f
            textView.setTextColor(context.resources.getColor(R.color.subtitle_color))
            textView.gravity = Gravity.CENTER
            failedView = textView
        }
        return ItemViewHolder.factory.create(context, failedView!!)
    }

    private fun createEndView(): ItemViewHolder {
        if (endView == null) {
            val textView = TextView(context)
            textView.setPadding(45, 45, 45, 45)
            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.text = "(..•˘_˘•..)  已经滑到底啦"
            textView.textSize = 16f
            textView.setTextColor(context.resources.getColor(R.color.subtitle_color))
            textView.gravity = Gravity.CENTER
            endView = textView
        }
        return ItemViewHolder.factory.create(context, endView!!)
    }


    /**
     * With 10 inner items itemCount is 11, so position 10 gets footerViewType and positions 0 to 9
     * keep the inner adapter's types.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1 && showFooter) {
            footerViewType
        } else innerAdapter.getItemViewType(position)

        //判断最后一项
    }

    /**
     * Footer types are checked first, so an inner adapter must not use view types that equal the
     * FOOTER_ constants.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            FOOTER_LOADING -> holder = createLoadingView()
            FOOTER_END -> holder = createEndView()
            FOOTER_FAILED -> holder = createFailedView()
            else -> holder = innerAdapter.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == FOOTER_FAILED) {
            // The listener is attached to the cached view, so it is set again on every bind. A tap
            // asks the listener to retry and puts the footer back into the loading state.
            failedView!!.setOnClickListener {
                if (onLoadListener != null) {
                    onLoadListener!!.onRetry()
                    showLoading()
                }
            }
            return   //避免重复执行bind代码
        }
        //避免footerView执行 bindData操作
        if (!isFooterViewType(holder.itemViewType)) {
            // Inner holders get the same position, because the footer only ever follows the inner
            // rows.
            innerAdapter.onBindViewHolder(holder, position)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // In a grid the footer spans the whole row (spanCount), and other positions keep the span
        // from the previous lookup.
        GridSpanSizeHelper.attachAdapter(innerAdapter, recyclerView, object : GridSpanSizeHelper.SpanSizeCallback {
            override fun computeSpanSize(layoutManager: GridLayoutManager, oldLookup: GridLayoutManager.SpanSizeLookup, position: Int): Int {
                if (position == itemCount - 1 && showFooter) {
                    return layoutManager.spanCount
                }
                return if (showFooter) oldLookup.getSpanSize(position) else 1
            }
        })

        // In this code, this listener is the only trigger of onLoadMore.
        recyclerView.addOnScrollListener(scrollListener)
        // a footer holder wraps its one cached view, so a changed footer must rebind in place
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }


    /**
     * Staggered grids have no span lookup, so the footer gets its full width through its layout
     * params when it appears.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        innerAdapter.onViewAttachedToWindow(holder)
        //最后一项左右占满
        if (holder.layoutPosition == itemCount - 1 && showFooter) {
            val lp = holder.itemView.layoutParams
            if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

    override fun getItemCount(): Int {
        return innerAdapter.itemCount + if (showFooter) 1 else 0
    }

    /**
     * Keeps footer holders away from the inner adapter's bind.
     */
    private fun isFooterViewType(viewType: Int): Boolean {
        return viewType == FOOTER_CUSTOM || viewType == FOOTER_FAILED || viewType == FOOTER_END || viewType == FOOTER_LOADING
    }

    /**
     * onLoadMore is called from scrolling, and onRetry from a tap on the failed footer.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()

        fun onRetry()
    }

    companion object {
        /**
         * The values sit just below Integer.MAX_VALUE so that they are unlikely to clash with an
         * inner adapter's own view types.
         */
        const val FOOTER_CUSTOM = Integer.MAX_VALUE - 4
        const val FOOTER_FAILED = Integer.MAX_VALUE - 1
        const val FOOTER_END = Integer.MAX_VALUE - 2
        const val FOOTER_LOADING = Integer.MAX_VALUE - 3
    }
}
