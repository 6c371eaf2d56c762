/*
 * Builds a Retrofit SSOService for the sign-in server on every call, and caches neither the OkHttp
 * client nor the service. All public factories go through build, which differs only in the extra
 * headers and captcha it gets. Each client runs three interceptors in order: the extras first,
 * then the app headers, then the device headers. Every request therefore leaves with all three
 * sets applied.
 */
package cn.sylatec.sso.v2.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import interceptor.AppHeaderInterceptor;
import interceptor.DeviceHeaderInterceptor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the sign-in server's service. Its Gson is a plain one: the screens read success false
 * themselves. The base URL is the system property gaia.sso.baseUrl when set. Every call carries the
 * app and device headers.
 */
public class ApiClient {

    private static final String DEFAULT_BASE_URL = "https://sso.example/";

    /**
     * Read each time a service is built, so changing the property affects only services built
     * afterwards. A null or empty property falls back to the default.
     */
    public static String getBaseUrl() {
        String url = System.getProperty("gaia.sso.baseUrl");
        return TextUtils.isEmpty(url) ? DEFAULT_BASE_URL : url;
    }

    public static SSOService create(Context context) {
        return build(context, null, null);
    }

    /**
     * Returns the same service as create(Context), with no extra headers and no captcha parameter.
     */
    public static SSOService create(Context context, Map<String, String> params) {
        return build(context, null, null);
    }

    /**
     * Only the captcha reaches build. The returned service appends it as a query parameter to
     * every request it sends.
     */
    public static SSOService createService(Context context, Map<String, String> params, String captcha) {
        return build(context, null, captcha);
    }

    public static SSOService getService(Context context) {
        return build(context, null, null);
    }

    public static SSOService getSSOService(Context context) {
        return build(context, null, null);
    }

    /**
     * Each map entry with a non-null value is set as a header on every request. Entries whose
     * value is null are skipped.
     */
    public static SSOService getSSOService(Context context, Map<String, String> headers) {
        return build(context, headers, null);
    }

    public static SSOService getOAuthService(Context context) {
        return build(context, null, null);
    }

    /**
     * The context goes only to the app and device header interceptors.
     */
    private static SSOService build(Context context, final Map<String, String> headers, final String captcha) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // header() replaces any header of the same name already on the request, so
                        // a map value overrides it rather than adding a second one.
                        Request.Builder builder = chain.request().newBuilder();
                        if (headers != null) {
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                if (header.getValue() != null) {
                                    builder.header(header.getKey(), header.getValue());
                                }
                            }
                        }
                        // A null or empty captcha leaves the URL untouched. For example, captcha
                        // "ab12" turns api/captcha/check into api/captcha/check?captcha=ab12,
                        // while the form body stays unchanged.
                        if (!TextUtils.isEmpty(captcha)) {
                            HttpUrl url = chain.request().url().newBuilder()
                                    .addQueryParameter("captcha", captcha).build();
                            builder.url(url);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .addInterceptor(new AppHeaderInterceptor(context))
                .addInterceptor(new DeviceHeaderInterceptor(context))
                .build();
        // A default Gson leaves fields the server omits at Java defaults (false, 0, null), so an
        // answer with success false still parses as a normal body. The RxJava2 adapter is what
        // lets isReceivedCode return an Observable.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SSOService.class);
    }
}
