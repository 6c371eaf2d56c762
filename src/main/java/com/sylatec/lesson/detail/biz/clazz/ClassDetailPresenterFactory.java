package com.sylatec.lesson.detail.biz.clazz;

import com.sylatec.lesson.detail.data.DetailDataManager;

public final class ClassDetailPresenterFactory implements ct.c_2<ClassDetailPresenter> {
  private final du.a_2<DetailDataManager> dataManager;

  public ClassDetailPresenterFactory(du.a_2<DetailDataManager> dataManager) {
    this.dataManager = dataManager;
  }

  @Override
  public ClassDetailPresenter b() {
    return get();
  }

  public ClassDetailPresenter get() {
    return provideClassDetailPresenter(dataManager);
  }

  /**
   * Builds a new presenter per call; dataManager is set after construction, so the constructor
   * cannot rely on it.
   */
  public static ClassDetailPresenter provideClassDetailPresenter(
      du.a_2<DetailDataManager> dataManager) {
    ClassDetailPresenter instance = new ClassDetailPresenter();
    ClassDetailPresenterInjector.injectDataManager(instance, dataManager.b());
    return instance;
  }

  /**
   * Keeps the provider rather than its value, so each get() builds a new presenter.
   */
  public static ClassDetailPresenterFactory create(du.a_2<DetailDataManager> dataManager) {
    return new ClassDetailPresenterFactory(dataManager);
  }
}
