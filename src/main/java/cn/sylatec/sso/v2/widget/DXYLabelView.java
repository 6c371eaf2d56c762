/*
 * Captures the text set in the layout once, at construction, as the template. Later setText calls
 * do not change what setColorText formats. setTipText takes its template from a string resource
 * instead.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.sso.util.SpannableTips;

/**
 * A tip line with one coloured part. The text given in the layout is the template (one %s).
 */
public class DXYLabelView extends AppCompatTextView {

    private final String template;

    public DXYLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before any setText, so it holds the layout's text attribute. If that attribute is
        // absent, the template is empty.
        template = getText().toString();
    }

    public void setColorText(String content) {
        setText(SpannableTips.buildTipsSpan(getContext(), template, content));
    }

    public void setTipText(@StringRes int tipsResId, String content) {
        setText(SpannableTips.buildFormattedTips(getContext(), tipsResId, content));
    }
}
