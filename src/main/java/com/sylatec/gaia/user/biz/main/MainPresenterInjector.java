/*
 * Static setters that write a repository and a purchased-routes object straight into a
 * MainPresenter's fields; each call overwrites the previous value.
 */
package com.sylatec.gaia.user.biz.main;

import app.user.inject.PurchasedRoutes;
import user.repository.UserRepository;

public final class MainPresenterInjector {
  public static void injectRepository(MainPresenter instance, UserRepository dataManager) {
    instance.dataManager = dataManager;
  }
  public static void injectUserCommunicateService(MainPresenter instance,
      PurchasedRoutes userCommunicateService) {
    instance.userCommunicateService = userCommunicateService;
  }
}
