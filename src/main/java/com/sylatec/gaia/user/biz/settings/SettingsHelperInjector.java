/*
 * Sets a ProfileEditPresenter's mDataManager to the given repository, overwriting any previous
 * value.
 */
package com.sylatec.gaia.user.biz.settings;

import user.repository.UserRepository;

public final class SettingsHelperInjector {
  public static void injectUserManager(ProfileEditPresenter instance, UserRepository dataManager) {
    instance.mDataManager = dataManager;
  }
}
