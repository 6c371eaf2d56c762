package app.user.di;

import com.sylatec.gaia.user.data.remote.UserService;

import retrofit2.Retrofit;

/**
 * Yields the UserService that UserModule builds from Retrofit. Nothing is kept, so each b() call
 * asks the module again.
 */
public final class UserServiceFactory implements ct.c_2<UserService> {
  private final UserModule userModule;
  private final du.a_2<Retrofit> retrofit;

  public UserServiceFactory(UserModule userModule, du.a_2<Retrofit> retrofit) {
    this.userModule = userModule;
    this.retrofit = retrofit;
  }

  @Override
  public UserService b() {
    return provideUserService(userModule, retrofit);
  }

  /**
   * Resolves Retrofit at call time, then delegates to the overload taking a Retrofit.
   */
  public static UserService provideUserService(UserModule instance, du.a_2<Retrofit> retrofit) {
    return provideUserService(instance, retrofit.b());
  }

  public static UserServiceFactory create(UserModule userModule, du.a_2<Retrofit> retrofit) {
    return new UserServiceFactory(userModule, retrofit);
  }

  public static UserService provideUserService(UserModule instance, Retrofit retrofit) {
    return ct.f_2.a(instance.provideUserService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
