/*
 * Shows a bottom-anchored dialog that shares a link, with title, text and image, either to a
 * WeChat friend or to Moments. newInstance puts the four strings into the fragment arguments and
 * keeps the listener on the instance. onActivityCreated copies those arguments over the default
 * fields, and onClick builds the share parameters from the fields. onCreate configures the share
 * library before any view exists, onCreateView sizes and places the window, and onViewCreated
 * sends all three buttons to onClick, where every handled press closes the dialog.
 */
package com.sylatec.core.commonbiz.widget

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sylatec.gaia.R
import app.util.DensityUtil
import cn.sylatec.library.share.ShareManager
import cn.sylatec.library.share.api.DxyShareListener
import cn.sylatec.library.share.api.ShareParams
import cn.sylatec.library.share.api.wx.MomentsShare
import cn.sylatec.library.share.api.wx.WechatShare
import cn.sylatec.library.share.entity.DXYShareConfig

class ShareDialog : DialogFragment(), View.OnClickListener {

    /**
     * Set only by newInstance and held only on the instance, not in the arguments; when it is
     * null, null is handed to the share objects.
     */
    private var shareListener: DxyShareListener? = null
    /**
     * These defaults hold only when the fragment has no arguments bundle, since onActivityCreated
     * replaces them from it.
     */
    private var title = "示例应用"
    private var content = "示例应用"
    private var url = "https://share.example/column/author/example"
    private var logo = ""

    companion object {
        /**
         * The bundle keys written here must match the ones read in onActivityCreated; logo may be
         * null and is later read as empty.
         */
        fun newInstance(title: String, content: String, logo: String?,
                        url: String, listener: DxyShareListener?): ShareDialog {
            val shareDialog = ShareDialog()
            val bundle = Bundle()
            bundle.putString("key_title", title)
            bundle.putString("key_content", content)
            bundle.putString("key_logo", logo)
            bundle.putString("key_url", url)
            shareDialog.arguments = bundle
            shareDialog.shareListener = listener
            return shareDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built from it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Bottom)
        // The share library is set up again, with the hosting activity as its context, each time
        // the dialog is created.
        ShareManager.init(DXYShareConfig().wxId("YOUR_WECHAT_APP_ID"))
        ShareManager.context = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.core_share, container, false)

        val dialog = dialog
        // The dialog window is sized here because the layout is inflated with attachToRoot false,
        // so its root's size does not set the window.
        val window = dialog.window
        if (window != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            // The fixed height of 168.5 goes through DensityUtil.dpToPx, and the width fills the
            // screen.
            val height = DensityUtil.dpToPx(activity as Context, 168.5F)
            window.setLayout(width, height)
        }
        window.setGravity(Gravity.BOTTOM)
        window.attributes.windowAnimations = android.R.style.Animation_Dialog
        // Tapping outside the sheet closes it, just like the cancel button.
        dialog.setCanceledOnTouchOutside(true)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.share_friend).setOnClickListener(this@ShareDialog)
        view.findViewById<TextView>(R.id.share_moments).setOnClickListener(this@ShareDialog)
        view.findViewById<TextView>(R.id.share_cancel).setOnClickListener(this@ShareDialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            title = bundle.getString("key_title")
            content = bundle.getString("key_content")
            // the logo is optional; an empty one falls back to the default image
            logo = bundle.getString("key_logo") ?: ""
            url = bundle.getString("key_url")
        }
    }

    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            R.id.share_friend -> {
                // The friend and Moments branches build identical parameters and differ only in
                // the share class used.
                val shareParams = ShareParams(3)
                shareParams.setUrl(url)
                // TextUtils.isEmpty treats both null and "" as empty, so either one selects the
                // fixed fallback image.
                if (TextUtils.isEmpty(logo)) {
                    shareParams.setImageUrl("https://img.example/2017/0802/864/3224818764320695834-15.jpg")
                } else {
                    shareParams.setImageUrl(logo)
                }
                shareParams.setTitle(title)
                shareParams.setText(content)
                val share = WechatShare(shareParams)
                share.share()
                share.setDxyShareListener(shareListener)
                // The dialog closes right after the share is started, whatever its outcome.
                dismiss()
            }

            R.id.share_moments -> {
                val momentsParams = ShareParams(3)
                momentsParams.setUrl(url)
                if (TextUtils.isEmpty(logo)) {
                    momentsParams.setImageUrl("https://img.example/2017/0802/864/3224818764320695834-15.jpg")
                } else {
                    momentsParams.setImageUrl(logo)
                }
                momentsParams.setTitle(title)
                momentsParams.setText(content)
                val share = MomentsShare(momentsParams)
                share.setDxyShareListener(shareListener)
                share.share()
                dismiss()
            }

            R.id.share_cancel -> {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
