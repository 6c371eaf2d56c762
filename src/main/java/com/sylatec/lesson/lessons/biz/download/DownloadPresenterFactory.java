package com.sylatec.lesson.lessons.biz.download;

import lesson.home.repository.LessonRepository;

/**
 * Produces DownloadedClassPresenter instances, filled in through DownloadPresenterInjector.
 */
public final class DownloadPresenterFactory implements ct.c_2<DownloadedClassPresenter> {
  private du.a_2<LessonRepository> repository;

  @Override
  public DownloadedClassPresenter b() {
    return get();
  }

  public DownloadedClassPresenter get() {
    return provideDownloadPresenter(repository);
  }

  /**
   * Each call builds a new presenter, then sets dataManager after construction.
   */
  public static DownloadedClassPresenter provideDownloadPresenter(du.a_2<LessonRepository> repository) {
    DownloadedClassPresenter instance = new DownloadedClassPresenter();
    DownloadPresenterInjector.injectRepository(instance, repository.b());
    return instance;
  }

  // Creates a presenter without injecting its members
  public static DownloadedClassPresenter create() {
    return new DownloadedClassPresenter();
  }
}
