/*
 * Writes a LessonRepository into a CourseDownloadPresenter's dataManager field, the only member
 * this injector sets.
 */
package com.sylatec.lesson.lessons.biz.download;

import lesson.home.repository.LessonRepository;

public final class CourseDownloadPresenterInjector {
  /**
   * Assigns dataManager directly, replacing any value set earlier.
   */
  public static void injectRepository(CourseDownloadPresenter instance,
      LessonRepository dataManager) {
    instance.dataManager = dataManager;
  }
}
