/*
 * Runs a login chain with no layout of its own and reports RESULT_OK or RESULT_CANCELED to its
 * caller. onCreate opens either SSOWeChatLoginActivity or SSOLoginActivity. When that returns
 * RESULT_OK, it fetches the doctor user for the stored uid. If that user has no appuid, it calls
 * nicknameAdd and then appLogin before saving. Only a user saved through SessionManager ends with
 * RESULT_OK. Any HTTP error, null body, empty item list or network failure along the way finishes
 * with RESULT_CANCELED.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSODoctorData;
import cn.sylatec.sso.v2.model.SSODoctorUserBean;

import sso.SessionManager;

import app.sso.util.SsoHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSODoctorActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets the result of the login screen it already started.
        if (savedInstanceState != null) {
            return;
        }

        // The "wechatLogin" extra picks the login screen. Request codes 500 and 601 tell the two
        // apart in onActivityResult, although both are handled the same way.
        boolean useWeChat = getIntent().getBooleanExtra("wechatLogin", false);
        if (useWeChat) {
            startActivityForResult(new Intent(this, SSOWeChatLoginActivity.class), 601);
        } else {
            startActivityForResult(new Intent(this, SSOLoginActivity.class), 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for any other request code is ignored, and the activity stays open.
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                fetchDoctorUser(this);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
        } else if (requestCode == 601) {
            if (resultCode == RESULT_OK) {
                fetchDoctorUser(this);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
        }
    }

    /**
     * Called only after a login screen has returned RESULT_OK. The uid, device ID and version are
     * read from SsoHelper at that moment.
     */
    private void fetchDoctorUser(@NonNull final Context context) {
        String deviceId = SsoHelper.getDeviceId(context);
        String clientVersion = SsoHelper.getAppVersion(context);

        ApiClient.createDoctorService(context)
                .dxyAPP(SsoHelper.getUid(context), clientVersion, deviceId)
                .enqueue(new Callback<SSODoctorData>() {
                    @Override
                    public void onResponse(Call<SSODoctorData> call, Response<SSODoctorData> response) {
                        if (response.isSuccessful()) {
                            SSODoctorData bean = response.body();
                            // Only the first item is used. For example, a body with two items
                            // still takes items.get(0), and the rest are ignored.
                            if (bean != null && bean.data != null && bean.data.items != null && !bean.data.items.isEmpty()) {
                                SSODoctorUserBean doctorUser = bean.data.items.get(0);
                                // A null or empty appuid sends the user through nicknameAdd and
                                // appLogin. A present one is saved at once and ends the chain.
                                if (TextUtils.isEmpty(doctorUser.appuid)) {
                                    registerNickname(context, doctorUser);
                                } else {
                                    SessionManager.getInstance(context).saveUser(doctorUser);
                                    finishWithResult(RESULT_OK);
                                }
                            } else {
                                finishWithResult(RESULT_CANCELED);
                            }
                        } else {
                            finishWithResult(RESULT_CANCELED);
                        }
                    }

                    @Override
                    public void onFailure(Call<SSODoctorData> call, Throwable t) {
                        finishWithResult(RESULT_CANCELED);
                    }
                });
    }

    /**
     * Sends the fetched user's unique_id, timestamp, auth_type and secret, plus the device ID and
     * client version. The first item of a non-empty reply goes to loginApp, so the login call uses
     * the credentials from this reply, not the original ones.
     */
    private void registerNickname(@NonNull final Context context, @NonNull SSODoctorUserBean bean) {
        String deviceId = SsoHelper.getDeviceId(context);
        String clientVersion = SsoHelper.getAppVersion(context);

        ApiClient.createDoctorService(context).nicknameAdd(bean.unique_id,
                bean.timestamp,
                bean.auth_type,
                bean.secret,
                deviceId,
                clientVersion).enqueue(new Callback<SSODoctorData>() {
            @Override
            public void onResponse(Call<SSODoctorData> call, Response<SSODoctorData> response) {
                if (response.isSuccessful()) {
                    SSODoctorData body = response.body();
                    if (body != null && body.data != null && body.data.items != null && !body.data.items.isEmpty()) {
                        SSODoctorUserBean user = body.data.items.get(0);
                        loginApp(context, user);
                    } else {
                        finishWithResult(RESULT_CANCELED);
                    }
                } else {
                    finishWithResult(RESULT_CANCELED);
                }
            }

            @Override
            public void onFailure(Call<SSODoctorData> call, Throwable t) {
                finishWithResult(RESULT_CANCELED);
            }
        });
    }

    private void loginApp(@NonNull final Context context, @NonNull SSODoctorUserBean bean) {
        String deviceId = SsoHelper.getDeviceId(context);
        String clientVersion = SsoHelper.getAppVersion(context);

        // Takes the same arguments in the same order as nicknameAdd.
        ApiClient.createDoctorService(context).appLogin(bean.unique_id,
                bean.timestamp,
                bean.auth_type,
                bean.secret,
                deviceId,
                clientVersion).enqueue(new Callback<SSODoctorData>() {
            @Override
            public void onResponse(Call<SSODoctorData> call, Response<SSODoctorData> response) {
                if (response.isSuccessful()) {
                    SSODoctorData body = response.body();
                    if (body != null && body.data != null && body.data.items != null && !body.data.items.isEmpty()) {
                        SSODoctorUserBean user = body.data.items.get(0);
                        SessionManager.getInstance(context).saveUser(user);
                        finishWithResult(RESULT_OK);
                    } else {
                        finishWithResult(RESULT_CANCELED);
                    }
                } else {
                    finishWithResult(RESULT_CANCELED);
                }
            }

            @Override
            public void onFailure(Call<SSODoctorData> call, Throwable t) {
                finishWithResult(RESULT_CANCELED);
            }
        });
    }

    /**
     * Sets the result before finish() so the caller receives it in its onActivityResult.
     */
    public void finishWithResult(int result) {
        setResult(result);
        finish();
    }
}
