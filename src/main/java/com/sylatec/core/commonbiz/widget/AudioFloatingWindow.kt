/*
 * Adds a small floating play button over an Activity's window through WindowManager while the
 * companion's shown flag is set, and removes it otherwise. register attaches one instance to a
 * lifecycle owner and to the default EventBus. Lifecycle callbacks then match the button to the
 * flag on resume and pause, while posted ShowAudioFloatingEvents show or hide it at once on the
 * main thread. The button field is the only record of what is attached, so showWindow and
 * hideWindow both key off it. onDestroy removes the view and undoes both registrations.
 */
package com.sylatec.core.commonbiz.widget

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.AnimationDrawable
import android.support.design.widget.FloatingActionButton
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import app.util.DensityUtil

import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.event.ShowAudioFloatingEvent

import com.sylatec.gaia.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 统一处理音频播放浮球显示逻辑
 */
class AudioFloatingWindow : LifecycleObserver {
    /**
     * Set by register and cleared in onDestroy; onEvent ignores events while it is null.
     */
    private var owner: LifecycleOwner? = null
    /**
     * The view currently added to the WindowManager, or null; showWindow returns early while it is
     * set, so one instance never adds two buttons.
     */
    private var button: FloatingActionButton? = null

    /**
     * Companion state is shared by every instance, so one listener or shown flag applies to all
     * windows at once.
     */
    companion object {
        /**
         * 浮球按钮点击事件.
         */
        private var clickListener: View.OnClickListener? = null

        fun setClickListener(listener: View.OnClickListener?) {
            clickListener = listener
        }

        /**
         * Read on each resume and pause; changing it alone moves nothing until the next lifecycle
         * event or a posted ShowAudioFloatingEvent.
         */
        private var shown = false

        fun setShown(value: Boolean) {
            shown = value
        }

        /**
         * With notify true, every registered window reacts at once through onEvent instead of
         * waiting for its next resume.
         */
        fun setShownNotify(shown: Boolean, notify: Boolean = false) {
            setShown(shown)
            if (notify) {
                EventBus.getDefault().post(ShowAudioFloatingEvent(shown))
            }
        }

        /** setShownNotify without notifying, the name ClassActivity uses. */
        fun shownNotify(shown: Boolean) = setShownNotify(shown)

        fun setButtonClickListener(buttonClickListener: View.OnClickListener) {
            setClickListener(buttonClickListener)
        }
    }

    /**
     * Call once per instance with an Activity as the owner, since showWindow and hideWindow cast
     * it to Activity; a non-Activity owner only gets a printed exception and no button.
     */
    fun register(lifecycleOwner: LifecycleOwner) {
        owner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(lifecycleOwner: LifecycleOwner) {
        if (shown) {
            showWindow(lifecycleOwner)
        } else {
            hideWindow(lifecycleOwner)
        }
    }

    /**
     * When shown is true the button stays attached through the pause, until the next resume or
     * event; when false it is removed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(lifecycleOwner: LifecycleOwner) {
        if (!shown) {
            hideWindow(lifecycleOwner)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(lifecycleOwner: LifecycleOwner) {
        // The view is removed while owner is still set; once owner is null, onEvent can no longer
        // reach this instance's button.
        hideWindow(lifecycleOwner)
        EventBus.getDefault().unregister(this)
        lifecycleOwner.lifecycle.removeObserver(this)
        owner = null
    }

    private fun showWindow(lifecycleOwner: LifecycleOwner) {
        if (button != null) {
            return
        }
        try {
            val activity = (lifecycleOwner as Activity)
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params = WindowManager.LayoutParams()
            params.format = PixelFormat.RGBA_8888
            // Not focusable and not touch-modal, so key input and touches outside the button still
            // go to the Activity.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            params.gravity = Gravity.BOTTOM or Gravity.END
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // With BOTTOM|END gravity, x and y are offsets from the right and bottom edges, here
            // 15dp in from the side and 50dp up from the bottom.
            params.x = DensityUtil.dpToPx(activity, 15f)
            params.y = DensityUtil.dpToPx(activity, 50f)
            // An attached-dialog window is tied to the Activity's own window through the token set
            // below.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
            val window = activity.window
            val decorView = window.decorView
            val iBinder = decorView.windowToken
            params.token = iBinder
            // Overrides the WRAP_CONTENT set above, fixing the window at 44dp square.
            params.width = DensityUtil.dpToPx(BaseApplication.instance, 44f)
            params.height = DensityUtil.dpToPx(BaseApplication.instance, 44f)
            // button is assigned before addView runs, so a second showWindow while the post is
            // pending returns early instead of adding a second view.
            button = createButton(activity)
            // Before the decor view is attached its token is null; posting to it runs addView
            // later, after the view is attached.
            if (iBinder == null) {
                val rootView = activity.window.decorView
                rootView.post { wm.addView(button, params) }
            } else {
                wm.addView(button, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun hideWindow(lifecycleOwner: LifecycleOwner) {
        try {
            val hideView = button
            if (hideView != null) {
                val activity = (lifecycleOwner as Activity)
                val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // button is cleared only after removeView returns; if removeView throws, the
                // reference is kept.
                wm.removeView(hideView)
                button = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun createButton(activity: Activity): FloatingActionButton {
        val audioFloatingButton = FloatingActionButton(activity)
        audioFloatingButton.useCompatPadding = true
        audioFloatingButton.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        // The drawable resource must be an AnimationDrawable, or this cast throws and the caller's
        // catch skips showing the button.
        val drawable = activity.resources.getDrawable(R.drawable.core_play_animation)
                as AnimationDrawable
        audioFloatingButton.setImageDrawable(drawable)
        drawable.start()
        // The listener is read when the button is created, so a listener set later applies only to
        // buttons created afterwards.
        audioFloatingButton.setOnClickListener(clickListener)
        return audioFloatingButton
    }

    /**
     * Delivered on the main thread because views and their windows must be changed on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowAudioFloatingEvent) {
        owner?.let {
            if (event.isShow) {
                showWindow(it)
            } else {
                hideWindow(it)
            }
        }
    }
}
