/*
 * Dagger-style factory whose get builds a fresh CourseDownloadPresenter and sets its dataManager
 * through CourseDownloadPresenterInjector. It uses a LessonRepository taken from the provider at
 * that moment.
 */
package com.sylatec.lesson.lessons.biz.download;

import lesson.home.repository.LessonRepository;

public final class CourseDownloadPresenterFactory implements dagger.internal.Factory<CourseDownloadPresenter> {
  private final javax.inject.Provider<LessonRepository> repository;

  public CourseDownloadPresenterFactory(javax.inject.Provider<LessonRepository> repository) {
    this.repository = repository;
  }


  /**
   * Calls repository.get() once per presenter, so whether presenters share one repository depends
   * on the provider's scope.
   */
  public CourseDownloadPresenter get() {
    return provideCourseDownloadPresenter(repository);
  }

  /**
   * Builds a new CourseDownloadPresenter per call; dataManager is set after construction, so the
   * constructor cannot use it.
   */
  public static CourseDownloadPresenter provideCourseDownloadPresenter(javax.inject.Provider<LessonRepository> repository) {
    CourseDownloadPresenter instance = new CourseDownloadPresenter();
    CourseDownloadPresenterInjector.injectRepository(instance, repository.get());
    return instance;
  }

  /**
   * Keeps the provider rather than its value; each get() builds a new presenter.
   */
  public static CourseDownloadPresenterFactory create(javax.inject.Provider<LessonRepository> repository) {
    return new CourseDownloadPresenterFactory(repository);
  }
}
