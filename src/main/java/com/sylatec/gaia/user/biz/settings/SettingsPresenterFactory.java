package com.sylatec.gaia.user.biz.settings;

import javax.inject.Provider;
import dagger.internal.Factory;

import user.repository.UserRepository;

/**
 * Produces SettingsPresenter instances, filled in through SettingsPresenterInjector.
 */
public final class SettingsPresenterFactory implements Factory<SettingsPresenter> {
  private Provider<UserRepository> userManager;

  public SettingsPresenterFactory(Provider<UserRepository> userManager) {
    this.userManager = userManager;
  }

  public SettingsPresenter get() {
    return provideSettingsPresenter(userManager);
  }

  /**
   * Each call builds a new presenter, then sets dataManager from userManager.get() after
   * construction.
   */
  public static SettingsPresenter provideSettingsPresenter(Provider<UserRepository> userManager) {
    SettingsPresenter instance = new SettingsPresenter();
    SettingsPresenterInjector.injectUserManager(instance, userManager.get());
    return instance;
  }

  // Creates a presenter without injecting its members
  public static SettingsPresenter create() {
    return new SettingsPresenter();
  }
}
