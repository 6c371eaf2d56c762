/*
 * Each get takes the current Retrofit from its provider and passes it to DetailServiceModule,
 * rejecting a null result.
 */
package detail;

import com.sylatec.lesson.detail.data.remote.DetailService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import lesson.detail.di.DetailServiceModule;
import retrofit2.Retrofit;

/**
 * Yields the DetailService that DetailServiceModule builds from Retrofit.
 */
public final class DetailServiceFactory implements Factory<DetailService> {
  private final DetailServiceModule module;
  private final Provider<Retrofit> retrofit;

  /**
   * Instances come only from create.
   */
  private DetailServiceFactory(DetailServiceModule module, Provider<Retrofit> retrofit) {
    this.module = module;
    this.retrofit = retrofit;
  }

  @Override
  public DetailService get() {
    // A null service raises NullPointerException with the message below instead of reaching
    // callers.
    return Preconditions.checkNotNull(module.provideDetailService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DetailServiceFactory create(DetailServiceModule module, Provider<Retrofit> retrofit) {
    return new DetailServiceFactory(module, retrofit);
  }
}
