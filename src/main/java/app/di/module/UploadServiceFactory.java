package app.di.module;

import com.sylatec.core.http.upload.UploadService;

import inject.Checks;
import inject.ProviderFactory;

import provision.ValueProvider;

import retrofit2.Retrofit;

public final class UploadServiceFactory implements ProviderFactory<UploadService> {
  private final NetworkModule module;

  private final ValueProvider<Retrofit> retrofitProvider;

  /**
   * Takes a Retrofit provider rather than a Retrofit, so Retrofit is only resolved when an upload
   * service is requested.
   */
  public UploadServiceFactory(NetworkModule module, ValueProvider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UploadService get() {
    return provideUploadService(module, retrofitProvider);
  }

  public static UploadServiceFactory create(NetworkModule module, ValueProvider<Retrofit> retrofitProvider) {
    return new UploadServiceFactory(module, retrofitProvider);
  }

  public static UploadService provideUploadService(NetworkModule instance, ValueProvider<Retrofit> retrofitProvider) {
    // retrofitProvider.get() runs on every call before the module builds the service.
    return checkedUploadService(instance, retrofitProvider.get());
  }

  public static UploadService checkedUploadService(NetworkModule module, Retrofit retrofit) {
    // A null service from the module is rejected here instead of being set on an uploader.
    return Checks.notNull(module.provideUploadService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
  
}
