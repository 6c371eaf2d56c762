/*
 * Builds SpannableStrings from format templates and colours the inserted values.
 * buildFormattedTips resolves a string resource and hands it to buildTipsSpan, while
 * buildUplinkTips fills and colours three values in one resource string. Each method returns null
 * when the context is null.
 */
package app.sso.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.sylatec.gaia.R;

public class SpannableTips {

    public static SpannableString buildFormattedTips(Context context, @StringRes int tipsResId, String content) {

        if (context == null) {
            return null;
        }

        String template = context.getString(tipsResId);
        return buildTipsSpan(context, template, content);
    }

    public static SpannableString buildTipsSpan(Context context, String template, String content){

        if (context == null){
            return null;
        }

        // The template needs a %s for content to fill; indexOf then finds the first occurrence, so
        // identical text earlier in the template would be coloured instead. Example: "Sent to %s"
        // with an 11-digit number gives start 8, end 19.
        String formattedTips = String.format(template, content);
        SpannableString spannable = new SpannableString(formattedTips);
        int start = formattedTips.indexOf(content);
        int end = start + content.length();
        ForegroundColorSpan span = new ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.sso_tips_warning));

        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end extends the colour, while
        // text inserted at its start does not.
        spannable.setSpan(span, start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * 构建上行短信的提示
     */
    public static SpannableString buildUplinkTips(Context context, String phoneNumber, String carrier, String time){

        if (context == null){
            return null;
        }

        String formattedTips = context.getString(R.string.sso_dxy_phone_uplink_tips,
                phoneNumber, carrier, time);
        SpannableString spannable = new SpannableString(formattedTips);

        // Each value is located on its own by its first occurrence in the filled text, so a value
        // that also appears inside an earlier part is coloured there.
        int phoneNumberStart = formattedTips.indexOf(phoneNumber);
        int phoneNumberEnd = phoneNumberStart + phoneNumber.length();

        int carrierStart = formattedTips.indexOf(carrier);
        int carrierEnd = carrierStart + carrier.length();

        int timeStart = formattedTips.indexOf(time);
        int timeEnd = timeStart + time.length();

        ForegroundColorSpan phoneSpan = new ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.sso_tips_warning));

        int infoColor = ContextCompat.getColor(context, R.color.sso_tips_text_color);
        // Carrier and time need separate span objects, because setting one span object a second
        // time moves it rather than adding a second range.
        ForegroundColorSpan carrierSpan = new ForegroundColorSpan(infoColor);
        ForegroundColorSpan timeSpan = new ForegroundColorSpan(infoColor);


        spannable.setSpan(phoneSpan, phoneNumberStart, phoneNumberEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable.setSpan(carrierSpan, carrierStart, carrierEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable.setSpan(timeSpan, timeStart, timeEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannable;
    }
}
