/*
 * Builds ClassPresenter objects: get delegates to provideClassPresenter, which constructs the
 * presenter with no arguments and then sets its mDataManager from the provider through
 * ClassDetailPresenterInjector. The create method wraps a provider in a new factory, and each get
 * returns a new presenter.
 */
package com.sylatec.lesson.detail.biz.clazz;

import com.sylatec.lesson.detail.data.DetailDataManager;

public final class ClassDetailPresenterFactory implements dagger.internal.Factory<ClassPresenter> {
  private final javax.inject.Provider<DetailDataManager> dataManager;

  public ClassDetailPresenterFactory(javax.inject.Provider<DetailDataManager> dataManager) {
    this.dataManager = dataManager;
  }


  public ClassPresenter get() {
    return provideClassPresenter(dataManager);
  }

  public static ClassPresenter provideClassPresenter(
      javax.inject.Provider<DetailDataManager> dataManager) {
    ClassPresenter instance = new ClassPresenter();
    ClassDetailPresenterInjector.injectDataManager(instance, dataManager.get());
    return instance;
  }

  public static ClassDetailPresenterFactory create(javax.inject.Provider<DetailDataManager> dataManager) {
    return new ClassDetailPresenterFactory(dataManager);
  }
}
