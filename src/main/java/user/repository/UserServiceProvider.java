/*
 * Builds a UserRepository around the UserService taken from the given provider. Each get creates a
 * new repository, so both components wrap this factory in DoubleCheck to keep a single instance.
 */
package user.repository;

import com.sylatec.gaia.user.data.remote.UserService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserServiceProvider implements Factory<UserRepository> {
  private final Provider<UserService> userServiceProvider;

  public UserServiceProvider(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public UserRepository get() {
    return provideUserService(userServiceProvider);
  }

  public static UserRepository provideUserService(Provider<UserService> userService) {
    return new UserRepository(userService.get());
  }

  public static UserServiceProvider create(Provider<UserService> userServiceProvider) {
    return new UserServiceProvider(userServiceProvider);
  }
}
