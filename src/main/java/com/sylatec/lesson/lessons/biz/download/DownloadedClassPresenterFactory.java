/*
 * Supplies DownloadedClassPresenter objects to the dependency graph, pulling one LessonRepository
 * from the provider for every get.
 */
package com.sylatec.lesson.lessons.biz.download;

import lesson.home.repository.LessonRepository;

/**
 * Produces DownloadedClassPresenter instances, filled in through DownloadedClassPresenterInjector.
 */
public final class DownloadedClassPresenterFactory implements dagger.internal.Factory<DownloadedClassPresenter> {
  /**
   * Set only in the constructor, and read anew by each get.
   */
  private javax.inject.Provider<LessonRepository> repository;

  public DownloadedClassPresenterFactory(javax.inject.Provider<LessonRepository> repository) {
    this.repository = repository;
  }

  /**
   * Returns a new presenter every time, because nothing is cached here.
   */
  public DownloadedClassPresenter get() {
    return provideDownloadedClassPresenter(repository);
  }

  /**
   * Each call builds a new presenter, then sets dataManager after construction.
   */
  public static DownloadedClassPresenter provideDownloadedClassPresenter(javax.inject.Provider<LessonRepository> repository) {
    DownloadedClassPresenter instance = new DownloadedClassPresenter();
    DownloadedClassPresenterInjector.injectRepository(instance, repository.get());
    return instance;
  }

  // Creates a presenter without injecting its members
  public static DownloadedClassPresenter create() {
    // dataManager stays unset here until DownloadedClassPresenterInjector.injectRepository is
    // called on the result.
    return new DownloadedClassPresenter();
  }
}
