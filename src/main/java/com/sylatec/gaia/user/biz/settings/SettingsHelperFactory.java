package com.sylatec.gaia.user.biz.settings;

import user.repository.UserRepository;

/**
 * Produces ProfileEditPresenter instances, filled in through SettingsHelperInjector.
 */
public final class SettingsHelperFactory implements ct.c_2<ProfileEditPresenter> {
  private du.a_2<UserRepository> userManager;

  @Override
  public ProfileEditPresenter b() {
    return get();
  }

  public ProfileEditPresenter get() {
    return provideSettingsHelper(userManager);
  }

  /**
   * Each call builds a new presenter, then sets dataManager after construction.
   */
  public static ProfileEditPresenter provideSettingsHelper(du.a_2<UserRepository> userManager) {
    ProfileEditPresenter instance = new ProfileEditPresenter();
    SettingsHelperInjector.injectUserManager(instance, userManager.b());
    return instance;
  }

  // Creates a presenter without injecting its members
  public static ProfileEditPresenter create() {
    return new ProfileEditPresenter();
  }
}
