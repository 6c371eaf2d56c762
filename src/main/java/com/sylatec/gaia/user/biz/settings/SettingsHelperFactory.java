/*
 * Builds ProfileEditPresenter objects: get delegates to provideSettingsHelper, which constructs a
 * presenter and sets its data manager from the repository provider through SettingsHelperInjector.
 */
package com.sylatec.gaia.user.biz.settings;

import javax.inject.Provider;
import dagger.internal.Factory;

import user.repository.UserRepository;

public final class SettingsHelperFactory implements Factory<ProfileEditPresenter> {
  private Provider<UserRepository> userManager;

  public SettingsHelperFactory(Provider<UserRepository> userManager) {
    this.userManager = userManager;
  }

  public ProfileEditPresenter get() {
    return provideSettingsHelper(userManager);
  }

  public static ProfileEditPresenter provideSettingsHelper(Provider<UserRepository> userManager) {
    ProfileEditPresenter instance = new ProfileEditPresenter();
    // The provider is queried on every build, so each presenter gets the repository that the
    // provider hands out at that call.
    SettingsHelperInjector.injectUserManager(instance, userManager.get());
    return instance;
  }

  // Creates a presenter without injecting its members
  public static ProfileEditPresenter create() {
    return new ProfileEditPresenter();
  }
}
