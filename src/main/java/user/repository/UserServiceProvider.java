package user.repository;

import com.sylatec.gaia.user.data.remote.UserService;

import ct.c_2;

/**
 * Despite the name, this yields a UserRepository, wrapping the UserService from the provider.
 */
public final class UserServiceProvider implements c_2<UserRepository> {
  private final du.a_2<UserService> userServiceProvider;

  public UserServiceProvider(du.a_2<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public UserRepository b() {
    return provideUserService(userServiceProvider);
  }

  /**
   * Makes a new UserRepository per call and resolves the UserService at that moment.
   */
  public static UserRepository provideUserService(du.a_2<UserService> userService) {
    return new UserRepository(userService.b());
  }

  public static UserServiceProvider create(du.a_2<UserService> userServiceProvider) {
    return new UserServiceProvider(userServiceProvider);
  }
}
