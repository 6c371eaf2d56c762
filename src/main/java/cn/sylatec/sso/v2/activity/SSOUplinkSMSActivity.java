/*
 * Verifies the given phone number by uplink SMS. onCreate reads the number and finishes at once if
 * it is empty; otherwise it asks the server through regUSMS for the number the user must text,
 * stores it in smsNumber and shows tips. The send button opens the messaging app with that number
 * and smsBody prefilled, and sets sendClicked. That flag survives recreation through the saved
 * state, and every onResume with it set runs one server check. The check waits 2 seconds and calls
 * isReceivedCode; success returns the key and phone, and anything else shows a retry dialog that
 * either checks again or closes.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.sso.util.SpannableTips;
import app.sso.util.ToastUtils;

import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import com.sylatec.gaia.R;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Phone check by uplink SMS: the server gives a number to text, the user sends the SMS from the
 * system messaging app, and on return this activity asks the server whether it arrived. On success
 * it returns RESULT_OK with KEY_UPLINK_KEY and KEY_PHONE_NUMBER.
 */
public class SSOUplinkSMSActivity extends SSOBaseActivity {

  /**
   * Extra key for the value returned by a successful check; it holds the server's message field,
   * not a key generated here.
   */
  public static final String KEY_UPLINK_KEY = "key";
  public static final String KEY_PHONE_NUMBER = "phone";

  private TextView tipsView;
  private Button sendButton;

  /**
   * Stays null until regUSMS succeeds; the button's smsto: URI and the tips both read it.
   */
  private String smsNumber;
  /**
   * Prefilled as the SMS text and also shown to the user in the tips.
   */
  private String smsBody = "acme";

  private String phoneNumber;

  /**
   * Set by the first tap on the send button and not reset in this class, so after that every
   * return to the screen starts another check.
   */
  private boolean sendClicked = false;

  public static void startFromActivity(Activity activity, int requestCode, String phone) {
    Intent starter = new Intent(activity, SSOUplinkSMSActivity.class);
    starter.putExtra(KEY_PHONE_NUMBER, phone);
    activity.startActivityForResult(starter, requestCode);
  }

  public static void startFromFragment(Fragment fragment, int requestCode, String phone) {
    Intent starter = new Intent(fragment.getContext(), SSOUplinkSMSActivity.class);
    starter.putExtra(KEY_PHONE_NUMBER, phone);
    fragment.startActivityForResult(starter, requestCode);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The key must match the one read in onCreate; without it, a recreation while the messaging
    // app is open would forget the tap and skip the check.
    outState.putBoolean("isClickButton", sendClicked);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_uplink_sms);
    Intent intent = getIntent();
    phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER);
    // Restored before the empty-phone check.
    if (savedInstanceState != null) {
      sendClicked = savedInstanceState.getBoolean("isClickButton", false);
    }
    if (TextUtils.isEmpty(phoneNumber)) {
      // No result is set, so a caller using startActivityForResult receives RESULT_CANCELED.
      finish();
      return;
    }
    tipsView = findViewById(R.id.sso_uplink_notify_tips);
    sendButton = findViewById(R.id.sso_uplink_notify_send_sms);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Set before the launch, so the flag stays true even when no messaging app is found.
        sendClicked = true;
        try {
          // The smsto: scheme opens a composer addressed to smsNumber, and the sms_body extra
          // fills in the text.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + smsNumber));
          intent.putExtra("sms_body", smsBody);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          ToastUtils.showSimpleToast(SSOUplinkSMSActivity.this,
              R.string.sso_dxy_phone_uplink_error_sms_app_not_found);
        }
      }
    });
    // Runs on every onCreate, including after recreation, so the number is requested again each
    // time.
    requestSmsCode(this, phoneNumber);
  }

  // 1. 请求短信口令码
  private void requestSmsCode(final Context context, String phone) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // The dialog is dismissed as the first step of both callbacks, so it closes on every outcome.
    LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
    ApiClient.getSSOService(context)
        .regUSMS(phone)
        .enqueue(new Callback<SSOBaseBean>() {
          @Override public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
            LoadingDialogFragment.dismiss(fragmentManager);
            if (response.isSuccessful()) {
              SSOBaseBean bean = response.body();
              if (bean != null) {
                // On success the message field is the number to text; on failure the same field is
                // shown to the user as the error text.
                if (bean.success) {
                  // 显示上行提示
                  smsNumber = bean.message;
                  showTips(smsNumber);
                } else {
                  ToastUtils.showToast(context, bean.message);
                }
              } else {
                ToastUtils.showToast(context, R.string.sso_error_network);
              }
            } else {
              ToastUtils.showToast(context, R.string.sso_error_network);
            }
          }

          @Override public void onFailure(Call<SSOBaseBean> call, Throwable t) {
            LoadingDialogFragment.dismiss(fragmentManager);
            ToastUtils.showToast(context, R.string.sso_error_network);
          }
        });
  }

  /**
   * The parameter shadows the field; here both hold the same value. Only this step enables the
   * send button.
   */
  private void showTips(String smsNumber) {
    sendButton.setEnabled(true);
    tipsView.setText(SpannableTips.buildUplinkTips(this, phoneNumber, smsBody, smsNumber));
  }

  // 点击发送短信后返回时开始检测
  @Override protected void onResume() {
    super.onResume();
    // Runs on each resume after the tap, including the first resume after returning from the
    // messaging app.
    if (sendClicked) pollReceivedCode();
  }

  // 2. 轮询监测是否接收到短信口令码
  private void pollReceivedCode() {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.show(getString(R.string.sso_msg_uplink), fragmentManager, true);

    final SSOService service = ApiClient.getSSOService(this);
    // timer emits once after 2 seconds, and flatMap swaps that tick for one isReceivedCode
    // request. The chain makes a single check; the retry dialog starts any later one.
    Observable.timer(2, TimeUnit.SECONDS)
        .flatMap(new Function<Long, ObservableSource<SSOBaseBean>>() {
          @Override public ObservableSource<SSOBaseBean> apply(Long aLong) {
            return service.isReceivedCode(phoneNumber);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<SSOBaseBean>() {
          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onNext(SSOBaseBean value) {
            handleReceived(value);
          }

          // Any error in the chain, such as a network failure, ends in the same retry dialog as a
          // negative answer.
          @Override public void onError(Throwable e) {
            LoadingDialogFragment.dismiss(fragmentManager);
            showRetryDialog();
          }

          @Override public void onComplete() {

          }

          // Only a non-null body with success set ends the screen with RESULT_OK, carrying the
          // message and the phone. A false flag or a null body both lead to the retry dialog.
          public void handleReceived(SSOBaseBean bean) {
            LoadingDialogFragment.dismiss(fragmentManager);
            if (bean != null) {
              if (bean.success) {
                Intent intent = new Intent();
                intent.putExtra(KEY_UPLINK_KEY, bean.message);
                intent.putExtra(KEY_PHONE_NUMBER, phoneNumber);
                setResult(RESULT_OK, intent);
                finish();
              } else {
                // 检测到没有返回key值，弹出轮询错误提示
                showRetryDialog();
              }
            } else {
              showRetryDialog();
            }
          }
        });
  }

  private void showRetryDialog() {
    // A check can finish after finish() was called; no dialog is built then.
    if (isFinishing()) {
      return;
    }
    // Because the dialog cannot be cancelled, the user must choose retry, which starts another
    // 2-second check, or cancel, which closes with RESULT_CANCELED.
    new AlertDialog.Builder(this, R.style.SSOAlertTheme)
        .setTitle(R.string.sso_uplink_title)
        .setMessage(R.string.sso_uplink_message)
        .setPositiveButton(R.string.sso_btn_retry, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            pollReceivedCode();
          }
        })
        .setNegativeButton(R.string.sso_btn_cancel, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        })
        .setCancelable(false)
        .show();
  }
}
