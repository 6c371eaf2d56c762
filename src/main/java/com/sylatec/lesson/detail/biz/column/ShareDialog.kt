/*
 * Bottom dialog that shares a column to WeChat friends or Moments. newInstance packs the title,
 * content, logo and url into the fragment arguments, and onActivityCreated copies them over the
 * default fields. onClick builds ShareParams from those fields and hands them to the matching
 * share class, then dismisses the dialog. ShareManager is set up with the host activity in
 * onCreate, so it is ready before any click arrives.
 */
package com.sylatec.lesson.detail.biz.column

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
import cn.sylatec.library.share.api.ShareParams
import cn.sylatec.library.share.api.wx.MomentsShare
import cn.sylatec.library.share.api.wx.WechatShare
import cn.sylatec.library.share.entity.DXYShareConfig

class ShareDialog : DialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Use this factory so that the arguments exist. A dialog created directly keeps the
         * default title, content and url, and an empty logo.
         */
        fun newInstance(title: String, content: String, logo: String, url: String): ShareDialog {
            val dialog = ShareDialog()
            val bundle = Bundle()
            bundle.putString("key_title", title)
            bundle.putString("key_content", content)
            bundle.putString("key_logo", logo)
            bundle.putString("key_url", url)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var title = "健康课堂"
    private var content = "健康课堂"
    private var url = "https://column.example/column/author/default"
    /**
     * An empty logo makes both share actions fall back to a fixed default image when clicked.
     */
    private var logo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the frame and applies the bottom dialog theme before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Bottom)
        ShareManager.init(DXYShareConfig().wxId("YOUR_WECHAT_APP_ID"))
        ShareManager.context = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.lessons_column_share, container, false)
        dialog.window?.apply {
            // Full width and a fixed height of 168.5dp converted to pixels, so the layout must fit
            // in that height.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity as Context, 168.5f))
        }
        // Bottom gravity pins the dialog to the lower screen edge.
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.window.attributes.windowAnimations = android.R.style.Animation_Dialog
        // A touch outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.share_friend).setOnClickListener(this)
        view.findViewById<TextView>(R.id.share_moments).setOnClickListener(this)
        view.findViewById<TextView>(R.id.share_cancel).setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated. The fields are read only when a share button is clicked, so
        // the argument values are in place by then.
        arguments?.apply {
            title = getString("key_title")
            content = getString("key_content")
            logo = getString("key_logo")
            url = getString("key_url")
        }
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when {
            viewId == R.id.share_friend -> {
                // The friend and Moments branches build the same parameters and differ only in the
                // share class they call.
                ShareParams(3).let {
                    it.setUrl(url)
                    if (TextUtils.isEmpty(logo)) {
                        it.setImageUrl("https://img.example/share/default-logo.jpg")
                    } else {
                        it.setImageUrl(logo)
                    }
                    it.setTitle(title)
                    it.setText(content)
                    WechatShare(it).share()
                }
                // Dismisses right after handing off the share, whatever the outcome of that share.
                dismiss()
            }
            viewId == R.id.share_moments -> {
                ShareParams(3).let {
                    it.setUrl(url)
                    if (TextUtils.isEmpty(logo)) {
                        it.setImageUrl("https://img.example/share/default-logo.jpg")
                    } else {
                        it.setImageUrl(logo)
                    }
                    it.setTitle(title)
                    it.setText(content)
                    MomentsShare(it).share()
                }
                dismiss()
            }

            // Cancel only closes the dialog.
            viewId == R.id.share_cancel -> {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
