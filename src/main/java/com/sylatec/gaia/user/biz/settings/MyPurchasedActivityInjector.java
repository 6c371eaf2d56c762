/*
 * Writes the given purchased-routes object into MyPurchasedActivity's userCommunicateService
 * field, replacing any earlier value.
 */
package com.sylatec.gaia.user.biz.settings;

import app.user.inject.PurchasedRoutes;

public final class MyPurchasedActivityInjector {
  public static void injectUserCommunicateService(MyPurchasedActivity instance,
      PurchasedRoutes userCommunicateService) {
    instance.userCommunicateService = userCommunicateService;
  }
}
