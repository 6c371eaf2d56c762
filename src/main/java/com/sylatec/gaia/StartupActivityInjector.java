package com.sylatec.gaia;

import user.repository.UserRepository;

public final class StartupActivityInjector {
  /**
   * Assigns mUserDataManager directly, replacing any value set earlier.
   */
  public static void injectUserManager(StartupActivity instance, UserRepository userManager) {
    instance.mUserDataManager = userManager;
  }
}
