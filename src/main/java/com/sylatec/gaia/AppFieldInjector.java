package com.sylatec.gaia;

import user.repository.UserRepository;

public final class AppFieldInjector {
  /**
   * Assigns mUserDataManager directly, replacing any value set earlier.
   */
  public static void injectUserManager(AppLifecycleCallbacks instance, UserRepository userManager) {
    instance.mUserDataManager = userManager;
  }
}
