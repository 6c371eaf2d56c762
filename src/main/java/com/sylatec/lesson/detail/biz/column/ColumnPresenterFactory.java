package com.sylatec.lesson.detail.biz.column;

import com.sylatec.lesson.detail.data.DetailDataManager;

public final class ColumnPresenterFactory implements ct.c_2<ColumnPresenter> {
  private final du.a_2<DetailDataManager> dataManager;

  public ColumnPresenterFactory(du.a_2<DetailDataManager> dataManager) {
    this.dataManager = dataManager;
  }

  @Override
  public ColumnPresenter b() {
    return get();
  }

  public ColumnPresenter get() {
    return provideColumnPresenter(dataManager);
  }

  /**
   * Builds a new presenter per call; dataManager is set after construction, so the constructor
   * cannot use it.
   */
  public static ColumnPresenter provideColumnPresenter(du.a_2<DetailDataManager> dataManager) {
    ColumnPresenter instance = new ColumnPresenter();
    ColumnPresenterInjector.injectDataManager(instance, dataManager.b());
    return instance;
  }

  /**
   * Keeps the provider rather than its value; each get() builds a new presenter.
   */
  public static ColumnPresenterFactory create(du.a_2<DetailDataManager> dataManager) {
    return new ColumnPresenterFactory(dataManager);
  }
}
