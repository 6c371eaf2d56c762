package com.sylatec.lesson.lessons.biz.classify;

import lesson.home.repository.LessonRepository;

public final class ClassifyPresenterFactory implements ct.c_2<ClassifyPresenter> {
  private final du.a_2<LessonRepository> repository;

  public ClassifyPresenterFactory(du.a_2<LessonRepository> repository) {
    this.repository = repository;
  }

  @Override
  public ClassifyPresenter b() {
    return get();
  }

  public ClassifyPresenter get() {
    return provideClassifyPresenter(repository);
  }

  /**
   * Builds a new presenter per call; dataManager is set after construction, so the constructor
   * cannot use it.
   */
  public static ClassifyPresenter provideClassifyPresenter(du.a_2<LessonRepository> repository) {
    ClassifyPresenter instance = new ClassifyPresenter();
    ClassifyPresenterInjector.injectRepository(instance, repository.b());
    return instance;
  }

  /**
   * Keeps the provider rather than its value; each get() builds a new presenter.
   */
  public static ClassifyPresenterFactory create(du.a_2<LessonRepository> repository) {
    return new ClassifyPresenterFactory(repository);
  }
}
