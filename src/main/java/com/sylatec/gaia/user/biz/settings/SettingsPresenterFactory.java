package com.sylatec.gaia.user.biz.settings;

import user.repository.UserRepository;

/**
 * Produces SettingsPresenter instances, filled in through SettingsPresenterInjector.
 */
public final class SettingsPresenterFactory implements ct.c_2<SettingsPresenter> {
  private du.a_2<UserRepository> userManager;

  @Override
  public SettingsPresenter b() {
    return get();
  }

  public SettingsPresenter get() {
    return provideSettingsPresenter(userManager);
  }

  /**
   * Each call builds a new presenter, then sets dataManager from userManager.b() after
   * construction.
   */
  public static SettingsPresenter provideSettingsPresenter(du.a_2<UserRepository> userManager) {
    SettingsPresenter instance = new SettingsPresenter();
    SettingsPresenterInjector.injectUserManager(instance, userManager.b());
    return instance;
  }

  // Creates a presenter without injecting its members
  public static SettingsPresenter create() {
    return new SettingsPresenter();
  }
}
