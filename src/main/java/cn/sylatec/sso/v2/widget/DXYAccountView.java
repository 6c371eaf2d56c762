/*
 * Wraps a single EditText built in code, so the layout supplies only the container. Callers read
 * the trimmed text, attach watchers and editor actions through this view, and choose where errors
 * appear. showError writes to a shared tip view when one is set. Otherwise it uses the EditText's
 * own error popup.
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
 * Account input: phone, email or user name.
 */
public class DXYAccountView extends LinearLayout {

    private final EditText editText;
    private TextView errorTipView;

    public DXYAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // With a fixed id, Android saves and restores the typed text when the screen is recreated.
        editText.setId(R.id.sso_account_input);
        editText.setHint(R.string.sso_hint_account);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Trimmed, so " bob " returns "bob" and outer spaces never reach the server.
     */
    public String getAccount() {
        return editText.getText().toString().trim();
    }

    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * The tip view is made visible here, and nothing in this view hides it again.
     */
    public void showError() {
        if (errorTipView != null) {
            errorTipView.setText(R.string.sso_error_account);
            errorTipView.setVisibility(View.VISIBLE);
        } else {
            editText.setError(getContext().getString(R.string.sso_error_account));
        }
    }
}
