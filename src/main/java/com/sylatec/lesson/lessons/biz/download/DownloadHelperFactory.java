package com.sylatec.lesson.lessons.biz.download;

import lesson.home.repository.LessonRepository;

public final class DownloadHelperFactory implements ct.c_2<CourseDownloadPresenter> {
  private final du.a_2<LessonRepository> repository;

  public DownloadHelperFactory(du.a_2<LessonRepository> repository) {
    this.repository = repository;
  }

  @Override
  public CourseDownloadPresenter b() {
    return get();
  }

  public CourseDownloadPresenter get() {
    return provideDownloadHelper(repository);
  }

  /**
   * Builds a new CourseDownloadPresenter per call; dataManager is set after construction, so the
   * constructor cannot use it.
   */
  public static CourseDownloadPresenter provideDownloadHelper(du.a_2<LessonRepository> repository) {
    CourseDownloadPresenter instance = new CourseDownloadPresenter();
    DownloadHelperInjector.injectRepository(instance, repository.b());
    return instance;
  }

  /**
   * Keeps the provider rather than its value; each get() builds a new presenter.
   */
  public static DownloadHelperFactory create(du.a_2<LessonRepository> repository) {
    return new DownloadHelperFactory(repository);
  }
}
