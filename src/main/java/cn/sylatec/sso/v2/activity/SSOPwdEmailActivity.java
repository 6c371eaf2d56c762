/*
 * Tells the user that recovery mail went to the address in the "email" extra, and offers to open a
 * mail app or go back. Callers start it for a result through start. No result is set, so closing
 * it returns RESULT_CANCELED, and SSOPwdActivity finishes on request code 403 either way.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import app.sso.util.ToastUtils;
import cn.sylatec.sso.v2.widget.DXYLabelView;

import com.sylatec.gaia.R;

public class SSOPwdEmailActivity extends SSOBaseActivity {

  public static void start(Activity activity, int requestCode, String email) {
    Intent intent = new Intent(activity, SSOPwdEmailActivity.class);
    intent.putExtra("email", email);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_pwd_email);

    Intent intent = getIntent();
    String email = intent.getStringExtra("email");
    // Without an address there is nothing to show, so the screen closes before the layout is
    // wired.
    if (TextUtils.isEmpty(email)) {
      finish();
      return;
    }

    DXYLabelView labelView = findViewById(R.id.dxy_label_view);
    labelView.setColorText(email);

    findViewById(R.id.sso_notify_goto_mail).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openMailApp();
      }
    });

    findViewById(R.id.sso_notify_goto_login).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  private void openMailApp() {
    // Builds a main-action intent that picks the app handling the email category and opens it in a
    // new task. If none exists, ActivityNotFoundException is caught and a toast is shown instead.
    Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      ToastUtils.showSimpleToast(this, R.string.sso_pwd_email_app_not_found);
    }
  }

}
