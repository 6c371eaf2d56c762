package com.sylatec.gaia.user.biz.main;

import app.user.inject.PurchasedRoutes;
import user.repository.UserRepository;

public final class MainPresenterFactory implements ct.c_2<MainPresenter> {
  private final du.a_2<UserRepository> userManager;

  private final du.a_2<PurchasedRoutes> repository;

  public MainPresenterFactory(du.a_2<UserRepository> userManager,
      du.a_2<PurchasedRoutes> repository) {
    this.userManager = userManager;
    this.repository = repository;
  }

  @Override
  public MainPresenter b() {
    return get();
  }

  public MainPresenter get() {
    return provideMainPresenter(userManager, repository);
  }

  /**
   * Builds a new presenter on every call; nothing is cached here, so any reuse must come from the
   * caller.
   */
  public static MainPresenter provideMainPresenter(du.a_2<UserRepository> userManager,
      du.a_2<PurchasedRoutes> repository) {
    MainPresenter instance = new MainPresenter();
    // Fields are set only after the constructor returns, so MainPresenter's constructor cannot use
    // them.
    MainPresenterInjector.injectRepository(instance, userManager.b());
    // PurchasedRoutes ends up in userCommunicateService, the UserRepository in dataManager.
    MainPresenterInjector.injectUserCommunicateService(instance, repository.b());
    return instance;
  }

  public static MainPresenterFactory create(du.a_2<UserRepository> userManager,
      du.a_2<PurchasedRoutes> repository) {
    return new MainPresenterFactory(userManager, repository);
  }
}
