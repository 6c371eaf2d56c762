/*
 * Builds ColumnPresenter objects: get delegates to provideColumnPresenter, which constructs the
 * presenter with no arguments and then sets its dataManager from the provider through
 * ColumnPresenterInjector. The create method wraps a provider in a new factory, and each get
 * returns a new presenter.
 */
package com.sylatec.lesson.detail.biz.column;

import com.sylatec.lesson.detail.data.DetailDataManager;

public final class ColumnPresenterFactory implements dagger.internal.Factory<ColumnPresenter> {
  private final javax.inject.Provider<DetailDataManager> dataManager;

  public ColumnPresenterFactory(javax.inject.Provider<DetailDataManager> dataManager) {
    this.dataManager = dataManager;
  }


  public ColumnPresenter get() {
    return provideColumnPresenter(dataManager);
  }

  public static ColumnPresenter provideColumnPresenter(javax.inject.Provider<DetailDataManager> dataManager) {
    ColumnPresenter instance = new ColumnPresenter();
    ColumnPresenterInjector.injectDataManager(instance, dataManager.get());
    return instance;
  }

  public static ColumnPresenterFactory create(javax.inject.Provider<DetailDataManager> dataManager) {
    return new ColumnPresenterFactory(dataManager);
  }
}
