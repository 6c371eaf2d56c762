/*
 * Renders a list of classes as tappable title rows, one TextView per ClassInfo, and dims and
 * blocks the classes that trial mode does not allow. onCreateViewHolder inflates the row, and
 * onBindViewHolder hands each ClassInfo to the holder. The holder sets the row's text, colour,
 * click action and play animation. Taps on playable rows go to the listener set from outside, and
 * taps on other rows show a toast. The availability rule in isClassAvailable drives both the
 * colour and the tap result.
 */
package com.sylatec.lesson.detail.biz.clazz

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sylatec.gaia.R
import app.util.ToastUtils
import com.sylatec.lesson.detail.data.model.ClassInfo

class AudiosAdapter(private val classList: List<ClassInfo>, private val trialOnly: Boolean) : RecyclerView.Adapter<AudiosAdapter.ClassViewHolder>() {

    /**
     * Assigned by the owner after construction. While it is null, tapping a playable row does
     * nothing.
     */
    var listener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(classInfo: ClassInfo)
    }

    override fun onBindViewHolder(holder: ClassViewHolder, position: Int) {
        val classInfo = classList[position]
        holder.bindClass(classInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.lessons_class_title, parent, false)
        return ClassViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return classList.size
    }

    inner class ClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView

        init {
            // The root of the inflated row layout must be a TextView, or this cast throws a
            // ClassCastException.
            titleView = itemView as TextView
        }

        fun bindClass(classInfo: ClassInfo) {
            titleView.text = classInfo.title

            // The click listener is set again on every bind, so a recycled row always acts on the
            // ClassInfo it currently shows.
            titleView.setOnClickListener({
                if (isClassAvailable(classInfo)) listener?.onItemClick(classInfo) else ToastUtils.showToast(itemView.context.getString(R.string.lessons_trail_play_hint))
            })

            val ctx = itemView.context
            titleView.setTextColor(ctx.resources.getColor(if (isClassAvailable(classInfo))  R.color.title_color else R.color.unselected))

            // Both branches set bold and the left drawable because rows are recycled. Without the
            // else, a row that stopped playing would keep the animation and the bold text.
            if (classInfo.isPlaying) {
                val startAnim = itemView.context.resources.getDrawable(R.drawable.core_play_animation) as AnimationDrawable
                titleView.setCompoundDrawablesWithIntrinsicBounds(startAnim, null, null, null)
                titleView.paint.isFakeBoldText = true
                startAnim.start()
            } else {
                titleView.paint.isFakeBoldText = false
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

    }

    // In trial mode only classes marked as trial can be played.
    private fun isClassAvailable(classInfo: ClassInfo): Boolean {
        // When trialOnly is false, every class is available. When it is true, trial must equal
        // exactly 1, so a value of 0 blocks the class.
        return trialOnly.not() || 1 == classInfo.trial
    }
}
