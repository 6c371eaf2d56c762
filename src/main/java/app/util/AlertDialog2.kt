/*
 * Builds a one-off alert dialog from a fluent builder. create() runs the init steps, which load
 * the shared layout, stretch it to full width and fill the title, message, two buttons and
 * optional custom view from the builder's values. The builder's values are only read there, so
 * later builder changes do not affect a dialog already created. Only the Dialog is returned; the
 * wrapper is not kept.
 */
package app.util

import android.app.Dialog
import android.content.Context
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.TextView
import com.sylatec.core.base.BaseApplication
import com.sylatec.gaia.R

/**
 * The wrapper lives only inside create(); callers receive the inner Dialog alone.
 */
class AlertDialog2 private constructor(private val builder: AlertDialogBuilder) {
    private val dialog = Dialog(builder.context)

    init {
        // Must run first, because every update step below looks its views up inside this layout.
        dialog.setContentView(R.layout.core_alert_dialog)
        dialog.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.setCancelable(builder.isCancelable)
        updateTitle()
        updateMessage()
        updatePositiveButton()
        updateNegativeButton()
        updateCustomView()
    }

    private fun updateTitle() {
        // An empty string hides the view instead of leaving a blank row; the message and both
        // buttons follow the same rule.
        if (builder.title.isEmpty()) {
            dialog.findViewById<TextView>(R.id.alert_title).visibility = View.GONE
        } else {
            dialog.findViewById<TextView>(R.id.alert_title).text = builder.title
        }
    }

    private fun updateMessage() {
        if (builder.message.isEmpty()) {
            dialog.findViewById<TextView>(R.id.alert_message).visibility = View.GONE
        } else {
            dialog.findViewById<TextView>(R.id.alert_message).text = builder.message
        }
    }

    private fun updatePositiveButton() {
        if (builder.positiveText.isEmpty()) {
            dialog.findViewById<TextView>(R.id.alert_positive).visibility = View.GONE
        } else {
            dialog.findViewById<TextView>(R.id.alert_positive).text = builder.positiveText
            // The handler only reports the click and does not dismiss the dialog, so closing it is
            // left to the listener; with no listener set, the button does nothing.
            dialog.findViewById<TextView>(R.id.alert_positive).setOnClickListener {
                builder.buttonListener?.invoke(dialog, true)
            }
        }
    }

    private fun updateNegativeButton() {
        if (builder.negativeText.isEmpty()) {
            dialog.findViewById<TextView>(R.id.alert_negative).visibility = View.GONE
        } else {
            dialog.findViewById<TextView>(R.id.alert_negative).text = builder.negativeText
            dialog.findViewById<TextView>(R.id.alert_negative).setOnClickListener {
                builder.buttonListener?.invoke(dialog, false)
            }
        }
    }

    private fun updateCustomView() {
        // Runs only after setCustomView. The stub gets its layout before inflate(), which replaces
        // the stub in the hierarchy, and the listener then receives the inflated root so it can
        // bind it.
        builder.customViewLayoutId?.let {
            dialog.findViewById<ViewStub>(R.id.alert_custom_view).setLayoutResource(it)
            val view = dialog.findViewById<ViewStub>(R.id.alert_custom_view).inflate()
            builder.customViewListener?.invoke(dialog, view)
        }
    }

    /**
     * Every setter returns the builder for chaining. Each create() call builds a fresh Dialog from
     * the current values, so one builder can produce several dialogs.
     */
    class AlertDialogBuilder(val context: Context) {
        var buttonListener: ((dialog: Dialog, isPositive: Boolean) -> Unit)? = null
            private set
        var isCancelable: Boolean = false
            private set
        var customViewLayoutId: Int? = null
            private set
        var customViewListener: ((dialog: Dialog, view: View) -> Unit)? = null
            private set
        var title: String = ""
            private set
        var message: String = ""
            private set
        /**
         * Both button texts start non-empty, so both buttons show unless a caller sets an empty
         * string.
         */
        var positiveText: String = "确定"
            private set
        var negativeText: String = "取消"
            private set

        fun create(): Dialog {
            return AlertDialog2(this).dialog
        }

        fun setTitle(title: String): AlertDialogBuilder {
            this.title = title
            return this
        }

        /**
         * The resource is resolved at once through the application, not through the builder's
         * context.
         */
        fun setTitle(@StringRes titleId: Int): AlertDialogBuilder {
            this.title = BaseApplication.mApplication.getString(titleId)
            return this
        }

        fun setMessage(message: String): AlertDialogBuilder {
            this.message = message
            return this
        }

        fun setMessage(@StringRes messageId: Int): AlertDialogBuilder {
            this.message = BaseApplication.mApplication.getString(messageId)
            return this
        }

        fun setPositiveText(text: String): AlertDialogBuilder {
            this.positiveText = text
            return this
        }

        fun setPositiveText(@StringRes textId: Int): AlertDialogBuilder {
            this.positiveText = BaseApplication.mApplication.getString(textId)
            return this
        }

        fun setNegativeText(text: String): AlertDialogBuilder {
            this.negativeText = text
            return this
        }

        /**
         * One listener serves both buttons; isPositive tells them apart.
         */
        fun setListener(listener: (dialog: Dialog, isPositive: Boolean) -> Unit):
                AlertDialogBuilder {
            this.buttonListener = listener
            return this
        }

        fun setCustomView(@LayoutRes layoutId: Int, listener: (dialog: Dialog, view: View) -> Unit):
                AlertDialogBuilder {
            this.customViewLayoutId = layoutId
            this.customViewListener = listener
            return this
        }
    }
}
