/*
 * Builds CoursePlayerPresenter objects: get delegates to provideClassDetailHelper, which
 * constructs the presenter with no arguments and then sets its mDataManager from the provider
 * through ClassDetailHelperInjector. The create method wraps a provider in a new factory, and each
 * get returns a new presenter.
 */
package com.sylatec.lesson.detail.biz.clazz;

import com.sylatec.lesson.detail.data.DetailDataManager;

public final class ClassDetailHelperFactory implements dagger.internal.Factory<CoursePlayerPresenter> {
  private final javax.inject.Provider<DetailDataManager> dataManager;

  public ClassDetailHelperFactory(javax.inject.Provider<DetailDataManager> dataManager) {
    this.dataManager = dataManager;
  }


  public CoursePlayerPresenter get() {
    return provideClassDetailHelper(dataManager);
  }

  public static CoursePlayerPresenter provideClassDetailHelper(
      javax.inject.Provider<DetailDataManager> dataManager) {
    CoursePlayerPresenter instance = new CoursePlayerPresenter();
    ClassDetailHelperInjector.injectDataManager(instance, dataManager.get());
    return instance;
  }

  public static ClassDetailHelperFactory create(javax.inject.Provider<DetailDataManager> dataManager) {
    return new ClassDetailHelperFactory(dataManager);
  }
}
