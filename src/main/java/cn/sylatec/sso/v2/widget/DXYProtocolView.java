/*
 * A checkbox with the agree text, followed by a separate TextView for the terms. Tapping the terms
 * text opens the terms page and leaves the box as it is, because only the checkbox's own text
 * toggles it. Screens read isChecked or listen through setOnCheckedChangeListener.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.gaia.R;

import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;

/**
 * The "I agree to the user terms" tick box; its text opens the terms page.
 */
public class DXYProtocolView extends LinearLayout {

    private final CheckBox checkBox;

    public DXYProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        checkBox = new CheckBox(context);
        checkBox.setId(R.id.user_protocol_checkbox);
        checkBox.setText(R.string.sso_protocol_agree);
        addView(checkBox);
        TextView textView = new TextView(context);
        textView.setId(R.id.user_protocol_text);
        textView.setText(R.string.sso_protocol_terms);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is the context this view was created with, and start receives it.
                SSODXYServiceTermsActivity.start(getContext());
            }
        });
        addView(textView);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Replaces any earlier listener. It also fires when the box is changed in code.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }
}
