/*
 * Adapts NetworkModule.provideOkHttpClient to a Factory, forwarding every call to the module and
 * rejecting a null client.
 */
package app.di.module;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public OkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // No caching is done here: each get asks the module again, so single-instance reuse depends on
    // the DoubleCheck wrapper in AppComponentImpl.
    return provideOkHttpClient(module);
  }

  public static OkHttpClientFactory create(NetworkModule module) {
    return new OkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance) {
    return checkedOkHttpClient(instance);
  }

  public static OkHttpClient checkedOkHttpClient(NetworkModule module) {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
