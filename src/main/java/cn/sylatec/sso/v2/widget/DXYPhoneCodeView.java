/*
 * Lays out the code input (weight 1) and the get-code button in a row. The timer field is the
 * countdown state: while it is non-null, setCodeButtonEnabled is ignored, so watchers on other
 * inputs cannot re-enable the button mid-countdown. stopCountDown clears the timer and restores
 * the button's enabled state and label. startCountdown, stopCountdown, resetCodeButton and
 * showCodeError are aliases.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.gaia.R;

/**
 * SMS code input with the "get code" button, which counts down 60 s after a request.
 */
public class DXYPhoneCodeView extends LinearLayout {

    private final EditText editText;
    private final Button codeButton;
    private TextView errorTipView;
    private CountDownTimer timer;

    public DXYPhoneCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setId(R.id.sso_code_input);
        editText.setHint(R.string.sso_hint_code);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Zero width with weight 1 gives the input all the width left after the button.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        codeButton = new Button(context);
        codeButton.setId(R.id.sso_code_button);
        codeButton.setText(R.string.sso_get_code);
        addView(codeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getPhoneCode() {
        return editText.getText().toString().trim();
    }

    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    /**
     * Ignored while a countdown runs. Only stopCountDown, called directly or from onFinish,
     * re-enables the button then.
     */
    public void setCodeButtonEnabled(boolean enabled) {
        if (timer == null) {
            codeButton.setEnabled(enabled);
        }
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        codeButton.setOnClickListener(listener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void startCountDown() {
        // Cancels any running timer first, so two timers never write the label at once. It briefly
        // enables the button before the next line disables it.
        stopCountDown();
        codeButton.setEnabled(false);
        // 60000 ms at 1000 ms intervals. onTick receives the remaining milliseconds and divides by
        // 1000 for the label, so 59400 ms shows 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(getContext().getString(R.string.sso_code_countdown, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Finishing through stopCountDown clears the timer, enables the button and
                // restores the get-code text.
                stopCountDown();
            }
        }.start();
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Runs even when no timer was active, so this always leaves the button enabled.
        codeButton.setEnabled(true);
        codeButton.setText(R.string.sso_get_code);
    }

    public void startCountdown() {
        startCountDown();
    }

    public void stopCountdown() {
        stopCountDown();
    }

    public void resetCodeButton() {
        stopCountDown();
    }

    public void showCodeError() {
        showError();
    }

    public void showError() {
        showError(getContext().getString(R.string.sso_error_code));
    }

    /**
     * With no tip view set, the message is not shown.
     */
    public void showError(String message) {
        if (errorTipView != null) {
            errorTipView.setText(message);
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops ticks and onFinish from touching the button after the view leaves the
        // window.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
