/*
 * Wraps one EditText that has only a hint. Masking and the done action take effect only after
 * setupInput runs. The tip view can show the password rule up front, and showError replaces it
 * with the error text. Unlike the account input, there is no popup fallback when no tip view is
 * set.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.gaia.R;

/**
 * Password input (8 to 16 characters).
 */
public class DXYPasswordView extends LinearLayout {

    private final EditText editText;
    private TextView errorTipView;

    public DXYPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setId(R.id.sso_password_input);
        editText.setHint(R.string.sso_hint_password);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Until this runs the input shows plain text with the default IME action. Call it before the
     * user types so the text is masked.
     */
    public void setupInput() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * With showRule the tip view shows the password rule until an error replaces it.
     */
    public void setErrorTipView(TextView errorTipView, boolean showRule) {
        this.errorTipView = errorTipView;
        if (showRule && errorTipView != null) {
            // The rule text reuses the hint string, so the same words appear as hint and as tip.
            errorTipView.setText(R.string.sso_hint_password);
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * Not trimmed: spaces count as part of the password, unlike the account and phone inputs.
     */
    public String getPassword() {
        return editText.getText().toString();
    }

    /**
     * With no tip view set, the error is not shown anywhere.
     */
    public void showError() {
        if (errorTipView != null) {
            errorTipView.setText(R.string.sso_error_password);
            errorTipView.setVisibility(View.VISIBLE);
        }
    }
}
