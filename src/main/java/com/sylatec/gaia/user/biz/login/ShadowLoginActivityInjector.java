/*
 * Stores the given repository in a ShadowLoginActivity's mDataManager field, overwriting any
 * earlier value.
 */
package com.sylatec.gaia.user.biz.login;

import user.repository.UserRepository;

public final class ShadowLoginActivityInjector {
  public static void injectUserManager(ShadowLoginActivity instance, UserRepository userManager) {
    instance.mDataManager = userManager;
  }
}
