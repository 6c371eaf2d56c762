/*
 * Sets a SettingsPresenter's mDataManager to the given repository, overwriting any earlier value.
 */
package com.sylatec.gaia.user.biz.settings;

import user.repository.UserRepository;

public final class SettingsPresenterInjector {
  public static void injectUserManager(SettingsPresenter instance, UserRepository dataManager) {
    instance.mDataManager = dataManager;
  }
}
