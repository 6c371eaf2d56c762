package app.user.di;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.user.inject.PurchasedRoutes;

import app.data.Repository;

/**
 * Yields PurchasedRoutes from UserModule.provideUserCommunicateService, fed with the Repository.
 * Nothing is kept, so each get() call builds anew.
 */
public final class UserMainApiProvider implements Factory<PurchasedRoutes> {
  private final UserModule userModule;
  private final Provider<Repository> retrofitApi;

  public UserMainApiProvider(UserModule userModule, Provider<Repository> retrofitApi) {
    this.userModule = userModule;
    this.retrofitApi = retrofitApi;
  }

  @Override
  public PurchasedRoutes get() {
    return provideUserMainRepository(userModule, retrofitApi);
  }

  /**
   * Resolves the Repository at call time and passes it to the overload below, which does the
   * actual work.
   */
  public static PurchasedRoutes provideUserMainRepository(UserModule instance, Provider<Repository> retrofitApi) {
    return provideUserMainRepository(instance, retrofitApi.get());
  }

  public static UserMainApiProvider create(UserModule userModule, Provider<Repository> retrofitApi) {
    return new UserMainApiProvider(userModule, retrofitApi);
  }

  public static PurchasedRoutes provideUserMainRepository(UserModule instance, Repository retrofitApi) {
    // Yields the module's value with the message given.
    return Preconditions.checkNotNull(instance.provideUserCommunicateService(retrofitApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
