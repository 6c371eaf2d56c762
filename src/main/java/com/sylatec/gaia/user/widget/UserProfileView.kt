/*
 * Lays out a one-row profile item with a label on the left, a text on the right and an optional
 * icon placed just after the label. initViews inflates the two text views and fills them from the
 * UserProfileView styled attributes. It adds the children in a fixed order: label, right text,
 * icon. onLayout positions them by that index. The icon starts GONE, and setIconVisible shows it,
 * so onMeasure gives it a width only after it is shown.
 */
package com.sylatec.gaia.user.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sylatec.gaia.R

class UserProfileView : ViewGroup {
    /**
     * Created unconditionally in initViews, so never null after construction; stays GONE until
     * setIconVisible(true).
     */
    private var mIconView: ImageView? = null
    private lateinit var mRightTV: TextView
    private var mTextSize: Float = 0f
    /**
     * Horizontal gap in px between the label's right edge and the icon; the default is replaced in
     * initViews by the left_icon_right_padding attribute, which itself defaults to 5px.
     */
    private var mIconPadding = 10

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context, attrs)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initViews(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        val leftTextView = inflater.inflate(R.layout.user_user_profile_text_view, this, false) as TextView
        mRightTV = LayoutInflater.from(context).inflate(R.layout.user_user_profile_text_view, this, false) as TextView
        //获取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserProfileView)

        val firstIcon = typedArray.getDrawable(R.styleable.UserProfileView_left_icon_left)
        // getDimension returns pixels, so the 5f and 15f defaults in this method are raw pixels,
        // not dp or sp.
        val firstIconP = typedArray.getDimension(R.styleable.UserProfileView_left_icon_left_padding, 5f)

        val secondIcon = typedArray.getDrawable(R.styleable.UserProfileView_left_icon_right)
        mIconPadding = typedArray.getDimension(R.styleable.UserProfileView_left_icon_right_padding, 5f).toInt()

        val firstText = typedArray.getString(R.styleable.UserProfileView_left_text)
        val firstColor = typedArray.getColor(R.styleable.UserProfileView_left_text_color, Color.GRAY)
        mTextSize = typedArray.getDimension(R.styleable.UserProfileView_left_text_size, 15f)
        // The left label gets its size and color only when left_text is non-empty, while the right
        // text below gets its size and color even when it has no text.
        if (!TextUtils.isEmpty(firstText)) {
            leftTextView.text = firstText
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
            leftTextView.setTextColor(firstColor)
        }
        if (firstIcon != null) {
            leftTextView.setCompoundDrawablesWithIntrinsicBounds(firstIcon, null, null, null)
            leftTextView.compoundDrawablePadding = firstIconP.toInt()
        }

        mIconView = ImageView(context)
        if (secondIcon != null) {
            mIconView?.setImageDrawable(secondIcon)
        }

        val thirdIcon = typedArray.getDrawable(R.styleable.UserProfileView_right_icon)
        val thirdIconP = typedArray.getDimension(R.styleable.UserProfileView_right_icon_padding, 5f)
        val secondText = typedArray.getString(R.styleable.UserProfileView_right_text)
        val secondColor = typedArray.getColor(R.styleable.UserProfileView_right_text_color, Color.GRAY)
        val secondSize = typedArray.getDimension(R.styleable.UserProfileView_right_text_size, 15f)
        if (!TextUtils.isEmpty(secondText)) {
            mRightTV.text = secondText
        }
        mRightTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondSize)
        mRightTV.setTextColor(secondColor)
        if (thirdIcon != null) {
            mRightTV.setCompoundDrawablesWithIntrinsicBounds(null, null, thirdIcon, null)
            mRightTV.compoundDrawablePadding = thirdIconP.toInt()
        }

        typedArray.recycle()//注意回收

        // Child order matters: onLayout treats index 0 as the label, 1 as the right text and 2 as
        // the icon.
        this.addView(leftTextView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.addView(mRightTV, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))

        if (mIconView != null) {
            mIconView?.visibility = View.GONE
            this.addView(mIconView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var childState = 0

        var child: View
        var i = 0
        val count = childCount
        while (i < count) {
            child = getChildAt(i)

            // GONE children, such as the hidden icon, are skipped and keep whatever measured size
            // they last had.
            if (child.visibility == View.VISIBLE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                childState = View.combineMeasuredStates(childState, child.measuredState)
            }
            i++
        }
        // The view's own size comes only from the suggested minimum and the parent specs; children
        // contribute just their too-small state bits, with the height state shifted into the
        // height slot.
        setMeasuredDimension(
                View.resolveSizeAndState(suggestedMinimumWidth, widthMeasureSpec, childState),
                View.resolveSizeAndState(suggestedMinimumHeight, heightMeasureSpec, childState shl View.MEASURED_HEIGHT_STATE_SHIFT))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var child: View
        val count = childCount
        for (i in 0 until count) {
            var left = paddingStart
            var right = r - l - paddingRight
            val bottom = b - t
            child = getChildAt(i)
            // The right text is right-aligned: for a 400px-wide view, paddingRight 16 and a child
            // 80px wide, left = 400 - 80 - 16 = 304 and right = 384.
            if (i == 1) {
                left = r - l - child.measuredWidth - paddingRight
            } else if (i == 2) {
                left = paddingStart + getChildAt(0).measuredWidth + mIconPadding
                right = left + child.measuredWidth
            } else if (i == 0) {
                right = paddingStart + child.measuredWidth
            }
            child.layout(left, 0, right, bottom)
        }
    }

    fun setRightText(text: String) {
        mRightTV.text = text
    }

    fun setIconVisible(visibility: Boolean) {
        mIconView?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    class LayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height)
}
