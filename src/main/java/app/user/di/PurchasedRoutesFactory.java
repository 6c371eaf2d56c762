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
public final class PurchasedRoutesFactory implements Factory<PurchasedRoutes> {
  private final UserModule userModule;
  private final Provider<Repository> repositoryProvider;

  public PurchasedRoutesFactory(UserModule userModule, Provider<Repository> repositoryProvider) {
    this.userModule = userModule;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PurchasedRoutes get() {
    return providePurchasedRoutes(userModule, repositoryProvider);
  }

  /**
   * Resolves the Repository at call time and passes it to the overload below, which does the
   * actual work.
   */
  public static PurchasedRoutes providePurchasedRoutes(UserModule instance, Provider<Repository> repositoryProvider) {
    return providePurchasedRoutes(instance, repositoryProvider.get());
  }

  public static PurchasedRoutesFactory create(UserModule userModule, Provider<Repository> repositoryProvider) {
    return new PurchasedRoutesFactory(userModule, repositoryProvider);
  }

  public static PurchasedRoutes providePurchasedRoutes(UserModule instance, Repository repository) {
    // Yields the module's value with the message given.
    return Preconditions.checkNotNull(instance.provideUserCommunicateService(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
