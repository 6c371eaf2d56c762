/*
 * Wraps a phone-keyboard EditText. getPhone returns the trimmed number. Errors appear only in the
 * tip view passed to setErrorTipView. showPhoneError and showError do the same thing.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.gaia.R;

/**
 * Phone number input; errors go to the shared error tip view.
 */
public class DXYPhoneView extends LinearLayout {

    private final EditText editText;
    private TextView errorTipView;

    public DXYPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setId(R.id.sso_phone_input);
        editText.setHint(R.string.sso_hint_phone);
        // TYPE_CLASS_PHONE brings up a dial pad, but it also allows characters such as + and -, so
        // the number's format is not enforced here.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getPhone() {
        return editText.getText().toString().trim();
    }

    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void showPhoneError() {
        showError();
    }

    public void showError() {
        // With no tip view set, showError does nothing.
        if (errorTipView != null) {
            errorTipView.setText(R.string.sso_error_phone);
            errorTipView.setVisibility(View.VISIBLE);
        }
    }
}
