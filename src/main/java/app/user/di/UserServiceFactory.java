/*
 * Adapts UserModule.provideUserService into a Factory, resolving Retrofit through its Provider
 * each time get runs.
 */
package app.user.di;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.sylatec.gaia.user.data.remote.UserService;

import retrofit2.Retrofit;

/**
 * Yields the UserService that UserModule builds from Retrofit. Nothing is kept, so each get() call
 * asks the module again.
 */
public final class UserServiceFactory implements Factory<UserService> {
  private final UserModule userModule;
  private final Provider<Retrofit> retrofit;

  public UserServiceFactory(UserModule userModule, Provider<Retrofit> retrofit) {
    this.userModule = userModule;
    this.retrofit = retrofit;
  }

  @Override
  public UserService get() {
    return provideUserService(userModule, retrofit);
  }

  /**
   * Overload for callers holding a Provider: it calls retrofit.get once per call and then
   * delegates to the Retrofit overload.
   */
  public static UserService provideUserService(UserModule instance, Provider<Retrofit> retrofit) {
    return provideUserService(instance, retrofit.get());
  }

  public static UserServiceFactory create(UserModule userModule, Provider<Retrofit> retrofit) {
    return new UserServiceFactory(userModule, retrofit);
  }

  /**
   * If the module returns null, checkNotNull throws NullPointerException with this message instead
   * of handing null to the caller.
   */
  public static UserService provideUserService(UserModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideUserService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
