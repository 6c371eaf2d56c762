/*
 * Builds MainPresenter objects by constructing one with no arguments and then filling two fields
 * through MainPresenterInjector: the repository and the purchased-routes object, each taken from
 * its own Provider. The create method and the constructor only wrap the two providers, and every
 * get call returns a new presenter.
 */
package com.sylatec.gaia.user.biz.main;

import javax.inject.Provider;
import dagger.internal.Factory;

import app.user.inject.PurchasedRoutes;
import user.repository.UserRepository;

public final class MainPresenterFactory implements Factory<MainPresenter> {
  private final Provider<UserRepository> userManager;

  private final Provider<PurchasedRoutes> purchasedRoutes;

  public MainPresenterFactory(Provider<UserRepository> userManager,
      Provider<PurchasedRoutes> purchasedRoutes) {
    this.userManager = userManager;
    this.purchasedRoutes = purchasedRoutes;
  }

  public MainPresenter get() {
    return provideMainPresenter(userManager, purchasedRoutes);
  }

  public static MainPresenter provideMainPresenter(Provider<UserRepository> userManager,
      Provider<PurchasedRoutes> purchasedRoutes) {
    MainPresenter instance = new MainPresenter();
    // Both providers are queried on every build, so each presenter holds whatever its providers
    // return at that moment.
    MainPresenterInjector.injectRepository(instance, userManager.get());
    MainPresenterInjector.injectUserCommunicateService(instance, purchasedRoutes.get());
    return instance;
  }

  public static MainPresenterFactory create(Provider<UserRepository> userManager,
      Provider<PurchasedRoutes> purchasedRoutes) {
    return new MainPresenterFactory(userManager, purchasedRoutes);
  }
}
