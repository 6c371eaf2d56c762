package com.sylatec.lesson.lessons.biz.download;

import lesson.home.repository.LessonRepository;

public final class DownloadHelperFactory implements dagger.internal.Factory<CourseDownloadPresenter> {
  private final javax.inject.Provider<LessonRepository> repository;

  public DownloadHelperFactory(javax.inject.Provider<LessonRepository> repository) {
    this.repository = repository;
  }


  public CourseDownloadPresenter get() {
    return provideDownloadHelper(repository);
  }

  /**
   * Builds a new CourseDownloadPresenter per call; dataManager is set after construction, so the
   * constructor cannot use it.
   */
  public static CourseDownloadPresenter provideDownloadHelper(javax.inject.Provider<LessonRepository> repository) {
    CourseDownloadPresenter instance = new CourseDownloadPresenter();
    DownloadHelperInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * Keeps the provider rather than its value; each get() builds a new presenter.
   */
  public static DownloadHelperFactory create(javax.inject.Provider<LessonRepository> repository) {
    return new DownloadHelperFactory(repository);
  }
}
