/*
 * Builds the application's shared object graph. The builder fills in default modules and requires
 * an Application. initialize then wraps each factory in a once-only cached provider: Gson and
 * OkHttpClient feed Retrofit, Retrofit feeds UploadService, and the repository stands apart. The
 * getters and inject all read from these shared providers, so each object is built on its first
 * request and reused after that.
 */
package app.di;

import android.app.Application;

import app.di.module.GsonFactory;
import app.di.module.NetworkModule;
import app.di.module.OkHttpClientFactory;
import app.di.module.RepositoryFactory;
import app.di.module.RepositoryModule;
import app.di.module.RetrofitFactory;
import app.di.module.UploadServiceFactory;

import com.sylatec.core.http.upload.FileUploader;
import com.sylatec.core.http.upload.UploadService;
import com.sylatec.core.http.upload.UploadServiceInjector;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import app.data.Repository;

import retrofit2.Retrofit;

public final class AppComponentImpl implements AppComponent {
  /**
   * Assigned only in initialize; from then on each provider hands out the same cached instance.
   */
  private Provider<Gson> gsonProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<UploadService> uploadServiceProvider;

  /**
   * Private, so a component can only come from Builder.build, after its modules are defaulted and
   * the application is checked.
   */
  private AppComponentImpl(Builder builder) {
    initialize(builder);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck.provider memoizes, so the first get builds the Gson and every later get returns
    // that same object.
    gsonProvider =
        DoubleCheck.provider(
            GsonFactory.create(
                builder.networkModule));

    okHttpClientProvider =
        DoubleCheck.provider(
            OkHttpClientFactory.create(builder.networkModule));

    // Must come after the Gson and client providers are assigned, because create captures their
    // current values. Passing the cached providers makes Retrofit share the same Gson that getGson
    // returns.
    retrofitProvider =
        DoubleCheck.provider(
            RetrofitFactory.create(
                builder.networkModule,
                gsonProvider,
                okHttpClientProvider));

    // The repository uses only repositoryModule and none of the network providers.
    repositoryProvider =
        DoubleCheck.provider(
            RepositoryFactory.create(
                builder.repositoryModule));

    // Must follow retrofitProvider's assignment, or the factory would capture null.
    uploadServiceProvider =
        DoubleCheck.provider(
            UploadServiceFactory.create(
                builder.networkModule,
                retrofitProvider));
  }

  @Override
  public Gson getGson() {
    return gsonProvider.get();
  }

  @Override
  public Retrofit getRetrofit() {
    return retrofitProvider.get();
  }

  @Override
  public Repository getRepository() {
    return repositoryProvider.get();
  }

  @Override
  public void inject(FileUploader uploader) {
    injectUploadMembers(uploader);
  }

  /**
   * The first call triggers the whole chain, building Gson, client, Retrofit and then
   * UploadService; later calls reuse them.
   */
  private FileUploader injectUploadMembers(FileUploader instance) {
    UploadServiceInjector.setService(
        instance, uploadServiceProvider.get());
    return instance;
  }

  private static final class Builder implements AppComponent.Builder {
    private NetworkModule networkModule;

    private RepositoryModule repositoryModule;

    private Application application;

    @Override
    public Builder setApplication(Application application) {
      // A null argument fails here with a NullPointerException rather than later in build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // The modules are created here because no setter in this Builder assigns them.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      // build fails if setApplication was never called, with a message such as
      // "android.app.Application must be set".
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }
  }
}
