package com.sylatec.lesson.detail.biz.clazz;

import com.sylatec.lesson.detail.data.DetailDataManager;

public final class ClassDetailHelperFactory implements ct.c_2<CoursePlayerPresenter> {
  private final du.a_2<DetailDataManager> dataManager;

  public ClassDetailHelperFactory(du.a_2<DetailDataManager> dataManager) {
    this.dataManager = dataManager;
  }

  @Override
  public CoursePlayerPresenter b() {
    return get();
  }

  public CoursePlayerPresenter get() {
    return provideClassDetailHelper(dataManager);
  }

  /**
   * Builds a new CoursePlayerPresenter per call; dataManager is set after construction, so the
   * constructor cannot use it.
   */
  public static CoursePlayerPresenter provideClassDetailHelper(
      du.a_2<DetailDataManager> dataManager) {
    CoursePlayerPresenter instance = new CoursePlayerPresenter();
    ClassDetailHelperInjector.injectDataManager(instance, dataManager.b());
    return instance;
  }

  /**
   * Keeps the provider rather than its value, so each get() builds a new presenter.
   */
  public static ClassDetailHelperFactory create(du.a_2<DetailDataManager> dataManager) {
    return new ClassDetailHelperFactory(dataManager);
  }
}
