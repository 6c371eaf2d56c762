package cn.sylatec.sso.v2.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sylatec.gaia.R;

import cn.sylatec.sso.v2.http.ApiClient;

/**
 * Asks for the captcha shown in the image (loaded from the sign-in server; a tap loads a new one).
 */
public class CaptchaDialog extends DialogFragment {

    public interface OnCaptchaListener {
        void onCaptchaEntered(String captcha);

        void onCancel();
    }

    private OnCaptchaListener listener;

    public static CaptchaDialog newInstance() {
        return new CaptchaDialog();
    }

    public void setOnCaptchaListener(OnCaptchaListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sso_dialog_captcha, null);
        final EditText codeView = view.findViewById(R.id.sso_code);
        final ImageView imageView = view.findViewById(R.id.sso_code_image);
        loadImage(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImage(imageView);
            }
        });
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCaptchaEntered(codeView.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.sso_btn_cancel, null)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void loadImage(ImageView imageView) {
        Glide.with(this)
                .load(ApiClient.getBaseUrl() + "api/captcha/image?t=" + System.currentTimeMillis())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }
}
