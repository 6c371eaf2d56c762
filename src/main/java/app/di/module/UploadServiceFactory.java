/*
 * Produces UploadService by passing the Retrofit instance from its provider to
 * NetworkModule.provideUploadService, and rejects a null service.
 */
package app.di.module;

import com.sylatec.core.http.upload.UploadService;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UploadServiceFactory implements Factory<UploadService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public UploadServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UploadService get() {
    return provideUploadService(module, retrofitProvider);
  }

  public static UploadServiceFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new UploadServiceFactory(module, retrofitProvider);
  }

  public static UploadService provideUploadService(NetworkModule instance, Provider<Retrofit> retrofitProvider) {
    // Resolving retrofitProvider here means the first upload service request also builds Retrofit,
    // and through it Gson and OkHttpClient.
    return checkedUploadService(instance, retrofitProvider.get());
  }

  /**
   * A null service raises a NullPointerException with the fixed message.
   */
  public static UploadService checkedUploadService(NetworkModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideUploadService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
  
}
