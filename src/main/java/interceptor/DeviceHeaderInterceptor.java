/*
 * Stamps device and app headers onto every request, much like AppHeaderInterceptor. Here, though,
 * app-device-name carries getOsVersion instead of the encoded user info, and no server-env header
 * is ever added.
 */
package interceptor;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.sso.util.SsoHelper;

/**
 * 设备信息拦截器
 */

public final class DeviceHeaderInterceptor implements Interceptor {

    private Context context;

    public DeviceHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // header() overwrites rather than appends, so each name appears once with the value set
        // here.
        requestBuilder
                .header("app-ac", SsoHelper.getDeviceId(context))
                .header("app-mc", SsoHelper.getChannel(context))
                .header("app-version", SsoHelper.getAppVersion(context))
                .header("app-os", SsoHelper.getSdkVersion())
                .header("app-os-version", SsoHelper.getSystemInfo())
                .header("app-manufacturer", SsoHelper.getManufacturer())
                .header("app-device-name", SsoHelper.getOsVersion())
                .header("app-hard-name", SsoHelper.getDeviceModel());

        // Keeps the original method and body on the rebuilt request.
        requestBuilder.method(request.method(), request.body());
        return chain.proceed(requestBuilder.build());
    }
}
