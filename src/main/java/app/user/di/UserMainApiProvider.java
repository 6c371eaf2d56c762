package app.user.di;

import app.user.inject.PurchasedRoutes;

import data.Repository;

/**
 * Yields PurchasedRoutes from UserModule.provideUserCommunicateService, fed with the Repository.
 * Nothing is kept, so each b() call builds anew.
 */
public final class UserMainApiProvider implements ct.c_2<PurchasedRoutes> {
  private final UserModule userModule;
  private final du.a_2<Repository> retrofitApi;

  public UserMainApiProvider(UserModule userModule, du.a_2<Repository> retrofitApi) {
    this.userModule = userModule;
    this.retrofitApi = retrofitApi;
  }

  @Override
  public PurchasedRoutes b() {
    return provideUserMainRepository(userModule, retrofitApi);
  }

  /**
   * Resolves the Repository at call time and passes it to the overload below, which does the
   * actual work.
   */
  public static PurchasedRoutes provideUserMainRepository(UserModule instance, du.a_2<Repository> retrofitApi) {
    return provideUserMainRepository(instance, retrofitApi.b());
  }

  public static UserMainApiProvider create(UserModule userModule, du.a_2<Repository> retrofitApi) {
    return new UserMainApiProvider(userModule, retrofitApi);
  }

  public static PurchasedRoutes provideUserMainRepository(UserModule instance, Repository retrofitApi) {
    // Yields the module's value with the message given.
    return ct.f_2.a(instance.provideUserCommunicateService(retrofitApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
