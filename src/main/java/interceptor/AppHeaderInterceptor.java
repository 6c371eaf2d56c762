/*
 * Adds the app version, channel, device id, hardware, OS and encoded user info headers to each
 * request passing through this OkHttp interceptor, then forwards it down the chain.
 */
package interceptor;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.sso.util.SsoHelper;

/**
 * 拼写Http header，包括app环境信息的
 */

public final class AppHeaderInterceptor implements Interceptor {

    private Context context;

    public AppHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        // header() replaces any value already set under the same name, so these values override
        // ones set by the caller.
        requestBuilder
                .header("app-version", SsoHelper.getAppVersion(context))
                .header("app-mc", SsoHelper.getChannel(context))
                .header("app-ac", SsoHelper.getDeviceId(context))
                .header("app-hard-name", SsoHelper.getDeviceModel())
                .header("app-os", SsoHelper.getSdkVersion())
                .header("app-os-version", SsoHelper.getSystemInfo())
                .header("app-manufacturer", SsoHelper.getManufacturer())
                .header("app-device-name", SsoHelper.getEncodedUserInfo(context));
        // Only debug builds ask the server for the pre environment. Other builds send no
        // app-server-env header at all.
        if (SsoHelper.isDebug(context)) {
            requestBuilder.header("app-server-env", "pre");
        }

        // Rebuilds the request with the original method and body unchanged.
        requestBuilder.method(request.method(), request.body());
        return chain.proceed(requestBuilder.build());
    }
}
