package com.sylatec.lesson.lessons.biz.download;

import lesson.home.repository.LessonRepository;

/**
 * Produces DownloadedClassPresenter instances, filled in through DownloadPresenterInjector.
 */
public final class DownloadPresenterFactory implements dagger.internal.Factory<DownloadedClassPresenter> {
  private javax.inject.Provider<LessonRepository> repository;

  public DownloadPresenterFactory(javax.inject.Provider<LessonRepository> repository) {
    this.repository = repository;
  }

  public DownloadedClassPresenter get() {
    return provideDownloadPresenter(repository);
  }

  /**
   * Each call builds a new presenter, then sets dataManager after construction.
   */
  public static DownloadedClassPresenter provideDownloadPresenter(javax.inject.Provider<LessonRepository> repository) {
    DownloadedClassPresenter instance = new DownloadedClassPresenter();
    DownloadPresenterInjector.injectRepository(instance, repository.get());
    return instance;
  }

  // Creates a presenter without injecting its members
  public static DownloadedClassPresenter create() {
    return new DownloadedClassPresenter();
  }
}
