/*
 * Holds three static colours that ToastBuilder.apply writes in one step and the make methods read
 * when they build a toast. The coloured variants share make(), which creates a plain text toast
 * and paints its view only for a non-zero colour, so an unset colour keeps the platform look.
 * Toasts come back unshown, and the caller must call show().
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Styled toasts: error, info and warning toasts carry the colour set through ToastBuilder, the
 * simple toast none.
 */
public class ToastMaker {

    private static int errorColor;
    private static int successColor;
    private static int infoColor;

    public static Toast makeToast(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration, errorColor);
    }

    public static Toast makeInfoToast(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration, infoColor);
    }

    public static Toast makeWarningToast(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration, errorColor);
    }

    public static Toast makeSimpleToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    private static Toast make(Context context, CharSequence text, int duration, int color) {
        Toast toast = Toast.makeText(context, text, duration);
        // A toast without a view gets no colour instead of failing.
        if (color != 0 && toast.getView() != null) {
            toast.getView().setBackgroundColor(color);
        }
        return toast;
    }

    public static class ToastBuilder {

        private int errorColor;
        private int successColor;
        private int infoColor;

        public static ToastBuilder getInstance() {
            return new ToastBuilder();
        }

        public ToastBuilder setErrorColor(int color) {
            errorColor = color;
            return this;
        }

        public ToastBuilder setSuccessColor(int color) {
            successColor = color;
            return this;
        }

        public ToastBuilder setInfoColor(int color) {
            infoColor = color;
            return this;
        }

        /**
         * All three fields are copied, so a colour not set on this builder becomes 0; for example,
         * a builder given only setErrorColor leaves info toasts uncoloured after apply.
         */
        public void apply() {
            ToastMaker.errorColor = errorColor;
            ToastMaker.successColor = successColor;
            ToastMaker.infoColor = infoColor;
        }
    }
}
