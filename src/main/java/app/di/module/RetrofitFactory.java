/*
 * Builds Retrofit by asking the module with a Gson and an OkHttpClient drawn from their providers,
 * and refuses a null result. get reaches checkedRetrofit through provideRetrofit.
 */
package app.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  /**
   * Providers are stored rather than instances, so nothing is built when this factory is
   * constructed.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitFactory(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, gsonProvider, okHttpClientProvider);
  }

  public static RetrofitFactory create(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitFactory(module, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(
      NetworkModule instance, Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    // Both dependencies are resolved on each call. With the cached providers from
    // AppComponentImpl, repeated calls receive the same Gson and client.
    return checkedRetrofit(instance, gsonProvider.get(), okHttpClientProvider.get());
  }

  /**
   * Takes ready instances, for callers that already hold a Gson and a client.
   */
  public static Retrofit checkedRetrofit(NetworkModule module, Gson gson, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        module.provideRetrofit(gson, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
