/*
 * Shows a list of coupons in a RecyclerView with two kinds of row: a coupon row for items that
 * have an id, and a checkbox "no coupon" row for items that do not. The adapter keeps the caller's
 * list by reference and never changes it, so changes the caller makes show up after a notify call.
 * Both row kinds report taps to the shared listener with the row's current adapter position.
 */
package com.sylatec.lesson.pay.biz.coupon

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.sylatec.core.commonbiz.model.CouponBean
import com.sylatec.lesson.weight.CouponView
import com.sylatec.gaia.R.id as IdRes
import com.sylatec.gaia.R.layout as LayoutRes

/**
 * Item count and view types are read from mDataList on every call.
 */
class CouponAdapter(private val mDataList: List<CouponBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When this is null, taps are ignored.
     */
    var listener: CouponSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, so an item with an empty id gets the "nothing"
        // layout.
        return if (viewType == TYPE_NORMAL) {
            CouponViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(LayoutRes.lessons_item_coupon_normal, parent, false))
        } else EmptyViewHolder(LayoutInflater
            .from(parent.context)
            .inflate(LayoutRes.lessons_item_coupon_nothing, parent, false))
    }

    // Items without an id are shown as the "no coupon" entry
    override fun getItemViewType(position: Int): Int {
        return if (TextUtils.isEmpty(mDataList[position].id)) TYPE_NOTHING else TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from the item, so the cast matches the holder that
        // onCreateViewHolder built for the same type.
        if (getItemViewType(position) == TYPE_NORMAL) {
            (holder as CouponViewHolder).bind(mDataList[position])
        } else {
            (holder as CouponAdapter.EmptyViewHolder).bind(mDataList[position])
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(coupon: CouponBean) {
            // The group title appears on the first unusable coupon that follows a usable one
            val showUnCanUseTip = adapterPosition > 0 && !coupon.canUseInCurrentOrder && mDataList[adapterPosition - 1].canUseInCurrentOrder
            itemView.findViewById<TextView>(IdRes.coupon_group_title).visibility = if (showUnCanUseTip) View.VISIBLE else View.GONE
            itemView.findViewById<CouponView>(IdRes.couponView).bindCoupon(coupon)
            // The click listener is set again on every bind because holders are recycled, and it
            // captures the coupon bound this time.
            itemView.findViewById<CouponView>(IdRes.couponView).setOnClickListener {
                // Taps on coupons that cannot be used in this order do nothing.
                if (coupon.canUseInCurrentOrder) {
                    listener?.onCouponSelected(coupon, adapterPosition)
                }
            }
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(coupon: CouponBean) {
            // The root view of the "nothing" layout must be a CheckBox, or this cast throws
            // ClassCastException.
            val cb: CheckBox = itemView as CheckBox
            // The checkbox follows isChecked, which the activity sets when a selection is made.
            cb.isChecked = coupon.isChecked
            itemView.setOnClickListener {
                // There is no usability check here, so the "no coupon" row can always be chosen.
                listener?.onCouponSelected(coupon, adapterPosition)
            }
        }
    }

    companion object {
        /**
         * These values only need to be different from each other.
         */
        private const val TYPE_NORMAL = 0
        private const val TYPE_NOTHING = 1
    }
}
